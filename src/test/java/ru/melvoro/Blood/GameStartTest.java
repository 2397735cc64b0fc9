package ru.melvoro.Blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import org.junit.Test;

import ru.melvoro.engine.Engine;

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
		assertEquals(480 - 11 * 4, Hud.messageTimers[0]);
		assertEquals("hello", Hud.text());
	}
}
