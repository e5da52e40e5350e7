/*
 * Reads a slot and three shorts, and when applied sets one point on the target through setPixel.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 在当前层上设置一个点.
 */
public class SetPixel extends BaseEffect implements Loadable {

    private short x;
    private short color;
    private short y;


    public SetPixel() {
    }

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        // Stream order is x, y, color, which differs from the field order.
        x = dis.readShort();
        y = dis.readShort();
        color = dis.readShort();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        // The source actor is ignored, and the same fixed point and color are written on every
        // apply.
        target.setPixel(x, y, color);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
