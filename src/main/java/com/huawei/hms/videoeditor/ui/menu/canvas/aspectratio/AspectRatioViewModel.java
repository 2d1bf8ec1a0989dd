/*
 * Reads and writes the editor's canvas ratio for the aspect-ratio menu, converting through
 * AspectRatioUtil. Both methods log a warning and give up when the editor is unavailable.
 */
package com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

public class AspectRatioViewModel extends MenuBaseViewModel {
    private static final String TAG = "AspectRatioViewModel";

    public AspectRatioViewModel(@NonNull Application application, int editType) {
        super(application, editType);
    }

    /**
     * Returns null when there is no editor or no canvas ratio, so callers must check for it.
     */
    public AspectRatioUtil.AspectRatio getCurrentAspect(){
        HuaweiVideoEditor editor = getEditor();
        if(editor == null){
            SmartLog.w(TAG, "getCurrentAspect but editor is null!");
            return null;
        }
        HVERational hveCurrentAspect = editor.getCanvasRational();
        if(hveCurrentAspect == null){
            SmartLog.w(TAG, "getCurrentAspect but HVERational is null!");
            return null;
        }
        return AspectRatioUtil.convertToAspect(hveCurrentAspect);
    }

    public void setCurrentAspect(AspectRatioUtil.AspectRatio aspectRatio){
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        // Without an editor or timeline the request is dropped, so the menu selection can move
        // while the canvas stays unchanged.
        if(editor == null || timeLine == null){
            SmartLog.w(TAG, "setCurrentAspect but editor or timeLine is null!");
            return;
        }
        HVERational rational = AspectRatioUtil.convertToHVEObj(aspectRatio);
        // Adds a SET_RATIONAL history entry before the canvas ratio is replaced.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.SET_RATIONAL);
        editor.setCanvasRational(rational);
        // Seeks to the current time so the frame is drawn again at the new ratio without moving
        // the playhead.
        editor.seekTimeLine(timeLine.getCurrentTime());//刷新屏幕
    }
}
