/*
 * Reads start and end times of video segments from the gallery content provider and turns them
 * into Segment objects. A type code selects the story name passed as the second selection
 * argument: 2 gives aesthetic_story and 1 gives AI_story. A null context or an SQLException is
 * logged instead of thrown. In those cases the caller gets whatever was collected, possibly an
 * empty list.
 */
package com.huawei.videoeditor.editor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.Segment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class is used for query video tracks aesthetic and ai
 */
public class GalleryAestheticAndAIStory {

    private static final String AUTHORITY = "com.huawei.gallery.provider";

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");

    // Aesthetic and ai tracks column
    private static final String COLUM_TIME_START = "start_time";

    private static final String COLUM_TIME_END = "end_time";

    private static final String TYPY_NAME_HIGHLIGHTREEL = "aesthetic_story";

    private static final String TYPY_NAME_SPOTLIGHTREEL = "AI_story";

    private static final Map<Integer, String> VIDEO_TYPE = new HashMap<>(2);

    private static final int COLUM_START_INDEX = 0;

    private static final int COLUM_END_INDEX = 1;

    private static final Uri VIDEO_TRACKS_URI = Uri.withAppendedPath(BASE_URI, "media_item/tracks_time");

    private static final int INIT_CAPACITANCE = 10;

    private static final String TAG = "GalleryAestheticAndAIStory";

    private GalleryAestheticAndAIStory() {}

    static {
        VIDEO_TYPE.put(2, TYPY_NAME_HIGHLIGHTREEL);
        VIDEO_TYPE.put(1, TYPY_NAME_SPOTLIGHTREEL);
    }

    /**
     * Query the aesthetic segment list in the video.
     *
     * @param context context
     * @param id The id of the video in the album application.
     * @param type Video type
     * @return the segment list;
     *
     */
    public static List<Segment> queryVideoTracks(Context context, String id, int type) {
        String selection = null;
        // A type other than 1 or 2 puts null as the second argument. Because selection is null,
        // the id and the type name reach the provider only as selectionArgs.
        String[] selectionArgs = new String[] {id, (VIDEO_TYPE.get(type))};
        // The column order here sets the index constants used to read each row, 0 for start and 1
        // for end.
        String[] projection = new String[] {COLUM_TIME_START, COLUM_TIME_END};
        Cursor cursor = null;
        List<Segment> segmentList = new ArrayList<>(INIT_CAPACITANCE);
        try {
            if (context == null) {
                Log.e(TAG, "context is null!");
            } else {
                cursor = context.getContentResolver().query(VIDEO_TRACKS_URI, projection, selection, selectionArgs,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Integer division drops the remainder, so a stored value of 12500 becomes
                        // 12.
                        int startTime = cursor.getInt(COLUM_START_INDEX) / 1000;
                        int endTime = cursor.getInt(COLUM_END_INDEX) / 1000;
                        segmentList.add(new Segment(startTime, endTime));
                        Log.d(TAG, "get track start time:" + cursor.getInt(COLUM_START_INDEX) + "  end time:" + cursor.getInt(COLUM_END_INDEX));
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "fail to query gallery sp value from gallery : " + e.getMessage());
        } finally {
            // Runs in finally, so the cursor is closed whether the loop finishes or an exception
            // is thrown.
            Utils.closeSilently(cursor);
        }
        return segmentList;
    }
}
