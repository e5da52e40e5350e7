package com.game.engine.core.widget.control;

import com.game.core.lifecycle.AdLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效管理器: the running scene effects, torn down on clear and dispose.
 */
public class EffectManager {
	private List<AdLifecycle> effects = new ArrayList<AdLifecycle>();

	public void clear() {
		for (int i = 0; i < effects.size(); i++) {
			effects.get(i).destroy();
		}
		effects.clear();
	}

	public void dispose() {
		clear();
		effects = null;
	}
}
