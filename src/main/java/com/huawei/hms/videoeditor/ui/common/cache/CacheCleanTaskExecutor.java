/*
 * Singleton that hands a job to a background thread; the job registers three cache directories
 * with the SDK's CacheManager and runs their clean tasks. Every execute call submits a fresh job,
 * and within each job prepare runs first, then the three tasks are added, then executeTasks runs
 * them. The method returns at once, before any cleaning.
 */
package com.huawei.hms.videoeditor.ui.common.cache;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.cache.CacheCleanTask;
import com.huawei.hms.videoeditor.sdk.cache.CacheManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.HwMusicReader;
import com.huawei.hms.videoeditor.ui.menu.ai.aisegmentation.FileCacheConstants;

/**
 * Cleans the editor's caches (music, segmentation, down-sampling) on a background thread, with the same limits as
 * the editor uses when it closes.
 */
public final class CacheCleanTaskExecutor {
    private static final String TAG = "CacheCleanTaskExecutor";

    /**
     * Created eagerly; the class keeps no state, so the single instance only serves as the entry
     * point.
     */
    private static final CacheCleanTaskExecutor INSTANCE = new CacheCleanTaskExecutor();

    private CacheCleanTaskExecutor() {
    }

    public static CacheCleanTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Context context) {
        // With a null context nothing is submitted and no cache is touched.
        if (context == null) {
            return;
        }
        // Lambda captures the context, which is then held until the background job finishes.
        ThreadPoolUtil.backgroundSubmit(() -> {
            SmartLog.i(TAG, "cache clean start");
            CacheManager manager = CacheManager.getInstance();
            // prepare comes before any addCleanTask in the job, and executeTasks runs only after
            // all three tasks are added.
            manager.prepare();
            manager.addCleanTask(new CacheCleanTask(context, "hw_music", HwMusicReader.getCacheDirectory(context),
                200.0, 1.0));
            manager.addCleanTask(new CacheCleanTask(context, "segmentation", FileCacheConstants.getCacheDirectory(),
                2048.0, 0.2));
            manager.addCleanTask(new CacheCleanTask(context, "downsampling",
                HVEDownSamplingManager.getCacheDirectory(), 2048.0, 0.2));
            manager.executeTasks();
        });
    }
}
