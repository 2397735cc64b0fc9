package ru.melvoro.engine.audio;

/** Stand-in for the engine's sound driver type, which the game selects from. */
public interface SoundDriver
{
	void play(int sound);

	void stop(int sound);

	void setReverb(int mode);

	void setReverbLevel(float level);

	void dispose();
}
