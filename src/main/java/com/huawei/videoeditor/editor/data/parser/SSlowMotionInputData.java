package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;

import com.huawei.videolib.DataManager;

/**
 * This is the subtype of inputdata.
 * It is used for the AI template of slow style.
 *
 */
final class SSlowMotionInputData extends InputData {
    SSlowMotionInputData(Context context, String originUri) {
        super(context, originUri);
    }

    @Override
    final void onParseData() {
        // The style is chosen at random from the slow styles, so repeated parses can differ.
        setStylePath(DataManager.randomSelectSlowStyle(getMediaSourcePath()));
    }
}
