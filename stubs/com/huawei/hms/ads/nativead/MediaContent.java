// Stand-in for the ads kit's ad media (com.huawei.hms.ads.nativead.MediaContent).
package com.huawei.hms.ads.nativead;

public interface MediaContent {
}
