package ru.melvoro.Blood;

/** Sine and cosine of BUILD angles (2048 a circle), scaled by 2^30. */
public final class Trig
{
	public static int sin(int angle)
	{
		// 512 is a quarter circle, so sin(512) = 1 << 30 = 1073741824, which still fits an int.
		return (int) Math.round(Math.sin(angle * Math.PI / 1024) * (1 << 30));
	}

	public static int cos(int angle)
	{
		return (int) Math.round(Math.cos(angle * Math.PI / 1024) * (1 << 30));
	}
}
