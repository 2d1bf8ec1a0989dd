/*
 * Manages one video track of the timeline: an ordered list of visual assets plus transition
 * effects that join neighbouring assets by their "from" and "to" indices. These are kept
 * consistent through append, insert, replace, split, trim, reorder, speed change and removal.
 * Public edits open a SnapshotAction, run an unrecorded or Impl worker, and close the action with
 * its result. Layout edits copy and strip the transitions, change the asset list under the
 * read-write lock, then re-bind the copies so their times are recomputed. Index 0 is the main
 * lane, where length changes shift later assets; other lanes refuse overlaps or move the asset to
 * a free lane.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.history.ActionType;
import com.huawei.hms.videoeditor.sdk.history.SnapshotAction;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEBrokenAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEKeyFrameAbilityAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoReverseCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCoordinate;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCurveManager;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.BeautyEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.VideoStabilizationEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.AICloudEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.BeautyEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudListener;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudResult;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudSetting;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoReverser;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.FrameHolder;
import com.huawei.hms.videoeditor.sdk.render.FrameSink2;
import com.huawei.hms.videoeditor.sdk.render.PlaybackControl;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.TaskCallback;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.render.TransitionEffect;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.WaterWalkEffect;
import com.huawei.hms.videoeditor.sdk.render.WaterWalkEngine;
import com.huawei.hms.videoeditor.sdk.render.WaterWalkListener;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * On top of the inherited asset list, lane index, time range and listeners, this class holds what
 * a video track needs: an aspect ratio for resizing, the transition list, a lane canvas, a mute
 * flag and the AI engines it starts. Most methods look assets up by position, so an asset's index,
 * its list position and every transition's "from" value have to agree after each edit.
 * refreshIndices and updateEffectIndexes restore that agreement.
 */
public class HVEVideoLane extends HVELane {
    private static final String TAG = "HVEVideoLane";

    /**
     * Snap window in milliseconds used by seekAsset2, updateAsset2 and onDrawAssetFrame. When
     * fewer than 33 ms remain before an asset's end, the timestamp is moved to the end itself. For
     * an asset ending at 5000, a request at 4980 is treated as 5000, while 4960 is left alone
     * because 40 is not below 33.
     */
    private static final long TIMER_PLAY_PERIOD = 33L;

    /**
     * Guards structural changes to the asset list. Adds and removes in this class take the write
     * lock and getAssetByIndex takes the read lock, so an index check and the get or add after it
     * see the same list. Loops that only read or shift times iterate without it.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Aspect ratio handed to resizeByRation for visible assets on seek, update and
     * updateCanvasForTime. It stays null until setRation is called.
     */
    private HVERational ration;

    /**
     * Stored and returned as given; nothing else in this class reads it.
     */
    private int laneLevel;

    /**
     * Held weakly so the lane does not keep the editor alive. Code that needs the editor calls
     * get() and returns early when it yields null. The same reference is passed to every asset and
     * effect built here.
     */
    private WeakReference<HuaweiVideoEditor> editorRef;

    /**
     * Created lazily by initBeautyEngine, or by loadFromDraft when a restored asset carries a
     * beauty effect, and handed to assets when beauty is appended. releaseResources stops it and
     * clears the field; the static accessors let other classes read or replace it.
     */
    private BeautyEngine beautyEngine;

    /**
     * Set only when reverseVideoAsset has to produce a new reversed file. interruptReverseVideo
     * stops it, and while it is null that method reports success at once.
     */
    private VideoReverser reverseEngine;

    /**
     * Created by waterWalkInit and required by waterWalkDetect. cancelWaterWalkImpl,
     * interruptWaterWalk and releaseResources disable, stop and clear it.
     */
    private WaterWalkEngine waterWalkEngine;

    /**
     * Transitions between neighbouring assets, each holding int values "from" and "to" for the
     * pair's indices and an index equal to its list position. The copy-on-write list lets loops
     * iterate a snapshot while removeTransitionEffectImpl removes and reindexes. With effects A at
     * 0 and B at 1, removing A makes B index 0; the snapshot still yields B, whose getIndex() now
     * returns 0, so both removals succeed.
     */
    private final CopyOnWriteArrayList<HVEEffect> transitionEffects = new CopyOnWriteArrayList<>();

    /**
     * Cloud repair engine for the running startVideoRepairDetect. It is released inside its own
     * callbacks, and stopped and cleared by interruptVideoRepair and releaseResources.
     */
    private AICloudEngine videoRepairEngine;

    /**
     * Canvas set by setLaneCanvas. Once set, insertions apply it to each new asset, skipping tail
     * assets on the main lane.
     */
    private HVECanvas laneCanvas = null;

    /**
     * Lane-wide mute flag. setMute pushes it onto current video and image assets,
     * insertStickerAsset applies it to each newly inserted one, and drafts save and restore it.
     */
    private boolean mute = false;

    /**
     * Timeline that owns this lane. trimAsset, the speed changes that move an asset to another
     * lane, and reverseVideoAsset call into it without a null check, so it must be supplied.
     */
    private HVETimeLine timeLine;

    /**
     * Constructor of a video lane
     *
     * @param parentListener parent task callback
     */
    public HVEVideoLane(TaskCallback parentListener, HVETimeLine timeLine, WeakReference<HuaweiVideoEditor> editorRef) {
        super(parentListener);
        this.editorRef = editorRef;
        this.laneType = HVELaneType.VIDEO;
        this.timeLine = timeLine;
    }

    /**
     * Progress callback for the body segmentation effect that only logs. Its private constructor
     * leaves creation to code inside HVEVideoLane, here SegmentationInitCallback.onSuccess.
     */
    public static final class SegmentationProcessCallback implements HVEAIProcessCallback {
        private SegmentationProcessCallback() {
        }

        @Override
        public void onProgress(int progress) {
            SmartLog.d(TAG, "segment progress: " + progress);
        }

        @Override
        public void onSuccess() {
            SmartLog.i(TAG, "segment success");
        }

        @Override
        public void onError(int errCode, String errorMsg) {
            SmartLog.i(TAG, "segment error with error: " + errorMsg + "(" + errCode + ")");
        }
    }

    /**
     * callback for segmentation model download in HVEVideoLane#insertFreezeAnimation
     */
    public static final class SegmentationInitCallback implements HVEAIInitialCallback {
        /**
         * Asset that receives the segmentation effect once the model download reports success;
         * insertFreezeAnimationUnrecorded passes the freeze image here.
         */
        private final HVEVisibleAsset asset;

        public SegmentationInitCallback(HVEVisibleAsset asset) {
            this.asset = asset;
        }

        @Override
        public void onProgress(int progress) {
            SmartLog.d(TAG, "download segment progress: " + progress);
        }

        @Override
        public void onSuccess() {
            SmartLog.i(TAG, "download segment success");
            // append only if it has not been added yet
            if (asset.getEffectsWithType(HVEEffect.HVEEffectType.SEGMENTATION).isEmpty()) {
                asset.appendBodySegmentationEffect(new SegmentationProcessCallback());
            }
        }

        @Override
        public void onError(int errCode, String errorMsg) {
            SmartLog.e(TAG, "download segment error with error: " + errorMsg + "(" + errCode + ")");
        }
    }

