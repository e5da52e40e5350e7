/*
 * Turns dispatch into onControlAdded, passing the source and casting the second argument to
 * ControlEvent.
 */
package com.games.widget.core;

import com.games.widget.base.Listener;

public abstract class ControlListener implements Listener {

	@Override
	public void dispatch(Object... args) {
		this.onControlAdded(args[0], (ControlEvent) args[1]);
	}

	public abstract void onControlAdded(Object target, ControlEvent e);

}
