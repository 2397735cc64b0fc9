package ru.melvoro.Blood;

import com.badlogic.gdx.math.Vector3;

import ru.melvoro.engine.types.Sprite;

/** Visual effects: short-lived sprites. */
public final class Effects
{
	/**
	 * Shared scratch vectors; their values hold only until the next user overwrites them.
	 */
	public static final Vector3 tmpVec = new Vector3(), tmpVel = new Vector3();

	/** An effect of the type at pos (else at the sprite), moving at vel if given. */
	public static Sprite spawn(Sprite s, int type, Vector3 pos, Vector3 vel)
	{
		// Coordinates are cast to int, dropping any fraction. fx is null when the board has no
		// free sprite.
		Sprite fx = pos == null ? Sprites.spawnAt(type, s.sectnum, s.x, s.y, s.z, 0)
				: Sprites.spawnAt(type, s.sectnum, (int) pos.x, (int) pos.y, (int) pos.z, 0);
		// Velocity is set after spawnAt, which has already scheduled the effect's removal one
		// second later.
		if (fx != null && vel != null)
		{
			Sprites.velX[fx.index] = (long) vel.x;
			Sprites.velY[fx.index] = (long) vel.y;
			Sprites.velZ[fx.index] = (long) vel.z;
		}
		return fx;
	}
}
