// Stand-in for the ads SDK's GIF play callback (R8 name com.huawei.hms.ads.ej); no ad GIF plays, so nothing calls it.
package com.huawei.hms.ads;

public interface ej {
}
