/*
 * Holds the mutable state of each player and the static routines that set it up, move it, arm it
 * and damage it. initPlayer clears a Player and gives it starting weapons and ammo through
 * resetState. spawnPlayer then binds it to a newly spawned sprite and its extra record, fills its
 * life mode through setLifeMode and clears per-life timers and input. updateStats counts down pack
 * and power-up timers, clip-moves the sprite and calls updatePhysics for input, use, look, tilt
 * and pickups; it then smooths view height and bobbing and picks an animation. Packs share
 * powerUpTimers through packIndexForItem, and givePowerUp and removePowerUp must stay paired
 * because both adjust the immunity counters.
 */
package ru.melvoro.Blood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector3;

import ru.melvoro.Blood.Items.AmmoLimit;
import ru.melvoro.Blood.Items.ArmorInfo;
import ru.melvoro.Blood.Items.PickupInfo;
import ru.melvoro.Blood.Types.DoorExtra;
import ru.melvoro.Blood.Types.Features;
import ru.melvoro.Blood.Types.Geometry;
import ru.melvoro.Blood.Types.LifeMode;
import ru.melvoro.Blood.Types.Message;
import ru.melvoro.Blood.Types.PackSlot;
import ru.melvoro.Blood.Types.PickupItem;
import ru.melvoro.Blood.Types.PlayerExtra;
import ru.melvoro.Blood.Types.PlayerInput;
import ru.melvoro.Blood.Types.SectorState;
import ru.melvoro.Blood.Types.SpawnPoint;
import ru.melvoro.Blood.Types.SpriteExtra;
import ru.melvoro.Blood.Types.WallExtra;
import ru.melvoro.Blood.Types.WeaponInfo;
import ru.melvoro.engine.Engine;
import ru.melvoro.engine.input.InputState;
import ru.melvoro.engine.network.Network;
import ru.melvoro.engine.resources.Resources;
import ru.melvoro.engine.types.Sprite;

/**
 * Per-player record; most fields are public and are read and written by the static methods below
 * and by other game classes.
 */
public final class Player implements java.io.Serializable
{
	/**
	 * One PlayerExtra per player slot, replaced with a fresh object each time initPlayer runs for
	 * that slot.
	 */
	public static PlayerExtra[] playerStates = new PlayerExtra[8];
	/**
	 * When true, and extended features are off, spawnProjectile and spawnAtPlayer shift the launch
	 * height by a multiple of horizon so shots follow the view pitch.
	 */
	public static boolean useBobbing = true;
	public static final int soundIds[] = { 734, 735, 736, 737, 738, 739, 740, 741, 3038, 3049 };

	public static SectorItem sectorItems[] = new SectorItem[125];

	/**
	 * Cap per ammo type, indexed like ammo[] (12 entries). Pickups clamp to limit, and resetState
	 * fills ammo to limit while Config.resetAmmo is set.
	 */
	public static AmmoLimit ammoLimits[] = { new AmmoLimit(0, 0), new AmmoLimit(100, 0), new AmmoLimit(100, 0), new AmmoLimit(500, 0), new AmmoLimit(100, 0),
			new AmmoLimit(50, 0), new AmmoLimit(2880, 0), new AmmoLimit(250, 0), new AmmoLimit(100, 0), new AmmoLimit(100, 0), new AmmoLimit(50, 0),
			new AmmoLimit(50, 0) };

	/**
	 * Indexed by damage type 0..6. armorType selects the armorPoints slot that absorbs that type,
	 * with -1 meaning armor is ignored. sounds[0..2] are pain sounds picked by applyDamage, and
	 * sounds[3] is used for one death case.
	 */
	private static WeaponInfo[] damageTypes = { new WeaponInfo(-1, new int[] { 731, 732, 733, 710, 710, 710 }),
			new WeaponInfo(1, new int[] { 742, 743, 744, 711, 711, 711 }),
			new WeaponInfo(0, new int[] { 731, 732, 733, 712, 712, 712 }),
			new WeaponInfo(1, new int[] { 731, 732, 733, 713, 713, 713 }),
			new WeaponInfo(-1, new int[] { 724, 724, 724, 714, 714, 714 }),
			new WeaponInfo(2, new int[] { 731, 732, 733, 715, 715, 715 }),
			new WeaponInfo(0, new int[6]) };

	/**
	 * Zeroes nearly every field so a reused Player starts from a blank slate. The arrays and
	 * packs[] entries are cleared in place, so it relies on the constructor having already filled
	 * packs[].
	 */
	private void reset()
	{
		sprite = null;
		spriteExtra = null;
		lifeMode = null;

		input.clear();
		heading = 0;
		weaponIndex = 0;
		lastWeapon = 0;
		onGround = false;
		state = 0;
		bobAngle = 0;
		bobFactor = 0;
		bobX = 0;
		bobY = 0;
		walkPhase = 0;
		weaponPhase = 0;
		armSwingX = 0;
		armSwingY = 0;
		playerId = 0;
		spriteIndex = 0;
		lifeModeIndex = 0;
		smoothZ = 0;
		velocityZ = 0;
		bobOffsetY = 0;
		bobOffsetZ = 0;
		pitch = 0;
		horizon = 0;
		tiltRotation = 0;
		horizonShift = 0;
		canMove = false;
		// keys[] has 8 slots; key pickups write slots 1..7 and door checks read the key number
		// stored on the wall, sector or sprite.
		for (int i = 0; i < 8; i++)
			keys[i] = false;

		for (int i = 0; i < 7; i++)
			immunity[i] = 0;

		crouch = 0;
		weaponToSwitch = 0;
		currentWeapon = 0;
		pendingWeapon = 0;
		weaponDelay = 0;
		weaponCooldown = 0;
		weaponReload = 0;

		for (int i = 0; i < 14; i++)
		{
			weaponTimer[i] = 0;
			hasWeapon[i] = false;
			weaponLoad[i] = 0;
		}

		for (int i = 0; i < 12; i++)
			ammo[i] = 0;

		isRecoiling = false;
		wetTime = 0;
		fallDelay = 0;
		respawnTimer = 0;

		velocity.set(0, 0, 0);
		pushVector.set(0, 0, 0);
		lastTarget = 0;
		lockTime = 0;

		for (int i = 0; i < 16; i++)
			timers[i] = 0;

		idleTime = 0;

		for (int i = 0; i < 50; i++)
			powerUpTimers[i] = 0;

		spawnX = 0;
		spawnY = 0;

		for (int i = 0; i < 8; i++)
			scores[i] = 0;

		team = 0;
		attackerSprite = 0;
		jumpTimer = 0;
		gasTimer = 0;
		burnTimer = 0;
		shockTimer = 0;
		gibTimer = 0;
		kickTimer = 0;
		idleTimer = 0;
		deadTimer = 0;
		turnSpeed = 0;
		damageBoosted = false;
		hasArmorBonus = false;
		fireStarted = false;
		packCooldown = 0;
		selectedPack = 0;

		for (int i = 0; i < 6; i++)
		{
			this.packs[i].active = false;
			this.packs[i].amount = 0;
		}

		for (int i = 0; i < 3; i++)
			this.armorPoints[i] = 0;

		targetSprite = 0;
		respawnWait = 0;
		chaseTimer = 0;
		hitCount = 0;
		flashTimer = 0;
		painTimer = 0;
		bloodTimer = 0;
		lavaTimer = 0;
		damageFeedback = 0;
		fuseTimer = 0;
		shieldFlash = 0;
		heatTimer = 0;
		isBurning = false;
		pickupFlash = 0;
		weaponFlash = 0;
		viewKick = 0;
		recoilDecay = 0;
	}

	/**
	 * sprite, spriteExtra and lifeMode stay null until spawnPlayer binds them; most per-tick code
	 * dereferences them without checking.
	 */
	public Sprite sprite;
	public SpriteExtra spriteExtra;
	/**
	 * Points at an entry of LifeMode.modes that setLifeMode overwrites field by field, so that
	 * shared entry changes with the player's mode.
	 */
	public LifeMode lifeMode;
	public PlayerInput input;
	public int weaponIndex;
	public int lastWeapon;
	public boolean onGround;
	/**
	 * Movement state used as the column of Game.stateTable: 0 on foot, 2 while crouch is held, 1
	 * when spawning in a wet sector, 3 while power-up 149 is active.
	 */
	public int state;
	public int bobAngle;
	public int bobFactor;
	public int bobX;
	public int bobY;
	public int walkPhase;
	public int weaponPhase;
	public int armSwingX;
	public int armSwingY;
	public int playerId;
	public int spriteIndex;
	public int lifeModeIndex;
	/**
	 * Smoothed vertical speed that updateStats uses to ease bobOffsetY toward the weapon height.
	 */
	public int smoothZ;
	/**
	 * Smoothed vertical speed that updateStats uses to ease bobOffsetZ toward the eye height.
	 */
	public int velocityZ;
	public int bobOffsetY;
	/**
	 * Smoothed eye z; the use trace starts from it and the canMove ceiling test compares against
	 * it.
	 */
	public int bobOffsetZ;
	/**
	 * Look angle, clamped to -60..60 in updatePhysics; horizon and horizonShift are derived from
	 * it every call.
	 */
	public float pitch;
	public float horizon;
	public int tiltRotation;
	public float horizonShift;
	public boolean canMove;
	public boolean[] keys = new boolean[8];
	public int teamFlags;
	/**
	 * Counters, one per damage type, where any nonzero value makes applyDamage ignore that type.
	 * Power-ups and setDamageBoost add and remove one each, so the counters nest rather than act
	 * as flags.
	 */
	public int[] immunity = new int[7];
	public int crouch;
	public int weaponToSwitch;
	public int currentWeapon;
	public int pendingWeapon;
	public int weaponDelay;
	public int weaponCooldown;
	public int weaponReload;
	public boolean hasWeapon[] = new boolean[14];
	public int weaponTimer[] = new int[14];
	public int[] weaponLoad = new int[14];
	public int[] ammo = new int[12];
	public boolean isRecoiling;
	public int wetTime;
	public int fallDelay;
	public int respawnTimer;
	public Vector3 velocity = new Vector3();
	public Vector3 pushVector = new Vector3();
	public int lastTarget;
	public int lockTime;
	public int[] timers = new int[16];
	public int idleTime;
	/**
	 * Remaining time per power-up, indexed by item type minus 100 (item 118 uses slot 18).
	 */
	public int[] powerUpTimers = new int[50];
	public int spawnX;
	public int spawnY;
	public int[] scores = new int[8];
	public int team;
	public int attackerSprite;
	public int jumpTimer;
	public int gasTimer;
	public int burnTimer;
	public int shockTimer;
	public int gibTimer;
	public int kickTimer;
	public int idleTimer;
	public int deadTimer;
	public int turnSpeed;
	public boolean damageBoosted;
	public boolean hasArmorBonus;
	public boolean fireStarted;
	public int packCooldown;
	/**
	 * Index into packs[], or -1 when no pack is selected.
	 */
	public int selectedPack;
	/**
	 * Six inventory slots. amount runs 0..100: a full pack holds 100, and updateStats rewrites it
	 * as the percentage of time left while the pack is active.
	 */
	public PackSlot packs[] = new PackSlot[6];
	/**
	 * Three armor kinds, indexed by the armorType column of damageTypes.
	 */
	public int[] armorPoints = new int[3];
	int targetSprite;
	int respawnWait;
	int chaseTimer;
	int hitCount;
	public int flashTimer;
	public int painTimer;
	public int bloodTimer;
	public int lavaTimer;
	public int damageFeedback;
	public int fuseTimer;
	public int shieldFlash;
	public int heatTimer;
	public boolean isBurning;
	public int pickupFlash;
	public int weaponFlash;
	public int viewKick;
	public int recoilDecay;
	public float heading;

	/**
	 * packs[] must be filled here because reset, resetState and spawnPlayer only write fields of
	 * existing PackSlot objects.
	 */
	public Player()
	{
		input = new PlayerInput();
		for (int i = 0; i < 6; i++)
			packs[i] = new PackSlot();
	}

	/**
	 * Returns true when the sequence running on channel 3 of the player's sprite extra is the
	 * table entry at lifeMode.spriteId + 17 and it has a valid frame index.
	 */
	public static boolean isPlayingSequence(Player pPlayer, int nSequence)
	{
		if (Sequences.find(3, pPlayer.sprite.extra) == Sequences.table.get(pPlayer.lifeMode.spriteId + 17)
				&& Sequences.indexOf(3, pPlayer.sprite.extra) >= 0)
			return true;

		return false;
	}

