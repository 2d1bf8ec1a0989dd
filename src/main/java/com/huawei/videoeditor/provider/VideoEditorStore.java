package com.huawei.videoeditor.provider;

import android.net.Uri;

/**
 * video editor store.
 * <p>
 *
 */
@SuppressWarnings({"NM_SAME_SIMPLE_NAME_AS_SUPERCLASS", "checkstyle:finalclass"})
public final class VideoEditorStore {
    /**
     * authority.
     */
    public static final String AUTHORITY = "com.huawei.videoeditor.provider";
    /**
     * base uri.
     */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * base column.
     * <p>
     */
    interface BaseColumn {
        /**
         * id string.
         */
        String ID = "_id";
        /**
         * data string.
         */
        String DATA = "_data";
    }

    /**
     * rhythm.
     * <p>
     *
     */
    @SuppressWarnings("checkstyle:finalclass")
    public static final class MUSIC_RHYTHM {
        /**
         * uri.
         */
        public static final Uri URI;
        /**
         * table name.
         */
        public static final String TABLE_NAME = "tbl_music_rhythm";
        /**
         * columns const.
         */
        @SuppressWarnings("checkstyle:finalclass")
        public interface Column extends BaseColumn {
            /**
             * path columns.
             */
            String PATH = "path";
            /**
             * hyper beats columns.
             */
            String HYPER_BEATS = "hyper_beats";
            /**
             * change points columns.
             */
            String CHANGE_POINTS = "change_points";
            /**
             * humps columns.
             */
            String HUMPS = "humps";
            /**
             * beats columns.
             */
            String BEATS = "beats";
        }

        static {
            URI = BASE_URI.buildUpon().appendPath("cloud").appendPath("rhythm").build();
        }
    }

    /**
     * cloud style.
     * <p>
     *
     */
    @SuppressWarnings("checkstyle:finalclass")
    public static final class CLOUD_STYLE {
        /**
         * uri.
         */
        public static final Uri URI;
        /**
         * table name.
         */
        public static final String TABLE_NAME = "tbl_cloud_style";

        static {
            URI = BASE_URI.buildUpon().appendPath("cloud").appendPath("style").build();
        }

        /**
         * column cons.
         * <p>
         *
         */
        @SuppressWarnings("checkstyle:finalclass")
        public interface Column extends BaseColumn {
            /**
             * id columns const.
             */
            String ID = "id";
            /**
             * name columns const.
             */
            String NAME = "name";
        }
    }

    /**
     * cloud music.
     * <p>
     *
     */
    @SuppressWarnings("checkstyle:finalclass")
    public static final class CLOUD_MUSIC {
        /**
         * uri.
         */
        public static final Uri URI;
        /**
         * table name.
         */
        public static final String TABLE_NAME = "tbl_cloud_music";

        static {
            URI = BASE_URI.buildUpon().appendPath("cloud").appendPath("music").build();
        }

        /**
         * Column cons.
         * <p>
         *
         */
        @SuppressWarnings("checkstyle:finalclass")
        public interface Column extends BaseColumn {
            /**
             * status columns.
             */
            String STATUS = "status";
            /**
             * contentid columns.
             */
            String CONTENTID = "contentId";
            /**
             * file url columns.
             */
            String FILE_URL = "file_url";
            /**
             * thumb path columns.
             */
            String THUMB_PATH = "thumb_path";
            /**
             * size columns.
             */
            String SIZE = "size";
            /**
             * duration columns.
             */
            String DURATION = "duration";
            /**
             * artist columns.
             */
            String ARTIST = "artist";
            /**
             * style columns.
             */
            String STYLE = "style";
            /**
             * type columns.
             */
            String MUSIC_TYPE = "music_type";
            /**
             * name columns.
             */
            String MUSIC_NAME = "music_name";
        }
    }
}
