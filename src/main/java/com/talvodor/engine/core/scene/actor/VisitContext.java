/*
 * Two public fields, filled by the caller and read by each visitor.
 */
package com.talvodor.engine.core.scene.actor;

/**
 * What BattleActor.strike hands to its visitors along with the two actors: the stat slot the
 * strike changes and the value it applies.
 */
public class VisitContext {
    public byte slot;
    public int value;
}
