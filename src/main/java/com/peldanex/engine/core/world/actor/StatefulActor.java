/*
 * Adds to the battle actor a state number that subclasses set, starting at -1 for none, and
 * reports it.
 */
package com.peldanex.engine.core.world.actor;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

/**
 * An actor with a numbered state that getStateNumber reports.
 */
public class StatefulActor extends BattleActor {
    /** The state number set last, -1 for none. */
    protected int stateNumber = -1;

    /** The current state number; -1 means none. */
    public int getStateNumber() {
        return stateNumber;
    }
}
