/*
 * Writes one indexed value onto the target actor, taking the value and a modifier either from the
 * owner's custom data or from literals stored in the record; read fills the fields from the
 * stream, then apply resolves both operands and passes them with index and the add flag to
 * writeIndexed.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.io.DataInputStream;

public class IndexedWriteAction extends BaseEffect implements Loadable {
    private short index;
    private boolean add;
    private int valueIndex;
    private short modifierIndex;

    @Override
    protected void apply(BattleActor owner, BattleActor actor) {
        // Non-negative values index the owner's custom data; negative ones hold the literal value, negated
        short modifier = (short) (modifierIndex > -1 ? owner.customData[modifierIndex] : -modifierIndex);
        // Same encoding as the modifier: valueIndex 3 reads owner.customData[3] and -40 yields 40,
        // while 0 reads entry 0, so a literal zero cannot be encoded.
        int value = valueIndex > -1 ? owner.customData[valueIndex] : -valueIndex;
        actor.writeIndexed(index, owner, value, add, modifier);
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        slot = in.readShort();
        index = in.readShort();
        add = in.readBoolean();
        valueIndex = in.readInt();
        modifierIndex = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