	/**
	 * Returns the loadout to its starting state: only weapon 1 is owned, and a switch to it is
	 * requested through input.newWeapon. Runs on init and again when a dead player respawns.
	 */
	private static void resetState(Player pPlayer)
	{
		if (pPlayer == null)
			Game.fail("pPlayer != NULL");

		for (int p = 0; p < 14; p++)
			pPlayer.hasWeapon[p] = false;

		pPlayer.hasWeapon[1] = true;
		pPlayer.weaponToSwitch = 0;
		pPlayer.currentWeapon = 0;
		// -1 marks that no previous weapon exists yet.
		pPlayer.lastWeapon = -1;
		pPlayer.input.newWeapon = 1;

		for (int i = 0; i < 14; i++)
			pPlayer.weaponLoad[i] = WeaponLogic.loadDefaults[i];

		for (int i = 0; i < 12; i++)
		{
			// A pending Config.resetAmmo grants full ammo for every type; otherwise the player
			// starts with none.
			if (Config.resetAmmo)
				pPlayer.ammo[i] = ammoLimits[i].limit;
			else
				pPlayer.ammo[i] = 0;
		}

		for (int i = 0; i < 3; i++)
			pPlayer.armorPoints[i] = 0;

		pPlayer.weaponDelay = 0;
		pPlayer.weaponCooldown = 0;
		pPlayer.weaponIndex = -1;
		pPlayer.isRecoiling = false;
		pPlayer.selectedPack = -1;

		for (int i = 0; i < 6; i++)
		{
			pPlayer.packs[i].active = false;
			pPlayer.packs[i].amount = 0;
		}
		// Cleared after use so only one reset grants full ammo.
		Config.resetAmmo = false;
	}

	/**
	 * Clears the player with reset before giving it a new PlayerExtra and ids, and applies
	 * resetState last so the loadout overwrites the zeroes. The player has no sprite until
	 * spawnPlayer runs.
	 */
	public static void initPlayer(int playerNum, boolean bChase)
	{
		Player pPlayer = Game.players[playerNum];

		System.out.println("Initializing player " + playerNum);

		pPlayer.reset();

		playerStates[playerNum] = new PlayerExtra();

		pPlayer.playerId = playerNum;
		pPlayer.team = playerNum;
		pPlayer.crouch = 0;

		// In skill mode 3 players alternate between two teams by parity: player 5 gets team 1 and
		// player 4 gets team 0.
		if (Config.rules.skill == 3)
			pPlayer.team = playerNum & 1;

		pPlayer.spawnX = 0;
		pPlayer.spawnY = 0;

		resetState(pPlayer);
	}

	/**
	 * Adds one to every immunity counter when nState is 1 and removes one for any other value,
	 * then records whether the boost is on. While damageBoosted is set, givePowerUp and
	 * removePowerUp leave immunity alone.
	 */
	public static void setDamageBoost(Player pPlayer, int nState)
	{
		if (nState == 1)
		{
			for (int i = 0; i < 7; i++)
				pPlayer.immunity[i]++;
		}
		else
		{
			for (int i = 0; i < 7; i++)
				pPlayer.immunity[i]--;
		}

		pPlayer.damageBoosted = nState == 1;
	}

	/**
	 * Creates a fresh sprite for the player at a spawn point and resets all per-life state. Skill
	 * modes 0 and 1 use the player's own point, and other modes pick a random point among
	 * Network.numPlayers entries. A point with no sector only logs a warning, so the player keeps
	 * its previous sprite.
	 */
	public static void spawnPlayer(int playerNum)
	{
		Player player = Game.players[playerNum];

		SpawnPoint spawnPoint;
		if (Config.rules.skill == 0 || Config.rules.skill == 1)
			spawnPoint = Spawns.points[playerNum];
		else
			spawnPoint = Spawns.points[Mth.random(Network.numPlayers)];

		if (spawnPoint.sector == -1)
		{
			Game.warn("The player should be inside a map sector");
			return;
		}

		int spriteNum = Sprites.spawnSprite(spawnPoint.sector, spawnPoint.x, spawnPoint.y, spawnPoint.z, 6, true);

		Sprite pSprite;
		// The new sprite must own an extra record in 1..2047, because Levels.extras is indexed by
		// it.
		if ((pSprite = Engine.sprite[spriteNum]).extra <= 0 || pSprite.extra >= 2048)
			Game.fail("pSprite.extra > 0 && pSprite.extra < kMaxXSprites");

		SpriteExtra spriteExtra = Levels.extras[pSprite.extra];

		player.sprite = pSprite;
		player.spriteExtra = spriteExtra;
		player.spriteIndex = spriteNum;
		// The entry at playerNum + 31 is the same one applyDamage finds from sprite type - 200,
		// because the type is set to playerNum + 231 below.
		player.lifeMode = LifeMode.modes[playerNum + 31];

		// Copies the mode-0 template into that entry before the start sequence reads
		// lifeMode.spriteId.
		Player.setLifeMode(player, 0);
		Sequences.play(player.lifeMode.spriteId, 3, pSprite.extra, -1);

		if (player == Config.localPlayer)
			Engine.show2dSprite[pSprite.index >> 3] |= 1 << (pSprite.index & 7);

		Mth.updateBounds(pSprite);

		player.crouch = 0;
		player.weaponToSwitch = 0;
		// Lifts the sprite by the distance from its origin to its bottom edge. With z 1000 and
		// bottom 1500, z becomes 500.
		pSprite.z -= (Mth.bottom - pSprite.z);

		// Team colours start at palette 11: team 0 gives 11 and team 1 gives 12.
		pSprite.pal = (byte) ((player.team & 3) + 11);
		player.heading = pSprite.ang = (short) (spawnPoint.angle & 2047);
		// emitSmoke reverses this with type - 231 to find the Player that owns a sprite.
		pSprite.type = (short) (playerNum + 231);
		pSprite.clipDist = player.lifeMode.pic;
		pSprite.flags = 15;
		spriteExtra.burnTime = 0;
		spriteExtra.burnSource = -1;
		// Health is kept in sixteenths, so a template health of 100 becomes 1600; usePack and
		// applyDamage shift by 4 to convert back.
		spriteExtra.health = player.lifeMode.health << 4;
		// Clears bit 15, which applyDamage sets on some deaths.
		player.sprite.cstat &= 0x7fff;
		player.horizon = 0;
		player.tiltRotation = 0;
		player.pitch = 0;
		player.horizonShift = 0;
		player.attackerSprite = -1;
		player.jumpTimer = 1200;
		player.gasTimer = 0;
		player.burnTimer = 0;
		player.shockTimer = 0;
		player.gibTimer = 0;
		player.idleTimer = 0;
		player.kickTimer = 0;
		player.deadTimer = 0;
		player.turnSpeed = 0;
		player.state = 0;
		player.targetSprite = -1;
		player.respawnWait = 0;
		player.chaseTimer = 0;
		player.hitCount = 0;
		Hud.reset(player);
		player.smoothZ = 0;
		player.pushVector.x = 16384;
		player.pushVector.y = 0;
		player.pushVector.z = 0;
		player.lastTarget = -1;
		player.velocityZ = player.smoothZ;

		for (int i = 0; i < 8; i++)
			player.keys[i] = Config.rules.skill >= 2;

		player.teamFlags = 0;

		for (int i = 0; i < 7; i++)
			player.immunity[i] = 0;

		// immunity was just zeroed, so an active damage boost must be applied again.
		if (player.damageBoosted)
			setDamageBoost(player, 1);

		for (int i = 0; i < 6; i++)
			player.packs[i].active = false;

		Config.useFlag = false;
		player.respawnTimer = 0;
		player.idleTime = 0;
		player.pendingWeapon = 0;
		Sprites.velX[pSprite.index] = 0;
		Sprites.velY[pSprite.index] = 0;
		Sprites.velZ[pSprite.index] = 0;

		player.input.turn = 0;
		player.input.jump = false;
		player.input.crouch = false;
		player.input.shoot = false;
		player.input.altShoot = false;
		player.input.lookUp = false;
		player.input.lookDown = false;
		player.input.quickTurn = false;
		player.input.use = false;
		player.input.prevItem = false;
		player.input.nextItem = false;
		player.input.useItem = false;
		player.input.prevWeapon = false;
		player.input.nextWeapon = false;
		player.input.holster = false;
		player.input.lookCenter = false;
		player.input.strafeLeft = false;
		player.input.strafeRight = false;
		player.input.exitLevel = false;
		player.input.forward = 0;
		player.input.strafe = 0;
		player.input.lookAmount = 0;
		player.flashTimer = 0;
		player.weaponFlash = 0;
		player.painTimer = 0;
		player.bloodTimer = 0;
		player.damageFeedback = 0;
		player.fuseTimer = 0;
		player.shieldFlash = 0;
		player.heatTimer = 0;
		player.weaponDelay = 0;
		player.weaponCooldown = 0;
		player.weaponIndex = -1;
		player.isBurning = false;
		WeaponInfo.reset();
		player.viewKick = 0;
		player.recoilDecay = 0;

		for (int i = 0; i < 50; i++)
			player.powerUpTimers[i] = 0;

		// Spawning in a wet sector starts the player in movement state 1 with medium 1.
		if (Sprites.isWet(pSprite.sectnum))
		{
			player.state = 1;
			player.spriteExtra.medium = 1;
		}
	}

	/**
	 * Accepts only 0 or 1 and copies that template from LifeMode.humanModes field by field into
	 * the player's own LifeMode object. It then recomputes scaledImmunity for the current
	 * difficulty.
	 */
	public static void setLifeMode(Player pPlayer, int nLifeMode)
	{
		if (nLifeMode < 0 || nLifeMode > 1)
			Game.fail("nLifeMode >= kModeHuman && nLifeMode <= kModeBeast");

		pPlayer.lifeModeIndex = nLifeMode;

		LifeMode pLifeMode = pPlayer.lifeMode;
		LifeMode pSource = LifeMode.humanModes[nLifeMode];
		pLifeMode.spriteId = pSource.spriteId;
		pLifeMode.health = pSource.health;
		pLifeMode.mass = pSource.mass;
		pLifeMode.pic = pSource.pic;
		pLifeMode.eyeHeight = pSource.eyeHeight;
		pLifeMode.hearDist = pSource.hearDist;
		pLifeMode.seeDist = pSource.seeDist;
		pLifeMode.periphery = pSource.periphery;
		pLifeMode.meleeDist = pSource.meleeDist;
		pLifeMode.fleeHealth = pSource.fleeHealth;
		pLifeMode.hinderDamage = pSource.hinderDamage;
		pLifeMode.targetChance = pSource.targetChance;
		pLifeMode.targetKinChance = pSource.targetKinChance;
		pLifeMode.alertChance = pSource.alertChance;
		pLifeMode.lockOut = pSource.lockOut;
		pLifeMode.frontSpeed = pSource.frontSpeed;
		pLifeMode.sideSpeed = pSource.sideSpeed;
		pLifeMode.backSpeed = pSource.backSpeed;
		pLifeMode.turnRate = pSource.turnRate;
		pLifeMode.gibTypes = pSource.gibTypes;
		pLifeMode.immunity = pSource.immunity;

		// immunity scaled by the difficulty factor (8-bit fixed point)
		for (int i = 0; i < 7; i++)
			pPlayer.lifeMode.scaledImmunity[i] = (int) ((long) pPlayer.lifeMode.immunity[i] * Sprites.shiftTable[Config.rules.difficulty] >> 8);
	}

	/**
	 * Walks status list 4 for type-431 sprites whose owner resolves to this player's sprite,
	 * skipping pIgnore. Used to allow one such sprite per player when skill is above 1.
	 */
	private static boolean hasOwnedSprite(Player player, Sprite pIgnore)
	{
		for (short nSprite = Engine.headSpriteStat[4]; nSprite >= 0; nSprite = Engine.nextSpriteStat[nSprite])
		{
			if (pIgnore != null && pIgnore.index == nSprite)
				continue;

			Sprite pSprite;
			if ((pSprite = Engine.sprite[nSprite]).type == 431)
			{
				if (Sprites.ownerOf(pSprite.owner) == player.spriteIndex)
					return true;
			}
		}

		return false;
	}

