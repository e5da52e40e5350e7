/*
 * Holds one placed part of an animation frame, read from a stream, and draws it with the sprite
 * that SpriteBatch.get returns for its index. read fills the fields in stream order. draw and
 * drawScaled then pass the part's offset, transform and pivot through the flip and the scale
 * before handing them to Sprite.draw.
 */
package com.game.engine.frame;

import com.engine.game.sprite.Sprite;
import com.engine.game.sprite.SpriteBatch;
import com.ui.canvas.Graphics;

import java.io.DataInputStream;

/**
 * One part of an animation frame: a frame of one of the sprites SpriteBatch.activate made current,
 * placed at an offset from the animation's anchor.
 */
public class Frame {
	/**
	 * The transform that shows a transform mirrored left to right (pairs 0-4, 1-6, 2-5, 3-7).
	 */
	private static final byte[] MIRRORED = { 4, 6, 5, 7, 0, 2, 1, 3 };
	private short sprite;
	private short frame;
	private short x;
	private short y;
	private byte transform;
	private byte alpha;

	/**
	 * Layout, big-endian: i16 sprite index, i16 frame of that sprite, i16 x, i16 y (offset of the
	 * part's top-left corner from the anchor), i8 transform (0..7), i8 alpha (-1 opaque).
	 */
	public static Frame read(DataInputStream in) throws Exception {
		Frame part = new Frame();
		part.sprite = in.readShort();
		part.frame = in.readShort();
		part.x = in.readShort();
		part.y = in.readShort();
		part.transform = in.readByte();
		part.alpha = in.readByte();
		return part;
	}

	public void draw(Graphics g, int x, int y, boolean flip, float scaleX, float scaleY) {
		// No rotation and a zero pivot.
		drawScaled(g, x, y, flip, scaleX, scaleY, 0.0F, 0.0F, 0.0F);
	}

	/**
	 * A flip mirrors the part around the anchor. The pivot is given from the anchor and handed on
	 * from the part's corner.
	 */
	public void drawScaled(Graphics g, int x, int y, boolean flip, float scaleX, float scaleY, float rotation,
			float pivotX, float pivotY) {
		Sprite s = SpriteBatch.get(this.sprite);
		// The flip mirrors the part's box around the anchor. With x 10 and frame width 20, a flip
		// puts the left edge at -30, so the part spans -30..-10 instead of 10..30.
		int left = flip ? -(this.x + s.getFrameWidth()) : this.x;
		// The flipped part keeps its look mirrored by swapping its transform for its partner in
		// MIRRORED. transform must lie in 0..7, or the lookup throws.
		int t = flip ? MIRRORED[this.transform] : this.transform;
		// The int cast truncates scaled offsets toward zero. The pivot is rebased from the anchor
		// to the part's corner by subtracting the part's offset.
		s.draw(g, this.frame, x + (int) (left * scaleX), y + (int) (this.y * scaleY), 0, t, scaleX, scaleY, rotation,
				pivotX - left, pivotY - this.y, this.alpha);
	}
}
