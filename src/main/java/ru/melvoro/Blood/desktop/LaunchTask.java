/*
 * Runs the launch sequence. It loads display modes if needed, opens the log, optionally checks for
 * updates, and builds an LWJGL window configuration from the BloodConfig. It then fills the sound
 * and MIDI driver tables and starts the game. It reads and writes DesktopLauncher statics, resets
 * out-of-range driver indices in the config to 0, and stops the Timer and disposes the launcher
 * frame only after the application exists.
 */
package ru.melvoro.Blood.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import javax.swing.Timer;

import ru.melvoro.Blood.BloodConfig;
import ru.melvoro.Blood.BloodGame;
import ru.melvoro.Blood.util.DateFormatter;
import ru.melvoro.engine.audio.DummyMidi;
import ru.melvoro.engine.audio.DummySound;
import ru.melvoro.engine.audio.MidiDriver;
import ru.melvoro.engine.audio.SoundDriver;
import ru.melvoro.engine.desktop.DesktopBackend;
import ru.melvoro.engine.desktop.DesktopInput;
import ru.melvoro.engine.desktop.DesktopServices;
import ru.melvoro.engine.desktop.LwjglMidi;
import ru.melvoro.engine.desktop.LwjglSound;
import ru.melvoro.engine.display.DisplayModes;
import ru.melvoro.engine.log.Console;

final class LaunchTask implements Runnable {

	private final Timer timer;
	private final BloodConfig game;

	LaunchTask(final BloodConfig game,
			final Timer timer) {
		this.game = game;
		this.timer = timer;
	}

	public final void run() {
		// Display modes are read here only when the launcher has not already loaded them.
		if (!DesktopLauncher.displayModesLoaded)
			DisplayModes.init(
					LwjglApplicationConfiguration.getDisplayModes(),
					LwjglApplicationConfiguration.getDesktopDisplayMode());
		DesktopLauncher.statusLabel.setText("Initializing file system...");
		Console.open("BloodGDX.log");
		Console.println("BUILD engine by Sam Engineer (http://engine-author.example)");
		Console.println("BloodGDX "
				+ new String(DesktopLauncher.version) +
				" by [Developer\u00ae] (http://launcher-home.example)");

		BloodGame.date = new DateFormatter("MMM dd, yyyy HH:mm:ss");
		Console.println("Current date " + BloodGame.date.getDate());

		String osVersion = System.getProperty("os.version");
		String javaVersion = System.getProperty("java.version");

		Console.println("Running on " + BloodGame.osName + " (version " + osVersion + ")");
		Console.println("	 with JRE version: " + javaVersion + "\r\n");

		boolean newversion = false;
		if (game.checkUpdates){
			if (BloodGame.updatesEnabled){
				Console.println("Checking new version...");
				DesktopLauncher.newVersion = DesktopLauncher.checkVersion();
				// checkVersion yields null when there is nothing newer, so null means no update.
				newversion = (DesktopLauncher.newVersion != null);
				if (newversion) {
					// The title is extended before config.title is set below, so the window shows
					// the new version.
					DesktopLauncher.title = DesktopLauncher.title + " (new " + DesktopLauncher.newVersion + ")";
					DesktopLauncher.showMessage("Please update!", "New version available: " + DesktopLauncher.newVersion);
				} else
					Console.println("You are using the last version");
			}

		}
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();

		// Fullscreen is decided by DisplayModes.isFullscreen from the chosen size and the config
		// flag being 1.
		config.fullscreen = DisplayModes.isFullscreen(game.screenWidth, game.screenHeight, game.fullscreen == 1);
		config.width = game.screenWidth;
		config.height = game.screenHeight;
		config.resizable = false;
		config.title = DesktopLauncher.title;
		config.depth = 32;
		config.backgroundFPS = game.fpslimit;
		config.foregroundFPS = game.fpslimit;
		config.vSyncEnabled = game.vSync;

		//undecorated window
		if (game.borderless){
			// Set as a system property before the LwjglApplication is built below, so the window
			// it creates picks it up.
			System.setProperty("org.lwjgl.opengl.Window.undecorated","true");
		}

		config.addIcon("icons/blood16.png", Files.FileType.Internal);
		config.addIcon("icons/blood32.png", Files.FileType.Internal);
		config.addIcon("icons/blood64.png", Files.FileType.Internal);
		config.addIcon("icons/blood128.png", Files.FileType.Internal);
		config.addIcon("icons/blood256.png", Files.FileType.Internal);

		BloodGame.soundDrivers = new SoundDriver[]{
				new DummySound(),
				new LwjglSound()
			};

		// A saved index past the table falls back to DummySound, for example 5 becomes 0.
		if(game.soundDriver >= BloodGame.soundDrivers.length)
		{
			game.soundDriver = 0;
		}

		// With a device, the table has two entries and driver 1 is LwjglMidi on that device.
		// Without one, only DummyMidi exists and the driver is forced to 0.
		if(DesktopLauncher.midiDevice != -1)
		{
			BloodGame.midiDrivers = new MidiDriver[]{
					new DummyMidi(),
					new LwjglMidi(DesktopLauncher.midiDevice)
				};

			if(game.midiDriver >= BloodGame.midiDrivers.length)
			{
				game.midiDriver = 0;
			}
		}
		else
		{
			BloodGame.midiDrivers = new MidiDriver[]{
					new DummyMidi()
				};

			game.midiDriver = 0;
		}

		// Set before the LwjglApplication constructor runs below.
		LwjglApplicationConfiguration.disableAudio = true; //disable openAL

		if(game.midiDriver == 0) {
			//no MIDI device
			game.midiSynth = "None";
		}
		config.useGL20 = true;

		DesktopLauncher.prepareLaunch();

		new LwjglApplication(new BloodGame(game, new DesktopBackend(), new DesktopServices()), config);
		// Replaces the input installed by the application constructor, so it must come after it.
		Gdx.input = new DesktopInput();

		timer.stop();
		DesktopLauncher.frame.dispose();
	}
}
