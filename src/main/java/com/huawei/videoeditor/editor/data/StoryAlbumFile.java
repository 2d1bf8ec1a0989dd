package com.huawei.videoeditor.editor.data;

import android.provider.MediaStore;

/**
 * Constant of Story album file Database columns names and value constants support for query by kind of database
 **/
public class StoryAlbumFile {

    /**
     * StoryCluster ID (like)
     **/
    public static final String WHERE_STORY_ID_LIKE = "( " + ColumnName.STORY_ID + " LIKE '%,?,%' ) ";

    /**
     * PortraitControl ID (like)
     **/
    public static final String WHERE_PORTRAIT_ID_LIKE = "( " + ColumnName.PORTRAIT_ID + " LIKE '%,?,%' ) ";

    /**
     * This interface defines constants that storing media data columns
     */
    public interface ColumnName {

        /**
         * unique ID
         */
        String ID = MediaStore.MediaColumns._ID;

        /**
         * full path of the file
         */
        String DATA = MediaStore.MediaColumns.DATA;

        /**
         * MIME type for the media file
         */
        String MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;

        /**
         * human readable title for display
         */
        String DISPLAY_NAME = MediaStore.MediaColumns.DISPLAY_NAME;

        /**
         * file size in bytes
         */
        String SIZE = MediaStore.MediaColumns.SIZE;

        /**
         * source file id
         */
        String LOCAL_MEDIA_ID = "local_media_id";

        /**
         * source file hash
         */
        String HASH = "hash";

        /**
         * image file category
         */
        String CATEGORY_ID = "category_id";

        /**
         * story category of the image
         */
        String STORY_ID = "story_id";

        /**
         * person category of the image
         */
        String PORTRAIT_ID = "portrait_id";

        /**
         * the latitude of the file
         */
        String LATITUDE = "latitude";

        /**
         * the longitude of the file
         */
        String LONGITUDE = "longitude";

        /**
         * the creation time/date of the file
         */
        String DATETAKEN = "showDatetoken";

        /**
         * the portrait cluster state of the image
         */
        String PORTRAIT_CLUSTER_STATE = "portrait_cluster_state";

        /**
         * the story cluster state of the image
         */
        String STORY_CLUSTER_STATE = "story_cluster_state";

        /**
         * score of the image
         */
        String PICTURE_SCORE = "picture_score";

        /**
         * album of the image
         */
        String ALBUM_ID = "albumId";

        /**
         * the video file thumbnail id
         */
        String VIDEO_THUMB_ID = "videoThumbId";

        /**
         * the video file big thumbnail path
         */
        String LOCAL_BIG_THUMB_PATH = "localBigThumbPath";

        /**
         * the video file small thumbnail path
         */
        String LOCAL_THUMB_PATH = "localThumbPath";

        /**
         * file type for current column
         */
        String FILE_TYPE = "fileType";

        /**
         * special file type of the file
         */
        String HW_SPECIAL_FILE_TYPE_IMAGE_COLUMN = "special_file_type";
    }
}