    /**
     * Returns the freeze folder under the app's files directory. It prefers the canonical path and
     * falls back to the absolute path when canonicalization throws IOException, so a path is
     * returned either way.
     */
    @KeepOriginalForApp
    public static String getFreezeCacheDir() {
        String canonicalPath;
        try {
            canonicalPath = HVEEditorLibraryApplication.getContext().getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "reverse getCanonicalPath failed");
            canonicalPath = HVEEditorLibraryApplication.getContext().getFilesDir().getAbsolutePath();
        }
        return canonicalPath + File.separator + "freeze";
    }

    /**
     * Same pattern as getFreezeCacheDir but under the cache directory. reverseVideoAsset stores
     * reversed copies here, named by a SHA-256 digest of the source file plus ".mp4".
     */
    @KeepOriginalForApp
    public static String getReverseCacheDir() {
        String canonicalPath;
        try {
            canonicalPath = HVEEditorLibraryApplication.getContext().getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "reverse getCanonicalPath failed");
            canonicalPath = HVEEditorLibraryApplication.getContext().getCacheDir().getAbsolutePath();
        }
        return canonicalPath + File.separator + "reverse";
    }

    /**
     * HVEEffect data list
     *
     * @return HVEEffect list
     */
    @KeepOriginal
    public List<HVEEffect> getTransitionEffects() {
        // Returns the lane's own list rather than a copy. A caller that adds or removes entries
        // changes the lane directly and bypasses the index upkeep done by bindTransitionEffectImpl
        // and removeTransitionEffectImpl.
        return transitionEffects;
    }

    /**
     * interrupt reverse video
     */
    @KeepOriginal
    public void interruptReverseVideo(HVEVideoReverseCallback callback) {
        // With no reverser created, the callback gets onSuccess immediately. Otherwise only stop()
        // is called, this method does not invoke callback, and the field keeps the stopped engine.
        if (reverseEngine == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        reverseEngine.stop();
    }

    /**
     * Sets each effect's index to its list position. removeTransitionEffectImpl finds effects by
     * position through getIndex(), so this must run after every add or remove. Null slots are
     * skipped but still occupy a position.
     */
    private void updateEffectIndexes() {
        for (int i = 0; i < transitionEffects.size(); i++) {
            HVEEffect effect = transitionEffects.get(i);
            if (effect != null) {
                effect.setIndex(i);
            }
        }
    }

    /**
     * release all resources when engine finished or interrupted
     */
    public final void releaseResources() {
        // Tears down runtime state without changing the edit. Visible assets in the lane's whole
        // range get onPrepare(), the water-walk, repair and beauty engines are stopped and
        // dropped, and transition release is posted to the render thread. Assets and transitions
        // stay in their lists.
        for (HVEAsset asset : getVisibleAssetsList(assets, startTime, endTime)) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).onPrepare();
            }
        }

        if (waterWalkEngine != null) {
            waterWalkEngine.setEnabled(false);
            waterWalkEngine.stop();
            waterWalkEngine = null;
        }

        // The repair engine is stopped and dropped.
        if (videoRepairEngine != null) {
            videoRepairEngine.stop();
            videoRepairEngine = null;
        }

        if (beautyEngine != null) {
            beautyEngine.stop();
            beautyEngine = null;
        }

        // release effects
        postToRenderHandler(new Runnable() {
            @Override
            public void run() {
                // Runs on the render thread when the posted task executes, so it releases whatever
                // transitionEffects holds at that moment, not when posted. With no render handler
                // the task is dropped and nothing is released.
                for (HVEEffect effect : transitionEffects) {
                    if (effect instanceof ReleasableEffect) {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
                    } else if (effect instanceof FrameSink2) {
                        ((FrameSink2) effect).release();
                    } else {
                        SmartLog.d(TAG, "effect no release interface");
                    }
                }
            }
        });
    }

    /**
     * setting data of lane with ration
     *
     * @param ration aspect ratio
     */
    public final void setRation(HVERational ration) {
        // Only stores the ratio; it takes effect on the next seek, update or updateCanvasForTime.
        this.ration = ration;
    }

    public final HVERational getRation() {
        return ration;
    }

    /**
     * change mute state of all assets on the lane
     *
     * @param mute is lane mute
     */
    @KeepOriginal
    public void setMute(boolean mute) {
        // Only video and image assets take the flag. Assets inserted later get it from
        // insertStickerAsset.
        this.mute = mute;
        for (HVEAsset asset : assets) {
            if (asset instanceof HVEVideoAsset) {
                ((HVEVideoAsset) asset).setMuteState(mute);
            }
            if (asset instanceof HVEImageAsset) {
                ((HVEImageAsset) asset).setMuteState(mute);
            }
        }
    }

    @KeepOriginal
    public boolean getMuteState() {
        return mute;
    }

    /**
     * marker of break one video edit
     * once the main lane holds more than one asset. BREAK one video edit!
     */
    public final void markEditBreak() {
        // Clears the editor's oneVideoEditor flag whenever the main lane holds a number of assets
        // other than one. Other lanes, a single-asset main lane or a missing editor leave the flag
        // alone. Appends and splits call this after success, while setAssetCanvas and
        // setLaneCanvas clear the flag directly.
        if (!isMainLane() || assets.size() == 1) {
            return;
        }
        if (editorRef == null) {
            return;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            return;
        }
        if (editor.oneVideoEditor) {
            editor.oneVideoEditor = false;
            SmartLog.i(TAG, "BREAK one video edit!");
        }
        SmartLog.i(TAG, "already BREAK one video edit!");
    }

    /**
     * @return video assets of the lane
     */
    public final List<HVEVideoAsset> getVideoAssets() {
        // Builds a new list on each call, in lane order, keeping only entries whose getType() is
        // VIDEO and skipping nulls.
        List<HVEVideoAsset> videoAssets = new ArrayList<>();
        for (HVEAsset asset : getAssets()) {
            if (asset != null && asset.getType() == HVEAsset.HVEAssetType.VIDEO) {
                videoAssets.add((HVEVideoAsset) asset);
            }
        }
        return videoAssets;
    }

    /**
     * insert image asset at the end of video lane
     *
     * @param path image file path
     * @return HVEImageAsset instance
     */
    @KeepOriginal
    public HVEImageAsset appendImageAsset(String path) {
        // Starts at getEndTime(), the lane's current end. On the main lane the image therefore
        // lands after the last asset, or before a trailing tail asset, as insertAssetAtMainLane
        // arranges.
        return appendImageAsset(path, getEndTime());
    }

    /**
     * Append {@link HVEImageAsset}，adding image to the video lane
     *
     * @param newAsset  image asset
     * @param startTime start time of asset
     * @return HVEImageAsset instance
     */
    private HVEImageAsset appendImage(HVEImageAsset newAsset, long startTime) {
        // Records the append as one ADD_VIDEO action; endAction receives whether an asset came
        // back.
        SnapshotAction action = beginAction(editorRef, ActionType.ADD_VIDEO, "appendImageAsset");
        HVEImageAsset asset = appendImageUnrecorded(newAsset, startTime);
        endAction(action, asset != null);
        return asset;
    }

    /**
     * Inserts using the asset's own duration, and insertStickerAsset decides placement from the
     * lane kind. Tail images do not trigger markEditBreak; other images do. Returns null when
     * insertion fails.
     */
    private HVEImageAsset appendImageUnrecorded(HVEImageAsset newAsset, long startTime) {
        if (insertStickerAsset(newAsset, startTime, newAsset.getDuration())) {
            SmartLog.i(TAG, "appendImageAsset success.");
            if (!newAsset.isTail()) {
                SmartLog.i(TAG, "The asset is tail asset. start BREAK one video edit.");
                markEditBreak();
            }
            return newAsset;
        }
        return null;
    }

    /**
     * insert video asset at the end of video lane
     *
     * @param path file path
     * @return HVEVideoAsset instance
     */
    @KeepOriginal
    public HVEVideoAsset appendVideoAsset(String path) {
        // Probes the file and appends at the lane's current end; the two-argument overload does
        // the work.
        return appendVideoAsset(path, getEndTime());
    }

    /**
     * ADD_VIDEO action around appendVideoUnrecorded; the action's result is whether an asset came
     * back.
     */
    private HVEVideoAsset appendVideo(HVEVideoAsset newAsset, long startTime) {
        SnapshotAction action = beginAction(editorRef, ActionType.ADD_VIDEO, "appendVideoAsset");
        HVEVideoAsset asset = appendVideoUnrecorded(newAsset, startTime);
        endAction(action, asset != null);
        return asset;
    }

    /**
     * Rejects a negative start here, whereas insertStickerAsset on its own would clamp it to 0.
     * Every successful insert calls markEditBreak.
     */
    private HVEVideoAsset appendVideoUnrecorded(HVEVideoAsset newAsset, long startTime) {
        if (startTime < 0) {
            SmartLog.e(TAG, "appendVideoAsset invalid");
            return null;
        }
        if (insertStickerAsset(newAsset, startTime, newAsset.getDuration())) {
            SmartLog.i(TAG, "appendVideoAsset success.");
            markEditBreak();
            return newAsset;
        }
        return null;
    }

    /**
     * Append {@link HVEVideoAsset}，adding video to current lane
     *
     * @param path      video file path
     * @param startTime start time of asset
     * @return HVEVideoAsset instance
     */
    @KeepOriginal
    public HVEVideoAsset appendVideoAsset(String path, long startTime) {
        // Reads duration, width and height from the file with HVEUtil.getSingleVideoProperty. If
        // the probe fails it returns null, so an unreadable file never reaches the lane.
        SmartLog.d(TAG, "appendVideoAsset: " + path);
        HVEVisibleFormatBean singleVideoProperty = HVEUtil.getSingleVideoProperty(path);
        if (singleVideoProperty == null) {
            SmartLog.e(TAG, "appendVideoAsset failed");
            return null;
        }
        return appendVideo(new HVEVideoAsset(editorRef, path, singleVideoProperty.getDuration(),
                singleVideoProperty.getWidth(), singleVideoProperty.getHeight()), startTime);
    }

    /**
     * Append {@link HVEVideoAsset} at the end of current lane
     *
     * @param path      video file path
     * @param duration  duration of video
     * @param srcWidth  source width
     * @param srcHeight source height
     * @return HVEVideoAsset instance
     */
    @KeepOriginal
    public HVEVideoAsset appendVideoAsset(String path, long duration, int srcWidth, int srcHeight) {
        // Caller-supplied metadata skips probing; the five-argument overload validates it.
        return appendVideoAsset(path, getEndTime(), duration, srcWidth, srcHeight);
    }

    /**
     * Append {@link HVEVideoAsset}，adding video to current lane
     *
     * @param path      video file path
     * @param startTime start time of asset
     * @param duration  duration of video
     * @param srcWidth  source width
     * @param srcHeight source height
     * @return HVEVideoAsset instance
     */
    @KeepOriginal
    public HVEVideoAsset appendVideoAsset(String path, long startTime, long duration, int srcWidth, int srcHeight) {
        // Duration, width and height must all be positive; zero or negative values return null
        // without touching the lane.
        if (duration > 0 && srcWidth > 0 && srcHeight > 0) {
            return appendVideo(new HVEVideoAsset(editorRef, path, duration, srcWidth, srcHeight), startTime);
        }
        SmartLog.e(TAG, "appendVideoAsset invalid param");
        return null;
    }

    /**
     * Static accessors that expose private lane state to helpers receiving the lane as an
     * argument. postToRenderHandlerOf forwards to the private poster, so a missing render handler
     * drops the runnable.
     */
    public static void postToRenderHandlerOf(HVEVideoLane lane, Runnable runnable) {
        lane.postToRenderHandler(runnable);
    }

    /**
     * Reads or replaces the lane's beauty engine field directly.
     */
    public static BeautyEngine getBeautyEngineOf(HVEVideoLane lane) {
        return lane.beautyEngine;
    }

    public static void setBeautyEngineOf(HVEVideoLane lane, BeautyEngine beautyEngine) {
        lane.beautyEngine = beautyEngine;
    }

    public static WeakReference<HuaweiVideoEditor> getEditorRefOf(HVEVideoLane lane) {
        return lane.editorRef;
    }

    public static HVETimeLine getTimeLineOf(HVEVideoLane lane) {
        return lane.timeLine;
    }

    /**
     * Posts to the editor's render handler. If the editor is gone or has no handler, the runnable
     * is logged and dropped, never run.
     */
    private void postToRenderHandler(Runnable runnable) {
        Handler renderHandler = EditorInnerUtils.getRenderHandler(editorRef);
        if (renderHandler != null) {
            renderHandler.post(runnable);
        } else {
            SmartLog.e(TAG, "postToRenderHandler no render handler");
        }
    }

    /**
     * Replace the file of the asset at the index, keeping its trim
     */
    @KeepOriginal
    public boolean replaceAssetPath(String path, int assetIndex, boolean adjustPos) {
        // get params of old asset
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        // Keeps the old asset's trimIn and trimOut, so the new file shows the same source range.
        // An invalid index fails before any asset is built. On success the separated-audio flag is
        // reset on the asset object read before the replace.
        if (oldAsset == null) {
            SmartLog.e(TAG, "replaceAssetPath index is invalid");
            return false;
        }
        long trimIn = oldAsset.getTrimIn();
        long trimOut = oldAsset.getTrimOut();
        boolean isSuccess = replaceAssetWithTrim(path, assetIndex, adjustPos, trimIn, trimOut);
        if (isSuccess && oldAsset instanceof HVEVideoAsset) {
            HVEVideoAsset asset = (HVEVideoAsset) oldAsset;
            asset.setSeparatedAudio(false);
        }
        return isSuccess;
    }

    /**
     * Replace the file of the asset at the index with the given trim
     */
    @KeepOriginal
    public boolean replaceAssetPath(String path, int assetIndex, long trimIn, long trimOut, boolean adjustPos) {
        // Uses the caller's trims. A negative trimIn or trimOut keeps the value carried over from
        // the old asset's draft, because replaceAssetPathInternal only applies values of 0 or
        // more.
        long startTime = System.currentTimeMillis();
        boolean isSuccess = replaceAssetWithTrim(path, assetIndex, adjustPos, trimIn, trimOut);
        SmartLog.i(TAG, "replace asset cost" + (System.currentTimeMillis() - startTime));
        // get params of old asset
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        // oldAsset here was read after the replace, so it is the asset now at the index, which is
        // the new one on success; that asset's separated-audio flag is reset.
        if (oldAsset == null) {
            SmartLog.e(TAG, "replaceAssetPath index is invalid");
            return false;
        }
        if (isSuccess && oldAsset instanceof HVEVideoAsset) {
            HVEVideoAsset asset = (HVEVideoAsset) oldAsset;
            asset.setSeparatedAudio(false);
        }
        return isSuccess;
    }

    /**
     * Template variant. It passes known duration and size so the file is not probed, and
     * fromTemplate true selects the template placement path, which also keeps a stereo album
     * effect.
     */
    @KeepOriginal
    public boolean replaceAssetPathForTemplateRecommend(String path, int assetIndex, long trimIn, long trimOut, boolean adjustPos, long duration, int width, int height) {
        long startTime = System.currentTimeMillis();
        boolean isSuccess = replaceAssetPathInternal(path, assetIndex, adjustPos, false, trimIn, trimOut, duration, width, height, true);
        SmartLog.i(TAG, "replace asset cost" + (System.currentTimeMillis() - startTime));
        // get params of old asset
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        if (oldAsset == null) {
            SmartLog.e(TAG, "replaceAssetPath index is invalid");
            return false;
        }
        if (isSuccess && oldAsset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) oldAsset;
            videoAsset.setSeparatedAudio(false);
        }
        return isSuccess;
    }

    /**
     * Editor-side replace that keeps the given trims. Zero duration and size make
     * replaceAssetPathInternal read metadata from the file, and no trim swap or template placement
     * is applied.
     */
    public final boolean replaceAssetWithTrim(String path, int assetIndex, boolean adjustPos, long trimIn, long trimOut) {
        return replaceAssetPathInternal(path, assetIndex, adjustPos, false, trimIn, trimOut, 0L, 0, 0, false);
    }

    /**
     * Internal method to replace an asset path with detailed parameters.
     */
    public final boolean replaceAssetPathInternal(String path, int assetIndex, boolean adjustPos, boolean reverseTrim, long trimIn, long trimOut, long duration, int width, int height, boolean fromTemplate) {
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "replaceAssetPath path is invalid");
            return false;
        }

        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        if (oldAsset == null) {
            SmartLog.e(TAG, "replaceAssetPathImpl index is invalid");
            return false;
        }
        if (!(oldAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "replaceAssetPathImpl oldAsset is not HVEVisibleAsset");
            return false;
        }
        SmartLog.i(TAG, "replaceAssetPathImpl index: " + assetIndex + " adjustPos: " + adjustPos);

        HVEVisibleAsset newAsset;
        // The asset kind is picked from the path. The editor's default image path yields a
        // broken-asset placeholder holding the old draft; a legal image yields an image asset;
        // anything else yields a video asset.
        boolean isImage = HVEUtil.isLegalImage(path);
        if (HuaweiVideoEditor.getDefaultImagePath() != null && HuaweiVideoEditor.getDefaultImagePath().equals(path)) {
            SmartLog.e(TAG, "replaceAssetPathImpl newAsset path is defaultImagePath");
            HVEBrokenAsset brokenAsset = new HVEBrokenAsset(editorRef, path);
            newAsset = brokenAsset;
            brokenAsset.setPrimalDataAsset(oldAsset.convertToDraft());
        } else if (isImage) {
            SmartLog.e(TAG, "replaceAssetPathImpl newAsset path is image");
            // Metadata is used only when duration, width and height are all non-zero; otherwise
            // the path-only constructor is used.
            if (duration != 0 && width != 0 && height != 0) {
                SmartLog.i(TAG, "[imageAsset param] duration:" + duration + " width:" + width + " height:" + height);

                newAsset = new HVEImageAsset(editorRef, path, duration, width, height);
            } else {
                newAsset = new HVEImageAsset(editorRef, path);
            }
        } else {
            SmartLog.e(TAG, "replaceAssetPathImpl newAsset path is video");
            // Video metadata comes from the caller when complete, else from
            // HVEUtil.getVideoProperty, else from the path-only constructor.
            if (duration != 0 && width != 0 && height != 0) {
                newAsset = new HVEVideoAsset(editorRef, path, duration, width, height);
            } else {
                HVEVisibleFormatBean videoProperty = HVEUtil.getVideoProperty(path);
                if (null != videoProperty) {
                    newAsset = new HVEVideoAsset(editorRef, path, videoProperty.getDuration(), videoProperty.getWidth(), videoProperty.getHeight());
                } else {
                    newAsset = new HVEVideoAsset(editorRef, path);
                }
            }
        }

        // When the new file is longer, the extra length is written as trimOut in the draft so the
        // restored asset fills the old slot. An old length of 10000 ms and a new one of 15000 ms
        // give trimOutDiff 5000, and 15000 - 5000 = 10000. A shorter or equal new file keeps the
        // old draft's trimOut.
        long trimOutDiff = 0;
        if (newAsset.getDuration() > oldAsset.getDuration()) {
            SmartLog.i(TAG, "replaceAssetPathImpl trimOutDiff: 0");
            trimOutDiff = newAsset.getDuration() - oldAsset.getDuration();
        }

        // The new asset takes the old slot's times, change listener and lane index before the
        // draft restore.
        long startTime = oldAsset.getStartTime();
        long endTime = oldAsset.getEndTime();
        newAsset.setStartTime(startTime);
        newAsset.setEndTime(endTime);
        newAsset.setChangeListener(changeListener);
        newAsset.setLaneIndex(index);

        HVEVisibleAsset oldVisibleAsset = (HVEVisibleAsset) oldAsset;
        // The old draft width and height are read before restoreFromDraft and set on the new asset
        // after it. adjustAsset then compares the new frame against the old asset's draft size.
        int oldAssetDraftWidth = oldVisibleAsset.getDraftWidth();
        int oldAssetDraftHeight = oldVisibleAsset.getDraftHeight();
        HVEDataAsset newDataAsset = oldAsset.convertToDraft();
        newDataAsset.setUri(path);
        if (trimOutDiff != 0) {
            newDataAsset.setTrimOut(trimOutDiff);
        }

        newAsset.restoreFromDraft(newDataAsset);
        boolean isVideo = (newAsset instanceof HVEVideoAsset);
        if (isVideo && newAsset.getTrimIn() >= 2143883647L && newAsset.getTrimOut() >= 2143883647L) {
            ((HVEVideoAsset) newAsset).setMuteState(true);
        }
        newAsset.setDraftWidth(oldAssetDraftWidth);
        newAsset.setDraftHeight(oldAssetDraftHeight);
        // Baseline trimIn after the restore; the keyframe offset later compares the final trimIn
        // with it. Video assets then reset trimIn to 0 before any trim swap or explicit trim is
        // applied.
        long oldTrimIn = newAsset.getTrimIn();
        if (newAsset.getType() == HVEAsset.HVEAssetType.VIDEO) {
            newAsset.setTrimIn(0L);
        }

        // Used when swapping to or from a reversed file, where the source's end cut becomes the
        // start cut. Old trimIn 1000 and trimOut 3000 give new trimIn 3000 and trimOut 1000.
        if (reverseTrim) {
            // Reverse trim
            newAsset.setTrimIn(oldAsset.getTrimOut());
            newAsset.setTrimOut(oldAsset.getTrimIn());
        }

        if (fromTemplate) {
            // Adjust transform for template media replacement
            EditAbility oldEditAble = oldVisibleAsset.getEditable();
            EditAbility newEditAble = newAsset.getEditable();
            if (oldEditAble != null && newEditAble != null) {
                // Surface size comes from the old asset's editable. A value of 0 means the surface
                // has not been created and selects the base-size fallbacks below.
                int surfaceX = oldVisibleAsset.getEditable().getCanvasWidth();
                int surfaceY = oldVisibleAsset.getEditable().getCanvasHeight();
                SmartLog.d(TAG, "adjustAssetProcessForTemplate(): come from template. Start get display area.");
                // The labelled block lets the code break out when the old editable has neither a
                // canvas ratio nor a base ratio. Placement is then skipped entirely and the
                // restored transform stands.
                displayArea:
                {
                    if (oldEditAble.getCanvasRatio() != null) {
                        newEditAble.setCanvasRatio(oldEditAble.getCanvasRatio().xRation, oldEditAble.getCanvasRatio().yRation);
                    } else {
                        if (oldEditAble.getBaseRation() == null) {
                            SmartLog.e(TAG, "adjustAssetProcessForTemplate(): oldEditable.getBaseRation() is null.");
                            break displayArea;
                        }
                        newEditAble.setCanvasRatio(oldEditAble.getBaseRation().xRation, oldEditAble.getBaseRation().yRation);
                    }
                    // Keep position: adjustAsset clears the cut and flags a re-cut when aspect
                    // ratios differ, then a centred cut of the new frame is fitted to the display
                    // area. With canvas ratio 1.0 x 0.5 on a 1080 x 1920 surface, the area is 1080
                    // x 960, centred at 540, 480.
                    if (adjustPos) {
                        SmartLog.d(TAG, "adjustAssetProcessForTemplate(): need adjust.");
                        adjustAsset(oldAsset, newAsset);
                        HVESize size = newEditAble.getBaseSize();
                        if (size != null) {
                            int width_new = newAsset.getWidth();
                            int height_new = newAsset.getHeight();
                            HVECut cut;
                            if (newEditAble.getCanvasRatio() != null && surfaceX != 0 && surfaceY != 0) {
                                float displayWidth = newEditAble.getCanvasRatio().xRation * surfaceX;
                                float displayHeight = newEditAble.getCanvasRatio().yRation * surfaceY;
                                cut =
                                        ImageUtil.calculateCut(
                                                displayWidth,
                                                displayHeight,
                                                displayWidth / 2.0F,
                                                displayHeight / 2.0F,
                                                width_new,
                                                height_new);
                            } else {
                                // Without a usable canvas ratio or surface, the restored base size
                                // stands in as the display area.
                                float width_old = size.width;
                                float height_old = size.height;
                                cut =
                                        ImageUtil.calculateCut(
                                                width_old,
                                                height_old,
                                                width_old / 2.0F,
                                                height_old / 2.0F,
                                                width_new,
                                                height_new);
                            }
                            newAsset.setCut(cut);
                        }
                        // The asset canvas size follows the old asset's effective size, and the
                        // old keyframes are copied onto the new asset.
                        newAsset.setAssetCanvasWidth(oldVisibleAsset.getEffectiveWidth());
                        newAsset.setAssetCanvasHeight(oldVisibleAsset.getEffectiveHeight());
                        // keyframe
                        updateKeyFrames(oldAsset, newAsset);
                    } else {
                        // Full display. The canvas ratio set above is non-null on this path, so it
                        // is read later without a check; a missing base ratio skips the refit.
                        newAsset.setCut((HVECut) null);
                        // Do not adjust, place it in the center. Full display
                        SmartLog.d(
                                TAG, "adjustAssetProcess(): need full display. Come from template.");
                        float old_w = oldEditAble.getBaseSize().width;
                        float old_h = oldEditAble.getBaseSize().height;
                        if (oldEditAble.getBaseRation() == null) {
                            SmartLog.e(
                                    TAG,
                                    "adjustAssetProcessForTemplate(): oldEditable.getBaseRation() is null. when need full display.");
                        } else {
                            float scale_x_old = oldEditAble.getBaseRation().xRation;
                            float scale_y_old = oldEditAble.getBaseRation().yRation;
                            // Fits the new frame into canvas ratio times surface size with
                            // ImageUtil.correctionWH. The base ratio is the fitted size over the
                            // surface, so a 1080-wide fit on a 1080-wide surface gives 1.0.
                            if (surfaceX > 0 && surfaceY > 0) {
                                float canvasRatioX = newEditAble.getCanvasRatio().xRation;
                                float surfaceWidth = surfaceX;
                                float canvasRatioY = newEditAble.getCanvasRatio().yRation;
                                float surfaceHeight = surfaceY;
                                float[] newBaseSize =
                                        ImageUtil.correctionWH(
                                                canvasRatioX * surfaceWidth, canvasRatioY * surfaceHeight,
                                                newAsset.getWidth(), newAsset.getHeight());
                                SmartLog.d(
                                        TAG,
                                        "adjustAssetProcess(): new Size:["
                                                + newBaseSize[0]
                                                + ", "
                                                + newBaseSize[1]
                                                + "]");
                                newEditAble.setBaseSize(newBaseSize[0], newBaseSize[1]);
                                newEditAble.setSize(newBaseSize[0], newBaseSize[1]);
                                newEditAble.setBaseRation(
                                        newBaseSize[0] / surfaceWidth, newBaseSize[1] / surfaceHeight);
                            } else {
                                // The surface is not created, so the display area is calculated from the stored base size
                                SmartLog.d(
                                        TAG,
                                        "adjustAssetProcess(): surface is not created. Do not have the size of canvas.");
                                // old_w / scale_x_old recovers the canvas width the old base ratio
                                // was measured against. An old width of 540 at ratio 0.5 implies
                                // 1080, so a fitted new width of 540 gives ratio 0.5 again.
                                float[] newBaseSize =
                                        ImageUtil.correctionWH(
                                                old_w, old_h, newAsset.getWidth(), newAsset.getHeight());
                                SmartLog.d(
                                        TAG,
                                        "adjustAssetProcess(): new Size:["
                                                + newBaseSize[0]
                                                + ", "
                                                + newBaseSize[1]
                                                + "]");
                                newEditAble.setBaseSize(newBaseSize[0], newBaseSize[1]);
                                newEditAble.setSize(newBaseSize[0], newBaseSize[1]);
                                newEditAble.setBaseRation(
                                        newBaseSize[0] / (old_w / scale_x_old),
                                        newBaseSize[1] / (old_h / scale_y_old));
                            }
                            newAsset.setAssetCanvasWidth(oldVisibleAsset.getEffectiveWidth());
                            newAsset.setAssetCanvasHeight(oldVisibleAsset.getEffectiveHeight());
                            // Rescales the old asset's keyframes from cut size to full size before
                            // updateKeyFrames copies them, so the copies match an uncut frame.
                            updateAssetCut(oldAsset);
                            // keyframe
                            updateKeyFrames(oldAsset, newAsset);
                            // Scales the copied keyframes from the old frame's fitted size to the
                            // new frame's. The fit uses the canvas area when the surface exists
                            // and the old base size otherwise.
                            if (surfaceX > 0 && surfaceY > 0) {
                                float canvas_w = newEditAble.getCanvasRatio().xRation * surfaceX;
                                float canvas_h = newEditAble.getCanvasRatio().yRation * surfaceY;
                                adjustAssetSize(oldAsset, newAsset, Math.round(canvas_w), Math.round(canvas_h));
                            } else {
                                int sizeX = Math.round(old_w);
                                int sizeY = Math.round(old_h);
                                float dstWidth = sizeX;
                                float dstHeight = sizeY;
                                float[] finalCanvasSize =
                                        ImageUtil.correctionWH(
                                                dstWidth, dstHeight, newAsset.getWidth(), newAsset.getHeight());
                                newAsset.resizeKeyFrames(finalCanvasSize[0], finalCanvasSize[1], dstWidth, dstHeight);
                            }
                        }
                    }
                }
            } else {
                SmartLog.e(TAG, "adjustAssetProcess(): editable is null!");
            }
        } else {
            // Adjust transform for editor side media replacement
            EditAbility oldEditAble = oldVisibleAsset.getEditable();
            EditAbility newEditAble = newAsset.getEditable();
            if (oldEditAble != null && newEditAble != null) {
                // Obtain the current canvas size
                int surfaceX = oldVisibleAsset.getEditable().getCanvasWidth();
                int surfaceY = oldVisibleAsset.getEditable().getCanvasHeight();
                if (adjustPos) {
                    SmartLog.d(TAG, "adjustAssetProcess(): need adjust.");
                    // Adjust the size or position of the asset
                    adjustAsset(oldAsset, newAsset);
                    // Computes a centred cut of the new frame fitted to the restored base size,
                    // after adjustAsset has cleared the old cut.
                    HVESize size = newEditAble.getBaseSize();
                    if (size != null) {
                        int width_new = newAsset.getWidth();
                        int height_new = newAsset.getHeight();
                        float width_old = size.width;
                        float height_old = size.height;
                        HVECut cut =
                                ImageUtil.calculateCut(
                                        width_old, height_old, width_old / 2.0F, height_old / 2.0F, width_new, height_new);
                        newAsset.setCut(cut);
                    }

                    newAsset.setAssetCanvasWidth(oldVisibleAsset.getEffectiveWidth());
                    newAsset.setAssetCanvasHeight(oldVisibleAsset.getEffectiveHeight());
                    // keyframe
                    updateKeyFrames(oldAsset, newAsset);
                } else {
                    // Full display: clears the cut and fits the new frame into the surface. It
                    // then unwinds the old cut from the old keyframes, copies them, and rescales
                    // them from the old frame's fitted size to the new one's.
                    newAsset.setCut((HVECut) null);
                    // Do not adjust, place it in the center. Full display
                    SmartLog.d(TAG, "adjustAssetProcessForEditor(): need full display. Not come from template.");
                    float[] newBaseSize =
                            ImageUtil.correctionWH(
                                    surfaceX, surfaceY, newAsset.getWidth(), newAsset.getHeight());
                    newEditAble.setBaseSize(newBaseSize[0], newBaseSize[1]);
                    newEditAble.setSize(newBaseSize[0], newBaseSize[1]);
                    newAsset.setAssetCanvasWidth(oldVisibleAsset.getEffectiveWidth());
                    newAsset.setAssetCanvasHeight(oldVisibleAsset.getEffectiveHeight());
                    updateAssetCut(oldAsset);
                    // keyframe
                    updateKeyFrames(oldAsset, newAsset);
                    adjustAssetSize(oldAsset, newAsset, surfaceX, surfaceY);
                }
            } else {
                SmartLog.e(TAG, "adjustAssetProcess(): editable is null!");
            }
        }
        // Explicit trims override the restored or swapped ones only when they are 0 or more.
        // replaceAssetWithTrim passes the old asset's trims, and the cancel paths pass 0 and 0 so
        // the whole file shows.
        if (trimIn >= 0) {
            newAsset.setTrimIn(trimIn);
        }

        if (trimOut >= 0) {
            newAsset.setTrimOut(trimOut);
        }
        // Keyframes are shifted by the change in trimIn: a restored value of 2000 and a final
        // value of 500 offset them by -1500.
        long newTrimIn = newAsset.getTrimIn();
        // keyframe reset timestamp
        if (newTrimIn != oldTrimIn) {
            KeyFrameHolder keyFrameHolder = newAsset.getKeyFrameHolder();
            if (keyFrameHolder != null) {
                keyFrameHolder.offsetKeyFrame(newTrimIn - oldTrimIn);
            }
        }

        // The new asset starts unreversed; reverseVideoAsset sets the flag after a successful
        // swap.
        if (isVideo) {
            ((HVEVideoAsset) newAsset).setVideoReverse(false);
        }

        // Stabilization survives only when swapping a video for its reversed or restored file with
        // a finished estimate, and then it points at the new path. In every other case it is
        // removed.
        boolean stabilizationEstimateFinish = false;
        VideoStabilizationEffect stabilizationEffect = null;
        if (reverseTrim && isVideo) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) newAsset;
            stabilizationEffect = videoAsset.getStabilizationEffect();
            if (stabilizationEffect != null) {
                stabilizationEstimateFinish = videoAsset.isStabilizationEstimateFinish();
            }
        }
        if (reverseTrim && stabilizationEstimateFinish) {
            SmartLog.d(TAG, "reverseTrim is true");
            if (stabilizationEffect != null) {
                stabilizationEffect.setPath(path);
            }
        } else {
            newAsset.removeEffectWithType(HVEEffect.HVEEffectType.STABILIZATION);
        }
        // Remove AI effects
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.FACEPRIVACY);
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.FACMOSAIC);
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.HUMANTRACKING);
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.WATERWALK);
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.SEGMENTATION);
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.FACEREENACT);
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.BEAUTY);
        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.FACE_SMILE);

        // Only replacement outside a template removes the stereo album effect
        if (!fromTemplate) {
            newAsset.removeEffectWithType(HVEEffect.HVEEffectType.STEREOALBUM);
        }

        newAsset.removeEffectWithType(HVEEffect.HVEEffectType.OILPAINTING);

        // The index is rechecked under the write lock because the list may have changed since the
        // read above. On failure nothing has been removed.
        rwLock.writeLock().lock();
        // Insert the new asset after removing the old asset
        try {
            if (assetIndex < 0 || assetIndex >= assets.size()) {
                SmartLog.e(TAG, "when remove, invalid index: " + assetIndex);
                return false;
            }
            oldAsset = assets.remove(assetIndex);
        } finally {
            rwLock.writeLock().unlock();
        }

        // onPrepare on the removed asset runs outside the lock.
        if (oldAsset != null && oldAsset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) oldAsset).onPrepare();
        }

        newAsset.setIndex(assetIndex);

        // The add allows an index equal to size, which appends when the replaced asset was last.
        rwLock.writeLock().lock();
        try {
            if (assetIndex < 0 || assetIndex > assets.size()) {
                SmartLog.e(TAG, "when add, invalid index: " + assetIndex);
                return false;
            }
            assets.add(assetIndex, newAsset);
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * Bind a transition effect between the asset and the next one
     *
     * @param options effect Options
     * @param from asset index
     * @param duration duration
     * @return {@link HVEEffect} effect
     */
    @KeepOriginal
    public HVEEffect bindTransitionEffect(HVEEffect.Options options, int from, long duration) {
        // Records BIND_TRANSITION; the action succeeds only when an effect is returned.
        SnapshotAction action = beginAction(editorRef, ActionType.BIND_TRANSITION, "bindTransitionEffect");
        HVEEffect effect = bindTransitionEffectImpl(options, from, duration);
        endAction(action, effect != null);
        return effect;
    }

    /**
     * move Asset Index
     *
     * @param indexList indexList
     * @return Is success
     */
    @KeepOriginal
    public boolean moveAssetIndex(List<Integer> indexList) {
        // Reorders assets in one MOVE_ASSET_INDEX action; moveAssetIndexUnrecorded defines the
        // index list format.
        SnapshotAction action = beginAction(editorRef, ActionType.MOVE_ASSET_INDEX, "moveAssetIndex");
        return endAction(action, moveAssetIndexUnrecorded(indexList));
    }

    /**
     * indexList.get(newIndex) is the old index of the asset that goes to newIndex, so [2, 0, 1]
     * puts old asset 2 first. The list must cover every asset, and out-of-range entries are
     * skipped. Assets are copied, retimed back to back from 0, swapped in, and transitions are
     * re-bound with remapped "from" values.
     */
    private boolean moveAssetIndexUnrecorded(List<Integer> indexList) {
        if (indexList == null || indexList.size() < assets.size()) {
            SmartLog.w(TAG, "move asset indexList is invalid");
            return false;
        }

        // Two copies are kept per transition: removedEffects keeps the original "from" for
        // matching, and oldEffects receives the new one. If A (from 1) precedes B (from 0) and the
        // order is [1, 0], A is set to from 0 first. Matching against the untouched copies still
        // finds B for old index 0, whereas oldEffects would return A again.
        List<HVEEffect> removedEffects = new ArrayList<>();
        List<HVEEffect> oldEffects = new ArrayList<>();

        for (HVEEffect effect : transitionEffects) {
            removedEffects.add(effect.copy());
            oldEffects.add(effect.copy());
            // don't need release effect, just remove it
            removeTransitionEffectImpl(effect.getIndex());
        }

        CopyOnWriteArrayList<HVEAsset> newAssets = new CopyOnWriteArrayList<>();
        for (int newIndex = 0; newIndex < indexList.size(); newIndex++) {

            int oldIndex = indexList.get(newIndex);
            HVEAsset asset = getAssetByIndex(oldIndex);
            if (asset == null) {
                SmartLog.w(TAG, "move asset index is invalid");
                continue;
            }
            HVEAsset newAsset = asset.copy();
            newAsset.setIndex(newIndex);
            for (int i = 0; i < removedEffects.size(); i++) {
                HVEEffect effect = removedEffects.get(i);
                if (effect != null) {
                    int from = effect.getIntVal("from");
                    if (from == oldIndex) {
                        // update the "from" index
                        oldEffects.get(i).setIntVal("from", newAsset.getIndex());
                        break;
                    }
                }
            }
            newAssets.add(newAsset);
        }

        // Lay out the assets one after another
        for (int i = 0; i < newAssets.size(); i++) {
            HVEAsset asset = newAssets.get(i);
            long duration = asset.getDuration();
            // Durations 3000 and 2000 give [0, 3000] and [3000, 5000]. Transitions were removed,
            // so no overlap is subtracted here; re-binding reapplies it.
            if (i == 0) {
                asset.setEndTime(duration);
                asset.setStartTime(0);
            } else {
                HVEAsset preAsset = newAssets.get(i - 1);
                asset.setEndTime(preAsset.getEndTime() + duration);
                asset.setStartTime(preAsset.getEndTime());
            }
        }

        // removeAllAssets and addAll run under one write lock, so getAssetByIndex never sees the
        // list empty between them.
        rwLock.writeLock().lock();
        try {
            removeAllAssets();
            assets.addAll(newAssets);
        } finally {
            rwLock.writeLock().unlock();
        }

        // bind the effects again
        for (HVEEffect oldEffect : oldEffects) {
            if (oldEffect == null) {
                continue;
            }
            long duration = oldEffect.getDuration();
            int from = oldEffect.getIntVal("from");
            // bindTransitionEffectImpl clamps each duration to the new neighbours and, for
            // overlapping transitions, pulls later assets earlier again.
            bindTransitionEffectImpl(oldEffect.getOptions(), from, duration);
        }

        // Indices and the lane end are refreshed last, after the re-binds have shifted times.
        refreshIndices();
        updateLane();
        return true;
    }

    /**
     * split the asset at the point
     *
     * @param assetIndex assetIndex
     * @param point split point
     * @return Is success
     */
    @Override
    @KeepOriginal
    public boolean splitAsset(int assetIndex, long point) {
        // Records SPLIT_VIDEO; point is an offset from the asset's start on the timeline.
        SnapshotAction action = beginAction(editorRef, ActionType.SPLIT_VIDEO, "splitAsset");
        return endAction(action, splitAssetUnrecorded(assetIndex, point));
    }

    /**
     * Splits one asset into a left part (the original object) and a right part (a copy) at point
     * ms after its start. Speed is flattened to 1x so cuts are computed in source time, then
     * reapplied to each side as constant speed or curve. Transitions are stripped and re-bound
     * with indices shifted past the split, enter and leave animations are shared out, and
     * markEditBreak runs.
     */
    private boolean splitAssetUnrecorded(int assetIndex, long point) {
        SmartLog.d(TAG, "splitAsset index: " + assetIndex + " point: " + point);

        HVEVisibleAsset lhsAsset = (HVEVisibleAsset) getAssetByIndex(assetIndex);
        if (lhsAsset == null) {
            SmartLog.e(TAG, "splitAsset invalid param: " + assetIndex);
            return false;
        }

        // A split is refused when the source file is missing.
        if (!FileUtils.isFileExists(lhsAsset.getPath())) {
            SmartLog.e(TAG, "splitAsset invalid path");
            return false;
        }

        long assetStartTime = lhsAsset.getStartTime();
        long assetEndTime = lhsAsset.getEndTime();
        boolean isSplitSuccess = false;
        // Whether to include curve rate
        boolean isAfterCutChangedSpeedRate =
                (lhsAsset instanceof HVEVideoAsset) && (((HVEVideoAsset) lhsAsset).hasCurve());
        // The rate on the timeline translation
        float atPointSpeed = 1.0f;
        // A constant-speed asset uses its speed at point; for a curve asset this first sample is
        // retaken after the conversion below.
        if (lhsAsset instanceof HVEVideoAsset) {
            atPointSpeed = ((HVEVideoAsset) lhsAsset).getSpeedAtTime(point);
        }
        List<HVESpeedCurvePoint> curvePoints =
                isAfterCutChangedSpeedRate ? ((HVEVideoAsset) lhsAsset).getCurvePoints() : null;
        String lhsSpeedEffectName = isAfterCutChangedSpeedRate ? ((HVEVideoAsset) lhsAsset).getCurveName() : "";
        // At constant speed the source offset is point x speed, so point 2000 at speed 2.0 lands
        // 4000 ms into the trimmed source, and that value doubles as the 1x timeline tail. With a
        // curve, convertTimeStamp gives an absolute source stamp, and subtracting trimIn makes it
        // relative.
        boolean isNormalSpeedRate = (curvePoints == null || curvePoints.isEmpty());
        // The clipping point is converted into the source material time stamp
        long sourceTailPointOfLHS =
                isNormalSpeedRate
                        ? (long) (point * atPointSpeed)
                        : lhsAsset.convertTimeStamp(lhsAsset.getStartTime() + point, 1.0F);
        // Conversion point timeline time stamp
        long timelineTailPointOfLHS =
                isNormalSpeedRate ? sourceTailPointOfLHS : sourceTailPointOfLHS - lhsAsset.getTrimIn();
        // With a curve, take the rate at the converted point
        if (!isNormalSpeedRate) {
            atPointSpeed = ((HVEVideoAsset) lhsAsset)
                    .getSpeedAtTime(sourceTailPointOfLHS - lhsAsset.getTrimIn());
        }

        // Transitions are stripped before any time changes. The copies are re-bound at the end
        // with indices shifted for the inserted right part.
        List<HVEEffect> removedEffects = new ArrayList<>();

        for (HVEEffect effect : transitionEffects) {
            removedEffects.add(effect.copy());
            // don't need release effect, just remove it
            removeTransitionEffectImpl(effect.getIndex());
        }
        // Flattening to 1x makes getDuration equal the source length, so the trim arithmetic below
        // works in source milliseconds.
        changeAssetSpeedForSplit(lhsAsset.getIndex(), 1.0f);

        // Read after the flatten, so these values describe the asset at normal speed.
        long oldDuration = lhsAsset.getDuration();
        long oldStartTime = lhsAsset.getStartTime();
        long oldEndTime = lhsAsset.getEndTime();
        // Left side source material
        long oldTrimIn = lhsAsset.getTrimIn();
        long oldTrimOut = lhsAsset.getTrimOut();

        // The copy is taken before the left side changes, so the right part starts from the full
        // original state.
        HVEAsset rhsAsset = lhsAsset.copy();
        // Take a 1x duration of 10000, trims 0 and 0, and a tail of 4000. The left part ends 4000
        // after its start with trimOut 10000 - 4000 + 0 = 6000. The right part gets trimIn 4000
        // and trimOut 0, covering the remaining 6000.
        lhsAsset.setEndTime(oldStartTime + timelineTailPointOfLHS);
        lhsAsset.setTrimIn(oldTrimIn);
        lhsAsset.setTrimOut(oldDuration - timelineTailPointOfLHS + oldTrimOut);

        long lhsTrimIn = lhsAsset.getTrimIn();
        // Keyframes past the left part's new end are merged into it; the right part later merges
        // those before its trimIn.
        lhsAsset.combineKeyFramesAfter(lhsAsset.getDuration() + lhsTrimIn);
        long rhsTrimIn = oldTrimIn + timelineTailPointOfLHS;
        long rhsTrimOut = oldTrimOut;
        rhsAsset.setStartTime(lhsAsset.getEndTime());
        rhsAsset.setEndTime(oldEndTime);
        rhsAsset.setTrimIn(rhsTrimIn);
        rhsAsset.setTrimOut(rhsTrimOut);

        ArrayList<List<HVESpeedCurvePoint>> curveGroups = new ArrayList<>();
        List<HVESpeedCurvePoint> lhsCurvePoints = new ArrayList<>();
        List<HVESpeedCurvePoint> rhsCurvePoints = new ArrayList<>();
        // Handle Rate
        if (curvePoints != null && !curvePoints.isEmpty()) {
            boolean isEmpty = true;
            // Each curve point sits at timeFactor x oldDuration on the 1x line and is rescaled
            // into the side it falls on. With duration 10000 and tail 4000, factor 0.2 is 2000 and
            // becomes 0.5 of the 4000 ms left part. Factor 0.6 is 6000 and becomes 2000 / 6000 of
            // the right part. Factor 0.4 ends the left curve at 1.0 and starts the right at 0.0.
            for (HVESpeedCurvePoint curvePoint : curvePoints) {
                long cpTimelineSourceStamp = (long) (curvePoint.timeFactor * oldDuration);
                if (cpTimelineSourceStamp < timelineTailPointOfLHS) {
                    lhsCurvePoints.add(
                            new HVESpeedCurvePoint(
                                    lhsAsset.getDuration() == 0
                                            ? 0
                                            : ((float) cpTimelineSourceStamp) / lhsAsset.getDuration(),
                                    curvePoint.speed));
                } else if (cpTimelineSourceStamp > timelineTailPointOfLHS) {
                    rhsCurvePoints.add(
                            new HVESpeedCurvePoint(
                                    (rhsAsset.getDuration() == 0
                                            ? 0
                                            : ((float) (cpTimelineSourceStamp - timelineTailPointOfLHS))
                                            / rhsAsset.getDuration()),
                                    curvePoint.speed));
                } else {
                    lhsCurvePoints.add(new HVESpeedCurvePoint(1.0f, curvePoint.speed));
                    rhsCurvePoints.add(0, new HVESpeedCurvePoint(0f, curvePoint.speed));
                    isEmpty = false;
                }
            }
            // When no point sits exactly on the cut, both sides get an endpoint at the speed
            // sampled there, so each curve spans 0 to 1.
            if (isEmpty) {
                lhsCurvePoints.add(new HVESpeedCurvePoint(1.0f, atPointSpeed));
                rhsCurvePoints.add(0, new HVESpeedCurvePoint(0f, atPointSpeed));
            }
            curveGroups.add(lhsCurvePoints);
            curveGroups.add(rhsCurvePoints);
        } else {
            curveGroups.add(lhsCurvePoints);
            curveGroups.add(rhsCurvePoints);
        }
        lhsCurvePoints = curveGroups.get(0);
        rhsCurvePoints = curveGroups.get(1);

        // The right copy returns to the path recorded before water walk, when one exists, and
        // loses the effect; the left part keeps both.
        List<HVEEffect> existEffects = lhsAsset.getEffectsWithType(HVEEffect.HVEEffectType.WATERWALK);
        // If waterWalk exists, the right asset goes back to the old path
        if (existEffects.size() > 0) {
            WaterWalkEffect waterWalkEffect = (WaterWalkEffect) existEffects.get(0);
            String oldPath = waterWalkEffect.getOldPath();
            if (!oldPath.equals("")) {
                rhsAsset.setPath(oldPath);
            }
        }

        // Remove the function of water walk
        rhsAsset.removeEffectWithType(HVEEffect.HVEEffectType.WATERWALK);
        // Rearrange key frames
        if (rhsAsset instanceof HVEKeyFrameAbilityAsset) {
            ((HVEKeyFrameAbilityAsset) rhsAsset).combineKeyFramesBefore(rhsAsset.getTrimIn());
        }
        // The right part goes directly after the left under the write lock; refreshIndices sets
        // its index later.
        rwLock.writeLock().lock();
        try {
            int rhsIndex = lhsAsset.getIndex() + 1;
            if (rhsIndex >= 0 && rhsIndex <= assets.size()) {
                assets.add(rhsIndex, rhsAsset);
            } else {
                SmartLog.e(TAG, "splitAssetImpl invalid index");
                return false;
            }
        } finally {
            rwLock.writeLock().unlock();
        }

        // Transitions starting at or after the split asset move one index right. A transition from
        // 1 to 2 on a split of asset 1 becomes 2 to 3, joining the right part to the old next
        // asset; earlier transitions stay.
        for (int i = 0; i < removedEffects.size(); i++) {
            HVEEffect effect = removedEffects.get(i);
            boolean effectAppearsAfterSplit =
                    (effect == null) ? false : effect.getIntVal("from") >= lhsAsset.getIndex();
            if (effectAppearsAfterSplit) {
                effect.setIntVal("from", effect.getIntVal("from") + 1);
                effect.setIntVal("to", effect.getIntVal("to") + 1);
            }
        }

        // Speed is restored on the left part first. On the main lane this also shifts later
        // assets, including the right part.
        if (isNormalSpeedRate) {
            changeAssetSpeedForSplit(lhsAsset.getIndex(), atPointSpeed);
        } else {
            changeAssetSpeedImpl(lhsAsset.getIndex(), lhsSpeedEffectName, lhsCurvePoints);
        }

        HVEAsset newLhsAsset = getAssetByIndex(lhsAsset.getIndex());
        HVEAsset newRhsAsset = getAssetByIndex(lhsAsset.getIndex() + 1);
        if (newLhsAsset == null || newRhsAsset == null) {
            SmartLog.e(TAG, "splitAssetImpl error");
            return false;
        }
        // Change the start time and end time of the right asset
        long rhsOldDuration = newRhsAsset.getDuration();
        // The right part is placed flush after the left part's new end, keeping its 1x length,
        // before its own speed is restored. Continuing the example at speed 2.0, the left becomes
        // 2000 long, and the right starts at 2000 with 6000 at 1x before its speed shortens it.
        newRhsAsset.setStartTime(newLhsAsset.getEndTime());
        newRhsAsset.setEndTime(newLhsAsset.getEndTime() + rhsOldDuration);

        if (isNormalSpeedRate) {
            changeAssetSpeedForSplit(lhsAsset.getIndex() + 1, atPointSpeed);
        } else {
            changeAssetSpeedImpl(lhsAsset.getIndex() + 1, lhsSpeedEffectName, rhsCurvePoints);
        }

        // Animations are shared out. A leave-only asset moves its leave animation to the right
        // part, an enter-only asset keeps enter on the left part, and one with both keeps enter
        // left and leave right. Each block re-reads the left asset's flags, so at most one of the
        // three acts.
        boolean remainLeftAnimation = lhsAsset.hasLeaveAnimation() && !lhsAsset.hasEnterAnimation();
        // To remove the left animation
        if (remainLeftAnimation) {
            lhsAsset.removeLeaveAnimations();
            rhsAsset.updateAnimation(assetStartTime, assetEndTime);
        }
        boolean remainRightAnimation = lhsAsset.hasEnterAnimation() && !lhsAsset.hasLeaveAnimation();
        // To remove the right animation
        if (remainRightAnimation) {
            rhsAsset.removeEnterAnimations();
            lhsAsset.updateAnimation(assetStartTime, assetEndTime);
        }
        // Both sides have animation
        if (lhsAsset.hasEnterAnimation() && lhsAsset.hasLeaveAnimation()) {
            lhsAsset.removeLeaveAnimations();
            rhsAsset.removeEnterAnimations();
            lhsAsset.updateAnimation(assetStartTime, assetEndTime);
            rhsAsset.updateAnimation(assetStartTime, assetEndTime);
        }

        // Reset Effects
        for (int i = 0; i < removedEffects.size(); i++) {
            HVEEffect effect = removedEffects.get(i);
            if (effect != null) {
                // getFromVal reflects the shifted "from" set above, so each transition is rebuilt
                // at its new pair.
                bindTransitionEffectImpl(effect.getOptions(), effect.getFromVal(), effect.getDuration());
            }
        }

        updateLane();
        refreshIndices();
        isSplitSuccess = true;

        // Execution only reaches this point after a successful split, so the flag is true here and
        // markEditBreak runs.
        if (isSplitSuccess) {
            SmartLog.i(TAG, "splitAsset success. BREAK one video edit.");
            markEditBreak();
        }
        return isSplitSuccess;
    }

    /**
     * Trim the asset at the point
     *
     * @param assetIndex assetIndex
     * @param point      trim point
     * @param trimType   Trim Type {@link HVETrimType}
     * @return Is success
     */
    @Override
    public final boolean trimAsset(int assetIndex, long point, HVETrimType trimType) {
        // Check the asset
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        // Trims a copy first to validate the point, then shifts later assets on the main lane or
        // rejects overlap elsewhere. Only then is the real asset trimmed, transitions re-bound,
        // and the timeline asked to adjust effects over the old span. Videos trim at their own
        // speed, images at 1.0.
        if (oldAsset == null) {
            SmartLog.e(TAG, "cutAssetImpl index is invalid");
            return false;
        }
        float speed = 1f;
        if (oldAsset.getType() == HVEAsset.HVEAssetType.VIDEO) {
            speed = oldAsset.getSpeed();
        }

        // remove the effects first
        List<HVEEffect> removedEffects = new ArrayList<>();
        // Transitions are stripped before the trial so copies can be re-bound afterwards with
        // durations clamped to the new lengths.
        for (HVEEffect effect : transitionEffects) {
            removedEffects.add(effect.copy());
            // don't need release effect, just remove it
            removeTransitionEffectImpl(effect.getIndex());
        }
        long assetStartTime = oldAsset.getStartTime();
        long assetEndTime = oldAsset.getEndTime();

        // Clone the old asset
        HVEAsset newAsset = oldAsset.copy();
        // Trial run on a copy, so an invalid point fails before the real asset changes; the
        // stripped transitions are re-bound before returning false.
        if (trimType == HVETrimType.TRIM_IN ? !newAsset.changeTrimInPoint(point, speed)
                : !newAsset.changeTrimOutPoint(point, speed)) {
            SmartLog.e(TAG, "cutAsset failed");
            // reset effect data when part of params are wrong
            rebindTransitionEffects(removedEffects);
            return false;
        }

        // All the later assets are shifted ahead or behind when the main track is cropped
        if (isMainLane()) {
            // Inside this branch isMainLane() is true, so both trim types use the end-time change
            // and shift from assetIndex + 1. An end moving from 8000 to 6500 gives diff 1500 and
            // pulls later assets 1500 earlier.
            long diff =
                    trimType == HVETrimType.TRIM_IN && !isMainLane()
                            ? newAsset.getStartTime() - oldAsset.getStartTime()
                            : oldAsset.getEndTime() - newAsset.getEndTime();
            int updateStart = trimType == HVETrimType.TRIM_IN && !isMainLane() ? assetIndex : assetIndex + 1;

            for (int i = updateStart; i < assets.size(); i++) {
                HVEAsset asset = getAssetByIndex(i);
                if (asset != null) {
                    asset.shiftTime(diff * -1);
                }
            }
        } else {
            // The asset cannot overlap the previous asset or the next asset
            if (assetIndex >= 1) {
                HVEAsset prevAsset = getAssetByIndex(assetIndex - 1);
                if (prevAsset == null) {
                    rebindTransitionEffects(removedEffects);
                    return false;
                }
                if (newAsset.getStartTime() < prevAsset.getEndTime()) {
                    rebindTransitionEffects(removedEffects);
                    return false;
                }
            }
            // assetIndex + 1 <= size - 1 means a next asset exists. Touching boundaries are
            // allowed; only a strict overlap fails.
            if (assetIndex + 1 <= assets.size() - 1) {
                HVEAsset nextAsset = getAssetByIndex(assetIndex + 1);
                if (nextAsset == null) {
                    rebindTransitionEffects(removedEffects);
                    return false;
                }
                if (newAsset.getEndTime() > nextAsset.getStartTime()) {
                    rebindTransitionEffects(removedEffects);
                    return false;
                }
            }
        }

        // Only now is the real asset trimmed, after the trial and neighbour checks have passed.
        if (trimType == HVETrimType.TRIM_IN) { // Trim the front section
            if (!oldAsset.changeTrimInPoint(point, speed)) {
                return false;
            }
        } else {  // Trim the rear section
            if (!oldAsset.changeTrimOutPoint(point, speed)) {
                return false;
            }
        }

        rebindTransitionEffects(removedEffects);

        // The timeline receives the pre-trim span so effects tied to the old range can be
        // adjusted.
        timeLine.adjustEffectsOnTrim(assetStartTime, assetEndTime, oldAsset, point, trimType);
        return true;
    }

    /**
     * Re-creates each copied transition from its options at its stored "from" and duration;
     * bindTransitionEffectImpl may clamp the duration to the new lengths.
     */
    private void rebindTransitionEffects(List<HVEEffect> effects) {
        for (HVEEffect effect : effects) {
            if (effect != null) {
                bindTransitionEffectImpl(effect.getOptions(), effect.getFromVal(), effect.getDuration());
            }
        }
    }

    /**
     * setting canvas for special Asset index
     *
     * @param index index
     * @param canvas canvas
     * @return Is success
     */
    @KeepOriginal
    public boolean setAssetCanvas(int index, HVECanvas canvas) {
        // Clears oneVideoEditor before checking the index, so even a failed call ends single-video
        // state. canvas.getType() in the log means canvas must be non-null. Returns true only for
        // a visible asset.
        SmartLog.i(TAG, "setAssetCanvas index: " + index + " canvas: " + canvas.getType());
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            return false;
        }
        editor.oneVideoEditor = false;
        boolean hasAssetAdjust = false;
        HVEAsset asset = getAssetByIndex(index);

        if (asset == null) {
            SmartLog.w(TAG, "setLaneCanvas: index is inValid");
            return hasAssetAdjust;
        }

        if (asset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) asset).setCanvas(canvas);
            hasAssetAdjust = true;
        }
        return hasAssetAdjust;
    }

    @KeepOriginalForApp
    public int getLaneLevel() {
        return laneLevel;
    }

    @KeepOriginalForApp
    public void setLaneLevel(int laneLevel) {
        this.laneLevel = laneLevel;
    }

    /**
     * Reads the canvas of the first asset visible at timeStamp, not the laneCanvas field; returns
     * null when nothing is visible.
     */
    @KeepOriginal
    public HVECanvas getLaneCanvas(long timeStamp) {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        HVECanvas canvas = null;
        if (assetList.isEmpty()) {
            SmartLog.w(TAG, "getLaneCanvas: no asset is visible " + timeStamp);
        } else {
            HVEAsset asset = assetList.get(0);
            if (asset instanceof HVEVisibleAsset) {
                canvas = ((HVEVisibleAsset) asset).getCanvas();
            }
        }
        return canvas;
    }

    /**
     * Valid only for the main track
     *
     * @param canvas canvas
     * @return Is success
     */
    @KeepOriginal
    public boolean setLaneCanvas(HVECanvas canvas) {
        // laneCanvas is stored before the main-lane check, so on other lanes the call returns
        // false yet later insertions still apply the canvas. On the main lane, current non-tail
        // visible assets get it now.
        SmartLog.i(TAG, "setLaneCanvas:" + canvas.getType());
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            return false;
        }
        editor.oneVideoEditor = false;
        laneCanvas = canvas;
        if (!isMainLane()) {
            SmartLog.w(TAG, "setLaneCanvas: Canvas can be set only for the main lane");
            return false;
        }

        for (HVEAsset asset : assets) {
            if (asset instanceof HVEVisibleAsset && !asset.isTail()) {
                ((HVEVisibleAsset) asset).setCanvas(laneCanvas);
            }
        }

        return true;
    }

    /**
     * Resizes prepared visible assets to the ratio, then seeks one asset, or two during a
     * transition overlap; three or more visible assets are not seeked. Unprepared assets skip the
     * resize but are still seeked.
     */
    public final void seekVisibleAssets(long timeStamp, boolean forward, List<HVEEffect> list) {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        if (assetList.isEmpty()) {
            return;
        }
        for (HVEAsset asset : assetList) {
            if (asset instanceof HVEVisibleAsset) {
                // resize to aspect ratio
                if (((HVEVisibleAsset) asset).isPrepared2()) {
                    ((HVEVisibleAsset) asset).resizeByRation(ration, isMainLane());
                } else {
                    continue;
                }
            }
        }
        if (assetList.size() == 1) {
            seekAsset2(assetList.get(0), timeStamp, forward, list);
        } else if (assetList.size() == 2) {
            seekAsset2(assetList.get(0), timeStamp, forward, list);
            seekAsset2(assetList.get(1), timeStamp, forward, list);
        }
    }

    /**
     * Applies the end snap, builds render data with the direction flag and logs the time spent.
     * The result is returned, though seekVisibleAssets ignores it.
     */
    private UpdateParams seekAsset2(HVEAsset asset, long timeStamp, boolean forward, List<HVEEffect> list) {
        if (!(asset instanceof HVEVisibleAsset)) {
            return null;
        }
        if ((asset.getEndTime() - timeStamp) < TIMER_PLAY_PERIOD) {
            SmartLog.i(TAG, "seekAsset() --> asset.getEndTime() - timeStamp < TIMER_PLAY_PERIOD, change timeStamp = endTime.");
            timeStamp = asset.getEndTime();
        }
        long startTime = System.currentTimeMillis();
        UpdateParams buildRenderDataParams = ((HVEVisibleAsset) asset).buildRenderDataWithFlag(timeStamp, forward, list);
        long endTime = System.currentTimeMillis();
        SmartLog.d(TAG, new StringBuilder("asset time: ").append(timeStamp).append(" spend: ").append(endTime - startTime).append(" ms path: ").append(asset.getPath()).toString());
        if (null == buildRenderDataParams) {
            return null;
        }

        return buildRenderDataParams;
    }

    /**
     * Same shape as seekVisibleAssets: resize prepared assets, then update the one or two that are
     * visible.
     */
    public final void updateVisibleAssets(long timeStamp, List<HVEEffect> list, boolean isRender) {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        if (assetList.isEmpty()) {
            return;
        }

        // add resize to cropping rational
        for (HVEAsset asset : assetList) {
            if (asset instanceof HVEVisibleAsset) {
                if (((HVEVisibleAsset) asset).isPrepared2()) {
                    ((HVEVisibleAsset) asset).resizeByRation(ration, isMainLane());
                } else {
                    SmartLog.w(TAG, "updateVisible failed, the asset is not prepared");
                    continue;
                }
            }
        }

        if (assetList.size() == 1) {
            updateAsset2(assetList.get(0), timeStamp, list, isRender);
        } else if (assetList.size() == 2) {
            updateAsset2(assetList.get(0), timeStamp, list, isRender);
            updateAsset2(assetList.get(1), timeStamp, list, isRender);
        }
    }

    /**
     * Video assets update through updateVisible, which takes isRender; other visible assets build
     * render data directly.
     */
    private UpdateParams updateAsset2(HVEAsset asset, long timeStamp, List<HVEEffect> list, boolean isRender) {
        if (!(asset instanceof HVEVisibleAsset)) {
            return null;
        }

        if ((asset.getEndTime() - timeStamp) < TIMER_PLAY_PERIOD) {
            SmartLog.i(TAG, "updateAsset() --> asset.getEndTime() - timeStamp < TIMER_PLAY_PERIOD, change timeStamp = endTime.");
            timeStamp = asset.getEndTime();
        }

        long startTime = System.currentTimeMillis();
        UpdateParams renderParams = null;
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        // video asset
        if (visibleAsset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) visibleAsset;
            renderParams = videoAsset.updateVisible(timeStamp, list, isRender);
        } else {
            // image asset
            renderParams = visibleAsset.buildRenderData(timeStamp, list);
        }

        long endTime = System.currentTimeMillis();
        SmartLog.d(TAG, new StringBuilder("asset time: ").append(timeStamp).append(" spend: ").append(endTime - startTime).append(" ms path: ").append(asset.getPath()).toString());
        if (null == renderParams) {
            return null;
        }

        return renderParams;
    }

    /*
     *  Draws the frame of the only visible asset into the holder
     */
    public final void drawAssetFrame(long timeStamp, RenderContext context, FrameHolder holder) {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        if (assetList.isEmpty()) {
            return;
        }

        HVEAsset firstAsset2 = assetList.get(0);
        if (assetList.size() == 1) {
            if (firstAsset2 instanceof HVEVideoAsset) {
                ((HVEVideoAsset) firstAsset2).captureFrame(timeStamp, context, holder);
            } else if (firstAsset2 instanceof HVEImageAsset) {
                ((HVEImageAsset) firstAsset2).drawFrameImpl(timeStamp, Collections.EMPTY_LIST, context, false);
            }
        }
    }

    /**
     * Writes uuid, type, times and mute, then each asset's and transition's draft in list order;
     * loadFromDraft reads the same fields back.
     */
    @Override
    public final HVEDataLane convertToDraft() {
        HVEDataLane draft = new HVEDataLane();
        draft.setUuid(laneId);
        draft.setType(1);
        draft.setStartTime(startTime);
        draft.setEndTime(endTime);
        draft.setMute(mute);

        // HVEAsset list
        List<HVEDataAsset> assetList = new ArrayList<HVEDataAsset>();
        for (HVEAsset asset : assets) {
            assetList.add(asset.convertToDraft());
        }
        draft.setAssetList(assetList);

        // HVEEffect list
        List<HVEDataEffect> effectList = new ArrayList<HVEDataEffect>();
        for (HVEEffect effect : transitionEffects) {
            effectList.add(effect.convertToDraft());
        }
        draft.setEffectList(effectList);

        return draft;
    }

    /**
     * Appends restored assets and transitions to the current lists without clearing them, so
     * callers start from an empty lane, as loadFromSnapshot does. Assets are sorted by start time,
     * and the sorted list is written back into draft.
     */
    @Override
    public final void loadFromDraft(HVEDataLane draft) {
        mute = draft.isMute();

        // Sort the assets by start time
        List<HVEDataAsset> assetList = EditorInnerUtils.sortDataAssetByStartTime(draft.getAssetList());
        draft.setAssetList(assetList);

        for (HVEDataAsset dataAsset : assetList) {
            boolean isFile = FileUtil.isPathExist(dataAsset.getUri());
            String path = dataAsset.getUri();
            HVEVisibleAsset asset = null;
            // A missing file becomes a broken placeholder on the default image path, sized from
            // the draft and holding a copy of its data.
            if (!isFile) {
                SmartLog.e(TAG, "createAssetByDataAsset file not exist: " + path);
                path = HuaweiVideoEditor.getDefaultImagePath();
                HVEBrokenAsset bAsset = new HVEBrokenAsset(editorRef, path, dataAsset.getDuration(), dataAsset.getWidth(), dataAsset.getHeight());
                asset = bAsset;
                bAsset.setPrimalDataAsset(new HVEDataAsset(dataAsset));
            } else {
                // The video branch passes the untrimmed length trimIn + trimOut + duration, for
                // example 1000 + 2000 + 5000 = 8000; restoreFromDraft then reapplies the trims.
                if (dataAsset.getType() == 104) {
                    asset = new HVEVideoAsset(editorRef, path, dataAsset.getTrimIn() + dataAsset.getTrimOut() + dataAsset.getDuration(), dataAsset.getWidth(), dataAsset.getHeight());
                } else {
                    asset = new HVEImageAsset(editorRef, path, dataAsset.getDuration(), dataAsset.getWidth(), dataAsset.getHeight());
                }
            }
            asset.restoreFromDraft(dataAsset);
            asset.setChangeListener(changeListener);
            asset.setLaneIndex(index);
            assets.add(asset);
            // Indices are refreshed after each add so the next asset sees correct ones.
            refreshIndices();

            // init the beauty engine when a beauty effect exists
            List<HVEEffect> effectList = asset.getEffects();
            // One beauty engine serves the whole lane; the first beauty effect found creates it.
            for (int i = 0; i < effectList.size(); i++) {
                if (effectList.get(i).getEffectType() == HVEEffect.HVEEffectType.BEAUTY) {
                    if (beautyEngine == null) {
                        beautyEngine = new BeautyEngine();
                        beautyEngine.initialize(this, new BeautyInitCallback(this));
                    }
                }
            }
        }

        // Transitions are rebuilt through EffectFactory; drafts the factory cannot build are
        // skipped.
        for (HVEDataEffect dataEffect : draft.getEffectList()) {
            if (dataEffect == null) {
                continue;
            }
            HVEEffect effect =
                    EffectFactory.createEffect(editorRef, dataEffect.getOptions());
            if (effect != null) {
                effect.loadFromDraft(dataEffect);
                transitionEffects.add(effect);
            }
        }
        startTime = draft.getStartTime();
        endTime = draft.getEndTime();
    }

    /**
     * load DataLane from snapshot
     *
     * @param draft DataLane
     */
    public final void loadFromSnapshot(HVEDataLane draft) {
        // Applies a snapshot with the least work. When the asset set differs, the lane is rebuilt
        // from the draft; otherwise transitions are reloaded or recreated and each asset updates
        // in place.
        mute = draft.isMute();
        // Determine if the asset has changed.
        boolean assetChanged = false;
        List<HVEDataAsset> newAssetList = draft.getAssetList();
        List<HVEDataEffect> newEffectList = draft.getEffectList();
        if (newAssetList.size() != assets.size()) {
            SmartLog.w(TAG, "loadFromSnapshot size not equal");
            assetChanged = true;
        } else {
            for (int index = 0; index < newAssetList.size(); index++) {
                HVEDataAsset newAsset = newAssetList.get(index);
                HVEAsset oldAsset = getAssetByIndex(index);
                if (oldAsset == null || newAsset == null) {
                    continue;
                }
                // && binds tighter than ||, so this reads as (uuid set and different) or (uri set
                // and different). Empty values never count as changes.
                if (!TextUtils.isEmpty(newAsset.getUuid()) && !newAsset.getUuid().equals(oldAsset.getUuid())
                        || !TextUtils.isEmpty(newAsset.getUri()) && !newAsset.getUri().equals(oldAsset.getPath())) {
                    assetChanged = true;
                    break;
                }

                // video reverse
                if (oldAsset instanceof HVEVideoAsset) {
                    HVEVideoAsset oldVideoAsset = (HVEVideoAsset) oldAsset;
                    if (oldVideoAsset.isVideoReverse() != newAsset.isVideoReverse()) {
                        assetChanged = true;
                        break;
                    }
                }

                if (oldAsset instanceof HVEImageAsset) {
                    HVEImageAsset hveImageAsset = (HVEImageAsset) oldAsset;
                    // An image that needs a mode switch for the new data triggers a full rebuild
                    // rather than an in-place update.
                    if (hveImageAsset.needsModeSwitch(newAsset)) {
                        assetChanged = true;
                        break;
                    }
                }

            }
        }

        // Rebuild path: transitions are removed with their time restoration, assets are cleared,
        // and loadFromDraft appends everything from the snapshot.
        if (assetChanged) {
            SmartLog.w(TAG, "loadFromSnapshot assets have changed");
            // Remove the old asset and add a new one
            for (HVEEffect effect : transitionEffects) {
                removeTransitionEffectImpl(effect.getIndex());
            }

            removeAllAssets();
            loadFromDraft(draft);
            startTime = draft.getStartTime();
            endTime = draft.getEndTime();
            return;
        }

        // A different transition count recreates all transitions; an equal count reloads each one
        // in position order.
        if (newEffectList.size() != transitionEffects.size()) {
            for (HVEEffect effect : transitionEffects) {
                removeTransitionEffectImpl(effect.getIndex());
            }
            for (HVEDataEffect dataEffect : newEffectList) {
                if (dataEffect == null) {
                    continue;
                }
                HVEEffect effect =
                        EffectFactory.createEffect(editorRef, dataEffect.getOptions());
                if (effect != null) {
                    effect.loadFromDraft(dataEffect);
                    transitionEffects.add(effect);
                }
            }
        } else {
            for (int index = 0; index < newEffectList.size(); index++) {
                HVEDataEffect dataEffect = newEffectList.get(index);
                HVEEffect effect = transitionEffects.get(index);
                if (dataEffect == null || effect == null) {
                    continue;
                }
                effect.loadFromDraft(dataEffect);
            }
        }
        // Asset i takes snapshot entry i; the change check above guarantees the positions line up.
        for (int index = 0; index < newAssetList.size(); index++) {
            HVEDataAsset newAsset = newAssetList.get(index);
            HVEAsset oldAsset = getAssetByIndex(index);
            if (oldAsset != null) {
                oldAsset.updateFromData(newAsset);
            }
        }
        startTime = draft.getStartTime();
        endTime = draft.getEndTime();
    }

    /**
     * Calls onRelease on each visible asset in the lane's whole range.
     */
    public final void refreshVisibleAssets() {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, startTime, endTime);
        for (HVEAsset asset : assetList) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).onRelease();
            }
        }
    }

    /**
     * Starts playback for playback-capable assets in the lane's whole range; releaseSegmentAssets
     * pauses the same set.
     */
    public final void refreshSegmentAssets() {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, startTime, endTime);
        for (HVEAsset asset : assetList) {
            if (asset instanceof PlaybackControl) {
                ((PlaybackControl) asset).play();
            }
        }
    }

    public final void releaseSegmentAssets() {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, startTime, endTime);
        for (HVEAsset asset : assetList) {
            if (asset instanceof PlaybackControl) {
                ((PlaybackControl) asset).pause();
            }
        }
    }

    /**
     * Resizes every prepared visible asset, aware of whether this is the main lane; unprepared
     * ones are skipped and logged.
     */
    public final void resizeAssets() {
        for (HVEAsset asset : assets) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (!visibleAsset.isPrepared2()) {
                SmartLog.i(TAG, "HVEVideoLane resize not prepare.");
                continue;
            }
            SmartLog.i(TAG, "HVEVideoLane resize.");
            visibleAsset.resize(isMainLane());
        }
    }

    /**
     * Seeks only the first visible asset's playback.
     */
    public final void seekAudio(long timeStamp) {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        if (assetList.isEmpty()) {
            return;
        }
        HVEAsset asset = assetList.get(0);
        if (asset instanceof PlaybackControl) {
            ((PlaybackControl) asset).seekTo(timeStamp);
        }
    }

    /**
     * During a two-asset overlap the second, incoming asset supplies the audio. A clip is returned
     * only when audio is enabled, mode is 0, 1 or 3 and the asset supports playback; otherwise the
     * result is null.
     */
    public final AudioClip getAudioClip(long timeStamp, long duration, boolean isAudioEnable, boolean forceUpdate, int mode) {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        if (assetList.isEmpty()) {
            return null;
        }
        HVEAsset asset;
        if (assetList.size() == 2) {
            asset = assetList.get(1);
        } else {
            asset = assetList.get(0);
        }
        return asset instanceof PlaybackControl && (mode == 0 || mode == 1 || mode == 3) && isAudioEnable
                ? ((PlaybackControl) asset).createSegment(timeStamp, duration) : null;
    }

    /**
     * Reuses an existing engine but initializes it on every call with the given callback.
     */
    @KeepOriginalForApp
    public void initBeautyEngine(HVEAIInitialCallback aiInitialCallback) {
        SmartLog.i(TAG, "enter initBeautyEngine");
        if (this.beautyEngine == null) {
            this.beautyEngine = new BeautyEngine();
        }
        this.beautyEngine.initialize(this, aiInitialCallback);
    }

    /**
     * obtain beauty engine
     *
     * @return beauty engine
     */
    public final BeautyEngine getBeautyEngine() {
        return this.beautyEngine;
    }

    /**
     * apply beauty to current asset
     *
     * @param index index
     */
    @KeepOriginalForApp
    public void appendBeautyEffect(int index) {
        // Passes the lane's current beauty engine, as set by initBeautyEngine or loadFromDraft; an
        // invalid index is only logged.
        SmartLog.i(TAG, "enter appendBeautyEffect");
        HVEAsset asset = this.getAssetByIndex(index);
        if (asset == null) {
            SmartLog.e(TAG, "appendBeautyEffect index is invalid");
        } else {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).appendBeautyEffect(this.beautyEngine, true, null);
            }
        }
    }

    /**
     * apply beauty to all asset on current lane
     *
     * @param index index
     */
    @KeepOriginalForApp
    public void applyBeautyEffectAll(int index) {
        // Copies the beauty effect of the asset at index to the lane's other assets; if that asset
        // has none, beauty is removed from every asset. Reversed videos and tail assets are
        // skipped, and assets with segmentation, stereo album or any AI effect other than beauty
        // or stabilization are left unchanged. With fewer than two assets it does nothing.
        SmartLog.i(TAG, "enter applyBeautyEffectAll");
        HVEAsset firstAsset = this.getAssetByIndex(index);
        if (null == firstAsset || null == this.assets) {
            SmartLog.e(TAG, "applyBeautyEffectAll index is invalid");
            return;
        }
        if (this.assets.size() <= 1) {
            SmartLog.d(TAG, "mAssets size is 1");
            return;
        }

        BeautyEffect firstFilterEffect = null;
        List<HVEEffect> effectList = firstAsset.getEffects();
        // The loop does not stop at the first match, so the last beauty effect in the list is the
        // one copied.
        for (int i = 0; i < effectList.size(); i++) {
            HVEEffect effect = effectList.get(i);
            if (effect.getEffectType() == HVEEffect.HVEEffectType.BEAUTY
                    && effect instanceof BeautyEffect) {
                firstFilterEffect = (BeautyEffect) effect;
                continue;
            }
        }

        // If the beauty effect of the first layer is empty, remove the beauty effect of all layers.
        if (null == firstFilterEffect) {
            for (HVEAsset asset : assets) {
                ((HVEVisibleAsset) asset).removeBeautyEffect();
            }
            return;
        }

        for (HVEAsset hveAsset : assets) {
            // reversed video asset
            if (hveAsset instanceof HVEVideoAsset && ((HVEVideoAsset) hveAsset).isVideoReverse()) {
                SmartLog.i(TAG, "mAssets is reverse.");
                continue;
            }

            // tail asset
            if (hveAsset.isTail()) {
                SmartLog.d(TAG, "mAssets is isTail.");
                continue;
            }

            effectList = hveAsset.getEffects();
            // An asset with no effects cannot hold a conflicting one, so it gets the beauty
            // directly.
            if (ArrayUtil.isEmpty(effectList) && hveAsset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) hveAsset).appendBeautyEffect(this.beautyEngine, false, firstFilterEffect);
                SmartLog.d(TAG, "effectList is null.");
                continue;
            }

            boolean isRepulsionEffect = false;
            for (HVEEffect effect : effectList) {
                if (effect.getEffectType() == HVEEffect.HVEEffectType.SEGMENTATION) {
                    SmartLog.i(TAG, "isRepulsionEffect :SEGMENTATION");
                    isRepulsionEffect = true;
                    break;
                } else if (effect.getEffectType() == HVEEffect.HVEEffectType.STEREOALBUM) {
                    SmartLog.i(TAG, "isRepulsionEffect :STEREOALBUM");
                    isRepulsionEffect = true;
                    break;
                } else if (effect.isAiEffect() && effect.getEffectType() != HVEEffect.HVEEffectType.BEAUTY
                        && effect.getEffectType() != HVEEffect.HVEEffectType.STABILIZATION) {
                    SmartLog.i(TAG, "isRepulsionEffect :" + effect.getEffectType());
                    isRepulsionEffect = true;
                    break;
                }
            }

            if (!isRepulsionEffect && hveAsset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) hveAsset).appendBeautyEffect(this.beautyEngine, false, firstFilterEffect);
            }
        }
    }

    /**
     * set video repair function
     *
     * @param assetIndex       index
     * @param videoCoordinates Mosaic rectangle coordinates, a mosaic position is a rectangle.
     *                         Each rectangle needs to be represented by four number. The four numbers in order are
     *                         the upper left corner's x-abscissa, upper left corner's y-abscissa, lower right corner's x-abscissa,
     *                         lower right corner's y-abscissa.
     * @param aiCloudListener  {@link AICloudListener}
     */
    @KeepOriginal
    public void startVideoRepairDetect(int assetIndex, int[][] videoCoordinates,
        AICloudListener aiCloudListener) {
        // Sends the video to the cloud repair service with the given rectangles. When the result
        // finishes, the new file is swapped in with the old trims and the original path is
        // recorded for cancelVideoRepairImpl. Invalid input returns after logging, and the
        // listener is non-null once past the first check.
        SmartLog.i(TAG, "enter humanTrackingDetect");
        if (aiCloudListener == null) {
            SmartLog.e(TAG, "aiCloudListener is null");
            return;
        }

        if (assets == null || assets.size() == 0) {
            SmartLog.e(TAG, "mAssets is null");
            return;
        }

        if (assetIndex < 0 || assetIndex >= this.assets.size()) {
            SmartLog.e(TAG, "index is out of size");
            return;
        }

        HVEAsset detectAsset = getAssetByIndex(assetIndex);
        // Verify object information
        if (detectAsset == null || detectAsset instanceof HVEImageAsset) {
            SmartLog.e(TAG, "detectAsset is null or detectAsset is HVEImageAsset");
            return;
        }

        if (detectAsset.isTail()) {
            SmartLog.e(TAG, "detectAsset is isTail");
            return;
        }

        String detectPath = detectAsset.getPath();
        if (TextUtils.isEmpty(detectPath)) {
            SmartLog.e(TAG, "detectPath is null");
            return;
        }

        WeakReference<HuaweiVideoEditor> weakEditor = editorRef;
        if (weakEditor == null) {
            SmartLog.w(TAG, "onDrawFrame failed , weak editor is null");
            return;
        }
        HuaweiVideoEditor editor = weakEditor.get();
        // A render manager is also required; without one no request is made.
        if (editor == null || editor.getRenderManager() == null) {
            SmartLog.w(TAG, "onDrawFrame failed , editor is null");
            return;
        }

        String projectId = editor.getProjectId();

        AICloudSetting aiCloudSetting =
                new AICloudSetting.Factory()
                        .setFilePath(detectPath)
                        .setServiceName("video-inpaint")
                        .setVideoCoordinates(videoCoordinates)
                        .setProjectId(projectId)
                        .build();
        videoRepairEngine = new AICloudEngine(aiCloudSetting);
        long detectStartTime = System.currentTimeMillis();
        videoRepairEngine.start(new AICloudListener() {
            @Override
            public void onAICloudError(int errorCode, String errorMsg) {
                if (videoRepairEngine != null) {
                    videoRepairEngine.release();
                }

                aiCloudListener.onAICloudError(errorCode, errorMsg);
            }

            @Override
            public void onAICloudSuccess(AICloudResult result) {
                // Unfinished results are neither forwarded nor acted on; only the final result
                // reaches the listener.
                if (!result.isFinish()) {
                    return;
                }

                if (videoRepairEngine != null) {
                    videoRepairEngine.release();
                }
                long duration = System.currentTimeMillis() - detectStartTime;
                // adjustPos true keeps the old position. Trims are read from the captured asset
                // when the result arrives.
                if (result.getFilePath() != null) {
                    // Use the processed file to replace the original asset (the cut part is also retained)
                    if (replaceAssetWithTrim(result.getFilePath(), assetIndex, true,
                            detectAsset.getTrimIn(), detectAsset.getTrimOut())) {
                        // Store old paths
                        HVEAsset repairedAsset = getAssetByIndex(assetIndex);
                        if (repairedAsset instanceof HVEVideoAsset) {
                            ((HVEVideoAsset) repairedAsset).setVideoRepairOldPath(detectPath);
                        }
                    }
                }

                aiCloudListener.onAICloudSuccess(result);

                // The analytics event reports the original file's size, resolution and duration
                // along with the elapsed time.
                HVEVisibleFormatBean videoProperty = HVEUtil.getVideoProperty(detectPath);

                int width = videoProperty.getWidth();
                int height = videoProperty.getHeight();
                long durationVideo = videoProperty.getDuration();
                long fileSize = FileUtil.getFileSize(detectPath);
                HianalyticsEvent10012.postEvent(true, "AiVideoInpair_VideoInpair",
                        0.0, "", durationVideo, "", duration,
                        "" + width + "*" + height,
                        "" + fileSize);
                SmartLog.i(TAG, "ai videoRepair coast\uff1a" + duration);
            }

            @Override
            public void onAICloudProgress(int progress) {
                aiCloudListener.onAICloudProgress(progress);
            }

            @Override
            public void onAICloudStart() {
                aiCloudListener.onAICloudStart();
            }

            @Override
            public void onAICloudStop(boolean success, String message) {
                aiCloudListener.onAICloudStop(success, message);
            }
        });
    }

    /**
     * cancel the function videoRepair
     *
     * @param index assetIndex
     */
    @KeepOriginal
    public void cancelVideoRepair(int index) {
        cancelVideoRepairImpl(index);
    }

    /**
     * Restores the recorded original path with trims 0 and 0, so the whole file shows, and clears
     * the recorded path on the asset object read before the replace. Returns false when no repair
     * is recorded or the index does not hold a video.
     */
    @KeepOriginal
    public boolean cancelVideoRepairImpl(int index) {
        SmartLog.i(TAG, "enter cancelVideoRepair");
        HVEAsset asset = getAssetByIndex(index);
        if (asset != null && asset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
            String videoRepairOldPath = videoAsset.getVideoRepairOldPath();
            if (!TextUtils.isEmpty(videoRepairOldPath)) {
                replaceAssetWithTrim(videoRepairOldPath, index, true, 0L, 0L);
                videoAsset.setVideoRepairOldPath("");
                SmartLog.i(TAG, "cancel VideoRepair success");
                if (videoRepairEngine != null) {
                    videoRepairEngine = null;
                }
                return true;
            }
            return false;
        }
        SmartLog.e(TAG, "cancelVideoRepair index is invalid or the asset is not video");
        return false;
    }

    /**
     * videoRepair interrupt
     */
    @KeepOriginal
    public void interruptVideoRepair() {
        // Stops detection and clears the engine; no listener call is made here.
        SmartLog.i(TAG, "enter interruptVideoRepair");
        if (videoRepairEngine != null) {
            // Interrupt detection
            videoRepairEngine.stop();
            videoRepairEngine = null;
        }
    }

    /**
     * Each call builds and initializes a new engine, replacing the field.
     */
    @KeepOriginalForApp
    public void waterWalkInit(HVEAIInitialCallback callback) {
        SmartLog.i(TAG, "enter waterWalkInit");
        waterWalkEngine = new WaterWalkEngine(editorRef == null ? null : editorRef.get());
        waterWalkEngine.initialize(callback);
    }

    /**
     * Runs water-walk detection on the asset's recorded pre-processing path when one exists, so
     * repeated runs start from the original file, and otherwise on its current path. On a result,
     * the file is swapped with trims kept and the effect is added with the earlier path. Returns
     * silently on a missing engine or invalid asset.
     */
    @KeepOriginalForApp
    public void waterWalkDetect(int assetIndex, HVEAIProcessCallback callback) {
        SmartLog.i(TAG, "enter waterWalkDetect");
        long detectStartTime = System.currentTimeMillis();
        if (waterWalkEngine == null) {
            SmartLog.i(TAG, "waterWalkDetect waterWalkEngine is null");
            return;
        }
        if (assets == null || assets.size() == 0) {
            SmartLog.e(TAG, "mAssets is null");
            return;
        }
        if (assetIndex < 0 || assetIndex >= assets.size()) {
            SmartLog.e(TAG, "index is out of size ");
            return;
        }
        HVEAsset detectAsset = getAssetByIndex(assetIndex);
        if (detectAsset == null || detectAsset instanceof HVEImageAsset) {
            SmartLog.e(TAG, "detectAsset is null or detectAsset is HVEImageAsset");
            return;
        }
        if (detectAsset.isTail()) {
            SmartLog.e(TAG, "detectAsset is isTail");
            return;
        }
        // Image assets were excluded above, so the asset is treated as video here.
        String detectPath = ((HVEVideoAsset) detectAsset).getWaterWalkOldPath();
        if (detectPath.equals("")) {
            detectPath = detectAsset.getPath();
        }
        if (detectPath.equals("")) {
            SmartLog.e(TAG, "waterWalkDetectPath is null");
            return;
        }
        waterWalkEngine.setEnabled(true);
        String sourcePath = detectPath;
        waterWalkEngine.startHumanTrackingDetect(detectPath, new WaterWalkListener() {
            @Override
            public void onProgress(int progress) {
                SmartLog.d(TAG, "waterWalkDetect progress:" + progress);
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onResult(String resultPath, int frameCount, long algorithmCost) {
                SmartLog.i(TAG, "waterWalkDetect onSuccess:" + resultPath);
                // The path is captured before the replace so the new asset's effect remembers the
                // file it came from.
                String oldPath = detectAsset.getPath();
                if (resultPath != null) {
                    replaceAssetWithTrim(resultPath, assetIndex, true, detectAsset.getTrimIn(), detectAsset.getTrimOut());
                    HVEAsset asset = getAssetByIndex(assetIndex);
                    if (asset instanceof HVEVideoAsset) {
                        ((HVEVideoAsset) asset).appendWaterWalkEffect(oldPath);
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                long totalCost = System.currentTimeMillis() - detectStartTime;
                SmartLog.i(TAG, "waterWalk algorithm cost time: " + algorithmCost);
                SmartLog.i(TAG, "waterWalk cost time: " + totalCost);
                // A frameCount of 0 becomes 1 to avoid dividing by zero; 4000 ms over 100 frames
                // averages 40.0.
                if (frameCount == 0) {
                    frameCount = 1;
                }
                float count = frameCount;
                float algorithmAverage = BigDecimalUtil.div(algorithmCost, count, 1);
                float totalAverage = BigDecimalUtil.div(totalCost, count, 1);
                HianalyticsEvent10012.postEvent(true, "AiWaterWalk_waterWalk",
                        Double.parseDouble(String.valueOf(algorithmAverage)), "", frameCount, "",
                        Double.parseDouble(String.valueOf(totalAverage)));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SmartLog.e(TAG, "waterWalkDetect onError:" + errorCode + ":" + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
                long totalCost = System.currentTimeMillis() - detectStartTime;
                // Two specific error codes also emit a dotting record with a distinct code; other
                // errors only reach the callback.
                if (errorCode == 20101) {
                    AIDottingUtil.omDotting(sourcePath, "AiWaterWalk_waterWalk", "01", totalCost);
                } else if (errorCode == 20112) {
                    AIDottingUtil.omDotting(sourcePath, "AiWaterWalk_waterWalk", "12", totalCost);
                }
            }

            @Override
            public void onFrame(ByteBuffer buffer, int width, int height, long timeStamp) {
            }
        });
    }

    @KeepOriginalForApp
    public void cancelWaterWalk(int index) {
        cancelWaterWalkImpl(index);
    }

    /**
     * Removes the effect, restores the recorded path with whole-file trims and stops the engine.
     * Without a recorded path the effect is still removed, but false is returned.
     */
    @KeepOriginalForApp
    public boolean cancelWaterWalkImpl(int index) {
        SmartLog.i(TAG, "enter cancelWaterWalkImpl");
        HVEAsset asset = getAssetByIndex(index);
        if (!(asset instanceof HVEVideoAsset)) {
            SmartLog.e(TAG, "cancelWaterWalkImpl index is invalid or the asset is not video");
            return false;
        }
        HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
        String waterWalkOldPath = videoAsset.getWaterWalkOldPath();
        videoAsset.removeWaterWalkEffect();
        if (!waterWalkOldPath.equals("")) {
            replaceAssetWithTrim(waterWalkOldPath, index, true, 0L, 0L);
            videoAsset.removeWaterWalkEffect();
            SmartLog.i(TAG, "cancel waterWalk success");
            if (waterWalkEngine != null) {
                waterWalkEngine.setEnabled(false);
                waterWalkEngine.stop();
                waterWalkEngine = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Disables, stops and drops the engine; assets are not touched.
     */
    @KeepOriginalForApp
    public void interruptWaterWalk() {
        SmartLog.i(TAG, "enter interruptWaterWalk");
        if (waterWalkEngine != null) {
            waterWalkEngine.setEnabled(false);
            waterWalkEngine.stop();
            waterWalkEngine = null;
        }
    }

    /**
     * FREEZE_ANIM action around the unrecorded worker; the image insert inside it also opens its
     * own ADD_VIDEO action.
     */
    @KeepOriginalForApp
    public boolean insertFreezeAnimation(int assetIndex, long splitPoint, long startTime, String imagePath,
            String hdrPath, boolean segmentationEnable) {
        SnapshotAction action = beginAction(editorRef, ActionType.FREEZE_ANIM, "insertFreezeAnimation");
        return endAction(action, insertFreezeAnimationUnrecorded(assetIndex, splitPoint, startTime, imagePath, hdrPath, segmentationEnable));
    }

    /**
     * Builds a 3000 ms still from imagePath that copies the video's opacity, mirrors, canvas,
     * transform, cut and some effects. Within 100 ms of the video's end it goes at the end; within
     * 100 ms of its start, at the start. Otherwise the video is split at splitPoint and the still
     * goes at the left part's end. For a video spanning 0 to 10000 with startTime 9950, 50 < 100,
     * so it inserts at 10000 with no split.
     */
    private boolean insertFreezeAnimationUnrecorded(int assetIndex, long splitPoint, long startTime, String imagePath,
            String hdrPath, boolean segmentationEnable) {
        SmartLog.i(TAG, "insertFreezeAnimation assetIndex: " + assetIndex + " split: " + splitPoint
                + " startTime: " + startTime + " imagePath.");
        HVEImageAsset freezeAsset = null;
        if (!isValidAssetPath(imagePath)) {
            SmartLog.e(TAG, "insertFreezeAnimation invalid asset path.");
        } else {
            HVEAsset asset = getAssetByIndex(assetIndex);
            if (asset == null) {
                SmartLog.e(TAG, "insertFreezeAnimation invalid assetIndex: " + assetIndex);
            } else {
                HVEVisibleAsset targetAsset = (HVEVisibleAsset) asset;
                if (targetAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
                    SmartLog.e(TAG, "Asset must be video asset");
                } else {
                    freezeAsset = new HVEImageAsset(editorRef, imagePath);
                    freezeAsset.setOpacityValue(targetAsset.getOpacityValue());
                    freezeAsset.setHorizontalMirrorState(targetAsset.getHorizontalMirrorState());
                    freezeAsset.setVerticalMirror(targetAsset.getVerticalMirrorState());
                    freezeAsset.setCanvas(targetAsset.getCanvas());
                    // The transform is copied through a draft round trip rather than shared
                    // between the two assets.
                    freezeAsset.getEditable().loadFromDraft(targetAsset.getEditable().convertToDraft());
                    freezeAsset.setHVECutImpl(targetAsset.getHVECut());
                    for (HVEEffect effect : targetAsset.getEffects()) {
                        HVEEffect.HVEEffectType effectType = effect.getEffectType();
                        // Mask, normal, filter, adjust, chroma key and the two face effects are
                        // copied one per type. Segmentation is re-run on the still once its model
                        // is ready, and beauty is copied and pointed at the image path. Other
                        // effect types are dropped.
                        if (HVEEffect.HVEEffectType.MASK.equals(effectType)
                                || HVEEffect.HVEEffectType.NORMAL.equals(effectType)
                                || HVEEffect.HVEEffectType.FILTER.equals(effectType)
                                || HVEEffect.HVEEffectType.ADJUST.equals(effectType)
                                || HVEEffect.HVEEffectType.CHROMAKEY.equals(effectType)
                                || HVEEffect.HVEEffectType.FACEPRIVACY.equals(effectType)
                                || HVEEffect.HVEEffectType.FACMOSAIC.equals(effectType)) {
                            freezeAsset.appendEffectUniqueOfType(effect.copy(), effectType);
                        } else if (HVEEffect.HVEEffectType.SEGMENTATION.equals(effectType)) {
                            freezeAsset.initBodySegmentation(segmentationEnable, new SegmentationInitCallback(freezeAsset));
                        } else if (HVEEffect.HVEEffectType.BEAUTY.equals(effectType)) {
                            HVEEffect beautyCopy = effect.copy();
                            freezeAsset.appendEffectUniqueOfType(beautyCopy, effectType);
                            if (beautyCopy instanceof BeautyEffect) {
                                ((BeautyEffect) beautyCopy).setPath(freezeAsset.getPath());
                            }
                        }
                    }
                    freezeAsset.setStartTime(startTime);
                    // The still's span is fixed at 3000 ms from startTime; the insert later
                    // re-sets its times at the chosen position.
                    freezeAsset.setEndTime(3000L + startTime);
                    freezeAsset.setChangeListener(changeListener);
                    freezeAsset.setLaneIndex(index);
                    freezeAsset.setHdrPath(hdrPath);
                }
            }
        }
        boolean isSuccess = false;
        if (freezeAsset == null) {
            SmartLog.w(TAG, "Freeze asset null return!");
        } else {
            List<HVEAsset> assetList = getAssets();
            // The list is rechecked before placement. After a split, targetAsset still refers to
            // the left part, so its end is where the cut fell.
            if (assetList != null && !assetList.isEmpty() && assetIndex < assetList.size()) {
                HVEAsset targetAsset = (HVEVisibleAsset) assetList.get(assetIndex);
                if (targetAsset == null) {
                    SmartLog.w(TAG, "targetAsset invalid return!");
                } else {
                    long insertTime;
                    if (targetAsset.getEndTime() - startTime < 100L) {
                        SmartLog.i(TAG, "too close to endTime. NO split.");
                        insertTime = targetAsset.getEndTime();
                    } else if (startTime - targetAsset.getStartTime() < 100L) {
                        SmartLog.i(TAG, "too close to startTime. NO split.");
                        insertTime = targetAsset.getStartTime();
                    } else {
                        if (!splitAssetUnrecorded(assetIndex, splitPoint)) {
                            SmartLog.w(TAG, "Split failed return!");
                            return isSuccess;
                        }
                        insertTime = targetAsset.getEndTime();
                    }
                    // isSuccess means that the image was inserted.
                    isSuccess = appendImage(freezeAsset, insertTime) != null;
                }
            } else {
                SmartLog.w(TAG, "videoLane assets invalid return!");
            }
        }
        return isSuccess;
    }

    /**
     * Shared insert for video and image appends. A negative duration fails while zero is accepted,
     * the lane mute flag is applied, and a negative insertTime is clamped to 0. Other lanes insert
     * only into free space; the main lane pushes later assets back.
     */
    @Override
    public final boolean insertStickerAsset(HVEAsset asset, long insertTime, long duration) {
        if (duration < 0) {
            SmartLog.e(TAG, "insertVideoAssetImpl invalid param");
            return false;
        }

        if (asset instanceof HVEVideoAsset) {
            ((HVEVideoAsset) asset).setMuteState(mute);
        }

        if (asset instanceof HVEImageAsset) {
            ((HVEImageAsset) asset).setMuteState(mute);
        }

        if (insertTime < 0) {
            SmartLog.w(TAG, "insertVideoAssetImpl invalid startTime");
            insertTime = 0;
        }

        if (!isMainLane()) {
            return insertAssetAtOtherLane(asset, insertTime, duration);
        } else {
            return insertAssetAtMainLane(asset, insertTime, duration);
        }
    }

    /**
     * Fails when the range overlaps an asset. Otherwise it sets times, listener, lane index and
     * canvas, and adds the asset at the position findInsertPosition picks for its start. The cast
     * assumes a visible asset.
     */
    private boolean insertAssetAtOtherLane(HVEAsset asset, long insertTime, long duration) {
        // check valid
        if (overlapsRange(insertTime, duration)) {
            SmartLog.e(TAG, "insertImageAssetImpl isAssetOverlap failed");
            return false;
        }
        asset.setStartTime(insertTime);
        asset.setEndTime(insertTime + duration);
        asset.setChangeListener(changeListener);
        asset.setLaneIndex(index);
        if (laneCanvas != null) {
            ((HVEVisibleAsset) asset).setCanvas(laneCanvas);
        }
        int position = findInsertPosition(asset, asset.getStartTime());

        rwLock.writeLock().lock();
        try {
            if (position >= 0 && position <= assets.size()) {
                assets.add(position, asset);
            } else {
                SmartLog.e(TAG, "insertAssetAtOtherLane invalid index");
                return false;
            }
        } finally {
            rwLock.writeLock().unlock();
        }
        updateLane();
        refreshIndices();

        return true;
    }

    /**
     * Picks the slot after the asset whose (start, end] holds insertTime, the end of the list when
     * none does, and 0 for insertTime 0 or less. With [0, 3000] and [3000, 5000], insertTime 3000
     * gives index 1: the new asset takes [3000, 3000 + d] and the second asset shifts by d.
     */
    private boolean insertAssetAtMainLane(HVEAsset asset, long insertTime, long duration) {
        int index = -1;
        if (insertTime > 0) {
            // the new asset is inserted after the asset containing the insert time
            for (int i = 0; i < assets.size(); i++) {
                HVEAsset temp = assets.get(i);
                if (insertTime > temp.getStartTime() && insertTime <= temp.getEndTime()) {
                    index = temp.getIndex() + 1;
                    break;
                }
            }
            if (index == -1) {
                index = assets.size();
            }
        } else {
            index = 0;
        }

        rwLock.readLock().lock();
        try {
            if (index > assets.size() || index < 0) {
                SmartLog.e(TAG, "insertAsset invalid parameter,index: " + index + ",asset:" + asset);
                return false;
            }

            // A trailing tail stays last. With a tail at [5000, 7000], appending at 7000 gives
            // index 2 and insertTime 5000, and the tail is then pushed back by the new duration.
            if (index == assets.size() && assets.size() >= 1) {
                HVEAsset tail = assets.get(assets.size() - 1);
                if (tail.isTail()) {
                    index = index - 1;
                    insertTime = insertTime - assets.get(assets.size() - 1).getDuration();
                }
            }
        } finally {
            rwLock.readLock().unlock();
        }

        // A transition from the asset before the slot is removed first, restoring any overlap. The
        // insert then starts at that asset's end, and the transition is re-bound at the end
        // between it and the new asset.
        HVEEffect relatedEffect = getEffectByFrom(index - 1);
        if (relatedEffect != null) {
            removeTransitionEffectImpl(relatedEffect.getIndex());

            HVEAsset frontAsset = getAssetByIndex(index - 1);
            if (frontAsset == null) {
                SmartLog.e(TAG, "insertAsset getAssetByIndex return null");
                return false;
            }
            insertTime = frontAsset.getEndTime();
        }

        // All the later assets are back
        for (int i = index; i < assets.size(); i++) {
            HVEAsset backAsset = getAssetByIndex(i);
            if (backAsset != null) {
                backAsset.setStartTime(backAsset.getStartTime() + duration);
                backAsset.setEndTime(backAsset.getEndTime() + duration);
            }
        }

        asset.setStartTime(insertTime);
        asset.setEndTime(insertTime + duration);
        asset.setLaneIndex(this.index);
        asset.setChangeListener(changeListener);
        if (laneCanvas != null && !asset.isTail()) {
            ((HVEVisibleAsset) asset).setCanvas(laneCanvas);
        }

        rwLock.writeLock().lock();
        try {
            if (index < 0 || index > assets.size()) {
                SmartLog.e(TAG, "insertAssetAtMainLane invalid index");
                return false;
            }
            assets.add(index, asset);
        } finally {
            rwLock.writeLock().unlock();
        }
        refreshIndices();

        // Each transition from the slot onward moves one index right. A normal transition is
        // recentred on its new boundary with half its duration on each side, so 1000 gives 500
        // before and 500 after; others end at their first asset's end.
        for (HVEEffect effect : transitionEffects) {
            int from = effect.getFromVal();
            long duration2 = effect.getDuration();
            if (from >= index) {
                // update effect's index
                effect.setToVal(effect.getToVal() + 1);
                effect.setFromVal(from + 1);
                HVEAsset assetF = getAssetByIndex(from + 1);
                if (effect.getEffectType() == HVEEffect.HVEEffectType.TRANSITION_NORMAL) {
                    long firstD = duration2 / 2;
                    effect.setStartTime(getAssetByIndex(effect.getFromVal()).getEndTime() - firstD);
                    effect.setEndTime(getAssetByIndex(effect.getToVal()).getStartTime() + firstD);
                    effect.setDuration(duration2);
                } else {
                    effect.setStartTime(assetF.getEndTime() - effect.getDuration());
                    effect.setEndTime(assetF.getEndTime());
                }
            }
        }

        updateLane();
        refreshIndices();

        //--bind transition
        if (relatedEffect != null) {
            bindTransitionEffectImpl(relatedEffect.getOptions(), index - 1, relatedEffect.getDuration());
        }

        return true;
    }

    /**
     * change an asset to normal speed
     *
     * @param assetIndex index
     * @param speed      speed
     * @return Is success
     */
    @KeepOriginal
    public boolean changeAssetSpeed(int assetIndex, float speed) {
        // Constant-speed change recorded as one CHANGE_VIDEO_SPEED action.
        SnapshotAction action = beginAction(editorRef, ActionType.CHANGE_VIDEO_SPEED, "changeAssetSpeed");
        return endAction(action, changeAssetSpeedUnrecorded(assetIndex, speed));
    }

    /**
     * Clears any curve and sets the duration to realTime / speed, so 10000 at 2.0 gives 5000; on
     * the main lane later assets shift by the change. On other lanes, overlapping the next asset
     * moves this one to a free lane from LaneSizeCheckUtils.getPipFreeLan, rolling back end and
     * speed if the move fails. Speed must be positive and the asset a video.
     */
    private boolean changeAssetSpeedUnrecorded(int assetIndex, float speed) {
        HVEAsset asset = getAssetByIndex(assetIndex);
        if (speed <= 0 || asset == null || !(asset instanceof HVEVideoAsset)) {
            SmartLog.e(TAG, "changeAssetSpeed invalid param: " + assetIndex);
            return false;
        }
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        if (oldAsset == null) {
            SmartLog.e(TAG, "changeAssetSpeed index is invalid");
            return false;
        }
        // video
        if (oldAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            return false;
        }

        List<HVEEffect> removedEffects = new ArrayList<>();
        for (HVEEffect effect : transitionEffects) {
            removedEffects.add(effect.copy());
            removeTransitionEffectImpl(effect.getIndex());
        }
        HVEVideoAsset videoTypeAsset = (HVEVideoAsset) oldAsset;
        // clean curve
        videoTypeAsset.setSpeedCoordinates(null);
        videoTypeAsset.setSpeedCurvePoints(null);
        videoTypeAsset.setCurveInfo(null, null);
        long oldDuration = videoTypeAsset.getDuration();
        long newDuration = (long) (videoTypeAsset.getRealTime() / speed);
        long newEndTime = videoTypeAsset.getStartTime() + newDuration;
        long oldEndTime = videoTypeAsset.getEndTime();

        // The old speed and end are kept for the rollback after a failed move.
        float oldSpeed = videoTypeAsset.getSpeed();
        if (isMainLane()) {
            long diff = oldDuration - newDuration;
            // The later assets behind it fall forward
            for (int i = assetIndex + 1; i < getAssets().size(); i++) {
                HVEAsset asset2 = getAssets().get(i);
                asset2.shiftTime(-1L * diff);
            }
        } else {
            // When the asset collides with the next asset, it is moved to a free lane
            if (assetIndex + 1 < getAssets().size()) {
                if (newEndTime > getAssets().get(assetIndex + 1).getStartTime()) {
                    WeakReference<HuaweiVideoEditor> editorWeakReference = editorRef;
                    if (editorWeakReference == null) {
                        return false;
                    }
                    HuaweiVideoEditor editor = editorWeakReference.get();
                    HVELane freeLane = LaneSizeCheckUtils.getPipFreeLan(editor, oldAsset.getStartTime(), oldAsset.getEndTime());
                    if (freeLane == null) {
                        return false;
                    }
                    videoTypeAsset.setEndTime(newEndTime);
                    videoTypeAsset.setSpeed(speed);
                    boolean moveState = timeLine.moveAssetPosition(freeLane.getType(),
                            oldAsset.getLaneIndex(), oldAsset.getIndex(), freeLane.getIndex(), oldAsset.getStartTime(),
                            oldAsset.getDuration());
                    if (!moveState) {
                        videoTypeAsset.setEndTime(oldEndTime);
                        videoTypeAsset.setSpeed(oldSpeed);
                        return false;
                    }
                    // change success
                    updateLane();
                    return true;
                }
            }
        }
        // Normal path: new end and speed, transitions re-bound so they clamp to the new length,
        // and the lane end refreshed.
        videoTypeAsset.setEndTime(newEndTime);
        videoTypeAsset.setSpeed(speed);
        for (int i = 0; i < removedEffects.size(); i++) {
            HVEEffect effect = removedEffects.get(i);
            if (effect != null) {
                bindTransitionEffectImpl(effect.getOptions(), effect.getFromVal(), effect.getDuration());
            }
        }
        updateLane();
        return true;
    }

    /**
     * change an asset to jump speed
     *
     * @param assetIndex  index
     * @param curveName   curveName
     * @param curvePoints pairs of points, each pair is one speed segment
     * @return Is success
     */
    @KeepOriginal
    public boolean changeAssetJumpSpeed(int assetIndex, String curveName, List<HVESpeedCurvePoint> curvePoints) {
        // Applies a step speed curve. curvePoints come in pairs, each pair one segment using the
        // first point's speed, and a coordinate table maps timeline time in 40 ms steps to source
        // time. Null or empty points clear the curve; non-video assets or invalid curves return
        // false.
        HVEAsset asset = getAssetByIndex(assetIndex);
        if (asset == null || !(asset instanceof HVEVideoAsset)) {
            SmartLog.e(TAG, "changeAssetJumpSpeed failed, the index is invalid or the asset is not video");
            return false;
        }
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        if (oldAsset == null) {
            SmartLog.e(TAG, "changeAssetJumpSpeedImpl index is invalid");
            return false;
        }
        if (oldAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            return true;
        }
        if (curvePoints != null && curvePoints.size() != 0 && !SpeedCurveManager.isValidCurve(curvePoints)) {
            SmartLog.e(TAG, "changeAssetJumpSpeed  speedCurvePoints is not jump speed !");
            return false;
        }
        HVEVideoAsset videoTypeAsset = (HVEVideoAsset) oldAsset;
        // Transitions are stripped before the length changes and re-bound on the normal path.
        List<HVEEffect> removedEffects = new ArrayList<>();
        for (HVEEffect effect : transitionEffects) {
            removedEffects.add(effect.copy());
            removeTransitionEffectImpl(effect.getIndex());
        }
        videoTypeAsset.setSpeed(1.0F);
        long oldDuration = videoTypeAsset.getDuration();
        long newDuration;
        if (curvePoints != null && curvePoints.size() != 0) {
            SmartLog.i(TAG, "changeAssetJumpSpeed is AllJumpSpeed");
            long realTime = videoTypeAsset.getRealTime();
            List<SpeedCoordinate> coordinates = new ArrayList<>();
            // one coordinate every 40 ms of timeline
            int frameCount = 0;
            int segment = 0;
            long sourceTime = 0L;
            long segmentEnd = 0L;
            float lastSpeed = 0.0F;
            long lastSegmentEnd = 0L;
            // Segment length is realTime times the segment's factor span, rounded. With realTime
            // 8000, [0, 0.5] at 2.0 and [0.5, 1] at 1.0, the first segment adds points that
            // advance 80 ms of source per 40 ms of timeline up to 4000. The second advances 40 per
            // 40 up to 8000, so the last point is (6000, 8000).
            while (segment < curvePoints.size() / 2) {
                int pointIndex = segment * 2;
                long segmentLength = (long) (realTime
                        * (curvePoints.get(pointIndex + 1).timeFactor - curvePoints.get(pointIndex).timeFactor) + 0.5);
                float speed = curvePoints.get(pointIndex).speed;
                segmentEnd += segmentLength;
                if (frameCount == 0) {
                    coordinates.add(new SpeedCoordinate(0L, 0.0F));
                    frameCount++;
                } else if (sourceTime < lastSegmentEnd) {
                    long remain = lastSegmentEnd - sourceTime;
                    sourceTime = remain + (long) ((40L - (long) (remain / lastSpeed + 0.5)) * speed) + sourceTime;
                    coordinates.add(new SpeedCoordinate(frameCount * 40L, sourceTime));
                    frameCount++;
                }
                while (true) {
                    long nextSourceTime = (int) (40.0F * speed) + sourceTime;
                    if (nextSourceTime > segmentEnd) {
                        break;
                    }
                    coordinates.add(new SpeedCoordinate(frameCount * 40L, nextSourceTime));
                    frameCount++;
                    sourceTime = nextSourceTime;
                }
                lastSegmentEnd += segmentLength;
                segment++;
                lastSpeed = speed;
            }
            // Source left over after the last full step is closed with a final point at realTime,
            // timed at the last timestamp plus the remainder divided by the last speed.
            long remainTime = realTime - sourceTime;
            long totalSourceTime = realTime;
            if (remainTime > 0L) {
                long lastTimeStamp = (long) (remainTime / lastSpeed
                        + coordinates.get(coordinates.size() - 1).getTimeStamp());
                coordinates.add(new SpeedCoordinate(lastTimeStamp, totalSourceTime));
            }
            // Total timeline length sums each segment length divided by its speed: 4000 / 2.0 +
            // 4000 / 1.0 = 6000 in the example.
            int duration = 0;
            for (int i = 0; i < curvePoints.size() / 2; i++) {
                int pointIndex = i * 2;
                duration = (int) ((long) duration + (long) ((long) (totalSourceTime
                        * (curvePoints.get(pointIndex + 1).timeFactor - curvePoints.get(pointIndex).timeFactor) + 0.5)
                        / curvePoints.get(pointIndex).speed));
            }
            newDuration = duration;
            videoTypeAsset.setSpeedCoordinates(coordinates);
            videoTypeAsset.setSpeedCurvePoints(curvePoints);
            videoTypeAsset.setCurveInfo(curveName, curvePoints);
        } else {
            newDuration = videoTypeAsset.getRealTime();
            videoTypeAsset.setSpeedCoordinates(null);
            videoTypeAsset.setSpeedCurvePoints(null);
            videoTypeAsset.setCurveInfo(null, null);
        }
        long oldEndTime = videoTypeAsset.getEndTime();
        long newEndTime = videoTypeAsset.getStartTime() + newDuration;
        // Same placement rules as changeAssetSpeedUnrecorded, except that speed stays 1.0 and is
        // not rolled back.
        if (isMainLane()) {
            long diff = oldDuration - newDuration;
            // The later assets behind it fall forward
            for (int i = assetIndex + 1; i < getAssets().size(); i++) {
                getAssets().get(i).shiftTime(-1L * diff);
            }
        } else {
            if (assetIndex + 1 < getAssets().size()
                    && newEndTime > getAssets().get(assetIndex + 1).getStartTime()) {
                WeakReference<HuaweiVideoEditor> editorWeakReference = editorRef;
                if (editorWeakReference == null) {
                    return false;
                }
                HVELane freeLane = LaneSizeCheckUtils.getPipFreeLan(editorWeakReference.get(),
                        oldAsset.getStartTime(), oldAsset.getEndTime());
                if (freeLane == null) {
                    return false;
                }
                videoTypeAsset.setEndTime(newEndTime);
                if (!timeLine.moveAssetPosition(freeLane.getType(), oldAsset.getLaneIndex(),
                        oldAsset.getIndex(), freeLane.getIndex(), oldAsset.getStartTime(),
                        oldAsset.getDuration())) {
                    videoTypeAsset.setEndTime(oldEndTime);
                    return false;
                }
                updateLane();
                return true;
            }
        }
        videoTypeAsset.setEndTime(newEndTime);
        for (int i = 0; i < removedEffects.size(); i++) {
            HVEEffect effect = removedEffects.get(i);
            if (effect != null) {
                bindTransitionEffectImpl(effect.getOptions(), effect.getFromVal(), effect.getDuration());
            }
        }
        updateLane();
        return true;
    }

    /**
     * Clears the cut and flags a re-cut unless the draft size is known and its aspect ratio is
     * within 0.1 of the new frame's. A 1920 x 1080 draft (1.78) against a 1280 x 720 file needs
     * nothing; against 1080 x 1920 (0.56) it is flagged.
     */
    private void adjustAsset(HVEAsset asset, HVEAsset newAsset) {
        if (!(asset instanceof HVEVisibleAsset)) {
            SmartLog.w(TAG, "adjustAsset failed");
            return;
        }
        HVEVisibleAsset visibleNewAsset = (HVEVisibleAsset) newAsset;
        float newWidthHeightRatio = (float) visibleNewAsset.getWidth() / visibleNewAsset.getHeight();
        // By default, the cut is removed and adjusted again based on the new asset size
        visibleNewAsset.setCut((HVECut) null);

        int draftWidth = visibleNewAsset.getDraftWidth();
        int draftHeight = visibleNewAsset.getDraftHeight();
        if (draftHeight != -1 && draftWidth != -1 && Math.abs((float) draftWidth / draftHeight - newWidthHeightRatio) < 0.1) {
            SmartLog.w(TAG, "adjustAsset don't need adjust");
            return;
        }
        visibleNewAsset.markCutAdjustNeeded();
    }

    /**
     * add speed shift to a asset
     *
     * @param assetIndex index
     * @param curveName name
     * @param keyPoints  keyPoints
     * @return Is success
     */
    @KeepOriginal
    public boolean addCurveSpeed(int assetIndex, String curveName, List<HVESpeedCurvePoint> keyPoints) {
        // Curve speed recorded as one CHANGE_VIDEO_CURVE_SPEED action; null or empty points remove
        // the curve.
        SnapshotAction action = beginAction(editorRef, ActionType.CHANGE_VIDEO_CURVE_SPEED, "addCurveSpeed");
        return endAction(action, addCurveSpeedUnrecorded(assetIndex, curveName, keyPoints));
    }

    private boolean addCurveSpeedUnrecorded(int assetIndex, String curveName, List<HVESpeedCurvePoint> keyPoints) {
        HVEAsset asset = getAssetByIndex(assetIndex);
        if (asset == null || !(asset instanceof HVEVideoAsset)) {
            SmartLog.e(TAG, "addCurveSpeed failed, the index is invalid or the asset is not video");
            return false;
        }
        return changeAssetSpeedImpl(assetIndex, curveName, keyPoints);
    }

    /**
     * remove the speed shift from a asset
     *
     * @param assetIndex index
     * @return Is success
     */
    @KeepOriginal
    public boolean removeCurveSpeed(int assetIndex) {
        // Routes through addCurveSpeed with nulls so the removal is recorded under the same action
        // type.
        HVEAsset asset = getAssetByIndex(assetIndex);
        if (asset == null || !(asset instanceof HVEVideoAsset)) {
            SmartLog.e(TAG, "removeCurveSpeed failed, the index is invalid or the asset is not video");
            return false;
        }
        return addCurveSpeed(assetIndex, null, null);
    }

    /**
     * change an asset to curve speed
     *
     * @param assetIndex index
     * @param curveName  curveName
     * @param curve      curve
     * @return Is success
     */
    public final boolean changeAssetSpeedImpl(int assetIndex, String curveName, List<HVESpeedCurvePoint> curve) {
        // Resets speed to 1.0 and either sets the curve, with the duration from
        // SpeedCurveManager.getCurveDuration over realTime, or clears it and uses realTime.
        // Placement follows changeAssetSpeedUnrecorded's rules. Unlike changeAssetJumpSpeed, no
        // coordinate table is built for a curve. Non-video assets return true unchanged.
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        if (oldAsset == null) {
            SmartLog.e(TAG, "changeAssetSpeedImpl index is invalid");
            return false;
        }

        if (oldAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            return true;
        }

        List<HVEEffect> removedEffects = new ArrayList<>();
        for (HVEEffect effect : transitionEffects) {
            removedEffects.add(effect.copy());
            removeTransitionEffectImpl(effect.getIndex());
        }
        HVEVideoAsset videoTypeAsset = (HVEVideoAsset) oldAsset;
        videoTypeAsset.setSpeed(1.0F);
        long oldDuration = videoTypeAsset.getDuration();
        long newDuration;
        if (curve != null && curve.size() != 0) {
            newDuration = SpeedCurveManager.getCurveDuration(curve, videoTypeAsset.getRealTime());
            videoTypeAsset.setSpeedCurvePoints(curve);
            videoTypeAsset.setCurveInfo(curveName, curve);
        } else {
            newDuration = videoTypeAsset.getRealTime();
            videoTypeAsset.setSpeedCoordinates(null);
            videoTypeAsset.setSpeedCurvePoints(null);
            videoTypeAsset.setCurveInfo(null, null);
        }
        long oldEndTime = videoTypeAsset.getEndTime();
        long newEndTime = videoTypeAsset.getStartTime() + newDuration;

        if (isMainLane()) {
            // main lane
            long diff = oldDuration - newDuration;
            // The later assets behind it fall forward
            for (int i = assetIndex + 1; i < getAssets().size(); i++) {
                HVEAsset asset = getAssets().get(i);
                asset.shiftTime(-1L * diff);
            }
        } else {
            // other lane
            if (assetIndex + 1 < getAssets().size()) {
                if (newEndTime > getAssets().get(assetIndex + 1).getStartTime()) {
                    WeakReference<HuaweiVideoEditor> editorWeakReference = editorRef;
                    if (editorWeakReference == null) {
                        return false;
                    }
                    HuaweiVideoEditor editor = editorWeakReference.get();
                    HVELane freeLane = LaneSizeCheckUtils.getPipFreeLan(editor, oldAsset.getStartTime(), oldAsset
                            .getEndTime());
                    if (freeLane == null) {
                        return false;
                    }
                    videoTypeAsset.setEndTime(newEndTime);
                    boolean moveState = timeLine.moveAssetPosition(freeLane.getType(),
                            oldAsset.getLaneIndex(), oldAsset.getIndex(), freeLane.getIndex(), oldAsset.getStartTime(),
                            oldAsset.getDuration());
                    if (!moveState) {
                        videoTypeAsset.setEndTime(oldEndTime);
                        return false;
                    }
                    // change success
                    updateLane();
                    return true;
                }
            }
        }
        videoTypeAsset.setEndTime(newEndTime);
        for (int i = 0; i < removedEffects.size(); i++) {
            HVEEffect effect = removedEffects.get(i);
            if (effect != null) {
                bindTransitionEffectImpl(effect.getOptions(), effect.getFromVal(), effect.getDuration());
            }
        }

        updateLane();
        return true;
    }

    /**
     * Split helper that sets a constant speed, drops curves and shifts later main-lane assets. It
     * does not strip transitions or check overlaps, because splitAssetUnrecorded has already
     * removed the transitions.
     */
    private boolean changeAssetSpeedForSplit(int assetIndex, float newSpeed) {
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        if (oldAsset == null) {
            SmartLog.e(TAG, "changeAssetSpeedImplForSplit index is invalid");
            return false;
        }
        if (oldAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            return true;
        }

        HVEVideoAsset videoTypeAsset = (HVEVideoAsset) oldAsset;
        videoTypeAsset.setSpeedCoordinates(null);
        videoTypeAsset.setSpeedCurvePoints(null);
        videoTypeAsset.setCurveInfo(null, null);

        long oldDuration = videoTypeAsset.getDuration();
        long newDuration = (long) (videoTypeAsset.getRealTime() / newSpeed);
        long newEndTime = videoTypeAsset.getStartTime() + newDuration;

        if (isMainLane()) {
            // The later assets behind it fall forward
            long diff = oldDuration - newDuration;
            for (int i = assetIndex + 1; i < getAssets().size(); i++) {
                HVEAsset asset = getAssets().get(i);
                asset.shiftTime(-1L * diff);
            }
        }
        videoTypeAsset.setEndTime(newEndTime);
        videoTypeAsset.setSpeed(newSpeed);
        // Update lane
        updateLane();
        return true;
    }

    /**
     * Scales the new asset's keyframes from the old frame's fitted size to the new frame's, both
     * fitted into the same canvas with ImageUtil.correctionWH.
     */
    private void adjustAssetSize(HVEAsset asset, HVEAsset newAsset, int canvasX, int canvasY) {
        if (asset instanceof HVEVisibleAsset) {
            float tempRenderW = canvasX;
            float tempRenderH = canvasY;
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            // old asset size
            float[] oldAssetSize = ImageUtil.correctionWH(tempRenderW, tempRenderH, visibleAsset.getWidth(), visibleAsset.getHeight());
            HVEVisibleAsset visibleNewAsset = (HVEVisibleAsset) newAsset;
            // new asset size
            float[] newAssetSize = ImageUtil.correctionWH(tempRenderW, tempRenderH, visibleNewAsset.getWidth(), visibleNewAsset.getHeight());
            visibleNewAsset.resizeKeyFrames(newAssetSize[0], newAssetSize[1], oldAssetSize[0], oldAssetSize[1]);
        }
    }

    /**
     * Rescales the asset's keyframes from the size its cut region fits to the size the full frame
     * fits. It is skipped without a cut or when any fitted size is not positive.
     */
    private void updateAssetCut(HVEAsset asset) {
        if (!(asset instanceof HVEVisibleAsset)) {
            return;
        }
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        HVECut hveCut = visibleAsset.getHVECut();
        if (hveCut == null) {
            return;
        }
        int surfaceWidth = visibleAsset.getEditable().getCanvasWidth();
        int surfaceHeight = visibleAsset.getEditable().getCanvasHeight();
        int width = visibleAsset.getWidth();
        int height = visibleAsset.getHeight();
        int[] assetResByCut = visibleAsset.getAssetResByCut(hveCut);
        float renderWidth = surfaceWidth;
        float renderHeight = surfaceHeight;
        float[] cutSize = ImageUtil.correctionWH(renderWidth, renderHeight, assetResByCut[0], assetResByCut[1]);
        float[] fullSize = ImageUtil.correctionWH(renderWidth, renderHeight, width, height);
        if (cutSize[0] > 0.0F && cutSize[1] > 0.0F && fullSize[0] > 0.0F && fullSize[1] > 0.0F) {
            visibleAsset.resizeKeyFrames(fullSize[0], fullSize[1], cutSize[0], cutSize[1]);
        }
    }

    /**
     * Reverse the video, or cancel the reverse if it is already reversed
     *
     * @param assetIndex assetIndex
     * @param callback   HVEVideoReverseCallback
     */
    @RequiresApi(api = 24)
    @KeepOriginal
    public void reverseVideo(int assetIndex, HVEVideoReverseCallback callback) {
        // Turns an IOException from reverseVideoAsset into onFail with code 9 and the exception's
        // message.
        try {
            reverseVideoAsset(assetIndex, callback);
        } catch (IOException e) {
            SmartLog.e(TAG, "Reverse Fail:" + e.getMessage());
            if (callback != null) {
                callback.onFail(9, e.getMessage());
            }
        }
    }

    /**
     * Reverse the video, or cancel the reverse if it is already reversed
     */
    @RequiresApi(api = 24)
    public final void reverseVideoAsset(int assetIndex, HVEVideoReverseCallback callback)
            throws IOException {
        // Toggles reverse. A reversed asset is swapped back to its original path with trims
        // swapped back. Otherwise a cached reversed copy is reused, or VideoReverser builds one
        // and its listener completes the swap. A missing editor returns without any callback.
        HVEAsset oldAsset = getAssetByIndex(assetIndex);
        if (oldAsset == null) {
            if (callback != null) {
                callback.onFail(5, "Wrong Asset Index");
            }
            return;
        }

        if (oldAsset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            if (callback != null) {
                callback.onFail(6, "Wrong Asset Type");
            }
            return;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            return;
        }

        HVEVideoAsset videoTypeAsset = (HVEVideoAsset) oldAsset;
        boolean isVideoReverse = videoTypeAsset.isVideoReverse();
        // adjustPos follows whether the asset has a cut, and the trim arguments are pre-swapped to
        // match reverseTrim. A failed cancel calls no callback.
        if (isVideoReverse) {
            // Cancel the reverse
            if (replaceAssetPathInternal(videoTypeAsset.getOriReversePath(), assetIndex, (videoTypeAsset.getHVECut() != null), true,
                    oldAsset.getTrimOut(), oldAsset.getTrimIn(), 0L, 0, 0, false)) {
                editor.seekTimeLine(timeLine.getCurrentTime());
                if (callback != null) {
                    callback.onCancel();
                }
                HVEAsset tempOldAsset = getAssetByIndex(assetIndex);
                if (tempOldAsset instanceof HVEVideoAsset) {
                    HVEVideoAsset tempVideoTypeAsset = (HVEVideoAsset) tempOldAsset;
                    tempVideoTypeAsset.setVideoReverse(false);
                    tempVideoTypeAsset.setOriReversePath("");
                }
            }
            return;
        }
        // Check whether a reversed file is already cached
        String assetOldPath = oldAsset.getPath();
        // Cache files are named by a digest of the source file, so assets sharing a file share one
        // reversed copy.
        String reversePath = getReverseCacheDir() + File.separator + Sha256Utils.getBytesSha256(new File(assetOldPath), true) + ".mp4";
        // A cached file that cannot be opened or has no video track is deleted, so the exists
        // check below only passes for usable copies.
        try {
            IHmcExtractor extractor = HmcExtractorFactory.createExtractor(reversePath);
            extractor.setDataSource(reversePath);
            // Delete the cached file when it holds no video
            if (CodecUtil.getMediaFormat(extractor, "video/", false) == null) {
                SmartLog.i(TAG, "exits reverse delete :" + new File(reversePath).delete());
            }
        } catch (IOException e) {
            SmartLog.i(TAG, "exits reverse delete :" + new File(reversePath).delete());
        }

        // Cache hit: swap directly, seek the timeline to redraw, mark the new asset reversed with
        // the original path kept for cancelling, and report success. A failed swap reports onFail
        // with code 4.
        if (new File(reversePath).exists()) {
            boolean replaceSuccess = replaceAssetPathInternal(reversePath, assetIndex, (videoTypeAsset.getHVECut() != null), true, oldAsset.getTrimOut(),
                    oldAsset.getTrimIn(), 0L, 0, 0, false);
            if (replaceSuccess) {
                editor.seekTimeLine(timeLine.getCurrentTime());
                HVEAsset tempOldAsset = getAssetByIndex(assetIndex);
                if (tempOldAsset instanceof HVEVideoAsset) {
                    HVEVideoAsset tempVideoTypeAsset = (HVEVideoAsset) tempOldAsset;
                    tempVideoTypeAsset.setVideoReverse(true);
                    tempVideoTypeAsset.setOriReversePath(assetOldPath);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFail(4, "Replace Fail");
                }
            }
            return;
        }
        // Determine whether there is a cropping situation in the original object area
        boolean cutOrISOrigin = videoTypeAsset.getHVECut() != null;
        long oldTrimOut = oldAsset.getTrimOut();
        long orlTrimIn = oldAsset.getTrimIn();
        // Cache miss: VideoReverseListener receives everything needed to swap in the reversed file
        // when reversing ends.
        reverseEngine = new VideoReverser(assetOldPath, reversePath);
        reverseEngine.setListener(
                new VideoReverseListener(this, callback, reversePath, assetIndex,
                        cutOrISOrigin, oldTrimOut, orlTrimIn, assetOldPath));
        reverseEngine.startReverse();
    }

    /**
     * Separate the audio of a video asset into the audio lane
     *
     * @param name       Audio track name
     * @param assetIndex video asset index.
     * @param lane       Audio track
     * @return boolean
     */
    @KeepOriginal
    public boolean separateAudioFromVideo(String name, int assetIndex, HVEAudioLane lane) {
        // Creates an audio asset on the video's file covering the same slot and trims, with the
        // video's volume and voice type, and inserts it into the given audio lane. When realTime
        // differs from the slot length, speed is realTime / slot, for example 10000 / 5000 = 2.0,
        // and is reapplied through the lane after the insert. Refused when the file is missing,
        // audio is already separated, or the asset is not a video.
        HVEAsset asset = getAssetByIndex(assetIndex);
        if (null == asset) {
            SmartLog.e(TAG, "separateAudioFromVideo invalid param: " + assetIndex);
            return false;
        }

        if (!FileUtils.isFileExists(asset.getPath())) {
            SmartLog.e(TAG, "separateAudioFromVideo invalid path");
            return false;
        }

        if (asset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
            if (videoAsset.isSeparatedAudio()) {
                SmartLog.w(TAG, "separateAudioFromVideo assert has separated audio !");
                return false;
            }

            HVEAudioAsset audioAsset =
                    new HVEAudioAsset(editorRef, videoAsset.getPath(), videoAsset.getOriginLength());
            audioAsset.setStartTime(videoAsset.getStartTime());
            audioAsset.setEndTime(videoAsset.getEndTime());
            audioAsset.setTrimIn(videoAsset.getTrimIn());
            audioAsset.setTrimOut(videoAsset.getTrimOut());
            audioAsset.setAudioType(104);
            audioAsset.setAudioName(name);
            audioAsset.updateVolume(videoAsset.getVolume());
            audioAsset.applyVoiceType(videoAsset.getVoiceType());

            long origin = videoAsset.getEndTime() - videoAsset.getStartTime();
            long duration = videoAsset.getRealTime();
            if (duration != origin) {
                audioAsset.setSpeed((float) duration / origin);
            }

            if (lane.insertStickerAsset(audioAsset, videoAsset.getStartTime(), videoAsset.getDuration())) {
                videoAsset.setSeparatedAudio(true);
                if (duration != origin) {
                    float speed = (float) duration / origin;
                    lane.applySpeedChange(audioAsset.getIndex(), speed);
                }
                return true;
            }
        } else {
            SmartLog.w(TAG, "separateAudioFromVideo assert not video!");
        }

        return false;
    }

    /**
     * Restore the separated audio of a video asset
     *
     * @param assetId video asset index.
     * @return boolean
     */
    @KeepOriginal
    public boolean separateAudioRestore(int assetId) {
        // Only clears the separated flag; the audio asset in the audio lane is not touched.
        HVEAsset asset = getAssetByIndex(assetId);
        if (null == asset) {
            SmartLog.e(TAG, "separateAudioRestore invalid param: " + assetId);
            return false;
        }

        if (!FileUtils.isFileExists(asset.getPath())) {
            SmartLog.e(TAG, "separateAudioRestore invalid path");
            return false;
        }

        if (asset instanceof HVEVideoAsset) {
            HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
            if (!videoAsset.isSeparatedAudio()) {
                SmartLog.w(TAG, "separateAudioRestore assert did not separated audio !");
                return false;
            }

            videoAsset.setSeparatedAudio(false);
            return true;
        } else {
            SmartLog.w(TAG, "separateAudioRestore assert not video!");
        }

        return false;
    }

    /**
     * Bounds-checked read under the read lock; an out-of-range index logs and returns null.
     */
    @Override
    public final HVEAsset getAssetByIndex(int index) {
        rwLock.readLock().lock();
        try {
            if (index < 0 || index >= assets.size()) {
                SmartLog.e(TAG, "getAssetByIndex inValid index: " + index);
                return null;
            }
            return assets.get(index);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Any non-zero result from CodecUtil.verificationBitmap counts as invalid.
     */
    private boolean isValidAssetPath(String path) {
        if (CodecUtil.verificationBitmap(path) != 0) {
            SmartLog.w(TAG, "error asset");
            return false;
        }
        return true;
    }

    /**
     * insert asset
     *
     * @param path      asset path
     * @param startTime start time
     * @return insert asset
     */
    @KeepOriginal
    public HVEImageAsset appendImageAsset(String path, long startTime) {
        // Rejects files that fail the bitmap check or decode to zero size, then gives the image
        // 3000 ms from startTime; the insert re-sets its times from its duration.
        if (!isValidAssetPath(path)) {
            SmartLog.w(TAG, "error asset");
            return null;
        }
        SmartLog.d(TAG, "appendImageAsset: " + path);
        HVEImageAsset newAsset = new HVEImageAsset(editorRef, path);
        if (newAsset.getWidth() == 0 || newAsset.getHeight() == 0) {
            SmartLog.e(TAG, "appendImageAsset Image width or height is 0");
            return null;
        }

        newAsset.setStartTime(startTime);
        newAsset.setEndTime(3000L + startTime);
        return appendImage(newAsset, startTime);
    }

    /**
     * Append {@link HVEImageAsset} at the end of the lane
     *
     * @param path      image file path
     * @param duration  duration of asset
     * @param dstWidth  asset width
     * @param dstHeight asset height
     * @return HVEImageAsset instance
     */
    @KeepOriginalForApp
    public HVEImageAsset appendImageAsset(String path, long duration, int dstWidth, int dstHeight) {
        // Appends at the lane's end with a caller-supplied size.
        return appendImageAsset(path, getEndTime(), duration, dstWidth, dstHeight);
    }

    /**
     * Append {@link HVEImageAsset}，adding image to video lane
     *
     * @param path      image file path
     * @param startTime start time of asset
     * @param duration  duration of asset
     * @param dstWidth  asset width
     * @param dstHeight asset height
     * @return HVEImageAsset instance
     */
    @KeepOriginalForApp
    public HVEImageAsset appendImageAsset(String path, long startTime, long duration, int dstWidth, int dstHeight) {
        // Duration, width and height must all be positive; otherwise the result is null.
        if (duration > 0 && dstWidth > 0 && dstHeight > 0) {
            return appendImage(new HVEImageAsset(editorRef, path, duration, dstWidth, dstHeight), startTime);
        }
        SmartLog.e(TAG, "appendImageAsset invalid param");
        return null;
    }

    /**
     * Append a tail image asset at the end of the lane
     *
     * @param path      image asset path
     * @param srcLength image asset insertion length
     * @param srcWidth  source image width
     * @param srcHeight source image height
     * @return image asset
     */
    public final HVEImageAsset appendSizedImageAsset(String path, long srcLength, int srcWidth, int srcHeight) {
        // Marks the image as a tail before appending it at the end. Tails skip markEditBreak, and
        // the main-lane insert keeps them last.
        if (srcLength > 0 && srcWidth > 0 && srcHeight > 0) {
            HVEImageAsset tailImage = new HVEImageAsset(editorRef, path, srcLength, srcWidth, srcHeight);
            // mark as tail asset
            tailImage.markAsTail();
            return appendImage(tailImage, getEndTime());
        }
        SmartLog.e(TAG, "appendImageAsset invalid param");
        return null;
    }

    /**
     * Recalculate the end time of the lane and notify the parent listener
     */
    @Override
    public final void updateLane() {
        // Lane end = start + latest asset end, so start 0 with asset ends 3000 and 5000 gives
        // 5000. The parent listener is notified on every call.
        long endTime = 0;
        for (HVEAsset asset : assets) {
            if (asset.getEndTime() > endTime) {
                endTime = asset.getEndTime();
            }
        }
        this.endTime = this.startTime + endTime;

        if (parentListener != null) {
            parentListener.onFinished();
        }
    }

    /**
     * draw asset frame
     *
     * @param timeStamp timeStamp
     * @param list      list
     * @param context   context
     */
    public final synchronized void onDrawAssetFrame(long timeStamp, List<HVEEffect> list, RenderContext context) {
        // Synchronized like bindTransitionEffectImpl and removeTransitionEffectImpl, so a draw and
        // either of those cannot run at the same time. With a valid selection only the selected
        // asset is drawn. A single visible asset may still carry a normal transition covering
        // timeStamp. Two visible assets are blended through the transition whose "from" is the
        // first.
        List<HVEAsset> assetList;
        if (selected && selectedIndex >= 0) {
            int drawIndex = selectedIndex;
            if (assets.size() > drawIndex) {
                HVEAsset asset = getAssetByIndex(drawIndex);
                assetList = new ArrayList<>();
                if (null != asset) {
                    assetList.add(asset);
                }
            } else {
                assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
            }
        } else {
            assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        }

        if (assetList.isEmpty()) {
            SmartLog.i(TAG, "onDrawAssetFrame have no visible asset");
            return;
        }

        if (assetList.size() == 1) {
            HVEAsset asset = assetList.get(0);
            if (asset instanceof HVEVisibleAsset) {
                if (asset.getEndTime() - timeStamp < TIMER_PLAY_PERIOD) {
                    timeStamp = asset.getEndTime();
                }
                ((HVEVisibleAsset) asset).drawFrame(timeStamp, list, context);
                // If several normal transitions cover timeStamp, the last one in the list wins.
                HVEEffect transition = null;
                for (HVEEffect effect : transitionEffects) {
                    if (effect.getEffectType() == HVEEffect.HVEEffectType.TRANSITION_NORMAL
                            && timeStamp >= effect.getStartTime() && timeStamp < effect.getEndTime()) {
                        transition = effect;
                    }
                }
                if (transition != null) {
                    int texId = context.getOutputTextureId();
                    if (transition instanceof ScriptableEffect && transition instanceof TransitionEffect) {
                        TransitionEffect transitionEffect = (TransitionEffect) transition;
                        context.bindOutputTexture(texId, context.getWidth(), context.getHeight());
                        try {
                            transitionEffect.onDrawFrame(timeStamp, context);
                        } catch (RuntimeException e) {
                            SmartLog.e(TAG, "onDrawFrame failed :" + e);
                        }
                    }
                }
            }
        }

        // Each side is drawn, then its texture is captured as an input for the blend.
        if (assetList.size() == 2) {
            int renderTextureId = context.getOutputTextureId();
            HVEAsset fromAsset = assetList.get(0);
            int texId;
            if (fromAsset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) fromAsset).drawFrame(timeStamp, list, context);
                int videoTexId = fromAsset instanceof HVEVideoAsset
                        ? ((HVEVideoAsset) fromAsset).getPreviousTexId(context.getWidth(), context.getHeight(), renderTextureId)
                        : 0;
                texId = fromAsset instanceof HVEImageAsset
                        ? ((HVEImageAsset) fromAsset).getPreviousTexId(context.getWidth(), context.getHeight(), renderTextureId)
                        : videoTexId;
            } else {
                texId = 0;
            }

            int texId0 = 0;
            HVEAsset toAsset = assetList.get(1);
            if (toAsset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) toAsset).drawFrame(timeStamp, list, context);
                if (toAsset instanceof HVEVideoAsset) {
                    texId0 = ((HVEVideoAsset) toAsset)
                            .getPreviousTexId(context.getWidth(), context.getHeight(), renderTextureId);
                }
                if (toAsset instanceof HVEImageAsset) {
                    texId0 = ((HVEImageAsset) toAsset)
                            .getPreviousTexId(context.getWidth(), context.getHeight(), renderTextureId);
                }
            }

            List<HVEAsset> effectAsset = getVisibleAssetsList(assets, timeStamp, timeStamp);
            if (effectAsset.isEmpty() || effectAsset.size() == 1) {
                SmartLog.w(TAG, "onDrawTransitionFrame assets is invalid");
                return;
            }

            if (transitionEffects.isEmpty()) {
                SmartLog.w(TAG, "onDrawFrame TransitionEffects is empty");
                return;
            }

            // The transition starting at the first visible asset blends the pair; if there is
            // none, nothing is blended.
            HVEEffect choseEffect = getEffectByFrom(fromAsset.getIndex());

            if (choseEffect == null) {
                SmartLog.e(TAG, "There can be only one transition effect at a time.");
                return;
            }
            int transitionTextureId = context.getOutputTextureId();
            if (choseEffect instanceof ScriptableEffect) {
                if (!(choseEffect instanceof TransitionEffect)) {
                    SmartLog.w(TAG, "onDrawTransitionFrame effect is not TransitionEffect");
                    return;
                }
                TransitionEffect effect = (TransitionEffect) choseEffect;
                effect.setTextures(texId, texId0);
                context.bindOutputTexture(transitionTextureId, context.getWidth(), context.getHeight());
                try {
                    effect.onDrawFrame(timeStamp, context);
                } catch (RuntimeException e) {
                    SmartLog.e(TAG, "onDrawFrame failed :" + e);
                }
            } else {
                // Non-scriptable transitions are used as FrameSink2 and receive the two textures
                // through setSize.
                FrameSink2 processor = (FrameSink2) choseEffect;
                processor.setSize(texId, texId0);
                processor.pushFrame(context, timeStamp);
            }
        }
    }

    /**
     * Returns the first transition whose "from" equals fromIndex, or null; null entries are
     * skipped.
     */
    private HVEEffect getEffectByFrom(int fromIndex) {
        for (HVEEffect effect : transitionEffects) {
            if (effect == null) {
                continue;
            }

            if (effect.getIntVal("from") == fromIndex) {
                return effect;
            }
        }
        return null;
    }

    /**
     * DEL_TRANSITION action; effectIndex is a list position.
     */
    @KeepOriginal
    public boolean removeTransitionEffect(int effectIndex) {
        SnapshotAction action = beginAction(editorRef, ActionType.DEL_TRANSITION, "removeTransitionEffect");
        return endAction(action, removeTransitionEffectUnrecorded(effectIndex));
    }

    /**
     * effectIndex must be a valid position, since get throws otherwise. The method then removes
     * the first transition with the same "from".
     */
    private boolean removeTransitionEffectUnrecorded(int effectIndex) {
        HVEEffect effect = transitionEffects.get(effectIndex);
        int from = effect.getIntVal("from");
        for (HVEEffect ef : transitionEffects) {
            if (ef.getIntVal("from") == from) {
                return removeTransitionEffectImpl(ef.getIndex());
            }
        }
        return false;
    }

    /**
     * Removing an overlapping TRANSITION undoes the shift made by bind: assets from "to" onward
     * move later by the duration, along with the transitions starting at them, so removing a 500
     * ms one moves an asset at 4500 back to 5000. Release is posted to the render thread, then the
     * effect leaves the list, indices are renumbered and the lane end is recalculated.
     */
    public final synchronized boolean removeTransitionEffectImpl(int effectIndex) {
        if (effectIndex < 0 || effectIndex >= transitionEffects.size()) {
            SmartLog.e(TAG, "removeTransitionEffect unValid index: " + effectIndex);
            return false;
        }
        SmartLog.d(TAG, "removeTransitionEffect index: " + effectIndex);
        HVEEffect effect = transitionEffects.get(effectIndex);
        if (effect == null) {
            return false;
        }
        int to = effect.getIntVal("to");
        long duration = effect.getDuration();
        if (effect.getEffectType() == HVEEffect.HVEEffectType.TRANSITION) {
            for (int i = to; i < assets.size(); i++) {
                HVEAsset backAsset = getAssetByIndex(i);
                if (backAsset == null) {
                    continue;
                }

                backAsset.shiftTime(duration);
                // update the new effect start time and end time
                for (HVEEffect be : transitionEffects) {
                    if (be == null) {
                        continue;
                    }
                    if (be.getIntVal("from") == backAsset.getIndex()) {
                        be.setStartTime(be.getStartTime() + duration);
                        be.setEndTime(be.getEndTime() + duration);
                        break;
                    }
                }
            }
        }
        // release effect
        postToRenderHandler(new Runnable() {
            @Override
            public void run() {
                if (effect instanceof ReleasableEffect) {
                    ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
                } else if (effect instanceof FrameSink2) {
                    ((FrameSink2) effect).release();
                } else {
                    SmartLog.d(TAG, "effect no release interface");
                }
            }
        });

        SmartLog.i(TAG, "removeTransitionEffectImpl success");
        transitionEffects.remove(effectIndex);
        updateEffectIndexes();
        updateLane();
        return true;
    }

    /**
     * Only empties the list. Unlike removeTransitionEffectImpl, no release is posted and no asset
     * times are shifted back.
     */
    @KeepOriginal
    public void removeAllTransitionEffect() {
        SmartLog.i(TAG, "removeAllTransitionEffect");
        transitionEffects.clear();
    }

    /**
     * Asset release runs on a ThreadManager worker. On the main lane all transitions are cleared,
     * later assets move earlier by the removed duration, and the kept transitions are renumbered
     * and re-bound; the one starting at the removed asset is dropped. Other lanes only remove the
     * asset and refresh.
     */
    @Override
    public final boolean removeAssetAt(int assetIndex) {
        HVEAsset assetFrom = getAssetByIndex(assetIndex);
        if (assetFrom == null) {
            SmartLog.w(TAG, "removeAssetImpl index is invalid");
            return false;
        }
        ThreadManager.getInstance().execute(() -> releaseAsset(assetFrom));

        if (isMainLane()) {
            // first. save all old effects
            List<HVEEffect> removedEffect = new CopyOnWriteArrayList<>();
            for (HVEEffect effect : transitionEffects) {
                if (effect == null) {
                    continue;
                }

                // Removing asset 1 of four with transitions from 0, 1 and 2 drops the one from 1,
                // re-binds the one from 0 to its new neighbour, and renumbers the one from 2 to
                // from 1.
                if (effect.getIntVal("from") != assetIndex) {
                    removedEffect.add(effect);
                }
            }

            // Nothing has been removed yet, so this is still the asset being removed; its duration
            // is the gap to close.
            HVEAsset assetAfter = getAssetByIndex(assetIndex);
            if (assetAfter == null) {
                SmartLog.e(TAG, "doRemoveForMainLane index is invalid");
                return true;
            }
            long diff = assetAfter.getDuration();

            for (int i = 0; i < assets.size(); i++) {
                HVEEffect effect = getEffectByFrom(i);
                if (effect != null) {
                    removeTransitionEffectImpl(effect.getIndex());
                }
            }
            transitionEffects.clear();

            for (int i = assetIndex + 1; i < assets.size(); i++) {
                HVEAsset backAsset = getAssetByIndex(i);
                if (backAsset == null) {
                    continue;
                }

                backAsset.shiftTime(-1L * diff);
            }

            rwLock.writeLock().lock();
            try {
                if (assetIndex >= 0 && assetIndex < assets.size()) {
                    assets.remove(assetIndex);
                }
            } finally {
                rwLock.writeLock().unlock();
            }

            // then remap all effect's index
            for (int i = 0; i < removedEffect.size(); i++) {
                HVEEffect effect = removedEffect.get(i);
                int from = effect.getFromVal();
                // Kept transitions past the removed asset shift one index left, both "from" and
                // "to".
                if (from > assetIndex) {
                    effect.setFromVal(from - 1);
                    effect.setToVal(effect.getToVal() - 1);
                }
            }
            updateEffectIndexes();
            updateLane();
            refreshIndices();
            for (int i = 0; i < removedEffect.size(); i++) {
                HVEEffect effect = removedEffect.get(i);
                if (effect != null) {
                    bindTransitionEffectImpl(effect.getOptions(), effect.getFromVal(), effect.getDuration());
                }
            }
        } else {
            rwLock.writeLock().lock();
            try {
                if (assetIndex >= 0 && assetIndex < assets.size()) {
                    assets.remove(assetIndex);
                }
            } finally {
                rwLock.writeLock().unlock();
            }
            updateLane();
            refreshIndices();
        }
        return true;
    }

    /**
     * Calls onPrepare then pause; removeAssetAt runs it off the calling thread.
     */
    private static void releaseAsset(HVEAsset asset) {
        if (asset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) asset).onPrepare();
        }
        if (asset instanceof PlaybackControl) {
            ((PlaybackControl) asset).pause();
        }
    }

    /**
     * Resizes every visible asset at timeStamp to the ratio, prepared or not.
     */
    public final void updateCanvasForTime(long timeStamp) {
        List<HVEAsset> assetList = getVisibleAssetsList(assets, timeStamp, timeStamp);
        if (assetList.isEmpty()) {
            return;
        }

        for (HVEAsset asset : assetList) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }

            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            visibleAsset.resizeByRation(ration, isMainLane());
        }
    }

    /**
     * Binds a transition between from and from + 1, replacing any existing one from the same
     * asset. Duration is capped at half the shorter asset and at 4000, so lengths 3000 and 10000
     * cap it at 1500 and a request of 2000 becomes 1500. TRANSITION overlaps and moves later
     * assets earlier; TRANSITION_NORMAL straddles the boundary and moves nothing.
     */
    public final synchronized HVEEffect bindTransitionEffectImpl(HVEEffect.Options options, int from, long duration) {
        SmartLog.i(TAG, "bindTransitionEffect: " + " from: " + from);
        HVEAsset firstAsset = getAssetByIndex(from);
        HVEAsset secondAsset = getAssetByIndex(from + 1);
        if (firstAsset == null || secondAsset == null) {
            SmartLog.e(TAG, "bindTransitionEffect can't find fromAsset or toAsset");
            return null;
        }

        long oldDuration =
                Math.min(Math.min(firstAsset.getDuration(), secondAsset.getDuration()) / 2, 4000L);
        if (duration > oldDuration) {
            duration = oldDuration;
        }

        // only one effect will be added for the same pair of assets
        for (int i = 0; i < transitionEffects.size(); i++) {
            HVEEffect effect = transitionEffects.get(i);
            if (effect != null) {
                if (effect.getIntVal("from") == from) {
                    removeTransitionEffectImpl(i);
                    break;
                }
            }
        }
        HVEEffect transition = EffectFactory.createEffect(editorRef, options);
        if (transition == null) {
            SmartLog.e(TAG, "bindTransitionEffect can't crate effect");
            return null;
        }
        transition.setIntVal("from", from);
        transition.setIntVal("to", from + 1);

        // reset the start and end time for the effect
        if (transition.getEffectType() == HVEEffect.HVEEffectType.TRANSITION) {
            // Overlap: the transition occupies the last duration ms of the first asset, and every
            // later asset and its transition is pulled earlier by that amount.
            transition.setStartTime(firstAsset.getEndTime() - duration);
            transition.setEndTime(firstAsset.getEndTime());
            transition.setDuration(duration);
            // The later assets are moved ahead by the transition duration
            for (int i = from + 1; i < assets.size(); i++) {
                HVEAsset backAsset = getAssetByIndex(i);
                if (backAsset == null) {
                    continue;
                }

                backAsset.shiftTime(-1L * duration);
                // update the new effect start time and end time
                for (HVEEffect be : transitionEffects) {
                    if (be == null) {
                        continue;
                    }
                    if (be.getIntVal("from") == backAsset.getIndex()) {
                        be.setStartTime(be.getStartTime() - duration);
                        be.setEndTime(be.getEndTime() - duration);
                        break;
                    }
                }
            }
        }
        // normal transition
        if (transition.getEffectType() == HVEEffect.HVEEffectType.TRANSITION_NORMAL) {
            // Normal: half before the boundary and half after, so 1000 runs from the first asset's
            // end minus 500 to the second's start plus 500.
            long halfDuration = (duration / 2);
            transition.setStartTime(firstAsset.getEndTime() - halfDuration);
            transition.setEndTime(secondAsset.getStartTime() + halfDuration);
            transition.setDuration(duration);
        }
        SmartLog.i(TAG, "bindTransitionEffectImpl finish");
        transitionEffects.add(transition);
        updateEffectIndexes();
        updateLane();
        return transition;
    }

    /**
     * Copies each old keyframe into a keyframe created by the new asset and replaces the new
     * holder's list with them; nothing happens unless both holders exist.
     */
    private void updateKeyFrames(HVEAsset oldAsset, HVEAsset newAsset) {
        KeyFrameHolder oldKeyFrameHolder = ((HVEVisibleAsset) oldAsset).getKeyFrameHolder();
        HVEVisibleAsset visibleNewAsset = (HVEVisibleAsset) newAsset;
        KeyFrameHolder keyFrameHolder = visibleNewAsset.getKeyFrameHolder();
        if (oldKeyFrameHolder != null && keyFrameHolder != null) {
            List<HVEKeyFrame> keyFrameList = oldKeyFrameHolder.getAllKeyFrame();
            List<HVEKeyFrame> newKeyFrameList = new ArrayList<>();
            for (HVEKeyFrame keyFrame : keyFrameList) {
                HVEKeyFrame newKeyFrame = visibleNewAsset.createKeyFrame(0L);
                newKeyFrame.copyFrom(keyFrame);
                newKeyFrameList.add(newKeyFrame);
            }
            keyFrameHolder.replaceKeyFrameDirectly(newKeyFrameList);
        }
    }

    /**
     * The main lane is the one at index 0.
     */
    public final boolean isMainLane() {
        return index == 0;
    }
}
