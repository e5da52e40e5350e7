/*
 * Script action that dispatches an engine effect of a type and value read from the stream. Types 3
 * and 4 are dispatched with no actor. Types 0, 1, 2 and 8 go through onEvaluate and are dispatched
 * for an actor. Every other type does nothing.
 */
package com.peldanex.script.ops;

import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

import java.io.DataInputStream;

public class TimedEffectAction extends Action {
    private short targetId;
    private byte effectType;
    private short effectValue;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.targetId = dataInput.readShort();
        this.effectType = dataInput.readByte();
        this.effectValue = dataInput.readShort();
    }

    @Override
    public void reset(BattleActor source) {
        super.reset(source);
        // The target is looked up again on each reset from targetId.
        this.target = this.findById(source, this.targetId);
    }

    @Override
    public int execute(BattleActor source) {
        switch (this.effectType) {
            case 3:
                // Types 3 and 4 skip onEvaluate and target resolution and pass null as the actor.
                FrameClock.getInstance().dispatchEffect(null, this.effectType, this.effectValue);
                break;
            case 4:
                FrameClock.getInstance().dispatchEffect(null, this.effectType, this.effectValue);
                break;
            case 0:
            case 1:
            case 2:
            case 8:
                this.onEvaluate(source);
                BattleActor actor;
                if (this.target != null) {
                    // The stored target is resolved through the current source before use,
                    // matching how GroupAction's conditions resolve their cached actors.
                    actor = source.resolve(this.target);
                } else {
                    actor = source;
                }

                FrameClock.getInstance().dispatchEffect(actor, this.effectType, this.effectValue);
                break;
            default:
                break;
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
