package com.huawei.hms.videoeditor.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A part of a screen's logic that follows its host's lifecycle once added as an observer: on
 * create it runs initView, initObject, initData, initEvent and initViewModelObserve in that
 * order; the host hands on configuration changes, results, back presses and touches.
 */
public abstract class AbstractDelegate implements LifecycleObserver {
    public final FragmentActivity mActivity;

    public AbstractDelegate(FragmentActivity activity) {
        mActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        initView();
        initObject();
        initData();
        initEvent();
        initViewModelObserve();
    }

    public abstract void initView();

    public abstract void initObject();

    public abstract void initData();

    public abstract void initEvent();

    public void initViewModelObserve() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * True when the delegate handled the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * True when the delegate consumed the touch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public String getString(int resId) {
        return mActivity.getString(resId);
    }
}
