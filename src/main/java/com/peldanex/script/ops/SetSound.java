/*
 * Carries only a slot in the stream. Applying it passes the value held in target.stats[1] to
 * playSound on the target's battle, so the sound comes from the target's data and not from the
 * stream.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 让层播放一个声音. 这个指令指定的是当前层.
 */
public class SetSound extends BaseEffect implements Loadable {
    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        target.getBattle().playSound(target.stats[1]);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
