/*
 * Declares the callback that a Dispatcher invokes for each step.
 */
package com.game.core.input;

/**
 * One step of a dispatch: gets the loading bar, its range and the target slot.
 */
public interface InputListener {
    void onInput(Pointer pointer, float from, float to, int slot);
}
