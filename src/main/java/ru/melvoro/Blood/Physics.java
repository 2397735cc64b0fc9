/*
 * Holds the engine instance that BloodGame.create builds and the game shares.
 */
package ru.melvoro.Blood;

import ru.melvoro.engine.Engine;

public final class Physics
{
	public static Engine world;
}
