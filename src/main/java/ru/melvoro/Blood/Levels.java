/*
 * Keeps the loaded board's extra data and the display names of items, and fills the engine from a
 * text board file. load resets the engine and these arrays, then reads the file line by line. Each
 * line makes a sector, wall, extra, sprite or player start and sets its public fields by
 * reflection. Extras attach to the most recently made sector, wall or sprite, so the file's order
 * matters. Once the file is read, each sector's walls are linked into a closed loop. moveSector
 * changes a sprite's sector and, for player sprites, switches the player in or out of water.
 */
package ru.melvoro.Blood;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import ru.melvoro.Blood.Types.DoorExtra;
import ru.melvoro.Blood.Types.SpawnPoint;
import ru.melvoro.Blood.Types.SpriteExtra;
import ru.melvoro.Blood.Types.WallExtra;
import ru.melvoro.engine.Engine;
import ru.melvoro.engine.types.Sprite;

/** The board: its extra data, the item names, and the loader of the board file. */
public final class Levels
{
	/**
	 * newExtra never hands out index 0, so a sprite extra of 0 or less means none.
	 */
	public static SpriteExtra[] extras = new SpriteExtra[2048];
	/**
	 * Wall extras from xwall lines, indexed by Wall.extra, again from 1.
	 */
	public static DoorExtra[] walls = new DoorExtra[Engine.MAXWALLS];
	/**
	 * Sector extras from xsector lines, indexed by Sector.extra. Actions and Sprites.isWet read
	 * them.
	 */
	public static WallExtra[] doors = new WallExtra[Game.maxSectors];

	public static final String[] names = { "Skull Key", "Eye Key", "Fire Key", "Dagger Key", "Spider Key", "Moon Key", "Key 7", "Doctor's Bag",
			"Medicine Pouch", "Life Essence", "Life Seed", "Red Potion", "Feather Fall", "Limited Invisibility", "INVULNERABILITY",
			"Boots of Jumping", "Raven Flight", "Guns Akimbo", "Diving Suit", "Gas mask", "Clone", "Crystal Ball", "Decoy", "Doppleganger",
			"Reflective shots", "Beast Vision", "ShadowCloak", "Rage shroom", "Delirium Shroom", "Grow shroom", "Shrink shroom", "Death mask",
			"Wine Goblet", "Wine Bottle", "Skull Grail", "Silver Grail", "Tome", "Black Chest", "Wooden Chest", "Asbestos Armor", "Basic Armor",
			"Body Armor", "Fire Armor", "Spirit Armor", "Super Armor", "Blue Team Base", "Red Team Base", "Blue Flag", "Red Flag", "Flight" };
	/**
	 * Has 21 entries, the same length as Sprites.pickups. The empty strings sit at the same places
	 * as that table's ammo type 255.
	 */
	public static final String[] pickupNames = { "Spray Can", "Bundle of TNT", "Case of TNT", "Proximity Detonator", "Remote Detonator",
			"Trapped Soul", "4 shotgun shells", "Box of shotgun shells", "A few bullets", "Voodoo Doll", "Full drum of bullets", "Tesla Charge",
			"Flares", "", "", "", "Gasoline Can", "", "", "", "" };
	/**
	 * Has 11 entries, the same length as Sprites.weaponPickups.
	 */
	public static final String[] weaponNames = { "Random weapon", "Sawed-off", "Tommy Gun", "Flare Pistol", "Voodoo Doll", "Tesla Cannon",
			"Napalm Launcher", "Pitchfork", "Spray Can", "Dynamite", "Life Leech" };

	/** Gives the sprite a new extra; returns its index. */
	static short newExtra(int nSprite)
	{
		// Linear scan for the first free slot, starting at 1.
		short n = 1;
		while (extras[n] != null)
			n++;
		extras[n] = new SpriteExtra();
		extras[n].reference = nSprite;
		return n;
	}

	public static void moveSector(int nSprite, int nSector)
	{
		Sprite s = Engine.sprite[nSprite];
		s.sectnum = (short) nSector;
		// Only player sprites go further: status 6 with type 231..238, where type minus 231 is the
		// player number.
		if (s.statnum != 6 || s.type < 231 || s.type >= 239)
			return;

		Player p = Game.players[s.type - 231];
		boolean wet = Sprites.isWet(nSector);
		p.spriteExtra.medium = wet ? 1 : 0;
		// Entering a wet sector sets state 1 and gibTimer 64. It also schedules callback 10
		// (bubbles) with no delay, so the callback runs at the next Events.process.
		if (wet && p.state != 1)
		{
			p.state = 1;
			p.gibTimer = 64;
			Events.schedule(nSprite, 3, 0L, 10);
		}
		else if (!wet && p.state == 1)
		{
			p.state = 0;
			p.gibTimer = 0;
		}
	}

