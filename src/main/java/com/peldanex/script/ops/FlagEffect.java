/*
 * Script effect that sets or clears one flag bit on the target, reading a slot, a bit number and a
 * set-or-clear switch from the stream; bits 0 to 31 go through setFlag or clearFlag, higher bits
 * through the mask methods.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

public class FlagEffect extends BaseEffect implements Loadable {
    private byte flagBit;
    private boolean setFlag;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.slot = in.readShort();
        this.flagBit = in.readByte();
        this.setFlag = in.readBoolean();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor target) {
        // bits from 32 upwards are kept in a second flag word
        if (this.setFlag) {
            if (this.flagBit < 32) {
                target.setFlag(1 << this.flagBit);
            } else {
                // Subtraction binds tighter than the shift, so bit 35 becomes 1 << 3, that is mask
                // 8.
                target.addFlagMask(1 << this.flagBit - 32);
            }
        } else if (this.flagBit < 32) {
            target.clearFlag(1 << this.flagBit);
        } else {
            target.clearFlagMask(1 << this.flagBit - 32);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
