/*
 * A pointer event with a type and a position; setLocation can change the position, but the type
 * never changes.
 */
package com.games.widget.core;

/**
 * 鼠标事件: type 0 press, 1 release, 2 move, at (x, y).
 */
public class MouseEvent {

	private int mouseType;
	private int x;
	private int y;

	/**
	 * ControlManager.dispatchMouse handles any type other than 0 and 1 as a move.
	 */
	public MouseEvent(int mouseType, int x, int y) {
		this.mouseType = mouseType;
		this.x = x;
		this.y = y;
	}

	public int getMouseType() {
		return mouseType;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
