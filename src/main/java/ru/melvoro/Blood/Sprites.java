package ru.melvoro.Blood;

import java.io.Serializable;

import ru.melvoro.Blood.Items.ArmorInfo;
import ru.melvoro.Blood.Items.ItemInfo;
import ru.melvoro.Blood.Items.PickupInfo;
import ru.melvoro.Blood.Types.PickupItem;
import ru.melvoro.Blood.Types.SpriteExtra;
import ru.melvoro.engine.Engine;
import ru.melvoro.engine.types.Sprite;

/** Sprites on the board: the item tables, spawning, damage, and each tick's movement. */
public final class Sprites
{
	public static final class SpriteHit implements Serializable
	{
		public int floorHit;
	}

	/**
	 * Indexed by sprite; spawnSprite clears a slot's old values.
	 */
	public static long[] velX = new long[Game.maxSprites], velY = new long[Game.maxSprites], velZ = new long[Game.maxSprites];
	/**
	 * Indexed by extra, the same size as Levels.extras.
	 */
	public static SpriteHit[] spriteHits = new SpriteHit[2048];
	/** Immunity scale (8-bit fixed point) for each difficulty. */
	public static final int[] shiftTable = { 512, 384, 256, 208, 160 };
	/** Items 100..149, by type - 100. */
	public static final ItemInfo[] powerUps = new ItemInfo[50], packs = powerUps;
	public static final ArmorInfo[] armors = { new ArmorInfo(new int[] { 800, 800, 800 }, new int[] { 1600, 1600, 1600 }),
			new ArmorInfo(new int[] { 1600, 0, 0 }, new int[] { 3200, 1600, 1600 }), new ArmorInfo(new int[] { 0, 1600, 0 }, new int[] { 1600, 3200, 1600 }),
			new ArmorInfo(new int[] { 0, 0, 1600 }, new int[] { 1600, 1600, 3200 }), new ArmorInfo(new int[] { 3200, 3200, 3200 }, new int[] { 3200, 3200, 3200 }) };
	/** Ammo items 60..80; ammo type 255 gives nothing. */
	public static final PickupInfo[] pickups = new PickupInfo[21];
	/** Weapon items 40..50. */
	public static final PickupItem[] weaponPickups = { new PickupItem(1, -1, 0), new PickupItem(3, 2, 8), new PickupItem(4, 3, 50),
			new PickupItem(2, 1, 8), new PickupItem(10, 9, 1), new PickupItem(8, 7, 64), new PickupItem(5, 4, 6), new PickupItem(1, -1, 0),
			new PickupItem(7, 6, 480), new PickupItem(6, 5, 1), new PickupItem(9, 8, 35) };

	static
	{
		for (int i = 0; i < spriteHits.length; i++)
			spriteHits[i] = new SpriteHit();
		for (int i = 0; i < powerUps.length; i++)
			powerUps[i] = new ItemInfo(-1, 1800, 0, false);
		powerUps[7] = new ItemInfo(0, 0, 0, false);
		powerUps[8] = new ItemInfo(-1, 10, 100, false);
		powerUps[9] = new ItemInfo(-1, 25, 100, false);
		powerUps[10] = new ItemInfo(-1, 100, 200, false);
		powerUps[11] = new ItemInfo(-1, 50, 200, false);
		powerUps[14] = new ItemInfo(-1, 1800, 0, true);
		powerUps[15] = new ItemInfo(4, 3600, 0, false);
		powerUps[18] = new ItemInfo(1, 7200, 0, false);
		powerUps[21] = new ItemInfo(2, 3600, 0, false);
		powerUps[25] = new ItemInfo(3, 3600, 0, false);
		powerUps[31] = new ItemInfo(-1, 3600, 0, true);
		powerUps[49] = new ItemInfo(5, 3600, 0, false);
		// Each row: ammo type, count, weapon type, at index item type - 60.
		int[][] ammo = { { 6, 480, 7 }, { 5, 7, 6 }, { 5, 20, 6 }, { 10, 1, 11 }, { 11, 1, 12 }, { 8, 10, 0 }, { 2, 4, 0 }, { 2, 16, 0 },
				{ 3, 50, 0 }, { 9, 1, 10 }, { 3, 100, 0 }, { 7, 32, 0 }, { 1, 8, 0 }, { 255, 0, 0 }, { 255, 0, 0 }, { 255, 0, 0 }, { 4, 50, 0 },
				{ 255, 0, 0 }, { 255, 0, 0 }, { 255, 0, 0 }, { 255, 0, 0 } };
		for (int i = 0; i < pickups.length; i++)
			pickups[i] = new PickupInfo(ammo[i][0], ammo[i][1], ammo[i][2]);
	}

