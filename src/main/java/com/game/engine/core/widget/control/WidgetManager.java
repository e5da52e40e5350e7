/*
 * Lazily created singleton with no state. reset returns without doing anything, so it can be
 * called any number of times.
 */
package com.game.engine.core.widget.control;

/**
 * 控件管理器: the widgets shown over the scene, dropped when a new game starts. No code in the
 * project adds one here (the forms live in ControlManager), so reset has nothing to drop.
 */
public final class WidgetManager {
	private static WidgetManager instance;

	public static WidgetManager getInstance() {
		if (instance == null)
			instance = new WidgetManager();
		return instance;
	}

	public void reset() {
	}
}
