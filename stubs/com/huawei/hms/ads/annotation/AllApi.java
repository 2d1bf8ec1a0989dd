// Stand-in for the ads SDK's marker of its public API (com.huawei.hms.ads.annotation.AllApi).
package com.huawei.hms.ads.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AllApi {
}
