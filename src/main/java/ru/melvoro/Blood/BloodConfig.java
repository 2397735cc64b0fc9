/*
 * Plain mutable settings; BloodGame.create reads soundDriver as an index into
 * BloodGame.soundDrivers.
 */
package ru.melvoro.Blood;

/** The launcher's settings for the game. */
public final class BloodConfig
{
	public int screenWidth = 800, screenHeight = 600;
	public int fullscreen = 0;
	public int fpslimit = 60;
	public boolean vSync = false, borderless = false, checkUpdates = true;
	public int soundDriver = 1, midiDriver = 0;
	public String midiSynth = "None";
}
