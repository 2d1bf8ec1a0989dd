/*
 * Pairs an integer state, fixed at construction, with an output path that stays null until
 * setNewPath is called.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AIStereoAlbumResult {
    private int state;

    private String newPath;

    public AIStereoAlbumResult(int state) {
        this.state = state;
    }

    public String getNewPath() {
        return this.newPath;
    }

    public int getState() {
        return this.state;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public void setState(int state) {
        this.state = state;
    }
}
