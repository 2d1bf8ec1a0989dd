/*
 * Holds a map from ListenerKey to LoadPath, an atomic key slot, and one shared default LoadPath
 * built once when the class loads.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache for storing and retrieving load paths.
 */
public final class DecodePathCache {
    public static final LoadPath<?, ?, ?> DEFAULT_PATH;
    public final ArrayMap<ListenerKey, LoadPath<?, ?, ?>> cache = new ArrayMap();
    public final AtomicReference<ListenerKey> key = new AtomicReference();

    static {
        // The default path has a single DecodePath over Object types with an empty list and a
        // UnitTranscoder.
        List decodePaths = Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class,
                Collections.emptyList(), new UnitTranscoder(), null));
        DEFAULT_PATH = new LoadPath(Object.class, Object.class, Object.class, decodePaths, null);
    }
}
