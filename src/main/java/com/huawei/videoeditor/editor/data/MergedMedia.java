/*
 * Builds the merged-media content URI by appending the merge segment to the provider base URI;
 * ProjectTable reuses that segment.
 */
package com.huawei.videoeditor.editor.data;

import android.net.Uri;

/**
 * The merged media.
 *
 */
public class MergedMedia {
    public static final String AUTHORITY = "com.huawei.gallery.provider";

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");

    public static final String SEGMENT = "merge";

    /**
     * The uri.
     */
    public static final Uri URI = BASE_URI.buildUpon()
            .appendPath(SEGMENT).build();

}
