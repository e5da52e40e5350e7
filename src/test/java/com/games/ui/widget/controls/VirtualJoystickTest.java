/*
 * Builds a joystick from a hand-written binary record, places it at the origin of a full-screen
 * form and feeds it touches through that form, checking which FrameClock keys it holds or which
 * angle it sets in each mode. Because the form sits at 0,0, touch coordinates are joystick
 * coordinates, and (100, 100) is the centre of its 200x200 box. Each drag presses at the centre,
 * moves, checks that exactly the expected key of the eight is held, and then releases.
 */
package com.games.ui.widget.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.engine.app.FrameClock;
import com.games.widget.core.MouseEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Touches on a joystick, delivered through its form, turned into FrameClock keys or angle. */
public class VirtualJoystickTest {
	/**
	 * The record hands these codes to the joystick and the assertions look up the same codes on
	 * the clock, so the constants and the bytes written in joystick() must stay in step.
	 */
	static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, UL = 150, DL = 145, UR = 153, DR = 147;
	private FrameClock clock;
	private PopupForm form;

	@Before
	public void setUp() {
		clock = new FrameClock();
		// Clears forms and any script handler that an earlier test left in the shared manager.
		ControlManager.getInstance().reset();
	}

	/** A 200x200 joystick at the form's origin; margin 60, knob animation 1 (refX 32): travel 44. */
	private VirtualJoystick joystick(int mode) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("stick");
		for (int v : new int[] { 0, 0, 200, 200 }) {
			out.writeShort(v);
		}
		out.write(new byte[] { UP, DOWN });
		out.writeInt(0);
		out.writeInt(0);
		out.writeUTF("");
		out.write(new byte[] { 3, 0, 0, -1, -1, 0, 1, 0 });
		out.write(new byte[] { (byte) mode, LEFT, RIGHT, (byte) UL, (byte) DL, (byte) UR, (byte) DR });
		out.writeShort(120);
		VirtualJoystick joystick = new VirtualJoystick();
		joystick.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		joystick.initialize();
		form = new PopupForm(0, 0, 800, 480);
		form.addControl(joystick);
		return joystick;
	}

	private void touch(int type, int x, int y) {
		MouseEvent e = new MouseEvent(type, x, y);
		if (type == 0) {
			form.dispatchMouseDown(e, 0);
		} else if (type == 1) {
			form.dispatchMouseUp(e, 0);
		} else {
			form.dispatchMouseMove(e, 0, 0, 0, 0, 0);
		}
	}

	private void assertDrag(int mode, int dx, int dy, int key) throws Exception {
		joystick(mode);
		touch(0, 100, 100);
		touch(2, 100 + dx, 100 + dy);
		for (int k : new int[] { UP, DOWN, LEFT, RIGHT, UL, DL, UR, DR }) {
			// The expected key must be held and all seven others free, so a stale key left from
			// the press at the centre also fails the test.
			assertEquals("mode " + mode + " key " + k, k == key, clock.isKeyPressed(k));
		}
		touch(1, 100 + dx, 100 + dy);
		// The release must let go of the key the drag held.
		assertFalse(clock.isKeyPressed(key));
	}

	@Test
	public void fourWayReleasesThePreviousKey() throws Exception {
		// The press itself (no offset) gives direction 2; the drag right replaces it.
		assertDrag(2, 40, 0, RIGHT);
		assertDrag(2, 0, -40, UP);
		assertDrag(7, -10, 40, DOWN);
	}

	@Test
	public void eightWayDiagonals() throws Exception {
		assertDrag(3, 30, -30, UR);
		assertDrag(3, -30, 30, DL);
		assertDrag(8, 30, 30, DR);
		assertDrag(8, -30, -30, UL);
	}

	@Test
	public void axisLockedModes() throws Exception {
		// Modes 1 and 6 keep x: only up/down; modes 0 and 5 keep y: only left/right.
		assertDrag(1, 30, -40, UP);
		assertDrag(6, -30, 40, DOWN);
		assertDrag(0, 30, -40, RIGHT);
		assertDrag(5, -30, 40, LEFT);
	}

	@Test
	public void angleModesSetAndClearTheAngle() throws Exception {
		for (int mode : new int[] { 4, 9 }) {
			joystick(mode);
			touch(0, 100, 100);
			touch(2, 130, 70);
			// From the centre (100, 100) to (130, 70) is dx 30, dy -30 in screen space; atan2(-30,
			// 30) is -PI/4, which brought into 0..2PI is 7PI/4.
			assertEquals(Math.PI * 7 / 4, clock.getAngle(), 1e-9);
			touch(1, 130, 70);
			// Release sets -1, which lies outside the 0..2PI range of real angles.
			assertEquals(-1.0, clock.getAngle(), 0);
		}
	}

	public static class Script {
		public final List<Byte> directions = new ArrayList<Byte>();

		public void onDirection(Object source, DirectionEvent e) {
			directions.add(e.getDirection());
		}
	}

	@Test
	public void directionScriptsCalledByNameOnChange() throws Exception {
		Script script = new Script();
		// The handler supplies the onDirection method that addDirectionChanged names below.
		ControlManager.getInstance().setScriptHandler(script);
		VirtualJoystick joystick = joystick(2);
		joystick.addDirectionChanged("onDirection");
		touch(0, 100, 100);
		touch(2, 140, 100);
		touch(2, 150, 100);
		touch(1, 150, 100);
		// Press (2), right (3), no change, release (-1).
		assertEquals(java.util.Arrays.asList((byte) 2, (byte) 3, (byte) -1), script.directions);
		joystick.removeDirectionChanged("onDirection");
		touch(0, 100, 100);
		assertEquals(3, script.directions.size());
		// Without the listener the press still drives keys: at the centre in mode 2 it holds LEFT.
		assertTrue(clock.isKeyPressed(LEFT));
	}
}
