/*
 * Compares one entry of the actor's customData array with a constant, using a comparison code that
 * is read from the stream.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.common.util.CompareOps;

public class ArrayValueTrigger extends IdCondition {

    private byte op;
    private short slot;
    private int value;

    /**
     * The stream order is a short item id, a short slot, a byte comparison code, then an int
     * constant. The slot must be a valid customData index, or matches throws.
     */
    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        slot = in.readShort();
        op = in.readByte();
        value = in.readInt();
    }

    protected boolean matches(BattleActor sprite) {
        return CompareOps.compare(sprite.customData[slot], op, value);
    }

    public String toString() {
        return super.toString();
    }
}
