package com.game.engine.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.game.core.app.GameLocator;
import com.games.ui.widget.controls.ControlManager;
import com.ui.canvas.stub.HeadlessGL20;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The game's start on the headless backend: create(), frames, and window input. */
public class FrameClockTest {

	@Test
	public void startsTheFirstSceneAndRunsFramesWithInput() throws Exception {
		HeadlessGL20.install();
		final CountDownLatch frames = new CountDownLatch(5);
		final CountDownLatch disposed = new CountDownLatch(1);
		final FrameClock game = new FrameClock() {
			@Override
			public void render() {
				super.render();
				frames.countDown();
			}

			@Override
			public void dispose() {
				super.dispose();
				disposed.countDown();
			}
		};
		HeadlessApplication app = new HeadlessApplication(game);
		try {
			assertTrue(frames.await(30, TimeUnit.SECONDS));
			assertSame(game, GameLocator.getInstance());
			// The scene manager got its siblings through register/onState, and entered scene 0.
			assertNotNull(game.getSceneAddin().getSceneData().getProvider());
			assertNotNull(game.getSceneAddin().getCameraState());
			assertNotNull(game.getSceneAddin().getCurrentScene());
			assertEquals("hud", ControlManager.getInstance().getTopForm().getName());

			// A drag on the HUD joystick (mode 4) gives the angle; a touch beside it is the game's.
			final int[] mouse = new int[2];
			final CountDownLatch input = new CountDownLatch(1);
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					game.touchDown(100, 400, 0, 0);
					game.touchDragged(160, 360, 0);
					mouse[0] = game.getMouse() == null ? -1 : 1;
					game.touchDown(600, 100, 1, 0);
					mouse[1] = game.getMouse().getX();
					game.switchSceneLoad(1, 0, 100, 0, 2);
					input.countDown();
				}
			});
			assertTrue(input.await(10, TimeUnit.SECONDS));
			assertEquals(-1, mouse[0]);
			assertEquals(600, mouse[1]);
			assertEquals(Math.atan2(-40, 60) + 2 * Math.PI, game.getAngle(), 1e-9);
			// The switch waits its 2 frames, then enters scene 1.
			int start = game.frameCount;
			for (int i = 0; i < 500 && game.frameCount < start + 4; i++) {
				Thread.sleep(10);
			}
			assertEquals(1, game.getSceneAddin().getCurSceneId());
		} finally {
			app.exit();
			// The game's statics are shared with later tests: wait for the loop to end.
			disposed.await(10, TimeUnit.SECONDS);
		}
	}

}
