/*
 * Turns the loose dispatch call into onBackKey, using only the first argument, the source.
 */
package com.games.widget.core;

import com.games.widget.base.Listener;

public abstract class BackKeyListener implements Listener {

	@Override
	public void dispatch(Object... args) {
		this.onBackKey(args[0]);
	}

	public abstract void onBackKey(Object target);

}
