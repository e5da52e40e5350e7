/*
 * Compares one of the actor's base info values with a short constant. A slot byte picks the value,
 * and the first getBaseInfo argument is fixed at 0.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.common.util.CompareOps;

public class SlotValueTrigger extends IdCondition {

    private byte op;
    private short value;
    private byte slot;

    /**
     * The stream order is a short item id, a byte slot, a byte comparison code, then a short
     * constant.
     */
    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        slot = in.readByte();
        op = in.readByte();
        value = in.readShort();
    }

    @Override
    protected boolean matches(BattleActor sprite) {
        int baseValue = sprite.getBaseInfo(0, slot);
        return  CompareOps.compare(baseValue,op,value);
    }

    public String toString() {
        return super.toString();
    }
}
