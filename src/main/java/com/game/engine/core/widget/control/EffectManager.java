/*
 * Holds no state, and clear and dispose both return at once, whoever calls them.
 */
package com.game.engine.core.widget.control;

/**
 * 特效管理器: the running scene effects, torn down on clear and dispose. No code in the project
 * starts one here, so there is nothing to tear down.
 */
public class EffectManager {

	public void clear() {
	}

	public void dispose() {
	}
}
