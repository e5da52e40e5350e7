/*
 * Stores numbered skill properties in two parallel arrays whose size is fixed at construction.
 * read fills them from a stream, and the getters query them by id; ids outside the range read as
 * no property and a value of 0.
 */
package com.game.engine.battle.data;

import com.peldanex.common.io.Loadable;

import java.io.DataInputStream;

/**
 * Skill modifiers: a set of numbered properties, each a flat value or a value in basis points.
 */
public class SkillData extends DataEntry implements Loadable {
    private int[] values;
    private boolean[] basisPoints;

    public SkillData(int size) {
        values = new int[size];
        basisPoints = new boolean[size];
    }

    /** Whether property id is given in basis points (10000 = 100 %). */
    public boolean hasProperty(int id) {
        return id >= 0 && id < basisPoints.length && basisPoints[id];
    }

    /** The property value; seed is the caller's random seed, unused by fixed values. 0 when unset. */
    public int getProperty(int id, short seed) {
        return id >= 0 && id < values.length ? values[id] : 0;
    }

    /** Layout, big-endian: i16 n, then n times i16 id, bool in basis points, i32 value. */
    @Override
    public void read(DataInputStream stream) throws Exception {
        short count = stream.readShort();
        for (int i = 0; i < count; i++) {
            short id = stream.readShort();
            // Each record is 7 bytes. The id indexes the arrays directly, so it must be below the
            // constructor's size, or ArrayIndexOutOfBoundsException is thrown. Ids not listed keep
            // their earlier values, and a count of 0 or less reads nothing.
            basisPoints[id] = stream.readBoolean();
            values[id] = stream.readInt();
        }
    }
}
