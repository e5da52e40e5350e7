/*
 * Drives a dialog form, created by name through the shared ControlManager, through showing,
 * hiding, closing, the back key, outside touches and key blocking. Listeners bound by method name
 * are resolved against the Script object set as the manager's script handler. Script records each
 * call in order, so the tests assert on the sequence of calls. setUp resets the manager before
 * each form is created.
 */
package com.games.ui.widget.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.engine.app.FrameClock;
import com.games.ui.widget.base.widget.ClosingEvent;
import com.games.widget.core.BackKeyListener;
import com.games.widget.core.MouseEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The shipped dialog form data/u/1.u (400x240 at 200,120; label "message", widget "ok" at 150,160). */
public class PopupFormTest {
	private FrameClock clock;
	private ControlManager manager;
	private PopupForm form;
	private Script script = new Script();

	/**
	 * Target of the name-bound listeners: each method appends a tag to calls, and onOutside also
	 * appends the coordinates it was given, so a test sees which handlers ran and in what order.
	 */
	public static class Script {
		public final List<String> calls = new ArrayList<String>();

		public void onClosing(Object source, ClosingEvent e) {
			calls.add("closing");
		}

		public void onBack(Object source) {
			calls.add("back");
		}

		public void onOutside(Object source, MouseEvent e) {
			calls.add("outside " + e.getX() + "," + e.getY());
		}
	}

	@Before
	public void setUp() {
		clock = new FrameClock();
		manager = ControlManager.getInstance();
		// getInstance hands out a manager that outlives a single test, so reset runs before the
		// handler is set and the form is created.
		manager.reset();
		manager.setScriptHandler(script);
		form = manager.createDialog("1.u");
	}

	@Test
	public void loadsShowsHidesAndCloses() {
		assertEquals("dialog", form.getName());
		assertSame(form, form.getControl("dialog"));
		form.showDialog();
		assertSame(form, manager.getTopForm());
		form.hide();
		assertTrue(form.isHidden());
		// A hidden form lets touches through to the game.
		assertFalse(manager.dispatchMouse(new MouseEvent(0, 10, 10), 0));
		form.show();
		// Shown again with no outside listener and no penetration set, the form takes the touch
		// even though (10, 10) lies outside its origin at 200,120.
		assertTrue(manager.dispatchMouse(new MouseEvent(0, 10, 10), 0));
		form.close();
		assertEquals(0, manager.getForms().size());
	}

	@Test
	public void closingListenersFireOnDispose() {
		form.addFormClosing("onClosing");
		form.dispose();
		assertEquals(1, script.calls.size());
		assertEquals("closing", script.calls.get(0));
		assertTrue(form.isDisposed());
	}

	@Test
	public void backKeyReachesTheTopForm() {
		form.showDialog();
		form.addBackKey("onBack");
		assertTrue(clock.keyDown(com.badlogic.gdx.Input.Keys.ESCAPE));
		assertEquals("back", script.calls.get(0));
		form.removeBackKey("onBack");
		// With its only name-bound listener removed, nothing takes the back key and backKey
		// reports false.
		assertFalse(manager.backKey());
		// Host code binds its own listener the same way.
		form.addBackKeyListener(new BackKeyListener() {
			@Override
			public void onBackKey(Object target) {
				script.calls.add("host back");
			}
		});
		assertTrue(manager.backKey());
		assertEquals("host back", script.calls.get(1));
	}

	@Test
	public void outsideTouchesFireOnlyWhenNoControlTakesThem() {
		form.showDialog();
		form.addFormOutsideMouse("onOutside");
		// On the "ok" widget: taken by the control.
		assertTrue(manager.dispatchMouse(new MouseEvent(0, 360, 290), 0));
		assertTrue(manager.dispatchMouse(new MouseEvent(1, 360, 290), 0));
		assertEquals(0, script.calls.size());
		// Outside the form: the listener gets it in form coordinates, and the form keeps it.
		assertTrue(manager.dispatchMouse(new MouseEvent(0, 10, 10), 0));
		// 10 - 200 = -190 and 10 - 120 = -110: the event is shifted by the form's origin before
		// the listener sees it.
		assertEquals("outside -190,-110", script.calls.get(0));
		form.setMousePenetrateOutside(true);
		form.removeFormOutsideMouse("onOutside");
		// With penetration on and the listener removed, the outside touch is no longer taken and
		// the call count stays at 1.
		assertFalse(manager.dispatchMouse(new MouseEvent(0, 10, 10), 0));
		assertEquals(1, script.calls.size());
	}

	@Test
	public void blockedKeysStayFromTheGameUntilClose() {
		form.setBlockedKeys(new short[] { 21 });
		form.showDialog();
		clock.keyDown(21);
		clock.keyDown(22);
		assertFalse(clock.isKeyPressed(21));
		assertTrue(clock.isKeyPressed(22));
		form.close();
		// Released and pressed again after close, so the last check sees a press made while no
		// form is showing.
		clock.keyUp(21);
		clock.keyDown(21);
		assertTrue(clock.isKeyPressed(21));
	}
}
