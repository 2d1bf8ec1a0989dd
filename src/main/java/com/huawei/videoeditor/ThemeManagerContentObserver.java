/*
 * Listens for content changes and restarts template loading by setting the manager's state to
 * LOADING.
 */
package com.huawei.videoeditor;

import android.database.ContentObserver;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * ThemeManager ContentObserver, Used to listen to database changes
 */
public class ThemeManagerContentObserver extends ContentObserver {
    private static final String TAG = ThemeManagerContentObserver.class.getSimpleName();

    private StoryTemplateDataManager mDataManager;

    public ThemeManagerContentObserver(StoryTemplateDataManager dataManager) {
        // The manager is passed as the Handler, so onChange is delivered on StoryTemplateThread.
        super(dataManager);
        mDataManager = dataManager;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        SmartLog.i(TAG, "theme database changed.");
        // LOADING notifies the callbacks and posts UPDATE_ALL, which runs both the target sync and
        // the full sync again.
        mDataManager.setState(LoaderState.LOADING);
    }
}
