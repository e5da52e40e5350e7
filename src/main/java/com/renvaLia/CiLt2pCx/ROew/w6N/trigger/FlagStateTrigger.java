/*
 * Checks whether the actor is on one given animation frame. A stored boolean decides whether that
 * frame must match or must not match.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;

public class FlagStateTrigger extends IdCondition {
    private short frameIndex;
    private boolean expected;

    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        frameIndex = in.readShort();
        expected = in.readBoolean();
    }

    /**
     * Compares the current animation frame with frameIndex. With expected false, any other frame
     * passes.
     */
    protected boolean matches(BattleActor sprite) {
        // Example: with frameIndex 4 and expected true, only frame 4 passes. With expected false,
        // frame 3 passes and frame 4 fails.
        return (sprite.getAnimationFrame() == frameIndex) == expected;
    }

    public String toString() {
        return super.toString();
    }
}
