/*
 * A coloured rectangle read from a 12-byte big-endian record and filled onto a Graphics. The
 * record holds four shorts for position and size, then one int colour.
 */
package com.game.core.world.layer;

import com.ui.canvas.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 界面层: a filled box drawn over the scene, in screen pixels.
 */
public class Layer {
	private short x, y, width, height;
	private int color;

	public void read(DataInputStream in) throws IOException {
		x = in.readShort();
		y = in.readShort();
		width = in.readShort();
		height = in.readShort();
		color = in.readInt();
	}

	public void render(Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}
}
