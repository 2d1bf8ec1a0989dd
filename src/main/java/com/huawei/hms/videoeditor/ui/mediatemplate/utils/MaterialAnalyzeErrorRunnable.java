/*
 * Holds an activity and an exception so that a static showErrorToast call can be made later from
 * run(). Type 0 selects MaterialAnalyzeUtils$1 and any other value selects MaterialAnalyzeUtils$2,
 * and each receives both stored values.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs a material analysis error callback on the activity, chosen by type.
 */
final public class MaterialAnalyzeErrorRunnable implements Runnable {

    public final int type;
    public final AppCompatActivity activity;
    public final Exception exception;

    /**
     * The exception is stored without checks, so a null exception reaches showErrorToast as is.
     */
    public MaterialAnalyzeErrorRunnable(AppCompatActivity activity, Exception exception, int type) {
        this.type = type;
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                MaterialAnalyzeUtils$1.showErrorToast(this.activity, this.exception);
                return;
            default:
                MaterialAnalyzeUtils$2.showErrorToast(this.activity, this.exception);
                return;
        }
    }
}
