/*
 * Script effect that updates one base info entry of the target: it reads the entry, combines it
 * with the loaded operand and limit through ArithOps.calculate using the loaded operation kind,
 * and writes the result back.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.util.ArithOps;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

public class SetBaseInfoEffect extends BaseEffect implements Loadable {
    private byte statIndex;
    private byte opKind;
    private short operand;
    private short limit;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.slot = in.readShort();
        this.statIndex = in.readByte();
        this.opKind = in.readByte();
        this.operand = in.readShort();
        this.limit = in.readShort();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor target) {
        // The read passes 0 as its first argument while setBaseInfo takes only the index, and the
        // computed value is narrowed to short before writing.
        int value = target.getBaseInfo(0, this.statIndex);
        value = ArithOps.calculate(this.opKind, value, this.operand, this.limit);
        target.setBaseInfo(this.statIndex, (short)value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
