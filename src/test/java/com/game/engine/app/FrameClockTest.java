/*
 * Runs a FrameClock inside the headless libGDX loop and checks from the test thread what its
 * create() and first frames set up. Two latches, counted down in the overridden render() and
 * dispose(), let the test wait for five frames and later for the loop to end. Input is posted to
 * the loop's own thread, so the touches and the scene switch run between frames and never
 * alongside render(). The second test instead calls render() and the input methods directly on a
 * game built by GameStart, so frames and touches happen exactly in the order the test makes them.
 */
package com.game.engine.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.game.core.app.GameLocator;
import com.game.scene.GameContext;
import com.game.scene.GameStart;
import com.games.ui.widget.controls.ControlManager;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.talvodor.engine.bullet.Lookup;
import com.talvodor.engine.bullet.Projectile;
import com.ui.canvas.stub.HeadlessGL20;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The game's start on the headless backend: create(), frames, and window input. */
public class FrameClockTest {

	@Test
	public void startsTheFirstSceneAndRunsFramesWithInput() throws Exception {
		HeadlessGL20.install();
		// Reaches zero after the fifth render(), so the await below returns true only once five
		// frames have run and fails on timeout otherwise.
		final CountDownLatch frames = new CountDownLatch(5);
		final CountDownLatch disposed = new CountDownLatch(1);
		final FrameClock game = new FrameClock() {
			@Override
			public void render() {
				// super.render() runs before the countdown, so every counted frame has finished.
				super.render();
				frames.countDown();
			}

			@Override
			public void dispose() {
				super.dispose();
				disposed.countDown();
			}
		};
		// Constructing the headless application starts its loop on another thread, which calls
		// create() and then render() repeatedly; the test thread only waits and reads.
		HeadlessApplication app = new HeadlessApplication(game);
		try {
			assertTrue(frames.await(30, TimeUnit.SECONDS));
			assertSame(game, GameLocator.getInstance());
			// The scene manager got its siblings through register/onState, and entered scene 0.
			assertNotNull(game.getSceneAddin().getScriptCache().getProvider());
			assertNotNull(game.getSceneAddin().getResourceIndex());
			assertNotNull(game.getSceneAddin().getCurrentScene());
			assertEquals("hud", ControlManager.getInstance().getTopForm().getName());

			// A drag on the HUD joystick is the form's; a touch beside it is the game's.
			final int[] mouse = new int[2];
			final CountDownLatch input = new CountDownLatch(1);
			// Posted to the loop thread so the input calls cannot interleave with a frame.
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					game.touchDown(100, 400, 0, 0);
					game.touchDragged(160, 360, 0);
					// The joystick form takes the drag, so the game holds no pointer and mouse[0]
					// is expected to be -1.
					mouse[0] = game.getMouse() == null ? -1 : 1;
					// Pointer 1 at (600, 100) lies beside the joystick, so the game keeps it and
					// getX() reads 600.
					game.touchDown(600, 100, 1, 0);
					mouse[1] = game.getMouse().getX();
					game.switchSceneLoad(1, 0, 100, 0, 2);
					input.countDown();
				}
			});
			assertTrue(input.await(10, TimeUnit.SECONDS));
			assertEquals(-1, mouse[0]);
			assertEquals(600, mouse[1]);
			// The switch waits its 2 frames, then enters scene 1.
			int start = game.frameCount;
			// Polls every 10 ms, at most 500 times (about 5 s), until four frames past the start
			// count have run, two more than the switch waits.
			for (int i = 0; i < 500 && game.frameCount < start + 4; i++) {
				Thread.sleep(10);
			}
			assertEquals(1, game.getSceneAddin().getCurSceneId());
		} finally {
			// exit() stops the loop; dispose() then runs on the loop thread and releases the latch
			// awaited below.
			app.exit();
			// The game's statics are shared with later tests: wait for the loop to end.
			disposed.await(10, TimeUnit.SECONDS);
		}
	}

	/**
	 * The first scene's shipped scripts in the game loop: data/s/20 steps the hero along the
	 * joystick angle (ScatterEffect), data/s/21 has actor 2 shoot at actor 3 (SkillHitEffect, spec
	 * 0 of data/a/p) and open dialog 1.u, which the back key closes.
	 */
	@Test
	public void shippedScriptsMoveTheHeroShootAndOpenTheDialog() throws Exception {
		ControlManager forms = ControlManager.getInstance();
		// The ControlManager is a shared singleton; resetting it first keeps forms from an earlier
		// test off the top.
		forms.reset();
		FrameClock game = GameStart.start();
		BattleActor hero = GameContext.getHero();
		BattleActor target = game.getSceneAddin().getCurrentScene().findActor(3);
		// One frame runs the scene's scripts, so actor 2's shot exists and is active before
		// movement is checked.
		game.render();
		// System slot 9 is read as a Lookup; its first projectile is the one the first frame
		// fired.
		Projectile shot = ((Lookup) game.getSystem(9)).getProjectiles().get(0);
		assertTrue(shot.isActive());

		int x = hero.getPosX();
		int y = hero.getPosY();
		// The drag from (100, 400) to (160, 360) gives the joystick the vector (60, -40).
		game.touchDown(100, 400, 0, 0);
		game.touchDragged(160, 360, 0);
		for (int i = 0; i < 3; i++) {
			game.render();
		}
		game.touchUp(160, 360, 0, 0);
		// 4 px along atan2(-40, 60): 3 right and 2 up a frame
		assertEquals(x + 9, hero.getPosX());
		assertEquals(y - 6, hero.getPosY());
		// After touchUp a further frame leaves x unchanged: the release stopped the hero.
		game.render();
		assertEquals(x + 9, hero.getPosX());

		// At most 40 frames for the shot to fly and hit; the loop ends as soon as it turns
		// inactive.
		for (int i = 0; i < 40 && shot.isActive(); i++) {
			game.render();
		}
		assertFalse(shot.isActive());
		// hit once: the strike's 10 and the spec's -10
		assertEquals(-20, target.combatStats[0]);

		game.touchDown(100, 400, 0, 0);
		game.touchDragged(160, 360, 0);
		// Rendering up to frame 91 lets the script open its dialog while the drag is still held.
		while (game.frameCount < 91) {
			game.render();
		}
		assertEquals("dialog", forms.getTopForm().getName());
		// the drag held while the dialog opened is the joystick's: its release stops the hero
		game.touchUp(160, 360, 0, 0);
		x = hero.getPosX();
		game.render();
		assertEquals(x, hero.getPosX());
		// ESCAPE closes the dialog, leaving the HUD as the only form.
		game.keyDown(Input.Keys.ESCAPE);
		assertEquals("hud", forms.getTopForm().getName());
		assertEquals(1, forms.getForms().size());

		// held straight down, the hero comes to rest against the bottom border (row 35 from y 560)
		game.touchDown(100, 400, 0, 0);
		// A drag of (0, +60) points the joystick straight down, so each frame moves the hero in y
		// only.
		game.touchDragged(100, 460, 0);
		// 200 frames at 4 px is far more than the way to the border, so the hero has come to rest
		// by the end.
		for (int i = 0; i < 200; i++) {
			game.render();
		}
		// Row 35 starts at 35 * 16 = 560; the hero stops within one 4 px step short of it, so 556
		// <= y < 560.
		assertTrue(hero.getPosY() >= 556 && hero.getPosY() < 560);
	}

}
