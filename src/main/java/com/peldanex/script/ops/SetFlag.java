/*
 * Reads a slot and one flag id. When applied, it turns that flag on for the target by calling
 * setFlagState with true, the same call ResetTo makes with false.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 打开当前层的一个状态标志.
 */
public class SetFlag extends BaseEffect implements Loadable {
    private byte flag;

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        flag = dis.readByte();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        target.setFlagState(flag, true);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
