/*
 * Reads a list of script actions from a stream and runs them on one actor per apply. The actions
 * are reset first, either on every apply or only on the first one. release destroys the actions
 * and clears the binding flag, after which apply does nothing until read is called again.
 */
package com.game.engine.battle.effect;

import com.game.engine.core.event.ScriptUnit;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.renvaLia.CiLt2pCx.ROew.script.EventFactory;
import com.renvaLia.CiLt2pCx.ROew.script.ScriptEventFactory;

import java.io.DataInputStream;

/**
 * A list of script actions carried inside another action's record and run as one effect.
 * <p>
 * Layout: short count, then count times a short action kind followed by that action's data (the
 * same as a rule's action list).
 */
public class EffectHolder {
    /** true: the actions are bound to the actor on every apply; false: on the first apply only. */
    private final boolean rebind;
    /**
     * Set by the first apply and consulted only when rebind is false.
     */
    private boolean bound;
    private Action[] actions;

    public EffectHolder() {
        this(true);
    }

    public EffectHolder(boolean rebind) {
        this.rebind = rebind;
    }

    public void read(DataInputStream dis) throws Exception {
        EventFactory factory = new ScriptEventFactory();
        short count = dis.readShort();
        // A count of 0 gives an empty list, so apply runs nothing. Each action reads its own data,
        // so its read must consume exactly its record for the next kind to line up.
        actions = new Action[count];
        for (int i = 0; i < count; i++) {
            actions[i] = factory.getAction(dis.readShort());
            actions[i].read(dis);
        }
    }

    /**
     * Runs the actions in order for the unit; one returning 1 stops the rest.
     */
    public void apply(ScriptUnit unit) {
        if (actions == null) {
            return;
        }
        // The unit must be a BattleActor, otherwise the cast throws ClassCastException.
        BattleActor actor = (BattleActor) unit;
        // With rebind false, reset runs with the first unit only, and later units are executed
        // without a reset.
        if (rebind || !bound) {
            for (Action a : actions) {
                a.reset(actor);
            }
            bound = true;
        }
        for (Action a : actions) {
            if (a.execute(actor) == 1) {
                break;
            }
        }
    }

    public void release() {
        if (actions != null) {
            for (Action a : actions) {
                a.destroy();
            }
            actions = null;
        }
        bound = false;
    }
}
