/*
 * Keeps one mutable integer position, starting at 0, with no bounds of its own.
 */
package com.game.core.input;

/**
 * The loading bar of a scene switch: its position moves through the range given to the switch.
 */
public class Pointer {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
