/*
 * Has no fields and a private constructor, so clear is its only use and leaves nothing changed.
 */
package com.renvaLia.CiLt2pCx.ROew.f3Q.actor;

/**
 * 资源缓存: cleared when the scene record is released. Nothing in the game keeps objects in it, so
 * there is nothing to drop.
 */
public final class ResourceCache {
    private ResourceCache() {
    }

    public static void clear() {
    }
}
