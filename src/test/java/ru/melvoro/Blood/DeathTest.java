/*
 * Tests how the player takes damage, dies and comes back, driving the game through the Play
 * helpers and checking engine sprite lists, sequences, sounds and HUD text. Damage goes in through
 * Sprites.impact or Player.applyDamage with a damage type and an amount in health units of 16 per
 * point. Each test calls Play.start first to get a fresh game.
 */
package ru.melvoro.Blood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import org.junit.Test;

import ru.melvoro.Blood.Types.WallExtra;
import ru.melvoro.engine.Engine;
import ru.melvoro.engine.network.Network;
import ru.melvoro.engine.types.Sprite;

public class DeathTest
{
	private static int count(int stat, int lo, int hi)
	{
		int n = 0;
		// Walks the linked list of sprites with status stat from its head until a negative index,
		// counting those whose type lies in lo..hi inclusive.
		for (short i = Engine.headSpriteStat[stat]; i >= 0; i = Engine.nextSpriteStat[i])
			if (Engine.sprite[i].type >= lo && Engine.sprite[i].type <= hi)
				n++;
		return n;
	}

	private static boolean seq(int id)
	{
		// True when the sequence on channel 3 of the player's sprite is the same object as table
		// entry id.
		return Sequences.find(3, Config.localPlayer.sprite.extra) == Sequences.table.get(id);
	}

	private static void die()
	{
		// 8000 is far past full health (1600), and ten ticks let the death sequence run on.
		Sprites.impact(0, Config.localPlayer.sprite, 0, 8000);
		Play.run(10);
	}

	@Test
	public void damageHurtsWithPainAndKillsBelowOne()
	{
		Play.start();
		Player p = Play.p;
		Sprites.impact(0, p.sprite, 0, 100);
		assertEquals(1500, p.spriteExtra.health);
		assertTrue(Play.sounds.get(0) >= 731 && Play.sounds.get(0) <= 733);
		// The first hit took health from 1600 to 1500; 1490 more leaves 10, which is under one
		// whole point of 16, so the player counts as dead at 0.
		Sprites.impact(0, p.sprite, 0, 1490);
		assertEquals(0, p.spriteExtra.health);
		assertTrue(seq(2));
		assertEquals(716, (int) Play.sounds.get(1));
	}

	@Test
	public void deathByFireDropsFlagsClearsPowerUpsAndFiresTheExit()
	{
		Play.start();
		Player p = Play.p, q = Game.players[1];
		Config.rules.skill = 3;
		p.teamFlags = 3;
		p.powerUpTimers[18] = 99;
		Play.place(-256, 4096, 0);
		WallExtra x = Levels.doors[Engine.sector[3].extra];
		x.triggerOnExit = true;
		q.attackerSprite = p.spriteIndex;
		q.idleTime = 4;
		// Links player 0 to player 1 in the network list so death handling also visits q and
		// clears its attackerSprite; the finally block puts back -1 even if impact throws.
		Network.next[0] = 1;
		try
		{
			Sprites.impact(0, p.sprite, 1, 8000);
		}
		finally
		{
			Network.next[0] = -1;
		}
		assertTrue(seq(4));
		assertEquals(0, p.teamFlags);
		// teamFlags 3 means two carried flags, so two flag sprites of type 147 or 148 appear on
		// status 3.
		assertEquals(2, count(3, 147, 148));
		assertEquals("*Playername* dropped Red Flag", Hud.text());
		assertEquals(0, p.powerUpTimers[18]);
		assertEquals(1, x.state);
		assertEquals(-1, q.attackerSprite);
	}

	@Test
	public void useAfterTheDeathSequenceRespawnsAtTheStart()
	{
		Play.start();
		Player p = Play.p;
		Sprite old = p.sprite;
		p.hasWeapon[3] = true;
		p.ammo[2] = 8;
		Play.place(2000, 5000, 0);
		Sprites.impact(0, old, 0, 8000);
		// A use during the death sequence does nothing: the sprite is unchanged until eight more
		// ticks have run.
		Play.hold(Keys.E, 1);
		assertEquals(old, p.sprite);
		Play.run(8);
		Play.hold(Keys.E, 1);
		// The old body stays as a sprite of type 426, and the player gets a fresh one at spawn
		// point 0 with full health and none of the weapons or ammo carried before.
		assertEquals(426, old.type);
		assertEquals(Spawns.points[0].x, p.sprite.x);
		assertEquals(Spawns.points[0].y, p.sprite.y);
		assertEquals(1600, p.spriteExtra.health);
		assertFalse(p.hasWeapon[3]);
		assertEquals(0, p.ammo[2]);
	}

