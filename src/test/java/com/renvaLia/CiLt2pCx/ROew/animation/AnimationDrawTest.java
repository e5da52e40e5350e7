/*
 * Loads an actor animation and an atlas layer from the shipped data and draws them with
 * AnimationPlayer onto a SpriteCanvas subclass. That subclass records each drawRegion call's
 * position, source offsets, transform, scale, angle and image width before delegating to the real
 * canvas. assertRegion reads only the newest record, so each check must directly follow the draw
 * it verifies.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.game.ui.media.Texture;
import com.ui.canvas.ImageCache;
import com.ui.canvas.SpriteCanvas;
import com.ui.canvas.stub.HeadlessGL20;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AnimationPlayer draws the shipped frames and atlas layer through SpriteCanvas
 * (headless backend, GL20 stand-in); the canvas records each region it is asked to draw.
 */
public class AnimationDrawTest {
	/**
	 * Each entry holds x, y, left, top, transform, scaleX, angle and image width, in that order;
	 * assertRegion and the angle check index into it.
	 */
	private final List<float[]> regions = new ArrayList<float[]>();

	@BeforeClass
	public static void startGdx() {
		// Gdx.app is static, so the headless application is started only when no earlier test
		// class has done so. The GL20 is installed before the application is created.
		if (Gdx.app == null) {
			HeadlessGL20.install();
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
	}

	private SpriteCanvas canvas() {
		return new SpriteCanvas() {
			@Override
			public void drawRegion(ImageCache image, float x, float y, int left, int top, int width, int height,
					int depth, int transform, float scaleX, float scaleY, float angle, float originX, float originY,
					byte alpha) {
				regions.add(new float[] { x, y, left, top, transform, scaleX, angle, image.getWidth() });
				super.drawRegion(image, x, y, left, top, width, height, depth, transform, scaleX, scaleY, angle,
						originX, originY, alpha);
			}
		};
	}

	@Test
	public void drawsFramePartsAndAtlasLayer() throws Exception {
		SpriteCanvas g = canvas();
		g.beginBatch();
		Resource root = new Resource("data/a/root");
		SpriteLayer actor = SpriteLayer.load("data/a/0", root);
		AnimationPlayer player = new AnimationPlayer(root);
		FrameSequence action = actor.getChildren()[1];
		player.advanceFrame(action, null);
		player.renderCurrentFrame(g, action, 100, 50, false, 1.0F, 1.0F);
		// the part of sprite 0 (32 px wide sheet), frame 1, sits 8 left of and 16 above the anchor
		assertRegion(92, 34, 16, 0, 0, 1.0F);
		// flipped it is mirrored around the anchor with the mirrored transform, at twice the size
		player.renderSequenceScaled(g, action, 100, 50, true, 2.0F, 2.0F, 90.0F, 0.0F, 0.0F);
		// At scale 2 both offsets double: 100 - 2 * 8 = 84 and 50 - 2 * 16 = 18.
		assertRegion(84, 18, 16, 0, 4, 2.0F);
		assertEquals(90.0F, regions.get(1)[6], 0.0F);

		SpriteLayer layer = SpriteLayer.load("data/a/1", root);
		player.setAtlas(layer.getTextureRef());
		// Ticks 1 to 4 show frame 0 and tick 5 moves to frame 1, whose source left is 16.
		for (int i = 0; i < 5; i++) {
			player.advanceFrame(layer, 0, null, false);
		}
		player.renderLayer(g, layer, 0, 10, 20, false, 1.0F, 1.0F);
		// 4 ticks a frame: the fifth tick shows the atlas's second frame
		assertRegion(10, 20, 16, 0, 0, 1.0F);
		g.endBatch();
	}

	private void assertRegion(float x, float y, int left, int top, int transform, float scale) {
		float[] r = regions.get(regions.size() - 1);
		assertEquals(x, r[0], 0.0F);
		assertEquals(y, r[1], 0.0F);
		assertEquals(left, r[2], 0.0F);
		assertEquals(top, r[3], 0.0F);
		assertEquals(transform, r[4], 0.0F);
		assertEquals(scale, r[5], 0.0F);
		// Every region drawn in this test comes from the same 32 px wide image.
		assertEquals(32, r[7], 0.0F);
	}
}
