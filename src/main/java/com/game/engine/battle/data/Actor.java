/*
 * Holds one integer game variable and keeps static tallies, across all instances, of how many were
 * created in the persistent phases 0 and 3 and in the transient phases 1 and 4. Only the value is
 * read and written, as a 4-byte big-endian int; the phase always comes from the constructor.
 */
package com.game.engine.battle.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A global int variable of the game data. Its phase says in which save group it is stored:
 * 0 and 3 persistent, 1 and 4 transient, others not saved.
 */
public class Actor extends DataEntry {
    /**
     * These counters are static and never decremented, so every construction adds to them. For
     * example, new Actor(5, (byte) 3) adds one to persistentCount, while phases 2 and 5 or more
     * add to neither.
     */
    private static int persistentCount;
    private static int transientCount;

    private int value;
    private byte phase;

    public Actor(int value, byte phase) {
        this.value = value;
        this.phase = phase;
        if (phase == 0 || phase == 3) {
            persistentCount++;
        } else if (phase == 1 || phase == 4) {
            transientCount++;
        }
    }

    /** Number of entries created in the persistent phases (0 and 3). */
    public static int getPersistentCount() {
        return persistentCount;
    }

    /** Number of entries created in the transient phases (1 and 4). */
    public static int getTransientCount() {
        return transientCount;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public byte getPhase() {
        return phase;
    }

    public void readData(DataInputStream in) throws IOException {
        value = in.readInt();
    }

    public void writeData(DataOutputStream out) throws IOException {
        out.writeInt(value);
    }
}
