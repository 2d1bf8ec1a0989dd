/*
 * One observer class serves two ClipFragment LiveData streams. For id 0 each value is cast to a
 * raw List and passed to handleBannerData; for id 1 it is cast to Boolean and passed to
 * onLoginStateChanged. Any other id ignores the value.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;

import java.util.List;

/**
 * Observer of the clip tab: 0 the cached banner list, 1 the login state.
 */
public final class ClipDataObserver implements Observer<Object> {
    public final int id;

    public final ClipFragment fragment;

    public ClipDataObserver(ClipFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        if (this.id == 0) {
            ClipFragment.handleBannerData(this.fragment, (List) value);
        } else if (this.id == 1) {
            ClipFragment.onLoginStateChanged(this.fragment, (Boolean) value);
        }
    }
}
