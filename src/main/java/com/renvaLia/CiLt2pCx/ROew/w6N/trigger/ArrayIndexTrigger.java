/*
 * Compares one entry of the actor's unifiedCustomData array with a constant, using a comparison
 * code that is read from the stream.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.common.util.CompareOps;

public class ArrayIndexTrigger extends IdCondition {

    private byte op;
    private int value;
    private short index;

    /**
     * The stream order is fixed: a short item id, a short index, a byte comparison code, then an
     * int constant.
     */
    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        index = in.readShort();
        op = in.readByte();
        value = in.readInt();
    }

    @Override
    protected boolean matches(BattleActor sprite) {
        int value1 = sprite.unifiedCustomData[index];
        return CompareOps.compare(value1,op,value);
    }

    public String toString() {
        return super.toString();
    }
}
