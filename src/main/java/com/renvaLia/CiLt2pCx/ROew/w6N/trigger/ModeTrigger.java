/*
 * Passes when the actor's getMode result equals the mode byte that is read after the item id.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;

public class ModeTrigger extends IdCondition {

    private byte mode;

    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        mode = in.readByte();
    }

    @Override
    protected boolean matches(BattleActor sprite) {
        // The byte keeps its sign, so a stream byte of 255 is compared as -1.
        return sprite.getMode() ==mode;
    }
}
