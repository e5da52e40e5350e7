/*
 * Script effect that sets or clears one bit of the target's skill points value. The bit position
 * and the choice between set and clear are read from the stream.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.game.engine.util.ArithOps;
import com.peldanex.common.io.Loadable;

import java.io.DataInputStream;

public class FlagAction extends BaseEffect implements Loadable {
    private byte bitIndex;
    private boolean setBit;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.slot = dataInput.readShort();
        this.bitIndex = dataInput.readByte();
        this.setBit = dataInput.readBoolean();
    }

    @Override
    protected void apply(BattleActor source, BattleActor target) {
        if (this.setBit) {
            // The bit index is turned into a mask, so bitIndex 3 gives 1 << 3 = 8. Java uses only
            // the low five bits of an int shift count, so an index of 35 also gives 8.
            target.setSkillPoints(ArithOps.setBit(target.getSkillPoints(), 1 << this.bitIndex));
        } else {
            target.setSkillPoints(ArithOps.clearBit(target.getSkillPoints(), 1 << this.bitIndex));
        }

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
