/*
 * Abstract base for game components. register hands a component to the FrameClock singleton
 * instead of to the Game passed to init.
 */
package com.game.app.logic;

import com.game.app.main.Game;
import com.game.core.session.SessionState;
import com.game.engine.app.FrameClock;

/**
 * 游戏组件基类. init(Game) builds the component and registers it; onState receives the other
 * registered components (SessionState.COMPONENT) and per-frame updates (SessionState.UPDATE);
 * destroy releases it.
 */
public abstract class Resource {

	/**
	 * 初始化组件
	 * 
	 * @param game 游戏
	 */
	public abstract void init(Game game);

	/**
	 * 组件状态通知
	 * 
	 * @param state 状态
	 * @param payload 其他组件或数据
	 */
	public abstract void onState(SessionState state, Object payload);

	/**
	 * 释放组件
	 */
	public abstract void destroy();

	/**
	 * 将组件交给游戏, 游戏再把它交给其他组件
	 * 
	 * @param component 组件
	 */
	protected void register(Resource component) {
		// Uses the FrameClock singleton, so no Game reference is needed at this point.
		FrameClock.getInstance().register(component);
	}
}
