package com.huawei.hms.videoeditor.view;

import android.view.View;

/**
 * A click listener that ignores clicks coming sooner than the interval after the last handled one.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long DEFAULT_INTERVAL = 500L;

    private final long interval;

    private long lastClickTime = 0L;

    public SafeClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public SafeClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onSafeClick(view);
    }

    public abstract void onSafeClick(View view);
}
