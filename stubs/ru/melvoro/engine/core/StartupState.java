package ru.melvoro.engine.core;

/** Stand-in for the engine's start-up state: whether the game was started from the launcher. */
public final class StartupState
{
	public static boolean launcherValue;
}