	/** Takes a sprite into the board, with an extra if asked; returns its index, -1 when the board is full. */
	public static int spawnSprite(int sect, int x, int y, int z, int stat, boolean withExtra)
	{
		// A negative index from a full board is passed straight back.
		int i = Engine.insertSprite(sect, stat);
		if (i < 0)
			return i;
		Sprite s = Engine.sprite[i];
		s.x = x;
		s.y = y;
		s.z = z;
		velX[i] = velY[i] = velZ[i] = 0;
		if (withExtra)
			s.extra = Levels.newExtra(i);
		return i;
	}

	private static Sprite make(int sect, int x, int y, int z, int stat, int type, int flags, Sprite owner)
	{
		int i = spawnSprite(sect, x, y, z, stat, false);
		if (i < 0)
			return null;
		Sprite s = Engine.sprite[i];
		s.type = (short) type;
		s.picnum = 1;
		s.flags = flags;
		if (owner != null)
		{
			s.ang = owner.ang;
			// A player's things store maxSprites plus the player number, so type 233 stores
			// maxSprites + 2 and ownerOf finds the current sprite after a respawn.
			s.owner = (short) (owner.type >= 231 && owner.type < 239 ? Game.maxSprites + owner.type - 231 : owner.index);
		}
		return s;
	}

	/** An effect of the type, which leaves after a second. */
	public static Sprite spawnAt(int type, short sect, int x, int y, int z, int ang)
	{
		Sprite fx = make(sect, x, y, z, 1, type, 1, null);
		if (fx != null)
		{
			fx.ang = (short) ang;
			// Callback 2 takes it off the board after 120 ticks, one second.
			Events.schedule(fx.index, 3, 120L, 2);
		}
		return fx;
	}

	/** A thing thrown by the sprite: raised by zOffset, at the speed along its angle, climbing by slope. */
	public static Sprite spawnAt(int nOwner, int angleOffset, int zOffset, int slope, int type, int speed)
	{
		Sprite owner = Engine.sprite[nOwner];
		Sprite s = make(owner.sectnum, owner.x, owner.y, owner.z + zOffset, 4, type, 3, owner);
		if (s != null)
		{
			// Masking with 2047 wraps the angle into 0..2047.
			s.ang = (short) ((owner.ang + angleOffset) & 2047);
			// The owner's own velocity is added, so a thrown thing keeps the thrower's motion.
			velX[s.index] = velX[nOwner] + ((long) Trig.sin(s.ang) * speed >> 30);
			velY[s.index] = velY[nOwner] + ((long) Trig.cos(s.ang) * speed >> 30);
			velZ[s.index] = (long) slope << 7;
		}
		return s;
	}

	/** A missile fired by the sprite, offset ahead and to the left, its angle turned by angleOffset, sinking by lower. */
	public static Sprite spawnFor(Sprite owner, int angleOffset, int zOffset, int offset, int leftOffset, int type, int lower)
	{
		int ang = (owner.ang + angleOffset) & 2047;
		int x = owner.x + (int) ((long) Trig.sin(ang) * offset + (long) Trig.cos(ang) * leftOffset >> 30);
		int y = owner.y + (int) ((long) Trig.cos(ang) * offset - (long) Trig.sin(ang) * leftOffset >> 30);
		// The sector is found again at the new point, which may lie beyond the owner's sector.
		Sprite s = make(Physics.world.updateSector(x, y, owner.sectnum), x, y, owner.z + zOffset, 5, type, 1, owner);
		if (s != null)
		{
			s.ang = (short) ang;
			velX[s.index] = Trig.sin(ang) >> 9;
			velY[s.index] = Trig.cos(ang) >> 9;
			velZ[s.index] = (long) lower << 7;
		}
		return s;
	}

