/*
 * Holds one process-wide list of asset locations, each pairing a horizontal pixel span with a time
 * span. The single instance is created lazily on the first getInstance call using double-checked
 * locking. The list is a public, unsynchronized ArrayList that every caller shares and mutates
 * directly.
 */
package com.huawei.hms.videoeditor.ui.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 吸附管理类
 */
public class AbsorbManager {
    private static final String TAG = "AbsorbManager";
    public static class AssetLocation {
        public int startX;
        public int endX;
        public long startTime;
        public long endTime;
        public AssetLocation(int startX, int endX, long startTime, long endTime) {
            this.startX = startX;
            this.endX = endX;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
    public List<AssetLocation> assetLocations = new ArrayList<>();
    /**
     * Being volatile means a thread that sees a non-null value in the unlocked check also sees a
     * fully constructed instance.
     */
    private volatile static AbsorbManager instance = null;
    private AbsorbManager() {
    }
    public static AbsorbManager getInstance() {
        if (instance == null) {
            synchronized (AbsorbManager.class) {
                if (instance == null) {
                    instance = new AbsorbManager();
                }
            }
        }
        return instance;
    }
}
