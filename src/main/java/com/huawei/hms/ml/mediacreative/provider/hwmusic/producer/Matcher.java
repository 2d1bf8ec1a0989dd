package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Matcher
 *
 */
public interface Matcher {

    /**
     * Returns whether the given content URI matches this consumer content URI
     *
     * @param sUriMatcher UriMatcher
     * @param uri content Uri
     * @param uriCode consumer content URI id
     * @return true if matches, false if does not match
     */
    default boolean isMatch(UriMatcher sUriMatcher, Uri uri, int uriCode) {
        if (sUriMatcher == null) {
            return false;
        }
        return sUriMatcher.match(uri) == uriCode;
    }
}
