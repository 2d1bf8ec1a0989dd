// Stand-in for the ads SDK's video size listener (R8 name com.huawei.hms.ads.nh): told the video's and the view's ratio
// and size.
package com.huawei.hms.ads;

public interface nh {
    void c(float videoRatio, float viewRatio, int viewWidth, int viewHeight);
}
