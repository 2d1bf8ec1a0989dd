package com.huawei.hms.videoeditor.ui.mediapick.manager;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands a media list from the picker to the preview screen without putting it into the intent
 * (a long list would be too big for it). A list stays until the next clear, which the picker does
 * before handing over a new one.
 */
public final class WeakPreDataManager {
    private static final WeakPreDataManager INSTANCE = new WeakPreDataManager();

    private final Map<String, ArrayList<MediaData>> mDataMap = new HashMap<>();

    private WeakPreDataManager() {
    }

    public static WeakPreDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putData(String key, ArrayList<MediaData> data) {
        mDataMap.put(key, data);
    }

    public synchronized ArrayList<MediaData> getData(String key) {
        return mDataMap.get(key);
    }

    public synchronized void clear() {
        mDataMap.clear();
    }
}
