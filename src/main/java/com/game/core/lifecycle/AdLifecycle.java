/*
 * Contract for objects that free the resources they hold when destroy is called.
 */
package com.game.core.lifecycle;

/**
 * Something that holds resources until it is torn down.
 */
public interface AdLifecycle {
    void destroy();
}