	/**
	 * Scratch state for the use action, shared by every player and cleared at the start of each
	 * use press; useTargetExtra indexes the wall, door or sprite extra table depending on what was
	 * hit.
	 */
	private static int useTarget = 0;
	private static int useTargetExtra = 0;

	/**
	 * Applies one call's worth of player input. Free-camera mode moves only the HUD camera. A dead
	 * player handles only the reload, restart and respawn prompts. A live player gets
	 * acceleration, turning, jumping, the use action, inventory keys, look and floor tilt,
	 * followed by a scan for pickups in reach. Input flags that act once are cleared here after
	 * handling.
	 */
	private static void updatePhysics(Player pPlayer)
	{
		SectorState pFrame = Game.stateTable[pPlayer.lifeModeIndex][pPlayer.state];
		int nPlayer = pPlayer.spriteIndex;
		Sprite pSprite = pPlayer.sprite;
		SpriteExtra spriteExtra = pPlayer.spriteExtra;

		pPlayer.onGround = pPlayer.input.grounded;

		// In view mode 4 with fast mode on, input steers the HUD camera and the player is left
		// untouched. With tick 4 and turn 32 the camera turns by 4 * 32 >> 4 = 8 units, masked
		// into 0..2047.
		if (Hud.viewMode == 4 && Config.fastMode)
		{
			if (pPlayer.input.forward != 0)
			{
				Hud.camX += (int) (Trig.sin(Hud.camAngle) * (long) pPlayer.input.forward >> 24);
				Hud.camY += (int) (Trig.cos(Hud.camAngle) * (long) pPlayer.input.forward >> 24);
			}

			if (pPlayer.input.strafe != 0)
			{
				Hud.camX += (int) (Trig.cos(Hud.camAngle) * (long) pPlayer.input.strafe >> 24);
				Hud.camY -= (int) (Trig.sin(Hud.camAngle) * (long) pPlayer.input.strafe >> 24);
			}

			if (pPlayer.input.turn != 0)
				Hud.camAngle = (Hud.camAngle + ((Game.tick * (int) pPlayer.input.turn) >> 4)) & 2047;
			return;
		}

		// clipMove works with quarter floor and ceiling distances and reports the result through
		// Engine.clipX/Y/Z and clipSector, which are copied back to the sprite.
		if (!Game.paused && !Features.isExtended())
		{
			short nSector = pSprite.sectnum;
			Mth.updateBounds(pSprite);

			int floorDist = (Mth.bottom - pSprite.z) / 4;

			int ceilDist = (pSprite.z - Mth.top) / 4;

			int nRadius = pSprite.clipDist << 2;
			int hitType = Physics.world.clipMove(pSprite.x, pSprite.y, pSprite.z, nSector, nRadius, ceilDist, floorDist, 65537);

			pSprite.x = Engine.clipX;
			pSprite.y = Engine.clipY;
			pSprite.z = Engine.clipZ;

			int nSector2 = Engine.clipSector;

			if (hitType == -1)
				Sprites.impact(pPlayer.spriteIndex, pSprite, 0, 8000);

			if (nSector2 != pSprite.sectnum)
			{
				// A move that leaves every sector keeps the old sector and counts as an impact.
				if (nSector2 == -1)
				{
					nSector2 = pSprite.sectnum;
					Sprites.impact(pSprite.index, pSprite, 0, 8000);
				}

				if (nSector2 < 0 || nSector2 >= Game.maxSectors)
					Game.fail("nSector >= 0 && nSector < kMaxSectors");

				Levels.moveSector(nPlayer, nSector2);
			}
		}

		// Any movement, look or fire input restarts the idle count. Otherwise it grows by
		// Game.tick, but only while it is not negative.
		if ((pPlayer.input.forward != 0) || (pPlayer.input.turn != 0) || (pPlayer.input.strafe != 0) || pPlayer.input.jump || pPlayer.input.crouch
				|| pPlayer.input.lookUp || pPlayer.input.lookDown || pPlayer.input.altShoot || pPlayer.input.shoot)
			pPlayer.idleTimer = 0;
		else if ((pPlayer.idleTimer >= 0))
			pPlayer.idleTimer += Game.tick;

		WeaponLogic.update(pPlayer);

		// Dead player: no movement applies below this block, and every path through it returns.
		if (spriteExtra.health == 0)
		{
			int plIndex = pPlayer.playerId;
			int nRestart = 0;
			// With saves present in state 2, the prompt is posted on the first dead call (idleTime
			// 0) and posted again whenever the previous message times out.
			if ((Config.state == 2) && (SaveManager.saves != null) && (!SaveManager.saves.isEmpty()))
			{
				if (pPlayer.idleTime == 0)
				{
					Message pMsg = Hud.message("Press \"USE\" to load last saved game or press \"ENTER\" to restart level", plIndex);
					pMsg.y = 240 * 32768 + Game.offsetY;
				}
				else if (Hud.messageTimers[plIndex] == 0)
				{
					Message pMsg = Hud.message("Press \"USE\" to load last saved game or press \"ENTER\" to restart level", plIndex);
					pMsg.y = 240 * 32768 + Game.offsetY;
				}

				if (pPlayer.input.use)
				{
					// The load is posted to the application thread through Gdx.app.postRunnable,
					// and use is consumed so it cannot also trigger a respawn.
					Config.state = 9;
					Gdx.app.postRunnable(new LoadGameTask());

					pPlayer.input.use = false;
					return;
				}

				InputState pInput = Engine.getInput();
				// ENTER counts as a restart request and takes the same path as use below.
				if (pInput.keys[Keys.ENTER])
					nRestart = 1;
			}

			boolean bSeqExists = isPlayingSequence(pPlayer, 17);

			// Turns the corpse to face its killer unless the killer is unknown (-1) or the player
			// itself.
			if ((pPlayer.attackerSprite != -1) && (pPlayer.attackerSprite != pPlayer.spriteIndex))
				pPlayer.heading = pSprite.ang = Physics.world.getAngle(Engine.sprite[pPlayer.attackerSprite].x - pSprite.x,
						Engine.sprite[pPlayer.attackerSprite].y - pSprite.y);

			pPlayer.idleTime += Game.tick;

			if (!bSeqExists)
				pPlayer.horizon = (int) (120L * (32768 - (Trig.sin(Mth.min(pPlayer.idleTime << 3, 1024)) >> 15)) >> 16);

			pPlayer.weaponToSwitch = 0;
			pPlayer.crouch = 0;

			// Keeps the weapon that was held at death as the pending request for after respawn.
			if (pPlayer.currentWeapon != 0)
				pPlayer.input.newWeapon = pPlayer.currentWeapon;

			if ((pPlayer.input.use) || (nRestart != 0))
			{
				// While that sequence check holds and more than 360 has passed, use plays another
				// sequence and returns instead of respawning.
				if ((bSeqExists) && (pPlayer.idleTime > 360))
				{
					Sequences.play(pPlayer.lifeMode.spriteId + Voices.pick(9), 3, pPlayer.sprite.extra, 1);

					pPlayer.input.use = false;
					return;
				}

				// Respawn needs Config.state other than 1 and no sequence frame playing. The old
				// sprite is retyped to 426 and moved to status 4 so it stays in the world, then
				// resetState strips the loadout and spawnPlayer creates a new sprite.
				if ((Config.state != 1) && (Sequences.indexOf(3, pPlayer.sprite.extra) < 0))
				{
					if (pPlayer.sprite != null)
						pPlayer.sprite.type = 426;

					Sprites.setState(pPlayer.spriteIndex, 4);

					Sequences.play(pPlayer.lifeMode.spriteId + Voices.pick(10), 3, pPlayer.sprite.extra, -1);

					resetState(pPlayer);
					// Skill 0 with cheatLevel 1 requests a level exit instead of a respawn.
					if ((Config.rules.skill == 0) && (Game.cheatLevel == 1))
					{
						pPlayer.input.exitLevel = true;
						pPlayer.input.use = false;
						pPlayer.damageFeedback = 0;
						return;
					}
					else
						spawnPlayer(pPlayer.playerId);
				}

				pPlayer.input.use = false;
			}

			return;
		}

		// In state 1 forward and strafe push velocity along the facing with accelA and accelB and
		// no height-based drag.
		if (pPlayer.state == 1)
		{
			if (pPlayer.input.forward != 0)
			{
				Sprites.velX[nPlayer] += (int) (Trig.sin(pSprite.ang) * (long) (pPlayer.input.forward * pFrame.accelA) >> 30);
				Sprites.velY[nPlayer] += (int) (Trig.cos(pSprite.ang) * (long) (pPlayer.input.forward * pFrame.accelA) >> 30);
			}

			if (pPlayer.input.strafe != 0)
			{
				Sprites.velX[nPlayer] += (int) (Trig.cos(pSprite.ang) * (long) (pPlayer.input.strafe * pFrame.accelB) >> 30);
				Sprites.velY[nPlayer] -= (int) (Trig.sin(pSprite.ang) * (long) (pPlayer.input.strafe * pFrame.accelB) >> 30);
			}
		}
		else if (spriteExtra.height < 256)
		{
			int nDrag = 65536;
			if (spriteExtra.height != 0)
				nDrag = 65536 - ((spriteExtra.height << 16) / 256);

			if (pPlayer.input.forward != 0)
			{
				long nSpeed;
				if (pPlayer.input.forward > 0)
					nSpeed = pPlayer.input.forward * pFrame.accelA;
				else
					nSpeed = pPlayer.input.forward * pFrame.accelC;

				if (spriteExtra.height != 0)
					nSpeed = (int) (nDrag * nSpeed >> 16);

				Sprites.velX[nPlayer] += (int) (Trig.sin(pSprite.ang) * nSpeed >> 30);
				Sprites.velY[nPlayer] += (int) (Trig.cos(pSprite.ang) * nSpeed >> 30);
			}

			if (pPlayer.input.strafe != 0)
			{
				long nSpeed = pPlayer.input.strafe * pFrame.accelB;

				if (spriteExtra.height != 0)
					nSpeed = (int) (nDrag * nSpeed >> 16);

				Sprites.velX[nPlayer] += (int) (Trig.cos(pSprite.ang) * nSpeed >> 30);
				Sprites.velY[nPlayer] -= (int) (Trig.sin(pSprite.ang) * nSpeed >> 30);
			}
		}

		// Extended mode turns the integer sprite angle directly. Otherwise the float heading
		// accumulates fractional turns through Angles.wrap and is copied into the sprite angle
		// each call.
		if (Features.isExtended())
		{
			if (pPlayer.input.turn != 0)
				pPlayer.heading = pSprite.ang = (short) ((pSprite.ang + ((Game.tick * (int) pPlayer.input.turn) >> 4)) & 2047);
		}
		else
		{
			if (pPlayer.input.turn != 0)
				pPlayer.heading = Angles.wrap(pPlayer.heading + (Game.tick * pPlayer.input.turn / 16));

			pSprite.ang = (short) pPlayer.heading;
		}

		if (pPlayer.input.quickTurn)
		{
			// A quick turn starts at -1024, half of the 2048-unit circle, and is only started when
			// no turn is already running.
			if (pPlayer.turnSpeed == 0)
				pPlayer.turnSpeed = -1024;

			pPlayer.input.quickTurn = false;
		}

		// Each call moves 128 units (64 in state 1) of the remaining half turn into heading until
		// turnSpeed reaches 0: 8 calls on foot, 16 in state 1.
		if (pPlayer.turnSpeed < 0)
		{
			int nTurn;
			if (pPlayer.state == 1)
				nTurn = 64;
			else
				nTurn = 128;

			pPlayer.turnSpeed = Mth.min(pPlayer.turnSpeed + nTurn, 0);
			pPlayer.heading = Angles.wrap(pPlayer.heading + nTurn);
		}

		// viewKick loses a quarter per call. Once the quarter rounds to 0 it steps by one toward
		// zero so it can reach 0; a viewKick of 3 becomes 2, then 1, then 0.
		pPlayer.viewKick -= (pPlayer.viewKick >> 2);
		if ((pPlayer.viewKick != 0) && ((pPlayer.viewKick >> 2) == 0))
			pPlayer.viewKick -= Angles.sign(pPlayer.viewKick);

		if (pPlayer.input.tiltLeft)
			pPlayer.viewKick -= 152;

		if (pPlayer.input.tiltRight)
			pPlayer.viewKick += 152;

		// fireStarted latches a jump until the button is released, so holding jump in state 0
		// jumps once.
		if (!pPlayer.input.jump)
			pPlayer.fireStarted = false;

		// Holding crouch cancels the toggle, the toggle input flips it, and while it is on crouch
		// is forced on every call.
		if (pPlayer.input.crouch)
			pPlayer.crouch = 0;

		if (pPlayer.input.crouchToggle)
			pPlayer.crouch ^= 1;

		if (pPlayer.crouch == 1)
			pPlayer.input.crouch = true;

		// Restores the weapon remembered when it was holstered.
		if (pPlayer.input.lastWeapon)
			pPlayer.input.newWeapon = pPlayer.weaponToSwitch;

		switch (pPlayer.state)
		{
		case 0:
			// Jumping needs height 0 (standing on the floor). With pack 4 active the upward speed
			// is about twice the normal -764586.
			if (!pPlayer.fireStarted && pPlayer.input.jump && spriteExtra.height == 0)
			{
				Sounds.play(pPlayer.sprite, 700, 0, 0);
				if (isPackActive(pPlayer, 4))
					Sprites.velZ[nPlayer] = -1529173L;
				else
					Sprites.velZ[nPlayer] = -764586L;

				pPlayer.fireStarted = true;
			}

			if (pPlayer.input.crouch)
				pPlayer.state = 2;
			break;

		case 1:
			// State 1 nudges vertical speed by 23301 per call for jump and crouch; state 3 instead
			// sets a fixed speed or stops.
			if (pPlayer.input.jump)
				Sprites.velZ[nPlayer] -= 23301;
			if (pPlayer.input.crouch)
				Sprites.velZ[nPlayer] += 23301;
			break;

		case 2:
			if (!pPlayer.input.crouch)
				pPlayer.state = 0;
			break;

		case 3:
			if (pPlayer.input.jump)
				Sprites.velZ[nPlayer] = -400000;
			else if (pPlayer.input.crouch)
				Sprites.velZ[nPlayer] = 400000;
			else
				Sprites.velZ[nPlayer] = 0;
			break;

		default:
			break;
		}

		// Traces from the eye along the facing, with horizonShift as the vertical slope, and acts
		// only on a hit within 64 units (the distance >> 4). Action 0 uses a wall trigger, 3 a
		// sprite trigger and 6 a sector trigger.
		if (pPlayer.input.use)
		{
			useTarget = 0;
			useTargetExtra = 0;
			int nAction = -1;
			boolean bBlocked = false;
			// Facing direction reduced to 16-bit components; it also serves as the push direction
			// for shoved sprites below.
			int nDirX = Trig.sin(pSprite.ang) >> 16;
			int nDirY = Trig.cos(pSprite.ang) >> 16;
			int nDirZ = (int) pPlayer.horizonShift;

			int hitType = Mth.traceSector(pSprite, pPlayer.bobOffsetZ, nDirX, nDirY, nDirZ, Engine.hitInfo, 268435520, 128);
			int nDist = (int) (Geometry.distance(pSprite.x - Engine.hitInfo.x, pSprite.y - Engine.hitInfo.y) >> 4);
			if (nDist < 64)
			{
				switch (hitType)
				{
				// A wall with a push trigger wins. Otherwise a two-sided wall hands over to the
				// sector behind it if that sector triggers on wall push.
				case 0:
				case 4:
					useTarget = Engine.hitInfo.wall;

					if (((useTargetExtra = Engine.wall[useTarget].extra) > 0) && (Levels.walls[useTargetExtra].triggerOnPush))
					{
						nAction = 0;
					}
					else if (Engine.wall[useTarget].nextSector >= 0)
					{
						useTarget = Engine.wall[useTarget].nextSector;

						if (((useTargetExtra = Engine.sector[useTarget].extra) > 0) && (Levels.doors[useTargetExtra].triggerOnWallPush))
						{
							nAction = 6;
						}
					}
					break;

				case 1:
				case 2:
					useTarget = Engine.hitInfo.sector;

					if (((useTargetExtra = Engine.sector[useTarget].extra) > 0) && (Levels.doors[useTargetExtra].triggerOnPush))
					{
						nAction = 6;
					}
					break;

				case 3:
					useTarget = Engine.hitInfo.sprite;

					// Using a type-431 sprite claims it for this player and clears its triggered
					// flag. On skill above 1 the claim is refused while the player already owns
					// another one, which also blocks the fallback below.
					if (((useTargetExtra = Engine.sprite[useTarget].extra) > 0) && (Engine.sprite[useTarget].statnum == 4)
							&& (Engine.sprite[useTarget].type == 431))
					{
						if ((Config.rules.skill > 1) && (hasOwnedSprite(pPlayer, Engine.sprite[useTarget])))
						{
							bBlocked = true;
							break;
						}

						SpriteExtra pExtra = Levels.extras[useTargetExtra];
						pExtra.ownerPlayer = pPlayer.playerId;
						pExtra.triggered = false;
					}

					if ((useTargetExtra > 0) && (Levels.extras[useTargetExtra].triggerOnPush))
					{
						nAction = 3;
					}
					else if (Engine.sprite[useTarget].statnum == 6)
					{
						SpriteExtra xSprite = Levels.extras[useTargetExtra];

						int nMass;
						if ((nMass = LifeMode.modes[Engine.sprite[useTarget].type - 200].mass) > 0)
						{
							int nImpulse = 214748160 / nMass;
							Sprites.velX[useTarget] += (int) ((long) nImpulse * nDirX >> 16);
							Sprites.velY[useTarget] += (int) ((long) nImpulse * nDirY >> 16);
							Sprites.velZ[useTarget] += (int) ((long) nImpulse * nDirZ >> 16);
						}

						if ((Levels.extras[useTargetExtra].triggerOnPush) && (Levels.extras[useTargetExtra].state == 0)
								&& (!Levels.extras[useTargetExtra].triggered))
							Actions.useSector(useTarget, xSprite, 30);
					}
					break;

				default:
					break;
				}
			}

			// nothing usable was hit, try the sector the player stands in
			if ((nAction == -1) && (!bBlocked))
			{
				useTarget = pSprite.sectnum;

				if (((useTargetExtra = Engine.sector[useTarget].extra) > 0) && Levels.doors[useTargetExtra].triggerOnPush)
					nAction = 6;
			}

			switch (nAction)
			{
			// For each action the key check decides whether the trigger runs: a missing key blocks
			// it with a message. The locked flag only adds a message or lock sound for the local
			// player.
			case 0:
			{
				DoorExtra pWall = Levels.walls[useTargetExtra];

				int nKey = pWall.key;
				if (pWall.locked != 0 && pPlayer == Config.localPlayer)
				{
					Hud.message("It's locked", pPlayer.playerId);
					Sounds.play(3062, -1, 2, false);
				}

				if ((nKey != 0) && (!pPlayer.keys[nKey]))
				{
					if (pPlayer == Config.localPlayer)
					{
						Hud.message("That requires a key.", pPlayer.playerId);
						Sounds.play(3063, -1, 2, false);
					}
				}
				else
					Actions.useDoor(useTarget, pWall, 50);
				break;
			}

			case 3:
			{
				SpriteExtra XSprite = Levels.extras[useTargetExtra];
				short nKey = XSprite.key;

				if (XSprite.locked != 0 && pPlayer == Config.localPlayer && XSprite.lockMessage != 0)
				{
					Actions.playKey(XSprite.lockMessage);
				}

				if ((nKey != 0) && (!pPlayer.keys[nKey]))
				{
					if (pPlayer == Config.localPlayer)
					{
						Hud.message("That requires a key.", pPlayer.playerId);
						Sounds.play(3063, -1, 2, false);
					}
				}
				else
					Actions.useSector(useTarget, XSprite, 30);
				break;
			}

			case 6:
			{
				WallExtra DoorObj = Levels.doors[useTargetExtra];

				short nKey = DoorObj.key;
				if (DoorObj.locked != 0 && pPlayer == Config.localPlayer)
				{
					Hud.message("It's locked", pPlayer.playerId);
					Sounds.play(3062, -1, 2, false);
				}

				if ((nKey != 0) && (!pPlayer.keys[nKey]))
				{
					if (pPlayer == Config.localPlayer)
					{
						Hud.message("That requires a key.", pPlayer.playerId);
						Sounds.play(3063, -1, 2, false);
					}
				}
				else
					Actions.useWall(useTarget, DoorObj, 30);
				break;
			}

			default:
				break;
			}

			// While use is handled, heatTimer drains by tick * (7 - difficulty), or 6 - difficulty
			// in extended mode. When it reaches 0 on a burning player, a type-212 projectile is
			// spawned and isBurning is cleared.
			if (pPlayer.heatTimer > 0)
			{
				if (Features.isExtended())
					pPlayer.heatTimer = Mth.max(pPlayer.heatTimer - (Game.tick * (6 - Config.rules.difficulty)), 0);
				else
					pPlayer.heatTimer = Mth.max(pPlayer.heatTimer - (Game.tick * (7 - Config.rules.difficulty)), 0);
			}

			if ((pPlayer.isBurning) && (pPlayer.heatTimer == 0))
			{
				Sprite pFire;
				(pFire = Sprites.spawnProjectile(pSprite, 212, pSprite.clipDist << 1)).ang = (short) ((pSprite.ang + 1024) & 2047);
				Sprites.velX[pFire.index] = Sprites.velX[nPlayer] + (int) ((Trig.sin(pSprite.ang) >> 16) * 1398101L >> 14);
				Sprites.velY[pFire.index] = Sprites.velY[nPlayer] + (int) ((Trig.cos(pSprite.ang) >> 16) * 1398101L >> 14);
				Sprites.velZ[pFire.index] = Sprites.velZ[nPlayer];
				pPlayer.isBurning = false;
			}

			pPlayer.input.use = false;
		}

		// Adds the analog look amount and clamps pitch to -60..60.
		pPlayer.pitch = Angles.clamp(pPlayer.pitch + pPlayer.input.lookAmount, -60, 60);

		if (pPlayer.input.prevItem)
		{
			// The selection moves only while packCooldown is still running from an earlier press;
			// a first press just sets the cooldown to 600.
			if (pPlayer.packCooldown > 0)
			{
				boolean found = false;
				if (wrapPackSelection)
				{
					// Searches backward and wraps from slot 0 to slot 5, taking the first slot
					// with a nonzero amount. From slot 0 it checks 5, 4, 3 and so on.
					int nPack = pPlayer.selectedPack - 1;
					int cycle = 6;
					while ((!found) && (cycle-- >= 0))
					{
						if (nPack < 0)
							nPack = 5;

						if (pPlayer.packs[nPack].amount != 0)
						{
							pPlayer.selectedPack = nPack;
							found = true;
						}
						nPack--;
					}
				}
				else
				{
					for (int nPack = Mth.max(pPlayer.selectedPack - 1, 0); nPack >= 0; nPack--)
					{
						if (pPlayer.packs[nPack].amount != 0)
						{
							pPlayer.selectedPack = nPack;
							break;
						}
					}
				}
			}

			pPlayer.packCooldown = 600;
			pPlayer.input.prevItem = false;
		}

		if (pPlayer.input.nextItem)
		{
			if (pPlayer.packCooldown > 0)
			{
				boolean found = false;
				if (wrapPackSelection)
				{
					// Searches forward for up to six slots and wraps from 5 to 0. A selectedPack
					// of -1 starts the search at slot 0.
					int nPack = pPlayer.selectedPack + 1;
					int cycle = 0;
					while ((!found) && (cycle++ < 6))
					{
						if (nPack == 6)
							nPack = 0;

						if (pPlayer.packs[nPack].amount != 0)
						{
							pPlayer.selectedPack = nPack;
							found = true;
						}
						nPack++;
					}
				}
				else
				{
					for (int nPack = Mth.min(pPlayer.selectedPack + 1, 6); nPack < 6; nPack++)
					{
						if (pPlayer.packs[nPack].amount != 0)
						{
							pPlayer.selectedPack = nPack;
							break;
						}
					}
				}
			}

			pPlayer.packCooldown = 600;
			pPlayer.input.nextItem = false;
		}

		if (pPlayer.input.useItem)
		{
			// Uses the selected pack only if one is selected and it still has an amount; the
			// numbered pack inputs below use fixed slots.
			if ((pPlayer.selectedPack != -1) && (pPlayer.packs[pPlayer.selectedPack].amount > 0))
				usePack(pPlayer, pPlayer.selectedPack);

			pPlayer.input.useItem = false;
		}

		if (pPlayer.input.packThree)
		{
			if ((pPlayer.packs[3].amount) > 0)
				usePack(pPlayer, 3);

			pPlayer.input.packThree = false;
		}

		if (pPlayer.input.packTwo)
		{
			if ((pPlayer.packs[2].amount) > 0)
				usePack(pPlayer, 2);

			pPlayer.input.packTwo = false;
		}

		if (pPlayer.input.packFour)
		{
			if ((pPlayer.packs[4].amount) > 0)
				usePack(pPlayer, 4);

			pPlayer.input.packFour = false;
		}

		if (pPlayer.input.packZero)
		{
			if ((pPlayer.packs[0].amount) > 0)
				usePack(pPlayer, 0);

			pPlayer.input.packZero = false;
		}

		if (pPlayer.input.holster)
		{
			pPlayer.input.holster = false;
			// Remembers the held weapon in weaponToSwitch so the lastWeapon input can bring it
			// back.
			if (pPlayer.currentWeapon != 0)
			{
				pPlayer.weaponToSwitch = pPlayer.currentWeapon;
				WeaponLogic.holster(pPlayer);

				Hud.message("Holstering weapon", pPlayer.playerId);
			}
		}

		// Look-center eases pitch toward 0 by Game.tick per call and clears itself once pitch is
		// 0; holding look up or down overrides it.
		if ((pPlayer.input.lookCenter) && (!pPlayer.input.lookUp) && (!pPlayer.input.lookDown))
		{
			if (pPlayer.pitch < 0)
				pPlayer.pitch = Mth.min(pPlayer.pitch + Game.tick, 0);

			if (pPlayer.pitch > 0)
				pPlayer.pitch = Mth.max(pPlayer.pitch - Game.tick, 0);

			if (pPlayer.pitch == 0)
				pPlayer.input.lookCenter = false;
		}
		else
		{
			if (pPlayer.input.lookUp)
				pPlayer.pitch = Mth.min(pPlayer.pitch + Game.tick, 60);
			if (pPlayer.input.lookDown)
				pPlayer.pitch = Mth.max(pPlayer.pitch - Game.tick, -60);
		}

		// Looking up scales to 120 and looking down to 180. pitch * 8 maps the ±60 range to ±480
		// angle units before the sine.
		if (Features.isExtended())
		{
			if (pPlayer.pitch > 0)
				pPlayer.horizon = (int) (120L * Trig.sin((int) (pPlayer.pitch * 8.0F)) >> 30);
			else if (pPlayer.pitch < 0)
				pPlayer.horizon = (int) (180L * Trig.sin((int) (pPlayer.pitch * 8.0F)) >> 30);
			else
				pPlayer.horizon = 0;
		}
		else
		{
			if (pPlayer.pitch > 0)
				pPlayer.horizon = (float) (Angles.sin(pPlayer.pitch * 8.0F) * 120.0 / 16384.0);
			else if (pPlayer.pitch < 0)
				pPlayer.horizon = (float) (Angles.sin(pPlayer.pitch * 8.0F) * 180.0 / 16384.0);
			else
				pPlayer.horizon = 0;
		}

		// Floor tilt follows slopes only near the floor (height below 16), on a floor hit masked
		// to 16384 or 0, and on a floor whose floorStat bit 2 is set.
		int nFloorHit = Sprites.spriteHits[pSprite.extra].floorHit & 57344;

		if ((spriteExtra.height < 16)
				&& ((nFloorHit == 16384) || (nFloorHit == 0)) && (Engine.sector[pSprite.sectnum].floorStat & 2) != 0)
		{
			int nPlayerZ = Physics.world.floorZ(pSprite.sectnum, pSprite.x, pSprite.y);
			int nAheadX = (int) (64L * Trig.sin(pSprite.ang) >> 30) + pSprite.x;
			int nAheadY = (int) (64L * Trig.cos(pSprite.ang) >> 30) + pSprite.y;
			short nSector;
			if ((nSector = Physics.world.updateSector(nAheadX, nAheadY, pSprite.sectnum)) == pSprite.sectnum)
			{
				// Samples the floor 64 units ahead in the same sector and moves tiltRotation a
				// quarter of the way toward one eighth of the height difference. A difference of
				// 320 from tilt 0 gives 40 << 14 >> 16 = 10.
				int nSlopeZ = ((nPlayerZ - Physics.world.floorZ(nSector, nAheadX, nAheadY) >> 3) - pPlayer.tiltRotation) << 14;
				pPlayer.tiltRotation += nSlopeZ >> 16;
			}
		}
		else
		{
			// Elsewhere the tilt decays by a quarter per call and snaps to 0 once it is small.
			int nSlopeZ = pPlayer.tiltRotation;
			int nAccel = -nSlopeZ << 14 >> 16;
			int nTilt = nSlopeZ + nAccel;

			pPlayer.tiltRotation = nTilt;

			if (nTilt < 0)
				nTilt = -(nSlopeZ + (-nSlopeZ << 14 >> 16));

			if (nTilt < 4)
				pPlayer.tiltRotation = 0;
		}

		// horizonShift is the vertical slope used by the use trace and by spawnProjectile.
		pPlayer.horizonShift = -128.0F * pPlayer.horizon;
		String sPickup = "Picked up ";
		short nNext;
		// The next index is read before each item is handled because a pickup can move the item to
		// another status list.
		for (short nSprite = Engine.headSpriteStat[3]; nSprite >= 0; nSprite = nNext)
		{
			nNext = Engine.nextSpriteStat[nSprite];

			if ((Engine.sprite[nSprite].flags & 32) != 0)
				continue;

			int dx, dy;
			// Cheap box test first: within 48 on x and y (after >> 4), within 32 on z outside the
			// player's top-to-bottom span, then a true 2D distance.
			if ((dx = (int) (Angles.abs(pSprite.x - Engine.sprite[nSprite].x) >> 4)) > 48)
				continue;
			if ((dy = (int) (Angles.abs(pSprite.y - Engine.sprite[nSprite].y) >> 4)) > 48)
				continue;

			Mth.updateBounds(pSprite);

			int dz = 0;
			if (Engine.sprite[nSprite].z < Mth.top)
				dz = Mth.top - Engine.sprite[nSprite].z >> 8;
			else if (Engine.sprite[nSprite].z > Mth.bottom)
				dz = Engine.sprite[nSprite].z - Mth.bottom >> 8;

			if (dz >= 32)
				continue;
			if (Geometry.distance(dx, dy) > 48)
				continue;

			// updateBounds now holds the item's bounds, so the sight tests below aim at the item's
			// centre, top and bottom; any one visible point is enough.
			Mth.updateBounds(Engine.sprite[nSprite]);

			if ((Physics.world.canSee(pSprite.x, pSprite.y, pSprite.z, pSprite.sectnum, Engine.sprite[nSprite].x, Engine.sprite[nSprite].y,
					Engine.sprite[nSprite].z, Engine.sprite[nSprite].sectnum) == 0)
					&& (Physics.world.canSee(pSprite.x, pSprite.y, pSprite.z, pSprite.sectnum, Engine.sprite[nSprite].x, Engine.sprite[nSprite].y,
							Mth.top, Engine.sprite[nSprite].sectnum) == 0)
					&& (Physics.world.canSee(pSprite.x, pSprite.y, pSprite.z, pSprite.sectnum, Engine.sprite[nSprite].x, Engine.sprite[nSprite].y,
							Mth.bottom, Engine.sprite[nSprite].sectnum) == 0))
				continue;

			boolean bPickedUp = false;
			short nType;
			// Item types 100..149. nOffs indexes the power-up, pack and name tables, and bPickedUp
			// decides whether the item is consumed.
			if (((nType = Engine.sprite[nSprite].type) >= 100) && (nType <= 149))
			{
				int nSnd = 775;
				int nOffs = (nType - 100);
				// set when the pickup is finished without the generic pickup sound
				boolean bDone = false;

				switch (nType)
				{
				case 100:
				case 101:
				case 102:
				case 103:
				case 104:
				case 105:
				case 106:
				{
					// Types 100..106 give keys 1..7, so type 103 gives key 4; an owned key leaves
					// the item on the ground.
					int nKey = (nType - 100) + 1;
					if (pPlayer.keys[nKey])
						bDone = true;
					else
					{
						pPlayer.keys[nKey] = true;
						nSnd = 781;
					}
					break;
				}
				case 107:
				case 115:
				case 118:
				case 125:
					if (!givePack(pPlayer, Sprites.packs[nOffs].packIndex))
						bDone = true;
					break;

				case 108:
				case 109:
				case 110:
				case 111:
					// Health and armor report success through bPickedUp and set bDone so no
					// generic sound plays.
					bPickedUp = Sprites.heal(spriteExtra, Sprites.powerUps[nOffs].amount, Sprites.powerUps[nOffs].maxAmount);
					bDone = true;
					break;

				case 121:
					// Item 121 is never taken in skill mode 0.
					if ((Config.rules.skill == 0) || !givePack(pPlayer, Sprites.packs[nOffs].packIndex))
						bDone = true;
					break;

				case 140:
				case 141:
				case 142:
				case 143:
				case 144:
				{
					boolean bArmor = false;
					ArmorInfo armorInfo = Sprites.armors[nType - 140];
					// Each armor kind below its cap rises by the item's amount, clamped to the
					// cap. 50 + 100 with a cap of 200 gives 150. The item is taken if any kind
					// rose.
					if (pPlayer.armorPoints[0] < armorInfo.maxArmor[0])
					{
						pPlayer.armorPoints[0] = Mth.min(pPlayer.armorPoints[0] + armorInfo.armor[0], armorInfo.maxArmor[0]);
						bArmor = true;
					}

					if (pPlayer.armorPoints[1] < armorInfo.maxArmor[1])
					{
						pPlayer.armorPoints[1] = Mth.min(pPlayer.armorPoints[1] + armorInfo.armor[1], armorInfo.maxArmor[1]);
						bArmor = true;
					}

					if (pPlayer.armorPoints[2] < armorInfo.maxArmor[2])
					{
						pPlayer.armorPoints[2] = Mth.min(pPlayer.armorPoints[2] + armorInfo.armor[2], armorInfo.maxArmor[2]);
						bArmor = true;
					}

					if (bArmor)
						Sounds.play(pSprite.x, pSprite.y, pSprite.z, 779, pSprite.sectnum);

					bPickedUp = bArmor;
					bDone = true;
					break;
				}

				case 145:
				case 146:
				{
					// Items 145..148 are only taken in skill mode 3, and 147 and 148 set team flag
					// bits 1 and 2, which applyDamage drops on death.
					if (Config.rules.skill != 3)
					{
						bDone = true;
						break;
					}

					if (Engine.sprite[nSprite].extra > 0)
					{
						if (nType == 145)
							nSnd = 8001;
						else
							nSnd = 8000;
					}
					break;
				}

				case 147:
					if (Config.rules.skill != 3)
						bDone = true;
					else
						pPlayer.teamFlags |= 1;
					break;

				case 148:
					if (Config.rules.skill != 3)
						bDone = true;
					else
						pPlayer.teamFlags |= 2;
					break;

				default:
					// Other item types are power-ups; givePowerUp refuses an exclusive one that is
					// already active.
					if (!givePowerUp(pPlayer, nOffs))
						bDone = true;
					break;
				}

				if (!bDone)
				{
					if (nType != 117)
						Sounds.play(pSprite.x, pSprite.y, pSprite.z, nSnd, pSprite.sectnum);

					bPickedUp = true;
				}

				if (bPickedUp)
					sPickup = "Picked up " + Levels.names[nType - 100];
			}
			else if ((nType >= 60) && (nType < 81))
			{
				PickupInfo pPickup;
				int ammoNum;
				// An ammoType of 255 is taken without adding ammo. A full ammo type leaves the
				// item. Otherwise ammo is clamped to the limit, so 90 + 20 with a limit of 100
				// gives 100.
				if ((ammoNum = (pPickup = Sprites.pickups[nType - 60]).ammoType) == 255)
				{
					bPickedUp = true;
				}
				else if (pPlayer.ammo[ammoNum] >= Player.ammoLimits[ammoNum].limit)
				{
					bPickedUp = false;
				}
				else
				{
					pPlayer.ammo[ammoNum] = Mth.min(pPlayer.ammo[ammoNum] + pPickup.count, Player.ammoLimits[ammoNum].limit);
					if (pPickup.weaponType != 0)
						pPlayer.hasWeapon[pPickup.weaponType] = true;

					Sounds.play(pPlayer.sprite, 782, -1, 0);
					bPickedUp = true;
				}

				if (bPickedUp)
					sPickup = "Picked up " + Levels.pickupNames[(nType - 60)];
			}
			else if ((nType >= 40) && (nType < 51))
			{
				PickupItem pWeapon;
				int nWeapon = (pWeapon = Sprites.weaponPickups[nType - 40]).weaponType;
				int nAmmo = pWeapon.ammoType;

				// Outside team modes 2 and 3 an owned weapon only adds ammo, and is left on the
				// ground when its ammo is full or it uses none.
				if ((pPlayer.hasWeapon[nWeapon]) && Config.rules.teamMode != 2 && Config.rules.teamMode != 3)
				{
					if (nAmmo == -1)
					{
						bPickedUp = false;
					}
					else if (pPlayer.ammo[nAmmo] >= Player.ammoLimits[nAmmo].limit)
					{
						bPickedUp = false;
					}
					else
					{
						pPlayer.ammo[nAmmo] = Mth.min(pPlayer.ammo[nAmmo] + pWeapon.count, Player.ammoLimits[nAmmo].limit);
						Sounds.play(pPlayer.sprite, 777, -1, 0);
						bPickedUp = true;
					}
				}
				else
				{
					// Type 50 is refused on skill above 1 while the player already owns a type-431
					// sprite.
					if ((Engine.sprite[nSprite].type == 50) && (Config.rules.skill > 1)
							&& (Player.hasOwnedSprite(pPlayer, null)))
						bPickedUp = false;
					else
					{
						pPlayer.hasWeapon[nWeapon] = true;
						if (nAmmo != -1)
							pPlayer.ammo[nAmmo] = Mth.min(pPlayer.ammo[nAmmo] + pWeapon.count, Player.ammoLimits[nAmmo].limit);

						int nSlot;
						// Picking up a weapon that is not in the current slot queues a switch to
						// it.
						if ((nSlot = WeaponLogic.findSlot(pPlayer, nWeapon)) != pPlayer.currentWeapon)
						{
							pPlayer.weaponCooldown = 0;
							pPlayer.pendingWeapon = nSlot;
						}

						Sounds.play(pPlayer.sprite, 777, -1, 0);
						bPickedUp = true;
					}
				}

				if (bPickedUp)
					sPickup = "Picked up " + Levels.weaponNames[(nType - 40)];
			}

			// A taken item fires its pickup trigger and, unless collectible, is moved to status
			// MAXSTATUS. The HUD message is shown only for the local player.
			if (bPickedUp)
			{
				SpriteExtra pXItem;
				if ((Engine.sprite[nSprite].extra > 0)
						&& ((pXItem = Levels.extras[Engine.sprite[nSprite].extra]).triggerOnPickup))
					Actions.useSector(nSprite, pXItem, 32);

				if (!Sprites.isCollectible(nSprite))
					Sprites.setState(nSprite, Engine.MAXSTATUS);

				pPlayer.pickupFlash = 30;
				if (pPlayer == Config.localPlayer)
					Hud.message(sPickup, pPlayer.playerId);
			}
		}
	}

