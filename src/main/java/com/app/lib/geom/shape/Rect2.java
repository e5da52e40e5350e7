/*
 * Plain integer box with public fields, offering copy, anchor-relative placement, edge queries and
 * an overlap test.
 */
package com.app.lib.geom.shape;

/**
 * A box: x and y are its corner, width and height its size. A box read as an offset from an
 * anchor is placed with setPosition, which moves it by the anchor.
 */
public class Rect2 {
    /** A shared empty box, for data that has none. */
    public static final Rect2 EMPTY = new Rect2();

    public int x;
    public int y;
    public int width;
    public int height;

    public Rect2() {
    }

    public Rect2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Copies this box into dst. */
    public void copyTo(Rect2 dst) {
        // Writes into an existing box rather than allocating one, so callers can reuse a single
        // destination.
        dst.x = x;
        dst.y = y;
        dst.width = width;
        dst.height = height;
    }

    /** Moves the box by the anchor (x, y), keeping its offset from it. */
    public void setPosition(int x, int y) {
        this.x += x;
        this.y += y;
    }

    public int getWidth() {
        return width;
    }

    public int getRight() {
        return x + width;
    }

    public int getBottom() {
        return y + height;
    }

    /** True when the box has no area. */
    public boolean isEmpty() {
        // A zero or negative width or height both count as empty, e.g. (5, 5, 0, 10).
        return width <= 0 || height <= 0;
    }

    /** True when both boxes have area and overlap; an empty box overlaps nothing. */
    public boolean intersects(Rect2 other) {
        // Edges are half-open, so boxes that only touch do not overlap: (0, 0, 10, 10) and (10, 0,
        // 5, 5) fail on 10 < 10.
        return !isEmpty() && !other.isEmpty() && x < other.x + other.width && other.x < x + width
                && y < other.y + other.height && other.y < y + height;
    }
}
