/*
 * install only calls init and relies on the component to register itself. destroyComponents tears
 * everything down newest first and then empties the list.
 */
package com.game.app.main;

import com.badlogic.gdx.ApplicationListener;
import com.game.app.logic.Resource;
import com.game.core.session.SessionState;
import com.game.ui.platform.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏基类: the libGDX ApplicationListener that keeps the game's components. Each component
 * registers itself from init(Game); the game hands it to every component registered before it,
 * and those to it, through onState(SessionState.COMPONENT, component).
 */
public abstract class Game implements ApplicationListener {
	/** 存档号 */
	public int slotId;
	/** 已注册的组件 */
	protected List<Resource> components = new ArrayList<Resource>();
	/** 平台文件读写 */
	protected Application application;

	/**
	 * 注册组件
	 * 
	 * @param component 组件
	 */
	public void register(Resource component) {
		// With A and B registered, registering C tells A and C of each other, then B and C; C is
		// never told of itself.
		for (Resource other : components) {
			other.onState(SessionState.COMPONENT, component);
			component.onState(SessionState.COMPONENT, other);
		}
		components.add(component);
	}

	/**
	 * 初始化组件, 组件在init中注册自己
	 * 
	 * @param component 组件
	 */
	public void install(Resource component) {
		component.init(this);
	}

	/**
	 * 释放所有组件
	 */
	public void destroyComponents() {
		// Reverse order, so a component is destroyed before those registered ahead of it.
		for (int i = components.size() - 1; i >= 0; i--) {
			components.get(i).destroy();
		}
		components.clear();
	}

	public Application getApplication() {
		return application;
	}
}
