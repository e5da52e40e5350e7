/*
 * Each test starts a new game through GameStart, which gives it an empty save directory, and works
 * through the scene manager's StateRecorder. saveRecord and loadRecord take a slot, a second
 * number and a file suffix and return whether they succeeded; resetScene in between clears the
 * game data, so values read back must come from the files. Settings2.debugRecords is static, so
 * tearDown switches it off for later tests.
 */
package com.game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.app.logic.data.DataAddin;
import com.game.core.config.Settings2;
import com.game.core.input.Pointer;
import com.game.core.world.data.ShortSetting;
import com.game.engine.app.FrameClock;
import com.game.engine.battle.data.Actor;
import com.game.ui.platform.Application;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A game saved with units, settings, variables and scene records is read back
 * equal after a new game; a missing record reads false unless its debug copy exists.
 */
public class SaveRecordTest {
	private FrameClock clock;
	private SceneManager scenes;
	private StateRecorder recorder;

	@Before
	public void setUp() throws Exception {
		clock = GameStart.start();
		scenes = clock.getSceneAddin();
		recorder = scenes.getRecorder();
	}

	@After
	public void tearDown() {
		Settings2.debugRecords = false;
	}

	@Test
	public void savedGameIsReadBackAfterANewGame() {
		DataAddin data = clock.getGameDataAddin();
		// Values are set in each store a save covers: a unit's stats, a short setting, a variable,
		// an actor's position and the current scene.
		GameContext.getActorSlots()[1].stats[3] = 77;
		((ShortSetting) data.getShortSettings()[0]).setValue((short) 9);
		((Actor) data.getVariables()[0]).setValue(5);
		scenes.getCurrentScene().findActor(2).moveTo(150, 70);
		scenes.setCurSceneId(1);
		// Leaving slot 0 files its scene state, actor 2 at (150, 70), into the records the save
		// then writes.
		scenes.switchScene(1, new Pointer(), 0, 90);
		recorder.saveRecord(3, -1, ".gNdE");
		recorder.saveRecord(3, -1, ".Jxgfi0t5c");

		scenes.resetScene(); // a new game's data
		assertEquals(0, ((ShortSetting) data.getShortSettings()[0]).getValue());
		assertEquals(0, ((Actor) data.getVariables()[0]).getValue());
		// Both suffixes are loaded, since the checks below cover data from both saves.
		assertTrue(recorder.loadRecord(3, -1, ".gNdE"));
		assertTrue(recorder.loadRecord(3, -1, ".Jxgfi0t5c"));

		assertEquals(3, Settings2.loadedVersion);
		assertEquals(1, scenes.getCurSceneId());
		BattleUnit unit = GameContext.getActorSlots()[1];
		assertEquals(77, unit.stats[3]);
		assertEquals(5, unit.stats[10]);
		assertEquals(9, ((ShortSetting) data.getShortSettings()[0]).getValue());
		assertEquals(5, ((Actor) data.getVariables()[0]).getValue());
		scenes.setCurSceneId(0);
		GameContext first = scenes.switchScene(0, new Pointer(), 0, 90);
		assertEquals(150, first.findActor(2).getPosX());
		// Actor 5 of the first scene is the very object in actor slot 1.
		assertEquals(unit, first.findActor(5));
	}

	@Test
	public void saveWithoutASceneReportsFailure() {
		assertTrue(recorder.saveRecord(4, -1, ".gNdE"));
		scenes.resetScene();
		// After resetScene there is no current scene, so the same save returns false.
		assertFalse(recorder.saveRecord(4, -1, ".gNdE"));
	}

	@Test
	public void missingRecordFallsBackToTheDebugCopyOnly() {
		assertFalse(recorder.loadRecord(8, -1, ".gNdE"));
		Settings2.debugRecords = true;
		// With debugRecords on, this save writes a further copy besides the two files deleted
		// below; only that copy remains for the load.
		recorder.saveRecord(8, 0, ".gNdE");
		File records = new File(Application.getStorageDir(), "records");
		assertTrue(new File(records, "8.gNdE").delete());
		assertTrue(new File(records, "8.dIJurUu").delete());
		// Set to 1 so the load, by restoring 0, shows it really read saved data.
		GameContext.getActorSlots()[0].stats[3] = 1;
		assertTrue(recorder.loadRecord(8, -1, ".gNdE"));
		assertEquals(0, GameContext.getActorSlots()[0].stats[3]);
		Settings2.debugRecords = false;
		// With the flag off the same missing record loads false again.
		assertFalse(recorder.loadRecord(8, -1, ".gNdE"));
	}
}
