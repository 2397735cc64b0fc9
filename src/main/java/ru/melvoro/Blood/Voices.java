package ru.melvoro.Blood;

/** Which of a creature's sequences plays in each slot: an offset from its first sequence. */
public final class Voices
{
	// 0 idle, 1 death, 2 explode, 3 burn, 6 walk, 7 swim, 8 crouch, 9 get up, 10 corpse, 12 kneel, 13 gib, 14 spirit
	private static final int[] offsets = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 14, 15, 16, 17, 18, 19 };

	public static int pick(int slot)
	{
		// slot must be 0..14, or the lookup throws. From slot 9 the offset jumps by five, so slot
		// 9 gives 14.
		return offsets[slot];
	}
}