	/** A thing of the type, dist ahead of the sprite. */
	public static Sprite spawnProjectile(Sprite src, int type, int dist)
	{
		int x = src.x + (int) ((long) Trig.sin(src.ang) * dist >> 30), y = src.y + (int) ((long) Trig.cos(src.ang) * dist >> 30);
		return make(Physics.world.updateSector(x, y, src.sectnum), x, y, src.z, 4, type, 3, src);
	}

	public static void spawnChunks(Sprite src)
	{
		Sprite s = spawnAt(17, src.sectnum, src.x, src.y, src.z, 0);
		if (s != null)
		{
			velX[s.index] = Mth.randomOffset(0x40000);
			velY[s.index] = Mth.randomOffset(0x40000);
			// Negative z velocity is upward, since gravity adds to it and the floor is at larger
			// z.
			velZ[s.index] = -Mth.random(0x80000);
		}
	}

	/** Leaves the flag item where the sprite is. */
	public static void dropFlag(Sprite src, int type)
	{
		make(src.sectnum, src.x, src.y, src.z, 3, type, 0, null);
	}

	/** Moves the sprite to a status list; 1024 takes it off the board. */
	public static void setState(int nSprite, int stat)
	{
		Sprite s = Engine.sprite[nSprite];
		// Only removal frees the extra slot, so newExtra can reuse it.
		if (stat == Engine.MAXSTATUS && s.extra > 0)
		{
			Levels.extras[s.extra] = null;
			s.extra = -1;
		}
		Engine.changeSpriteStat(nSprite, stat);
	}

	/** Adds health (in whole points) up to max; false when it is already there. */
	public static boolean heal(SpriteExtra x, int amount, int max)
	{
		// Health is kept in sixteenths: amount 1 with max 2 adds 16, up to 32.
		if (x.health >= max << 4)
			return false;
		x.health = Math.min(x.health + (amount << 4), max << 4);
		return true;
	}

	public static void impact(int nSource, Sprite s, int type, int damage)
	{
		if (s.type >= 231 && s.type < 239)
			Player.applyDamage(Game.players[s.type - 231], nSource, type, damage);
	}

	public static boolean isWet(int nSector)
	{
		int extra = Engine.sector[nSector].extra;
		return extra > 0 && Levels.doors[extra].underwater;
	}

	/** In bloodbath and team games a picked item stays, hidden, and comes back after 30 seconds. */
	public static boolean isCollectible(int nSprite)
	{
		// In single player and co-op the item is not kept, and false is returned.
		if (Config.rules.skill < 2)
			return false;
		Engine.sprite[nSprite].flags |= 32;
		// Callback 11 clears flag 32 after 3600 ticks, thirty seconds.
		Events.schedule(nSprite, 3, 3600L, 11);
		return true;
	}

	public static boolean isDamageable(Sprite s)
	{
		return s.statnum == 6;
	}

	/** The sprite an owner stands for: players are kept by number, so that a respawned player still owns its things. */
	public static int ownerOf(int owner)
	{
		return owner >= Game.maxSprites ? Game.players[owner - Game.maxSprites].spriteIndex : owner;
	}

	/** Moves every moving sprite (flags 1) by its velocity; flags 2: gravity. */
	public static void move()
	{
		// Only status lists 0..7 move.
		for (int stat = 0; stat < 8; stat++)
		{
			short next;
			for (short i = Engine.headSpriteStat[stat]; i >= 0; i = next)
			{
				// Read before moving, since the move can take the sprite off its list.
				next = Engine.nextSpriteStat[i];
				if ((Engine.sprite[i].flags & 1) != 0)
					move(Engine.sprite[i]);
			}
		}
	}

