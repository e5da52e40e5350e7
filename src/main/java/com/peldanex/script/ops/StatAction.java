/*
 * Script effect that recomputes one of the target's combat stats with ArithOps.calculate and
 * writes it back through setStatValue. The stat index, operation slot, value, delta and relative
 * flag all come from the stream.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.game.engine.util.ArithOps;
import com.peldanex.common.io.Loadable;

import java.io.DataInputStream;

public class StatAction extends BaseEffect implements Loadable {
    private byte statType;
    private byte statSlot;
    private int value;
    private int delta;
    private boolean relative;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.slot = dataInput.readShort();
        this.statType = dataInput.readByte();
        this.statSlot = dataInput.readByte();
        this.value = dataInput.readInt();
        this.delta = dataInput.readInt();
        this.relative = dataInput.readBoolean();
    }

    @Override
    protected void apply(BattleActor source, BattleActor target) {
        // statType indexes combatStats for the current value and also names the stat written. The
        // third argument is the target's flag 64 when relative is set, and false otherwise.
        target.setStatValue(this.statType, ArithOps.calculate(this.statSlot, target.combatStats[this.statType], this.value, this.delta), this.relative ? target.checkFlag(64) : false, target.stats[27]);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
