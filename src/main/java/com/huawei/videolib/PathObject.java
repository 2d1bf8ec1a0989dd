/*
 * Base for packable objects identified by a Path; setPath ignores null with a warning, so a set
 * path is never replaced by null.
 */
package com.huawei.videolib;

import com.huawei.videolib.log.Logger;

public abstract class PathObject implements Packable {
    private static final Logger LOG = Logger.get("PathObject");
    private Path mPath;

    protected PathObject(Path path) {
        mPath = path;
    }

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path path) {
        if (path == null) {
            LOG.w("set path param null.");
        } else {
            mPath = path;
        }
    }
}
