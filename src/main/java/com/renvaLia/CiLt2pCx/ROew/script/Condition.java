/*
 * Base for script conditions made by an EventFactory: read loads the parameters that follow the
 * kind code, and test reports whether the condition holds for the given actor.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 事件条件基类.
 * <p>
 * 提供条件计算的变量取值与目标定位功能.
 */
public abstract class Condition extends EventNode {
    // 条件测试的对象.
    protected BattleActor target;

    @Override
    public void destroy() {
        super.destroy();
        target = null;
    }

    /**
     * 计算条件是否满足.
     *
     * @param init 测试中的原点
     * @return 是否满足
     */
    public abstract boolean test(BattleActor init);

    public abstract void read(DataInputStream stream) throws Exception;
}
