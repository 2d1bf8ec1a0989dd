/*
 * Process-wide Application that sets up shared helpers in onCreate and, through VideoEditApp,
 * creates the audio analyzer, data manager and context utilities on first request. onCreate sets
 * the DfxWatcher policy, initializes LayoutHelper and reporting, then calls init. onTerminate
 * unregisters the notch observer that init registered.
 */
package com.huawei.videoeditor.app;

import android.app.Application;
import android.content.Context;

import com.huawei.videoeditor.context.VideoEditApp;
import com.huawei.videoeditor.editor.data.entry.MusicRhythm;
import com.huawei.videoeditor.editor.manager.NotchScreenManager;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.audio.AudioAnalyzeManager;
import com.huawei.videolib.dfx.DfxWatcher;
import com.huawei.videolib.dfx.DfxWatcher.GalleryPolicy.Builder;

public class VideoEditApplication extends Application implements VideoEditApp {
    private ContextUtils mContextUtils;
    private AudioAnalyzeManager mAudioManager;
    private DataManager mDataManager;

    /**
     * Context setup comes first, then DfxWatcher and ContextUtils initialization, and the notch
     * content observer is registered last.
     */
    private void init() {
        ContextUtils.initContext(this);
        DfxWatcher.init(this);
        ContextUtils.initialize(this);
        NotchScreenManager.getInstance().registerContentObserver(this);
    }

    @Override
    public Context getAndroidContext() {
        return this;
    }

    @Override
    public synchronized AudioAnalyzeManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = new AudioAnalyzeManager(this);
            mAudioManager.setRhythmResolver(new MusicRhythm());
        }
        return mAudioManager;
    }

    @Override
    public ContextUtils getContextUtils() {
        // Created on first call and reused after that.
        if (mContextUtils == null) {
            mContextUtils = new ContextUtils(this);
        }
        return mContextUtils;
    }

    @Override
    public synchronized DataManager getDataManager() {
        if (mDataManager == null) {
            mDataManager = new DataManager(this);
        }
        return mDataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The gallery policy is set before init calls DfxWatcher.init.
        DfxWatcher.setGalleryPolicy(new Builder().detectAll().penaltyLog().build());
        LayoutHelper.init(this);
        ReportToBigData.initialize(this);
        init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NotchScreenManager.getInstance().unRegisterContentObserver();
    }
}
