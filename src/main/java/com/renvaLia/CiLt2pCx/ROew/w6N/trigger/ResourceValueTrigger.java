/*
 * Compares the value of one entry in gameData's variable table with a constant, using a comparison
 * code. The tested actor is not consulted.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.battle.data.Actor;
import com.game.engine.battle.data.DataEntry;
import com.renvaLia.CiLt2pCx.ROew.script.Condition;
import com.game.common.util.CompareOps;

public class ResourceValueTrigger extends Condition {
    private byte op;
    private int value;
    private short resourceIndex;

    public void read(DataInputStream in) throws Exception {
        resourceIndex = in.readShort();
        op = in.readByte();
        value = in.readInt();
    }

    public boolean test(BattleActor sprite) {
        DataEntry[] entries = gameData.getVariables();
        // A null table makes the condition fail. A table that is present must hold an Actor at
        // resourceIndex, or the cast or the getValue call throws.
        if (entries != null) {
            Actor actor =(Actor) entries[resourceIndex];
            return CompareOps.compare(actor.getValue(),op,value);
        }
        return false;
    }

    public void reset(BattleActor sprite) {
        super.reset(sprite);
    }

    public String toString() {
        return super.toString();
    }
}
