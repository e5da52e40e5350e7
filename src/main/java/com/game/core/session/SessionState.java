/*
 * Names the two kinds of state change that are sent to components together with a payload.
 */
package com.game.core.session;

/**
 * The state a component is told about together with its payload: a sibling component handed on
 * at the game's start, or a purchase update on the platform side.
 */
public enum SessionState {
    COMPONENT, UPDATE
}
