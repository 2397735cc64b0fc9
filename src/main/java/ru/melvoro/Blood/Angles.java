/*
 * Stateless static helpers; each method wraps one java.lang.Math expression or a short formula on
 * it.
 */
package ru.melvoro.Blood;

/** Float angles (2048 a circle) and small helpers. */
public final class Angles
{
	public static float wrap(float angle)
	{
		// The first % can leave a negative remainder, so 2048 is added before taking % again: -10
		// gives -10, then 2038.
		return (angle % 2048 + 2048) % 2048;
	}

	/** Sine scaled by 16384. */
	public static double sin(float angle)
	{
		return Math.sin(angle * Math.PI / 1024) * 16384;
	}

	public static float clamp(float value, int min, int max)
	{
		return Math.max(min, Math.min(max, value));
	}

	public static int sign(int value)
	{
		return Integer.signum(value);
	}

	public static long abs(long value)
	{
		return Math.abs(value);
	}
}
