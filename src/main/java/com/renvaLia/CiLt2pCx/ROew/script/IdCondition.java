/*
 * Base for conditions that test one actor picked by id. reset binds target through findById, and
 * test resolves target against the passed actor, falling back to that actor when target is null.
 * Subclasses supply matches.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;

/**
 * 事件条件.
 * <p>
 * 拥有定位结点对象功能.
 */
public abstract class IdCondition extends Condition {
    // 定位的对象ID.
    protected short itemId;

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        // 置空则表示基于上下文模式进行评估，不需以动态方式定位结点.
        target = findById(actor, itemId);
    }

    @Override
    public boolean test(BattleActor actor) {
        onEvaluate(actor);
        BattleActor current = target == null ? actor : actor.resolve(target);
        // For a group, the first member of the passed actor is tested, and the result is false
        // when it has no members.
        if (current instanceof BattleGroup) {
            if (actor.getMemberCount() > 0) {
                return matches(actor.getMembers().get(0));
            }
            return false;
        }
        return matches(current);
    }

    /**
     * 匹配判定.
     *
     * @param actor 测试对象
     */
    protected abstract boolean matches(BattleActor actor);

}
