/*
 * Turns an actor's absolute position into screen coordinates from TileLayer's static view,
 * pending-scroll and offset values. It also maps an animation's mode to an action: finishing the
 * scene's moves, setting its move values, notifying the subclass, or driving or stopping the
 * painter's move and animation effects. Move and slide targets are measured from the current
 * screen position and mirror their X offset when the actor is flipped.
 */
package com.game.scene.actor;

import com.game.engine.app.FrameClock;
import com.game.engine.core.render.Painter;
import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.game.engine.map.tile.TileLayer;
import com.game.scene.GameContext;

/**
 * 动画播放、Actor控制器（组合类）
 */
public abstract class ActorController extends ActorBase {

	/**
	 * X绝对地址表示的屏幕的显示坐标，屏幕的偏移坐标（包含平移动画）
	 */
	public final short getScreenX() {
		// Example: posX 300, viewX 200, pending scroll 16 and offset 8 give 300 - (200 + 16 - 8) =
		// 92. The short cast wraps any result outside the short range.
		return (short) (getPosX()
				- (TileLayer.getViewX() + TileLayer
						.getPendingScrollX() - TileLayer.getOffsetX()));
	}

	/**
	 * Y绝对地址表示的屏幕的绘画坐标，屏幕的偏移坐标（包含平移动画）
	 */
	public final short getScreenY() {
		return (short) (getPosY()
				- (TileLayer.getViewY() + TileLayer
						.getPendingScrollY() - TileLayer.getOffsetY()));
	}

	/**
	 * 动画播放完后的操作，需要后代Actor实现。
	 */
	public abstract void onActionFinished();

	/**
	 * 动画播放实例处理
	 * 
	 * @param scene
	 * @param ani
	 */
	public void applyAction(GameContext scene, Animation ani) {
		// Modes 2 and any unlisted value do nothing. Mode 1 does what modes 5, 7 and 9 do, in that
		// order.
		switch (ani.getMode()) {
		case 1:
			this.runSequence(scene);
			break;
		case 3:
			this.applyMoveValues(scene, ani);
			break;
		case 4:
			this.onActionFinished();
			break;
		case 5:
			this.finishAction(scene);
			break;
		case 6:
			this.moveByOffset(ani);
			break;
		case 7:
			this.stopMoveEffect();
			break;
		case 8:
			this.slideByOffset(ani);
			break;
		case 9:
			this.stopAnimEffect();
			break;
		default:
			break;
		}
	}

	/** 完成场景动作并终止移动和动画效果 */
	private void runSequence(GameContext scene) {
		finishAction(scene);
		stopMoveEffect();
		stopAnimEffect();
	}

	private Painter getPainter() {
		return FrameClock.getInstance().getPainter();
	}

	private void finishAction(GameContext scene) {
		scene.finishMoves();
	}

	private void applyMoveValues(GameContext scene, Animation ani) {
		scene.setMoveValues(ani.getAlpha(), ani.getFlagB()
				, ani.getFlagA(),
				ani.getFlagC());
	}

	/** 行走动画 */
	private void moveByOffset(Animation ani) {
		// Duration is used as the X offset, negated when flipped, and loopStart as the Y offset.
		// Blend mode is in tenths of a second. Example: screenX 92, duration 20 and flipped give
		// distX 72, and a blend mode of 15 gives 1.5 s.
		short x = ((short) (isFlipped() ? -ani
				.getDuration() : ani.getDuration()));
		int distX = getScreenX() + x;
		int distY = getScreenY() + ani.getLoopStart();
		float seconds = ((float) ani.getBlendMode() / 10);
		getPainter().moveTo(distX, distY, seconds);
	}

	/** 终止移动效果 */
	private void stopMoveEffect() {
		// The effect may be absent, and then there is nothing to disable.
		if (getPainter().moveEffect != null)
			getPainter().moveEffect.setEnabled(false);
	}

	/** 移动动画 */
	private void slideByOffset(Animation ani) {
		// Computes its target exactly as moveByOffset does, but hands it to slideTo.
		short x = ((short) (isFlipped() ? -ani
				.getDuration() : ani.getDuration()));
		int distX = getScreenX() + x;
		int distY = getScreenY() + ani.getLoopStart();
		float seconds = ((float) ani.getBlendMode() / 10);
		getPainter().slideTo(distX, distY, seconds);
	}

	/** 终止动画 */
	private void stopAnimEffect() {
		if (getPainter().animEffect != null)
			getPainter().animEffect.setEnabled(false);
	}
}
