package ru.melvoro.engine.audio;

/** The engine's "no sound" driver: no output. */
public class DummySound implements SoundDriver
{
	public void play(int sound)
	{
	}

	public void stop(int sound)
	{
	}

	public void setReverb(int mode)
	{
	}

	public void setReverbLevel(float level)
	{
	}

	public void dispose()
	{
	}
}
