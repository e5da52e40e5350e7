/*
 * Turns dispatch into onOutsideMouse, passing the source and casting the second argument to
 * MouseEvent.
 */
package com.games.widget.core;

import com.games.widget.base.Listener;

public abstract class OutsideMouseListener implements Listener {

	@Override
	public void dispatch(Object... args) {
		this.onOutsideMouse(args[0], (MouseEvent) args[1]);
	}

	public abstract void onOutsideMouse(Object target, MouseEvent e);

}
