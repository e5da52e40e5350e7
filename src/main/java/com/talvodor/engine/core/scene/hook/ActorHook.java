/*
 * Reads hook lists from the data stream and applies one hook by raising or lowering a stat on the
 * chosen actor.
 */
package com.talvodor.engine.core.scene.hook;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.talvodor.engine.core.scene.actor.VisitContext;

import java.io.DataInputStream;

/**
 * An after-effect of a strike: adds a value to one combat stat of the struck actor, or of the
 * attacker.
 */
public class ActorHook {
    private byte slot;
    private int value;
    private boolean onAttacker;

    /**
     * Layout: i16 count, then per hook i8 stat slot, i32 value, bool on the attacker.
     */
    public static ActorHook[] readArray(DataInputStream in) throws Exception {
        ActorHook[] hooks = new ActorHook[in.readShort()];
        for (int i = 0; i < hooks.length; i++) {
            ActorHook hook = new ActorHook();
            hook.slot = in.readByte();
            hook.value = in.readInt();
            hook.onAttacker = in.readBoolean();
            hooks[i] = hook;
        }
        return hooks;
    }

    public void invoke(BattleActor attacker, VisitContext ctx, BattleActor target) {
        BattleActor actor = onAttacker ? attacker : target;
        // The new value is the current combat stat in slot plus value, so 40 and -15 give 25. The
        // attacker's stats[27] is passed whichever actor is changed.
        actor.setStatValue(slot, actor.combatStats[slot] + value, true, attacker.stats[27]);
    }
}
