/*
 * Loads a libGDX bitmap font from an internal .fnt asset and adapts it to FontBase. Text is
 * measured with one reused GlyphLayout, and the text height is the font's line height.
 */
package com.ui.canvas;

import com.badlogic.gdx.Gdx;

/**
 * 位图字体: a libGDX BitmapFont loaded by name from data/&lt;name&gt;.fnt (with its page images).
 * load keeps the last loaded font for getLoaded.
 */
public class BitmapFont extends FontBase {

	/**
	 * Replaced on every load call and null until the first one, so getLoaded returns whichever
	 * font was loaded last.
	 */
	private static BitmapFont loaded;

	private com.badlogic.gdx.graphics.g2d.BitmapFont gdxFont;
	private com.badlogic.gdx.graphics.g2d.GlyphLayout layout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();

	private BitmapFont(com.badlogic.gdx.graphics.g2d.BitmapFont gdxFont) {
		this.gdxFont = gdxFont;
		// Canvas y grows downward, so the font's line height is measured from the top.
		gdxFont.setUseIntegerPositions(true);
	}

	public static void load(String name) {
		loaded = new BitmapFont(new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("data/" + name + ".fnt")));
	}

	public static FontBase getLoaded() {
		return loaded;
	}

	public com.badlogic.gdx.graphics.g2d.BitmapFont getGdxFont() {
		return gdxFont;
	}

	@Override
	public int getTextWidth(String text) {
		// The shared layout is refilled on each call, and its float width is truncated, so 41.8
		// becomes 41.
		layout.setText(gdxFont, text);
		return (int) layout.width;
	}

	@Override
	public int getHeight() {
		return (int) gdxFont.getLineHeight();
	}
}
