/*
 * Returns the FrameClock singleton directly, adding no caching or state of its own.
 */
package com.game.core.app;

import com.game.engine.app.FrameClock;

/**
 * Finds the running game: the FrameClock singleton.
 */
public final class GameLocator {

	private GameLocator() {
	}

	public static FrameClock getInstance() {
		return FrameClock.getInstance();
	}
}
