/*
 * Abstract position source whose subclasses supply X and Y, with flipping off by default.
 */
package com.game.scene.actor;

/**
 * Actor坐标基类
 */
public abstract class ActorBase {

	public abstract short getPosY();

	public boolean isFlipped() {
		// 默认不反转对象，后代中可选实现之
		return false;
	}

	public abstract short getPosX();

}
