/*
 * Draws images, lines, rectangles, arcs and text for the Graphics interface through a libGDX
 * SpriteBatch and ShapeRenderer, taking top-left-origin canvas coordinates and flipping them into
 * libGDX's bottom-left space at each draw. Each draw adds the translation offset, then clipRegion
 * either rejects a box outside the clip rectangle or writes the trimmed position and source region
 * into fields that the draw reads next. Partly clipped draws set the GL scissor from the clip and
 * set clipDirty so queued sprites flush before the scissor changes. Shape draws end the batch and
 * set shapeActive; the next sprite or text draw begins the batch again.
 */
package com.ui.canvas;

import android.graphics.Rect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.ui.graphics.shader.ShaderFactory;

public class SpriteCanvas implements Graphics {
	/**
	 * Both sizes are read from Gdx.graphics when the class is initialised, so the class must first
	 * be used after libGDX has set Gdx.graphics; they are static, shared by every canvas, and
	 * overwritten by setScreenSize.
	 */
	public static int screenWidth = Gdx.graphics.getWidth();
	public static int screenHeight = Gdx.graphics.getHeight();
	/**
	 * Current clip in canvas coordinates (top-left origin, offset already added); isClipFullScreen
	 * compares it with the screen size to decide whether a region draw needs trimming.
	 */
	private Rect clipRect = new Rect();
	/**
	 * A single saved clip level: setClip copies the current clip here and restoreClip copies it
	 * back, so nested setClip calls overwrite it rather than stacking.
	 */
	private Rect savedClipRect = new Rect();
	private BitmapFont font;
	private BitmapFont currentFont;
	/**
	 * Packed colour for shapes and text, read as alpha in the top byte, then red, green and blue;
	 * draws return early when its alpha byte is zero.
	 */
	private int color;
	/**
	 * Index last passed to setShader; setShader skips all work when it is asked for the index it
	 * already holds.
	 */
	private int shaderIndex = -1;
	/**
	 * Set when a draw has changed the scissor box; flush then flushes both batches so sprites
	 * queued under that box are drawn before restoreClip applies the next one.
	 */
	private boolean clipDirty = false;
	private ShaderProgram[] shaders = null;
	/**
	 * Canvas-wide alpha in 0..255 that multiplies the alpha of the colour, the tint and each
	 * image's own alpha.
	 */
	private int alpha = 255;
	/**
	 * Static scale from canvas units to GL pixels, used only by applyScissor; the scaleX and
	 * scaleY parameters of the draw methods shadow these fields.
	 */
	private static double scaleX = 1;
	private static double scaleY = 1;
	/**
	 * Accumulated translation added to every draw and to each new clip rectangle; translate only
	 * adds to it.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	private Texture texture;
	private SpriteBatch batch = new SpriteBatch();
	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	private PolygonSpriteBatch secondaryBatch = new PolygonSpriteBatch();
	/**
	 * Written by clipRegion, or by drawRegion when it bypasses clipRegion, as the trimmed source
	 * origin, source size and screen position; the draw that made the call reads them straight
	 * after, and drawLine and the text draws compare against them to see whether trimming
	 * happened.
	 */
	private int originX, originY, regionWidth, regionHeight;
	private float locationX, locationY;
	/**
	 * Whether batch.begin has been called without a matching end; beginBatch and endBatch keep it
	 * in step.
	 */
	private boolean batchActive = false;
	/**
	 * True after drawArc has ended the batch to use the shape renderer; sprite and text draws then
	 * call beginBatch before drawing and clear the flag.
	 */
	private boolean shapeActive = false;
	/**
	 * Packed colour applied to both batches; it starts at zero, so the constructor's setTint call
	 * with white always takes effect.
	 */
	private int tint;

	// Scratch buffer for the points of an arc
	private static float[][] circlePoints = new float[361][2];

	// Maps a transform index to the rotation case used when drawing regions
	private static final int[] rotationMap = { 0, 6, 3, 5, 2, 1, 7, 4 };

	/**
	 * Starts with white for both the shape/text colour and the batch tint. No font is loaded yet,
	 * so setColor only reaches the shape renderer here, and loadFont does not reapply the colour
	 * afterwards.
	 */
	public SpriteCanvas() {
		int defaultColor = Color.WHITE.toIntBits();
		setColor(defaultColor);
		setTint(defaultColor);
		initTexture();
	}

	/**
	 * Sets the scale applyScissor uses to turn clip rectangles into GL pixels; being static, it
	 * affects every canvas.
	 */
	public static void setScale(double sx, double sy) {
		scaleX = sx;
		scaleY = sy;
	}

	/**
	 * Loads the texture from an internal asset path built by AssetLoader; drawLine, fillRect and
	 * drawRect stretch and tint it, and each returns early while it is null.
	 */
	private void initTexture() {
		StringBuilder builder = AssetLoader.appendTexturePath(new StringBuilder());
		String path = builder.toString();
		texture = new Texture(Gdx.files.internal(path));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/**
	 * Fills the two shader slots that setShader selects with index 0 and 1; it must run before
	 * either index is passed to setShader, because the array is null until then.
	 */
	public void loadShaders() {
		shaders = new ShaderProgram[2];
		shaders[0] = ShaderFactory.createShader("grayscale", "grayscale");
		shaders[1] = ShaderFactory.createShader("brightness", "brightness");
	}

	public SpriteBatch getBatch() {
		return batch;
	}

	public ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}

	public PolygonSpriteBatch getSecondaryBatch() {
		return secondaryBatch;
	}

	@Override
	public void beginBatch() {
		// The flag keeps begin and end paired, since SpriteBatch throws if begin is called while
		// it is already drawing; a repeated call is ignored.
		if (!batchActive) {
			batch.begin();
			batchActive = true;
		}
	}

