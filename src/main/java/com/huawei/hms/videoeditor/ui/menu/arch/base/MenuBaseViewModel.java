package com.huawei.hms.videoeditor.ui.menu.arch.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.videoeditor.ha.huaweianalysis.ModularClickEvent;

/**
 * This is the base view model class
 *
 */
public class MenuBaseViewModel extends AndroidViewModel {
    public final int activityHashcode;

    public ModularClickEvent modularClickEvent;

    /**
     * Constructor
     *
     * @param application Application
     * @param activityHashcode Activity hash code
     */
    public MenuBaseViewModel(@NonNull Application application, int activityHashcode) {
        super(application);
        this.activityHashcode = activityHashcode;

        modularClickEvent = new ModularClickEvent();
    }

    /**
     * Retrieve the current timeline current position.
     *
     * @return Time stamp
     */
    public long getCurrentTime() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return 0;
        }
        return timeLine.getCurrentTime();
    }

    /**
     * Retrieve the video lane given the index.
     *
     * @param index Index
     * @return {@link com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane}
     */
    public HVEVideoLane getVideoLane(int index) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return null;
        }
        return timeLine.getVideoLane(index);
    }

    /**
     * Obtain the {@link HuaweiVideoEditor}
     *
     * @return Huawei video editor
     */
    public HuaweiVideoEditor getEditor() {
        return UIHWEditorManager.getInstance().getEditor(activityHashcode);
    }

    /**
     * Obtain the {@link HVETimeLine}
     *
     * @return  Huawei video time line
     */
    public HVETimeLine getTimeLine() {
        return UIHWEditorManager.getInstance().getHVETimeLine(activityHashcode);
    }
}
