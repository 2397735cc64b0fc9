package ru.melvoro.Blood;

import ru.melvoro.Blood.Types.PlayerInput;

/** Weapons 1..13: switching, holstering and firing. */
public final class WeaponLogic
{
	/** The ammo type each weapon loads, -1 none. */
	public static final int[] loadDefaults = { -1, -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -1 };

	/** The weapon if the player holds it and can fire it, else the current one. */
	public static int findSlot(Player p, int nWeapon)
	{
		// A load of -1 means the weapon needs no ammo, so it is never blocked for ammo.
		int load = p.weaponLoad[nWeapon];
		return p.hasWeapon[nWeapon] && (load < 0 || p.ammo[load] > 0) ? nWeapon : p.currentWeapon;
	}

	/** Takes the asked-for weapon, brings up the pending one, and fires while shoot is held. */
	public static void update(Player p)
	{
		PlayerInput in = p.input;
		// Only 1..13 is taken. When findSlot falls back to the current weapon, nothing becomes
		// pending.
		if (in.newWeapon > 0 && in.newWeapon < 14 && findSlot(p, in.newWeapon) != p.currentWeapon)
			p.pendingWeapon = in.newWeapon;
		// The request is consumed every tick, so it is acted on once.
		in.newWeapon = 0;

		// Both timers count down by Game.tick and stop at 0.
		p.weaponCooldown = Mth.max(p.weaponCooldown - Game.tick, 0);
		p.weaponDelay = Mth.max(p.weaponDelay - Game.tick, 0);
		// A switch waits for the cooldown to reach 0, then blocks firing for another 30.
		if (p.pendingWeapon != 0 && p.weaponCooldown == 0)
		{
			p.currentWeapon = p.pendingWeapon;
			p.pendingWeapon = 0;
			p.weaponCooldown = 30;
		}

		int w = p.currentWeapon, load = p.weaponLoad[w];
		// Weapon 0 is holstered and never fires. A weapon whose ammo slot is empty does nothing.
		if (!in.shoot || w == 0 || p.weaponCooldown > 0 || p.weaponDelay > 0 || load >= 0 && p.ammo[load] == 0)
			return;
		if (load >= 0)
			p.ammo[load]--;
		// Weapons 6, 11 and 12 spawn projectiles of type 400 + w; weapon 6 gives 406. Others spawn
		// type 300 + w; weapon 3 gives 303.
		if (w == 6 || w == 11 || w == 12)
			Player.spawnProjectile(p, 0, 0, 400 + w, 0x100000);
		else
			Player.spawnAtPlayer(p, 0, 0, 0, 300 + w, (int) p.horizonShift);
		// At least 30 ticks of delay lie between two shots.
		p.weaponDelay = 30;
	}

	public static void holster(Player p)
	{
		p.currentWeapon = 0;
		p.pendingWeapon = 0;
	}

	/** Lowers the current weapon and brings up the asked-for one again. */
	public static void toggle(Player p)
	{
		p.pendingWeapon = p.input.newWeapon;
		// With currentWeapon 0, update() brings up the pending weapon once the cooldown is 0.
		p.currentWeapon = 0;
		p.input.newWeapon = 0;
	}
}
