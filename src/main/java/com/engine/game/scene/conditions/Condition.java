/*
 * Declares one boolean test that scene logic runs against an Actor.
 */
package com.engine.game.scene.conditions;

/**
 * A coded check on an actor of the scene.
 */
public interface Condition {
    boolean evaluate(int code, Actor actor);
}
