// Stand-in for the ads SDK's view info for click tracking (R8 name com.huawei.hms.ads.mn).
package com.huawei.hms.ads;

public class mn {
}