	/**
	 * Spawns gibTimer >> 6 effect sprites around a player's sprite, so a gibTimer of 200 gives 3.
	 * Each one sits at a random angle at a radius from the sprite's width, at a random height
	 * between its bottom and top, and gets a random velocity added to the sprite's own. An
	 * inactive sprite or a zero gibTimer returns before the Events.schedule call.
	 */
	public static void emitSmoke(int nSprite)
	{
		Sprite pSprite;

		if (!Mth.isActive((pSprite = Engine.sprite[nSprite])))
			return;

		Player pPlayer;
		if ((pPlayer = Game.players[pSprite.type - 231]) == null)
			Game.fail("pPlayer != NULL");

		if (pPlayer.gibTimer == 0)
			return;

		Mth.updateBounds(pSprite);

		for (int i = 0; i < pPlayer.gibTimer >> 6; i++)
		{
			int nDist = (pSprite.xRepeat * (Engine.tileSizeX[pSprite.picnum] / 2)) >> 2;

			int nAngle = Mth.random(2048);
			int xi = pSprite.x + (int) ((long) Trig.sin(nAngle) * nDist >> 30);
			int yi = pSprite.y + (int) ((long) Trig.cos(nAngle) * nDist >> 30);
			int zi = Mth.bottom - Mth.random(Mth.bottom - Mth.top);

			Sprite pFX;
			if ((pFX = Sprites.spawnAt(Mth.random(3) + 23, pSprite.sectnum, xi, yi, zi, 0)) != null)
			{
				Sprites.velX[pFX.index] = Mth.randomOffset(0x1AAAA) + Sprites.velX[nSprite];
				Sprites.velY[pFX.index] = Mth.randomOffset(0x1AAAA) + Sprites.velY[nSprite];
				Sprites.velZ[pFX.index] = Mth.randomOffset(0x1AAAA) + Sprites.velZ[nSprite];
			}
		}

		Events.schedule(nSprite, 3, 4L, 10);
	}

