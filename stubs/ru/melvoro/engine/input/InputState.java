package ru.melvoro.engine.input;

/** Stand-in for the engine's input state: which keys are down, indexed by Input.Keys codes. */
public final class InputState
{
	public final boolean[] keys = new boolean[256];
}
