/*
 * Captures a generic type argument through an anonymous subclass and shares one instance per equal
 * type through a concurrent cache.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TypeToken<T> {
    public static ConcurrentHashMap<Type, Type> typeCache = new ConcurrentHashMap(16, 0.75f, 1);
    public final Type type;

    static {
        // Creating an anonymous subclass when the class loads runs the constructor once, which
        // puts List<String> in the cache.
        new TypeToken<List<String>>() {};
    }

    /**
     * Must be subclassed with a concrete type argument; a direct or raw instance makes the
     * ParameterizedType cast fail.
     */
    public TypeToken() {
        Type superClass = getClass().getGenericSuperclass();
        Type argType = ((ParameterizedType)superClass).getActualTypeArguments()[0];

        Type cachedArgType = (Type)typeCache.get(argType);
        if (cachedArgType == null) {
            // putIfAbsent followed by get means racing threads all receive whichever equal
            // instance was stored first.
            typeCache.putIfAbsent(argType, argType);
            cachedArgType = (Type)typeCache.get(argType);
        }
        this.type = cachedArgType;
    }

    /**
     * Returns the cached instance equal to type, storing type itself when none is cached yet.
     */
    public static Type canonicalize(ParameterizedTypeImpl type) {
        Type cachedArgType = (Type)typeCache.get(type);
        if (cachedArgType == null) {
            typeCache.putIfAbsent(type, type);
            cachedArgType = (Type)typeCache.get(type);
        }
        return cachedArgType;
    }
}
