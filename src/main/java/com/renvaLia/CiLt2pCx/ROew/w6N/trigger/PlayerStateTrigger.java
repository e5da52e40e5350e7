/*
 * Passes or fails depending on whether the tested actor is the very object that
 * GameContext.getHero returns. expected chooses which of the two outcomes passes.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.scene.GameContext;

public class PlayerStateTrigger extends IdCondition {

    private boolean expected;

    @Override
    protected boolean matches(BattleActor sprite) {
       // This is an identity comparison, so with expected false every actor except the hero
       // passes.
       return (GameContext.getHero() == sprite) == expected;
    }

    public void read(DataInputStream in) throws Exception {
        this.itemId = in.readShort();
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
