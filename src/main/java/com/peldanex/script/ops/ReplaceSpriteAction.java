package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.peldanex.common.io.Loadable;

import java.io.DataInputStream;

public class ReplaceSpriteAction extends BaseEffect implements Loadable {
    private short spriteA;
    private short spriteB;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.slot = dataInput.readShort();
        this.spriteA = dataInput.readShort();
        this.spriteB = dataInput.readShort();
    }

    @Override
    protected void apply(BattleActor source, BattleActor target) {
        // Both fields are indexes into the target's customData. The values stored there, narrowed
        // to short, are what replaceAnimation receives.
        target.replaceAnimation((short) target.customData[this.spriteA], (short) target.customData[this.spriteB]);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
