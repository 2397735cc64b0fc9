/*
 * Tests pickups, inventory packs and weapon use by moving the player onto spawned items and
 * driving ticks and keys through the Play helpers. take spawns an item, places the player on it
 * and runs one tick; a picked-up sprite ends on status 1024, while a refused one stays on status
 * 3. Each test first runs start, so the player has stood for ten ticks.
 */
package ru.melvoro.Blood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import org.junit.Test;

import ru.melvoro.engine.Engine;
import ru.melvoro.engine.log.Console;
import ru.melvoro.engine.types.Sprite;

public class ItemsTest
{
	private Player p;

	private void start()
	{
		Play.start();
		Play.run(10);
		p = Play.p;
	}

	private Sprite take(int type)
	{
		Sprite s = Play.item(type);
		Play.place(s.x, s.y, 1024);
		Play.run(1);
		return s;
	}

	private static Sprite first(int stat)
	{
		return Engine.sprite[Engine.headSpriteStat[stat]];
	}

	@Test
	public void steppingOnItemsPicksThemUp()
	{
		start();
		Sprite key = take(100);
		assertTrue(p.keys[1]);
		assertEquals(1024, key.statnum);
		assertEquals("Picked up Skull Key", Hud.text());
		assertEquals("Picked up Skull Key", Console.getLastMessage());
		p.spriteExtra.health = 50 << 4;
		take(109);
		// Item 109 adds 25 points: 50 << 4 = 800 rises to 75 << 4 = 1200.
		assertEquals(75 << 4, p.spriteExtra.health);
		take(140);
		assertArrayEquals(new int[] { 800, 800, 800 }, p.armorPoints);
		take(66);
		assertEquals(4, p.ammo[2]);
		take(41);
		// The weapon pickup adds 8 ammo (4 to 12), and the extra tick lets the weapon logic bring
		// weapon 3 up.
		Play.run(1);
		assertTrue(p.hasWeapon[3]);
		assertEquals(12, p.ammo[2]);
		assertEquals(3, p.currentWeapon);
		take(107);
		assertEquals(100, p.packs[0].amount);
		assertEquals(0, p.selectedPack);
		// Item 114 sets power-up timer 14 to 1800.
		take(114);
		assertEquals(1800, p.powerUpTimers[14]);
	}

	@Test
	public void itemsAtTheirLimitsAndFlagsOutsideTeamGamesStay()
	{
		start();
		p.keys[1] = p.hasWeapon[3] = true;
		p.powerUpTimers[14] = 99;
		p.ammo[2] = 100;
		p.packs[0].amount = 100;
		p.armorPoints = new int[] { 1600, 1600, 1600 };
		// With every limit already reached, each item stays on status 3 and no pickup message is
		// shown.
		for (int t : new int[] { 100, 109, 140, 66, 41, 107, 114 })
			assertEquals(3, take(t).statnum);
		assertEquals(100 << 4, p.spriteExtra.health);
		assertEquals("", Hud.text());
		Sprites.dropFlag(p.sprite, 147);
		Play.run(1);
		assertEquals(0, p.teamFlags);
		// The dropped flag is ignored until skill is 3 and is then taken on the next tick.
		Config.rules.skill = 3;
		Play.run(1);
		assertEquals(1, p.teamFlags);
	}

	@Test
	public void packsAreChosenUsedAndRunOut()
	{
		start();
		take(107);
		take(149);
		Play.run(1);
		// After a tick, pack 5 holds 99 and the player is in state 3.
		assertEquals(3, p.state);
		assertEquals(99, p.packs[5].amount);
		Play.hold(Keys.RIGHT_BRACKET, 1);
		Play.hold(Keys.RIGHT_BRACKET, 1);
		assertEquals(5, p.selectedPack);
		int z = p.sprite.z;
		// While in state 3, SPACE raises the player (z falls) and C lowers it; ENTER then switches
		// the selected pack off and on again.
		Play.hold(Keys.SPACE, 5);
		assertTrue(p.sprite.z < z);
		z = p.sprite.z;
		Play.hold(Keys.C, 2);
		assertTrue(p.sprite.z > z);
		Play.hold(Keys.ENTER, 1);
		assertEquals(0, p.state);
		Play.hold(Keys.ENTER, 1);
		assertEquals(3, p.state);
		p.spriteExtra.health = 50 << 4;
		// F2 uses the medkit: healing 50 points costs 50 of its 100.
		Play.hold(Keys.F2, 1);
		assertEquals(100 << 4, p.spriteExtra.health);
		assertEquals(50, p.packs[0].amount);
		// Power-up 49 running out within two ticks ends state 3, reselects pack 0 and deactivates
		// pack 5.
		p.powerUpTimers[49] = 8;
		Play.run(2);
		assertEquals(0, p.state);
		assertEquals(0, p.selectedPack);
		assertFalse(p.packs[5].active);
	}

