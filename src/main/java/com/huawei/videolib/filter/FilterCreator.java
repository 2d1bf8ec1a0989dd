/*
 * Registers one wildcard pattern and builds an AssetsFilter for each path that matches it. Any
 * other path throws.
 */
package com.huawei.videolib.filter;

import com.huawei.videolib.Creator;
import com.huawei.videolib.Path;
import com.huawei.videolib.PathMatcher;
import com.huawei.videolib.app.App;

/**
 * Maps "/filter/assets/{name}" to a filter whose lookup table is the asset "name".
 */
public class FilterCreator extends Creator<IFilter> {
    private static final int FILTER_ASSETS = 1;

    private final App mApp;

    private final PathMatcher mMatcher = new PathMatcher();

    public FilterCreator(App app) {
        super("filter");
        mApp = app;
        mMatcher.add("/filter/assets/*", FILTER_ASSETS);
    }

    @Override
    public IFilter create(Path path) {
        if (mMatcher.match(path) == FILTER_ASSETS) {
            // The wildcard segment must be braced, as in "/filter/assets/{lut.png}". A bare
            // segment makes splitSequence throw, and only the first listed source is used.
            String[] sources = Path.splitSequence(mMatcher.getVar(0));
            if (sources.length > 0) {
                return new AssetsFilter(path, sources[0]);
            }
        }
        // Reached for a non-matching path and also for "{}", which yields no sources.
        throw new RuntimeException("bad path: " + path);
    }
}
