/*
 * Drives movement as a per-frame state machine on moveState. startMove sets state 1, which counts
 * moveDistance down each frame until it runs out or tryStep reports done, then passes to 2. State
 * 2 goes to 3. States 3, 4 and 6 accumulate distance per frame, clamped to one tile height, and
 * call tryStep. A completed step sends 3 or 4 to state 5, which then goes to 6. State 0, set by
 * stopMove, is idle. Each step recomputes curX, curY and targetX from the subclass's position and
 * facing before offsetting one of them by moveStyle.
 */
package com.game.scene.actor;

import com.game.engine.map.tile.TileLayer;

/**
 * 移动
 */
public abstract class MoveActor extends ActorController {

	/** 移动状态 */
	protected byte moveState;

	/**
	 * Holds the remaining distance in state 1 and the accumulated distance in states 3, 4 and 6.
	 */
	private float moveDistance;

	/** 在xy轴的位置 */
	public short curX, curY;
	public short targetX;
	/** 移动模式 */
	protected byte moveMode = 1;

	/**
	 * 移动命令，开始移动
	 * @param length
	 */
	public void startMove(int length) {
		this.moveDistance = length;
		this.moveState = 1;
	}

	/**
	 * 停止移动命令
	 */
	public void stopMove() {
		this.moveDistance = 0;
		this.moveState = 0;
	}

	/** 重置移动命令 */
	public void resetMove() {
		this.moveDistance = 0;
		this.moveState = 6;
		this.moveMode = 1;
	}

	/**
	 * 移动状态
	 */
	public byte getMoveState() {
		return moveState;
	}

	/**
	 * 更新移动状态
	 * 
	 * @param map
	 * @param delta
	 * @param moveStyle
	 * @param moveType
	 * @param useSpeed
	 */
	public void updateMove(TileLayer map, float delta, byte moveStyle, byte moveType,
			boolean useSpeed) {
		// State 0 and any unlisted value leave everything unchanged.
		switch (this.moveState) {
		case 1: // 开始移动的命令
			stepMove(delta, moveStyle, moveType, useSpeed);
			break;
		case 2: // 进入移动
			this.moveState = 3;
			break;
		case 3:
		case 4:
		case 6:
			advanceMove(map, delta, moveStyle, moveType, useSpeed);
			break;
		case 5:
			this.moveState = 6;
			break;
		}
	}

	// 移动命令，第一次移动
	private void stepMove(float delta, byte moveStyle, byte moveType,
			boolean useSpeed) {
		boolean over = false;
		// Example: startMove(10) with delta 4 leaves 6, then 2. The third frame goes below 0,
		// which clamps to 0 and moves to state 2 without calling tryStep.
		this.moveDistance = this.moveDistance - delta;
		if (this.moveDistance < 0) {
			this.moveDistance = 0;
			over = true;
		} else {
			this.curX = this.getPosX();
			this.curY = this.getPosY();
			this.targetX = getFacing();
			// A moveStyle other than 0 or 1 leaves the recomputed position unoffset.
			switch (moveStyle) {
			case 0:
				if (useSpeed)
					this.targetX += this.moveDistance;
				else
					this.curY += this.moveDistance;
				break;
			case 1:
				if (useSpeed)
					this.targetX -= this.moveDistance;
				else
					this.curY -= this.moveDistance;
				break;
			}
			over = tryStep(delta, moveType, true, this.moveDistance, useSpeed);
			// A completed step stores -delta so the distance is negative going into state 2.
			if (over)
				this.moveDistance = -delta;
		}
		if (over)
			this.moveState = 2;
	}

	// 持续移动
	private void advanceMove(TileLayer map, float delta, byte moveStyle, byte moveType,
			boolean useSpeed) {
		boolean over = false;
		boolean result = false;
		// This uses the targetX left by the previous step, and a zero value skips the whole frame,
		// including accumulation.
		if (useSpeed && this.targetX == 0)
			return;
		this.moveDistance += delta;
		// Example: with tile height 16, an accumulated 20 is clamped to 16. Below 1 in magnitude
		// the frame returns early and the distance keeps accumulating.
		final short MAX_STEP = map.getTileHeight();
		// 最大移动速度为一格时长
		if (this.moveDistance > MAX_STEP)
			this.moveDistance = MAX_STEP;
		else if (Math.abs(this.moveDistance) < 1)
			return;

		this.curX = this.getPosX();
		this.curY = this.getPosY();
		this.targetX = getFacing();
		switch (moveStyle) {
		case 0:
			if (useSpeed)
				this.targetX -= this.moveDistance;
			else
				this.curY -= this.moveDistance;
			break;
		case 1:
			if (useSpeed)
				this.targetX += this.moveDistance;
			else
				this.curY += this.moveDistance;
			break;
		}
		// The third argument to tryStep is true only when moveMode is 2.
		result = tryStep(delta, moveType, moveMode == 2, this.moveDistance, useSpeed);

		// A completed step from 3 or 4 goes to 5, but from 6 it stays 6 with the distance reset. A
		// failed step in 6 goes to 3, and one in 3 goes to 4 below.
		if (result) {
			this.moveDistance = 0;
			if (moveState != 6) {
				this.moveState = 5;
				over = true;
			}
		} else if (moveState == 6) {
			this.moveState = 3;
			over = true;
		}

		if (!over && this.moveState == 3)
			this.moveState = 4;
	}

	/**
	 * 移动Actor
	 * 
	 * @param delta
	 * @param moveType
	 * @param over
	 * @param range
	 * @param align
	 * @return 移动结果
	 */
	public abstract boolean tryStep(float delta, byte moveType, boolean over,
			float range, boolean align);

	/**
	 * 取角色侧面
	 */
	public abstract short getFacing();
}
