/*
 * Stateless helpers for script ops. calculate and applyOp combine values through
 * CompareOps.combine, and applyOp reads and writes the variable through the actor or through the
 * game data that FrameClock supplies. The bit and direction helpers work on plain ints.
 */
package com.game.engine.util;

import com.game.app.logic.data.DataAddin;
import com.game.common.util.CompareOps;
import com.game.engine.app.FrameClock;
import com.game.engine.battle.data.Actor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

/**
 * Static arithmetic of the script ops.
 * <p>
 * calculate codes: 0..5 combine cur with a (CompareOps.combine), 6 a random value in a..b, 7 cur
 * clamped to a..b; any other code keeps cur.
 */
public final class ArithOps {

    private ArithOps() {
    }

    /** Applies operation op to the current value cur with operands a and b. */
    public static int calculate(byte op, int cur, int a, int b) {
        switch (op) {
            case 6:
                // Both ends are included. For a 3 and b 5 the span is 3, so Math.random times 3
                // truncates to 0..2 and the result is 3..5. With b below a the result is a.
                return b < a ? a : a + (int) (Math.random() * (b - a + 1));
            case 7:
                // The result is cur clamped to a..b. For a 0 and b 10, cur 15 gives 10 and cur -2
                // gives 0. When b is below a, the result is always a.
                return Math.max(a, Math.min(b, cur));
            default:
                return CompareOps.combine(cur, op, a);
        }
    }

    /**
     * Writes value into variable (kind, id) combined with its current value by CompareOps.combine
     * code op. Kinds mirror EventCondition.getVariableValue: 0, 1, 2, 5 and 8 are attributes of the
     * actor, 3 a system variable, 4 a task value, 6 a goods count; other kinds are ignored.
     */
    public static void applyOp(BattleActor actor, byte kind, short id, int value, byte op) {
        DataAddin data = FrameClock.getInstance().getGameDataAddin();
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                actor.setAttributeValue(kind, id, CompareOps.combine(actor.getAttributeValue(kind, id), op, value));
                break;
            case 3:
                Actor variate = data.getSystemVariate(id);
                variate.setValue(CompareOps.combine(variate.getValue(), op, value));
                break;
            case 4:
                Actor task = data.getTask(id);
                task.setValue(CompareOps.combine(task.getValue(), op, value));
                break;
            case 6:
                // The goods entry is fetched once to read its count and again to write it.
                data.getGoods(id).setCount(CompareOps.combine(data.getGoods(id).getCount(), op, value));
                break;
            default:
                break;
        }
    }

    /** Whether any bit of mask is set in flags. */
    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) != 0;
    }

    /** flags with the bits of mask set. */
    public static short setBit(int flags, int mask) {
        // The cast keeps 16 bits, so mask bits above bit 15 are lost: flags 0 with mask 0x10000
        // gives 0.
        return (short) (flags | mask);
    }

    /** flags with the bits of mask cleared. */
    public static short clearBit(int flags, int mask) {
        return (short) (flags & ~mask);
    }

    /** The opposite of direction code dir (0 up, 1 down, 2 left, 3 right). */
    public static byte rotate(byte dir) {
        // XOR with 1 pairs 0 with 1 and 2 with 3. A code outside 0..3 only has its lowest bit
        // flipped, so 4 gives 5.
        return (byte) (dir ^ 1);
    }
}
