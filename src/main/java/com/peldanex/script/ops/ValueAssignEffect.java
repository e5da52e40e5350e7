/*
 * Script effect that moves the target one step: it sets the step size from stats[15], picks a move
 * direction by the loaded mode, then calls moveStep.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.util.ArithOps;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

public class ValueAssignEffect extends BaseEffect implements Loadable {
    private byte mode;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.slot = in.readShort();
        this.mode = in.readByte();
    }

    @Override
    protected void apply(BattleActor actor, BattleActor target) {
        // The step size is taken from stats slot 15 before any mode is applied.
        target.setStepSize(target.stats[15]);

        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Modes 0 to 3 are used directly as the direction value.
                target.setMoveDirection(this.mode);
                break;
            case 4:
                // Math.random()*4.0 truncated gives 0, 1, 2 or 3 with equal chance.
                target.setMoveDirection((int) (Math.random() * 4.0));
                break;
            // Mode 5 and modes above 8 leave the move direction unchanged.
            default:
                // Negative modes, possible since mode is a byte, also land here; moveStep still
                // runs with the previous direction.
                break;
            case 6:
                // Modes 6 and 8 pass the facing or the animation state through ArithOps.rotate,
                // while mode 7 uses the animation state as is.
                target.setMoveDirection(ArithOps.rotate((byte) target.getFacing()));
                break;
            case 7:
                target.setMoveDirection((byte) target.getAnimationState());
                break;
            case 8:
                target.setMoveDirection(ArithOps.rotate((byte) target.getAnimationState()));
        }

        target.moveStep();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
