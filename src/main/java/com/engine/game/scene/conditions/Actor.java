package com.engine.game.scene.conditions;

/**
 * An actor that a scene Condition is evaluated for; BattleActor implements it.
 */
public interface Actor {
}
