/*
 * Holds one process-wide sprite array that get reads by index.
 */
package com.engine.game.sprite;

/**
 * The sprites the following part draws use. Each AnimationPlayer activates its resource's sprites
 * before it draws, since this is one static slot.
 */
public final class SpriteBatch {
	private static Sprite[] current;

	private SpriteBatch() {
	}

	public static void activate(Sprite[] sprites) {
		// activate must run before any get, since the slot starts null.
		current = sprites;
	}

	public static Sprite get(int index) {
		return current[index];
	}
}
