/*
 * Rewrites one integer in a member's unifiedCustomData by passing its current value, an operator
 * code and two operands to ArithOps.calculate, the same helper that AttributeOperation uses for
 * shared variables. apply stores the result back at the same index it read from.
 */
package com.peldanex.script.ops;

import java.io.DataInputStream;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.game.engine.util.ArithOps;

public class ValueOperation
extends BaseEffect
implements Loadable {
    private byte opCode;
    private short targetIndex;
    private int operandA;
    private int operandB;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // slot is the inherited field used to pick the members this effect runs on
        this.slot = dis.readShort();
        // In this stream targetIndex comes before opCode, while AttributeOperation places the
        // operator directly after its slot.
        this.targetIndex = dis.readShort();
        this.opCode = dis.readByte();
        this.operandA = dis.readInt();
        this.operandB = dis.readInt();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor member) {
        // The value is read, computed and written back at one index, so the result replaces the
        // old value in place.
        int current = member.unifiedCustomData[this.targetIndex];
        int result = ArithOps.calculate(this.opCode, current, this.operandA, this.operandB);
        member.unifiedCustomData[this.targetIndex] = result;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
