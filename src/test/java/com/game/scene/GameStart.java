/*
 * Builds a FrameClock and runs its create() on the calling thread, so tests call render() and
 * input methods directly. An empty ApplicationAdapter starts only while Gdx.app is null, just to
 * fill it in; each call points saves at a new temporary directory.
 */
package com.game.scene;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.game.engine.app.FrameClock;
import com.ui.canvas.stub.HeadlessGL20;

import java.io.File;
import java.nio.file.Files;

/**
 * Test helper: the game as its start creates it (headless backend, GL20 stand-in), with the
 * saves in a fresh temporary directory. The first scene (slot 0) is entered by create().
 */
public final class GameStart {
	private GameStart() {
	}

	public static FrameClock start() throws Exception {
		if (Gdx.app == null) {
			HeadlessGL20.install();
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		File dir = Files.createTempDirectory("saves").toFile();
		dir.deleteOnExit();
		System.setProperty("game.save.dir", dir.getPath());
		FrameClock clock = new FrameClock();
		clock.create();
		return clock;
	}
}
