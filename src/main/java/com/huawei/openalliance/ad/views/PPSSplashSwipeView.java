/*
 * Shows a swipe hint for a splash ad: inflates a layout with a description text, an arrow image
 * and a ScanningView, then, after each size change, snapshots the arrow into a bitmap and hands it
 * to the scanning view so its sweep animation can run over that image. The size-change handler
 * reads arrowView and scanningView directly, so it depends on init having found both children.
 * stopScanning cancels the sweep and returns it to its starting position.
 */
package com.huawei.openalliance.ad.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ads.AdLog;
import com.huawei.hms.ads.splash.R;
import com.huawei.hms.videoeditor.apk.support.ScanningStartRunnable;

public class PPSSplashSwipeView extends PPSBaseStyleView {
    public ImageView arrowView;
    public ScanningView scanningView;

    public PPSSplashSwipeView(Context context) {
        super(context);
        init(context);
    }

    public PPSSplashSwipeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public PPSSplashSwipeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Inflates the layout into this view and looks up the three children. An exception is only
     * logged, so any field not yet reached stays null. The message is "init error" for checked
     * exceptions and is replaced for runtime ones.
     */
    public final void init(Context context) {
        AdLog.debug("PPSSplashSwipeView", "init");
        String message = "init error";
        try {
            this.rootView = View.inflate(context, R.layout.hiad_layout_splash_swipe, this);
            this.descTextView = (TextView) this.rootView.findViewById(R.id.hiad_swipe_desc);
            this.arrowView = (ImageView) this.rootView.findViewById(R.id.hiad_arrow);
            this.scanningView = (ScanningView) this.rootView.findViewById(R.id.scanning_view);
            // Returning here skips the failure log on success.
            return;
        } catch (RuntimeException e) {
            message = "init RuntimeException";
        } catch (Exception e2) {
        }
        AdLog.info("PPSSplashSwipeView", message);
    }

    /**
     * Cancels the animator only if it is running, then resets scanPosition to initialPosition and
     * requests a redraw so the sweep is drawn at its start. Does nothing when scanningView is
     * null.
     */
    public final void stopScanning() {
        ScanningView scanningView = this.scanningView;
        if (scanningView != null) {
            ValueAnimator animator = scanningView.scanAnimator;
            if (animator != null && animator.isRunning()) {
                scanningView.scanAnimator.cancel();
            }
            scanningView.scanPosition = scanningView.initialPosition;
            scanningView.postInvalidate();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AdLog.debug("PPSSplashSwipeView", "w=%s, h=%s, oldw=%s, oldh=%s", Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh));
        // Posting to the arrow's queue defers the capture until layout has given the arrow its
        // measured size.
        this.arrowView.post(new Runnable() {
            @Override
            public final void run() {
                AdLog.debug("PPSSplashSwipeView", "POST %s %s", Integer.valueOf(PPSSplashSwipeView.this.arrowView.getHeight()), Integer.valueOf(PPSSplashSwipeView.this.arrowView.getWidth()));
                // The arrow is captured only once, and later size changes reuse the existing
                // bitmap.
                if (PPSSplashSwipeView.this.scanningView.getSrcBitmap() == null) {
                    // Capture the arrow view as the bitmap the scanning view sweeps over
                    ScanningView targetView = PPSSplashSwipeView.this.scanningView;
                    View capturedView = PPSSplashSwipeView.this.arrowView;
                    Bitmap bitmap = null;
                    if (capturedView != null) {
                        capturedView.setDrawingCacheEnabled(true);
                        capturedView.buildDrawingCache();
                        Bitmap drawingCache = capturedView.getDrawingCache();
                        int measuredWidth = capturedView.getMeasuredWidth();
                        int measuredHeight = capturedView.getMeasuredHeight();
                        // A zero width or height, or a missing drawing cache, leaves the bitmap
                        // null, and that null is still passed to setSrcBitmap.
                        if (measuredWidth <= 0 || measuredHeight <= 0 || drawingCache == null) {
                            AdLog.debug("PPSSplashSwipeView", "captureWidget NULL");
                        } else {
                            // Crops the cache to the measured size; for example, a 48x24 arrow
                            // yields a 48x24 bitmap.
                            bitmap = Bitmap.createBitmap(drawingCache, 0, 0, measuredWidth, measuredHeight);
                            capturedView.destroyDrawingCache();
                        }
                    }
                    targetView.setSrcBitmap(bitmap);
                }
                ScanningView scanningView = PPSSplashSwipeView.this.scanningView;
                if (scanningView != null) {
                    // The sweep starts only when a source bitmap exists, and the start is posted
                    // to the scanning view's own queue.
                    if (scanningView.srcBitmap == null) {
                        AdLog.debug("ScanningView", "start, mSrcBitmap is null");
                    } else {
                        scanningView.post(new ScanningStartRunnable(scanningView));
                    }
                }
            }
        });
    }
}
