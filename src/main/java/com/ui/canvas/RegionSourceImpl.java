/*
 * Wraps a libGDX Texture read on demand from an internal asset path. The size is cached at load
 * and is not cleared by release.
 */
package com.ui.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * 纹理图片: a libGDX texture loaded from an asset path; until it is loaded getTexture is null and
 * nothing is drawn.
 */
public class RegionSourceImpl implements ImageCache {

	private String path;
	private Texture texture;
	private int width;
	private int height;

	public RegionSourceImpl(String path) {
		this.path = path;
	}

	/**
	 * 加载纹理
	 */
	public void load() {
		// Loads at most once, so repeat calls do nothing. A null path leaves the texture null and
		// the size 0 by 0.
		if (texture == null && path != null) {
			texture = new Texture(Gdx.files.internal(path));
			width = texture.getWidth();
			height = texture.getHeight();
		}
	}

	public Texture getTexture() {
		return texture;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void release() {
		// Because texture becomes null again, a later load call reads the file from path afresh.
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}
}
