/*
 * Turns kind codes read from rule streams into condition and action instances.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.game.core.lifecycle.AdLifecycle;

/**
 * 事件工厂.
 * 负责产出条件与动作的实例.
 */
public interface EventFactory extends AdLifecycle {
    Condition getCondition(int index);
    Action getAction(int index);
}
