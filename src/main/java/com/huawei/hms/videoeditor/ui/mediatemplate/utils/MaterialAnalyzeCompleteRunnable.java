/*
 * Defers a call to a static dismissDialogAsync method until run() executes, picking the class by
 * the type code: 0 routes the stored activity to MaterialAnalyzeUtils$2, and any other value
 * routes it to MaterialAnalyzeUtils.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs a material analysis callback on the activity, chosen by type.
 */
public final class MaterialAnalyzeCompleteRunnable implements Runnable {

    public final int type;
    public final AppCompatActivity activity;

    public MaterialAnalyzeCompleteRunnable(AppCompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only 0 has its own branch, so every other value, including negative ones, takes the
        // default path.
        switch (this.type) {
            case 0:
                MaterialAnalyzeUtils$2.dismissDialogAsync(this.activity);
                return;
            default:
                MaterialAnalyzeUtils.dismissDialogAsync(this.activity);
                return;
        }
    }
}
