package ru.melvoro.Blood;

import ru.melvoro.Blood.Types.DoorExtra;
import ru.melvoro.Blood.Types.SpriteExtra;
import ru.melvoro.Blood.Types.WallExtra;
import ru.melvoro.engine.Engine;

/** What using an object does: command 0 switches it off, 1 on, any other toggles it. A locked object does nothing. */
public final class Actions
{
	/**
	 * Command 0 or 1 sets the state outright; any other value flips it, so state 1 with command 3
	 * gives 0.
	 */
	private static int apply(int state, int cmd)
	{
		return cmd == 0 || cmd == 1 ? cmd : state ^ 1;
	}

	public static void useSector(int nSprite, SpriteExtra x, int cmd)
	{
		if (x.locked != 0)
			return;
		x.state = apply(x.state, cmd);
		x.triggered = true;
	}

	/** A wall switch: toggles, and toggles every sector on its channel. */
	public static void useDoor(int nWall, DoorExtra x, int cmd)
	{
		if (x.locked != 0)
			return;
		x.state = apply(x.state, cmd);
		// With txId 0 the loop ends at once, so an object with no channel reaches no sector;
		// command 3 makes each matching sector toggle.
		for (int i = 0; i < Engine.numSectors && x.txId != 0; i++)
			if (Engine.sector[i].extra > 0 && Levels.doors[Engine.sector[i].extra].rxId == x.txId)
				useWall(i, Levels.doors[Engine.sector[i].extra], 3);
	}

	/** A sector: a door opens its ceiling or closes it onto the floor. */
	public static void useWall(int nSector, WallExtra x, int cmd)
	{
		if (x.locked != 0)
			return;
		x.state = apply(x.state, cmd);
		// Equal on and off heights mark a sector with no moving ceiling, which is then left alone.
		if (x.onCeilingZ != x.offCeilingZ)
			Engine.sector[nSector].ceilingZ = x.state != 0 ? x.onCeilingZ : x.offCeilingZ;
	}

	/** Plays a locked object's message sound. */
	public static void playKey(int message)
	{
		Sounds.play(message, -1, 2, false);
	}
}
