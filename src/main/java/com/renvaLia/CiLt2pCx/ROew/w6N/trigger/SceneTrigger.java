/*
 * Compares the id of the scene that the global FrameClock currently reports with a stored scene
 * id, using the comparison code that is read first from the stream.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Condition;
import com.game.common.util.CompareOps;

public class SceneTrigger extends Condition {
    private short sceneId;
    private byte op;

    public boolean test(BattleActor sprite) {
        FrameClock clock = FrameClock.getInstance();
        // The current scene id is the left operand and sceneId the right one, which matters for
        // any ordering comparison.
        return CompareOps.compare(clock.getSceneAddin().getCurSceneId(), op, sceneId);
    }


    public void read(DataInputStream in) throws Exception {
        op = in.readByte();
        sceneId = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