	/**
	 * Shared phase for the view sway in updateStats; it advances only while power-up 28 is active
	 * for the viewed player.
	 */
	private static int pulseTime = 0;

	/**
	 * Grants power-up nPowerUp (item type 100 + nPowerUp) and returns false only for an exclusive
	 * one that is already active. The timer is set only when it is 0, so granting it again does
	 * not refresh it. A pack-linked item also marks its pack active, and each case adds its
	 * immunity or state change, which removePowerUp reverses.
	 */
	public static boolean givePowerUp(Player pPlayer, int nPowerUp)
	{
		if (Player.getPowerUpLevel(pPlayer, nPowerUp) > 0 && Sprites.powerUps[nPowerUp].exclusive)
			return false;

		if (pPlayer.powerUpTimers[nPowerUp] == 0)
			pPlayer.powerUpTimers[nPowerUp] = Sprites.powerUps[nPowerUp].amount;

		int nPack;
		if ((nPack = packIndexForItem(100 + nPowerUp)) >= 0)
			pPlayer.packs[nPack].active = true;

		switch (100 + nPowerUp)
		{
		case 112:
		case 115:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[0]++;

			break;
		case 114:
			if (!pPlayer.damageBoosted)
			{
				for (int i = 0; i < 7; i++)
					pPlayer.immunity[i]++;
			}

			break;
		case 117:
		{
			// Item 117 toggles the current weapon in extended mode or when holding weapon 2, 3, 4,
			// 5 or 8.
			if ((Features.isExtended()) || (pPlayer.currentWeapon == 2) || (pPlayer.currentWeapon == 3) || (pPlayer.currentWeapon == 4)
					|| (pPlayer.currentWeapon == 5) || (pPlayer.currentWeapon == 8))
			{
				pPlayer.input.newWeapon = pPlayer.currentWeapon;
				WeaponLogic.toggle(pPlayer);
			}
			break;
		}

		case 118:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[4]++;

			if ((Physics.world.soundEngine != null) && (pPlayer == Config.localPlayer) && (Config.rules.skill == 0))
				Physics.world.soundEngine.setReverb(1);

			break;

		case 119:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[4]++;

			break;

		case 124:
			if ((Physics.world.soundEngine != null) && (pPlayer == Config.localPlayer) && (Config.rules.skill == 0))
			{
				Physics.world.soundEngine.setReverb(1);
				Physics.world.soundEngine.setReverbLevel(10.0F);
			}
			break;

		case 139:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[1]++;

			break;

		case 149:
			// Item 149 moves the player to state 3 and clears sprite flag bit 2; removePowerUp
			// sets both back.
			pPlayer.state = 3;
			pPlayer.sprite.flags &= ~2;
			break;

		default:
			break;
		}

		Sounds.play(pPlayer.sprite, 776, -1, 0);
		return true;
	}

