/*
 * Holds a fixed position that callers read, and clears an item's layer link on detach.
 */
package com.game.core.graphics.items;

/**
 * 图形项的图层.
 * <p>
 * A layer at a position that items are placed on (LayerList); an item stays attached until the
 * draw pass detaches it.
 */
public class Layer {
    private int posX;
    private int posY;

    public Layer(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    /** Detaches the item from this layer; it stays drawn by the owner's list. */
    public void detach(Layer owner, Item item) {
        // Only an item still pointing at this layer is detached, and one already moved to another
        // layer is left alone.
        if (item.getLayer() == this) {
            item.setLayer(null);
        }
    }
}
