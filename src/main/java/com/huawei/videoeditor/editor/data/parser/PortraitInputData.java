package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;

import com.huawei.videolib.DataManager;
import com.huawei.videolib.style.IStyle.Common;

/**
 * This is the subtype of inputdata.
 * It is used for a portrait album: a common style chosen by the album's source, and the titles
 * the caller gives.
 */
final class PortraitInputData extends InputData {
    PortraitInputData(Context context, String originUri) {
        super(context, originUri);
    }

    @Override
    final void onParseData() {
        String mediaSourcePath = getMediaSourcePath() == null ? "" : getMediaSourcePath();
        Common style = COMMON_STYLE[Math.abs(mediaSourcePath.hashCode() % COMMON_STYLE.length)];
        setStylePath(DataManager.makeCommonStylePath(style, mediaSourcePath).toString());
        setMainTitle(getString("MainTitle", getMainTitle()));
        setSubTitle(getString("SubTitle", getSubTitle()));
    }
}
