/*
 * Lazily created singleton that records which of two music-app package names is installed. The
 * constructor checks NEW_MUSIC_PKG_NAME first and then OLD_MUSIC_PKG_NAME. It keeps
 * NEW_MUSIC_PKG_NAME when neither is found.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class HwMusicPackageInfo {
    private static final String NEW_MUSIC_PKG_NAME = "com.huawei.music";
    private static final String OLD_MUSIC_PKG_NAME = "com.android.mediacenter";
    private static volatile HwMusicPackageInfo sInstance;

    private String mPackageName = NEW_MUSIC_PKG_NAME;

    private HwMusicPackageInfo(Context context) {
        if (HwMusicPackageUtil.checkAppInstalled(context, NEW_MUSIC_PKG_NAME)) {
            SmartLog.i("HwMusicPackageInfo", "has new music package.");
            mPackageName = NEW_MUSIC_PKG_NAME;
        } else if (HwMusicPackageUtil.checkAppInstalled(context, OLD_MUSIC_PKG_NAME)) {
            mPackageName = OLD_MUSIC_PKG_NAME;
        }
    }

    /**
     * Uses double-checked locking on the volatile sInstance. Only the context from the first call
     * is used: later calls ignore their context and return that first result.
     */
    public static HwMusicPackageInfo getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HwMusicPackageInfo.class) {
                if (sInstance == null) {
                    sInstance = new HwMusicPackageInfo(context);
                }
            }
        }
        return sInstance;
    }

    public String getPackageName() {
        return mPackageName;
    }

}
