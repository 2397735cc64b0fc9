package ru.melvoro.engine;

import java.io.Serializable;
import java.util.Arrays;

import ru.melvoro.engine.audio.SoundDriver;
import ru.melvoro.engine.input.InputState;
import ru.melvoro.engine.types.Sprite;

/**
 * Stand-in for the BUILD engine library, which cannot be had: the board as BUILD keeps it
 * (sectors, walls, sprites in status lists) and the geometry the game asks of it. Floors and
 * ceilings are flat.
 */
public final class Engine
{
	public static final int MAXSECTORS = 1024, MAXWALLS = 8192, MAXSPRITES = 4096, MAXSTATUS = 1024;

	public static final class Sector implements Serializable
	{
		public int floorZ, ceilingZ, wallptr, wallnum, floorStat;
		public short extra = -1;
	}

	public static final class Wall implements Serializable
	{
		public int x, y, point2;
		public short nextSector = -1, extra = -1;
	}

	public static final class HitInfo
	{
		public int x, y, z, wall, sector, sprite;
	}

	public static Sector[] sector = new Sector[MAXSECTORS];
	public static Wall[] wall = new Wall[MAXWALLS];
	public static int numSectors, numWalls;
	public static Sprite[] sprite = new Sprite[MAXSPRITES];
	public static short[] headSpriteStat = new short[MAXSTATUS + 1];
	public static short[] nextSpriteStat = new short[MAXSPRITES];
	public static short[] prevSpriteStat = new short[MAXSPRITES];
	public static byte[] show2dSprite = new byte[MAXSPRITES >> 3];
	public static short[] tileSizeX = new short[MAXSPRITES], tileSizeY = new short[MAXSPRITES];
	public static final HitInfo hitInfo = new HitInfo();
	public static int clipX, clipY, clipZ, clipSector;
	private static final InputState input = new InputState();

	static
	{
		// tile 0: a standing figure, tile 1: a small item or shot
		tileSizeX[0] = 32;
		tileSizeY[0] = 56;
		tileSizeX[1] = tileSizeY[1] = 8;
	}

	public SoundDriver soundEngine;
	public final Renderer screen = new Renderer();

	public static InputState getInput()
	{
		return input;
	}

	/** Empties the board: no sectors or walls, every sprite free. */
	public static void initBoard()
	{
		numSectors = numWalls = 0;
		Arrays.fill(headSpriteStat, (short) -1);
		Arrays.fill(show2dSprite, (byte) 0);
		for (int i = 0; i < MAXSPRITES; i++)
		{
			sprite[i] = new Sprite();
			sprite[i].index = i;
			sprite[i].statnum = MAXSTATUS;
			nextSpriteStat[i] = (short) (i + 1 < MAXSPRITES ? i + 1 : -1);
			prevSpriteStat[i] = (short) (i - 1);
		}
		headSpriteStat[MAXSTATUS] = 0;
	}

	/** Takes a free sprite into the status list; -1 when none is free. */
	public static short insertSprite(int sect, int stat)
	{
		short i = headSpriteStat[MAXSTATUS];
		if (i < 0)
			return -1;
		changeSpriteStat(i, stat);
		sprite[i] = new Sprite();
		sprite[i].index = i;
		sprite[i].statnum = (short) stat;
		sprite[i].sectnum = (short) sect;
		return i;
	}

	public static void changeSpriteStat(int i, int stat)
	{
		short prev = prevSpriteStat[i], next = nextSpriteStat[i];
		if (prev >= 0)
			nextSpriteStat[prev] = next;
		else
			headSpriteStat[sprite[i].statnum] = next;
		if (next >= 0)
			prevSpriteStat[next] = prev;

		next = headSpriteStat[stat];
		nextSpriteStat[i] = next;
		prevSpriteStat[i] = -1;
		if (next >= 0)
			prevSpriteStat[next] = (short) i;
		headSpriteStat[stat] = (short) i;
		sprite[i].statnum = (short) stat;
	}

	public boolean inside(int x, int y, int sect)
	{
		boolean in = false;
		Sector s = sector[sect];
		for (int w = s.wallptr; w < s.wallptr + s.wallnum; w++)
		{
			Wall a = wall[w], b = wall[a.point2];
			if ((a.y > y) != (b.y > y) && x < a.x + (double) (b.x - a.x) * (y - a.y) / (b.y - a.y))
				in = !in;
		}
		return in;
	}

	/** The sector holding the point: the given one, a neighbour, or any; -1 outside the board. */
	public short updateSector(int x, int y, int sect)
	{
		if (sect >= 0 && sect < numSectors)
		{
			if (inside(x, y, sect))
				return (short) sect;
			Sector s = sector[sect];
			for (int w = s.wallptr; w < s.wallptr + s.wallnum; w++)
				if (wall[w].nextSector >= 0 && inside(x, y, wall[w].nextSector))
					return wall[w].nextSector;
		}
		for (short i = 0; i < numSectors; i++)
			if (inside(x, y, i))
				return i;
		return -1;
	}

	public int floorZ(int sect, int x, int y)
	{
		return sector[sect].floorZ;
	}

	public int ceilingZ(int sect, int x, int y)
	{
		return sector[sect].ceilingZ;
	}

	private static boolean fits(int sect, int top, int bottom)
	{
		return sector[sect].ceilingZ <= top && sector[sect].floorZ >= bottom;
	}

