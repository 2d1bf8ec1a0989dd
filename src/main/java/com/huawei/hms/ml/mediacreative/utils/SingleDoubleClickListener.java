package com.huawei.hms.ml.mediacreative.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that tells a single tap from a double tap: a second tap within the double-tap
 * timeout is a double click, otherwise the tap is reported as a single click once the timeout
 * has passed.
 */
public class SingleDoubleClickListener implements View.OnTouchListener {
    private final MyClickCallBack mCallBack;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mClickCount = 0;

    public SingleDoubleClickListener(MyClickCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        mClickCount++;
        if (mClickCount == 1) {
            mHandler.postDelayed(() -> {
                if (mClickCount == 1) {
                    mCallBack.oneClick();
                } else {
                    mCallBack.doubleClick();
                }
                mClickCount = 0;
            }, ViewConfiguration.getDoubleTapTimeout());
        }
        return true;
    }
}
