package ru.melvoro.Blood;

import ru.melvoro.engine.types.Sprite;

/** Sounds, played through the selected sound driver. */
public final class Sounds
{
	/** A sound from the sprite. */
	public static void play(Sprite s, int sound, int channel, int flags)
	{
		// Only the sound number reaches the driver; place, channel and flags are not passed on.
		Physics.world.soundEngine.play(sound);
	}

	/** A sound without a place. */
	public static void play(int sound, int volume, int channel, boolean loop)
	{
		Physics.world.soundEngine.play(sound);
	}

	/** A sound from a point. */
	public static void play(int x, int y, int z, int sound, short sect)
	{
		Physics.world.soundEngine.play(sound);
	}

	public static void stop(Sprite s, int channel, int sound)
	{
		Physics.world.soundEngine.stop(sound);
	}
}
