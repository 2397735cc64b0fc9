package ru.melvoro.engine.desktop;

/** Stand-in for the engine's desktop services, handed to the game; the game calls none of its members. */
public final class DesktopServices
{
}
