package com.huawei.hms.videoeditor.ui.mediatemplate.utils;

import androidx.appcompat.app.AppCompatActivity;

// Runs one of the material analyze tasks on the given activity, selected by mode
public final class MaterialAnalyzeDispatchRunnable implements Runnable {

    // Selects which task run() executes
    public final int mode;

    public final AppCompatActivity activity;

    public MaterialAnalyzeDispatchRunnable(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Modes 0 and 1 pick MaterialAnalyzeUtils$1 and MaterialAnalyzeUtils$2. Every other value
        // falls through to MaterialAnalyzeUtils.runDispatchTask, so an unknown mode never throws.
        switch (mode) {
            case 0:
                MaterialAnalyzeUtils$1.runDispatchTask(activity);
                return;
            case 1:
                MaterialAnalyzeUtils$2.runDispatchTask(activity);
                return;
            default:
                MaterialAnalyzeUtils.runDispatchTask(activity);
                return;
        }
    }
}
