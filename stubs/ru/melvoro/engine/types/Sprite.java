package ru.melvoro.engine.types;

import java.io.Serializable;

/** Stand-in for the BUILD engine's sprite: a thing on the board. */
public final class Sprite implements Serializable
{
	public int x, y, z;
	public short sectnum, ang, type, statnum, picnum;
	public short extra = -1, owner = -1;
	public byte pal;
	public int clipDist, flags, cstat, index;
	public int xRepeat = 64, yRepeat = 64;
}
