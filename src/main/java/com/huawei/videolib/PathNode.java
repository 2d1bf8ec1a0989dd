/*
 * One node of the PathMatcher tree: a kind code, -1 until set, and a lazily created map from
 * segment text to child. addChild returns the existing child for a repeated segment, so patterns
 * with a shared prefix reuse the same nodes.
 */
package com.huawei.videolib;

import java.util.HashMap;

class PathNode {
    private int mKind;
    private HashMap<String, PathNode> mMap;

    PathNode() {
        mKind = -1;
    }

    PathNode addChild(String segment) {
        PathNode node;
        if(mMap == null) {
            mMap = new HashMap<>();
        } else {
            node = mMap.get(segment);
            if (node != null) {
                return node;
            }
        }

        node = new PathNode();
        mMap.put(segment, node);
        return node;
    }

    PathNode getChild(String segment) {
        return mMap == null ? null : mMap.get(segment);
    }

    int getKind() {
        return mKind;
    }

    void setKind(int kind) {
        mKind = kind;
    }
}
