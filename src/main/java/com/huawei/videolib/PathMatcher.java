/*
 * Builds a tree of path segments and matches incoming paths against it, returning the integer kind
 * stored at the final node. add splits a pattern and creates or reuses one PathNode per segment,
 * then tags the last node with a kind. match walks the same tree, preferring an exact segment
 * child and otherwise a "*" child, and records the text each wildcard consumed in a per-thread
 * list. getVar and getIntVar read that list, so they must run on the same thread after match.
 */
package com.huawei.videolib;

import android.util.Log;

import com.huawei.videolib.util.Utils;

import java.util.ArrayList;

public class PathMatcher {
    private PathNode mRoot;
    private ThreadLocal<ArrayList<String>> mVariables = new PathVariables(this);
    public static final int NOT_FOUND = -1;

    public PathMatcher() {
        mRoot = new PathNode();
    }

    /**
     * 初始化一条路径
     * @param pathStr 路径字符
     */
    public void add(String pathStr, int kind) {
        String[] strings = Path.split(pathStr);
        PathNode node = mRoot;
        for(int i = 0; i < strings.length; ++i) {
            node = node.addChild(strings[i]);
        }
        node.setKind(kind);
    }

    public int getIntVar(int index) {
        if (index < mVariables.get().size()) {
            return Utils.parseIntSafely(mVariables.get().get(index), 0);
        } else {
            return 0;
        }
    }

    public String getVar(int index) {
        return mVariables.get().get(index);
    }

    public int match(Path path) {
        if(path == null) {
            Log.e("PathMatcher", "path is null");
            return NOT_FOUND;
        } else {
            String[] strings = path.split();
            ArrayList<String> variables = mVariables.get();
            variables.clear();
            PathNode node = mRoot;
            for(int i = 0; i < strings.length; ++i) {
                PathNode child = node.getChild(strings[i]);
                if (child == null) {
                    child = node.getChild("*");
                    if (child == null) {
                        return NOT_FOUND;
                    }
                    // Wildcard captures are kept in path order, so the first segment matched by
                    // "*" is index 0.
                    variables.add(strings[i]);
                }
                node = child;
            }
            // A path that stops on an intermediate node with no kind set also yields -1, the same
            // value as NOT_FOUND.
            return node.getKind();
        }
    }
}
