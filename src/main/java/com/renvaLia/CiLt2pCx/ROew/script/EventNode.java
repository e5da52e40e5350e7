package com.renvaLia.CiLt2pCx.ROew.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

/**
 * 事件结点基类.
 * 具备条件计算与编辑.
 */
public abstract class EventNode extends EventCondition {

    /** 进入结点时执行. */
    public final void onEnter(BattleActor init) {}
}
