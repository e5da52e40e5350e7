/*
 * Holds one rule of an event table: its type, an optional jump target, a condition mode, and
 * arrays of conditions and actions, all read from the stream in that order. evaluate combines the
 * conditions by AND or OR and records the outcome in state. runActions then executes the actions
 * until one returns 1. EventTable reads type, state and jumpTarget to chain rules, and the owner
 * cache supplies the factory that turns kind codes into conditions and actions.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 事件规则项.
 * <p>
 * 从属于事件脚本的规则项，表示多个条件相关联到多个动作的流水.
 */
public final class EventRule extends EventNode {
    public short jumpTarget;
    public byte type;
    /**
     * 1 after a passing evaluation, 0 after a failing one, and 2 when EventTable skips the rule
     * because an earlier link of its chain passed.
     */
    public byte state;
    private ScriptCache owner;
    private Condition[] conditions;
    private byte conditionMode;
    private Action[] actions;

    public EventRule(ScriptCache owner) {
        jumpTarget = -1;
        this.owner = owner;
    }

    public EventRule read(DataInputStream stream) throws Exception {
        EventFactory provider = owner.getProvider();
        type = stream.readByte();
        if (type == 4 || type == 5) {
            // The stored value is the index of the next rule to run: a stored 5 becomes 4 here,
            // and EventTable's loop increment then moves on to rule 5.
            jumpTarget = (short) (stream.readShort() - 1);
        }
        conditionMode = stream.readByte();

        // 读条件组数据
        short constaintCount = stream.readShort();
        // Each condition reads its own parameters straight after its kind, so each kind's read
        // must consume exactly its own bytes or the rest of the stream is misread.
        conditions = new Condition[constaintCount];
        for (int i = 0; i < constaintCount; i++) {
            short kind = stream.readShort();
            conditions[i] = provider.getCondition(kind);
            conditions[i].read(stream);
        }

        // 读动作组数据
        short actionCount = stream.readShort();
        actions = new Action[actionCount];
        for (int i = 0; i < actionCount; i++) {
            short kind = stream.readShort();
            actions[i] = provider.getAction(kind);
            actions[i].read(stream);
        }
        return this;
    }

    public void setIndex(short scriptId, short index) {
    }

    @Override
    public void reset(BattleActor actor) {
        for (Condition c : conditions) {
            c.reset(actor);
        }
        for (Action a : actions) {
            a.reset(actor);
        }
    }

    /**
     * 评估所有条件.
     *
     * @param init 原始测试对象
     */
    public boolean evaluate(BattleActor init) {
        onEnter(init);
        // With no conditions the rule passes at once and state keeps its previous value. An
        // unknown mode fails without touching state either.
        if (conditions.length == 0) {
            return true;
        }
        boolean rc = true;

        // 评估脚本条件
        switch (conditionMode) {
            // Both modes short-circuit: with results true, false, true, AND stops after the second
            // test and OR stops after the first.
            case 0:// 所有条件满足才为真(AND)
                for (int i = 0; i < conditions.length; i++) {
                    Condition c = conditions[i];
                    c.onEnter(init);
                    if (!c.test(init)) {
                        rc = false;
                        break;
                    }
                }
                break;

            case 1:// 其中1条件满足就为真(OR)
                rc = false;
                for (int i = 0; i < conditions.length; i++) {
                    Condition c = conditions[i];
                    c.onEnter(init);
                    if (c.test(init)) {
                        rc = true;
                        break;
                    }
                }
                break;

            default:
                return false;
        }
        state = (byte) (rc ? 1 : 0);
        return rc;
    }

    /** 执行评估结果为真的脚本动作. */
    public void runActions(BattleActor actor) {
        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            action.onEnter(actor);
            // Any other return value lets the next action run.
            if (action.execute(actor) == 1) {
                break;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        owner = null;
        if (conditions != null) {
            for (int i = 0; i < conditions.length; i++) {
                if (conditions[i] != null) {
                    conditions[i].destroy();
                    conditions[i] = null;
                }
            }
            conditions = null;
        }
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] != null) {
                    actions[i].destroy();
                    actions[i] = null;
                }
            }
            actions = null;
        }
    }

}
