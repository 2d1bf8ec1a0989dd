// Stand-in for the ads SDK's touch record of a click-tracking view (an ads SDK class, renamed here): where the view was
// touched.
package com.huawei.hms.videoeditor.apk.support;

public class TouchInfo {
    private final int x;
    private final int y;

    public TouchInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
