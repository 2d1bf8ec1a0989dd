/*
 * Holds per-activity data in one process-wide instance, keyed by the string of the activity's hash
 * code: the entry mode and the media list the activity was opened with. Both stay until release is
 * called for that activity. A separate picture-in-picture list is shared by all callers and is not
 * cleared by release.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.entry;

import android.app.Activity;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, for each editor activity (by its hash code), how it was entered and the media it was
 * opened with; also the picture-in-picture media of the current pick.
 */
public class EntryInfoManager {
    private static final EntryInfoManager INSTANCE = new EntryInfoManager();

    private final Map<String, EntryMode> fromModes = new ConcurrentHashMap<>();

    private final Map<String, List<MediaData>> mediaDataLists = new ConcurrentHashMap<>();

    private final List<MediaData> pipMediaDataList = new ArrayList<>();

    public static EntryInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hash-code keys let callers that hold only the number look the data up through the String and
     * int overloads.
     */
    private static String key(Activity activity) {
        return String.valueOf(activity.hashCode());
    }

    public void putFromMode(Activity activity, EntryMode entryMode) {
        // ConcurrentHashMap rejects null values, so a null mode is ignored and any earlier mode
        // stays.
        if (entryMode != null) {
            fromModes.put(key(activity), entryMode);
        }
    }

    public EntryMode getFromMode(Activity activity) {
        return fromModes.get(key(activity));
    }

    public EntryMode getFromMode(String activityHashCode) {
        // Null is checked here because ConcurrentHashMap.get throws on a null key.
        return activityHashCode == null ? null : fromModes.get(activityHashCode);
    }

    /**
     * Entered from inside the app: new media, a draft or the auto edit.
     */
    public boolean isFromSelf(Activity activity) {
        EntryMode mode = getFromMode(activity);
        return mode == EntryMode.LOCAL_MEDIA_SELECT_ENTER || mode == EntryMode.LOCAL_DRAFT_ENTER
            || mode == EntryMode.LOCAL_AUTO_ENTER;
    }

    public boolean isFromAuto(Activity activity) {
        return getFromMode(activity) == EntryMode.LOCAL_AUTO_ENTER;
    }

    public void setMediaDataList(Activity activity, List<MediaData> list) {
        // Stores a copy, so later changes to the caller's list do not reach it; a null list stores
        // an empty one.
        List<MediaData> copy = new ArrayList<>();
        if (list != null) {
            copy.addAll(list);
        }
        mediaDataLists.put(key(activity), copy);
    }

    public void addMediaDataList(Activity activity, List<MediaData> list) {
        if (list == null) {
            return;
        }
        List<MediaData> current = mediaDataLists.get(key(activity));
        if (current == null) {
            current = new ArrayList<>();
            mediaDataLists.put(key(activity), current);
        }
        current.addAll(list);
    }

    public List<MediaData> getMediaDataList(Activity activity) {
        return getMediaDataList(activity.hashCode());
    }

    public List<MediaData> getMediaDataList(int activityHashcode) {
        List<MediaData> list = mediaDataLists.get(String.valueOf(activityHashcode));
        // Returns the stored list itself, so changes made to it are kept. The empty list for an
        // unknown activity is not stored.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The pip list is a plain ArrayList, so every access is synchronized and the getter hands out
     * a copy.
     */
    public synchronized void setPipMediaDataList(List<MediaData> list) {
        pipMediaDataList.clear();
        if (list != null) {
            pipMediaDataList.addAll(list);
        }
    }

    public synchronized void addPipMediaDataList(List<MediaData> list) {
        if (list != null) {
            pipMediaDataList.addAll(list);
        }
    }

    public synchronized List<MediaData> getPipMediaDataList() {
        return new ArrayList<>(pipMediaDataList);
    }

    public void release(Activity activity) {
        // Both per-activity maps are cleared; the pip list is left alone.
        fromModes.remove(key(activity));
        mediaDataLists.remove(key(activity));
    }
}
