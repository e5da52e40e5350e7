/*
 * Maps each event key to its listeners, kept in the order they were added, and fires them all with
 * the source and the event.
 */
package com.games.widget.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事件表: listeners kept by event key.
 */
public class ListenerTable {

	/**
	 * Keys match by equals and hashCode; a list may be left empty after removals.
	 */
	private HashMap<Object, List<Listener>> listeners = new HashMap<Object, List<Listener>>();

	public void addListener(Object key, Listener listener) {
		List<Listener> list = listeners.get(key);
		if (list == null) {
			list = new ArrayList<Listener>();
			listeners.put(key, list);
		}
		// A listener added twice is called twice.
		list.add(listener);
	}

	public void removeListener(Object key, Listener listener) {
		List<Listener> list = listeners.get(key);
		if (list != null) {
			// This removes only one occurrence of the listener.
			list.remove(listener);
		}
	}

	/**
	 * 触发事件: every listener under key gets (source, event); a copy of the list is walked, so a
	 * listener may remove itself.
	 */
	public boolean fire(Object key, Object source, Object event) {
		List<Listener> list = listeners.get(key);
		// False means no listener was called; true does not tell whether any listener acted.
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (Listener listener : new ArrayList<Listener>(list)) {
			listener.dispatch(source, event);
		}
		return true;
	}

	public void clear() {
		listeners.clear();
	}
}
