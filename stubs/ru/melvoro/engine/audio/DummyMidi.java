package ru.melvoro.engine.audio;

/** The engine's "no music" driver: no output. */
public final class DummyMidi implements MidiDriver
{
	public void dispose()
	{
	}
}