	@Override
	public void endBatch() {
		if (batchActive) {
			batch.end();
			batchActive = false;
		}
	}

	@Override
	public void setShader(int shaderIndex) {
		// Both batches get the same shader. Any index outside 0..1 sets null, which libGDX treats
		// as the batch's default shader, and changing a batch's shader while it is drawing flushes
		// what it has queued.
		if (this.shaderIndex != shaderIndex) {
			if (shaderIndex > -1 && shaderIndex < 2) {
				batch.setShader(shaders[shaderIndex]);
				secondaryBatch.setShader(shaders[shaderIndex]);
			} else {
				batch.setShader(null);
				secondaryBatch.setShader(null);
			}
			this.shaderIndex = shaderIndex;
		}
	}

	@Override
	public void dispose() {
		clipRect = null;

		if (texture != null) {
			texture.dispose();
			texture = null;
		}

		if (batch != null) {
			batch.dispose();
			batch = null;
		}

		if (shapeRenderer != null) {
			shapeRenderer.dispose();
			shapeRenderer = null;
		}

		if (secondaryBatch != null) {
			secondaryBatch.dispose();
			secondaryBatch = null;
		}

		if (shaders != null) {
			for (ShaderProgram shader : shaders) {
				if (shader != null) {
					shader.dispose();
				}
			}
			shaders = null;
		}
	}

