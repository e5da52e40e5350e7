/*
 * Forwards playback to an Animator and renders its current frame. sprite, animations, frameTime
 * and scale are protected and must be filled in before draw runs.
 */
package com.engine.graphics.animation;

import com.engine.game.sprite.Sprite;
import com.ui.canvas.Graphics;

/**
 * Animations over the frames of one sprite: each animation is a list of sprite frames shown for
 * frameTime ticks each, drawn at the atlas scale.
 */
public class Atlas {
	protected Sprite sprite;
	protected short[][] animations;
	protected float frameTime;
	protected float scale;

	public short[][] getData() {
		return this.animations;
	}

	/**
	 * elapsed is the running time in ticks; with hold set the animator keeps its frame.
	 */
	public void update(Animator animator, int animIndex, float elapsed, boolean hold) {
		animator.update(animIndex, elapsed, hold);
	}

	/**
	 * Draws the animator's frame with its top-left corner at (x, y); a flip mirrors it to the
	 * left of x. Nothing is drawn before the first update.
	 */
	public void draw(Graphics g, Animator animator, int x, int y, boolean flip, float scaleX, float scaleY) {
		int frame = animator.getFrame(this.frameTime);
		if (frame < 0) {
			return;
		}
		// The atlas scale multiplies the caller's, so scale 2 with scaleX 0.5 draws at 1.
		float sx = this.scale * scaleX;
		float sy = this.scale * scaleY;
		// The left edge shifts by the scaled frame width so the mirrored image ends at x: a width
		// of 32 at sx 2 drawn from x 100 starts at 36.
		int left = flip ? x - (int) (this.sprite.getFrameWidth() * sx) : x;
		this.sprite.draw(g, frame, left, y, 0, flip ? 4 : 0, sx, sy, 0.0F, 0.0F, 0.0F, (byte) -1);
	}
}
