/*
 * Turns dispatch into onClosing by casting the second argument, so firing it with any other event
 * type throws ClassCastException.
 */
package com.games.widget.core;

import com.games.ui.widget.base.widget.ClosingEvent;
import com.games.widget.base.Listener;

public abstract class ClosingListener implements Listener {

	@Override
	public void dispatch(Object... args) {
		this.onClosing(args[0], (ClosingEvent) args[1]);
	}

	public abstract void onClosing(Object target, ClosingEvent e);

}
