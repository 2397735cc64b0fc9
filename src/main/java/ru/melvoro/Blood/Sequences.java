package ru.melvoro.Blood;

import java.util.HashMap;
import java.util.Map;

import ru.melvoro.engine.resources.Resources;

/** Animation sequences: each SEQ resource holds "frames ticksPerFrame loop". They play on sprite extras. */
public final class Sequences
{
	/** The sequences by id, loaded from the resources when first asked for; null where there is none. */
	public static final Map<Integer, Sequences> table = new HashMap<Integer, Sequences>()
	{
		// Loads an id on first request. computeIfAbsent stores no null, so an id with no resource
		// is looked up again on every get.
		public Sequences get(Object id)
		{
			// A key that is not an Integer throws ClassCastException.
			return computeIfAbsent((Integer) id, Sequences::load);
		}
	};
	/** What plays on each extra: id, frame, ticks left in the frame, callback at the end. */
	static HashMap<Integer, int[]> playing = new HashMap<Integer, int[]>();

	private final int frames, ticks;
	private final boolean loop;

	private Sequences(int frames, int ticks, boolean loop)
	{
		this.frames = frames;
		this.ticks = ticks;
		this.loop = loop;
	}

	private static Sequences load(int id)
	{
		String data = Resources.load(id, "SEQ");
		if (data == null)
			return null;
		String[] f = data.trim().split("\\s+");
		// A third field of "0" plays once; anything else loops. Fewer than three fields throws.
		return new Sequences(Integer.parseInt(f[0]), Integer.parseInt(f[1]), !f[2].equals("0"));
	}

	/** The sequence playing on the extra, or null. */
	public static Sequences find(int type, int index)
	{
		// Playing sequences are keyed by extra index alone.
		int[] p = playing.get(index);
		return p == null ? null : table.get(p[0]);
	}

	/** The frame playing on the extra, or -1 when none plays. */
	public static int indexOf(int type, int index)
	{
		int[] p = playing.get(index);
		return p == null ? -1 : p[1];
	}

	/** Starts a sequence on the extra, unless it plays there already; callback >= 0 runs when it ends. */
	public static void play(int id, int type, int index, int callback)
	{
		int[] p = playing.get(index);
		// Asking for the sequence already playing keeps its frame; a different one replaces it
		// without running the old callback.
		if (table.get(id) != null && (p == null || p[0] != id))
			playing.put(index, new int[] { id, 0, table.get(id).ticks, callback });
	}

	static void process()
	{
		// Iterates a copy of the keys, since finished entries are removed inside the loop.
		for (Integer index : playing.keySet().toArray(new Integer[0]))
		{
			int[] p = playing.get(index);
			Sequences seq = table.get(p[0]);
			// A long step can pass several frames, carrying leftover ticks: 10 ticks a frame and a
			// step of 4 runs 10, 6, 2, then -2 advances a frame and 8 remain.
			for (p[2] -= Game.tick; p[2] <= 0; p[2] += seq.ticks)
			{
				if (++p[1] < seq.frames)
					continue;
				if (seq.loop)
					p[1] = 0;
				else
				{
					playing.remove(index);
					// The callback runs only while the extra still exists, and gets its sprite.
					if (p[3] >= 0 && Levels.extras[index] != null)
						Events.call(p[3], Levels.extras[index].reference);
					break;
				}
			}
		}
	}
}