	/**
	 * Loads a board file from the class path: one thing a line, "kind field=value ...". A sector's
	 * walls follow it in order, each wall's end is the next one's start; xsector, xwall and xsprite
	 * give the extra data of the sector, wall or sprite above them; "sprite STAT" takes a sprite
	 * into that status list; "start" is a player start.
	 */
	public static void load(String name)
	{
		// The arrays here are emptied as well, so no extra or start from an earlier board
		// survives.
		Engine.initBoard();
		Arrays.fill(extras, null);
		Arrays.fill(walls, null);
		Arrays.fill(doors, null);
		Arrays.fill(Spawns.points, null);
		// The counters start at 1 because an extra of 0 means none, and the code tests extra > 0.
		int nWallExtras = 1, nSectorExtras = 1, nStarts = 0, nSprite = -1;
		// A missing resource gives null. The resulting NullPointerException reaches the catch
		// below, just like a parse error does.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(Levels.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8)))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				// A blank line splits to a single empty string and falls to the default case.
				String[] f = line.trim().split("\\s+");
				Object o;
				int from = 1;
				switch (f[0])
				{
				case "sector":
					// wallptr takes the current wall count, so the wall lines that follow belong
					// to this sector.
					Engine.Sector sect = Engine.sector[Engine.numSectors++] = new Engine.Sector();
					sect.wallptr = Engine.numWalls;
					o = sect;
					break;
				case "wall":
					o = Engine.wall[Engine.numWalls++] = new Engine.Wall();
					// A wall line before any sector indexes -1 and fails the load.
					Engine.sector[Engine.numSectors - 1].wallnum++;
					break;
				case "xsector":
					Engine.sector[Engine.numSectors - 1].extra = (short) nSectorExtras;
					o = doors[nSectorExtras++] = new WallExtra();
					break;
				case "xwall":
					Engine.wall[Engine.numWalls - 1].extra = (short) nWallExtras;
					o = walls[nWallExtras++] = new DoorExtra();
					break;
				case "sprite":
					// f[1] is the status list, so the key=value pairs start at f[2].
					nSprite = Engine.insertSprite(0, Integer.parseInt(f[1]));
					o = Engine.sprite[nSprite];
					from = 2;
					break;
				case "xsprite":
					// xsprite attaches to the sprite line above it. Before any sprite line,
					// nSprite is -1 and the load fails.
					o = extras[Engine.sprite[nSprite].extra = newExtra(nSprite)];
					break;
				case "start":
					o = Spawns.points[nStarts++] = new SpawnPoint();
					break;
				default:
					continue;
				}
				// Each key=value sets the public field of that name. boolean, short and byte
				// fields are parsed as such, and any other type gets an Integer. An unknown field
				// name, or a token without '=', fails the load.
				for (int i = from; i < f.length; i++)
				{
					String[] kv = f[i].split("=");
					Field field = o.getClass().getField(kv[0]);
					Class<?> t = field.getType();
					field.set(o, t == boolean.class ? Boolean.valueOf(kv[1])
							: t == short.class ? Short.valueOf(kv[1]) : t == byte.class ? (Object) Byte.valueOf(kv[1]) : Integer.valueOf(kv[1]));
				}
			}
		}
		catch (IOException | ReflectiveOperationException | RuntimeException e)
		{
			// Game.fail throws IllegalStateException, so a bad board stops the game rather than
			// leaving half a board.
			Game.fail("Can't load board " + name + ": " + e);
		}

		// Closes each sector's walls into a loop, with point2 pointing to the next wall and the
		// last wall pointing back to wallptr. For walls 5, 6 and 7: 5 goes to 6, 6 to 7 and 7 to
		// 5.
		for (int i = 0; i < Engine.numSectors; i++)
		{
			Engine.Sector s = Engine.sector[i];
			for (int w = s.wallptr; w < s.wallptr + s.wallnum; w++)
				Engine.wall[w].point2 = w + 1 < s.wallptr + s.wallnum ? w + 1 : s.wallptr;
		}
	}
}
