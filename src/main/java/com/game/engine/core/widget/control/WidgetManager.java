package com.game.engine.core.widget.control;

import com.game.core.lifecycle.AdLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件管理器: the widgets shown over the scene, dropped when a new game starts.
 */
public final class WidgetManager {
	private static WidgetManager instance;

	private List<AdLifecycle> widgets = new ArrayList<AdLifecycle>();

	public static WidgetManager getInstance() {
		if (instance == null)
			instance = new WidgetManager();
		return instance;
	}

	public void reset() {
		for (int i = 0; i < widgets.size(); i++) {
			widgets.get(i).destroy();
		}
		widgets.clear();
	}
}
