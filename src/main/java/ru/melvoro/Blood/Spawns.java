package ru.melvoro.Blood;

import ru.melvoro.Blood.Types.SpawnPoint;

/** The board's player starts, and each sector's link sprite (0 none). */
public final class Spawns
{
	/**
	 * Filled in file order by Levels.load; a ninth start throws.
	 */
	public static final SpawnPoint[] points = new SpawnPoint[8];
	/**
	 * Indexed by sector.
	 */
	public static final int[] sectorLinks = new int[Game.maxSectors];
}
