/*
 * Tests player movement and interaction with the test board: walking, turning, jumping, crouching,
 * swimming and looking, and using switches and keyed or locked doors. at starts a game, places the
 * player and runs one tick; the coordinates choose the board spots the assertions rely on, and
 * angles use 2048 units a circle.
 */
package ru.melvoro.Blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import org.junit.Test;

import ru.melvoro.engine.Engine;

public class MovementTest
{
	private static Player at(int x, int y, int ang)
	{
		Play.start();
		Play.place(x, y, ang);
		Play.run(1);
		return Play.p;
	}

	@Test
	public void theKeysMoveTurnJumpCrouchSwimAndLook()
	{
		Player p = at(4096, 4096, 1024);
		Play.hold(Keys.W, 10);
		assertTrue(p.sprite.y < 3800);
		int y = p.sprite.y;
		Play.hold(Keys.S, 20);
		assertTrue(p.sprite.y > y);
		Play.hold(Keys.A, 10);
		assertTrue(p.sprite.x < 3800);
		Play.place(600, 3000, 1536);
		Play.hold(Keys.W, 60);
		Play.run(30);
		assertTrue(p.sprite.x > 180);
		Play.hold(Keys.RIGHT, 4);
		// RIGHT turns 32 units a tick, so four ticks take 1536 to 1664.
		assertEquals(1664, p.sprite.ang);
		Play.hold(Keys.BACKSPACE, 8);
		// The quick turn adds 1024 over eight ticks: 1664 + 1024 = 2688, which wraps to 640.
		assertEquals(640, p.sprite.ang);
		Play.hold(Keys.SPACE, 3);
		// Negative z is above the floor at 0, and sixty ticks bring the player back down.
		assertTrue(p.sprite.z < 0);
		Play.run(60);
		assertEquals(0, p.sprite.z);
		// Holding C crouches (state 2) and releasing it stands up; Z toggles the crouch instead.
		Engine.getInput().keys[Keys.C] = true;
		Play.run(1);
		assertEquals(2, p.state);
		Play.hold(Keys.C, 0);
		assertEquals(0, p.state);
		Play.hold(Keys.Z, 1);
		assertEquals(2, p.state);
		Play.hold(Keys.Z, 1);
		assertEquals(0, p.state);
		Play.hold(Keys.PAGE_UP, 5);
		assertTrue(p.pitch > 0 && p.horizon > 0);
		Play.hold(Keys.PAGE_DOWN, 10);
		assertTrue(p.pitch < 0 && p.horizon < 0);
		Play.hold(Keys.HOME, 20);
		assertTrue(p.pitch == 0 && p.horizon == 0);
		// At y 10000 the player is in state 1, where SPACE moves it up.
		Play.place(4096, 10000, 0);
		Play.run(1);
		assertEquals(1, p.state);
		int z = p.sprite.z;
		Play.hold(Keys.SPACE, 5);
		assertTrue(p.sprite.z < z);
	}

	@Test
	public void useTogglesTheSwitchAndTheKeyDoor()
	{
		Player p = at(500, 6000, 1536);
		// Using wall 7's switch opens sector 3's ceiling to -32768, and a second use closes it;
		// the sector 1 door does the same once key 1 is held.
		Play.hold(Keys.E, 1);
		assertEquals(1, Levels.walls[Engine.wall[7].extra].state);
		assertEquals(-32768, Engine.sector[3].ceilingZ);
		Play.hold(Keys.E, 1);
		assertEquals(0, Engine.sector[3].ceilingZ);
		Play.place(7700, 4096, 512);
		p.keys[1] = true;
		Play.hold(Keys.E, 1);
		assertEquals(-32768, Engine.sector[1].ceilingZ);
		Play.hold(Keys.E, 1);
		assertEquals(0, Engine.sector[1].ceilingZ);
	}

	@Test
	public void aDoorClosedFromWithinCrushesThePlayer()
	{
		Player p = at(7700, 4096, 512);
		p.keys[1] = true;
		Play.hold(Keys.E, 1);
		// Closing the door from inside sector 1 brings the ceiling down on the player and kills
		// it.
		Play.place(8448, 4096, 1536);
		Play.hold(Keys.E, 1);
		assertEquals(0, Engine.sector[1].ceilingZ);
		assertEquals(0, p.spriteExtra.health);
	}

	@Test
	public void doorsRefuseWithoutTheKeyOrWhenLocked()
	{
		Player p = at(7700, 4096, 512);
		Play.hold(Keys.E, 1);
		assertEquals("That requires a key.", Hud.text());
		assertTrue(Play.sounds.contains(3063));
		assertEquals(0, Engine.sector[1].ceilingZ);
		// Even with every key, the sector 2 door is locked: the message and sound 3062 follow, and
		// the ceiling stays down.
		java.util.Arrays.fill(p.keys, true);
		Play.place(4096, 500, 1024);
		Play.hold(Keys.E, 1);
		assertEquals("It's locked", Hud.text());
		assertTrue(Play.sounds.contains(3062));
		assertEquals(0, Engine.sector[2].ceilingZ);
	}

	@Test
	public void jumpCrouchSwimAndLookRules()
	{
		Player p = at(4096, 4096, 1024);
		Play.hold(Keys.SPACE, 2);
		// velZ grows from one tick of the jump to the next.
		long v = Sprites.velZ[p.spriteIndex];
		Play.hold(Keys.SPACE, 1);
		assertTrue(Sprites.velZ[p.spriteIndex] > v);
		Play.run(40);
		Play.hold(Keys.SPACE, 100);
		assertEquals(0, p.sprite.z);
		// While crouched by Z, SPACE does not lift the player.
		Play.hold(Keys.Z, 1);
		Play.hold(Keys.SPACE, 1);
		assertEquals(0, p.sprite.z);
		Play.hold(Keys.C, 1);
		assertEquals(0, p.state);
		Play.place(4096, 10000, 0);
		Play.run(1);
		Play.place(4096, 6000, 0);
		Play.run(1);
		assertEquals(0, p.state);
		// With extended features, pitch stops at 60 and horizon near 119 when looking up, and at
		// -60 and near -180 when looking down.
		Types.Features.extended = true;
		Engine.getInput().keys[Keys.PAGE_UP] = true;
		Play.run(100);
		assertEquals(60, p.pitch, 0);
		assertEquals(119, p.horizon, 1);
		Engine.getInput().keys[Keys.PAGE_UP] = false;
		Engine.getInput().keys[Keys.PAGE_DOWN] = true;
		Play.run(200);
		assertEquals(-60, p.pitch, 0);
		assertEquals(-180, p.horizon, 1);
	}
}
