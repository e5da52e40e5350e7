/*
 * Passes each step to its listeners until dispose drops the list.
 */
package com.game.core.input;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls its listeners in the order they were added.
 */
public class Dispatcher {
    private List<InputListener> listeners = new ArrayList<InputListener>();

    public void addListener(InputListener listener) {
        listeners.add(listener);
    }

    public void dispatch(Pointer pointer, float from, float to, int slot) {
        // Size is read on every pass, so a listener added during dispatch is called in the same
        // pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onInput(pointer, from, to, slot);
        }
    }

    public void dispose() {
        listeners.clear();
        // The list becomes null, so addListener or dispatch after dispose throws
        // NullPointerException.
        listeners = null;
    }
}
