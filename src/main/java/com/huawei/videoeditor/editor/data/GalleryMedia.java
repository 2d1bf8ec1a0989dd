package com.huawei.videoeditor.editor.data;

import android.net.Uri;

/**
 * Gallery for details
 **/

public class GalleryMedia {

    /**
     * Gallery media table name
     */
    public static final String TABLE = "gallery_media";
    /**
     * Media information table URI
     */
    public static final Uri URI = MergedMedia.URI.buildUpon().appendPath(TABLE).build();

    /**
     * Picture Gallery field
     */
    public interface ColumnName {

        /**
         * ID
         */
        String ID = "_id";
        /**
         * bucket id
         */
        String BUCKET_ID = "bucket_id";
        /**
         * bucket description
         */
        String BUCKET_DISPLAY_NAME = "bucket_display_name";
        /**
         * Storage path
         */
        String DATA = "_data";
        /**
         * file type
         */
        String FILE_TYPE = "fileType";
        /**
         * file name
         */
        String DISPLAY_NAME = "_display_name";
        /**
         * MIME type
         */
        String MIME_TYPE = "mime_type";
        /**
         * title
         */
        String TITLE = "title";
        /**
         * PICTURE SIZE
         */
        String SIZE = "_size";
        /**
         * dirty
         */
        String DIRTY = "dirty";
        /**
         * photo duration
         */
        String DURATION = "duration";
        /**
         * description
         */
        String DESCRIPTION = "description";
        /**
         * expand
         */
        String EXPAND = "expand";
        /**
         * width
         */
        String WIDTH = "width";
        /**
         * height
         */
        String HEIGHT = "height";
        /**
         * is HDR
         */
        String IS_HDR = "is_hdr";
        /**
         * camera exif flag
         */
        String CAMERA_EXIF_FLAG = "cam_exif_flag";
        /**
         * resolution
         */
        String RESOLUTION = "resolution";
        /**
         * camera perception
         */
        String CAMERA_PERCEPTION = "cam_perception";
        /**
         * datetaken
         */
        String DATETAKEN = "datetaken";
        /**
         * date modified
         */
        String DATE_MODIFIED = "date_modified";
        /**
         * date added
         */
        String DATE_ADDED = "date_added";
        /**
         * detail time
         */
        String DETAIL_TIME = "detail_time";
        /**
         * hw voice offset
         */
        String HW_VOICE_OFFSET = "hw_voice_offset";
        /**
         * hw rectify offset
         */
        String HW_RECTIFY_OFFSET = "hw_rectify_offset";
        /**
         * hw image refocus
         */
        String HW_IMAGE_REFOCUS = "hw_image_refocus";
        /**
         * story id
         */
        String STORY_ID = "story_id";
        /**
         * longitude
         */
        String LONGITUDE = "longitude";
        /**
         * media type
         */
        String MEDIA_TYPE = "media_type";
        /**
         * latitude
         */
        String LATITUDE = "latitude";
        /**
         * time zone
         */
        String TIME_ZONE = "time_zone";
        /**
         * album id
         */
        String ALBUM_ID = "albumId";
        /**
         * album name
         */
        String ALBUM_NAME = "album_name";
        /**
         * search data status
         */
        String SEARCH_DATA_STATUS = "search_data_status";
        /**
         * lcd thumb id
         */
        String LCD_THUMB_ID = "lcdThumbId";
        /**
         * content URI
         */
        String CONTENTURI = "contenturi";
        /**
         * source path
         */
        String SOURCE_PATH = "sourcePath";
        /**
         * time stamp
         */
        String TIME_STAMP = "timeStamp";
        /**
         * source file name
         */
        String SOURCE_FILE_NAME = "sourceFileName";
        /**
         * recycle flag
         */
        String RECYCLE_FLAG = "recycleFlag";
        /**
         * video thumb id
         */
        String VIDEO_THUMB_ID = "videoThumbId";
        /**
         * unique id
         */
        String UNIQUE_ID = "uniqueId";
        /**
         * source album id
         */
        String SOURCE_ALBUM_ID = "sourceAlbumId";
        /**
         * orientation
         */
        String ORIENTATION = "orientation";
        /**
         * thumb id
         */
        String THUMB_ID = "thumbId";
        /**
         * local key
         */
        String LOCAL_KEY = "localKey";
        /**
         * thumb type
         */
        String THUMB_TYPE = "thumbType";
        /**
         * recycled time
         */
        String RECYCLED_TIME = "recycledTime";
        /**
         * garbage
         */
        String GARBAGE = "garbage";
        /**
         * is favorite
         */
        String IS_HW_FAVORITE = "is_hw_favorite";
        /**
         * is privacy
         */
        String IS_HW_PRIVACY = "is_hw_privacy";
        /**
         * is hw burst
         */
        String IS_HW_BURST = "is_hw_burst";
        /**
         * day mode
         */
        String DAY_MODE = "day_mode";
        /**
         * month mode
         */
        String MONTH_MODE = "month_mode";
        /**
         * hot value
         */
        String HOT_VALUE = "hot_value";
        /**
         * picture score
         */
        String PICTURE_SCORE = "picture_score";
        /**
         * category cloud portrait
         */
        String CATEGORY_CLOUD_PORTRAIT = "category_cloud_portrait";
        /**
         * special file type
         */
        String SPECIAL_FILE_TYPE = "special_file_type";
        /**
         * special file list
         */
        String SPECIAL_FILE_LIST = "special_file_list";
        /**
         * special file offset
         */
        String SPECIAL_FILE_OFFSET = "special_file_offset";
        /**
         * show date taken
         */
        String SHOW_DATETAKEN = "showDateToken";
        /**
         * source
         */
        String SOURCE = "source";
        /**
         * first update time
         */
        String FIRST_UPDATE_TIME = "first_update_time";
        /**
         * last update time
         */
        String LAST_UPDATE_TIME = "last_update_time";
        /**
         * visit time
         */
        String VISIT_TIME = "visit_time";
        /**
         * sync status
         */
        String SYNC_STATUS = "sync_status";
        /**
         * relative bucket id
         */
        String RELATIVE_BUCKET_ID = "relative_bucket_id";
        /**
         * These values go to the provider as raw column names and must match its spelling exactly.
         * Styles are mixed: some are snake_case and some camelCase, such as fileId next to
         * local_media_id.
         */
        String CATEGORY_ID = "category_id";
        String GEO_CODE = "geo_code";
        String LOCATION_KEY = "location_key";
        String LOCAL_BIG_THUMB_PATH = "localBigThumbPath";
        String LOCAL_THUMB_PATH = "localThumbPath";
        String LOCAL_MEDIA_ID = "local_media_id";
        String FILE_ID = "fileId";
        /**
         * Same column name as GalleryFace.ColumnName.HASH. They are separate constants, so
         * changing one does not change the other.
         */
        String HASH = "hash";
        String PORTRAIT_ID = "portrait_id";
        String STORAGE_ID = "storage_id";
    }
}
