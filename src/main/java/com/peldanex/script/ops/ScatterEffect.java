/*
 * Script effect that moves the target by the distance in stats[15] along the FrameClock angle,
 * split into an x step and then a y step, each set up via setStepSize and a direction code in
 * stats[16] before moveStep.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

public class ScatterEffect extends BaseEffect implements Loadable {
    @Override
    public void read(DataInputStream in) throws Exception {
        this.slot = in.readShort();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor target) {
        double angle = FrameClock.getInstance().getAngle();
        // An angle of -1.0 means no movement is done at all.
        if (angle == -1.0) {
            return;
        }

        // split the distance along the angle into two axis-aligned steps
        int value = target.stats[15];
        // The casts truncate toward zero, so distance 10 at angle 0 gives offsetX 10 and offsetY
        // 0: an x step of 10 with code 3, then a y step of 0 with code 0.
        int offsetX = (int)(value * Math.cos(angle));
        int offsetY = (int)(value * Math.sin(angle));
        target.setStepSize((short)Math.abs(offsetX));
        target.stats[16] = (short)(offsetX > 0 ? 3 : 2);
        target.moveStep();
        target.setStepSize((short)Math.abs(offsetY));
        target.stats[16] = (short)(offsetY > 0 ? 1 : 0);
        target.moveStep();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
