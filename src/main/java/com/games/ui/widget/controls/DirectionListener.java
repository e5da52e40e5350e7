/*
 * Adapts the generic Listener dispatch to a typed callback: args[0] is passed on as the event
 * source and args[1] is cast to DirectionEvent.
 */
package com.games.ui.widget.controls;

import com.games.widget.base.Listener;

public abstract class DirectionListener implements Listener {

	@Override
	public void dispatch(Object... args) {
		DirectionEvent event = (DirectionEvent) args[1];
		this.onDirectionChanged(args[0], event);
	}

	/**
	 * 方向改变
	 * 
	 * @param target 事件源对象
	 * @param e 方向事件
	 */
	public abstract void onDirectionChanged(Object target, DirectionEvent e);

}
