/*
 * Loads, prepares and releases timeline assets around a playback time so that only assets near the
 * playhead hold resources. updateVisible and updateInvisible each wrap one pass over the
 * timeline's lanes in a Runnable. The Runnable runs on the caller's thread when sync is true or
 * the time is 0; otherwise it goes to the preload thread's handler, which first drops every
 * pending task. DynamicAssetStrategy splits each lane's assets into a preload set and an online
 * set, and this class decides whether each asset is reset, refreshed, played or unloaded. The
 * paused flag and the offlineAssets map are shared between the caller thread and the worker
 * threads.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理轨道素材资源的动态加载与卸载
 */
public final class DynamicAssetController {

    private static final String TAG = "DynamicAssetController";

    /**
     * Values of the flag argument to updateInvisible; updateLanesVisibility compares against them
     * to choose which lanes it processes and which assets it plays.
     */
    private static final int FLAG_AUDIO_MAIN_PLAY = 0x00;

    private static final int FLAG_AUDIO_MAIN_PAUSE = 0x01;

    private static final int FLAG_AUDIO_INVERSE_OFF = 0x02;

    private static final int FLAG_AUDIO_INVERSE_PAUSE = 0x03;

    /**
     * Held weakly, so this controller does not keep the editor alive; releaseEffects reads it
     * again to get the render handler.
     */
    private final WeakReference<HuaweiVideoEditor> editorRef;

    private final DynamicAssetStrategy assetSelector;

    /**
     * Set through setPaused and read by the update passes. It is the argument passed to
     * needsRefresh, and it makes online video assets call prepareVisible instead of being reset.
     */
    private boolean paused;

    /**
     * Used as a set, with empty-string values. An asset is a key while its asynchronous onReset is
     * queued or running, so later passes do not queue it a second time.
     */
    private ConcurrentHashMap<HVEAsset, String> offlineAssets = new ConcurrentHashMap<>();

    private EngineThread preloadThread;

    public DynamicAssetController(HuaweiVideoEditor editor) {
        this.editorRef = new WeakReference<>(editor);
        this.preloadThread = new EngineThread("preloadThread");
        // The strategy gets the editor at construction time; setPaused later enables or disables
        // it together with this class's paused flag.
        this.assetSelector = new DynamicAssetStrategy(editorRef.get());

    }

    public final void startPreloadThread() {
        SmartLog.i(TAG, "startPreloadThread");
        preloadThread.start();
    }

    public final void stopPreloadThread() {
        SmartLog.i(TAG, "stopPreloadThread");
        preloadThread.quitLooper();
    }

    /**
     * clearTask goes through postToPreloadThread, which discards any queued update first, so
     * clearTask runs after the task already in progress and before any update posted later.
     */
    public final void pausePreloadThread(Runnable clearTask) {
        SmartLog.i(TAG, "pausePreloadThread");
        postToPreloadThread(clearTask);
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
        // Keeps the strategy's disabled state matched to paused, so both sides see the same state.
        assetSelector.setDisabled(paused);
    }

    /**
     * 🎈强制同步卸载所有轨道素材资源.
     */
    public final void unloadResource(@NonNull HVETimeLine timeLine) {
        // Returns quietly on null even though the parameter is annotated @NonNull.
        if (timeLine == null) {
            return;
        }
        SmartLog.d(TAG, "unLoadResource");
        long curTime = System.currentTimeMillis();

        // Only video and audio lanes are unloaded; effect and sticker lanes are left as they are.
        unloadLanes(timeLine.getAllVideoLane());
        unloadLanes(timeLine.getAllAudioLane());

        SmartLog.d(TAG, "unLoadResource cost " + (System.currentTimeMillis() - curTime));
    }

    /**
     * Runs synchronously on the caller's thread. An asset that is both visible and a
     * PlaybackControl gets both calls, first needsRefresh(true) and then unLoadInvisible.
     */
    private void unloadLanes(List<? extends HVELane> lanes) {
        if (lanes == null) {
            SmartLog.w(TAG, "lanList is null. return.");
            return;
        }
        for (HVELane lane : lanes) {
            for (HVEAsset asset : lane.getAssets()) {
                if (asset instanceof HVEVisibleAsset) {
                    ((HVEVisibleAsset) asset).needsRefresh(true);
                }

                if (asset instanceof PlaybackControl) {
                    ((PlaybackControl) asset).unLoadInvisible();
                }
            }
        }
    }

