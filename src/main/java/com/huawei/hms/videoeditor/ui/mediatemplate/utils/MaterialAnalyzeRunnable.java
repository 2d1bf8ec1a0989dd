/*
 * Captures an activity and a type code so that a static showRecommendFailToast call can be made
 * later from run(): type 0 uses MaterialAnalyzeUtils$1, and any other value uses
 * MaterialAnalyzeUtils.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs a material analysis callback on the activity, chosen by type.
 */
public final class MaterialAnalyzeRunnable implements Runnable {

    public final int type;
    public final AppCompatActivity activity;

    public MaterialAnalyzeRunnable(AppCompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The type is fixed at construction, so each instance always takes the same branch.
        switch (this.type) {
            case 0:
                MaterialAnalyzeUtils$1.showRecommendFailToast(this.activity);
                return;
            default:
                MaterialAnalyzeUtils.showRecommendFailToast(this.activity);
                return;
        }
    }
}
