/*
 * Draws a solid box at an absolute position. activate starts drawing, and reuse resets an idle
 * copy to template defaults. Only activated, visible items draw.
 */
package com.game.core.graphics.items;

import com.ui.canvas.Graphics;

/**
 * 图形项.
 * <p>
 * A coloured box drawn on a layer. Templates come from ResourceIndex; copies of a template are
 * pooled: a copy is busy while handed out and idle again after release().
 */
public class Item {
    /** How the item shows once placed: FIXED stays, BLINK shows every other frame. */
    public enum Mode {
        FIXED, BLINK
    }

    /** The template's name within its group (the file index); copies keep it. */
    private String name;
    private short width;
    private short height;
    private int color;

    private int posX;
    private int posY;
    private Mode mode = Mode.FIXED;
    private Layer layer;
    private boolean visible = true;
    private boolean relative;
    private boolean active;
    private boolean dirty;
    private boolean busy;
    private int frame;

    /** A template. */
    public Item(String name, short width, short height, int color) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    /** A copy of a template, handed out busy. */
    public Item(Item template) {
        this(template.name, template.width, template.height, template.color);
        // A copy takes only the template's name, size and colour; position, mode and layer start
        // at their defaults.
        busy = true;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
        // Position and mode changes mark the item dirty until the next activate or reuse.
        dirty = true;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        dirty = true;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public Layer getLayer() {
        return layer;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    /** Starts showing from the first frame with the current position and mode. */
    public void activate() {
        active = true;
        dirty = false;
        // frame restarts at 0 so that BLINK draws on the first call after activation.
        frame = 0;
    }

    /** Takes the item off its layer and makes the copy idle for the pool. */
    public void release() {
        active = false;
        // Position, mode and visibility stay as they were; reuse resets them when the copy is
        // handed out again.
        busy = false;
        layer = null;
    }

    /** Hands an idle copy out again, reset to its template state. */
    public void reuse() {
        busy = true;
        active = false;
        dirty = false;
        layer = null;
        visible = true;
        relative = false;
        mode = Mode.FIXED;
        posX = 0;
        posY = 0;
    }

    public void destroy() {
        release();
        // Clearing the name makes sameAs false for this item from now on.
        name = null;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isBusy() {
        return busy;
    }

    /** Same template: equal names. */
    public boolean sameAs(Item other) {
        return other != null && name != null && name.equals(other.name);
    }

    public void draw(Graphics g) {
        if (!active || !visible) {
            return;
        }
        // frame counts only calls that pass the checks above, so under BLINK frames 1, 3 and 5
        // draw while 2 and 4 are skipped.
        frame++;
        if (mode == Mode.BLINK && (frame & 1) == 0) {
            return;
        }
        g.setColor(color);
        // Draws at posX and posY as they are; the layer's position is not added here.
        g.fillRect(posX, posY, width, height);
    }
}
