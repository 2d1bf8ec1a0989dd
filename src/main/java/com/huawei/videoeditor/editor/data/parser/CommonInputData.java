/*
 * Supplies input for common media by setting its style path to the warm common style built from
 * the media source path.
 */
package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;

import com.huawei.videolib.DataManager;
import com.huawei.videolib.style.IStyle;

final class CommonInputData extends InputData {
    CommonInputData(Context context, String mediaSourcePath) {
        super(context, mediaSourcePath);
    }

    @Override
    final void onParseData() {
        setStylePath(DataManager.makeCommonStylePath(IStyle.Common.WARM, getMediaSourcePath()).toString());
    }
}
