/*
 * Script effect that sets the target's animation from a value stored in the target's own
 * customData, chosen by an index read from the stream.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.peldanex.common.io.Loadable;

import java.io.DataInputStream;

public class AnimationAction extends BaseEffect implements Loadable {
    private short animIndex;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.slot = dataInput.readShort();
        this.animIndex = dataInput.readShort();
    }

    @Override
    protected void apply(BattleActor source, BattleActor target) {
        // animIndex is an index into customData, not an animation id. The entry it selects is
        // narrowed to short, so its bits above the low 16 are dropped.
        target.setAnimationId((short) target.customData[this.animIndex]);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