	/**
	 * Undoes givePowerUp for the same item: deactivates the pack, releases the immunity added,
	 * resets reverb for the local player, and for item 149 returns to state 0 and restores flag
	 * bit 2 with a small vertical speed.
	 */
	public static void removePowerUp(Player pPlayer, int nPowerUp)
	{
		int nPack;
		if ((nPack = packIndexForItem(100 + nPowerUp)) >= 0)
			pPlayer.packs[nPack].active = false;

		switch (100 + nPowerUp)
		{
		case 112:
		case 115:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[0]--;
			break;
		case 114:
			if (!pPlayer.damageBoosted)
			{
				for (int i = 0; i < 7; i++)
					pPlayer.immunity[i]--;
			}
			break;
		case 117:
		{
			if ((Features.isExtended()) || (pPlayer.currentWeapon == 2) || (pPlayer.currentWeapon == 3) || (pPlayer.currentWeapon == 4)
					|| (pPlayer.currentWeapon == 5) || (pPlayer.currentWeapon == 8))
			{
				pPlayer.input.newWeapon = pPlayer.currentWeapon;
				WeaponLogic.toggle(pPlayer);
			}
			break;
		}

		case 118:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[4]--;

			if ((Physics.world.soundEngine != null) && (pPlayer == Config.localPlayer))
				Physics.world.soundEngine.setReverb(0);
			break;

		case 119:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[4]--;
			break;

		case 124:
			if ((Physics.world.soundEngine != null) && (pPlayer == Config.localPlayer))
				Physics.world.soundEngine.setReverb(0);
			break;

		case 139:
			if (!pPlayer.damageBoosted)
				pPlayer.immunity[1]--;
			break;

		case 149:
			pPlayer.state = 0;
			pPlayer.sprite.flags |= 2;
			Sprites.velZ[pPlayer.sprite.index] = 58254L;
			break;

		default:
			break;
		}
	}

	/**
	 * Fills pack slot nPack to 100 and loads the linked power-up timer without activating it.
	 * Returns false if the pack is already full. Slot 1 loads item 118, which is
	 * powerUpTimers[18]. A slot of 6 or more ends the process.
	 */
	public static boolean givePack(Player player, int nPack)
	{
		if (nPack >= 6)
		{
			System.err.println("Unhandled pack item " + nPack);
			System.exit(1);
		}

		if (player.packs[nPack].amount >= 100)
			return false;

		player.packs[nPack].amount = 100;

		int nPowerUp = -1;
		switch (nPack)
		{
		case 0:
			break;
		case 1:
			nPowerUp = 118;
			break;
		case 2:
			nPowerUp = 121;
			break;
		case 3:
			nPowerUp = 125;
			break;
		case 4:
			nPowerUp = 115;
			break;
		case 5:
			nPowerUp = 149;
			break;

		default:
			System.err.println("Unhandled pack item " + nPack);
			System.exit(1);
			break;
		}

		// Pack 0 has no linked power-up: -1 - 100 is negative and skips the timer.
		if ((nPowerUp -= 100) >= 0)
			player.powerUpTimers[nPowerUp] = Sprites.powerUps[nPowerUp].amount;

		// The new pack becomes the selection when nothing is selected or the selected pack is
		// empty.
		if (player.selectedPack == -1)
			player.selectedPack = nPack;

		if (player.packs[player.selectedPack].amount == 0)
			player.selectedPack = nPack;

		return true;
	}

	/**
	 * Returns the remaining time of a power-up. A pack-linked power-up reports 0 while its pack is
	 * inactive, so a stored pack's timer counts as a reserve and not as an active effect.
	 */
	public static int getPowerUpLevel(Player pPlayer, int nPowerUp)
	{
		if (pPlayer == null)
			Game.fail("pPlayer != null");

		if (nPowerUp < 0 || nPowerUp >= 50)
			Game.fail("nPowerUp >= 0 && nPowerUp < kMaxPowerUps");

		int nPack;
		if ((nPack = packIndexForItem(100 + nPowerUp)) >= 0)
		{
			if (!Player.isPackActive(pPlayer, nPack))
				return 0;
		}

		return pPlayer.powerUpTimers[nPowerUp];
	}

