/*
 * Base for script actions made by an EventFactory: read loads the parameters that follow the kind
 * code, and execute returning 1 stops the rule's remaining actions.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 事件动作基类.
 * <p>
 * 提供执行动作的变量编辑与目标定位功能.
 */
public abstract class Action extends EventNode {
    // 动作执行时的对象.
    protected BattleActor target;

    @Override
    public void destroy() {
        target = null;
        super.destroy();
    }

    /**
     * 执行动作.
     *
     * @param init 执行的原点
     * @return 是否中断执行循环
     */
    public abstract int execute(BattleActor init);

    public abstract void read(DataInputStream stream) throws Exception;
}
