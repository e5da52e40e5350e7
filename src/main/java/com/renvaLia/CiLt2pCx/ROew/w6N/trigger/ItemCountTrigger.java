/*
 * Compares the loop end of the actor's current animation with a count. A flag read from the stream
 * makes the count either a fixed short or a customData entry.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.common.util.CompareOps;

public class ItemCountTrigger extends IdCondition {
    private byte op;
    private short constValue;
    private boolean useSlot;
    private short slotIndex;

    @Override
    protected boolean matches(BattleActor sprite) {
        // Example: with useSlot true and slotIndex 2, the count is customData[2]. With useSlot
        // false, constValue is used, although slotIndex is still read from the stream.
        int count = useSlot ? sprite.customData[slotIndex] : constValue;
        Animation animation = sprite.getAnimation(true);
        if (animation != null) {
            return CompareOps.compare(animation.getLoopEnd(), op, count);
        }
        // When there is no animation, the condition fails whatever the count is.
        return false;
    }

    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        op = in.readByte();
        constValue = in.readShort();
        useSlot = in.readBoolean();
        slotIndex = in.readShort();
    }

    public String toString() {
        return super.toString();
    }
}
