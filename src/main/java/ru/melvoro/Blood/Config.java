package ru.melvoro.Blood;

/** The game's settings and state. */
public final class Config
{
	/** Game type (skill): 0 single player, 1 co-op, 2 bloodbath, 3 teams; difficulty 0..4. */
	public static final class Rules
	{
		/**
		 * Sprites.shiftTable has one entry per difficulty, so difficulty stays within 0..4.
		 * Sprites.isCollectible treats skill 2 and up as bloodbath or teams.
		 */
		public int skill, difficulty = 2, teamMode;
	}

	public static final Rules rules = new Rules();
	/** Give every ammo type its limit at the next reset of a player. */
	public static boolean resetAmmo;
	public static Player localPlayer;
	public static boolean useFlag;
	/** 2 while a single-player game runs, 9 while a saved game loads. */
	public static int state;
	public static boolean fastMode;
}
