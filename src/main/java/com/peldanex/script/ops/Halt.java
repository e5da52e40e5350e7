/*
 * Carries only a slot in the stream. Applying it calls halt on the target, and the source actor is
 * ignored.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 停止播放动画.
 */
public class Halt extends BaseEffect implements Loadable {
    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        target.halt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
