package ru.melvoro.Blood;

import java.io.Serializable;

/** The game's data types. */
public final class Types
{
	/** A wall's extra data (Levels.walls): a switch that sends a toggle to the sectors on its channel. */
	public static final class DoorExtra implements Serializable
	{
		public int key, locked, state, txId;
		public boolean triggerOnPush;
	}

	/** A sector's extra data (Levels.doors): a door opens its ceiling to onCeilingZ. */
	public static final class WallExtra implements Serializable
	{
		public short key;
		public int locked, state, rxId, onCeilingZ, offCeilingZ;
		public boolean triggerOnPush, triggerOnWallPush, triggerOnExit, underwater;
	}

	/** A sprite's extra data (Levels.extras). */
	public static final class SpriteExtra implements Serializable
	{
		public int reference, health, burnTime, burnSource, medium, height, ownerPlayer, state, locked, lockMessage, damageSource;
		public short key;
		public boolean triggered, triggerOnPush, triggerOnPickup;
	}

	public static final class SpawnPoint
	{
		/**
		 * The sector starts at -1, which is no sector, until the point is placed.
		 */
		public int sector = -1, x, y, z, angle;
	}

	public static final class PackSlot implements Serializable
	{
		public boolean active;
		public int amount;
	}

	/** A weapon item: the weapon, and the ammo it comes with. */
	public static final class PickupItem extends Items.PickupInfo
	{
		PickupItem(int weaponType, int ammoType, int count)
		{
			// The super constructor takes ammo type, count and weapon type, in a different order
			// from this constructor's parameters.
			super(ammoType, count, weaponType);
		}
	}

	public static final class PlayerExtra implements Serializable
	{
	}

	public static final class PlayerInput implements Serializable
	{
		public int forward, strafe, newWeapon;
		public float turn, lookAmount;
		public boolean jump, crouch, crouchToggle, shoot, altShoot, lookUp, lookDown, lookCenter, quickTurn, use, prevItem, nextItem,
				useItem, prevWeapon, nextWeapon, holster, lastWeapon, strafeLeft, strafeRight, tiltLeft, tiltRight, exitLevel, grounded,
				packZero, packTwo, packThree, packFour;

		/**
		 * Every input field is reset here. A field left out of this method keeps its value from
		 * one tick into the next.
		 */
		public void clear()
		{
			forward = strafe = newWeapon = 0;
			turn = lookAmount = 0;
			jump = crouch = crouchToggle = shoot = altShoot = lookUp = lookDown = lookCenter = quickTurn = use = prevItem = nextItem = false;
			useItem = prevWeapon = nextWeapon = holster = lastWeapon = strafeLeft = strafeRight = tiltLeft = tiltRight = exitLevel = false;
			grounded = packZero = packTwo = packThree = packFour = false;
		}
	}

	/** A posture's movement: accelerations forward, sideways and back, view heights, bobbing. */
	public static final class SectorState
	{
		public final int accelA, accelB, accelC, eyeHeight, weaponHeight, bobV, bobH, swayV, swayH;
		public final int[] pace;

		SectorState(int accelA, int accelB, int accelC, int pace0, int pace1, int bobV, int bobH, int swayV, int swayH, int eyeHeight,
				int weaponHeight)
		{
			this.accelA = accelA;
			this.accelB = accelB;
			this.accelC = accelC;
			// The two pace values are kept together as a two-element array.
			this.pace = new int[] { pace0, pace1 };
			this.bobV = bobV;
			this.bobH = bobH;
			this.swayV = swayV;
			this.swayH = swayH;
			this.eyeHeight = eyeHeight;
			this.weaponHeight = weaponHeight;
		}
	}

	/** What a kind of creature is; modes[] is indexed by sprite type - 200 (players: 31..38). */
	public static final class LifeMode implements Serializable
	{
		public int spriteId, health, mass, pic, eyeHeight, hearDist, seeDist, periphery, meleeDist, fleeHealth, hinderDamage,
				targetChance, targetKinChance, alertChance, lockOut, frontSpeed, sideSpeed, backSpeed, turnRate;
		/**
		 * scaledImmunity has the same seven slots as immunity and is final, so that array cannot
		 * be replaced.
		 */
		public int[] gibTypes = new int[3], immunity = new int[7];
		public final int[] scaledImmunity = new int[7];

		/**
		 * 39 entries, indices 0..38, cover sprite types 200..238.
		 */
		public static final LifeMode[] modes = new LifeMode[39];
		/**
		 * The two human modes differ only in spriteId, 1 and 100.
		 */
		public static final LifeMode[] humanModes = { new LifeMode(1, 100, 70, 48), new LifeMode(100, 100, 70, 48) };

		/**
		 * Every slot gets a default mode, so modes[i] is never null.
		 */
		static
		{
			for (int i = 0; i < modes.length; i++)
				modes[i] = new LifeMode(1, 100, 70, 48);
		}

		LifeMode(int spriteId, int health, int mass, int pic)
		{
			this.spriteId = spriteId;
			this.health = health;
			this.mass = mass;
			this.pic = pic;
		}
	}

	public static final class Message
	{
		public final String text;
		public int y;

		Message(String text)
		{
			this.text = text;
		}
	}

	public static final class Geometry
	{
		public static long distance(long dx, long dy)
		{
			// hypot's result is truncated toward zero: distance(3, 4) = 5 and distance(1, 1) = 1.
			return (long) Math.hypot(dx, dy);
		}
	}

	/** A damage type: the armor kind that absorbs it (-1 none) and its pain and death sounds. */
	public static final class WeaponInfo
	{
		public final int armorType;
		public final int[] sounds;

		public WeaponInfo(int armorType, int[] sounds)
		{
			this.armorType = armorType;
			this.sounds = sounds;
		}

		/** Centres the view weapon's sway. */
		public static void reset()
		{
			// All three sway axes are zeroed together.
			Hud.swayX = Hud.swayY = Hud.swayZ = 0;
		}
	}

	public static final class Features
	{
		public static boolean extended;

		public static boolean isExtended()
		{
			return extended;
		}
	}
}
