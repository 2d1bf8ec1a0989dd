/*
 * Validates a font request URI and, on a match, remembers the requested font name so getFileName
 * can return its asset path under "font/forgallery/". isMatch must succeed before getFileName is
 * meaningful. The name lives in an instance field, so each later isMatch call on the same instance
 * overwrites it.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * the class of FontFileProducer
 *
 */
public class FontFileProducer implements FileProducer {
    public static final String FONT_FILE_PATH_PREFIX = "font/forgallery/";
    public static final String FONT_NAME_END_WITH = ".ttf";
    private static final String RELATIVE_PATH_SIGNAL = "../";

    private String mFontName;

    @Override
    public String getFileName() {
        return CommonUtils.newBuilderWith(FONT_FILE_PATH_PREFIX).append(mFontName).toString();
    }

    @Override
    public boolean isMatch(@NonNull UriMatcher sUriMacher, Uri uri, int code) {
        if (uri == null) {
            return false;
        } else if (sUriMacher.match(uri) != code) {
            return false;
        }
        // The second path segment is the font name. For example, path "/font/Abc.TTF" gives
        // segments ["font", "Abc.TTF"], and it passes the suffix test because the name is
        // lowercased with Locale.ROOT.
        List<String> path = uri.getPathSegments();
        if (getListSize(path) <= 1) {
            return false;
        }
        // mFontName is assigned before validation, so a URI rejected by the checks below still
        // replaces the stored name.
        mFontName = path.get(1);
        if (TextUtils.isEmpty(mFontName) || !mFontName.toLowerCase(Locale.ROOT).endsWith(FONT_NAME_END_WITH)
                || mFontName.contains(RELATIVE_PATH_SIGNAL)) {
            return false;
        }
        if (!FileUtils.filePathIsValid(mFontName)) {
            return false;
        }
        return true;
    }

    /**
     * Treats a null list like an empty one and returns 0 for both.
     */
    public static int getListSize(List<?> list) {
        return isEmpty(list) ? 0 : list.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
