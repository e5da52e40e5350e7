/*
 * Resolves a target from slot each time the action is reset. On each execute it evaluates,
 * resolves that target against the running actor and passes it to the subclass's apply, once per
 * member when the target is a group.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;

import java.util.List;

/**
 * 事件动作.
 * <p>
 * 拥有定位结点对象功能: the actor-targeted twin of IdCondition.
 */
public abstract class BaseEffect extends Action {
    // 定位的对象ID, the first short of every record; -1 or the actor's own id means the context actor.
    protected short slot;

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        // Resolved at reset rather than on each execute, so the slot lookup runs once per reset; a
        // null result makes execute fall back to the running actor.
        target = findById(actor, slot);
    }

    /**
     * Applies the effect to the resolved target; a group target applies it to each member of the
     * context actor's group.
     */
    @Override
    public int execute(BattleActor init) {
        onEvaluate(init);
        // A null target means the running actor itself; otherwise the stored target goes through
        // init.resolve on every run.
        BattleActor current = target == null ? init : init.resolve(target);
        if (current instanceof BattleGroup) {
            List<BattleActor> members = init.getMembers();
            // The loop is bounded by getMemberCount rather than the list size, so that count must
            // not exceed the list; with a count of 0, apply never runs.
            int count = init.getMemberCount();
            for (int i = 0; i < count; i++) {
                apply(init, members.get(i));
            }
        } else {
            apply(init, current);
        }
        // Always returns 0, whatever apply did.
        return 0;
    }

    /**
     * @param src    the actor the script runs for
     * @param target the resolved target, or one group member
     */
    protected abstract void apply(BattleActor src, BattleActor target);
}
