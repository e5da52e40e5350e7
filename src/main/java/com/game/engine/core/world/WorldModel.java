/*
 * Registers itself on init and otherwise ignores the component calls. reset restores the game data
 * through the clock's DataAddin, so it needs a FrameClock whose create() has already run.
 */
package com.game.engine.core.world;

import com.game.app.logic.Resource;
import com.game.app.main.Game;
import com.game.core.session.SessionState;
import com.game.engine.app.FrameClock;

/**
 * 世界数据: the world component of the game. The scene state lives in the scene records; reset
 * puts the game data back to a new game's.
 */
public class WorldModel extends Resource {

	@Override
	public void init(Game game) {
		super.register(this);
	}

	@Override
	public void onState(SessionState state, Object payload) {
	}

	@Override
	public void destroy() {
	}

	public void reset() {
		FrameClock.getInstance().getGameDataAddin().reset();
	}
}
