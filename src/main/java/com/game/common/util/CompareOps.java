/*
 * Stateless helpers that script actions use for coded comparisons and arithmetic, integer angle
 * and distance math, random picks, slot-and-count packing, and length-prefixed array records on
 * data streams.
 */
package com.game.common.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Static helpers for script operators, simple plane geometry and the packed arrays of save records.
 * <p>
 * Comparison codes: 0 ==, 1 !=, 2 &gt;, 3 &gt;=, 4 &lt;, 5 &lt;=; any other code is false.
 * Combine codes: 0 b, 1 a+b, 2 a-b, 3 a*b, 4 a/b, 5 a%b (a division by 0 keeps a); any other code gives a.
 */
public final class CompareOps {
    /**
     * One shared generator with no fixed seed, so randomIndex differs from run to run.
     */
    private static final Random RANDOM = new Random();

    private CompareOps() {
    }

    /** Compares a with b using comparison code op. */
    public static boolean compare(int a, byte op, int b) {
        // For example, compare(3, 2, 5) is false, since 3 > 5 fails.
        switch (op) {
            case 0:
                return a == b;
            case 1:
                return a != b;
            case 2:
                return a > b;
            case 3:
                return a >= b;
            case 4:
                return a < b;
            case 5:
                return a <= b;
            default:
                return false;
        }
    }

    /** Combines a with b using combine code op. */
    public static int combine(int a, byte op, int b) {
        switch (op) {
            case 0:
                return b;
            case 1:
                // Int arithmetic wraps on overflow, and division truncates toward zero: op 4 with
                // 7 and 2 gives 3, and op 5 with -7 and 2 gives -1.
                return a + b;
            case 2:
                return a - b;
            case 3:
                return a * b;
            case 4:
                return b == 0 ? a : a / b;
            case 5:
                return b == 0 ? a : a % b;
            default:
                return a;
        }
    }

    /** Direction of (dx, dy) in whole degrees, 0..359, 0 along +x and 90 along +y. */
    public static int angleOf(int dx, int dy) {
        // atan2 yields -180..180, so (0, -1) gives -90, which is lifted to 270 below; (0, 0) gives
        // 0.
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
        // Adding 360 before the modulo keeps results non-negative, and 359.6 rounds to 360 and
        // wraps to 0.
        return (angle + 360) % 360;
    }

    /** Length of (dx, dy), truncated. */
    public static int lengthOf(int dx, int dy) {
        // Squaring in double avoids int overflow for large deltas; (3, 4) gives 5.
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    /** X part of a step of length len in direction angle (degrees). */
    public static int scaleX(short len, int angle) {
        // The result is rounded, not truncated, so len 10 at 60 degrees gives 5.
        return (int) Math.round(len * Math.cos(Math.toRadians(angle)));
    }

    /** Y part of a step of length len in direction angle (degrees). */
    public static int scaleY(short len, int angle) {
        return (int) Math.round(len * Math.sin(Math.toRadians(angle)));
    }

    /** Whether point (x, y) lies in the box from (startX, startY) inclusive to (endX, endY) exclusive. */
    public static boolean overlaps(int x, int y, int startX, int startY, int endX, int endY) {
        return x >= startX && x < endX && y >= startY && y < endY;
    }

    /** A random index in 0..count-1. */
    public static int randomIndex(int count) {
        // count must be positive, or Random.nextInt throws IllegalArgumentException.
        return RANDOM.nextInt(count);
    }

    /** Packs a slot (high 16 bits) and a count (low 16 bits) into one int. */
    public static int packSlotAndCount(short slot, short count) {
        // Masking count keeps a negative count from filling the high bits: slot 3 with count -1
        // packs to 0x0003FFFF.
        return (slot << 16) | (count & 0xFFFF);
    }

    public static short unpackSlot(int packed) {
        // The arithmetic shift restores the sign, so every short slot round-trips, -2 included.
        return (short) (packed >> 16);
    }

    public static short unpackCount(int packed) {
        // The cast keeps only the low 16 bits, so 0xFFFF reads back as -1.
        return (short) packed;
    }

    /** Writes an int length (-1 for null), then the elements. */
    public static void writeArray(short[] values, DataOutputStream out) throws IOException {
        if (values == null) {
            // -1 marks null and keeps it distinct from an empty array, which writes length 0 and
            // no elements.
            out.writeInt(-1);
            return;
        }
        out.writeInt(values.length);
        for (short v : values) {
            out.writeShort(v);
        }
    }

    /** Writes an int length (-1 for null), then the elements. */
    public static void writeArray(int[] values, DataOutputStream out) throws IOException {
        if (values == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(values.length);
        for (int v : values) {
            out.writeInt(v);
        }
    }

    /** Reads what writeArray(short[], ...) wrote; null for a length of -1. */
    public static short[] readShorts(DataInputStream in) throws IOException {
        int length = in.readInt();
        // Any negative length reads as null, not only -1.
        if (length < 0) {
            return null;
        }
        short[] values = new short[length];
        for (int i = 0; i < length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    /** Reads what writeArray(int[], ...) wrote; null for a length of -1. */
    public static int[] readInts(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }
}
