package com.renvaLia.CiLt2pCx.ROew.f3Q.actor;

import java.util.HashMap;
import java.util.List;

/**
 * 对象池: freed objects kept by class for reuse until cleared.
 */
public final class ObjectPool {
    private static HashMap<Class<?>, List<Object>> pools = new HashMap<Class<?>, List<Object>>();

    private ObjectPool() {
    }

    public static void clear() {
        pools.clear();
    }
}
