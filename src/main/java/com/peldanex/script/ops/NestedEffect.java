/*
 * Wraps a single EffectHolder that it builds while reading: a leading boolean goes to the holder's
 * constructor, and the holder then reads its own data from the same stream. execute applies that
 * holder to the actor, and destroy releases it after the base class cleanup.
 */
package com.peldanex.script.ops;

import java.io.DataInputStream;

import com.peldanex.common.io.Loadable;
import com.game.engine.battle.effect.EffectHolder;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

public class NestedEffect
extends Action implements Loadable {
    private EffectHolder effect;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // The boolean has to be consumed before the holder's own read, or every later field in the
        // stream would be shifted.
        this.effect = new EffectHolder(dis.readBoolean());
        this.effect.read(dis);
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
    }

    @Override
    public int execute(BattleActor actor) {
        if (this.effect != null) {
            this.effect.apply(actor);
        }
        return 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.effect != null) {
            this.effect.release();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
