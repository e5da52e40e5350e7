package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 在当前层上设置一个点.
 */
public class SetPixel extends BaseEffect implements Loadable {

    private short dstX;
    private short srcY;
    private short srcX;


    public SetPixel() {
    }

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        // Stream order is dstX, srcX, srcY, which differs from the field order.
        dstX = dis.readShort();
        srcX = dis.readShort();
        srcY = dis.readShort();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        // All three values are passed as literals, not as register indices.
        target.setPixel(dstX, srcX, srcY);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