	private static void move(Sprite s)
	{
		int i = s.index, t = Game.tick;
		boolean wet = isWet(s.sectnum);
		// Gravity does not act in water.
		if ((s.flags & 2) != 0 && !wet)
			velZ[i] += 58254L * t >> 2;
		// Friction on the ground or in water, but never on missiles (status 5). Each tick removes
		// 0x2a00/2^18, about 4%, so a 4-tick step removes about 16%.
		if (s.statnum != 5 && (wet || s.z >= Physics.world.floorZ(s.sectnum, s.x, s.y)))
		{
			velX[i] -= velX[i] * 0x2a00 * t >> 18;
			velY[i] -= velY[i] * 0x2a00 * t >> 18;
			if (wet)
				velZ[i] -= velZ[i] * 0x2a00 * t >> 18;
		}

		long dx = velX[i] * t >> 14, dy = velY[i] * t >> 14;
		// Single | so a player blocked on the full move tries both axes and slides along a wall. A
		// blocked missile is removed; anything else stops moving sideways.
		if ((dx != 0 || dy != 0) && !step(s, dx, dy) && !(s.statnum == 6 && (step(s, dx, 0) | step(s, 0, dy))))
		{
			if (s.statnum == 5)
			{
				setState(i, Engine.MAXSTATUS);
				return;
			}
			velX[i] = velY[i] = 0;
		}

		s.z += velZ[i] * t >> 10;
		Mth.updateBounds(s);
		int floorZ = Physics.world.floorZ(s.sectnum, s.x, s.y), ceilZ = Physics.world.ceilingZ(s.sectnum, s.x, s.y), hit = 0;
		// A missile touching floor or ceiling is removed; anything else is held inside.
		if (s.z >= floorZ || Mth.top < ceilZ)
		{
			if (s.statnum == 5)
			{
				setState(i, Engine.MAXSTATUS);
				return;
			}
			if (s.z >= floorZ)
			{
				s.z = floorZ;
				velZ[i] = Math.min(velZ[i], 0);
				// Marks a floor hit, with the sector number in the low bits.
				hit = 16384 | s.sectnum;
			}
			else
			{
				s.z += ceilZ - Mth.top;
				velZ[i] = Math.max(velZ[i], 0);
			}
		}
		if (s.extra > 0)
		{
			spriteHits[s.extra].floorHit = hit;
			Levels.extras[s.extra].height = floorZ - s.z >> 8;
		}

		// Only missiles check for hits, and only against status 6 sprites, never their own owner.
		for (short j = Engine.headSpriteStat[6]; s.statnum == 5 && j >= 0; j = Engine.nextSpriteStat[j])
		{
			Sprite d = Engine.sprite[j];
			Mth.updateBounds(d);
			if (j != ownerOf(s.owner) && Math.abs(d.x - s.x) <= d.clipDist << 2 && Math.abs(d.y - s.y) <= d.clipDist << 2 && s.z >= Mth.top
					&& s.z <= Mth.bottom)
			{
				// 320 damage of type 2, credited to the owner.
				impact(ownerOf(s.owner), d, 2, 320);
				setState(i, Engine.MAXSTATUS);
				return;
			}
		}
	}

	/** Moves the sprite by (dx, dy) unless that takes it off the board or into a sector too low for it. */
	private static boolean step(Sprite s, long dx, long dy)
	{
		int x = (int) (s.x + dx), y = (int) (s.y + dy);
		short sect = Physics.world.updateSector(x, y, s.sectnum);
		Mth.updateBounds(s);
		// Refused off the board, or where the ceiling is below the sprite's top or the floor above
		// its bottom.
		if (sect < 0 || Physics.world.ceilingZ(sect, x, y) > Mth.top || Physics.world.floorZ(sect, x, y) < Mth.bottom)
			return false;
		s.x = x;
		s.y = y;
		if (sect != s.sectnum)
			Levels.moveSector(s.index, sect);
		return true;
	}
}
