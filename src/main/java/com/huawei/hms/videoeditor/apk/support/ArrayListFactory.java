/*
 * Object-pool factory that returns a new, empty ArrayList on each create call, never a shared
 * instance.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ArrayListFactory implements ObjectPools.ObjectFactory<ArrayList<Object>> {
    @Override
    @NonNull
    public final ArrayList<Object> create() {
        return new ArrayList<>();
    }
}
