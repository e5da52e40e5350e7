/*
 * Holds what a direction control reports: setDirection moves the old direction into preDirection
 * and tells whether it changed, setAngle tells whether the angle changed, and isActive tells
 * whether either one is set.
 */
package com.games.ui.widget.controls;

/**
 * 方向改变状态: the current and the previous direction (0 up, 1 down, 2 left, 3 right, 9 up-left,
 * 10 down-left, 11 up-right, 12 down-right, -1 none) or angle (radians in [0, 2π), -1.0 none).
 */
public class DirectionEvent {

	private byte direction = -1;
	private byte preDirection = -1;
	private double angle = -1.0;

	public byte getDirection() {
		return direction;
	}

	public byte getPreDirection() {
		return preDirection;
	}

	public double getAngle() {
		return angle;
	}

	/**
	 * 设置方向
	 * 
	 * @return 方向是否改变
	 */
	public boolean setDirection(byte direction) {
		// The old value moves to preDirection even when it is the same, so after setDirection(2)
		// twice both values are 2.
		preDirection = this.direction;
		this.direction = direction;
		return preDirection != direction;
	}

	/**
	 * 设置角度
	 * 
	 * @return 角度是否改变
	 */
	public boolean setAngle(double angle) {
		boolean changed = this.angle != angle;
		this.angle = angle;
		return changed;
	}

	/**
	 * 是否有方向
	 */
	public boolean isActive() {
		return direction != -1 || angle != -1.0;
	}
}
