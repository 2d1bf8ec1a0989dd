/*
 * Per-thread list of segments captured by PathMatcher.match; each thread starts with its own empty
 * list.
 */
package com.huawei.videolib;

import java.util.ArrayList;

class PathVariables extends ThreadLocal<ArrayList<String>> {
    PathVariables(PathMatcher matcher) {
        pathMatcher = matcher;
    }

    final PathMatcher pathMatcher;

    @Override
    public ArrayList<String> initialValue() {
        return new ArrayList<>();
    }

}
