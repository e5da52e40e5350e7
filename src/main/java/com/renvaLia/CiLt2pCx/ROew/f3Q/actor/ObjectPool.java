/*
 * Has no fields and a private constructor, so clear is its only use and changes no state.
 */
package com.renvaLia.CiLt2pCx.ROew.f3Q.actor;

/**
 * 对象池: cleared when the scene record is released. Nothing in the game keeps objects in it, so
 * there is nothing to drop.
 */
public final class ObjectPool {
    private ObjectPool() {
    }

    public static void clear() {
    }
}
