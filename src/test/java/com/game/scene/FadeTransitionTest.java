/*
 * The current scene of a freshly started game is a FadeTransition, and each test drives it by
 * hand: setParams picks mode, step and duration, init restarts it, and update is called until it
 * returns false. The canvas subclass logs each fillRect as its box and each colour as its alpha
 * alone, in one shared list, so box(n) reads the n-th entry from the end after a draw.
 */
package com.game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ui.canvas.SpriteCanvas;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Each FadeTransition mode on the 800x480 view of the started game ends on its
 * frame, and the bars and the black fade are drawn through the canvas.
 */
public class FadeTransitionTest {
	private FadeTransition scene;
	private final List<int[]> boxes = new ArrayList<int[]>();
	private SpriteCanvas canvas;

	@Before
	public void setUp() throws Exception {
		scene = (FadeTransition) GameStart.start().getSceneAddin().getCurrentScene();
		canvas = new SpriteCanvas() {
			@Override
			public void fillRect(int x, int y, int width, int height) {
				boxes.add(new int[] { x, y, width, height });
			}

			@Override
			public void setColorComponents(int alpha, int red, int green, int blue) {
				boxes.add(new int[] { alpha });
			}
		};
	}

	private int framesToEnd(int mode, int step, int duration) {
		scene.setParams((byte) mode, (short) step, (short) duration);
		scene.init();
		// Starts at 1 so the count includes the last update, the one that returned false.
		int frames = 1;
		while (scene.update()) {
			frames++;
		}
		return frames;
	}

	private void draw() {
		canvas.beginBatch();
		scene.render(canvas);
		canvas.endBatch();
	}

	private int[] box(int fromEnd) {
		return boxes.get(boxes.size() - fromEnd);
	}

	@Test
	public void barsCloseAndOpen() {
		assertEquals(15, framesToEnd(3, 16, 100));
		draw();
		// In mode 3 the bars meet in the middle: the top covers 0..240 and the bottom 240..480 of
		// the 480 px view.
		assertArrayEquals(new int[] { 0, 0, 800, 240 }, box(2));
		assertArrayEquals(new int[] { 0, 240, 800, 240 }, box(1));
		assertEquals(15, framesToEnd(4, 16, 100));
		draw();
		// In mode 4 the bars open: the last box has height 0 at y 480.
		assertArrayEquals(new int[] { 0, 480, 800, 0 }, box(1));
	}

	@Test
	public void fadesToAndFromBlack() {
		assertEquals(16, framesToEnd(5, 16, 100));
		draw();
		// Mode 5 ends fully black, alpha 255, filling the whole 800x480 view.
		assertArrayEquals(new int[] { 255 }, box(2));
		assertArrayEquals(new int[] { 0, 0, 800, 480 }, box(1));
		assertEquals(3, framesToEnd(6, 16, 3));
		draw();
		// Mode 6 with step 16 over 3 frames lowers alpha by 16 a frame: 255 - 3 * 16 = 207.
		assertArrayEquals(new int[] { 255 - 48 }, box(2));
	}

	@Test
	public void plainAndShakeModesEnd() {
		// Mode 0 ends in its first update.
		assertEquals(1, framesToEnd(0, 0, 0));
		assertEquals(4, framesToEnd(1, 3, 4));
		assertTrue(scene.reachedEnd());
	}
}
