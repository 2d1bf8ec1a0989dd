/*
 * Declares the callbacks a list item gives the play detector so it can be measured, started and
 * stopped.
 */
package com.huawei.hms.videoeditor.ui.template.view.exoplayer2;

import android.view.ViewGroup;

public interface IPlay2Target {
    ViewGroup getOwner();
    void onActive(boolean act);
    void inActive(boolean paused);
    boolean isPlaying();
    int getPosition();
}
