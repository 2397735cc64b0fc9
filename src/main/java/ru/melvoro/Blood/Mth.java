package ru.melvoro.Blood;

import java.util.Random;

import ru.melvoro.engine.Engine;
import ru.melvoro.engine.Engine.HitInfo;
import ru.melvoro.engine.types.Sprite;

public final class Mth
{
	private static final Random random = new Random();
	/** Game time in ticks. */
	static long time;
	/** Set by updateBounds: a sprite's top and bottom z. */
	public static int top, bottom;

	public static int random(int n)
	{
		return random.nextInt(n);
	}

	public static boolean chance(int n)
	{
		// n out of 65536: 16384 is one chance in four.
		return random(65536) < n;
	}

	public static int randomOffset(int range)
	{
		// Result lies in -range..range-1, so 10 gives -10..9; range must be above 0 or nextInt
		// throws.
		return random(2 * range) - range;
	}

	public static long clock()
	{
		return time;
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static int max(int a, int b)
	{
		return Math.max(a, b);
	}

	public static float min(float a, float b)
	{
		return Math.min(a, b);
	}

	public static float max(float a, float b)
	{
		return Math.max(a, b);
	}

	public static void updateBounds(Sprite s)
	{
		bottom = s.z;
		// Larger z is lower; a tile 32 high at yRepeat 64 puts top 8192 above z.
		top = s.z - (Engine.tileSizeY[s.picnum] * s.yRepeat << 2);
	}

	public static boolean isActive(Sprite s)
	{
		// Status MAXSTATUS marks a sprite taken off the board.
		return s.statnum < Engine.MAXSTATUS;
	}

	/** The engine's hit scan from the sprite at height z, the sprite itself left out. */
	public static int traceSector(Sprite s, int z, int dx, int dy, int dz, HitInfo hit, int mask, int range)
	{
		int cstat = s.cstat;
		// Bit 256 is cleared for the scan so it cannot hit the sprite itself, then restored.
		s.cstat &= ~256;
		int type = Physics.world.hitScan(s.x, s.y, z, s.sectnum, dx, dy, dz << 4, hit, mask);
		s.cstat = cstat;
		return type;
	}
}
