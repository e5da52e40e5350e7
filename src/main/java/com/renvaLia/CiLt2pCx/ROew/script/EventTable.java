/*
 * Runs a script's rules in order for an actor, after read has built them from the stream. Types 0,
 * 2 and 4 stand alone. Types 1, 3 and 5 continue a chain and are evaluated only when the previous
 * rule's state is neither 1 nor 2. Types 2 and 3 end the pass once their actions run, types 4 and
 * 5 jump, and any other type is passed over. updateAll resets every rule so that IdCondition
 * targets are bound for the actor.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.game.core.lifecycle.AdLifecycle;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 基本事件脚本.
 */
public final class EventTable implements AdLifecycle {
    private EventRule[] rules;
    private ScriptCache owner;


    public EventTable(ScriptCache owner) {
        this.owner = owner;
    }

    public EventTable read(short scriptId, DataInputStream dStream) throws Exception {
        short ruleCount = dStream.readShort();
        rules = new EventRule[ruleCount];

        for (short i = 0; i < ruleCount; i++) {
            rules[i] = new EventRule(owner);
            rules[i].setIndex(scriptId, i);
            rules[i].read(dStream);
        }
        return this;
    }

    public void updateAll(BattleActor actor) {
        for (int i = 0; i < rules.length; i++) {
            rules[i].reset(actor);
        }
    }

    /** 执行与当前上下文相关的规则. */
    public void runRules(BattleActor actor) {
        int loc;
        int total = rules.length;

        for (loc = 0; loc < total; loc++) {
            EventRule rule = rules[loc];
            if (rule.type == 0) {
                if (rule.evaluate(actor)) {
                    rule.runActions(actor);
                }
            } else if (rule.type == 1) {
                // A chained rule reads rules[loc - 1], so it cannot be the first rule. State 2
                // passes the skip down the chain: if rule 0 passes, chained rules 1 and 2 both get
                // state 2 and neither is evaluated.
                EventRule prev = rules[loc - 1];
                if (prev.state == 1 || prev.state == 2) {
                    rule.state = 2;
                } else if (rule.evaluate(actor)) {
                    rule.runActions(actor);
                }
            } else if (rule.type == 2) {
                if (rule.evaluate(actor)) {
                    rule.runActions(actor);
                    return;
                }
            } else if (rule.type == 3) {
                EventRule prev = rules[loc - 1];
                if (prev.state == 1 || prev.state == 2) {
                    rule.state = 2;
                } else if (rule.evaluate(actor)) {
                    rule.runActions(actor);
                    return;
                }
            } else if (rule.type == 4) {
                if (rule.evaluate(actor)) {
                    rule.runActions(actor);
                    // The loop increment follows, so a jumpTarget of 4 resumes at rule 5, and -1
                    // restarts at rule 0.
                    loc = rule.jumpTarget;
                }
            } else if (rule.type == 5) {
                EventRule prev = rules[loc - 1];
                if (prev.state == 1 || prev.state == 2) {
                    rule.state = 2;
                } else if (rule.evaluate(actor)) {
                    rule.runActions(actor);
                    loc = rule.jumpTarget;
                }
            }
        }
    }

    @Override
    public void destroy() {
        owner = null;
        if (rules != null) {
            for (int i = 0; i < rules.length; i++) {
                if (rules[i] != null) {
                    rules[i].destroy();
                    rules[i] = null;
                }
            }
            rules = null;
        }
    }
}
