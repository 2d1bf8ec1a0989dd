// Stand-in for the ads SDK's start of a scanning view's sweep (an ads SDK runnable, renamed here): moves the scan
// position from the start across the view's width, once.
package com.huawei.hms.videoeditor.apk.support;

import android.animation.ValueAnimator;

import com.huawei.openalliance.ad.views.ScanningView;

public class ScanningStartRunnable implements Runnable {
    private final ScanningView scanningView;

    public ScanningStartRunnable(ScanningView scanningView) {
        this.scanningView = scanningView;
    }

    @Override
    public void run() {
        ScanningView view = scanningView;
        view.scanAnimator = ValueAnimator.ofFloat(view.initialPosition, view.getWidth());
        view.scanAnimator.addUpdateListener(animation -> {
            view.scanPosition = (float) animation.getAnimatedValue();
            view.postInvalidate();
        });
        view.scanAnimator.start();
    }
}
