package com.huawei.videoeditor.editor.data.parser;

import android.content.Context;
import android.net.Uri;

import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.IStyle.Protagonist;

/**
 * This is the subtype of inputdata.
 * It is used for a spotlight reel: its videos are spotlight reels, played in a protagonist style
 * chosen by the reel's source.
 */
final class SpotlightReelInputData extends InputData {
    SpotlightReelInputData(Context context, String originUri) {
        super(context, originUri);
    }

    @Override
    protected void decorateVideo(Uri uri, VideoFileInfo videoInfo) {
        super.decorateVideo(uri, videoInfo);
        if (videoInfo != null) {
            videoInfo.setVideoType(VideoFileInfo.TYPE_SPOTLIGHT_REEL);
        }
    }

    @Override
    final void onParseData() {
        String mediaSourcePath = getMediaSourcePath() == null ? "" : getMediaSourcePath();
        Protagonist[] styles = Protagonist.values();
        setStylePath(styles[Math.abs(mediaSourcePath.hashCode() % styles.length)].path);
    }
}