	@Test
	public void packCyclingWrapsAndTheMedkitGivesOnlyWhatItHolds()
	{
		start();
		take(107);
		// With only pack 0 held, cycling stays on it; with packs 0 and 5, left from 0 wraps to 5
		// and right from 5 wraps to 0.
		Play.hold(Keys.RIGHT_BRACKET, 1);
		Play.hold(Keys.RIGHT_BRACKET, 1);
		assertEquals(0, p.selectedPack);
		take(149);
		Play.hold(Keys.LEFT_BRACKET, 1);
		assertEquals(5, p.selectedPack);
		Play.hold(Keys.RIGHT_BRACKET, 1);
		assertEquals(0, p.selectedPack);
		// A medkit holding 30 gives just 30 points (50 to 80) and empties; a later use of the
		// empty medkit, and F3 without pack 2, leave health at 50.
		p.packs[0].amount = 30;
		p.spriteExtra.health = 50 << 4;
		Play.hold(Keys.ENTER, 1);
		assertEquals(80 << 4, p.spriteExtra.health);
		assertEquals(0, p.packs[0].amount);
		p.spriteExtra.health = 50 << 4;
		Play.hold(Keys.ENTER, 1);
		Play.hold(Keys.F3, 1);
		assertEquals(50 << 4, p.spriteExtra.health);
		assertFalse(p.packs[2].active);
	}

	@Test
	public void weaponKeysSwitchHolsterAndFire()
	{
		start();
		// Without weapon 3 the key changes nothing; once the weapon and 2 ammo are given, ten held
		// ticks bring it up.
		Play.hold(Keys.NUM_3, 10);
		assertEquals(1, p.currentWeapon);
		p.hasWeapon[3] = true;
		p.ammo[2] = 2;
		Play.hold(Keys.NUM_3, 10);
		assertEquals(3, p.currentWeapon);
		Play.hold(Keys.CONTROL_LEFT, 1);
		assertEquals(1, p.ammo[2]);
		// One shot costs one ammo and spawns type 303 (300 + weapon) on status 5; the shot moves
		// toward smaller y and reaches status 1024 within fifteen ticks.
		Sprite m = first(5);
		assertEquals(303, m.type);
		int y = m.y;
		Play.run(5);
		assertTrue(m.y < y && m.statnum == 5);
		Play.run(10);
		assertEquals(1024, m.statnum);
		Play.hold(Keys.H, 1);
		assertEquals(0, p.currentWeapon);
		assertEquals("Holstering weapon", Hud.text());
		p.hasWeapon[6] = true;
		p.ammo[5] = 1;
		// Weapon 6 instead fires type 406 (400 + weapon) onto status 4 and uses its last ammo.
		Play.hold(Keys.NUM_6, 10);
		Play.hold(Keys.CONTROL_LEFT, 1);
		assertEquals(406, first(4).type);
		assertEquals(0, p.ammo[5]);
	}

	@Test
	public void weaponsNeedAmmoFireAtTheirPaceAndShotsHurt()
	{
		start();
		p.hasWeapon[3] = true;
		Play.hold(Keys.NUM_3, 10);
		assertEquals(1, p.currentWeapon);
		p.ammo[2] = 2;
		Play.hold(Keys.NUM_3, 10);
		// Three held ticks fire only once because each shot starts a delay of 30; holding for
		// thirty more ticks lets the second shot go.
		Play.hold(Keys.CONTROL_LEFT, 3);
		assertEquals(1, p.ammo[2]);
		Play.hold(Keys.CONTROL_LEFT, 30);
		assertEquals(0, p.ammo[2]);
		Play.place(1024, 3072, 0);
		// A type-301 shot spawned from a Skull Key sprite with y velocity -2000 must reach and
		// hurt the player.
		Sprites.spawnFor(Play.item(100), 0, -2000, 0, 0, 301, 0);
		Play.run(3);
		assertTrue(p.spriteExtra.health < 100 << 4);
	}
}