    /**
     * 轨道可视素材异步更新逻辑
     */
    public final void updateVisible(@NonNull HVETimeLine timeLine, final long time, final boolean sync) {
        // The lane lists are read when the task runs, not when it is posted. I-frame preparation
        // comes first so extractors start working before the video lanes are reset.
        final Runnable updateVisible = new Runnable() {
            @Override
            public final void run() {
                final long curTime = System.currentTimeMillis();
                prepareVideoIFrames(timeLine.getAllVideoLane(), time);
                updateVideoLanes(timeLine.getAllVideoLane(), time, timeLine.getLastDrawTime(), sync);
                releaseEffects(timeLine.getAllEffectLane(), time);
                updateStickerLanes(timeLine.getAllStickerLane(), time, timeLine.getLastDrawTime());
                hideStickers(timeLine.getStickerTailLane(), time);
                hideStickers(timeLine.getStickerAnimationTailLane(), time);

                final long cost = System.currentTimeMillis() - curTime;
                // Logs only; a pass over 33 ms still completes.
                if (cost > 33L) {
                    SmartLog.i(TAG, "dynamic visible(" + time + ") timeout, cost is: " + cost);
                }
            }
        };

        // Sync or time 0 runs inline. Otherwise the task is posted, and the same handler also
        // carries updateInvisible tasks, so a post from either method cancels a pending task from
        // the other. Example: an async update for 1000 ms followed by one for 1040 ms before the
        // thread picks up the first means only the 1040 ms pass runs.
        if (sync || time == 0L) {
            updateVisible.run();
        } else {
            postToPreloadThread(updateVisible);
        }
    }

    /**
     * 轨道不可视素材异步更新逻辑,(根据不同场景暂停或者卸载资源)
     */
    public final void updateInvisible(final HVETimeLine timeLine, final long time, final boolean sync, final int flag) {
        final Runnable updateInvisible = new Runnable() {
            @Override
            public final void run() {
                final long curTime = System.currentTimeMillis();

                // A single call handles both video and audio lanes; the flag decides which parts
                // run.
                updateLanesVisibility(timeLine.getAllVideoLane(), timeLine.getAllAudioLane(), time, timeLine.getLastDrawTime(), flag);

                final long cost = System.currentTimeMillis() - curTime;
                // Same logging-only timeout as updateVisible, with a 40 ms limit.
                if (cost > 40L) {
                    SmartLog.i(TAG, "dynamic invisible(" + time + ") timeout, cost is: " + cost);
                }
            }
        };

        if (sync || time == 0L) {
            updateInvisible.run();
        } else {
            postToPreloadThread(updateInvisible);
        }
    }

    /**
     * @param sync 为true时在当前线程同步执行
     */
    private void updateVideoLanes(List<HVEVideoLane> laneList, long time, long lastDrawTime, boolean sync) {
        SmartLog.i(TAG, "dynamic video lane: " + time + ", sync: " + sync);
        for (HVEVideoLane lane : laneList) {
            /* 处理即将下线的素材 */
            for (HVEAsset asset : assetSelector.getPreloadAssets(lane.getAssets(), time, true)) {
                // Assets the strategy puts in the visible preload set get needsRefresh(paused) and
                // nothing more; their resources are not unloaded here.
                if (asset instanceof HVEVisibleAsset) {
                    SmartLog.d(TAG, "Video-->video offline = " + asset.getPath());
                    SmartLog.i(TAG, "Video-->video offline = " + asset.getUuid() + " / " + time);
                    ((HVEVisibleAsset) asset).needsRefresh(paused);
                }
            }

            /* 处理线上素材逻辑,进行相关预处理 */
            for (HVEAsset asset : assetSelector.getOnlineAssets(lane.getAssets(), time, true)) {
                // Online visible assets are prepared here. A missing source file is replaced
                // first, so the steps after it work on a path that exists.
                if (asset instanceof HVEVisibleAsset) {
                    SmartLog.i(TAG,
                            "Video-->video onLine = " + asset.getUuid() + " start/prepare:" + asset.getStartTime() + "/" + time + " windowLength: "
                                    + (asset.getStartTime() - time));
                    SmartLog.d(TAG, "Video-->video onLine = " + asset.getPath());
                    // The lane swaps this slot's source for the editor's default image and keeps
                    // the asset's index and trim points.
                    if (!FileUtil.isPathExist(asset.getPath())) {
                        SmartLog.w(TAG, "Video-->video onLine file not exist");
                        lane.replaceAssetPath(HuaweiVideoEditor.getDefaultImagePath(), asset.getIndex(), asset.getTrimIn(), asset.getTrimOut(), false);
                    }
                    // There are three cases. A paused video asset prepares the frame at time. A
                    // sync call resets the asset on this thread. Otherwise the reset is queued on
                    // ThreadManager, but only if no reset for that asset is already pending; a
                    // paused non-video asset also falls through to these last two cases.
                    if (paused && asset instanceof HVEVideoAsset) {
                        ((HVEVideoAsset) asset).prepareVisible(time);
                    } else if (sync) {
                        ((HVEVisibleAsset) asset).onReset();
                    } else if (!offlineAssets.containsKey(asset)) {
                        // The asset is added to the map before the job is queued, so a pass that
                        // overlaps the running job skips the asset.
                        offlineAssets.put((HVEVisibleAsset) asset, "");
                        ThreadManager.getInstance().execute(() -> unloadAsset(asset));
                    }
                }
            }

            /* VideoAsset DEMUX WARMING */
            List<HVEAsset> preloads = new ArrayList<>();
            for (HVEAsset asset : lane.getAssets()) {
                // Every later-starting video asset that reports needsPreSeek is collected, not
                // only those inside the preload window. Example: at time 2000, an asset starting
                // at 5000 qualifies and one starting at 1500 does not.
                if (asset instanceof HVEVideoAsset && time < asset.getStartTime() && ((HVEVideoAsset) asset).needsPreSeek()) {
                    preloads.add(asset);
                }
            }
            // The warm-up follows the caller's sync mode: it runs inline when sync is true and
            // goes to the cached pool otherwise.
            if (!preloads.isEmpty()) {
                final PreSeekTask preloadWarming = new PreSeekTask(preloads, time);
                if (sync) {
                    /* 同步调用 */
                    preloadWarming.run();
                } else {
                    /* 异步调用 */
                    HveCachedPool.submit("preSeek", preloadWarming);
                }
            }
        }
    }

