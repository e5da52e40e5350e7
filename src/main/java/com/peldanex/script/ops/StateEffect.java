/*
 * Sets or clears states on a battle member. read loads the inherited slot, a state value and a
 * state code, and apply acts on the given member according to the code's sign.
 */
package com.peldanex.script.ops;

import java.io.DataInputStream;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

public class StateEffect
extends BaseEffect implements Loadable {
    private int stateValue;
    private byte stateCode;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // The record is 7 bytes: the 2-byte slot, then the 4-byte value, then the 1-byte code.
        this.slot = dis.readShort();
        this.stateValue = dis.readInt();
        this.stateCode = dis.readByte();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor member) {
        // Codes 0 and above go to applyState together with the value. Code -1 calls
        // clearState(-1), code -2 calls clearState(0), and any other negative code does nothing.
        if (this.stateCode >= 0) {
            member.applyState(this.stateValue, this.stateCode, false);
        } else {
            switch (this.stateCode) {
                case -1: {
                    member.clearState(-1);
                    break;
                }
                case -2: {
                    member.clearState(0);
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
