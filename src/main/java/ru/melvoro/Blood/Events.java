package ru.melvoro.Blood;

import java.util.ArrayList;
import java.util.List;

import ru.melvoro.engine.Engine;

/** Callbacks due after a delay in ticks, run from the game's tick. */
public final class Events
{
	/** Each event: due time, index, type, callback. */
	static List<long[]> queue = new ArrayList<long[]>();

	public static void schedule(int index, int type, long delay, int callback)
	{
		// The due time is absolute game time, so delay 0 runs at the next process.
		queue.add(new long[] { Mth.clock() + delay, index, type, callback });
	}

	static void process()
	{
		// i advances only past events not yet due; removal shifts the next event into i. Events
		// scheduled by a callback are appended and run in this same pass if already due.
		for (int i = 0; i < queue.size();)
		{
			long[] e = queue.get(i);
			if (e[0] > Mth.clock())
				i++;
			else
			{
				queue.remove(i);
				call((int) e[3], (int) e[1]);
			}
		}
	}

	/** Runs a callback on a sprite: 1 a kneeling player gets up, 2 an effect leaves, 10 bubbles, 11 an item returns, 13 "finish him". */
	static void call(int callback, int nSprite)
	{
		// Any other callback number does nothing.
		switch (callback)
		{
		case 1:
			Sprites.heal(Levels.extras[Engine.sprite[nSprite].extra], 1, 2);
			break;
		case 2:
			Sprites.setState(nSprite, Engine.MAXSTATUS);
			break;
		case 10:
			Player.emitSmoke(nSprite);
			break;
		case 11:
			Engine.sprite[nSprite].flags &= ~32;
			break;
		case 13:
			Sounds.play(3313, -1, 1, false);
			break;
		default:
			break;
		}
	}
}
