// Stand-in for the ads SDK's media state listener (R8 name com.huawei.openalliance.ad.media.b), the type the ads SDK's
// multi-media playing manager takes; no ad media plays, so nothing calls it.
package com.huawei.openalliance.ad.media;

public interface b {
}