    /**
     * 释放当前时间不在其时间范围内的特效资源
     */
    private void releaseEffects(List<HVEEffectLane> laneList, long time) {
        // An effect is released when time lies outside the inclusive range [start, end]. Example:
        // with start 1000 and end 3000, time 3000 keeps the effect and time 3001 releases it.
        // Effects that are not loaded, or that are not ReleasableEffect, are skipped.
        for (HVEEffectLane lane : laneList) {
            for (HVEEffect asset : lane.getEffects()) {
                long start = asset.getStartTime();
                long end = asset.getEndTime();
                if (time < start || time > end) {
                    if (!asset.isResourceLoaded()) {
                        continue;
                    }
                    if (asset instanceof ReleasableEffect) {
                        ((ReleasableEffect) asset).release(EditorInnerUtils.getRenderHandler(editorRef));
                        SmartLog.d(TAG, "unload effect(" + asset.getEffectType() + "." + asset.getEffectName() + "@"
                                + Integer.toHexString(asset.hashCode()));
                    }
                }
            }
        }
    }

    private void updateLanesVisibility(List<HVEVideoLane> videoLanes, List<HVEAudioLane> audioLanes, long time, long lastDrawTime, int flag) {
        // The video-lane pass runs for flags 0x00, 0x01 and 0x03 and is skipped for 0x02. In it,
        // preload video assets are unloaded and online PlaybackControl assets are played.
        if (flag == FLAG_AUDIO_MAIN_PLAY || flag == FLAG_AUDIO_MAIN_PAUSE || flag == FLAG_AUDIO_INVERSE_PAUSE) {
            for (HVELane lane : videoLanes) {
                /* 处理即将下线的素材 */
                for (HVEAsset asset : assetSelector.getPreloadAssets(lane.getAssets(), time, false)) {
                    // The HVEVideoAsset is cast to PlaybackControl for the unload.
                    if (asset instanceof HVEVideoAsset) {
                        SmartLog.d(TAG, "Video-->audio offline = " + asset.getPath() + "/" + time);
                        SmartLog.i(TAG, "Video-->audio offline = " + asset.getUuid() + "/" + time);
                        ((PlaybackControl) asset).unLoadInvisible();
                    }
                }

                /* 处理线上素材逻辑 */
                for (HVEAsset asset : assetSelector.getOnlineAssets(lane.getAssets(), time, false)) {
                    if (asset instanceof PlaybackControl) {
                        SmartLog.d(TAG, "Video-->audio prepare = " + asset.getPath() + "/" + time);
                        SmartLog.i(TAG, "Video-->audio prepare = " + asset.getUuid() + "/" + time);
                        ((PlaybackControl) asset).play();
                    }
                }
            }
        }
        // Audio lanes are processed for every flag; preload audio assets are always unloaded.
        for (HVEAudioLane lane : audioLanes) {

            /* 处理即将下线的素材 */
            for (HVEAsset asset : assetSelector.getPreloadAssets(lane.getAssets(), time, false)) {
                if (asset instanceof HVEAudioAsset) {
                    SmartLog.d(TAG, "Audio-->audio offline = " + asset.getPath());
                    SmartLog.i(TAG, "Audio-->audio offline = " + asset.getUuid());
                    ((PlaybackControl) asset).unLoadInvisible();
                }
            }

            /* 处理线上素材逻辑 */
            for (HVEAsset asset : assetSelector.getOnlineAssets(lane.getAssets(), time, false)) {
                // Flags 0x02 and 0x03 play only audio assets of audio type 100. Flag 0x00 plays
                // every online PlaybackControl. Flag 0x01 plays nothing.
                if (flag == FLAG_AUDIO_INVERSE_OFF || flag == FLAG_AUDIO_INVERSE_PAUSE) {
                    if (asset instanceof HVEAudioAsset) {
                        SmartLog.d(TAG, "Audio-->audio prepare = " + asset.getPath());
                        SmartLog.i(TAG, "Audio-->audio prepare = " + asset.getUuid());
                        if (((HVEAudioAsset) asset).getAudioType() == 100) {
                            ((PlaybackControl) asset).play();
                        }
                    }
                } else if (flag == FLAG_AUDIO_MAIN_PLAY) {
                    if (asset instanceof PlaybackControl) {
                        SmartLog.d(TAG, "Audio-->audio prepare = " + asset.getPath());
                        SmartLog.i(TAG, "Audio-->audio prepare = " + asset.getUuid());
                        ((PlaybackControl) asset).play();
                    }
                }
            }
        }
    }

