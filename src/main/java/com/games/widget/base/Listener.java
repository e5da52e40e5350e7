/*
 * The single entry point that every event type's listener implements; it takes the event's
 * arguments loosely as an array.
 */
package com.games.widget.base;

/**
 * 事件监听器: the event table calls dispatch with the event source and the event.
 */
public interface Listener {

	public void dispatch(Object... args);

}
