/*
 * Holds the constants the materials content provider shares: database and table names, URI-matcher
 * codes, authority, MIME types and base URI. It also holds thumbnail limits converted from
 * density-independent units to pixels when the class loads, plus render-type codes. Two static
 * helpers convert dp to px and sort a cache-file list in place.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import android.content.res.Resources;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

@KeepOriginal
public class ConstantUtil {

    public static final String TABLE_NAME = "MATERIALS_CUT_CONTENT_BEAN";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";

    public static final String DATABASE_NAME = "mediacreative.db";

    public static final int ITEM = 1;
    public static final int ITEM_ID = 2;

    public static final String AUTOHORITY = "com.huawei.videoeditor.provider.materialscut";
    public static final String CONTENT_TYPE = "com.huawei.videoeditor.provider.materialscut/" + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "com.huawei.videoeditor.provider.materialscut.item/" + TABLE_NAME;
    /**
     * Contains only the scheme and authority, with no table segment; the provider sends
     * notifications to this URI and builds inserted-row URIs from it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY);

    /**
     * Evaluated once when the class loads, from the system density; at density 3.0 this is 144 px.
     */
    public static final int MAX_THUMBNAIL_WIDTH = dp2px(48);

    public static final int MAX_THUMBNAIL_HEIGHT = dp2px(48);

    public static final int RENDER_TYPE_ALL = 0;
    public static final int RENDER_TYPE_COVER_VIDEO = 1;
    public static final int RENDER_TYPE_COVER_IMAGE = 2;
    public static final int RENDER_TYPE_SELECT_LANE = 3;

    public static final float HALF = 0.5f;


    /**
     * Scales by density, adds 0.5, then truncates, so positive values round half up: 48 dp at
     * density 2.625 gives 126.0 + 0.5, which becomes 126.
     */
    public static int dp2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + HALF);
    }

    /**
     * Sorts the caller's list in place, using the order defined by CacheFileComparator.
     */
    public static void reSortCacheFiles(List<String> mCacheFiles) {
        Collections.sort(mCacheFiles, new CacheFileComparator());
    }
}
