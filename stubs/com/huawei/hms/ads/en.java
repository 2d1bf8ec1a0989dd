// Stand-in for the ads SDK's GL video frame drawer (R8 name com.huawei.hms.ads.en): keeps the content size and centre
// it is given; ads deliver none, so it draws nothing.
package com.huawei.hms.ads;

public class en {
    private final em program;
    private int width;
    private int height;
    private float centerX;
    private float centerY;

    public en(em program) {
        this.program = program;
    }

    public void Code(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void V(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }
}
