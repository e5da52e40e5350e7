/*
 * Steps AnimationPlayer.advanceFrame one call at a time over sequences from data/a/0 and compares
 * the returned codes as arrays. The listener's onFrame returns the adjust field, which changes how
 * long a frame is held. Its onEnd appends each animation to entered. JUnit makes a new instance
 * for every test, so adjust and entered start at 0 and empty, and load gives each test a fresh
 * root, layer and player.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Per-tick playback of the shipped actor animation, then the hold, skip and
 * wrap branches of advanceFrame.
 */
public class AnimationPlayerTest {
	private Resource root;
	private SpriteLayer layer;
	private AnimationPlayer player;
	private List<Animation> entered = new ArrayList<Animation>();
	private int adjust;
	private AnimationListener listener = new AnimationListener() {
		@Override
		public int onFrame(Animation anim) {
			return adjust;
		}

		@Override
		public void onEnd(Animation anim, boolean skip) {
			entered.add(anim);
		}
	};

	@Before
	public void load() throws Exception {
		root = new Resource("data/a/root");
		layer = SpriteLayer.load("data/a/0", root);
		player = new AnimationPlayer(root);
	}

	/**
	 * This returns each call's result in order. The same skip value is passed on every call.
	 */
	private int[] play(FrameSequence seq, int calls, boolean skip) {
		int[] results = new int[calls];
		for (int i = 0; i < calls; i++) {
			results[i] = player.advanceFrame(seq, listener, skip);
		}
		return results;
	}

	@Test
	public void playsToTheEndWithTheFrameEvent() {
		FrameSequence action = layer.getChildren()[1];
		// frame 0 is held for 2 extra calls, frame 1 for 1
		assertArrayEquals(new int[] { 3, 3, 1 }, play(action, 3, false));
		// finished marks the step onto the last frame, ended the step past it
		assertTrue(player.isFinished());
		assertArrayEquals(new int[] { 3, 2 }, play(action, 2, false));
		assertTrue(player.isEnded());
		// the event frame started the resource's first image and called the listener on each call
		assertTrue(root.getImages()[0].isPlaying());
		// onEnd has been called three times over the five calls.
		assertEquals(3, entered.size());
		assertSame(action.getFrames()[0], entered.get(0));
		// after the end the next call starts again from the first frame
		assertEquals(3, player.advanceFrame(action, listener));
		assertFalse(player.isEnded());
		assertEquals(0, player.getIndices()[0]);
	}

	@Test
	public void holdAdjustmentSkipAndWrap() {
		FrameSequence action = layer.getChildren()[1];
		// a skip enters the frame without moving
		assertArrayEquals(new int[] { 4, 4 }, play(action, 2, true));
		assertArrayEquals(new short[] { 0, 0 }, player.getIndices());
		// a negative adjustment clamps the hold at 0: one call per frame
		adjust = -5;
		// With the hold clamped to 0, frame 0 and then frame 1 each take a single call.
		assertArrayEquals(new int[] { 1, 2 }, play(action, 2, false));
		player.reset();
		adjust = 0;
		// After the reset, three calls with no adjustment leave the player on frame 1 of action,
		// as in the first test.
		play(action, 3, false);
		// a shorter sequence wraps the frame index back to 0
		FrameSequence stand = layer.getChildren()[0];
		assertEquals(2, player.advanceFrame(stand, listener));
		assertSame(stand.getFrames()[0], player.getCurrentFrame(stand));
	}
}
