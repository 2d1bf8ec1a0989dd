/*
 * Supplies the single-video AI template input: parsing fixes the style path to the warm common
 * style built from the media source path, and the overrides allow resolution change and crop but
 * refuse auto full screen, time setting, and adding or deleting material.
 */
package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;
import android.util.Log;

import com.huawei.videolib.DataManager;
import com.huawei.videolib.style.IStyle;

/**
 * This is the subtype of inputdata.
 * It is used for the AI template of single video.
 *
 */
public class SingleVideoInputData extends InputData {
    private static final String TAG = "SingleVideoInputData";

    SingleVideoInputData(Context context, String originUri) {
        super(context, originUri);
    }

    @Override
    public boolean isSupportChangeResolution() {
        return true;
    }

    @Override
    protected void onParseData() {
        Log.d(TAG, "onParseData");
        // The style is always warm here, unlike the random slow or delayed style picks used by
        // other templates.
        setStylePath(DataManager.makeCommonStylePath(IStyle.Common.WARM, getMediaSourcePath()).toString());
    }

    @Override
    public boolean isSupportAutoFullScreen() {
        return false;
    }

    @Override
    public boolean isSupportSetTime() {
        return false;
    }

    @Override
    public boolean isSupportCrop() {
        return true;
    }

    /**
     * Material count stays fixed at the single source video.
     */
    @Override
    public boolean isSupportAddMaterial() {
        return false;
    }

    @Override
    public boolean isSupportDeleteMaterial() {
        return false;
    }

}
