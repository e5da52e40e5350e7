package com.game.engine.core.world;

import com.game.app.logic.Resource;
import com.game.app.main.Game;
import com.game.core.session.SessionState;

/**
 * 世界数据: the world component of the game. The scene state lives in the scene records and the
 * game data, so a new game has nothing more to reset here.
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
	}
}
