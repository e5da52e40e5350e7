/*
 * Starts the full game, loads the scripts with ids 50 to 59 from the current scene's script cache
 * and runs each against actor 1. The tests then check what each script changed in actor 2, the
 * game data, the dialogs, the systems, the scene and the clock. Every script goes through run, so
 * updateAll always precedes runRules. The helpers read state the tests cannot reach directly: a
 * variable by index, a system fetched and then released, the calls a draw makes on a proxied
 * Graphics, and private fields read by reflection.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.game.app.logic.data.DataAddin;
import com.game.engine.app.FrameClock;
import com.game.engine.map.tile.TileLayer;
import com.game.engine.system.DialogSystem;
import com.game.engine.system.PositionedEffectSystem;
import com.game.engine.system.ScreenEffectSystem;
import com.game.scene.GameContext;
import com.game.scene.GameStart;
import com.games.ui.widget.controls.ControlManager;
import com.games.ui.widget.controls.PopupForm;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.EventTable;
import com.ui.canvas.Graphics;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Set;

/**
 * The shipped scripts data/s/50..59, read by the game's ScriptCache with its
 * ScriptEventFactory and run with runRules on actor 1 of the first scene.
 */
public class XcuScriptTest {
	private FrameClock clock;
	private GameContext scene;
	private BattleActor other;

	@Before
	public void setUp() throws Exception {
		// ControlManager is a singleton that outlives each test. Resetting it before the game
		// starts keeps forms from earlier tests out of the getForms and getTopForm checks.
		ControlManager.getInstance().reset();
		clock = GameStart.start();
		scene = clock.getSceneAddin().getCurrentScene();
		// Actor 2 receives the scripts' actor edits, while the scripts themselves run on actor 1.
		other = scene.findActor(2);
	}

	private void run(int id) {
		// The id is narrowed to short for the cache. Ids 50 to 59 fit without change.
		EventTable table = clock.getSceneAddin().getScriptCache().loadScript((short) id);
		table.updateAll(scene.findActor(1));
		table.runRules(scene.findActor(1));
	}

	private int variable(int i) {
		// Each entry of getVariables is cast to Actor and read through getValue. The index must
		// lie inside that array.
		return ((com.game.engine.battle.data.Actor) clock.getGameDataAddin().getVariables()[i]).getValue();
	}

	private Object system(int id) {
		Object s = clock.getSystem(id);
		// The system is released straight after it is fetched, and the tests then read its state
		// from the returned object.
		clock.releaseSystem(id);
		return s;
	}

