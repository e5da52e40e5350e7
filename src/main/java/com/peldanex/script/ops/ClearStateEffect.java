/*
 * Script effect that reads only its inherited slot from the stream and, when applied, calls
 * clearState on the target actor without using the acting actor.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

public class ClearStateEffect extends BaseEffect implements Loadable {
    @Override
    public void read(DataInputStream in) throws Exception {
        this.slot = in.readShort();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor target) {
        target.clearState();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
