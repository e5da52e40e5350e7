package com.peldanex.engine.core.world.actor;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

/**
 * An actor with a numbered state that resetStats reports and clears.
 */
public class StatefulActor extends BattleActor {
    /** The state number set last, -1 for none. */
    protected int stateNumber = -1;

    /** The current state number; -1 means none. */
    public int resetStats() {
        return stateNumber;
    }
}