	/**
	 * Resets both the clip and the saved clip to the whole screen, which makes isClipFullScreen
	 * true until the next setClip.
	 */
	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		clipRect.left = 0;
		clipRect.top = 0;
		clipRect.right = width;
		clipRect.bottom = height;
		savedClipRect.left = 0;
		savedClipRect.top = 0;
		savedClipRect.right = width;
		savedClipRect.bottom = height;
	}

	@Override
	public int getOffsetX() {
		return offsetX;
	}

	@Override
	public int getOffsetY() {
		return offsetY;
	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public FontBase getFont() {
		return font;
	}

	public void loadFont(String name) {
		BitmapFont.load(name);
		font = (BitmapFont) BitmapFont.getLoaded();
		currentFont = font;
	}

	@Override
	public void drawRegion(ImageCache imageCache, float x, float y, int left,
			int top, int imageWidth, int imageHeight, int pixelDepth,
			int transform, float scaleX, float scaleY, float angle,
			float originX, float originY, byte imageAlpha) {
		// imageCache must be a RegionSourceImpl; a null texture draws nothing.
		Texture texture = ((RegionSourceImpl) imageCache).getTexture();
		if (texture == null) {
			return;
		}
		int rotation = rotationMap[transform];
		// Clamps the source rectangle into the image: a negative left or top becomes zero, and
		// width or height is cut by what runs past the image edge. Example: left 90 and width 20
		// on a 100-wide image give overWidth 10, so 10 columns are drawn.
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		int overWidth = (left + imageWidth) - imageCache.getWidth();
		if (overWidth > 0) {
			imageWidth -= overWidth;
		}
		int overHeight = (top + imageHeight) - imageCache.getHeight();
		if (overHeight > 0) {
			imageHeight -= overHeight;
		}
		float locationX;
		if (scaleX > 1.0f) {
			locationX = offsetX + x;
		} else {
			locationX = offsetX + x;
		}
		float locationY;
		if (scaleY > 1.0f) {
			locationY = offsetY + y;
		} else {
			locationY = offsetY + y;
		}
		boolean fullScreen = isClipFullScreen();

		// With no clipping in effect, or with a rotated draw (clipRegion takes no angle), the full
		// region is stored as is; under a partial clip the GL scissor is applied instead, and
		// clipDirty marks that the batch must flush before the clip changes. Unrotated draws under
		// a partial clip go through clipRegion, which trims the region or rejects it when it lies
		// wholly outside.
		if (fullScreen || angle != 0) {
			this.locationX = locationX;
			this.locationY = locationY;
			this.originX = left;
			this.originY = top;
			regionWidth = imageWidth;
			regionHeight = imageHeight;

			if (!fullScreen) {
				applyScissor();
				clipDirty = true;
			}
		} else {
			if (clipRegion(locationX, locationY, left, top, imageWidth,
					imageHeight, clipRect, rotation, scaleX, scaleY)) {
				return;
			}
		}

		// The fields this.originX and this.originY are the trimmed source texel origin, while the
		// parameters originX and originY are the pivot for scale and rotation.
		drawRotatedRegion(texture, this.originX, this.originY, regionWidth,
				regionHeight, rotation, this.locationX, this.locationY,
				pixelDepth, scaleX, scaleY, angle, originX, originY,
				imageAlpha);
	}

	/**
	 * True when the clip covers exactly the screen from 0,0, the state setScreenSize leaves.
	 */
	private boolean isClipFullScreen() {
		return (clipRect.left == 0 && clipRect.top == 0 && clipRect.width() == screenWidth && clipRect
				.height() == screenHeight);
	}

	@Override
	public int getClipLeft() {
		return clipRect.left;
	}

	@Override
	public int getClipTop() {
		return clipRect.top;
	}

	@Override
	public int getClipWidth() {
		return clipRect.width();
	}

	@Override
	public int getClipHeight() {
		return clipRect.height();
	}

	@Override
	public int getSavedClipLeft() {
		return savedClipRect.left;
	}

	@Override
	public int getSavedClipTop() {
		return savedClipRect.top;
	}

	@Override
	public int getSavedClipWidth() {
		return savedClipRect.width();
	}

	@Override
	public int getSavedClipHeight() {
		return savedClipRect.height();
	}

	@Override
	public void translate(int x, int y) {
		offsetX += x;
		offsetY += y;
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		// Saves the current clip and sets a new one shifted by the current translation. Only the
		// rectangle is recorded; the scissor is applied later, by draws that are trimmed against
		// it or by restoreClip.
		savedClipRect.left = clipRect.left;
		savedClipRect.top = clipRect.top;
		savedClipRect.right = clipRect.right;
		savedClipRect.bottom = clipRect.bottom;
		clipRect.left = offsetX + x;
		clipRect.top = offsetY + y;
		clipRect.right = clipRect.left + width;
		clipRect.bottom = clipRect.top + height;
	}

	@Override
	public void setSavedClip(int left, int top, int right, int bottom) {
		// Overwrites the saved clip directly with edge coordinates (right and bottom, not width
		// and height), so the next restoreClip returns to this rectangle.
		savedClipRect.left = left;
		savedClipRect.top = top;
		savedClipRect.right = right;
		savedClipRect.bottom = bottom;
	}

	@Override
	public void restoreClip() {
		// Copies the saved clip back, then flush pushes out sprites queued under the old scissor
		// and applies the restored one.
		clipRect.left = savedClipRect.left;
		clipRect.top = savedClipRect.top;
		clipRect.right = savedClipRect.right;
		clipRect.bottom = savedClipRect.bottom;
		flush();
	}

	/**
	 * GL's scissor origin is the bottom left, so the clip's bottom edge is measured up from the
	 * bottom of the screen; every value is then scaled to GL pixels and truncated. Example:
	 * screenHeight 800, scale 1, clip top 100 and bottom 300 give a box starting 500 up and 200
	 * high.
	 */
	private void applyScissor() {
		int width = clipRect.right - clipRect.left;
		int height = clipRect.bottom - clipRect.top;
		double scissorX = clipRect.left * scaleX;
		double scissorY = (screenHeight - clipRect.bottom) * scaleY;
		Gdx.gl.glScissor((int) scissorX, (int) scissorY,
				(int) (width * scaleX), (int) (height * scaleY));
	}

	/**
	 * When clipDirty is set, sprites queued under the old scissor are drawn first; the scissor is
	 * then set to the current clip, and unless the shape renderer is in use the batch is ended and
	 * begun again, which also draws whatever it still holds.
	 */
	private void flush() {
		if (clipDirty) {
			batch.flush();
			secondaryBatch.flush();
			clipDirty = false;
		}
		applyScissor();

		if (!shapeActive) {
			endBatch();
			beginBatch();
		}
	}

	@Override
	public void setFont(FontBase font) {
		// Only switches the font used by later text draws and colour updates; the current colour
		// is not copied into the new font until setColor, setColorComponents or setAlpha runs.
		currentFont = (BitmapFont) font;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
		// Dividing by 65025 (255 × 255) multiplies the colour's alpha and the canvas alpha as
		// fractions. Example: colour alpha 255 with canvas alpha 128 gives 255 × 128 / 65025 ≈
		// 0.502. The batch tint is not touched, so sprites keep their own colour.
		float colorAlpha = (color >> 24 & 0xFF) * (alpha / 65025.0f);
		float colorRed = (color >> 16 & 0xFF) / 255.0f;
		float colorGreen = (color >> 8 & 0xFF) / 255.0f;
		float colorBlue = (color & 0xFF) / 255.0f;
		shapeRenderer.setColor(colorRed, colorGreen, colorBlue, colorAlpha);
		if (currentFont != null) {
			currentFont.getGdxFont().setColor(colorRed, colorGreen, colorBlue,
					colorAlpha);
		}
	}

	@Override
	public void setAlpha(int newAlpha) {
		// Only a change is applied. Both the text/shape-renderer colour and the tint are
		// recomputed, because both depend on the canvas alpha.
		if (alpha != newAlpha) {
			alpha = newAlpha;

			float colorAlpha = (color >> 24 & 0xFF) * (alpha / 65025.0f);
			float colorRed = (color >> 16 & 0xFF) / 255.0f;
			float colorGreen = (color >> 8 & 0xFF) / 255.0f;
			float colorBlue = (color & 0xFF) / 255.0f;
			shapeRenderer.setColor(colorRed, colorGreen, colorBlue, colorAlpha);
			if (currentFont != null) {
				currentFont.getGdxFont().setColor(colorRed, colorGreen, colorBlue,
						colorAlpha);
			}

			float tintAlpha = (tint >> 24 & 0xFF) * (alpha / 65025.0f);
			float tintRed = (tint >> 16 & 0xFF) / 255.0f;
			float tintGreen = (tint >> 8 & 0xFF) / 255.0f;
			float tintBlue = (tint & 0xFF) / 255.0f;
			batch.setColor(tintRed, tintGreen, tintBlue, tintAlpha);
			secondaryBatch.setColor(tintRed, tintGreen, tintBlue, tintAlpha);
		}
	}

	@Override
	public void setColorComponents(int alpha, int red, int green, int blue) {
		// Components are shifted and added without masking, so each is expected in 0..255; the
		// canvas alpha scales the alpha as in setColor.
		color = (alpha << 24) + (red << 16) + (green << 8) + blue;
		float colorAlpha = alpha * (this.alpha / 65025.0f);
		float colorRed = red / 255.0f;
		float colorGreen = green / 255.0f;
		float colorBlue = blue / 255.0f;
		shapeRenderer.setColor(colorRed, colorGreen, colorBlue, colorAlpha);
		if (currentFont != null) {
			currentFont.getGdxFont().setColor(colorRed, colorGreen, colorBlue,
					colorAlpha);
		}
	}

	@Override
	public void setTint(int color) {
		// Applies to both batches only when the packed value changes; the canvas alpha scales the
		// tint's alpha, and setAlpha recomputes it when that alpha changes.
		if (tint != color) {
			float colorAlpha = (color >> 24 & 0xFF) * (alpha / 65025.0f);
			float colorRed = (color >> 16 & 0xFF) / 255.0f;
			float colorGreen = (color >> 8 & 0xFF) / 255.0f;
			float colorBlue = (color & 0xFF) / 255.0f;
			tint = color;
			batch.setColor(colorRed, colorGreen, colorBlue, colorAlpha);
			secondaryBatch.setColor(colorRed, colorGreen, colorBlue, colorAlpha);
		}
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int lineThickness) {
		// This local alpha is the colour's own alpha, not the canvas alpha; it alone decides
		// whether the line is skipped and whether blending is enabled.
		int alpha = color >> 24 & 0xFF;
		if (alpha == 0 || lineThickness == 0 || texture == null) {
			return;
		}

		// The clip test uses the line's bounding box: the smaller x and y plus the offset, with
		// the absolute differences as its size.
		float x = offsetX + Math.min(x1, x2);
		float y = offsetY + Math.min(y1, y2);
		int width = Math.abs(x1 - x2);
		int height = Math.abs(y1 - y2);

		if (clipRegion(x, y, 0, 0, width, height, clipRect, 0, 1.0f, 1.0f)) {
			return;
		}

		if (alpha < 255) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
		}

		if (shapeActive) {
			beginBatch();
		}

		// clipRegion stores the untrimmed box first and, at rotation 0 and scale 1, changes the
		// position or size only when it trims an edge, so any difference means the line crosses
		// the clip and the scissor must cut it; the full line is still drawn.
		boolean clipChanged = x != locationX || y != locationY
				|| regionWidth != width || regionHeight != height;
		if (clipChanged) {
			applyScissor();
			clipDirty = true;
		}
		// Draws use the tint, so it is swapped to the current colour for this draw and put
		// back afterwards.
		int currentTint = tint;
		setTint(color);

		// The angle is negated because the vertical axis is flipped for libGDX. Example: from
		// (0,0) to (3,4) the length is 5 and the angle about -53.13 degrees, which runs down and
		// right on screen as it does in canvas space.
		float angle = (float) (-Math.atan2(y2 - y1, x2 - x1) * (180.0 / Math.PI));
		float hyp = (float) Math.pow((width * width) + (height * height), 0.5f);
		// A 1×1 texel of the texture is stretched to length × thickness and rotated about its
		// first corner, which sits at the start point with y flipped.
		batch.draw(texture, offsetX + x1, (screenHeight - offsetY) - y1, 0, 0,
				hyp, lineThickness, 1.0f, 1.0f, angle, 0, 0, 1, 1,
				false, false);

		setTint(currentTint);
		// The batch is in use now, so the flag is cleared; every sprite and text draw ends with
		// the same step.
		shapeActive = false;
		if (alpha < 255) {
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		int alpha = color >> 24 & 0xFF;
		if (alpha == 0 || width == 0 || height == 0 || texture == null) {
			return;
		}

		x += offsetX;
		y += offsetY;

		if (clipRegion(x, y, 0, 0, width, height, clipRect, 0, 1f, 1f)) {
			return;
		}

		if (alpha < 255) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
		}

		if (shapeActive) {
			beginBatch();
		}
		int currentTint = tint;
		setTint(color);
		// Draws the whole texture stretched over the trimmed box that clipRegion left in the
		// fields, with y flipped using the box's bottom edge. Example: screenHeight 800, box top
		// 100 and height 50 give a libGDX y of 650.
		batch.draw(texture, locationX, screenHeight - regionHeight
				- locationY, regionWidth, regionHeight);

		setTint(currentTint);
		shapeActive = false;
		if (alpha < 255) {
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	@Override
	public void drawRect(int x, int y, int width, int height) {
		int alpha = color >> 24 & 0xFF;
		if (alpha == 0 || width == 0 || height == 0 || texture == null) {
			return;
		}

		x += offsetX;
		y += offsetY;

		if (clipRegion(x, y, 0, 0, width, height, clipRect, 0, 1f, 1f)) {
			return;
		}

		if (alpha < 255) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
		}

		if (shapeActive) {
			beginBatch();
		}
		int currentTint = tint;
		setTint(color);
		// Four one-unit strips, in this order: the canvas bottom row, the canvas top row, the left
		// column and the right column of the trimmed box, so an edge cut by the clip is drawn
		// along the clip edge.
		batch.draw(texture, locationX, screenHeight - regionHeight
				- locationY, regionWidth, 1f);
		batch.draw(texture, locationX, screenHeight - locationY - 1f,
				regionWidth, 1f);
		batch.draw(texture, locationX, screenHeight - regionHeight
				- locationY, 1f, regionHeight);
		batch.draw(texture, locationX + regionWidth - 1f, screenHeight
				- regionHeight - locationY, 1f, regionHeight);

		setTint(currentTint);
		shapeActive = false;
		if (alpha < 255) {
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	@Override
	public void drawArc(final int x, final int y, final int radius,
			int startAngle, int segmentCount, final boolean drawTowardsCenter) {
		// segmentCount is the number of one-degree points; it is capped at 361 because
		// circlePoints has that many slots, enough for a full circle of 360 triangles. Fewer than
		// two points draw no triangle.
		if (segmentCount < 0) {
			return;
		}
		if (segmentCount > 361) {
			segmentCount = 361;
		}
		int alpha = color >> 24 & 0xFF;
		if (alpha == 0 || radius == 0) {
			return;
		}

		final int arcX = x + offsetX;
		// Only the centre is flipped into libGDX space, and no clip test is made for arcs.
		final int arcY = screenHeight - (y + offsetY);

		// Ending the batch draws its queued sprites before the shapes, keeping draw order, and
		// shapeActive tells the next sprite draw to begin the batch again.
		if (!shapeActive) {
			endBatch();
			shapeActive = true;
		}
		if (alpha < 255) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
		}

		for (int i = 0; i < segmentCount; i++) {
			// Angles step up from startAngle, or, with drawTowardsCenter set, step down from
			// startAngle + 360; since y is already flipped, rising angles turn counter-clockwise
			// on screen.
			final int angle = drawTowardsCenter ? startAngle + (360 - i)
					: startAngle + i;
			circlePoints[i][0] = arcX
					+ (radius * MathUtils.cosDeg(angle));
			circlePoints[i][1] = arcY
					+ (radius * MathUtils.sinDeg(angle));
		}

		// Each triangle joins the centre to two neighbouring points, filling a one-degree wedge.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		for (int i = 0; i < segmentCount - 1; i++) {
			shapeRenderer.triangle(arcX, arcY, circlePoints[i][0], circlePoints[i][1],
					circlePoints[i + 1][0], circlePoints[i + 1][1]);
		}
		shapeRenderer.end();
		if (alpha < 255) {
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	@Override
	public void drawTextWithOutline(String text, int x, int y, int alignment,
			int backgroundColor, int foregroundColor) {
		if (currentFont == null || currentFont.getGdxFont() == null) {
			return;
		}

		// Width and height are measured once and shared by all five draws, so the alignment
		// offsets of the outline and the text match.
		int width = currentFont.getTextWidth(text);
		int height = currentFont.getHeight();

		// The outline is the text drawn in backgroundColor one unit left, right, up and down,
		// skipped when that colour's alpha is zero, then covered by the text in foregroundColor;
		// the canvas colour stays foregroundColor afterwards.
		if ((backgroundColor >> 24 & 0xFF) != 0) {
			setColor(backgroundColor);
			drawAlignedText(text, x - 1, y, width, height, alignment);
			drawAlignedText(text, x + 1, y, width, height, alignment);
			drawAlignedText(text, x, y - 1, width, height, alignment);
			drawAlignedText(text, x, y + 1, width, height, alignment);
		}
		setColor(foregroundColor);
		drawAlignedText(text, x, y, width, height, alignment);
	}

	private void drawAlignedText(String text, int x, int y, int width,
			int height, int alignment) {
		if ((color >> 24 & 0xFF) == 0 || currentFont == null
				|| currentFont.getGdxFont() == null) {
			return;
		}

		int textX = x + offsetX;
		int textY = y + offsetY;
		// Alignment bits shift the anchor: 2 raises it by half the height, else 32 by the full
		// height; 1 moves it left by half the width, else 8 by the full width. Example: x 100,
		// width 40 and bit 1 give 80.
		if ((alignment & 2) != 0) {
			textY -= height >> 1;
		} else if ((alignment & 32) != 0) {
			textY -= height;
		}
		if ((alignment & 1) != 0) {
			textX -= width >> 1;
		} else if ((alignment & 8) != 0) {
			textX -= width;
		}
		float textScreenX = textX;
		float textScreenY = textY;

		if (clipRegion(textScreenX, textScreenY, 0, 0, width, height, clipRect,
				0, 1f, 1f)) {
			return;
		}

		if (shapeActive) {
			beginBatch();
		}

		// As in drawLine, a difference from the fields clipRegion wrote means the text crosses the
		// clip, so the scissor must cut it.
		boolean clipChanged = textScreenX != locationX
				|| textScreenY != locationY || regionWidth != width
				|| regionHeight != height;
		if (clipChanged) {
			applyScissor();
			clipDirty = true;
		}
		currentFont.getGdxFont().draw(batch, text, textScreenX, screenHeight
				- textY);
		shapeActive = false;
	}

	@Override
	public void drawTextAligned(String text, int x, int y, int width,
			int alignment) {
		// Aligns and clips against the caller's width instead of the measured text width;
		// currentFont must be set, as its height is read before any check.
		drawAlignedText(text, x, y, width, currentFont.getHeight(), alignment);
	}

	@Override
	public void drawText(String text, int x, int y, int alignment) {
		// Measures the text so alignment uses its real width; currentFont must be set.
		drawAlignedText(text, x, y, currentFont.getTextWidth(text),
				currentFont.getHeight(), alignment);
	}

	@Override
	public void drawWrappedText(String text, int x, int y, int width,
			int height, int alignment) {
		if ((color >> 24 & 0xFF) == 0 || currentFont == null
				|| currentFont.getGdxFont() == null) {
			return;
		}

		// Unlike drawAlignedText, the position is not shifted for alignment, and the height serves
		// only the clip test.
		int textX = x + offsetX;
		int textY = y + offsetY;
		float textScreenX = textX;
		float textScreenY = textY;

		if (clipRegion(textScreenX, textScreenY, 0, 0, width, height, clipRect,
				0, 1f, 1f)) {
			return;
		}

		if (shapeActive) {
			beginBatch();
		}

		boolean clipChanged = textScreenX != locationX
				|| textScreenY != locationY || regionWidth != width
				|| regionHeight != height;
		if (clipChanged) {
			applyScissor();
			clipDirty = true;
		}
		// The canvas alignment codes are mapped to the values the wrapped font draw takes; any
		// other code becomes left and top. The alignment bits are not applied to the position here.
		switch (alignment) {
		case 4096:
			alignment = Align.center;
			break;
		case 8192:
			alignment = Align.right | Align.top;
			break;
		default:
			alignment = Align.left | Align.top;
			break;
		}
		// libGDX wraps the text to width and aligns each line within it; y is flipped into libGDX
		// space.
		currentFont.getGdxFont().draw(batch, text, textScreenX, screenHeight
				- textY, width, alignment, true);
		shapeActive = false;
	}

	private void drawRotatedRegion(Texture texture, int srcPosX, int srcPosY,
			int width, int height, int rotation, float posX, float posY,
			int pixelDepth, float scaleX, float scaleY, float angle,
			float originX, float originY, byte alpha) {
		// A byte of -1 is 255 unsigned, so the tint's alpha is rewritten only when the image is
		// translucent or the canvas alpha is below 255. The new alpha replaces the tint's alpha
		// rather than multiplying it, and the old one is put back after the draw. Example: byte
		// -128 (128) at canvas alpha 255 gives 0.502.
		boolean applyAlphaChange = (alpha != -1 || this.alpha != 255);

		Color tintColor = null;
		float colorAlpha = 0;
		if (applyAlphaChange) {
			float alphaRegion = (this.alpha / 65025.0f);
			tintColor = batch.getColor();
			colorAlpha = tintColor.a;
			tintColor.a = (alpha & 0xFF) * alphaRegion;
			batch.setColor(tintColor);
		}

		boolean flipX = false;
		boolean flipY = false;
		float degrees = 0;
		// Each case sets the flips and base angle, and moves the position from the canvas top-left
		// corner to the corner batch.draw expects. Cases 0 to 3 keep the image upright or turn it
		// 180 degrees; cases 4 to 7 turn it 90 or 270 degrees, so their shift uses the pivot with
		// the axes swapped.
		switch (rotation) {
		case 0:
			flipX = false;
			flipY = false;
			// libGDX scales about the pivot, moving the left edge by originX × (1 - scaleX);
			// subtracting that keeps the edge at posX. For y, adding the scaled height plus the
			// same pivot term lands on the bottom edge after the flip. Example: originX 10 and
			// scaleX 2 move x by +10.
			posX = posX - ((1 - scaleX) * originX);
			posY = posY + ((height * scaleY) + ((1 - scaleY) * originY));
			// The caller's angle is negated because the vertical axis is flipped for libGDX.
			degrees = -angle;
			break;
		case 1:
			flipX = true;
			flipY = false;
			posY = posY + ((height * scaleY) + ((1 - scaleY) * originY));
			posX = posX - ((1 - scaleX) * originX);
			degrees = 180 - angle;
			break;
		case 2:
			flipX = true;
			flipY = false;
			posX = posX - ((1 - scaleX) * originX);
			posY = posY + ((height * scaleY) + ((1 - scaleY) * originY));
			degrees = -angle;
			break;
		case 3:
			flipX = false;
			flipY = false;
			posY = posY + ((height * scaleY) + ((1 - scaleY) * originY));
			posX = posX - ((1 - scaleX) * originX);
			degrees = 180 - angle;
			break;
		case 4:
			flipX = true;
			flipY = false;
			posY = posY + ((originY + (originX * scaleX)));
			posX = posX - ((originX - (originY * scaleY)));
			degrees = 90 - angle;
			break;
		case 5:
			flipX = true;
			flipY = true;
			posY = posY + ((originY + (originX * scaleX)));
			posX = posX - ((originX - (originY * scaleY)));
			degrees = 90 - angle;
			break;
		case 6:
			flipX = true;
			flipY = true;
			posX = posX - ((originX - (originY * scaleY)));
			posY = posY + ((originY + (originX * scaleX)));
			degrees = 270 - angle;
			break;
		case 7:
			flipX = true;
			flipY = false;
			posX = posX - ((originX - (originY * scaleY)));
			posY = posY + ((originY + (originX * scaleX)));
			degrees = 270 - angle;
			break;
		}

		if (shapeActive) {
			beginBatch();
		}
		batch.draw(texture, posX, screenHeight - posY, originX, originY,
				width, height, scaleX, scaleY, degrees, srcPosX, srcPosY,
				width, height, flipX, flipY);
		shapeActive = false;
		if (applyAlphaChange) {
			tintColor.a = colorAlpha;
			batch.setColor(tintColor);
		}
	}

	private boolean clipRegion(float posX, float posY, int srcPosX,
			int srcPosY, int width, int height, Rect clipZone, int rotation,
			float scaleX, float scaleY) {
		// Returns true when the box lies wholly outside clipZone, so the caller draws nothing;
		// otherwise the untrimmed values stored here are cut back to the part inside the clip. At
		// scale 1 each overlap removes the same number of source texels.
		this.locationX = posX;
		this.locationY = posY;
		originX = srcPosX;
		originY = srcPosY;
		regionWidth = width;
		regionHeight = height;
		// Scaled sizes are truncated to whole units and used for the outside test and the overlap
		// checks.
		int scaledWidth = scaleX != 1.0f ? (int) (width * scaleX) : width;
		int scaledHeight = scaleY != 1.0f ? (int) (height * scaleY) : height;
		int clipLeft = clipZone.left;
		int clipTop = clipZone.top;
		int clipRight = clipZone.right;
		int clipBottom = clipZone.bottom;
		// Overlap past each clip edge; "Rot" swaps width and height for the
		// rotated cases, "Sc" uses the scaled size
		float clipLeftDelta = clipLeft - posX;
		float clipRightDelta = posX + width - clipRight;
		float clipRightDeltaRot = posX + height - clipRight;
		float clipRightDeltaSc = posX + scaledWidth - clipRight;
		float clipRightDeltaRotSc = posX + scaledHeight - clipRight;
		float clipTopDelta = clipTop - posY;
		float clipBottomDelta = posY + height - clipBottom;
		float clipBottomDeltaRot = posY + width - clipBottom;
		float clipBottomDeltaSc = posY + scaledHeight - clipBottom;
		float clipBottomDeltaRotSc = posY + scaledWidth - clipBottom;
		boolean swapsAxes = (rotation == 5 || rotation == 6
				|| rotation == 7 || rotation == 4);

		// Rotations 4 to 7 turn the image by 90 or 270 degrees in drawRotatedRegion, so the scaled
		// height spans x and the scaled width spans y here. Example: posX 120 with clipRight 100
		// is rejected.
		if (posX >= clipRight
				|| posX + (swapsAxes ? scaledHeight : scaledWidth) <= clipLeft
				|| posY >= clipBottom
				|| posY + (swapsAxes ? scaledWidth : scaledHeight) <= clipTop) {
			return true;
		}

		switch (rotation) {
		case 0:
			// Example at scale 1: posX 10, width 50 and clip 20..100 give clipLeftDelta 10, so
			// originX moves 10 texels, regionWidth becomes 40 and locationX 20. With posX 90
			// instead, clipRightDelta is 40 and regionWidth drops to 10.
			boolean hasLeftOverlap = posX < clipLeft;
			boolean hasRightOverlap = posX + scaledWidth > clipRight;
			if (hasLeftOverlap) {
				if (scaleX == 1.0f) {
					originX += clipLeftDelta;
					regionWidth -= clipLeftDelta;
				} else {
					originX += clipLeftDelta / scaleX;
					regionWidth -= (hasRightOverlap ? clipLeftDelta
							: clipLeftDelta / scaleX);
				}
				locationX = posX + clipLeftDelta;
			}
			if (hasRightOverlap) {
				regionWidth -= clipRightDelta;
				if (scaleX != 1.0f) {
					regionWidth = (int) (regionWidth / scaleX);
				}
			}
			boolean hasTopOverlap = posY < clipTop;
			boolean hasBottomOverlap = posY + scaledHeight > clipBottom;
			if (hasTopOverlap) {
				if (scaleY == 1.0f) {
					originY += clipTopDelta;
					regionHeight -= clipTopDelta;
				} else {
					originY += clipTopDelta / scaleY;
					regionHeight -= (hasBottomOverlap ? clipTopDelta
							: clipTopDelta / scaleY);
				}
				locationY = posY + clipTopDelta;
			}
			if (hasBottomOverlap) {
				regionHeight -= clipBottomDelta;
				if (scaleY != 1.0f) {
					regionHeight = (int) (regionHeight / scaleY);
				}
			}
			break;
		// In cases 1 to 3, an overlap advances originX or originY on the screen side where that
		// case's flip and rotation put the first source column or row; case 2 mirrors
		// horizontally, so a right-edge overlap moves originX while a left-edge one only shortens
		// the width.
		case 1:
			if (posX < clipLeft) {
				if (scaleX == 1.0f) {
					originX += clipLeftDelta;
					regionWidth -= clipLeftDelta;
				} else {
					originX += clipLeftDelta / scaleX;
					regionWidth -= clipLeftDelta / scaleX;
				}
			}
			if ((clipRightDeltaSc) > 0) {
				locationX = posX - clipRightDeltaSc;
				regionWidth -= (scaleX != 1.0f ? clipRightDeltaSc / scaleX
						: clipRightDelta);
			}
			if (posY < clipTop) {
				regionHeight -= (scaleY != 1.0f ? clipTopDelta / scaleY
						: clipTopDelta);
				locationY = posY + (2.0f * clipTopDelta);
			}
			if ((clipBottomDeltaSc) > 0) {
				if (scaleY == 1.0f) {
					originY += clipBottomDelta;
					regionHeight -= clipBottomDelta;
				} else {
					originY += clipBottomDeltaSc / scaleY;
					regionHeight -= clipBottomDeltaSc / scaleY;
				}
				locationY += clipBottomDeltaSc;
			}
			break;
		case 2:
			if (posX < clipLeft) {
				regionWidth -= (scaleX != 1.0f ? clipLeftDelta / scaleX
						: clipLeftDelta);
				locationX = posX + clipLeftDelta;
			}
			if ((clipRightDeltaSc) > 0) {
				if (scaleX == 1.0f) {
					originX += clipRightDelta;
					regionWidth -= clipRightDelta;
				} else {
					originX += clipRightDeltaSc / scaleX;
					regionWidth -= clipRightDeltaSc / scaleX;
				}
			}
			if (posY < clipTop) {
				if (scaleY == 1.0f) {
					originY += clipTopDelta;
					regionHeight -= clipTopDelta;
				} else {
					originY += clipTopDelta / scaleY;
					regionHeight -= clipTopDelta / scaleY;
				}
				locationY = posY + clipTopDelta;
			}
			if ((posY + scaledHeight) > clipBottom) {
				regionHeight -= clipBottomDelta;
				if (scaleY != 1.0f) {
					regionHeight = (int) (regionHeight / scaleY);
				}
			}
			break;
		case 3:
			if (posX < clipLeft) {
				regionWidth -= (scaleX != 1.0f ? clipLeftDelta / scaleX
						: clipLeftDelta);
			}
			if ((clipRightDeltaSc) > 0) {
				if (scaleX == 1.0f) {
					locationX = posX - clipRightDelta;
					originX += clipRightDelta;
					regionWidth -= clipRightDelta;
				} else {
					locationX = posX - (clipRightDeltaSc);
					originX += (clipRightDeltaSc) / scaleX;
					regionWidth -= (clipRightDeltaSc) / scaleX;
				}
			}
			if (posY < clipTop) {
				locationY = posY + 2 * (clipTopDelta);
				regionHeight -= (scaleY != 1.0f ? clipTopDelta / scaleY
						: clipTopDelta);
			}
			if ((clipBottomDeltaSc) > 0) {
				if (scaleY == 1.0f) {
					locationY += clipBottomDelta;
					originY += clipBottomDelta;
					regionHeight -= clipBottomDelta;
				} else {
					locationY += clipBottomDeltaSc;
					originY += clipBottomDeltaSc / scaleY;
					regionHeight -= clipBottomDeltaSc / scaleY;
				}
			}
			break;
		// Cases 4 to 7 turn the image a quarter turn, so horizontal overlaps cut the source height
		// and originY, and vertical overlaps cut the width and originX.
		case 4:
			if (posX < clipLeft) {
				if (scaleY == 1.0f) {
					originY += clipLeftDelta;
					regionHeight -= clipLeftDelta;
				} else {
					originY += clipLeftDelta / scaleY;
					regionHeight -= clipLeftDelta / scaleY;
				}
			}
			if ((clipRightDeltaRotSc) > 0) {
				locationX = posX - clipRightDeltaRotSc;
				regionHeight -= (scaleY != 1.0f ? clipRightDeltaRotSc
						/ scaleY : clipRightDeltaRot);
			}
			if (posY < clipTop) {
				if (scaleX == 1.0f) {
					originX += clipTopDelta;
					regionWidth -= clipTopDelta;
				} else {
					originX += clipTopDelta / scaleX;
					regionWidth -= clipTopDelta / scaleX;
				}
			}
			if ((clipBottomDeltaRotSc) > 0) {
				locationY = posY - clipBottomDeltaRotSc;
				regionWidth -= (scaleX != 1.0f ? clipBottomDeltaRotSc
						/ scaleX : clipBottomDeltaRot);
			}
			break;
		case 5:
			hasLeftOverlap = posX < clipLeft;
			hasRightOverlap = posX + scaledHeight > clipRight;
			if (hasLeftOverlap) {
				regionHeight -= (!hasRightOverlap && scaleY != 1.0f ? clipLeftDelta
						/ scaleY
						: clipLeftDelta);
			}
			if (hasRightOverlap) {
				if (scaleY == 1.0f) {
					originY += clipRightDeltaRot;
					regionHeight -= clipRightDeltaRot;
				} else {
					originY += clipRightDeltaRotSc / scaleY;
					regionHeight -= clipRightDeltaRotSc / scaleY;
				}
				locationX = posX - clipRightDeltaRotSc;
			}
			hasTopOverlap = posY < clipTop;
			hasBottomOverlap = (posY + scaledWidth) > clipBottom;
			if (hasTopOverlap) {
				if (scaleX == 1.0f) {
					originX += clipTopDelta;
					regionWidth -= clipTopDelta;
				} else {
					originX += clipTopDelta / scaleX;
					regionWidth -= (hasBottomOverlap ? clipTopDelta
							: clipTopDelta / scaleX);
				}
			}
			if (hasBottomOverlap) {
				if (scaleX == 1.0f) {
					locationY = posY - clipBottomDeltaRot;
					regionWidth -= clipBottomDeltaRot;
				} else {
					locationY = posY - clipBottomDeltaRotSc;
					regionWidth -= clipBottomDeltaRot;
					regionWidth = (int) (regionWidth / scaleX);
				}
			}
			break;
		case 6:
			hasLeftOverlap = posX < clipLeft;
			hasRightOverlap = posX + scaledHeight > clipRight;
			if (hasLeftOverlap) {
				if (scaleY == 1.0f) {
					originY += clipLeftDelta;
					regionHeight -= clipLeftDelta;
				} else {
					originY += clipLeftDelta / scaleY;
					regionHeight -= clipLeftDelta / scaleY;
				}
				locationX = posX + clipLeftDelta;
			}
			if (hasRightOverlap) {
				if (scaleY == 1.0f) {
					regionHeight -= clipRightDeltaRot;
				} else {
					regionHeight -= (!hasLeftOverlap ? clipRightDeltaRot
							: clipRightDeltaRot / scaleY);
					regionHeight = (int) (regionHeight / scaleY);
				}
			}
			hasTopOverlap = posY < clipTop;
			hasBottomOverlap = posY + scaledWidth > clipBottom;
			if (hasTopOverlap) {
				regionWidth -= (scaleY == 1.0f ? clipTopDelta
						: clipTopDelta / scaleY);
				locationY = posY + clipTopDelta;
			}
			if (hasBottomOverlap) {
				if (scaleX == 1.0f) {
					originX += clipBottomDeltaRot;
					regionWidth -= clipBottomDeltaRot;
				} else {
					originX += clipBottomDeltaRotSc / scaleX;
					regionWidth -= clipBottomDeltaRotSc / scaleX;
				}
			}
			break;
		case 7:
			hasLeftOverlap = posX < clipLeft;
			hasRightOverlap = posX + scaledHeight > clipRight;
			if (hasLeftOverlap) {
				locationX = posX + clipLeftDelta;
				regionHeight -= (scaleY != 1.0f ? clipLeftDelta / scaleY
						: clipLeftDelta);
			}
			if (hasRightOverlap) {
				if (scaleY == 1.0f) {
					originY += clipRightDeltaRot;
					regionHeight -= clipRightDeltaRot;
				} else {
					originY += clipRightDeltaRotSc / scaleY;
					regionHeight -= clipRightDeltaRotSc / scaleY;
				}
			}
			hasTopOverlap = posY < clipTop;
			hasBottomOverlap = posY + scaledWidth > clipBottom;
			if (hasTopOverlap) {
				locationY = posY + clipTopDelta;
				regionWidth -= (scaleX != 1.0f ? clipTopDelta / scaleX
						: clipTopDelta);
			}
			if (hasBottomOverlap) {
				if (scaleX == 1.0f) {
					originX += clipBottomDeltaRot;
					regionWidth -= clipBottomDeltaRot;
				} else {
					originX += clipBottomDeltaRotSc / scaleX;
					regionWidth -= clipBottomDeltaRotSc / scaleX;
				}
			}
			break;
		}
		// The box overlaps the clip; the fields now hold what the caller should draw.
		return false;
	}
}