	/**
	 * Pushes a position of the given radius and height out of the walls it cannot pass and sets
	 * clipX, clipY, clipZ, clipSector. Returns -1 when the position stays stuck in a wall or its
	 * sector is too low for it, else 0.
	 */
	public int clipMove(int x, int y, int z, int sect, int radius, int ceilDist, int floorDist, int mask)
	{
		int top = z - (ceilDist << 2), bottom = z + (floorDist << 2);
		double px = x, py = y;
		boolean stuck = false;
		for (int pass = 0; pass < 4; pass++)
		{
			stuck = false;
			for (int w = 0; w < numWalls; w++)
			{
				Wall a = wall[w], b = wall[a.point2];
				if (a.nextSector >= 0 && fits(a.nextSector, top, bottom))
					continue;
				double dx = b.x - a.x, dy = b.y - a.y;
				double t = Math.max(0, Math.min(1, ((px - a.x) * dx + (py - a.y) * dy) / (dx * dx + dy * dy)));
				double nx = px - (a.x + t * dx), ny = py - (a.y + t * dy), d = Math.hypot(nx, ny);
				if (d >= radius - 1 || d == 0)
					continue;
				px += nx / d * (radius - d);
				py += ny / d * (radius - d);
				stuck = true;
			}
		}
		clipX = (int) Math.round(px);
		clipY = (int) Math.round(py);
		clipZ = z;
		clipSector = updateSector(clipX, clipY, sect);
		if (stuck || clipSector >= 0 && sector[clipSector].floorZ - sector[clipSector].ceilingZ < bottom - top)
			return -1;
		return 0;
	}

	/**
	 * Follows a ray through the sectors from (x, y, z) along (vx, vy, vz) to the wall, floor or
	 * ceiling that stops it; fills hit and returns 0 wall, 1 ceiling, 2 floor, -1 nothing. The
	 * ray's length is returned in hit as a multiple of the vector through the last field, t.
	 */
	private double trace(int x, int y, int z, int sect, double vx, double vy, double vz, HitInfo hit, int[] type)
	{
		int from = -1;
		hit.wall = hit.sprite = -1;
		type[0] = -1;
		double t = Double.MAX_VALUE;
		for (int steps = 0; sect >= 0 && steps < numSectors * 2; steps++)
		{
			Sector s = sector[sect];
			int hw = -1;
			double tw = Double.MAX_VALUE;
			for (int w = s.wallptr; w < s.wallptr + s.wallnum; w++)
			{
				if (from >= 0 && wall[w].nextSector == from)
					continue;
				Wall a = wall[w], b = wall[a.point2];
				double ex = b.x - a.x, ey = b.y - a.y, den = vx * ey - vy * ex;
				if (den == 0)
					continue;
				double tt = ((a.x - x) * ey - (a.y - y) * ex) / den, u = ((a.x - x) * vy - (a.y - y) * vx) / den;
				if (tt > 0 && u >= 0 && u <= 1 && tt < tw)
				{
					tw = tt;
					hw = w;
				}
			}
			double tf = vz > 0 ? (s.floorZ - z) / vz : vz < 0 ? (s.ceilingZ - z) / vz : Double.MAX_VALUE;
			hit.sector = sect;
			if (tf <= tw)
			{
				type[0] = vz > 0 ? 2 : 1;
				t = tf;
				break;
			}
			if (hw < 0)
				break;
			int next = wall[hw].nextSector;
			double zz = z + vz * tw;
			if (next < 0 || zz < sector[next].ceilingZ || zz > sector[next].floorZ)
			{
				hit.wall = hw;
				type[0] = 0;
				t = tw;
				break;
			}
			from = sect;
			sect = next;
		}
		if (type[0] >= 0)
		{
			hit.x = (int) (x + vx * t);
			hit.y = (int) (y + vy * t);
			hit.z = (int) (z + vz * t);
		}
		return t;
	}

	/** The hit scan: 0 wall, 1 ceiling, 2 floor, 3 sprite (those with cstat 256), -1 nothing. */
	public int hitScan(int x, int y, int z, int sect, int vx, int vy, int vz, HitInfo hit, int mask)
	{
		int[] type = new int[1];
		double t = trace(x, y, z, sect, vx, vy, vz, hit, type);
		double len = (double) vx * vx + (double) vy * vy;
		for (int i = 0; i < MAXSPRITES && len > 0; i++)
		{
			Sprite s = sprite[i];
			if (s.statnum >= MAXSTATUS || (s.cstat & 256) == 0)
				continue;
			double ts = ((s.x - x) * (double) vx + (s.y - y) * (double) vy) / len;
			if (ts > 0 && ts < t && Math.hypot(x + vx * ts - s.x, y + vy * ts - s.y) <= s.clipDist << 2)
			{
				t = ts;
				hit.sprite = i;
				hit.wall = -1;
				hit.sector = s.sectnum;
				hit.x = s.x;
				hit.y = s.y;
				hit.z = (int) (z + vz * ts);
				type[0] = 3;
			}
		}
		return type[0];
	}

	/** 1 when nothing blocks the line between the two points, else 0. */
	public int canSee(int x1, int y1, int z1, int sect1, int x2, int y2, int z2, int sect2)
	{
		if (x1 == x2 && y1 == y2)
			return sect1 == sect2 ? 1 : 0;
		int[] type = new int[1];
		HitInfo hit = new HitInfo();
		double t = trace(x1, y1, z1, sect1, x2 - x1, y2 - y1, z2 - z1, hit, type);
		return type[0] < 0 || t >= 1 - 1e-6 ? 1 : 0;
	}

	/** BUILD angle (0..2047) of the direction (dx, dy); angle 0 points along +y. */
	public short getAngle(int dx, int dy)
	{
		return (short) ((int) Math.round(Math.atan2(dx, dy) * 1024 / Math.PI) & 2047);
	}
}
