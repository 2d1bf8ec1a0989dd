package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;

import com.huawei.videolib.DataManager;

/**
 * This is the subtype of inputdata.
 * It is used for the AI template of delay emulation style.
 *
 */
final class QuickActionInputData extends InputData {
    QuickActionInputData(Context context, String originUri) {
        super(context, originUri);
    }

    @Override
    final void onParseData() {
        // The style is chosen at random from the delayed styles, so repeated parses can differ.
        setStylePath(DataManager.randomSelectDelayedStyle(getMediaSourcePath()));
    }
}