	@Test
	public void withASaveUseLoadsItAndEnterRestarts()
	{
		Play.start();
		Player p = Play.p;
		Play.place(2000, 5000, 0);
		// F6 saves at 2000, 5000, the position the final asserts expect after loading.
		Play.hold(Keys.F6, 1);
		die();
		assertEquals("Press \"USE\" to load last saved game or press \"ENTER\" to restart level", Hud.text());
		Play.hold(Keys.ENTER, 1);
		assertEquals(Spawns.points[0].x, p.sprite.x);
		die();
		// A proxy Application whose every call runs its first argument as a Runnable at once, so
		// work the load posts through Gdx.app completes inside Play.hold.
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Application.class }, (o, m, a) ->
		{
			((Runnable) a[0]).run();
			return null;
		});
		try
		{
			Play.hold(Keys.E, 1);
		}
		finally
		{
			Gdx.app = null;
		}
		// Loading replaces the local player, so the reference is refreshed before the restored
		// position and health are checked.
		p = Config.localPlayer;
		assertEquals(2000, p.sprite.x);
		assertEquals(5000, p.sprite.y);
		assertEquals(1600, p.spriteExtra.health);
		assertEquals(2, Config.state);
	}

	@Test
	public void aCooledBurningPlayerDropsFireOnUse()
	{
		Play.start();
		Player p = Play.p;
		p.isBurning = true;
		// With heatTimer still at 64, use keeps the fire burning; once it is 0, use puts the fire
		// out and drops one type-212 sprite on status 4.
		p.heatTimer = 64;
		Play.hold(Keys.E, 1);
		assertTrue(p.isBurning);
		p.heatTimer = 0;
		Play.hold(Keys.E, 1);
		assertFalse(p.isBurning);
		assertEquals(1, count(4, 212, 212));
	}

	@Test
	public void waterStartsSmokeThatRepeatsWhileTheGibTimerRuns()
	{
		Play.start();
		// Standing at y 9000 produces three effect sprites of types 23..25 within three ticks;
		// after moving to y 6144 and forty more ticks, none must remain and the event queue must
		// be empty.
		Play.place(4096, 9000, 0);
		Play.run(3);
		assertEquals(3, count(1, 23, 25));
		Play.place(4096, 6144, 0);
		Play.run(40);
		assertEquals(0, count(1, 23, 25));
		assertTrue(Events.queue.isEmpty());
	}

	@Test
	public void damageBoostRaisesAndLowersEveryImmunityOnce()
	{
		Play.start();
		Player p = Play.p;
		Player.setDamageBoost(p, 1);
		// Respawning while boosted must not apply the boost a second time: every immunity stays 1,
		// and clearing the boost brings each back to 0.
		Player.spawnPlayer(0);
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1 }, p.immunity);
		Player.setDamageBoost(p, 0);
		assertArrayEquals(new int[7], p.immunity);
	}

	@Test
	public void armorAndImmunityRules()
	{
		Play.start();
		Player p = Play.p;
		p.armorPoints[0] = 3200;
		p.immunity[2] = 1;
		// Immunity to damage type 2 cancels the hit completely, so health, armor and sounds are
		// unchanged.
		Player.applyDamage(p, 0, 2, 800);
		assertEquals(1600, p.spriteExtra.health);
		assertEquals(3200, p.armorPoints[0]);
		assertTrue(Play.sounds.isEmpty());
		p.immunity[2] = 0;
		// Without immunity, armor kind 0 takes 700 of the 800 and health loses 100 (1600 to 1500,
		// armor 3200 to 2500); damage type 1 bypasses that armor, so all 800 come off health (1500
		// to 700).
		Player.applyDamage(p, 0, 2, 800);
		assertEquals(1500, p.spriteExtra.health);
		assertEquals(2500, p.armorPoints[0]);
		Player.applyDamage(p, 0, 1, 800);
		assertEquals(700, p.spriteExtra.health);
		assertEquals(742, (int) Play.sounds.get(1));
	}

	@Test
	public void explosionsAndGibsSpawnEffects()
	{
		Play.start();
		// 8000 of type 3 explodes the body: sequence 3, two effect sprites of type 7 or 15, and
		// bit 32768 set in cstat.
		Sprites.impact(0, Play.p.sprite, 3, 8000);
		assertTrue(seq(3));
		assertEquals(2, count(1, 7, 7) + count(1, 15, 15));
		assertTrue((Play.p.sprite.cstat & 32768) != 0);
		Play.start();
		Player p = Play.p;
		p.spriteExtra.health = 20;
		// With only 20 health left, 100 of type 3 kills without the explosion and gives sequence
		// 2.
		Sprites.impact(0, p.sprite, 3, 100);
		assertTrue(seq(2));
		// Forcing sequence 18 on channel 3 makes the next hit take the body to sequence 19 and
		// spawn two type-17 sprites and one type-27 sprite.
		Sequences.play(18, 3, p.sprite.extra, -1);
		Sprites.impact(0, p.sprite, 0, 100);
		assertTrue(seq(19));
		assertEquals(2, count(1, 17, 17));
		assertEquals(1, count(1, 27, 27));
	}
}
