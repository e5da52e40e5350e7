/*
 * Trigger condition that reads a map flag at a cell whose coordinates sit in the actor's custom
 * data and compares it against a loaded threshold with CompareOps.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import com.game.common.util.CompareOps;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;

import java.io.DataInputStream;

public class SlotCompareCondition extends IdCondition {
    private byte mode;
    private short leftIndex;
    private short rightIndex;
    private byte compareOp;
    private byte threshold;

    @Override
    public void read(DataInputStream in) throws Exception {
        // The inherited itemId is read first, and the stream places both indices before mode.
        this.itemId = in.readShort();
        this.leftIndex = in.readShort();
        this.rightIndex = in.readShort();
        this.mode = in.readByte();
        this.compareOp = in.readByte();
        this.threshold = in.readByte();
    }

    @Override
    protected boolean matches(BattleActor actor) {
        // Mode 0 selects flag layer 2; every other mode selects layer 4.
        int maskConst = this.mode == 0 ? 2 : 4;
        int value = actor.getMap().peekFlag((byte) maskConst, actor.customData[this.leftIndex], actor.customData[this.rightIndex]);
        return CompareOps.compare(value, this.compareOp, this.threshold);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
