/*
 * Keeps a video project's editing settings (materials and ratio, filter, music, head and tail
 * text, style and time limit) in five Packable helpers and stores them as JSON strings in one row
 * of the project table, matched by scene name and scene value. updateProject loads the matching
 * row into the helpers through unpack, or inserts a bare row when none matches. The setters change
 * only in-memory state. save deletes the matching rows and inserts a new one built from each
 * helper's pack output, while updateStyleParam rewrites just the style column. The helpers share
 * the table's context, input data and ratio through their back-reference.
 */
package com.huawei.videoeditor.editor.data;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.videoeditor.editor.data.parser.InputData;
import com.huawei.videoeditor.editor.data.parser.InputDataParser;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.Packable;
import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.bgm.FileBgm;
import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project table for database.
 *
 */
public class ProjectTable {
    static final String TAG = LogTAG.getAppTag("ProjectTable");

    public static final String TABLE = "project_table";

    /**
     * Every query, insert, update and delete here targets the store's base URI extended with the
     * merge segment and then the table name.
     */
    private static final Uri URI = VideoEditorStore.BASE_URI.buildUpon()
            .appendPath(MergedMedia.SEGMENT).appendPath(TABLE).build();

    /**
     * The Column
     * */
    interface Column {
        String PROJECT_ID = "project_id";
        String SCENE_NAME = "scene_name";
        String SCENE_VALUE = "scene_value";
        String VIDEO_MUTE = "video_mute";
        String STYLE_PARAMS = "style_params";
        String CROP_PARAMS = "crop_params";
        String MUSIC_PARAMS = "music_params";
        String FILTER_PARAMS = "filter_params";
        String TEXT_PARAMS = "text_params";

        /**
         * Zero-based positions in the projection array that updateProject passes to query, so they
         * must follow that array's order; position 3, VIDEO_MUTE, is queried but not read, which
         * is why it has no index constant.
         */
        int PROJECT_ID_INDEX = 0;
        int SCENE_NAME_INDEX = 1;
        int SCENE_VALUE_INDEX = 2;
        int STYLE_PARAMS_INDEX = 4;
        int CROP_PARAMS_INDEX = 5;
        int MUSIC_PARAMS_INDEX = 6;
        int FILTER_PARAMS_INDEX = 7;
        int TEXT_PARAMS_INDEX = 8;
    }

    /**
     * Each helper owns one column; the four that receive this table read its context, input data
     * or ratio back through it, while StyleParams needs nothing from the table.
     */
    private final CropParams mCropParams = new CropParams(this);
    private final FilterParams mFilterParams = new FilterParams(this);
    private final MusicParams mMusicParams = new MusicParams(this);
    private final TextParams mTextParams = new TextParams(this);
    private final StyleParams mStyleParams = new StyleParams();

    final Context mContext;

    /**
     * Used by CropParams.findMediaFileInfoByPath to turn a stored URI back into a MediaFileInfo.
     */
    InputData mInputData;

    /**
     * Aspect ratio of the video; it is saved and restored as the first element of the crop
     * column's JSON array, so it travels with the material list.
     */
    float mRatio = 0.0f;

    ProjectTable(Context context, InputData inputData) {
        mContext = context;
        mInputData = inputData;
    }

    String getCustomStyle() {
        return mStyleParams.customStyle;
    }

    IFilter getFilter() {
        return mFilterParams.filter;
    }

    HeadInfo getHeadInfo() {
        return mTextParams.headInfo;
    }

    BgMusic getMusic() {
        return mMusicParams.music;
    }

    float getRatio() {
        return mRatio;
    }

    String getSelectedStyle() {
        return mStyleParams.selectedStyle;
    }

    TailInfo getTailInfo() {
        return mTextParams.tailInfo;
    }

    /**
     * Get the time limit
     *
     * @return mTimeLimit
     */
    public int getTimeLimit() {
        return mStyleParams.timeLimit;
    }

