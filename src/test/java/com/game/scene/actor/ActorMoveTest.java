/*
 * Takes actor 2 of a new game's first scene and drives its movement and action handling directly.
 * startMove sets an initial speed, each updateMove advances one frame against the scene's map, and
 * getMoveState reports the resulting state number. The event helper builds an Animation whose
 * getters return fixed values (loop start always 5), so applyAction sees exactly the mode, alpha,
 * flags and duration a test chooses. Painter effects are read from the static FrameClock
 * instance's painter.
 */
package com.game.scene.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.engine.app.FrameClock;
import com.game.engine.core.render.Painter;
import com.game.engine.map.tile.TileLayer;
import com.game.scene.GameContext;
import com.game.scene.GameStart;
import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import org.junit.Before;
import org.junit.Test;

/**
 * An actor of the started game's first scene: movement states over the map,
 * animation events (move values, painter move and slide, finish) and the target list.
 */
public class ActorMoveTest {
	private GameContext scene;
	private BattleActor actor;

	@Before
	public void setUp() throws Exception {
		scene = GameStart.start().getSceneAddin().getCurrentScene();
		actor = scene.findActor(2);
	}

	private static Animation event(final int mode, final int alpha, final int a, final int b, final int duration) {
		return new Animation(null) {
			public byte getMode() { return (byte) mode; }
			public byte getAlpha() { return (byte) alpha; }
			public byte getFlagA() { return (byte) a; }
			public byte getFlagB() { return (byte) b; }
			public byte getFlagC() { return 0; }
			public short getDuration() { return (short) duration; }
			public short getLoopStart() { return 5; }
			public byte getBlendMode() { return 0; }
		};
	}

	/** A jump (style 1): up while the map lets it, then down, a tile a frame at most, onto the wall row. */
	@Test
	public void movesThroughItsStatesAndStopsAtWallsAndTheMapsEdge() {
		TileLayer map = scene.getMap();
		actor.moveTo(88, 140); // below the wall tile (80..96, 80..96): the second step (36) would pass it
		// With 2 passed to updateMove, the first step is 40 - 2 = 38 and the next would be 36.
		actor.startMove(40);
		actor.updateMove(map, 2, (byte) 1, (byte) 0, false);
		assertEquals(1, actor.getMoveState());
		assertEquals(140 - 38, actor.getPosY());
		// A step of 36 would take y from 102 to 66, through the wall tile ending at 96, so the
		// actor stays at 102 and its state turns to 2.
		actor.updateMove(map, 2, (byte) 1, (byte) 0, false);
		assertEquals(2, actor.getMoveState());
		assertEquals(140 - 38, actor.getPosY());
		// Forty frames are enough to fall from 102 to the bottom wall row.
		for (int i = 0; i < 40; i++) {
			actor.updateMove(map, 2, (byte) 1, (byte) 0, false);
		}
		assertEquals(6, actor.getMoveState());
		assertEquals(558, actor.getPosY()); // the wall row starts at 560
		// a gap in the top border: the step to y -2 is past the map's edge
		map.setFlag((byte) 2, 40, 0, (byte) 0);
		actor.moveTo(40, 10);
		// A first step of 14 - 2 = 12 from y 10 would reach -2, above the map, so the actor stays
		// at 10.
		actor.startMove(14);
		actor.updateMove(map, 2, (byte) 1, (byte) 0, false);
		assertEquals(2, actor.getMoveState());
		assertEquals(10, actor.getPosY());
		actor.resetMove();
		// After resetMove, style 0 instead of 1 gives state 3.
		actor.updateMove(map, 2, (byte) 0, (byte) 0, false);
		assertEquals(3, actor.getMoveState());
		actor.stopMove();
		assertEquals(0, actor.getMoveState());
	}

	@Test
	public void animationEventsDriveTheSceneAndThePainter() {
		// Mode 3 with alpha 2 and flag b 1 sets the move values, so one beginFrame lowers y by 2,
		// from 64 to 62.
		actor.applyAction(scene, event(3, 2, 0, 1, 0));
		actor.startMove(4);
		scene.beginFrame();
		assertEquals(64 - 2, actor.getPosY());
		// Mode 5 stops the movement: state 0.
		actor.applyAction(scene, event(5, 0, 0, 0, 0));
		assertEquals(0, actor.getMoveState());

		Painter painter = FrameClock.getInstance().getPainter();
		// Mode 6 with duration 10 starts the move effect; after one update it sits 10 px right of
		// and 5 px below the actor's screen position.
		actor.applyAction(scene, event(6, 0, 0, 0, 10));
		painter.update();
		assertEquals(actor.getScreenX() + 10, painter.moveEffect.getX());
		assertEquals(actor.getScreenY() + 5, painter.moveEffect.getY());
		// Mode 8 switches on the slide effect; mode 1 below switches both effects off.
		actor.applyAction(scene, event(8, 0, 0, 0, -4));
		assertTrue(painter.animEffect.isEnabled());
		actor.applyAction(scene, event(1, 0, 0, 0, 0));
		assertFalse(painter.moveEffect.isEnabled());
		assertFalse(painter.animEffect.isEnabled());
	}

	@Test
	public void keepsItsTargetList() {
		BattleActor other = scene.findActor(3);
		// The target list is null until the first add.
		assertNull(actor.getActors());
		assertTrue(actor.addActor(other));
		// A duplicate add returns false.
		assertFalse(actor.addActor(other));
		// With its limit of 1 already reached, the list refuses another actor.
		assertFalse(actor.addActorLimited(scene.findActor(1), 1));
		assertEquals(other, scene.findTarget(actor));
		actor.removeActor(other);
		assertEquals(0, actor.getActorCount());
		actor.destroy();
		// destroy drops the list back to null.
		assertNull(actor.getActors());
	}
}
