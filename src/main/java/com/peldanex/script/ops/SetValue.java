/*
 * Writes a fixed int value into a slot of the executing target's battle through setValue on every
 * execute. It keeps its own slot field and overrides execute directly instead of going through an
 * apply step.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

import java.io.DataInputStream;

/**
 * 立即填充SLOT以及段值指向的值.
 */
public class SetValue extends Action implements Loadable {
    private short slot;
    private int value;

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        value = dis.readInt();
    }

    @Override
    public void reset(BattleActor owner) {
        super.reset(owner);
    }

    @Override
    public int execute(BattleActor target) {
        target.getBattle().setValue(slot, value);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
