/*
 * read fills the item id, the comparison code and the constant. matches then tests the actor's
 * current member count against them, so the result follows the count each time the condition is
 * evaluated.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.common.util.CompareOps;

/**
 * Compares the sprite's getMemberCount() with a constant using op.
 */
public class CounterTrigger extends IdCondition {

    private byte op;
    private int value;

    @Override
    protected boolean matches(BattleActor sprite) {
        return CompareOps.compare(sprite.getMemberCount(),op,value);
    }

    /**
     * The stream order is a short item id, a byte comparison code, then an int constant.
     */
    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        op = in.readByte();
        value = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
