/*
 * Matches music-file URIs with exactly three path segments and checks each one. The segments are
 * joined with "/" through ProviderStringUtils.join and kept as the asset path that getFileName
 * returns. Unlike the cover producer, the first segment is validated and kept in the path. A
 * failed match leaves the previous path, or null, in place.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.utils.ProviderStringUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;

import java.util.List;

/**
 * the class of MusicFileProducer
 *
 */
public class MusicFileProducer implements FileProducer {
    private static final String SPLIT = "/";
    private static final String RELATIVE_PATH_SIGNAL = "../";
    private static final int MUSIC_STYLE_LEN = 3;

    private String mMusicPath;

    @Override
    public boolean isMatch(@NonNull UriMatcher sUriMacher, Uri uri, int code) {
        if (uri != null && sUriMacher.match(uri) == code) {
            List<String> path = uri.getPathSegments();
            if (ArrayUtil.getListSize(path) != MUSIC_STYLE_LEN) {
                return false;
            }
            // Every segment, including the first, must be non-empty, free of "../" and accepted by
            // FileUtils.filePathIsValid; one bad segment rejects the whole URI before mMusicPath
            // is touched.
            for (String segment : path) {
                if (TextUtils.isEmpty(segment) || segment.contains(RELATIVE_PATH_SIGNAL)
                        || !FileUtils.filePathIsValid(segment)) {
                    return false;
                }
            }
            mMusicPath = ProviderStringUtils.join(path, SPLIT);
            return true;
        }
        return false;
    }

    @Override
    public String getFileName() {
        return mMusicPath;
    }
}
