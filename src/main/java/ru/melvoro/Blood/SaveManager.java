/*
 * Saves the running game as one Java-serialized Object[] in blood.sav and reads it back. The array
 * holds the engine's sectors, walls, sprites and status lists, the board extras, sprite velocities
 * and hits, the players, pending events, playing sequences and the clock. load assigns each slot
 * back to its static field by position, so save and load must list them in the same order. saves
 * holds the names of files that can be loaded; LoadGameTask takes the last one.
 */
package ru.melvoro.Blood;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.melvoro.Blood.Sprites.SpriteHit;
import ru.melvoro.Blood.Types.DoorExtra;
import ru.melvoro.Blood.Types.SpriteExtra;
import ru.melvoro.Blood.Types.WallExtra;
import ru.melvoro.engine.Engine;
import ru.melvoro.engine.types.Sprite;

/** The saved game: the whole board and the players, in one file. */
public final class SaveManager
{
	public static final String FILE = "blood.sav";
	public static final List<String> saves = new ArrayList<String>();

	/**
	 * A save file already on disk when this class loads is listed as loadable.
	 */
	static
	{
		if (new java.io.File(FILE).exists())
			saves.add(FILE);
	}

	public static void save()
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FILE)))
		{
			// The position of each entry is what load relies on, so adding or moving one needs the
			// same change in load. Every object reached must be Serializable.
			out.writeObject(new Object[] { Engine.sector, Engine.wall, Engine.sprite, Engine.headSpriteStat, Engine.nextSpriteStat,
					Engine.prevSpriteStat, Levels.extras, Levels.walls, Levels.doors, Sprites.velX, Sprites.velY, Sprites.velZ, Sprites.spriteHits,
					Game.players, Events.queue, Sequences.playing, Mth.time });
			// Removing and then adding keeps a single entry and puts it last, where LoadGameTask
			// looks.
			saves.remove(FILE);
			saves.add(FILE);
			Hud.message("Game saved", Config.localPlayer.playerId);
		}
		catch (IOException e)
		{
			Game.warn("Can't save the game: " + e);
		}
	}

	@SuppressWarnings("unchecked")
	static void load(String file)
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			Object[] s = (Object[]) in.readObject();
			Engine.sector = (Engine.Sector[]) s[0];
			Engine.wall = (Engine.Wall[]) s[1];
			Engine.sprite = (Sprite[]) s[2];
			Engine.headSpriteStat = (short[]) s[3];
			Engine.nextSpriteStat = (short[]) s[4];
			Engine.prevSpriteStat = (short[]) s[5];
			Levels.extras = (SpriteExtra[]) s[6];
			Levels.walls = (DoorExtra[]) s[7];
			Levels.doors = (WallExtra[]) s[8];
			Sprites.velX = (long[]) s[9];
			Sprites.velY = (long[]) s[10];
			Sprites.velZ = (long[]) s[11];
			Sprites.spriteHits = (SpriteHit[]) s[12];
			Game.players = (Player[]) s[13];
			Events.queue = (List<long[]>) s[14];
			Sequences.playing = (HashMap<Integer, int[]>) s[15];
			// Unboxes the Long that the long Mth.time became when it was put into the Object[].
			Mth.time = (Long) s[16];
			// Points localPlayer at the loaded Player with the same id, because the Player objects
			// used before the load are replaced.
			Config.localPlayer = Game.players[Config.localPlayer.playerId];
		}
		catch (IOException | ClassNotFoundException e)
		{
			Game.warn("Can't load " + file + ": " + e);
		}
	}
}
