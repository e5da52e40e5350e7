package com.game.engine.core.event;

/**
 * 脚本执行单元.
 * <p>
 * Actions of the script engine run on a unit; BattleActor implements it.
 */
public interface ScriptUnit {
}
