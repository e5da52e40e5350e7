/*
 * Declares a contract only, with no state. The attack reads its random picks, hit box size and
 * frame data through these getters. Because transformA reuses its result, a caller must finish
 * with that rectangle before calling it again.
 */
package com.game.engine.scene.entity.actor;

import com.app.lib.geom.shape.Rect2;

/**
 * What an attack reads from the thing that carries it (an animation frame or a skill): random
 * picks, three short values, the frame mode, index and priority, and the hit box placed at a
 * point for a facing.
 */
public interface Actor {
	short randomA();

	short randomB();

	short randomC();

	short randomD();

	short getHitBoxY();

	short getHitBoxWidth();

	short getHitBoxHeight();

	byte getFrameMode();

	int getFrameIndex();

	byte getPriority();

	/**
	 * Facing 3 mirrors the box; the result is a shared scratch rectangle.
	 */
	Rect2 transformA(short x, short y, short orientation);
}
