/*
 * test hands the two stored bytes and the stored flag to ByteConverter.testBit and ignores the
 * actor it is given, so every actor gets the same result from the same stored values.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.game.client.util.ByteConverter;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Condition;

public class FlagTrigger extends Condition {
    private byte typeA;
    private byte typeB;
    private boolean flag;

    public void read(DataInputStream in) throws Exception {
        typeA = in.readByte();
        typeB = in.readByte();
        flag = in.readBoolean();
    }

    public boolean test(BattleActor sprite) {
        // typeB is passed first and typeA second, which is the reverse of the order in which read
        // stores them.
        return ByteConverter.testBit(typeB, typeA, flag);
    }

    public void reset(BattleActor sprite) {
        super.reset(sprite);
    }

    public String toString() {
        return super.toString();
    }
}
