/*
 * Starts a single-player game on board.txt and steps it at a fixed rate of 120 ticks a second.
 * create builds the engine, loads the board, creates the players and spawns player 0 as the local
 * player. Each render copies the held keys from libGDX into the engine input, runs as many 4-tick
 * steps as the frame time has earned, then draws from the local player's sprite. Within a step the
 * order is: keys into the local input, stats of each networked player, sprite movement, due
 * events, animation sequences, then the HUD timers.
 */
package ru.melvoro.Blood;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import ru.melvoro.Blood.Types.PlayerInput;
import ru.melvoro.Blood.util.DateFormatter;
import ru.melvoro.engine.Engine;
import ru.melvoro.engine.audio.MidiDriver;
import ru.melvoro.engine.audio.SoundDriver;
import ru.melvoro.engine.desktop.DesktopBackend;
import ru.melvoro.engine.desktop.DesktopServices;
import ru.melvoro.engine.log.Console;
import ru.melvoro.engine.network.Network;

/** The game: starts on the board, then each frame runs the ticks that have passed and draws. */
public final class BloodGame implements ApplicationListener
{
	public static DateFormatter date;
	public static String osName = System.getProperty("os.name");
	public static boolean updatesEnabled = true;
	public static SoundDriver[] soundDrivers;
	public static MidiDriver[] midiDrivers;

	private final BloodConfig config;
	private final boolean[] lastKeys = new boolean[256];
	/**
	 * Fractional ticks carried from frame to frame, so frames of uneven length still add up to 120
	 * ticks a second.
	 */
	private float pending;

	public BloodGame(BloodConfig config, DesktopBackend backend, DesktopServices services)
	{
		this.config = config;
	}

	public void create()
	{
		Physics.world = new Engine();
		// soundDrivers must be filled before create runs; the setting picks one entry of it.
		Physics.world.soundEngine = soundDrivers[config.soundDriver];
		Levels.load("board.txt");
		for (int i = 0; i < Game.players.length; i++)
			Game.players[i] = new Player();
		Config.localPlayer = Game.players[0];
		Config.state = 2;
		Player.initPlayer(0, false);
		Player.spawnPlayer(0);
	}

	private boolean pressed(int key)
	{
		// True only when the key is down now but was up at the last readKeys, because lastKeys is
		// copied at the end of that method.
		return Engine.getInput().keys[key] && !lastKeys[key];
	}

	/** The keyboard into the local player's input. */
	private void readKeys(PlayerInput in)
	{
		boolean[] k = Engine.getInput().keys;
		// When both keys of a pair are held, W/Up beats S/Down and A beats D, because each ternary
		// tests them first.
		in.forward = k[Keys.W] || k[Keys.UP] ? 1024 : k[Keys.S] || k[Keys.DOWN] ? -1024 : 0;
		in.strafe = k[Keys.A] ? 1024 : k[Keys.D] ? -1024 : 0;
		in.turn = k[Keys.LEFT] ? -128 : k[Keys.RIGHT] ? 128 : 0;
		in.jump = k[Keys.SPACE];
		in.crouch = k[Keys.C];
		in.shoot = k[Keys.CONTROL_LEFT];
		in.altShoot = k[Keys.ALT_LEFT];
		in.lookUp = k[Keys.PAGE_UP];
		in.lookDown = k[Keys.PAGE_DOWN];
		in.tiltLeft = k[Keys.INSERT];
		in.tiltRight = k[Keys.FORWARD_DEL];
		in.crouchToggle = pressed(Keys.Z);
		in.lastWeapon = pressed(Keys.Q);
		// With |= a one-shot flag stays set once it is pressed. Unlike crouchToggle and lastWeapon
		// above, a later tick without a press does not clear it here.
		in.use |= pressed(Keys.E);
		in.quickTurn |= pressed(Keys.BACKSPACE);
		in.lookCenter |= pressed(Keys.HOME);
		in.prevItem |= pressed(Keys.LEFT_BRACKET);
		in.nextItem |= pressed(Keys.RIGHT_BRACKET);
		in.useItem |= pressed(Keys.ENTER);
		in.holster |= pressed(Keys.H);
		in.packZero |= pressed(Keys.F2);
		in.packTwo |= pressed(Keys.F3);
		in.packThree |= pressed(Keys.F4);
		in.packFour |= pressed(Keys.F5);
		// Keys 1..9 choose weapons 1..9 and key 0 chooses 10. When several are pressed, the one
		// latest in 0..9 order wins.
		for (int i = 0; i < 10; i++)
			if (pressed(Keys.NUM_0 + i))
				in.newWeapon = i == 0 ? 10 : i;
		if (pressed(Keys.F6))
			SaveManager.save();
		// This copy has to come after every pressed call. If it ran earlier, pressed would compare
		// each key with itself and never report a press.
		System.arraycopy(k, 0, lastKeys, 0, k.length);
	}

	/** One step of the game, covering the given ticks. */
	public void tick(int ticks)
	{
		Game.tick = ticks;
		// Events.schedule and Events.process read this clock, so it is advanced before the events
		// run later in this step.
		Mth.time += ticks;
		readKeys(Config.localPlayer.input);
		// Walks the Network list from head through next until it reaches a negative index.
		for (short i = Network.head; i >= 0; i = Network.next[i])
			Player.updateStats(Game.players[i]);
		Sprites.move();
		Events.process();
		Sequences.process();
		Hud.update();
	}

	public void render()
	{
		boolean[] keys = Engine.getInput().keys;
		for (int i = 0; i < keys.length; i++)
			keys[i] = Gdx.input.isKeyPressed(i);
		// Seconds times 120 gives ticks. At 60 fps each frame adds 2, so tick(4) runs every other
		// frame. A frame that runs no step leaves lastKeys unchanged, so a key press still counts
		// on the next step.
		for (pending += Gdx.graphics.getDeltaTime() * 120; pending >= 4; pending -= 4)
			tick(4);
		Physics.world.screen.draw(Config.localPlayer.sprite, Hud.text());
	}

	public void resize(int width, int height)
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void dispose()
	{
		for (SoundDriver driver : soundDrivers)
			driver.dispose();
		for (MidiDriver driver : midiDrivers)
			driver.dispose();
		Physics.world.screen.dispose();
		Console.close();
	}
}
