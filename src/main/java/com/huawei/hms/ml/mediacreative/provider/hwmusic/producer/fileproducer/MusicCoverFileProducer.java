/*
 * Matches cover-image URIs with exactly three path segments and builds an asset path from the
 * second and third. FrameworkDrmFactory.concatFour joins "music/", the album, "/" and the name,
 * and the result is kept for getFileName. Segments that are empty, contain "../" or fail
 * FileUtils.filePathIsValid are rejected. The first segment is neither checked nor used.
 * getFileName returns null until a match succeeds, and only a later successful match replaces the
 * stored path.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;

import java.util.List;

/**
 * the class of MusicCoverFileProducer
 *
 */
public class MusicCoverFileProducer implements FileProducer {
    private static final String RELATIVE_PATH_SIGNAL = "../";
    private static final int SEGMENT_COUNT = 3;
    private String mCoverPath;

    @Override
    public boolean isMatch(@NonNull UriMatcher sUriMacher, Uri uri, int code) {
        if (uri != null && sUriMacher.match(uri) == code) {
            List<String> path = uri.getPathSegments();
            if (ArrayUtil.getListSize(path) != SEGMENT_COUNT) {
                return false;
            }

            // Segment 0 is skipped; only the album and the name enter the stored path.
            String album = path.get(1);
            String name = path.get(2);
            if (!TextUtils.isEmpty(album) && !album.contains(RELATIVE_PATH_SIGNAL) && !TextUtils.isEmpty(name)
                    && !name.contains(RELATIVE_PATH_SIGNAL) && FileUtils.filePathIsValid(album)
                    && FileUtils.filePathIsValid(name)) {
                mCoverPath = FrameworkDrmFactory.concatFour("music/", album, "/", name);
                return true;
            }
        }
        return false;
    }

    @Override
    public String getFileName() {
        return mCoverPath;
    }
}