    /**
     * 轨道线上的贴纸素材更新
     */
    private void updateStickerLanes(List<HVEStickerLane> laneList, long time, long lastDrawTime) {
        // Online sticker assets are reset first, then the preload sticker assets get
        // needsRefresh(paused).
        for (HVEStickerLane lane : laneList) {
            /* 更新线上贴纸素材 */
            List<HVEAsset> onlines = assetSelector.getOnlineAssets(lane.getAssets(), time, true);
            for (HVEAsset asset : onlines) {
                if (asset instanceof HVEVisibleAsset) {
                    ((HVEVisibleAsset) asset).onReset();
                }
            }
            /* 更新即将下线的素材 */
            List<HVEAsset> offlines = assetSelector.getPreloadAssets(lane.getAssets(), time, true);
            for (HVEAsset asset : offlines) {
                if (asset instanceof HVEVisibleAsset) {
                    SmartLog.d(TAG, "Sticker-->Sticker offline = " + asset.getPath() + "/" + time);
                    ((HVEVisibleAsset) asset).needsRefresh(paused);
                }
            }
        }
    }

    /**
     * 刷新单条贴纸轨道上的线上素材
     */
    private void hideStickers(HVEStickerLane lane, long time) {
        // The tail lanes passed in may be null, and then there is nothing to do.
        if (lane == null) {
            return;
        }
        for (HVEAsset asset : assetSelector.getOnlineAssets(lane.getAssets(), time, true)) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).onReset();
            }
        }
    }

    /**
     * Runs on a ThreadManager thread. The asset is removed from the map only after onReset
     * finishes, so a later pass can queue it again.
     */
    private void unloadAsset(HVEAsset asset) {
        ((HVEVisibleAsset) asset).onReset();
        offlineAssets.remove(asset);
    }

    private void postToPreloadThread(Runnable work) {
        // If the thread or its handler is missing, the work is dropped with a log line and never
        // runs.
        if (preloadThread == null) {
            SmartLog.i(TAG, "preloadThread is null");
            return;
        }
        Handler handler = preloadThread.getHandler();
        if (handler == null) {
            SmartLog.i(TAG, "handler is null");
            return;
        }

        /* 切断上次未执行的任务 */
        handler.removeCallbacksAndMessages(null);
        // The queue was just emptied, so this task is the only pending one until the next post.
        handler.post(work);
    }

    /**
     * Selects video assets that overlap the window from time up to time plus
     * POST_PREPARE_CACHE_TIME. Example: at time 10000, an asset spanning 11000–14000 qualifies,
     * one starting at 11600 does not because the check is strict, and one ending at 9999 does not.
     * The start time is converted using the asset's speed and scaled by 1000 before it goes to the
     * extractor.
     */
    private void prepareVideoIFrames(List<HVEVideoLane> laneList, long time) {
        for (HVEVideoLane lane : laneList) {
            List<HVEAsset> assetList = new ArrayList<>();
            for (HVEAsset asset : lane.getAssets()) {
                long startTime = asset.getStartTime();
                if (asset.getEndTime() >= time && startTime < POST_PREPARE_CACHE_TIME + time
                        && asset instanceof HVEVideoAsset) {
                    assetList.add(asset);
                }
            }
            for (HVEAsset asset : assetList) {
                MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(asset.getPath());
                if (extractor == null) {
                    continue;
                }
                long prepareTime = asset.convertTimeStamp(asset.getStartTime(), asset.getSpeed()) * 1000L;
                extractor.prepareIFrameAsync(prepareTime);
            }
        }
    }

    /**
     * Length of the look-ahead window used by prepareVideoIFrames, in the same unit as timeline
     * times.
     */
    private static final long POST_PREPARE_CACHE_TIME = 1600L;

}
