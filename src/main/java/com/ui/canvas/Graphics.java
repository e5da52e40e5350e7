/*
 * Declares the drawing operations and state the UI renders through: batch begin and end, shader
 * selection, a translation offset, and a current clip beside a saved clip. It also holds the
 * current font, colour, alpha and tint, and draws image regions, lines, rectangles, arcs and text.
 */
package com.ui.canvas;

/**
 * 2D渲染接口, implemented on libGDX by SpriteCanvas. Colours are ARGB; alpha is 0..255.
 * Alignment bits: 1 HCENTER, 2 VCENTER, 8 RIGHT, 32 BOTTOM.
 */
public interface Graphics {

	void beginBatch();

	void endBatch();

	void setShader(int shaderIndex);

	void dispose();

	int getOffsetX();

	int getOffsetY();

	int getScreenWidth();

	int getScreenHeight();

	FontBase getFont();

	/**
	 * Draws the sub-rectangle of the image set by left, top, imageWidth and imageHeight at x, y.
	 * The call also takes separate x and y scale, a rotation angle about originX and originY, a
	 * transform code and a byte alpha.
	 */
	void drawRegion(ImageCache imageCache, float x, float y, int left, int top, int imageWidth, int imageHeight,
			int pixelDepth, int transform, float scaleX, float scaleY, float angle, float originX, float originY,
			byte imageAlpha);

	int getClipLeft();

	int getClipTop();

	int getClipWidth();

	int getClipHeight();

	int getSavedClipLeft();

	int getSavedClipTop();

	int getSavedClipWidth();

	int getSavedClipHeight();

	void translate(int x, int y);

	void setClip(int x, int y, int width, int height);

	/**
	 * Takes its bounds as left, top, right and bottom, while setClip takes x, y, width and height.
	 */
	void setSavedClip(int left, int top, int right, int bottom);

	void restoreClip();

	void setFont(FontBase font);

	void setColor(int argb);

	void setAlpha(int alpha0to255);

	void setColorComponents(int alpha, int red, int green, int blue);

	void setTint(int argb);

	void drawLine(int x1, int y1, int x2, int y2, int lineThickness);

	/** 填充矩形 */
	void fillRect(int x, int y, int width, int height);

	/** 矩形边框, one pixel thick */
	void drawRect(int x, int y, int width, int height);

	void drawArc(int x, int y, int radius, int startAngle, int segmentCount, boolean drawTowardsCenter);

	void drawTextWithOutline(String text, int x, int y, int alignment, int backgroundColor, int foregroundColor);

	void drawTextAligned(String text, int x, int y, int width, int alignment);

	void drawText(String text, int x, int y, int alignment);

	void drawWrappedText(String text, int x, int y, int width, int height, int alignment);
}
