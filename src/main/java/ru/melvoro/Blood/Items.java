package ru.melvoro.Blood;

/** The item tables' types. */
public final class Items
{
	public static final class AmmoLimit
	{
		public final int limit, x;

		public AmmoLimit(int limit, int x)
		{
			this.limit = limit;
			this.x = x;
		}
	}

	/** What an armor item adds to each of the three kinds, and up to what. */
	public static final class ArmorInfo
	{
		/**
		 * The arrays are kept as passed, one entry per kind of armor.
		 */
		public final int[] armor, maxArmor;

		ArmorInfo(int[] armor, int[] maxArmor)
		{
			this.armor = armor;
			this.maxArmor = maxArmor;
		}
	}

	public static class PickupInfo
	{
		/**
		 * Sprites.pickups uses ammo type 255 for an item that gives nothing.
		 */
		public final int ammoType, count, weaponType;

		PickupInfo(int ammoType, int count, int weaponType)
		{
			this.ammoType = ammoType;
			this.count = count;
			this.weaponType = weaponType;
		}
	}

	/**
	 * An item type 100..149: the pack it fills, and its amount: health given up to maxAmount, or a
	 * power-up's time in ticks; an exclusive power-up is refused while it runs.
	 */
	public static final class ItemInfo
	{
		public final int packIndex, amount, maxAmount;
		public final boolean exclusive;

		/**
		 * exclusive marks a power-up that is refused while the same one runs.
		 */
		ItemInfo(int packIndex, int amount, int maxAmount, boolean exclusive)
		{
			this.packIndex = packIndex;
			this.amount = amount;
			this.maxAmount = maxAmount;
			this.exclusive = exclusive;
		}
	}
}