    /**
     * Save in database.
     *
     * @param context
     *            The context.
     * @param sceneName
     *            The scene name.
     * @param sceneValue
     *            The scene value.
     */
    public void save(Context context, String sceneName, String sceneValue) {
        // A null context leaves the database untouched and only logs.
        if (context == null) {
            Log.d(TAG, "save context is null.");
            return;
        }
        // All five columns are rebuilt from current state; a helper with nothing set packs to an
        // empty string, except StyleParams, whose pack returns a JSON object whatever its fields
        // hold.
        ContentValues values = new ContentValues();
        values.put(Column.SCENE_NAME, sceneName);
        values.put(Column.SCENE_VALUE, sceneValue);
        values.put(Column.CROP_PARAMS, mCropParams.pack());
        values.put(Column.MUSIC_PARAMS, mMusicParams.pack());
        values.put(Column.FILTER_PARAMS, mFilterParams.pack());
        values.put(Column.TEXT_PARAMS, mTextParams.pack());
        values.put(Column.STYLE_PARAMS, mStyleParams.pack());

        ContentResolver resolver = context.getContentResolver();
        // The scene's rows are deleted before the insert, so after this call the scene has one row
        // holding the values packed above, whether or not a row existed before.
        DfxGuard.getPolicy().onDeleteDatabase();
        resolver.delete(URI, "scene_name =  ? AND scene_value = ? ",
                new String[] { sceneName, sceneValue });
        DfxGuard.getPolicy().onInsertDatabase();
        resolver.insert(URI, values);
    }

    void setBackgroundMusic(BgMusic musicInfo) {
        mMusicParams.music = musicInfo;
    }

    void setCustomStyle(String style) {
        mStyleParams.customStyle = style;
    }

    void setFilter(IFilter filter) {
        mFilterParams.filter = filter;
    }

    void setHead(HeadInfo headInfo) {
        mTextParams.headInfo = headInfo;
    }

    /**
     * Converts each file to a URI with InputDataParser and replaces the whole list; fileUriMap
     * keeps what unpack put in it.
     */
    void setMaterials(List<MediaFileInfo> fileInfoList) {
        List<Uri> uriList = new ArrayList<>();
        for (MediaFileInfo fileInfo : fileInfoList) {
            uriList.add(InputDataParser.getUriByFileInfo(fileInfo));
        }
        mCropParams.fileUriList = uriList;
    }

    void setRatio(float ratio) {
        mRatio = ratio;
    }

    void setSelectedStyle(String style) {
        mStyleParams.selectedStyle = style;
    }

    void setTail(TailInfo tailInfo) {
        mTextParams.tailInfo = tailInfo;
    }

    /**
     * Set the time limit.
     *
     * @param timeLimit
     *            The limit time.
     */
    public void setTimeLimit(int timeLimit) {
        mStyleParams.timeLimit = timeLimit;
    }

    /**
     * Returns null for a null or empty list; otherwise walks the list by index and, where the crop
     * helper resolves an entry's file path to a MediaFileInfo that is not equal to it, swaps that
     * object into position i. The list is changed in place and returned, e.g. [a, b] where b
     * resolves to b2 becomes [a, b2].
     */
    List<MediaFileInfo> updateMaterials(List<MediaFileInfo> fileInfoList) {
        if (fileInfoList == null || fileInfoList.isEmpty()) {
            return null;
        }

        int size = fileInfoList.size();
        for (int i = 0; i < size; i++) {
            MediaFileInfo fileInfo = fileInfoList.get(i);
            MediaFileInfo mediaFileInfo = mCropParams.findMediaFileInfoByPath(fileInfo.getFilePath());
            // A null lookup or an equal result leaves the entry as it is.
            if (mediaFileInfo != null && !fileInfo.equals(mediaFileInfo)) {
                fileInfoList.remove(fileInfo);
                fileInfoList.add(i, mediaFileInfo);
            }

        }
        return fileInfoList;
    }

