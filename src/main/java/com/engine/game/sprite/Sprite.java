/*
 * Turns a frame number into a source rectangle of a sprite sheet and draws it. release frees the
 * loaded image, so the next draw loads it again from the path.
 */
package com.engine.game.sprite;

import com.ui.canvas.Graphics;
import com.ui.canvas.RegionSourceImpl;

/**
 * An image cut into equal frames, numbered row by row. The image is opened on the first draw.
 */
public class Sprite {
	private String path;
	private short frameWidth;
	private short frameHeight;
	private RegionSourceImpl image;

	public Sprite(String path, short frameWidth, short frameHeight) {
		this.path = path;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public short getFrameWidth() {
		return this.frameWidth;
	}

	/**
	 * Draws one frame with its top-left corner at (x, y); the other arguments go to
	 * Graphics.drawRegion as they are.
	 */
	public void draw(Graphics g, int frame, int x, int y, int pixelDepth, int transform, float scaleX, float scaleY,
			float angle, float originX, float originY, byte alpha) {
		if (this.image == null) {
			this.image = new RegionSourceImpl(this.path);
			this.image.load();
		}
		// The column count comes from the loaded width: a 100-pixel image with 32-pixel frames
		// gives 3 columns, and the leftover 4 pixels go unused.
		int columns = this.image.getWidth() / this.frameWidth;
		// An image narrower than one frame still gets one column, so frame numbers then step
		// straight down the rows.
		if (columns < 1) {
			columns = 1;
		}
		// With 3 columns, frame 7 gives left 32 and top 2 * frameHeight, which is the second
		// column of the third row.
		int left = (frame % columns) * this.frameWidth;
		int top = (frame / columns) * this.frameHeight;
		g.drawRegion(this.image, x, y, left, top, this.frameWidth, this.frameHeight, pixelDepth, transform, scaleX,
				scaleY, angle, originX, originY, alpha);
	}

	public void release() {
		if (this.image != null) {
			this.image.release();
			this.image = null;
		}
	}
}
