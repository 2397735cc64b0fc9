/*
 * Tests the start of a game: where and how the local player spawns, how a tick applies keyboard
 * movement and counts down HUD messages, and that disposing the game releases the MIDI drivers and
 * closes the log.
 */
package ru.melvoro.Blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ru.melvoro.engine.audio.MidiDriver;
import ru.melvoro.engine.log.Console;

public class GameStartTest
{
	@Test
	public void theLocalPlayerStandsAtTheBoardsStart()
	{
		Play.start();
		Play.run(10);
		Player p = Play.p;
		assertEquals(Spawns.points[0].x, p.sprite.x);
		assertEquals(Spawns.points[0].y, p.sprite.y);
		assertEquals(0, p.sprite.sectnum);
		assertEquals(1024, p.sprite.ang);
		// Health is kept in sixteenths: 100 points is 100 << 4 = 1600.
		assertEquals(100 << 4, p.spriteExtra.health);
		assertEquals(6, p.sprite.statnum);
		assertEquals(1, p.currentWeapon);
	}

	@Test
	public void theTickMovesThePlayerByTheKeyboardAndCountsDownMessages()
	{
		Play.start();
		Hud.message("hello", 0);
		Play.hold(Keys.W, 10);
		assertTrue(Play.p.sprite.y < Spawns.points[0].y - 500);
		// A message timer starts at 480 and loses 4 per tick; eleven decrements give 436.
		assertEquals(480 - 11 * 4, Hud.messageTimers[0]);
		assertEquals("hello", Hud.text());
	}

	@Test
	public void closingTheWindowDisposesTheDriversAndClosesTheLog() throws Exception
	{
		Play.start();
		boolean[] disposed = new boolean[1];
		// A single driver whose dispose only records that it ran.
		BloodGame.midiDrivers = new MidiDriver[] { () -> disposed[0] = true };
		Console.open("target/game.log");
		Play.game.dispose();
		Console.println("after");
		assertTrue(disposed[0]);
		// A line printed after dispose must not reach the file, which shows the log was closed.
		assertFalse(Files.readString(Paths.get("target/game.log")).contains("after"));
	}
}
