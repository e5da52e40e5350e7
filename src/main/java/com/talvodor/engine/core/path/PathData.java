/*
 * Reads a path's per-step offsets into two parallel arrays of equal length, which callers index
 * with the same step.
 */
package com.talvodor.engine.core.path;

import java.io.DataInputStream;

/**
 * Per-tick steps of a path: entry i moves by (xs[i], ys[i]).
 */
public class PathData {
    private short[] xs;
    private short[] ys;

    public PathData(short[] xs, short[] ys) {
        this.xs = xs;
        this.ys = ys;
    }

    /**
     * Layout: i16 step count, then per step i16 x and i16 y.
     */
    public static PathData read(DataInputStream in) throws Exception {
        // A count of 0 yields empty arrays, which ProjectileSpec turns into no path. A negative
        // count makes the array allocation throw.
        short count = in.readShort();
        short[] xs = new short[count];
        short[] ys = new short[count];
        for (int i = 0; i < count; i++) {
            xs[i] = in.readShort();
            ys[i] = in.readShort();
        }
        return new PathData(xs, ys);
    }

    public short[] getXs() {
        return xs;
    }

    public short[] getYs() {
        return ys;
    }
}
