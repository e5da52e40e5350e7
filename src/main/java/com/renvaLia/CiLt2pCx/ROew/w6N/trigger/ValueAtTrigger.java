package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.common.util.CompareOps;

public class ValueAtTrigger extends IdCondition {
    private byte op;
    private byte index;
    private int value;

    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        // index is a signed byte, and widening to int keeps the sign, so stream byte 200 becomes -56.
        index = in.readByte();
        op = in.readByte();
        value = in.readInt();
    }

    protected boolean matches(BattleActor sprite) {
        int value1 = sprite.getCombatValue(index);
        return CompareOps.compare(value1, op, value);
    }

    public String toString() {
        return super.toString();
    }
}
