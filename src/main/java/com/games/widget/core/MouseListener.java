/*
 * Turns dispatch into onMouseEvent, passing the source and casting the second argument to
 * MouseEvent.
 */
package com.games.widget.core;

import com.games.widget.base.Listener;

public abstract class MouseListener implements Listener {

	@Override
	public void dispatch(Object... args) {
		this.onMouseEvent(args[0], (MouseEvent) args[1]);
	}

	public abstract void onMouseEvent(Object target, MouseEvent e);

}
