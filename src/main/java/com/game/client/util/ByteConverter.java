package com.game.client.util;

/**
 * Bit and byte helpers, and the global option flags.
 */
public final class ByteConverter {
    /** Global option bits tested by hasFlag; none are set by default. */
    private static int flags;

    private ByteConverter() {
    }

    /** Whether every bit of mask is set in the global option flags. */
    public static boolean hasFlag(int mask) {
        return (flags & mask) == mask;
    }

    /** Whether bit number bit of value equals expected. */
    public static boolean testBit(byte value, byte bit, boolean expected) {
        return ((value >> bit) & 1) == (expected ? 1 : 0);
    }

    /** The key code stored as one unsigned byte. */
    public static int toKeyCode(byte value) {
        return value & 0xFF;
    }
}
