/*
 * Checks the scene manager of a freshly started game, whose create() entered slot 0. switchTo
 * makes a slot current and switches into it with the given Pointer, always passing 0 and 90.
 * GameContext keeps the actor slots and the hero statically, so each test sees them as the latest
 * switch or reset left them. Scene records let actor positions survive leaving and re-entering a
 * slot until clearSaveInfo drops them.
 */
package com.game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.core.input.Pointer;
import com.game.engine.app.FrameClock;
import com.game.engine.core.scene.entity.ActorFactory;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import org.junit.Before;
import org.junit.Test;

/**
 * The scenes through the game's own start: the shipped scene file (two slots),
 * their maps, UI layers and configs.
 */
public class SceneSwitchTest {
	private FrameClock clock;
	private SceneManager scenes;

	@Before
	public void setUp() throws Exception {
		clock = GameStart.start();
		scenes = clock.getSceneAddin();
	}

	private GameContext switchTo(int slot, Pointer bar) {
		// The current id is set first, then switchScene is called for the same slot.
		scenes.setCurSceneId(slot);
		return scenes.switchScene(slot, bar, 0, 90);
	}

	@Test
	public void entersTheFirstSceneFromTheSceneFile() {
		assertEquals(4, scenes.getActorRow(0).length);
		assertEquals(-1, scenes.getTileFlags(0)[0]);
		assertEquals(2, GameContext.getActorSlots().length);
		assertEquals("first scene", scenes.loadSceneCustomConfig(0));
		// Slot 9 has no custom config, so null.
		assertNull(scenes.loadSceneCustomConfig(9));
		// queries on the current scene
		assertEquals(0, scenes.getCurSceneId());
		assertEquals(960, scenes.getMapWidth());
		assertEquals(576, scenes.getMapHeight());
		assertEquals(4, scenes.getSceneActorCount());
		assertEquals(120, scenes.getActor(2).getPosX());
		// Scene actor 1 and actor slot 1 are the same object.
		assertSame(GameContext.getActorSlots()[1], scenes.getSceneActor(1));
		assertEquals(1, scenes.getActorCount(1));
		scenes.setCurHero(1);
		assertSame(GameContext.getActorSlots()[1], GameContext.getHero());
	}

	@Test
	public void eachFrameRunsTheActorScriptsAndFollowsTheHero() {
		GameContext first = scenes.getCurrentScene();
		assertEquals(0, first.findActor(2).getSkillPoints());
		// The view is scrolled away first; the frame then follows the hero and brings view x back
		// to 0.
		first.getMap().updateScroll(900, 500);
		clock.render();
		// One frame runs actor 2's script, raising its skill points from 0 to 1.
		assertEquals(1, first.findActor(2).getSkillPoints());
		assertEquals(0, com.game.engine.map.tile.TileLayer.getViewX());
	}

	/** Actor 3 gets type 142, whose script's RandomPlace needs the map: only cell (6, 5) has terrain 2. */
	@Test
	public void firstSceneActorWithRandomPlaceStarts() {
		scenes.setActorFactory(new ActorFactory() {
			@Override
			public BattleActor create(SceneManager host, short type, short id) {
				// Only id 3 gets type 142; every other actor keeps the type from the scene file.
				return super.create(host, id == 3 ? (short) 142 : type, id);
			}
		});
		GameContext first = switchTo(0, new Pointer());
		clock.render();
		// The centre of cell (6, 5): 6 * 16 + 8 = 104 and 5 * 16 + 8 = 88.
		assertEquals(6 * 16 + 8, first.findActor(3).customData[10]);
		assertEquals(5 * 16 + 8, first.findActor(3).customData[11]);
	}

	@Test
	public void switchesWithItsBarAndTheExcludedActorLapses() {
		Pointer bar = new Pointer();
		// The exclusion lapses after one load: the second switch into slot 1 below has actor 4
		// again.
		scenes.setDonotLoadActorIDs((short) 4);
		GameContext second = switchTo(1, bar);
		assertTrue(second instanceof FadeTransition);
		assertEquals(60, bar.getPosition());
		assertEquals(24, second.getMap().getColumns());
		assertNull(second.findActor(4));
		assertSame(GameContext.getActorSlots()[0], second.findActor(1));
		// The shared actor's getBattle points at the scene it was last loaded into.
		assertSame(second, second.findActor(1).getBattle());
		switchTo(0, bar);
		assertNotNull(switchTo(1, bar).findActor(4));
	}

	@Test
	public void keepsSceneRecordsAcrossSwitchesUntilCleared() {
		GameContext first = scenes.getCurrentScene();
		first.findActor(2).moveTo(150, 70);
		first.setVisibility(false, (short) 3, (byte) 0, (byte) 0);
		switchTo(1, new Pointer());
		BattleActor moved = switchTo(0, new Pointer()).findActor(2);
		assertEquals(150, moved.getPosX());
		assertEquals(70, moved.getPosY());
		switchTo(1, new Pointer());
		// Dropping slot 0's records makes the next entry read actor 2 from the scene file again,
		// at x 120.
		scenes.clearSaveInfo(0);
		assertEquals(120, switchTo(0, new Pointer()).findActor(2).getPosX());
	}

	/** Slot 9 has no map, and the scene's records were filed under 9. */
	@Test
	public void aSlotWhoseMapFailsGivesNoScene() {
		scenes.setCurSceneId(9);
		scenes.setCurSceneId(9);
		// Loading fails on the missing map, so no scene is returned.
		assertNull(scenes.switchScene(9, new Pointer(), 0, 90));
	}

	@Test
	public void newGameAndShutdownDropTheScenes() {
		scenes.resetScene();
		assertNull(scenes.getCurrentScene());
		assertNull(GameContext.getActorSlots()[0]);
		assertEquals(-1, scenes.getMapWidth());
		GameContext again = switchTo(0, new Pointer());
		assertEquals(4, again.getActors().size());
		// release() empties the actor slots as resetScene does.
		scenes.release();
		assertNull(GameContext.getActorSlots()[0]);
	}
}
