/*
 * Holds one party member's stats, buffs and extras, plus its equipment counts and buff groups,
 * which are saved through the extra and buff-data stream pairs. Goods changes go to the shared
 * game data, not to this unit, while equipment changes stay in its own array. Each read method
 * replaces its array outright, so it must read a stream written by its matching write method.
 */
package com.renvaLia.CiLt2pCx.ROew.f3Q.actor;

import com.game.common.util.CompareOps;
import com.game.engine.app.FrameClock;
import com.game.engine.world.data.GoodsEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A fighting unit of the player's party: its stats, flags, buffs and extras are saved in the scene
 * record, and it changes the goods and equipment counts.
 */
public class BattleUnit extends BattleActor {
    /**
     * Starting length of equipment only; readExtra installs whatever array the stream holds, so
     * after a load the valid index range follows the saved length.
     */
    public static final int EQUIPMENT_COUNT = 32;

    /**
     * One slot per buff, sized by the inherited BUFF_COUNT.
     */
    public int[] bonusFlags = new int[BUFF_COUNT];
    /**
     * Null until init supplies it, and init may set it back to null.
     */
    public int[] extras;
    private int[] equipment = new int[EQUIPMENT_COUNT];

    /** Takes the saved stats, buffs and extras (extras may be null). */
    public void init(short[] stats, int[] buffs, int[] extras) {
        // The arrays are kept by reference, so later changes the caller makes to them show up in
        // this unit.
        this.stats = stats;
        this.buffs = buffs;
        this.extras = extras;
    }

    /** Recomputes after a stat change: hit points are kept within their maximum, or refilled when full is set. */
    public void levelUp(boolean full) {
        // Example: with combatStats {120, 100} and full false, 120 exceeds 100 so hit points drop
        // to 100; with {80, 100} they stay 80 unless full raises them to 100.
        if (full || combatStats[0] > combatStats[1]) {
            combatStats[0] = combatStats[1];
        }
    }

    public void addGoods(short index, int delta) {
        // Looks the entry up through the global clock instance on every call; the new count is old
        // plus delta with no clamping here, so a delta of -3 on a count of 2 gives -1.
        GoodsEntry goods = FrameClock.getInstance().getGameDataAddin().getGoods(index);
        goods.setCount(goods.getCount() + delta);
    }

    public void addEquipment(short index, int delta) {
        // An index outside the current array throws ArrayIndexOutOfBoundsException, and the count
        // has no bound here, so it can go negative.
        equipment[index] += delta;
    }

    /**
     * The record is written between pauseBuffs and resumeBuffs, without what the buffs add; a buff
     * here is only its id and group (addBuff changes no stat), so there is nothing to take out.
     */
    public void pauseBuffs() {
    }

    public void resumeBuffs() {
    }

    public void writeExtra(DataOutputStream out) throws IOException {
        // Only equipment goes into the extra block, so readExtra must read it back at the same
        // point in the stream.
        CompareOps.writeArray(equipment, out);
    }

    public void readExtra(DataInputStream in) throws IOException {
        equipment = CompareOps.readInts(in);
    }

    public void writeBuffData(DataOutputStream out) throws IOException {
        // Writes only buffGroups; the buff ids themselves are not part of this block.
        CompareOps.writeArray(buffGroups, out);
    }

    public void readBuffData(DataInputStream in) throws IOException {
        buffGroups = CompareOps.readInts(in);
    }
}
