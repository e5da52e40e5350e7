/*
 * Script effect that reads a buff id, group and slot from the data stream and, when applied,
 * passes all three to the target's addBuff. The source actor is not used.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.peldanex.common.io.Loadable;

import java.io.DataInputStream;

public class AddBuffAction extends BaseEffect implements Loadable {
    private int buffId;
    private int buffGroup;
    private int buffSlot;

    @Override
    protected void apply(BattleActor source, BattleActor target) {
        target.addBuff(this.buffId, this.buffGroup, this.buffSlot);
    }

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        // The stream layout is a short for the inherited slot followed by three ints, and it must
        // be read in exactly this order.
        this.slot = dataInput.readShort();
        this.buffId = dataInput.readInt();
        this.buffGroup = dataInput.readInt();
        this.buffSlot = dataInput.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
