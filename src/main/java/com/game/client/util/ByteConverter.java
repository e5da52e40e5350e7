/*
 * Static bit helpers: a flag test against the game data's BitSet, a single-bit test and an
 * unsigned byte widening.
 */
package com.game.client.util;

import com.game.engine.app.FrameClock;

import java.util.BitSet;

/**
 * Bit and byte helpers, and the test of the game's flags.
 */
public final class ByteConverter {

    private ByteConverter() {
    }

    /** Whether every bit of mask is set in the game data's flags (FlagSetAction): bit i is flag i. */
    public static boolean hasFlag(int mask) {
        BitSet flags = FrameClock.getInstance().getGameDataAddin().getFlags();
        // All 32 bits of mask are checked: mask 5 needs flags 0 and 2, and mask 0 is always true.
        for (int i = 0; i < Integer.SIZE; i++) {
            if ((mask >>> i & 1) != 0 && !flags.get(i)) {
                return false;
            }
        }
        return true;
    }

    /** Whether bit number bit of value equals expected. */
    public static boolean testBit(byte value, byte bit, boolean expected) {
        // Sign extension keeps the top bit readable: (byte) 0x80 shifted by 7 is -1, whose low bit
        // is 1.
        return ((value >> bit) & 1) == (expected ? 1 : 0);
    }

    /** The key code stored as one unsigned byte. */
    public static int toKeyCode(byte value) {
        // Masking drops the sign, so byte -1 becomes 255.
        return value & 0xFF;
    }
}
