/*
 * Routes object creation by path prefix to one of four creators registered at construction, and
 * picks style paths from a string key. createObject takes or parses a Path, looks up the creator
 * stored under the path's prefix, and returns what it builds. A missing path, a missing creator, a
 * null result or a thrown error is logged and gives null. The static helpers choose from fixed
 * style tables using a string hash plus Utils.getTodayInt(), or build a child path from a postfix
 * hash.
 */
package com.huawei.videolib;

import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.BgmCreator;
import com.huawei.videolib.filter.FilterCreator;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.overlay.OverlayCreator;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.style.StyleCreator;
import com.huawei.videolib.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class DataManager {
    private static final Logger LOG = Logger.get("DataManager");
    /**
     * Map from prefix to creator that keeps insertion order; a later creator with the same prefix
     * replaces the earlier one.
     */
    private HashMap<String, Creator> mSourceMap = new LinkedHashMap<String, Creator>();
    private App mApplication;
    private static final IStyle.SlowMotion[] SLOW_STYLE = {IStyle.SlowMotion.ONE,
            IStyle.SlowMotion.TWO, IStyle.SlowMotion.THREE};
    private static final IStyle.DelayedPhotography[] DELAYED_STYLE = {IStyle.DelayedPhotography.ONE,
            IStyle.DelayedPhotography.TWO, IStyle.DelayedPhotography.THREE};

    public DataManager(App app) {
        this.mApplication = app;
        initializeSourceMap();
    }

    private void addSource(Creator source) {
        if (source != null) {
            mSourceMap.put(source.getPrefix(), source);
        }
    }

    /**
     * Gives an index in 0..maxnumber-1 when Utils.getTodayInt() is non-negative: the absolute hash
     * plus that value, modulo maxnumber. For example, hash -7, today 10 and max 3 give (7+10)%3 =
     * 2. Holding the hash in a long keeps the negation of Integer.MIN_VALUE from overflowing.
     */
    private static int getTodayFileIndex(String seed, int maxnumber) {
        long index = 0;
        if (seed == null) {
            seed = "";
        }
        index = seed.hashCode();

        index = index < 0 ? -index : index;
        index = (index + Utils.getTodayInt()) % maxnumber;
        return (int) index;
    }

    private synchronized void initializeSourceMap() {
        // Makes repeat calls do nothing, so each creator is registered only once.
        if (!mSourceMap.isEmpty()) {
            return;
        }
        addSource(new StyleCreator(mApplication));
        addSource(new BgmCreator(mApplication));
        addSource(new FilterCreator(mApplication));
        addSource(new OverlayCreator(mApplication));

    }

    public final <T> T createObject(String pathStr) {
        Path path = Path.fromString(pathStr);
        return createObject(path);
    }

    public final <T> T createObject(Path path) {
        T object = null;
        if (path == null) {
            LOG.e("path is null");
            return null;
        }
        // Serializes creation for callers that share the same Path instance.
        synchronized (path) {
            Creator creator = mSourceMap.get(path.getPrefix());
            if (creator == null) {
                LOG.w("cannot find creator for path: " + path);
                return null;
            }
            try {
                // Unchecked cast: a caller that expects the wrong type gets a ClassCastException
                // at its own assignment, not here.
                object = (T) creator.create(path);
                if (object == null) {
                    LOG.w("cannot create object: " + path);
                }
            } catch (Throwable t) {
                LOG.w("exception in creating object: " + path + "." + t.getMessage());
            }
            return object;

        }
    }

    /**
     * The child id is postfix.hashCode(), or 0 when postfix is null, so equal postfixes give the
     * same child path.
     */
    public static Path makeCommonStylePath(IStyle.Common commonType, String postfix) {
        int code = 0;
        if (postfix == null) {
            code = 0;
        } else {
            code = postfix.hashCode();
        }


        return Path.fromString(commonType.path).getChild(code);
    }

    public static String randomSelectDelayedStyle(String key) {
        int index = getTodayFileIndex(key, DELAYED_STYLE.length);
        return DELAYED_STYLE[index].path;
    }

    public static String randomSelectSlowStyle(String key) {
        int index = getTodayFileIndex(key, SLOW_STYLE.length);
        return SLOW_STYLE[index].path;
    }
}
