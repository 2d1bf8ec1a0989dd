/*
 * Declares a generic resource contract: its class, value, size and recycling.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();
    @NonNull
    Z get();
    int getSize();
    void recycle();
}
