// Stand-in for the ads SDK's GL shader program of video drawing (R8 name com.huawei.hms.ads.em); ads deliver none, so it
// draws nothing.
package com.huawei.hms.ads;

public class em {
}