	/**
	 * Pack 0 heals from its pool. Packs 1..5 switch their power-up off if active and on otherwise,
	 * so each press toggles. packCooldown is reset to 0 either way.
	 */
	public static void usePack(Player pPlayer, int packNum)
	{
		int nPowerUp = -1;
		int nWear = 0;
		if (pPlayer.packs[packNum].amount > 0)
		{
			switch (packNum)
			{
			// heals you to full health
			case 0:
				SpriteExtra spriteExtra = pPlayer.spriteExtra;
				int health;
				// Heals up to 100 whole points from the pool. Health 70 with 50 in the pool heals
				// 30 and leaves 20; health 70 with 20 heals 20 and leaves 0.
				if ((health = spriteExtra.health >> 4) < 100)
				{
					int nHeal;
					if ((100 - health) >= pPlayer.packs[0].amount)
					{
						nHeal = pPlayer.packs[0].amount;
						Sprites.heal(spriteExtra, nHeal, 100);
					}
					else
					{
						nHeal = 100 - health;
						Sprites.heal(spriteExtra, 100 - health, 100);
					}

					pPlayer.packs[0].amount -= nHeal;
				}
				break;

			case 1:
				nPowerUp = 118;
				nWear = 1;
				break;

			case 2:
				nPowerUp = 121;
				nWear = 1;
				break;

			case 3:
				nPowerUp = 125;
				nWear = 1;
				break;

			case 4:
				nPowerUp = 115;
				nWear = 1;
				break;

			case 5:
				nPowerUp = 149;
				nWear = 1;
				break;

			default:
				System.err.println("Unhandled pack item " + packNum);
				System.exit(1);
				break;
			}
		}

		nPowerUp -= 100;

		pPlayer.packCooldown = 0;
		if (nWear != 0)
		{
			if (pPlayer.packs[packNum].active)
				Player.removePowerUp(pPlayer, nPowerUp);
			else
				Player.givePowerUp(pPlayer, nPowerUp);
		}
	}

	/**
	 * Maps an item type to its pack slot; the inverse of the mapping in givePack. Returns -1 for
	 * items with no pack.
	 */
	private static int packIndexForItem(int nItem)
	{
		int nPack;
		switch (nItem)
		{
		case 115:
			nPack = 4;
			break;
		case 118:
			nPack = 1;
			break;
		case 121:
			nPack = 2;
			break;
		case 125:
			nPack = 3;
			break;
		case 149:
			nPack = 5;
			break;
		default:
			return -1;
		}
		return nPack;
	}

	public static boolean isPackActive(Player pPlayer, int nPack)
	{
		return pPlayer.packs[nPack].active;
	}

	public static int getPackCount(Player pPlayer, int nPack)
	{
		return pPlayer.packs[nPack].amount;
	}

	private static boolean wrapPackSelection = true;

