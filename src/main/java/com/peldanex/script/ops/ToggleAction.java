/*
 * Applies one of three direct changes to the target actor, chosen by an opcode read from the
 * stream: set its state, set its speed, or mark it destroyed.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.io.DataInputStream;

public class ToggleAction extends BaseEffect implements Loadable {
    private short argument;
    private byte opcode;

    @Override
    public void read(DataInputStream in) throws Exception {
        // The stream holds slot, then opcode, then argument, so the reads must stay in this
        // order.
        slot = in.readShort();
        opcode = in.readByte();
        argument = in.readShort();
    }

    @Override
    protected void apply(BattleActor owner, BattleActor actor) {
        // Opcodes 0 and 1 pass argument as the new state or speed, opcode 2 ignores argument, and
        // any other opcode leaves the actor unchanged.
        switch (opcode) {
            case 0:
                actor.setState(argument);
                break;
            case 1:
                actor.setSpeed(argument);
                break;
            case 2:
                actor.markDestroyed();
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
