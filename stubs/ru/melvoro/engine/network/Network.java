package ru.melvoro.engine.network;

/** Stand-in for the engine's network layer: a single-player game, player 0 alone. */
public final class Network
{
	public static int numPlayers = 1;
	public static short head = 0;
	public static final short[] next = { -1, -1, -1, -1, -1, -1, -1, -1 };
}