	/**
	 * Per-call upkeep: pack and power-up countdowns, view sway, burning heat, clip movement, then
	 * updatePhysics. It then smooths eye and weapon heights, updates bob and sway, decays flash
	 * timers, checks whether movement is allowed and picks an animation. Dead players stop after
	 * the timer decay.
	 */
	public static void updateStats(Player pPlayer)
	{
		int nPlayer = pPlayer.spriteIndex;
		Sprite pSprite = pPlayer.sprite;
		SpriteExtra spriteExtra = pPlayer.spriteExtra;
		SectorState pFrame = Game.stateTable[pPlayer.lifeModeIndex][pPlayer.state];

		pPlayer.packCooldown = Mth.max(pPlayer.packCooldown - Game.tick, 0);
		int nPack;
		// Pack-linked power-ups tick only while their pack is active and show the time left as the
		// pack amount. Other power-ups tick while their timer is positive and are removed when it
		// reaches 0.
		for (int nPowerUp = 49; nPowerUp >= 0; nPowerUp--)
		{
			if ((nPack = packIndexForItem(100 + nPowerUp)) >= 0)
			{
				if (!isPackActive(pPlayer, nPack))
					continue;

				pPlayer.powerUpTimers[nPowerUp] = Mth.max(pPlayer.powerUpTimers[nPowerUp] - Game.tick, 0);
				if (nPowerUp != 47)
				{
					if (pPlayer.powerUpTimers[nPowerUp] <= 0)
					{
						removePowerUp(pPlayer, nPowerUp);

						if (nPack == pPlayer.selectedPack)
							pPlayer.selectedPack = 0;

						continue;
					}

					// Percentage of the full duration left: 300 remaining of 1200 shows as 25.
					pPlayer.packs[nPack].amount = (100 * pPlayer.powerUpTimers[nPowerUp] / Sprites.powerUps[nPowerUp].amount);
				}
			}
			else
			{
				if (pPlayer.powerUpTimers[nPowerUp] > 0)
				{
					pPlayer.powerUpTimers[nPowerUp] = Mth.max(pPlayer.powerUpTimers[nPowerUp] - Game.tick, 0);
					if (pPlayer.powerUpTimers[nPowerUp] == 0) {
						removePowerUp(pPlayer, nPowerUp);
					}
				}
			}
		}

		// Sway follows power-up 28 of the viewed player, which may not be pPlayer. Below a level
		// of 512 it scales down: a level of 256 gives a factor of 32768, so swayX becomes 85.
		if ((nPack = getPowerUpLevel(Game.players[Hud.viewPlayer], 28)) != 0) {
			pulseTime += Game.tick;

			int nSwayX = 170;
			int nSwayY = 170;
			int nSwayZ = 20;
			if (nPack < 512)
			{
				nPack = (nPack << 16) / 512;
				nSwayX = (nSwayX * nPack) >> 16;
				nSwayY = (nSwayY * nPack) >> 16;
				nSwayZ = (nSwayZ * nPack) >> 16;
			}

			Hud.swayX = (int) ((long) ((Trig.cos(pulseTime << 1) / 2) + (Trig.cos(pulseTime * 3) / 2)) * nSwayX >> 30);
			Hud.swayY = (int) ((long) ((Trig.cos(pulseTime * 3) / 2) + (Trig.cos(pulseTime << 2) / 2)) * nSwayY >> 30);
			Hud.swayZ = (int) ((long) ((Trig.cos(pulseTime << 2) / 2) + (Trig.cos(pulseTime * 5) / 2)) * nSwayZ >> 30);
		}
		else
		{
			Physics.world.screen.setTilt(0.0F);
		}

		if ((pPlayer.sprite.statnum == 6) && (pPlayer.isBurning))
		{
			if ((int) (4L * Mth.clock() >> 15) != 0)
			{
				// While a status-6 player is burning, heatTimer rises by tick up to 64 and
				// fuseTimer by twice tick up to 128.
				pPlayer.heatTimer = Mth.min(pPlayer.heatTimer + Game.tick, 64);
				pPlayer.fuseTimer = Mth.min(pPlayer.fuseTimer + (2 * Game.tick), 128);
			}
		}

		Mth.updateBounds(pSprite);
		int nRadius = pSprite.clipDist << 2;

		int floorDist = (Mth.bottom - pSprite.z) / 4;

		int ceilDist = (pSprite.z - Mth.top) / 4;

		if (!Game.paused)
		{
			short nSector = pSprite.sectnum;
			int hitType = Physics.world.clipMove(pSprite.x, pSprite.y, pSprite.z, nSector, nRadius, ceilDist, floorDist, 65537);

			pSprite.x = Engine.clipX;
			pSprite.y = Engine.clipY;
			pSprite.z = Engine.clipZ;

			nSector = (short) Engine.clipSector;

			if (hitType == -1)
				Sprites.impact(nPlayer, pSprite, 0, 8000);

			if (nSector != pSprite.sectnum)
			{
				if (nSector == -1)
				{
					nSector = pSprite.sectnum;
					Sprites.impact(pSprite.index, pSprite, 0, 8000);
				}

				if (nSector < 0 || nSector >= Game.maxSectors)
					Game.fail("nSector >= 0 && nSector < kMaxSectors");

				Levels.moveSector(nPlayer, nSector);
			}
		}

		updatePhysics(pPlayer);
		// Horizontal speed in whole units; it drives the bob factor and the choice between the
		// idle and moving animation.
		int nSpeed = (int) (Geometry.distance(Sprites.velX[nPlayer], Sprites.velY[nPlayer]) >> 16);

		// Eye-height spring: velocityZ moves about 44% (28672/65536) of the way toward the
		// sprite's vertical speed, then is pulled toward z - eyeHeight. The gain is 40960 when
		// bobOffsetZ is below the target value and 6144 otherwise. The weapon-height spring below
		// works the same way with smaller gains.
		pPlayer.velocityZ += (int) (28672L * (Sprites.velZ[nPlayer] - pPlayer.velocityZ) >> 16);

		int dz;
		if ((dz = pSprite.z - pFrame.eyeHeight - pPlayer.bobOffsetZ) > 0)
			pPlayer.velocityZ += (int) (40960L * (dz << 8) >> 16);
		else
			pPlayer.velocityZ += (int) (6144L * (dz << 8) >> 16);

		pPlayer.bobOffsetZ += pPlayer.velocityZ >> 8;

		pPlayer.smoothZ += (int) (20480L * (Sprites.velZ[nPlayer] - pPlayer.smoothZ) >> 16);

		if ((dz = pSprite.z - pFrame.weaponHeight - pPlayer.bobOffsetY) > 0)
			pPlayer.smoothZ += (int) (32768L * (dz << 8) >> 16);
		else
			pPlayer.smoothZ += (int) (3072L * (dz << 8) >> 16);

		pPlayer.bobOffsetY += pPlayer.smoothZ >> 8;

		// bobFactor fades by tick and, on foot, rebuilds from speed up to 30, so bobbing follows
		// recent movement.
		pPlayer.bobFactor = Mth.max(pPlayer.bobFactor - Game.tick, 0);

		if (pPlayer.state == 1)
		{
			// In state 1 the phases advance at a fixed rate: tick 4 gives (4 << 11) / 120 / 4 = 17
			// units, and vertical bob uses a fixed factor of 10.
			pPlayer.bobAngle = pPlayer.bobAngle + ((Game.tick << 11) / 120 / 4) & 2047;
			pPlayer.walkPhase = pPlayer.walkPhase + ((Game.tick << 11) / 120 / 4) & 2047;

			pPlayer.bobX = (int) ((long) (pFrame.bobV * 10) * Trig.cos(pPlayer.bobAngle << 1) >> 30);
			pPlayer.bobY = (int) ((long) (pFrame.bobH * pPlayer.bobFactor) * Trig.cos(pPlayer.bobAngle - 256) >> 30);
			pPlayer.armSwingX = (int) ((long) (pFrame.swayV * pPlayer.bobFactor) * Trig.cos(pPlayer.walkPhase << 1) >> 30);
			pPlayer.armSwingY = (int) ((long) (pFrame.swayH * pPlayer.bobFactor) * Trig.cos(pPlayer.walkPhase - 341) >> 30);
		}
		else if (spriteExtra.height < 256)
		{
			pPlayer.bobAngle = pPlayer.bobAngle + Game.tick * pFrame.pace[0] & 2047;
			pPlayer.walkPhase = pPlayer.walkPhase + Game.tick * pFrame.pace[0] / 2 & 2047;

			if (pPlayer.bobFactor < 30)
				pPlayer.bobFactor = Mth.min(pPlayer.bobFactor + nSpeed, 30);

			pPlayer.bobX = (int) ((long) (pFrame.bobV * pPlayer.bobFactor) * Trig.cos(pPlayer.bobAngle << 1) >> 30);
			pPlayer.bobY = (int) ((long) (pFrame.bobH * pPlayer.bobFactor) * Trig.cos(pPlayer.bobAngle - 256) >> 30);
			pPlayer.armSwingX = (int) ((long) (pFrame.swayV * pPlayer.bobFactor) * Trig.cos(pPlayer.walkPhase << 1) >> 30);
			pPlayer.armSwingY = (int) ((long) (pFrame.swayH * pPlayer.bobFactor) * Trig.cos(pPlayer.walkPhase - 341) >> 30);
		}

		pPlayer.flashTimer = 0;
		pPlayer.weaponFlash = Mth.max(pPlayer.weaponFlash - Game.tick, 0);
		pPlayer.painTimer = Mth.max(pPlayer.painTimer - Game.tick, 0);
		pPlayer.bloodTimer = Mth.max(pPlayer.bloodTimer - Game.tick, 0);
		pPlayer.damageFeedback = Mth.max(pPlayer.damageFeedback - Game.tick, 0);
		pPlayer.fuseTimer = Mth.max(pPlayer.fuseTimer - Game.tick, 0);
		pPlayer.pickupFlash = Mth.max(pPlayer.pickupFlash - Game.tick, 0);

		if (spriteExtra.health == 0)
		{
			if (pPlayer == Config.localPlayer)
				Config.localPlayer.isBurning = false;
			return;
		}

		// Movement is allowed only in state 1, and not in a sector whose link sprite has type 14
		// or 10 with a ceiling below the eye. Without movement jumpTimer is reset and an active
		// pack 1 is switched off.
		pPlayer.canMove = false;
		if (pPlayer.state == 1)
		{
			pPlayer.canMove = true;

			short nLinkType;
			if (Spawns.sectorLinks[pSprite.sectnum] > 0
					&& ((nLinkType = Engine.sprite[Spawns.sectorLinks[pSprite.sectnum]].type) == 14 || nLinkType == 10)
					&& Physics.world.ceilingZ(pSprite.sectnum, pSprite.x, pSprite.y) > pPlayer.bobOffsetZ)
				pPlayer.canMove = false;
		}

		if (!pPlayer.canMove)
		{
			pPlayer.jumpTimer = 1200;
			pPlayer.shieldFlash = 0;
			if (Player.isPackActive(pPlayer, 1))
				Player.usePack(pPlayer, 1);
		}

		short nXSprite = pSprite.extra;
		// Picks the body sequence from state: idle or moving in state 0, swimming-style in state
		// 1, the same one for states 2 and 3.
		switch (pPlayer.state)
		{
		case 0:
			if (nSpeed == 0)
				Sequences.play(pPlayer.lifeMode.spriteId + Voices.pick(0), 3, nXSprite, -1);
			else
				Sequences.play(pPlayer.lifeMode.spriteId + Voices.pick(6), 3, nXSprite, -1);
			break;
		case 1:
			Sequences.play(pPlayer.lifeMode.spriteId + Voices.pick(7), 3, nXSprite, -1);
			break;
		case 2:
		case 3:
			Sequences.play(pPlayer.lifeMode.spriteId + Voices.pick(8), 3, nXSprite, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * Launches a thing of type 400..432 from the player at weapon height relative to the sprite z,
	 * tilted by horizonShift plus offset.
	 */
	public static Sprite spawnProjectile(Player pPlayer, int nAngleOffset, int offset, int nThingType, int nSpeed)
	{
		if (nThingType < 400 || nThingType >= 433)
			Game.fail("thingType >= kThingBase && thingType < kThingMax");

		int nZOffset = pPlayer.bobOffsetY - pPlayer.sprite.z;
		if ((useBobbing) && (!Features.isExtended()))
			nZOffset += (10 * pPlayer.horizon);

		return Sprites.spawnAt(pPlayer.spriteIndex, 0, nZOffset, (int) (pPlayer.horizonShift) + offset, nThingType, nSpeed);
	}

	/**
	 * Spawns through Sprites.spawnFor at weapon height, lowered by 20 * horizon when bobbing
	 * applies.
	 */
	public static Sprite spawnAtPlayer(Player pPlayer, int nAngleOffset, int offset, int leftOffset, int nType, int nLower)
	{
		int nZOffset = pPlayer.bobOffsetY - pPlayer.sprite.z;
		if ((useBobbing) && (!Features.isExtended()))
			nZOffset -= (20 * pPlayer.horizon);

		return Sprites.spawnFor(pPlayer.sprite, nAngleOffset, nZOffset, offset, leftOffset, nType, nLower);
	}

	/**
	 * Applies damage of a type 0..6 from sprite nSource. Immunity drops it entirely. Armor absorbs
	 * part, and health is lowered in sixteenths. A survivor plays a pain sound. A death clears
	 * weapon state, records the attacker, picks a death sequence by damage type and fires the
	 * sector and sprite death triggers. Hitting an already dead body can only play gib effects.
	 */
	public static void applyDamage(Player pPlayer, int nSource, int nDamageType, int nDamage)
	{
		if (nSource >= Game.maxSprites)
			Game.fail("nSource < kMaxSprites");

		if (pPlayer == null)
			Game.fail("pPlayer != NULL");

		if (nDamageType < 0 || nDamageType >= 7)
			Game.fail("nDamageType >= 0 && nDamageType < kDamageMax");

		if (pPlayer.immunity[nDamageType] != 0)
			return;

		int nDeathSeq = -1;
		int damage = nDamage;

		// armor absorbs a quarter plus a share that grows with the armor points
		int nArmorType;
		// Absorbed = damage / 4 + armor * (7/8 damage - damage / 4) / 3200. Damage 160 on armor
		// 200 absorbs 40 + 6 = 46, leaving 114 damage and 154 armor.
		if (((nArmorType = damageTypes[nDamageType].armorType) >= 0) && (pPlayer.armorPoints[nArmorType] != 0))
		{
			int nBase = damage / 4;
			int nAbsorbed = nBase + (int) ((long) pPlayer.armorPoints[nArmorType] * (damage * 7 / 8 - nBase) / 3200L);
			damage -= nAbsorbed;
			pPlayer.armorPoints[nArmorType] = Mth.max(pPlayer.armorPoints[nArmorType] - nAbsorbed, 0);
		}

		// Armor loss and the feedback flash are applied before the damageable check below, so they
		// happen even when health is not touched.
		pPlayer.damageFeedback = Mth.min(pPlayer.damageFeedback + (damage >> 3), 600);

		Sprite pSprite = pPlayer.sprite;
		SpriteExtra pExtra = pPlayer.spriteExtra;

		if ((pSprite == null) || (!Sprites.isDamageable(pSprite)))
			return;

		LifeMode pDudeInfo = LifeMode.modes[(pSprite.type - 200)];

		if (pExtra.health == 0)
		{
			if (isPlayingSequence(pPlayer, 17))
			{
				switch (nDamageType)
				{
				case 3:
					Effects.spawn(pSprite, 7, null, null);
					Effects.spawn(pSprite, 15, null, null);

					pSprite.cstat |= 32768;

					nDeathSeq = Voices.pick(13);
					break;

				case 5:
					nDeathSeq = Voices.pick(14);

					Sounds.play(pSprite, 716, 0, 0);
					break;

				default:

					Mth.updateBounds(pSprite);

					Effects.tmpVec.set(pSprite.x, pSprite.y, Mth.top);
					Effects.tmpVel.set(Sprites.velX[pSprite.index] >> 1, Sprites.velY[pSprite.index] >> 1, -838860.0F);

					Effects.spawn(pSprite, 27, Effects.tmpVec, Effects.tmpVel);
					Effects.spawn(pSprite, 7, null, null);

					Sprites.spawnChunks(pSprite);
					Sprites.spawnChunks(pSprite);

					nDeathSeq = Voices.pick(13);
					break;
				}
			}
		}
		else
		{
			int nHealth = pExtra.health - damage;
			pExtra.health = Mth.max(nHealth, 0);

			// A remainder below 16 is less than one whole point, so it counts as a death of type 2
			// with nHealth forced to -25.
			if ((pExtra.health != 0) && (pExtra.health < 16))
			{
				pExtra.health = 0;
				nHealth = -25;
				nDamageType = 2;
			}

			if (pExtra.health != 0)
			{
				WeaponInfo pDamageType = damageTypes[nDamageType];
				int nSnd;
				// Hits under 160 pick one of the first three pain sounds at random, and heavier
				// hits use the first. Type 4 in medium 1 while not burning uses sound 714.
				if (damage < 160)
					nSnd = pDamageType.sounds[Mth.random(3)];
				else
					nSnd = pDamageType.sounds[0];

				if ((nDamageType == 4) && (pExtra.medium == 1) && (!pPlayer.isBurning))
					nSnd = 714;

				Sounds.play(pSprite, nSnd, 0, 6);
				return;
			}

			// In skill mode 3 a dying carrier drops any flags it holds, and each one is announced.
			if ((Config.rules.skill == 3) && (pPlayer.teamFlags != 0))
			{
				if ((pPlayer.teamFlags & 1) != 0)
				{
					pPlayer.teamFlags &= ~1;
					Sprites.dropFlag(pPlayer.sprite, 147);
					Sounds.play(8005, 255, 2, false);
					Hud.message("*Playername* dropped Blue Flag", 0);
				}

				if ((pPlayer.teamFlags & 2) != 0)
				{
					pPlayer.teamFlags &= ~2;
					Sprites.dropFlag(pPlayer.sprite, 148);
					Sounds.play(8004, 255, 2, false);
					Hud.message("*Playername* dropped Red Flag", 0);
				}
			}

			Sounds.stop(pPlayer.sprite, -1, 441);
			pPlayer.idleTime = 0;
			pPlayer.isRecoiling = false;
			pPlayer.currentWeapon = 0;
			pPlayer.weaponToSwitch = 0;
			pPlayer.crouch = 0;
			pPlayer.attackerSprite = nSource;
			pPlayer.respawnWait = 0;

			// Type 3 deaths from hits under 144 are handled as type 0.
			if ((nDamageType == 3) && (damage < 144))
				nDamageType = 0;

			switch (nDamageType)
			{
			case 1:
				Sounds.play(pSprite, 718, 0, 0);
				nDeathSeq = Voices.pick(3);
				break;

			case 3:
				Sounds.play(pSprite, 717, 0, 0);

				Effects.spawn(pSprite, 7, null, null);
				Effects.spawn(pSprite, 15, null, null);

				nDeathSeq = Voices.pick(2);
				pSprite.cstat |= 32768;
				break;

			case 4:
				nDeathSeq = Voices.pick(1);
				break;

			default:
				// Heavy overkill (nHealth below -20) on skill 2 and above can give the special
				// death. It grants power-up 28, which drives the view sway in updateStats, and
				// schedules an event on the sprite.
				if ((nHealth < -20) && (Config.rules.skill >= 2) && Mth.chance(8192))
				{
					Sounds.play(pSprite, damageTypes[nDamageType].sounds[3], 0, 2);
					nDeathSeq = Voices.pick(12);

					Player.givePowerUp(pPlayer, 28);
					pExtra.damageSource = nSource;
					Events.schedule(pSprite.index, 3, 15L, 13);
				}
				else
				{
					Sounds.play(pSprite, 716, 0, 0);
					nDeathSeq = Voices.pick(1);
				}
				break;
			}
		}

		if (nDeathSeq >= 0)
		{
			// Apart from the special death, a death clears all power-ups, fires the sector's exit
			// trigger and the sprite's own trigger, sets flag bits 0..2, and releases dead players
			// (idleTime above 0) that were aimed at this sprite.
			if (nDeathSeq != Voices.pick(12))
			{
				short nXSector = Engine.sector[pSprite.sectnum].extra;
				for (int i = 0; i < 50; i++)
					pPlayer.powerUpTimers[i] = 0;

				if ((nXSector > 0) && (Levels.doors[nXSector].triggerOnExit))
					Actions.useWall(pSprite.sectnum, Levels.doors[nXSector], 43);

				pSprite.flags |= 7;

				for (short nPlayer = Network.head; nPlayer >= 0; nPlayer = Network.next[nPlayer])
				{
					if ((pSprite.index == Game.players[nPlayer].attackerSprite)
							&& (Game.players[nPlayer].idleTime > 0))
						Game.players[nPlayer].attackerSprite = -1;
				}

				Actions.useSector(pSprite.index, pExtra, 0);
			}

			// The death sequence must exist as a SEQ resource before it is played.
			if (!Resources.lookup(pDudeInfo.spriteId + nDeathSeq, "SEQ"))
				Game.fail("gSysRes.Lookup(pDudeInfo.seqStartID + nDeathSeqID, \"SEQ\") != null");

			Sequences.play(pDudeInfo.spriteId + nDeathSeq, 3, pSprite.extra, -1);
		}
	}
}
