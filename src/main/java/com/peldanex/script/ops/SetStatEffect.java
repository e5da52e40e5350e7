/*
 * Script effect that looks up an actor through the target's battle, moves it to coordinates held
 * in its own custom data, optionally marks it and its map cell, and then updates one of its custom
 * data slots with ArithOps.calculate. Nothing happens when findTarget returns null.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.util.ArithOps;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.map.tile.TileLayer;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

public class SetStatEffect extends BaseEffect implements Loadable {
    private short targetSlot;
    private byte opKind;
    private int operand;
    private int amount;
    private boolean notify;
    private short xSlot;
    private short ySlot;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.slot = in.readShort();
        this.targetSlot = in.readShort();
        this.opKind = in.readByte();
        this.operand = in.readInt();
        this.amount = in.readInt();
        this.notify = in.readBoolean();
        this.xSlot = in.readShort();
        this.ySlot = in.readShort();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor target) {
        BattleActor found = target.getBattle().findTarget(target);
        if (found != null) {
            TileLayer layer = target.getMap();
            // Coordinates are narrowed to short, so stored values outside the short range wrap.
            short x = (short)found.customData[this.xSlot];
            short y = (short)found.customData[this.ySlot];
            found.moveTo(x, y);
            if (this.notify) {
                // With notify set, flag 16 is set and layer flag 4 at the new cell gets 0 or 1 by
                // facing when flag 1 is on, otherwise 2; without notify, flag 16 is cleared and
                // the layer is left alone.
                found.setFlag(16);
                if (found.checkFlag(1)) {
                    layer.setFlag((byte) 4, x, y, found.getFacing() == 0 ? (byte) 0 : (byte) 1);
                } else {
                    layer.setFlag((byte) 4, x, y, (byte)2);
                }
            } else {
                found.clearFlag(16);
            }

            // The found actor's slot is updated from its own old value.
            found.customData[this.targetSlot] = ArithOps.calculate(this.opKind, found.customData[this.targetSlot], this.operand, this.amount);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
