package ru.melvoro.Blood;

import ru.melvoro.Blood.Types.SectorState;
import ru.melvoro.engine.Engine;
import ru.melvoro.engine.log.Console;

/** The game's shared state. */
public final class Game
{
	/**
	 * Sizes taken from the engine, so the game's tables match its arrays.
	 */
	public static final int maxSectors = Engine.MAXSECTORS, maxSprites = Engine.MAXSPRITES;

	/**
	 * One slot per player; a player sprite of type 231..238 maps to slot type - 231.
	 */
	public static Player[] players = new Player[8];
	/** Movement of each life mode (human, beast) in each posture: stand, swim, crouch, fly. */
	public static final SectorState[][] stateTable = {
			{ new SectorState(64, 64, 64, 14, 17, 24, 16, 32, 80, 0x1600, 0x1200), new SectorState(18, 18, 18, 14, 17, 24, 16, 32, 80, 0x1400, 0x1000),
					new SectorState(32, 32, 32, 22, 28, 24, 16, 16, 40, 0x800, 0x600), new SectorState(18, 18, 18, 14, 17, 24, 16, 32, 80, 0x1400, 0x1000) },
			{ new SectorState(64, 64, 64, 14, 17, 24, 16, 32, 80, 0x1600, 0x1200), new SectorState(18, 18, 18, 14, 17, 24, 16, 32, 80, 0x1400, 0x1000),
					new SectorState(32, 32, 32, 22, 28, 24, 16, 16, 40, 0x800, 0x600), new SectorState(18, 18, 18, 14, 17, 24, 16, 32, 80, 0x1400, 0x1000) } };
	/** Ticks (120 a second) that the current step of the game covers. */
	public static int tick;
	public static boolean paused;
	public static int cheatLevel;
	public static int offsetY;

	/**
	 * Always throws, so code after a call to fail never runs.
	 */
	public static void fail(String msg)
	{
		throw new IllegalStateException(msg);
	}

	public static void warn(String msg)
	{
		// Only logs; the game goes on.
		Console.println("Warning: " + msg);
	}
}
