package ru.melvoro.engine.audio;

/** Stand-in for the engine's MIDI driver type, which the game selects from. */
public interface MidiDriver
{
	void dispose();
}
