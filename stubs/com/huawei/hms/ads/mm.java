// Stand-in for the ads SDK's click-tracking view interface (R8 name com.huawei.hms.ads.mm).
package com.huawei.hms.ads;

import com.huawei.hms.videoeditor.apk.support.TouchInfo;

public interface mm {
    boolean Code();

    void Code(mn info);

    void Code(TouchInfo touchInfo);

    void setTrackEnabled(boolean enabled);
}
