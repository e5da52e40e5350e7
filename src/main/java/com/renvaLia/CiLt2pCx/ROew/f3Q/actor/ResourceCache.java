package com.renvaLia.CiLt2pCx.ROew.f3Q.actor;

import java.util.HashMap;

/**
 * 资源缓存: objects loaded for actors, by key, kept until cleared.
 */
public final class ResourceCache {
    private static HashMap<Object, Object> cache = new HashMap<Object, Object>();

    private ResourceCache() {
    }

    public static void clear() {
        cache.clear();
    }
}
