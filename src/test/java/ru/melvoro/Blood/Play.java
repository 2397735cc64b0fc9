/*
 * Resets the game's static state (save file, event queue, playing sequences, keys, skill, extended
 * features), installs a sound driver that records each played sound id plus a silent MIDI driver,
 * then builds and creates the game. The other helpers step that game, press keys, move the local
 * player and find items, so start must run first.
 */
package ru.melvoro.Blood;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.melvoro.engine.Engine;
import ru.melvoro.engine.audio.DummyMidi;
import ru.melvoro.engine.audio.DummySound;
import ru.melvoro.engine.audio.MidiDriver;
import ru.melvoro.engine.audio.SoundDriver;
import ru.melvoro.engine.desktop.DesktopBackend;
import ru.melvoro.engine.desktop.DesktopServices;
import ru.melvoro.engine.types.Sprite;

/** Starts the game as LaunchTask hands it its drivers, and steps it without a window. */
class Play
{
	/**
	 * Sound ids in the order play received them since the last start.
	 */
	static final List<Integer> sounds = new ArrayList<Integer>();
	static BloodGame game;
	static Player p;

	static void start()
	{
		sounds.clear();
		// These values are static and outlive a game, so each start clears them before building a
		// new one.
		new File(SaveManager.FILE).delete();
		SaveManager.saves.clear();
		Events.queue.clear();
		Sequences.playing.clear();
		java.util.Arrays.fill(Engine.getInput().keys, false);
		Config.rules.skill = 0;
		Types.Features.extended = false;
		BloodGame.soundDrivers = new SoundDriver[] { new DummySound()
		{
			public void play(int sound)
			{
				sounds.add(sound);
			}
		} };
		BloodGame.midiDrivers = new MidiDriver[] { new DummyMidi() };
		BloodConfig config = new BloodConfig();
		// Index 0 picks the recording driver installed above.
		config.soundDriver = 0;
		game = new BloodGame(config, new DesktopBackend(), new DesktopServices());
		game.create();
		p = Config.localPlayer;
	}

	static void run(int steps)
	{
		// run(3) calls tick(4) three times.
		for (int i = 0; i < steps; i++)
			game.tick(4);
	}

	/** Holds the key down for the steps, then lets it go for one. */
	static void hold(int key, int steps)
	{
		Engine.getInput().keys[key] = true;
		run(steps);
		Engine.getInput().keys[key] = false;
		// The single step after release lets the game see the key up, so hold(k, 2) costs three
		// ticks.
		run(1);
	}

	static void place(int x, int y, int ang)
	{
		p.sprite.x = x;
		p.sprite.y = y;
		p.sprite.ang = (short) ang;
		p.heading = ang;
		// Velocities are zeroed so the player does not keep moving after being placed.
		Sprites.velX[p.spriteIndex] = Sprites.velY[p.spriteIndex] = 0;
		// The new sector is looked up starting from the sprite's current sector, and the sprite is
		// moved into it.
		Levels.moveSector(p.spriteIndex, Physics.world.updateSector(x, y, p.sprite.sectnum));
	}

	static Sprite item(int type)
	{
		// Walks status list 3 from its head through nextSpriteStat until -1, returning the first
		// sprite of the type, or null if none matches.
		for (short i = Engine.headSpriteStat[3]; i >= 0; i = Engine.nextSpriteStat[i])
			if (Engine.sprite[i].type == type)
				return Engine.sprite[i];
		return null;
	}
}
