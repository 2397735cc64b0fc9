package ru.melvoro.engine.desktop;

/** Stand-in for the engine's desktop backend, handed to the game; the game calls none of its members. */
public final class DesktopBackend
{
}
