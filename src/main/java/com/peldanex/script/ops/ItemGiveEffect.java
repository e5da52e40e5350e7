/*
 * Script effect that gives the target actor one item looked up by id in a resource index, fetched
 * as system 12 of the FrameClock singleton when each instance is built; the slot and id come from
 * the stream.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.nodes.ResourceIndex;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.game.core.graphics.items.Item;

import java.io.DataInputStream;

public class ItemGiveEffect extends BaseEffect implements Loadable {
    private ResourceIndex itemTable = (ResourceIndex) FrameClock.getInstance().getSystem(12);
    private short itemId;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.slot = in.readShort();
        this.itemId = in.readShort();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor target) {
        // If the id has no loaded item, the null result makes the effect do nothing.
        Item item = this.itemTable.findLoaded(this.itemId);
        if (item != null) {
            target.addItem(item);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
