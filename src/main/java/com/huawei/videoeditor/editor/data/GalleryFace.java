package com.huawei.videoeditor.editor.data;

import android.net.Uri;

/**
 * Gallery Face Settings
 */

public class GalleryFace {
    /**
     * The AUTHORITY of the illustration gallery provider
     */
    public static final String AUTHORITY = "com.huawei.gallery.provider";
    /**
     * One of the merge gallery databases is combined.
     */
    public static final String SEGMENT = "merge";
    /**
     * Identify face recognition records
     */
    public static final String TABLE = "merge_face";
    /**
     * basic URI
     */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");
    /**
     * records URI
     */
    public static final Uri MergedMediaURI = BASE_URI.buildUpon().appendPath(SEGMENT).build();
    /**
     * face record table URI
     */
    public static final Uri URI = MergedMediaURI.buildUpon().appendPath(TABLE).build();

    /**
     * Face database field name
     */
    static final String[] PROJECTION_FACE = new String[]{
            GalleryFace.ColumnName.HASH,
            GalleryFace.ColumnName.FACE_ID,
            GalleryFace.ColumnName.SCALE_X,
            GalleryFace.ColumnName.SCALE_Y,
            GalleryFace.ColumnName.SCALE_WIDTH,
            GalleryFace.ColumnName.SCALE_HEIGHT,
            GalleryFace.ColumnName.TAG_ID
    };

    /**
     * Face database field name
     */
    public interface ColumnName {
        /**
         * id
         */
        String ID = "_id";
        /**
         * hash value
         */
        String HASH = "hash";
        /**
         * face id
         */
        String FACE_ID = "face_id";
        /**
         * algo version
         */
        String ALGOVERSION = "algo_version";
        /**
         * scale_x
         */
        String SCALE_X = "scale_x";
        /**
         * scale_y
         */
        String SCALE_Y = "scale_y";
        /**
         * scale width
         */
        String SCALE_WIDTH = "scale_width";
        /**
         * scale height
         */
        String SCALE_HEIGHT = "scale_height";
        /**
         * landmarks
         */
        String LANDMARKS = "landmarks";
        /**
         * yaw
         */
        String YAW = "yaw";
        /**
         * pitch
         */
        String PITCH = "pitch";
        /**
         * roll
         */
        String ROLL = "roll";
        /**
         * total face
         */
        String TOTAL_FACE = "total_face";
        /**
         * dirty
         */
        String DIRTY = "dirty";
        /**
         * prob
         */
        String PROB = "prob";
        /**
         * tag id
         */
        String TAG_ID = "tag_id";
        /**
         * photo type
         */
        String PHOTO_TYPE = "photo_type";
        /**
         * features
         */
        String FEATURES = "features";
        /**
         * unique id
         */
        String UNIQUE_ID = "unique_id";
        /**
         * user operation
         */
        String USER_OPERATION = "user_operation";
        /**
         * is cloud
         */
        String IS_CLOUD = "is_cloud";
        /**
         * is cover
         */
        String IS_COVER = "is_cover";
    }

}
