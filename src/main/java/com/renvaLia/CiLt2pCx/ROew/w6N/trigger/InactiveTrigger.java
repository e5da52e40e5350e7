/*
 * Passes while the global FrameClock reports that it is not active. It reads nothing from the
 * stream and does not look at the actor.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Condition;

public class InactiveTrigger extends Condition {

    /**
     * This condition has no stream payload, so read consumes no bytes.
     */
    public void read(DataInputStream in) throws Exception {
    }

    public boolean test(BattleActor sprite) {
        return !FrameClock.getInstance().isActive();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
