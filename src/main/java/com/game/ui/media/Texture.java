/*
 * The constructor reads the whole atlas into the inherited sprite, frame time and animation
 * fields, then closes the stream. size and get index the animations, each a short array of sprite
 * frames. release frees the sprite and drops the arrays.
 */
package com.game.ui.media;

import com.engine.game.sprite.Sprite;
import com.engine.graphics.animation.Atlas;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;

/**
 * An atlas read from the file at uri. Layout, big-endian: UTF image path, i16 frame width, i16
 * frame height, f32 ticks per frame, i16 animation count, per animation i16 frame count and that
 * many i16 sprite frames.
 */
public class Texture extends Atlas {

	public Texture(String uri, float scale) throws Exception {
		// The scale is stored as given, since the file does not carry one.
		this.scale = scale;
		DataInputStream in = new DataInputStream(AssetLoader.open(uri));
		this.sprite = new Sprite(in.readUTF(), in.readShort(), in.readShort());
		this.frameTime = in.readFloat();
		this.animations = new short[in.readShort()][];
		for (int i = 0; i < this.animations.length; i++) {
			short[] frames = new short[in.readShort()];
			for (int j = 0; j < frames.length; j++) {
				frames[j] = in.readShort();
			}
			this.animations[i] = frames;
		}
		in.close();
	}

	public int size() {
		return this.animations.length;
	}

	/**
	 * Returns one animation's short[] of frames. An index outside 0..size()-1 throws.
	 */
	public Object get(int index) {
		return this.animations[index];
	}

	public void release() {
		this.sprite.release();
		// After release, size and get throw because the array is gone.
		this.animations = null;
	}
}