    /**
     * Loads the first row matching the scene into the helpers, or inserts a row holding only the
     * scene name and value when none matches; without that row, updateStyleParam would match
     * nothing.
     */
    void updateProject(Context context, String sceneName, String sceneValue) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            DfxGuard.getPolicy().onQueryDatabase();
            cursor = resolver.query(URI, new String[] { Column.PROJECT_ID, Column.SCENE_NAME, Column.SCENE_VALUE,
                            Column.VIDEO_MUTE, Column.STYLE_PARAMS, Column.CROP_PARAMS, Column.MUSIC_PARAMS,
                            Column.FILTER_PARAMS, Column.TEXT_PARAMS }, "scene_name =  ? AND scene_value = ? ",
                    new String[] { sceneName, sceneValue }, null);
            // A null cursor skips both loading and inserting.
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    final String styleParams = cursor.getString(Column.STYLE_PARAMS_INDEX);
                    final String cropParams = cursor.getString(Column.CROP_PARAMS_INDEX);
                    final String musicParams = cursor.getString(Column.MUSIC_PARAMS_INDEX);
                    final String filterParams = cursor.getString(Column.FILTER_PARAMS_INDEX);
                    final String textParams = cursor.getString(Column.TEXT_PARAMS_INDEX);
                    // Each helper parses its own column; an empty or malformed string makes that
                    // helper log a JSONException rather than end the load, and CropParams clears
                    // its list before parsing, so it ends up empty in that case.
                    mStyleParams.unpack(styleParams);
                    mCropParams.unpack(cropParams);
                    mMusicParams.unpack(musicParams);
                    mFilterParams.unpack(filterParams);
                    mTextParams.unpack(textParams);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(Column.SCENE_NAME, sceneName);
                    values.put(Column.SCENE_VALUE, sceneValue);
                    DfxGuard.getPolicy().onInsertDatabase();
                    resolver.insert(URI, values);
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "updateProject noPermission " + e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "updateProject query data, but exception happened ");
        } finally {
            // Runs on every path so the cursor opened by query is closed.
            Utils.closeSilently(cursor);
        }
    }

    /**
     * Writes only the style column of rows matching the scene; when no row matches, nothing is
     * stored.
     */
    void updateStyleParam(Context context, String sceneName, String sceneValue) {
        ContentValues values = new ContentValues();
        values.put(Column.SCENE_NAME, sceneName);
        values.put(Column.SCENE_VALUE, sceneValue);
        values.put(Column.STYLE_PARAMS, mStyleParams.pack());

        ContentResolver resolver = context.getContentResolver();
        DfxGuard.getPolicy().onUpdateDatabase();
        resolver.update(URI, values, "scene_name =  ? AND scene_value = ? ",
                new String[] { sceneName, sceneValue });
    }

    /**
     * Returns the stored tail or, when none is set, a new TailInfo with the LINE style; that new
     * object is not kept in the text helper.
     */
    TailInfo updateTaillnfo() {
        if (mTextParams.tailInfo == null) {
            return new TailInfo(OverlayStyle.LINE);
        }
        return mTextParams.tailInfo;
    }

    /**
     * Packs the material list as one JSON array whose element 0 is an object holding the table's
     * ratio and whose later elements are URI strings, e.g. [{"video_ratio":1.5},"uri1","uri2"] for
     * a ratio of 1.5 and two files.
     */
    static class CropParams implements Packable {
        private static final String VIDEO_RATIO = "video_ratio";

        final ProjectTable table;
        List<Uri> fileUriList = null;
        /**
         * Filled only by unpack, keyed by each URI's authority, and read by
         * findMediaFileInfoByPath.
         */
        HashMap<String, Uri> fileUriMap = null;

        CropParams(ProjectTable table) {
            this.table = table;
            this.fileUriList = new ArrayList<>();
            this.fileUriMap = new HashMap<>();
        }

        /**
         * Returns null when the map has no entry for the given key; otherwise the URI is parsed
         * into a MediaFileInfo through the table's input data.
         */
        MediaFileInfo findMediaFileInfoByPath(String filePath) {
            Uri fileUri = fileUriMap.get(filePath);
            if (fileUri == null) {
                return null;
            }
            return this.table.mInputData.parseData(fileUri);
        }

        @Override
        public String pack() {
            // An empty list packs to an empty string, so the ratio is not stored either; a single
            // URI gives a two-element array.
            String json = "";
            if (fileUriList != null && !fileUriList.isEmpty()) {
                JSONArray fileArray = new JSONArray();

                JSONObject paramsObj = new JSONObject();
                try {
                    // The ratio is read from the table at pack time, so setRatio has to come
                    // before save for the new value to be written.
                    paramsObj.put(VIDEO_RATIO, table.mRatio);
                    fileArray.put(paramsObj);

                    for (Uri uri : fileUriList) {
                        fileArray.put(uri.toString());
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "CropParams pack json.error " + e.getMessage());
                }
                json = fileArray.toString();
            }

            return json;
        }

        @Override
        public void unpack(String json) {
            Log.d(TAG, "filter.unpack is " + json);
            try {
                // Clearing first means a failed parse, including an empty column, leaves the list
                // empty instead of holding earlier URIs; the map is only added to.
                fileUriList.clear();
                JSONArray fileArray = new JSONArray(json);
                int length = fileArray.length();
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        JSONObject paramsObj = fileArray.getJSONObject(i);
                        // Element 0 must be the ratio object; getDouble narrows to float, e.g. a
                        // stored 1.5 becomes 1.5f. A JSON error at any element stops the loop and
                        // keeps the URIs already added.
                        table.mRatio = (float) paramsObj.getDouble(VIDEO_RATIO);
                    } else {
                        String fileName = fileArray.getString(i);
                        // Empty strings in the array are skipped rather than parsed into URIs.
                        if (!TextUtils.isEmpty(fileName)) {
                            Uri fileUri = Uri.parse(fileName);
                            fileUriList.add(fileUri);
                            fileUriMap.put(fileUri.getAuthority(), fileUri);
                        }
                    }
                }
            } catch (JSONException e1) {
                Log.d(TAG, "CropParams unpack exception " + e1.getMessage());
            }
        }
    }

    /**
     * Packs the filter as an object with its path key and level; unpack rebuilds the filter by
     * passing that path to the application's DataManager and then restores the level.
     */
    static class FilterParams implements Packable {
        private static final String LEVEL = "level";
        /**
         * the key for the filter path in the json object
         */
        private static final String PATH_KEY = "path-key";

        IFilter filter;
        final ProjectTable table;

        FilterParams(ProjectTable table) {
            this.table = table;
        }

        @Override
        public String pack() {
            String json = "";
            // With no filter the column is an empty string, which unpack later fails to parse and
            // logs.
            if (filter == null) {
                return json;
            }

            JSONObject filterObj1 = new JSONObject();
            try {
                filterObj1.put(PATH_KEY, filter.getPath());
                filterObj1.put(LEVEL, filter.getLevel());

            } catch (JSONException e) {
                Log.d(TAG, "FilterParams pack exception " + e.getMessage());
            }
            Log.d(TAG, "filter.pack is " + filterObj1);
            json = filterObj1.toString();
            return json;
        }

        @Override
        public void unpack(String json) {
            Log.d(TAG, "filter.unpack is " + json);
            // The application context must be an App, or the cast throws before the try block is
            // reached.
            App app = (App) (Application) table.mContext.getApplicationContext();
            DataManager dataManager = app.getDataManager();
            try {
                JSONObject filterObj = new JSONObject(json);
                // The new filter is assigned before the level is read, so a missing level key
                // still leaves it set, at whatever level it was created with.
                IFilter iFilter = (IFilter) dataManager.createObject(filterObj.getString(PATH_KEY));
                filter = iFilter;
                filter.setLevel(Float.valueOf(filterObj.getString(LEVEL)));
            } catch (JSONException e) {
                Log.d(TAG, "FilterParams unpack exception " + e.getMessage());
            }
        }
    }

    /**
     * Packs the music's path key and music path, plus name and style when it is a FileBgm; unpack
     * recreates the object from the path key through DataManager and restores name and style only
     * for a FileBgm, and the music path is never read back.
     */
    static class MusicParams implements Packable {
        private static final String MUSIC_STYLE = "music-style";
        private static final String MUSIC_PATH = "music-path";

        /**
         * the key for the music name.
         */
        private static final String MUSIC_NAME = "music-name";

        /**
         * the key for the music path key in the json object
         */
        private static final String PATH_KEY = "path-key";

        BgMusic music;
        final ProjectTable table;

        MusicParams(ProjectTable table) {
            this.table = table;
        }

        @Override
        public String pack() {
            String json = "";
            // No music packs to an empty string.
            if (music == null) {
                return json;
            }
            JSONObject musicObj = new JSONObject();
            try {
                musicObj.put(PATH_KEY, music.getPath());
                musicObj.put(MUSIC_PATH, music.getMusicPath());
                if (music instanceof FileBgm) {
                    musicObj.put(MUSIC_NAME, ((FileBgm) music).getMusicName());
                    musicObj.put(MUSIC_STYLE, ((FileBgm) music).getStyle());
                }
            } catch (JSONException e) {
                Log.w(TAG, "MusicParams pack json.error " + e.getMessage());
            }

            json = musicObj.toString();
            return json;
        }

        @Override
        public void unpack(String json) {
            App app = (App) (Application) table.mContext.getApplicationContext();
            DataManager dataManager = app.getDataManager();
            try {
                JSONObject musicJson = new JSONObject(json);
                // The object is assigned first, so if a FileBgm entry lacks its name or style key,
                // the JSONException leaves the recreated music without them.
                music = (BgMusic) dataManager.createObject(musicJson.getString(PATH_KEY));
                if (music instanceof FileBgm) {
                    ((FileBgm) music).setMusicNameAndStyle(musicJson.getString(MUSIC_NAME),
                            musicJson.getInt(MUSIC_STYLE));
                }
            } catch (JSONException e) {
                Log.w(TAG, "MusicParams unpack json.error " + e.getMessage());
            }

        }
    }

    /**
     * Packs the selected style, custom style and time limit into one object; unpack overwrites
     * only fields whose keys are present, so older rows missing a key keep the in-memory value.
     */
    static class StyleParams implements Packable {
        private static final String SELECTED_STYLE = "selected-style";

        private static final String CUSTOM_STYLE = "custom-style";

        /**
         * set time limit of video
         */
        private static final String TIME_LIMIT = "time-limit";

        String selectedStyle;

        String customStyle;

        /**
         * Stays -1 until setTimeLimit is called or a stored time limit is unpacked.
         */
        int timeLimit = -1;

        public StyleParams() {
        }

        @Override
        public String pack() {
            JSONObject styleObj = new JSONObject();

            try {
                // Passing a null value to put removes the key, so a null style is simply absent
                // from the stored object and unpack leaves that field unchanged.
                styleObj.put(SELECTED_STYLE, selectedStyle);
                styleObj.put(CUSTOM_STYLE, customStyle);
                styleObj.put(TIME_LIMIT, timeLimit);
            } catch (JSONException e) {
                Log.w(TAG, "StyleParams pack json.error " + e.getMessage());
            }

            Log.d(TAG, "styleParams.pack is " + styleObj);
            return styleObj.toString();
        }

        @Override
        public void unpack(String json) {
            Log.d(TAG, "styleParams.unpack is " + json);
            JSONObject styleObj;
            try {
                styleObj = new JSONObject(json);
                if (styleObj.has(SELECTED_STYLE)) {
                    selectedStyle = styleObj.getString(SELECTED_STYLE);
                }
                if (styleObj.has(CUSTOM_STYLE)) {
                    customStyle = styleObj.getString(CUSTOM_STYLE);
                }
                if (styleObj.has(TIME_LIMIT)) {
                    timeLimit = styleObj.getInt(TIME_LIMIT);
                }
            } catch (JSONException e1) {
                Log.w(TAG, "StyleParams unpack json.error " + e1.getMessage());
            }
        }
    }

    /**
     * Packs head and tail as path keys, with the head's main and sub titles embedded as
     * Gson-serialized strings; unpack maps the head path through HeadStyleChecker before creating
     * the object, then restores the titles. pack returns an empty string only when both head and
     * tail are null.
     */
    static class TextParams implements Packable {
        private static final String PATH_KEY_HEAD = "path-key-head";

        private static final String PATH_KEY_HEAD_MAIN_TITLE = "path-key-head-main-title";

        private static final String PATH_KEY_HEAD_SUB_TITLE = "path-key-head-sub-title";

        private static final String PATH_KEY_TAIL = "path-key-tail";

        HeadInfo headInfo;
        TailInfo tailInfo;

        final ProjectTable table;

        TextParams(ProjectTable table) {
            this.table = table;
        }

        @Override
        public String pack() {
            String json = "";
            if (headInfo == null && tailInfo == null) {
                return json;
            }

            JSONObject textObj = new JSONObject();
            try {
                if (headInfo != null) {
                    textObj.put(PATH_KEY_HEAD, headInfo.getPath());
                    // A null title gets no key, so on unpack the recreated head keeps whatever
                    // title createObject gave it.
                    if (headInfo.getMainText() != null) {
                        Gson gson = new Gson();
                        textObj.put(PATH_KEY_HEAD_MAIN_TITLE, gson.toJson(headInfo.getMainText()));
                    }
                    if (headInfo.getSubText() != null) {
                        Gson gson = new Gson();
                        textObj.put(PATH_KEY_HEAD_SUB_TITLE, gson.toJson(headInfo.getSubText()));
                    }
                }
                if (tailInfo != null) {
                    textObj.put(PATH_KEY_TAIL, tailInfo.getPath());
                }

            } catch (JSONException e) {
                Log.w(TAG, "TextParams pack json.error " + e.getMessage());
            }
            Log.d(TAG, "text.pack is " + textObj);
            json = textObj.toString();
            return json;
        }

        @Override
        public void unpack(String json) {
            Log.d(TAG, "text.unpack is " + json);
            App app = (App) (Application) table.mContext.getApplicationContext();
            DataManager dataManager = app.getDataManager();
            try {
                JSONObject textObj = new JSONObject(json);
                // The stored head path goes through HeadStyleChecker, so a path listed there is
                // created as its replacement, e.g. a stored COLOR path yields a LINE head.
                if (textObj.has(PATH_KEY_HEAD) && textObj.getString(PATH_KEY_HEAD) != null) {
                    headInfo = (HeadInfo) dataManager
                            .createObject(HeadStyleChecker.checkHeadStyle(textObj.getString(PATH_KEY_HEAD)));
                    if (textObj.has(PATH_KEY_HEAD_MAIN_TITLE)
                            && textObj.getString(PATH_KEY_HEAD_MAIN_TITLE) != null) {
                        // Each title is a JSON string holding another JSON document, which Gson
                        // decodes into HeadInfo.HeadText.
                        Gson gson = new Gson();
                        headInfo.setMainText(gson.fromJson(textObj.getString(PATH_KEY_HEAD_MAIN_TITLE),
                                HeadInfo.HeadText.class));
                    }
                    if (textObj.has(PATH_KEY_HEAD_SUB_TITLE)
                            && textObj.getString(PATH_KEY_HEAD_SUB_TITLE) != null) {
                        Gson gson = new Gson();
                        headInfo.setSubText(gson.fromJson(textObj.getString(PATH_KEY_HEAD_SUB_TITLE),
                                HeadInfo.HeadText.class));
                    }
                }
                // The tail path goes to DataManager unchanged, without the head style mapping; an
                // absent tail key keeps the current tail.
                if (textObj.has(PATH_KEY_TAIL)) {
                    tailInfo = (TailInfo) dataManager.createObject(textObj.getString(PATH_KEY_TAIL));

                }
            } catch (JSONException e1) {
                Log.w(TAG, "TextParams unpack json.error " + e1.getMessage());

            }
        }
    }

}