	/** The arguments of each call named method that the actor, or else the positioned effect, makes drawing at view (0, 0). */
	private List<String> drawn(BattleActor actor, final String method, Object effect) {
		final List<String> calls = new ArrayList<String>();
		// The handler evaluates `name matches && calls.add(...)`, so only calls to the named
		// method are recorded, as Arrays.toString of their arguments. Calls to any other method
		// add nothing.
		Graphics g = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, m, args) -> m.getName().equals(method) && calls.add(Arrays.toString(args)));
		// A non-null actor is drawn itself, and the effect argument is then ignored. Otherwise the
		// effect is drawn with the scene's animation 0.
		if (actor != null) {
			actor.draw(g, 0, 0);
		} else {
			((PositionedEffectSystem) effect).draw(g, clock.getSceneAddin().getAnimation((short) 0), 0, 0);
		}
		return calls;
	}

	private static Object field(Object o, String name) throws Exception {
		// The search walks from the runtime class up through each superclass, so a private field
		// declared in a parent class is still found. The first class that declares the name wins.
		// The value comes back boxed, which is why the tests compare against casts such as (short)
		// 6.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// This is reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}

	@Test
	public void dialogOpensAndTheChoiceBranchFollowsThePlayer() {
		run(50);
		PopupForm form = clock.getCurrentDialog();
		assertEquals("dialog", form.getName());
		assertSame(form, ControlManager.getInstance().getTopForm());
		// the dialog hands control to system 8: the rule's next action does not run
		assertEquals(0, variable(6));
		run(51);
		assertEquals(1, variable(5));
		// the player clicks the dialog's OK (form at 200,120, "ok" at 150,160 in it)
		clock.touchDown(360, 290, 0, 0);
		clock.touchUp(360, 290, 0, 0);
		assertFalse(ControlManager.getInstance().getForms().contains(form));
		run(51);
		// choice 1 stops the rule once and is taken (2)
		assertEquals(1, variable(5));
		assertEquals(2, ((DialogSystem) system(8)).getSelected());
		run(51);
		assertEquals(2, variable(5));
	}

	@Test
	public void dialogHideAndCloseActOnTheCurrentDialogOnly() {
		run(50);
		PopupForm form = clock.getCurrentDialog();
		// The later checks read this same list after scripts 52 and 53 have run, so they rely on
		// getForms returning the manager's live list.
		List<PopupForm> forms = ControlManager.getInstance().getForms();
		int open = forms.size();
		run(52);
		// Script 52 only hides the form: it stays in the list and the count is unchanged.
		assertTrue(form.isHidden());
		assertEquals(open, forms.size());
		run(53);
		assertFalse(forms.contains(form));
		assertEquals(open - 1, forms.size());
	}

	@Test
	public void actorEditsReachTheActorFoundById() throws Exception {
		run(54);
		assertEquals(3, other.getAnimationState());
		assertEquals(1, other.getMode());
		String name = ((com.game.engine.core.data.NamedObject) clock.getGameDataAddin().getNamedObjects()[1]).getName();
		// the label and its value drawn at the actor, white outlined in black
		assertEquals(Arrays.asList("[" + name + " 5, " + other.getPosX() + ", " + other.getPosY() + ", 0, -16777216, -1]"),
				drawn(other, "drawTextWithOutline", null));
		// offsetZ is a short field, so its boxed value is compared with a short.
		assertEquals((short) 6, field(other, "offsetZ"));
	}

	@Test
	public void scriptVariablesAreUpdatedAfterASwallowedBadIndex() throws Exception {
		run(55);
		DataAddin data = clock.getGameDataAddin();
		assertEquals(40, variable(10));
		assertEquals(9, ((com.game.core.world.data.ShortSetting) data.getShortSettings()[3]).getValue());
		assertTrue(((BitSet) field(data, "flags")).get(12));
		// var10 + var10 into customData[6] of actor 2; var10 - 0 added to var11 (op 3: no actor)
		assertEquals(80, other.customData[6]);
		assertEquals(40, variable(11));
	}

	@Test
	public void systemStartersStartTheirSystems() throws Exception {
		run(56);
		assertEquals(60, scene.findActor(9).stats[0]);
		ScreenEffectSystem effect = (ScreenEffectSystem) system(4);
		// mode 5, step 51: the fade reaches 255 on the fifth frame of the game loop
		for (int i = 0; i < 4; i++) {
			clock.render();
		}
		assertTrue(effect.isRunning());
		clock.render();
		assertFalse(effect.isRunning());
		Object at = system(5);
		assertEquals(other.getPosX() - 8, field(at, "x"));
		assertEquals(other.getPosY() + 12, field(at, "y"));
		// kind 1 is sequence 1 of the scene's animation file, its part 8 left of and 16 over the point, for 6 frames
		String part = drawn(null, "drawRegion", at).get(0);
		// The effect sits at (posX - 8, posY + 12), and the part is 8 further left and 16 higher,
		// which gives posX - 16 and posY - 4. Arrays.toString prints these float arguments with
		// ".0".
		assertTrue(part, part.contains(", " + (other.getPosX() - 16) + ".0, " + (other.getPosY() - 4) + ".0, "));
		clock.render();
		// The five renders above plus this one make the six frames, so nothing is drawn
		// afterwards.
		assertTrue(drawn(null, "drawRegion", at).isEmpty());
		Object ref = system(11);
		assertEquals((short) 1, field(ref, "sourceIndex"));
		assertEquals((short) 2, field(ref, "targetIndex"));
	}

	@Test
	public void sceneStateIsSetAndTheSceneSwitchesAfterItsDelay() throws Exception {
		run(57);
		assertEquals(320, scene.getMap().getParent().width);
		// hidden is a private set on the scene, read by reflection.
		assertTrue(((Set<?>) field(scene, "hidden")).contains(scene.findActor(3)));
		// The scroll direction and move interval are static on TileLayer, so they stay set for any
		// later test in the same JVM.
		assertEquals(1, TileLayer.getScrollDirection());
		assertEquals(3, TileLayer.getMoveInterval());
		assertEquals(0, clock.getSceneAddin().getCurSceneId());
		// The scene id stays 0 right after the script and becomes 1 only after the third render.
		for (int i = 0; i < 3; i++) {
			clock.render();
		}
		assertEquals(1, clock.getSceneAddin().getCurSceneId());
	}

	@Test
	public void frameRateAndStatisticsReachTheClock() {
		final StringBuilder logged = new StringBuilder();
		ApplicationLogger logger = Gdx.app.getApplicationLogger();
		// The replacement logger records each log call as tag:message with no separator, so the
		// exact-match check below also proves that log was called only once.
		Gdx.app.setApplicationLogger(new com.badlogic.gdx.backends.headless.HeadlessApplicationLogger() {
			@Override
			public void log(String tag, String message) {
				logged.append(tag).append(':').append(message);
			}
		});
		try {
			run(58);
		} finally {
			// The original logger is restored even if the script throws, so later tests log
			// normally.
			Gdx.app.setApplicationLogger(logger);
		}
		assertEquals(20, clock.getFps());
		assertEquals("statistics:level_start=3", logged.toString());
	}

	@Test
	public void delegateRunsItsNestedActions() throws Exception {
		run(59);
		assertEquals((short) 7, field(other, "offsetX"));
		assertEquals((short) 9, field(other, "offsetZ"));
	}

	@Test
	public void destroyReachesDisposeAndReleasesTheNestedEffect() throws Exception {
		// The action is built and read directly rather than loaded from a script, so destroy can
		// be called before any execute.
		DelegateAction action = new DelegateAction();
		// one nested ObjectTransformAction (kind 60) on actor 2: offsets 1, 1, 1
		action.read(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 1, 0, 60, 0, 2, 0, 1, 0, 1, 0, 1 })));
		action.destroy();
		assertEquals(0, action.execute(scene.findActor(1)));
		// offsetX still being 0 shows the nested transform never reached actor 2 after destroy.
		assertEquals((short) 0, field(other, "offsetX"));
	}
}
