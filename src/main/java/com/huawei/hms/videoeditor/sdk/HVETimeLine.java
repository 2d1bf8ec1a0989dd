/*
 * Keeps the whole edit model and drives preview, export and audio from it. It holds ordered lists
 * of video, audio, sticker and effect lanes, plus separate lanes for the cover and the tail, and a
 * watermark image. The timeline's end time is the furthest end of any video, audio or sticker
 * lane; it is recomputed whenever a lane is removed and whenever a lane created here reports
 * through the shared lane listener. For each frame, renderFrame or renderFrameWithMode updates the
 * lane and effect state for a time and posts a request to the render handler, and drawFrame
 * composes video lanes, effects, the tail, stickers and the watermark into the render context's
 * framebuffers. Audio is mixed from per-lane tasks run on a thread pool, and convertToDraft,
 * loadFromDraft and loadSnapshot move the state to and from HVEDataTimeline records. Three
 * read-write locks guard index-based access to the video, sticker and effect lane lists; the audio
 * lane list has no lock.
 */
package com.huawei.hms.videoeditor.sdk;

import android.opengl.GLES20;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.impl.FacePrivacyDelegate;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.bean.HVETailParams;
import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioEncodeEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.AudioLaneCallable;
import com.huawei.hms.videoeditor.sdk.render.AudioMixer;
import com.huawei.hms.videoeditor.sdk.render.AudioPlayer;
import com.huawei.hms.videoeditor.sdk.render.ConcatBuilders;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.render.FrameHolder;
import com.huawei.hms.videoeditor.sdk.render.FrameTransform;
import com.huawei.hms.videoeditor.sdk.render.GlLog;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.IndexLogHelper;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.render.RecorderEngine;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TaskCallback;
import com.huawei.hms.videoeditor.sdk.render.TextLogHelper;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.render.TileRenderer;
import com.huawei.hms.videoeditor.sdk.render.TimeLogHelper;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.VideoLaneTask;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stores video asset, video lane, word lane, audio lane and effect lane information including
 * information such as start time and end time.
 */
public class HVETimeLine implements DraftConvertible<HVEDataTimeline> {
    /**
     * Used as both start and end time of every cover asset, and passed as the timestamp whenever
     * the cover is seeked, refreshed or drawn. drawFrame treats a timeMs equal to this value as a
     * request to draw only the cover lanes.
     */
    @KeepOriginalForApp
    public static final int COVER_TIMESTAMP = 2147483646;

    /**
     * Weak, so the timeline does not keep the editor reachable; every use calls get() and handles
     * a null result, usually by returning early or skipping the step.
     */
    private WeakReference<HuaweiVideoEditor> editorRef;

    /**
     * Position 0 is the main lane: the tail, removeTail, moveAssetPosition and drawFrame all treat
     * index 0 that way. Inserts, removals and index lookups take waterMarkLock, which guards this
     * list and not the watermark; the copy-on-write list lets the unlocked for-each loops
     * elsewhere iterate a stable snapshot.
     */
    private final CopyOnWriteArrayList<HVEVideoLane> videoLanes;

    /**
     * Unlike the other lane lists, no lock is taken around this list; only the copy-on-write list
     * itself protects its readers.
     */
    private final CopyOnWriteArrayList<HVEAudioLane> audioLanes;

    /**
     * Index lookups, removals and sizes read for loops take stickerLaneLock; the for-each loops
     * elsewhere rely on the copy-on-write snapshot.
     */
    private final CopyOnWriteArrayList<HVEStickerLane> stickerLanes;

    /**
     * Set to 0 in the constructor and changed only by loadFromDraft; updateEndTime adds it to the
     * furthest lane end.
     */
    private volatile long startTime;

    /**
     * Recomputed by updateEndTime as startTime plus the furthest lane end, and pushed from there
     * to every effect lane; setEndTime and loadFromDraft can overwrite it until the next
     * recomputation.
     */
    private volatile long endTime;

    /**
     * Only stored, returned and saved to the draft here; nothing in this class reads it for
     * rendering.
     */
    private volatile long currentTime;

    /**
     * Guarded by effectLaneLock for index lookups and removals; each effect lane is given the
     * timeline's end time at creation and again on every updateEndTime.
     */
    private final CopyOnWriteArrayList<HVEEffectLane> effectLanes;

    /**
     * Kept apart from videoLanes, so it gets no lane index, adds nothing to the end time and is
     * never drawn in the normal lane pass; it is created on first use by setCoverImage or from a
     * draft.
     */
    private HVEVideoLane coverVideoLane;

    /**
     * Holds both cover words and cover stickers; created on first use by addCoverWord or
     * addCoverSticker, or rebuilt from a draft or snapshot.
     */
    private HVEStickerLane stickerCoverLane;

    /**
     * Only stored, saved and restored by this class; no rendering step here reads it.
     */
    private HVECoverType coverType;

    /**
     * Like coverType, only stored, saved and restored here.
     */
    private long coverSeekTime;

    /**
     * Uses two keys: targetCoverPath, written by addCoverImage, and oriCoverPath, written by
     * setOriginalCoverPath. loadFromDraft replaces the map with the draft's map, while
     * loadSnapshot merges the snapshot's entries into it.
     */
    private Map<String, String> coverPaths;

    /**
     * At most one watermark exists; drawFrame draws it last, over every other layer, and resize
     * and updateWaterMark recentre it on the render surface.
     */
    private HVEImageAsset waterMark;

    /**
     * Holds the editable tail word; appendTailAssets creates it and updateEndTime shifts its first
     * asset to the start of the last main-lane asset.
     */
    private HVEStickerLane stickerTailLane;

    /**
     * Holds the template tail word; isTailVisible tests only this lane's first asset to decide
     * whether drawFrame renders the tail pass.
     */
    private HVEStickerLane stickerAnimationTailLane;

    /**
     * Null until resizeByRatio is first called; updateWaterMark resizes the watermark to this
     * value on every frame.
     */
    private HVERational canvasRational;

    /**
     * Both start at -1 and are only read and written through the accessors at the end of this
     * class.
     */
    private long lastPlayTime;
    private long lastDrawTime;

    /**
     * Created lazily in drawFrame the first time the tail is visible, then reused; releaseAll
     * posts its release to the render thread.
     */
    private TileRenderer effectRenderer;

    /**
     * Public and mutable; created by startFacePrivacyDetect or by loading a draft with face
     * inputs. While it is null the face methods return empty lists or do nothing.
     */
    public FacePrivacyDelegate facePrivacyDelegate;
    /**
     * Passed to every video, audio and sticker lane made here, including cover and tail lanes, but
     * not to effect lanes; each lane completion triggers a full end-time recomputation.
     */
    private final TaskCallback laneListener = new TaskCallback() {
        @Override
        public final void onFinished() {
            // The lock is the class object, so end-time recomputations from all timeline instances
            // run one at a time, not just those of this instance.
            synchronized (HVETimeLine.class) {
                refreshEndTime(HVETimeLine.this);
            }
        }
    };
    /**
     * Despite its name, this lock guards the videoLanes list; the watermark itself is never
     * accessed under it.
     */
    private final ReentrantReadWriteLock waterMarkLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock effectLaneLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock stickerLaneLock = new ReentrantReadWriteLock();

    /**
     * Constructor.
     *
     * @param editor timeline's editor reference
     */
    public HVETimeLine(HuaweiVideoEditor editor) {
        // Only the editor reference is kept weakly; all lane lists start empty, and the four times
        // and two last-time fields start at their fixed initial values below.
        this.editorRef = new WeakReference<>(editor);
        this.startTime = 0L;
        this.endTime = 0L;
        this.currentTime = 0L;
        this.videoLanes = new CopyOnWriteArrayList<>();
        this.audioLanes = new CopyOnWriteArrayList<>();
        this.stickerLanes = new CopyOnWriteArrayList<>();
        this.effectLanes = new CopyOnWriteArrayList<>();
        this.coverPaths = new HashMap<>();
        this.lastPlayTime = -1L;
        this.lastDrawTime = -1L;
    }

    /**
     * Append a video track to the timeline.
     *
     * @return Video track.
     */
    @KeepOriginal
    public HVEVideoLane appendVideoLane() {
        // The lane is built outside the lock and only the list insertion holds the write lock, so
        // the lock is held as briefly as possible.
        HVEVideoLane videoLane = new HVEVideoLane(laneListener, this,
            this.editorRef);
        this.waterMarkLock.writeLock().lock();
        try {
            this.videoLanes.add(videoLane);
        } finally {
            this.waterMarkLock.writeLock().unlock();
        }
        // Renumbering runs after the lock is released; updateLaneIndices then takes the read lock
        // itself and sets each lane's index to its list position, which callers rely on right
        // away.
        updateLaneIndices(HVELane.HVELaneType.VIDEO);
        HuaweiVideoEditor editor = this.editorRef.get();
        // The new lane takes the editor's current canvas ratio; when the editor is gone, the lane
        // keeps whatever ratio its constructor gave it.
        if (editor != null) {
            videoLane.setRation(editor.getCanvasRational());
        }
        return videoLane;
    }

    /**
     * Insert a video track in the specified position on the timeline.
     *
     * @param index Track location
     * @return HVEVideoLane Video track.
     */
    @KeepOriginal
    public HVEVideoLane insertVideoLane(int index) {
        // An index equal to the size is accepted and appends at the end: with three lanes, index 3
        // adds a fourth lane and index 4 returns null.
        if (index > this.videoLanes.size() || index < 0) {
            IndexLogHelper.logIndex("insertVideoLane invalid index: ", index, "HVETimeLine");
            return null;
        }
        // Unlike appendVideoLane, this path sets no canvas ratio on the new lane.
        HVEVideoLane videoLane = new HVEVideoLane(laneListener, this,
            this.editorRef);
        this.waterMarkLock.writeLock().lock();
        try {
            this.videoLanes.add(index, videoLane);
        } finally {
            this.waterMarkLock.writeLock().unlock();
        }
        updateLaneIndices(HVELane.HVELaneType.VIDEO);
        return videoLane;
    }

    /**
     * Removes the video track at the specified position from the timeline.
     *
     * @param index Track location
     * @return If the operation is successful, true will be returned; otherwise, false will be returned.
     */
    @KeepOriginal
    public boolean removeVideoLane(int index) {
        // The bounds check, resource release and removal all run under one write lock, so no other
        // thread can shift the indices between the check and the removal.
        this.waterMarkLock.writeLock().lock();
        try {
            if (index >= this.videoLanes.size() || index < 0) {
                SmartLog.e("HVETimeLine", "removeVideoLane invalid index: " + index);
                return false;
            }
            HVEVideoLane targetLane = this.videoLanes.get(index);
            // Resources are released before the lane leaves the list, so no lane left in the list
            // has released resources.
            targetLane.releaseResources();
            targetLane.releaseSegmentAssets();
            this.videoLanes.remove(index);
        } finally {
            this.waterMarkLock.writeLock().unlock();
        }

        // Effects bound to the removed lane's index are taken out of their effect lanes, and any
        // effect lane this leaves empty is removed as a whole, which renumbers the remaining
        // effect lanes.
        List<HVEEffect> matchEffects = EditorInnerUtils.getVisibleEffectList(this, index);
        for (HVEEffect effect : matchEffects) {
            int effectLaneIndex = effect.getLaneIndex();
            HVEEffectLane effectLane = getEffectLaneSafe(effectLaneIndex);
            if (effectLane == null) {
                SmartLog.e("HVETimeLine", "removeVideoLane(): effectLane is null. continue.");
                continue;
            }
            effectLane.removeEffect(effect.getIndex());
            if (effectLane.getEffects().isEmpty()) {
                removeEffectLane(effectLaneIndex);
            }
        }

        // The end time is recomputed because the removed lane may have had the furthest end; lanes
        // above the removed one then shift down one index.
        updateEndTime();
        updateLaneIndices(HVELane.HVELaneType.VIDEO);

        return true;
    }

    /**
     * Append an audio track to the timeline.
     *
     * @return Audio track
     */
    @KeepOriginal
    public HVEAudioLane appendAudioLane() {
        // Audio lanes need no canvas ratio, so only the index renumbering follows the insertion.
        HVEAudioLane audioLane = new HVEAudioLane(laneListener, this.editorRef);
        this.audioLanes.add(audioLane);
        updateLaneIndices(HVELane.HVELaneType.AUDIO);
        return audioLane;
    }

    /**
     * Inserts an audio track at the specified position on the timeline.
     *
     * @param index Track location
     * @return HVEAudioLane Audio track
     */
    @KeepOriginal
    public HVEAudioLane insertAudioLane(int index) {
        // As with video lanes, index equal to the size appends; anything outside 0..size returns
        // null without creating a lane.
        if (index > this.audioLanes.size() || index < 0) {
            IndexLogHelper.logIndex("insertAudioLane invalid index: ", index, "HVETimeLine");
            return null;
        }
        HVEAudioLane audioLane = new HVEAudioLane(laneListener, this.editorRef);
        this.audioLanes.add(index, audioLane);
        updateLaneIndices(HVELane.HVELaneType.AUDIO);
        return audioLane;
    }

    /**
     * Removes the audio track from the specified location of the timeline.
     *
     * @param index Track location
     * @return If the operation is successful, true will be returned; otherwise, false will be returned.
     */
    @KeepOriginal
    public boolean removeAudioLane(int index) {
        // The lane's audio assets are refreshed before it is dropped, then the end time and the
        // remaining lanes' indices are updated.
        if (index >= this.audioLanes.size() || index < 0) {
            IndexLogHelper.logIndex("removeAudioLane invalid index: ", index, "HVETimeLine");
            return false;
        }
        HVEAudioLane audioLane = this.audioLanes.get(index);
        audioLane.refreshAudioAssets();
        this.audioLanes.remove(index);
        updateEndTime();
        updateLaneIndices(HVELane.HVELaneType.AUDIO);
        return true;
    }

    /**
     * Append a word track to the timeline.
     *
     * @return HVEStickerLane word track
     */
    @KeepOriginal
    public HVEStickerLane appendStickerLane() {
        // The sticker lane takes the editor's canvas ratio; insertStickerLane does not set one.
        HVEStickerLane stickerLane = new HVEStickerLane(laneListener, this.editorRef);
        this.stickerLanes.add(stickerLane);
        updateLaneIndices(HVELane.HVELaneType.STICKER);
        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor != null) {
            stickerLane.setCanvasRational(editor.getCanvasRational());
        }
        return stickerLane;
    }

    /**
     * Inserts a word track at the specified position on the timeline.
     *
     * @param index Track location
     * @return HVEStickerLane Word track
     */
    @KeepOriginal
    public HVEStickerLane insertStickerLane(int index) {
        // Only the bounds check runs under the read lock; the insertion itself happens after the
        // lock is released.
        stickerLaneLock.readLock().lock();
        try {
            if (index > this.stickerLanes.size() || index < 0) {
                SmartLog.e("HVETimeLine", "insertStickerLane invalid index: " + index);
                return null;
            }
        } finally {
            stickerLaneLock.readLock().unlock();
        }
        HVEStickerLane stickerLane = new HVEStickerLane(laneListener, this.editorRef);
        this.stickerLanes.add(index, stickerLane);
        updateLaneIndices(HVELane.HVELaneType.STICKER);
        return stickerLane;
    }

    /**
     * Removes the word track at the specified position on the timeline.
     *
     * @param index Track location
     * @return If the operation is successful, true will be returned; otherwise, false will be returned.
     */
    @KeepOriginal
    public boolean removeStickerLane(int index) {
        // The lookup takes and releases the read lock, and the removal then takes the write lock
        // separately; an invalid index yields a null lane and false.
        HVEStickerLane stickerLane = getStickerLaneSafe(index);

        if (stickerLane == null) {
            SmartLog.e("HVETimeLine", "removeStickerLane(): stickerLane is null.");
            return false;
        }

        // Assets are reset before removal so the lane holds nothing drawable once it leaves the
        // list.
        stickerLane.resetAssets();
        stickerLaneLock.writeLock().lock();
        try {
            this.stickerLanes.remove(index);
        } finally {
            stickerLaneLock.writeLock().unlock();
        }
        updateEndTime();
        updateLaneIndices(HVELane.HVELaneType.STICKER);
        return true;
    }

    /**
     * Append an effect track to the timeline.
     *
     * @return Effect track.
     */
    @KeepOriginal
    public HVEEffectLane appendEffectLane() {
        // The new lane is given the current end time, and updateEndTime keeps that value in step
        // afterwards; the lane type is whatever the one-argument constructor chooses.
        SmartLog.d("HVETimeLine", "appendEffectLane");
        HVEEffectLane effectLane = new HVEEffectLane(this.editorRef, this.endTime);
        this.effectLanes.add(effectLane);
        updateLaneIndices(HVELane.HVELaneType.EFFECT);
        return effectLane;
    }

    /**
     * Append an effect track with a specified type to the timeline.
     *
     * @param type effect track type
     * @return Effect track.
     */
    @KeepOriginalForApp
    public HVEEffectLane appendEffectLane(HVEEffectLane.HVEEffectLaneType type) {
        SmartLog.d("HVETimeLine", "appendEffectLane: " + type);
        // Same as the no-argument version except that the lane type is passed through;
        // loadFromDraft and loadSnapshot use this overload to recreate lanes of the saved type.
        HVEEffectLane effectLane = new HVEEffectLane(this.editorRef, type, this.endTime);
        this.effectLanes.add(effectLane);
        updateLaneIndices(HVELane.HVELaneType.EFFECT);
        return effectLane;
    }

    /**
     * Insert an effect track at the specified position on the timeline.
     *
     * @param index Track location
     * @return Effect track.
     */
    @KeepOriginal
    public HVEEffectLane insertEffectLane(int index) {
        // The bounds check is done under the read lock and the insertion after releasing it; index
        // equal to the size appends.
        effectLaneLock.readLock().lock();
        try {
            if (index > this.effectLanes.size() || index < 0) {
                SmartLog.e("HVETimeLine", "insertStickerLane invalid index: " + index);
                return null;
            }
        } finally {
            effectLaneLock.readLock().unlock();
        }
        HVEEffectLane effectLane = new HVEEffectLane(this.editorRef, getEndTime());
        this.effectLanes.add(index, effectLane);
        updateLaneIndices(HVELane.HVELaneType.EFFECT);
        return effectLane;
    }

    /**
     * Remove the effect track at the specified position from the timeline.
     *
     * @param index Track location
     * @return If the operation is successful, true will be returned; otherwise, false will be returned.
     */
    @KeepOriginal
    public boolean removeEffectLane(int index) {
        // Returns false when the index is out of range, because the lookup then yields null.
        HVEEffectLane effectLane = getEffectLaneSafe(index);

        if (effectLane == null) {
            SmartLog.e("HVETimeLine", "removeEffectLane(): effectLane is null! return false.");
            return false;
        }

        // Each effect that holds render resources is released through the render handler; when the
        // editor or its handler is gone the release is skipped and only the list removal happens.
        for (HVEEffect effect : effectLane.getEffects()) {
            if (!(effect instanceof ReleasableEffect)) {
                continue;
            }
            ReleasableEffect releasableEffect = (ReleasableEffect) effect;
            RenderHandler handler = EditorInnerUtils.getRenderHandler(this.editorRef);
            if (handler != null) {
                releasableEffect.release(handler);
            }
        }
        effectLaneLock.writeLock().lock();
        try {
            this.effectLanes.remove(index);
        } finally {
            effectLaneLock.writeLock().unlock();
        }
        updateEndTime();
        updateLaneIndices(HVELane.HVELaneType.EFFECT);
        return true;
    }

    /**
     * Add a cover to the video.
     *
     * @param imagePath Path of a cover image (supports only JPG, JPEG, PNG, and BMP.)
     * @return HVEImageAsset Image asset in the uploaded cover image
     */
    @KeepOriginal
    public HVEImageAsset addCoverImage(String imagePath) {
        // The path is recorded before validation, so getCoverImagePath returns it even when
        // setCoverImage rejects the image and null is returned.
        this.coverPaths.put("targetCoverPath", imagePath);
        return setCoverImage(imagePath);
    }

    /**
     * Add the original image of the video to the cover.
     *
     * @param imagePath Path of a cover image (supports only JPG, JPEG, PNG, and BMP.)
     * @return HVEImageAsset Image asset in the uploaded cover image
     */
    @KeepOriginalForApp
    public HVEImageAsset setOriginalCoverPath(String imagePath) {
        // A null argument keeps the previously stored original path and builds the cover image
        // from it again.
        if (imagePath != null) {
            this.coverPaths.put("oriCoverPath", imagePath);
        }
        return setCoverImage(this.coverPaths.get("oriCoverPath"));
    }

    /**
     * Obtain the path of the original image of a video cover.
     *
     * @return Path of the original image.
     */
    @KeepOriginalForApp
    public String getOriginalCover() {
        return this.coverPaths.get("oriCoverPath");
    }

    /**
     * Replaces the cover image with the given one: the cover lane is created on first use,
     * otherwise emptied, so it holds only one image at a time.
     */
    public final HVEImageAsset setCoverImage(String imagePath) {
        // Any non-zero result from the bitmap check is treated as an invalid image, and the
        // existing cover is left untouched in that case.
        if (CodecUtil.verificationBitmap(imagePath) != 0) {
            SmartLog.e("HVETimeLine", "addCoverImage: the path of image is invalid");
            return null;
        }
        CommonUtils.logText("addCoverImage: path: ", imagePath, "HVETimeLine");

        if (this.coverVideoLane == null) {
            this.coverVideoLane = new HVEVideoLane(laneListener, this, this.editorRef);
        } else {
            this.coverVideoLane.removeAllAssets();
        }
        HVEImageAsset imageAsset = this.coverVideoLane.appendImageAsset(imagePath);
        if (imageAsset == null) {
            SmartLog.e("HVETimeLine", "addCoverImage: appendImageAsset failed");
            return null;
        }
        // Start and end both equal COVER_TIMESTAMP, so the image has zero length and is drawn only
        // when the cover time is requested, never during normal playback.
        imageAsset.setStartTime(COVER_TIMESTAMP);
        imageAsset.setEndTime(COVER_TIMESTAMP);
        return imageAsset;
    }

    /**
     * Obtain the uploaded cover image path.
     *
     * @return Uploaded cover image path
     */
    @KeepOriginalForApp
    public String getCoverImagePath() {
        // Returns the last path passed to addCoverImage or restored from a draft, whether or not
        // that image was accepted.
        return this.coverPaths.get("targetCoverPath");
    }

    /**
     * Removes the video cover image.
     */
    @KeepOriginalForApp
    public void removeCoverImage() {
        // Only the lane's assets are cleared: the lane object and coverPaths stay, so
        // getCoverImagePath still returns the old path afterwards.
        if (this.coverVideoLane == null) {
            return;
        }
        this.coverVideoLane.removeAllAssets();
    }

    /**
     * Add a word cover to the video.
     *
     * @param text Cover text
     * @return HVEWordAsset Word asset of the cover
     */
    @KeepOriginalForApp
    public HVEWordAsset addCoverWord(String text) {
        // Words accumulate: the cover lane is not cleared first, so each call adds another word at
        // COVER_TIMESTAMP.
        if (text == null || text.isEmpty()) {
            SmartLog.e("HVETimeLine", "addCoverWord: text is invalid");
            return null;
        }
        TextLogHelper.logText("addCoverWord text: ", text, "HVETimeLine");
        if (this.stickerCoverLane == null) {
            this.stickerCoverLane = new HVEStickerLane(laneListener, this.editorRef);
        }
        HVEWordAsset wordAsset = this.stickerCoverLane.appendWord(text, COVER_TIMESTAMP, COVER_TIMESTAMP);
        if (wordAsset == null) {
            SmartLog.e("HVETimeLine", "addCoverWord: appendWord failed");
            return null;
        }
        return wordAsset;
    }

    /**
     * Add a sticker cover to the video
     *
     * @param text text
     * @return HVEStickerAsset sticker asset of the cover
     */
    @KeepOriginalForApp
    public HVEStickerAsset addCoverSticker(String text) {
        // Shares the cover lane with cover words and follows the same rules; the text argument is
        // handed to appendStickerAsset as given.
        if (text == null || text.isEmpty()) {
            SmartLog.e("HVETimeLine", "addCoverWord: text is invalid");
            return null;
        }
        TextLogHelper.logText("addCoverWord text: ", text, "HVETimeLine");
        if (this.stickerCoverLane == null) {
            this.stickerCoverLane = new HVEStickerLane(laneListener, this.editorRef);
        }
        HVEStickerAsset stickerAsset = this.stickerCoverLane.appendStickerAsset(text, COVER_TIMESTAMP, COVER_TIMESTAMP);
        if (stickerAsset == null) {
            SmartLog.e("HVETimeLine", "addCoverWord: appendWord failed");
            return null;
        }
        return stickerAsset;
    }

    /**
     * Removes a word from a specified position on the video cover.
     *
     * @param index Location of the word that is deleted from the cover
     */
    @KeepOriginalForApp
    public void removeCoverWord(int index) {
        // The index counts both words and stickers, since both live in the same cover lane.
        if (this.stickerCoverLane == null) {
            return;
        }
        this.stickerCoverLane.removeAsset(index);
    }

    /**
     * Removes all words from the video cover.
     */
    @KeepOriginalForApp
    public void removeCoverWord() {
        // Clears every cover word and sticker but keeps the lane itself for later additions.
        if (this.stickerCoverLane == null) {
            return;
        }
        this.stickerCoverLane.removeAllAssets();
    }

    /**
     * Set a video cover type.
     *
     * @param coverType Cover type
     */
    @KeepOriginalForApp
    public void setCoverType(HVECoverType coverType) {
        this.coverType = coverType;
    }

    /**
     * Obtain the current cover type.
     *
     * @return Video cover type
     */
    @KeepOriginalForApp
    public HVECoverType getCoverType() {
        return coverType;
    }

    /**
     * Sets the seek time of the cover point.
     *
     * @param coverSeekTime Cover point's seek time
     */
    @KeepOriginalForApp
    public void setCoverSeekTime(long coverSeekTime) {
        this.coverSeekTime = coverSeekTime;
    }

    /**
     * Obtains the seek time of the cover point.
     *
     * @return Cover point
     */
    @KeepOriginalForApp
    public long getCoverSeekTime() {
        return coverSeekTime;
    }

    /**
     * Obtain a list of video tracks in the timeline.
     *
     * @return List of video tracks.
     */
    @KeepOriginal
    public List<HVEVideoLane> getAllVideoLane() {
        // An empty timeline yields a new mutable list; otherwise the result is a read-only view of
        // the live list, so later lane changes show through it. The lock covers only the creation
        // of that view.
        ArrayList<HVEVideoLane> videoLanesPausable = new ArrayList<>();
        this.waterMarkLock.readLock().lock();
        try {
            if (this.videoLanes.isEmpty()) {
                return videoLanesPausable;
            } else {
                return Collections.unmodifiableList(videoLanes);
            }
        } finally {
            this.waterMarkLock.readLock().unlock();
        }
    }

    /**
     * Obtain the cover video track.
     *
     * @return videoLane
     */
    @KeepOriginalForApp
    public HVEVideoLane getVideoCoverLane() {
        return this.coverVideoLane;
    }

    /**
     * Obtain the video track in timeline.
     *
     * @param laneIndex track index
     * @return videoLane.
     */
    @KeepOriginal
    public HVEVideoLane getVideoLane(int laneIndex) {
        // Out-of-range indices return null and are logged rather than throwing.
        return getVideoLaneSafe(laneIndex);
    }

    /**
     * Obtain the word cover in timeline.
     *
     * @return stickerLane
     */
    @KeepOriginalForApp
    public HVEStickerLane getStickerCoverLane() {
        return this.stickerCoverLane;
    }

    /**
     * Obtain the word track in timeline.
     *
     * @param laneIndex track index
     * @return stickerLane.
     */
    @KeepOriginal
    public HVEStickerLane getStickerLane(int laneIndex) {
        return getStickerLaneSafe(laneIndex);
    }

    /**
     * Obtain the tail word track.
     *
     * @return stickerLane
     */
    @KeepOriginalForApp
    public HVEStickerLane getStickerTailLane() {
        return this.stickerTailLane;
    }

    /**
     * Obtain the tail animation word track.
     *
     * @return stickerLane
     */
    @KeepOriginalForApp
    public HVEStickerLane getStickerAnimationTailLane() {
        return this.stickerAnimationTailLane;
    }

    /**
     * Obtain the effect track in timeline.
     *
     * @param laneIndex Effect track index
     * @return Effect track.
     */
    @KeepOriginal
    public HVEEffectLane getEffectLane(int laneIndex) {
        return getEffectLaneSafe(laneIndex);
    }

    /**
     * Obtain a list of audio tracks in the timeline.
     *
     * @return List of audio tracks in the timeline.
     */
    @KeepOriginal
    public List<HVEAudioLane> getAllAudioLane() {
        // A read-only view of the live list, not a copy: lanes added later appear in it.
        return Collections.unmodifiableList(audioLanes);
    }

    /**
     * Obtain the word track in the timeline.
     *
     * @return List of word tracks in the timeline
     */
    @KeepOriginal
    public List<HVEStickerLane> getAllStickerLane() {
        return Collections.unmodifiableList(stickerLanes);
    }

    /**
     * Obtain the audio track in timeline.
     *
     * @param index track index
     * @return audioLane
     */
    @KeepOriginal
    public HVEAudioLane getAudioLane(int index) {
        if (index >= this.audioLanes.size() || index < 0) {
            IndexLogHelper.logIndex("getAudioLane invalid index: ", index, "HVETimeLine");
            return null;
        }
        return this.audioLanes.get(index);
    }

    /**
     * Obtain the list of effect tracks in the timeline.
     *
     * @return Returns the list of all effect tracks.
     */
    @KeepOriginal
    public List<HVEEffectLane> getAllEffectLane() {
        // Also a live read-only view, unlike the typed overload below, which returns a filtered
        // copy.
        return Collections.unmodifiableList(effectLanes);
    }

    /**
     * Obtains the list of effect tracks of the specified type in the timeline.
     *
     * @param type track type
     * @return Returns the list of all effect tracks.
     */
    @KeepOriginalForApp
    public List<HVEEffectLane> getAllEffectLane(HVEEffectLane.HVEEffectLaneType type) {
        // Builds a new list in the current lane order; the local list shadows the field, and the
        // result does not follow later lane changes.
        ArrayList<HVEEffectLane> effectLanes = new ArrayList<>();
        for (HVEEffectLane effectLane : this.effectLanes) {
            if (effectLane.getLaneType() == type) {
                effectLanes.add(effectLane);
            }
        }
        return Collections.unmodifiableList(effectLanes);
    }

    /**
     * Obtain the start time of timeline.
     *
     * @return Start time of timeline
     */
    @KeepOriginal
    public long getStartTime() {
        return startTime;
    }

    /**
     * Set the end time of the timeline.
     *
     * @param endTime End time of timeline
     */
    @KeepOriginalForApp
    public void setEndTime(long endTime) {
        // The value lasts only until the next updateEndTime, which any lane removal or lane
        // listener callback triggers.
        this.endTime = endTime;
    }

    /**
     * Obtain the end time of timeline.
     *
     * @return Endtime of timeline
     */
    @KeepOriginal
    public long getEndTime() {
        return endTime;
    }

    /**
     * Obtain the duration in timeline.
     *
     * @return Duration in timeline.
     */
    @KeepOriginal
    public long getDuration() {
        // startTime is 0 unless a draft set it, so the duration usually equals endTime.
        return endTime - startTime;
    }

    /**
     * Set the current time of the timeline.
     *
     * @param currentTime timeline's current time stamp
     */
    @KeepOriginalForApp
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Obtain the current time of the timeline.
     *
     * @return Current time of the timeline
     */
    @KeepOriginal
    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Add a watermark.
     *
     * @param localPath Local watermark path
     * @return HVEImageAsset Image asset of the watermark
     */
    @KeepOriginalForApp
    public HVEImageAsset addWaterMark(String localPath) {
        // Replaces any current watermark with a new image asset; the previous asset is dropped
        // without onPrepare being called on it.
        if (TextUtils.isEmpty(localPath)) {
            SmartLog.e("HVETimeLine", "addWaterMark failed");
            return null;
        }
        this.waterMark = new HVEImageAsset(this.editorRef, localPath);
        this.waterMark.setPipReady();
        return this.waterMark;
    }

    /**
     * Remove a watermark.
     *
     * @return If the operation is successful, true is returned; otherwise, false is returned.
     */
    @KeepOriginalForApp
    public boolean removeWaterMark() {
        // onPrepare is called on the old asset before its reference is dropped, the same step
        // releaseAll takes.
        if (this.waterMark == null) {
            return false;
        }
        this.waterMark.onPrepare();
        this.waterMark = null;
        return true;
    }

    /**
     * Copy and insert the asset.
     *
     * @param asset asset.
     * @return Newly generated asset.
     */
    @KeepOriginal
    public HVEAsset copyAndInsertAsset(HVEAsset asset, int targetLaneIndex, long insertTimeUs) {
        // The target lane list follows the asset type: video and image assets go to video lanes,
        // sticker and word assets to sticker lanes, and every other type to audio lanes; no lane
        // lock is taken here.
        if (asset == null) {
            SmartLog.e("HVETimeLine", "copyAndInsertAsset failed");
            return null;
        }
        
        CopyOnWriteArrayList targetLanes;
        HVEAsset.HVEAssetType assetType = asset.getType();
        if (assetType == HVEAsset.HVEAssetType.VIDEO || assetType == HVEAsset.HVEAssetType.IMAGE) {
            targetLanes = this.videoLanes;
        } else if (assetType == HVEAsset.HVEAssetType.STICKER || assetType == HVEAsset.HVEAssetType.WORD) {
            targetLanes = this.stickerLanes;
        } else {
            targetLanes = this.audioLanes;
        }

        // For example, copying a word asset to targetLaneIndex 2 when only two sticker lanes exist
        // fails here, before any copy is made.
        if (targetLaneIndex < 0 || targetLaneIndex >= targetLanes.size()) {
            IndexLogHelper.logIndex("copyAndInsertAsset invalid targetLaneIndex: ", targetLaneIndex, "HVETimeLine");
            return null;
        }

        HVEAsset copyAsset = asset.copy();

        // The copy carries the target lane index before insertion, and keeps the source's
        // duration; when the lane refuses the insertion, the copy is not returned.
        copyAsset.setLaneIndex(targetLaneIndex);
        HVELane targetLane = (HVELane) targetLanes.get(targetLaneIndex);
        boolean ret = targetLane.insertStickerAsset(copyAsset, insertTimeUs, asset.getDuration());
        if (!ret) {
            return null;
        }

        if (targetLane instanceof HVEVideoLane) {
            HVEVideoLane videoLane = (HVEVideoLane) targetLane;
            // A copy landing on the main lane marks an edit break on it; copies to other video
            // lanes do not.
            if (videoLane.isMainLane()) {
                SmartLog.i("HVETimeLine", "mainlane copy. BREAK one video edit.");
                videoLane.markEditBreak();
            }
        }
        return copyAsset;
    }

    /**
     * Copy and insert an effect.
     *
     * @param effect Old effect.
     * @return Newly generated effect.
     */
    @KeepOriginal
    public HVEEffect copyAndInsertEffect(HVEEffect effect, int targetLaneIndex, long insertTimeUs) {
        if (effect == null) {
            SmartLog.e("HVETimeLine", "copyAndInsertAsset failed");
            return null;
        }
        // Only effect lanes are searched here; the raw list type comes from the untyped local,
        // hence the cast below.
        CopyOnWriteArrayList targetLanes = this.effectLanes;
        if (targetLaneIndex < 0 || targetLaneIndex >= targetLanes.size()) {
            IndexLogHelper.logIndex("copyAndInsertAsset invalid targetLaneIndex: ", targetLaneIndex, "HVETimeLine");
            return null;
        }
        HVEEffect newEffect = effect.copy();
        if (newEffect == null) {
            SmartLog.e("HVETimeLine", "copyAndInsertAsset newEffect null return");
            return null;
        }
        newEffect.setLaneIndex(targetLaneIndex);
        HVEEffectLane targetLane = (HVEEffectLane) targetLanes.get(targetLaneIndex);
        if (targetLane == null) {
            SmartLog.e("HVETimeLine", "copyAndInsertAsset targetLane null return");
            return null;
        }
        // The copy keeps the source's length, end minus start, at the new position; a refused
        // insertion returns null.
        boolean ret = targetLane.insertAt(newEffect, insertTimeUs, effect.getEndTime() - effect.getStartTime());
        if (!ret) {
            return null;
        }

        return newEffect;
    }

    /**
     * Tail lanes are updated before the regular sticker lanes; the cover lane is not touched here,
     * renderFrame refreshes it separately.
     */
    private void updateStickerLanes(long timeMs) {
        if (this.stickerTailLane != null) {
            this.stickerTailLane.updateVisibleAt(timeMs);
        }
        if (this.stickerAnimationTailLane != null) {
            this.stickerAnimationTailLane.updateVisibleAt(timeMs);
        }
        for (HVEStickerLane stickerLane : this.stickerLanes) {
            stickerLane.updateVisibleAt(timeMs);
        }
    }

    /**
     * Posts a frame only when the editor, its render handler and its render manager all exist;
     * otherwise the call does nothing and no frame is drawn.
     */
    private void requestRender(long timeMs) {
        HuaweiVideoEditor editor = null;
        if (this.editorRef != null) {
            editor = this.editorRef.get();
        }
        if (editor == null) {
            return;
        }
        RenderHandler handler = EditorInnerUtils.getRenderHandler(editorRef);
        if (handler != null) {
            // Queued messages of code 4 are removed before posting, then the frame for timeMs is
            // posted on the render manager's channel.
            handler.removeMessages(4);
            if (editor.getRenderManager() != null) {
                handler.postFrame(timeMs, editor.getRenderManager().getRenderChannel());
            }
        }
    }

    /**
     * Bounds check and lookup run under one read lock, so a removal holding the write lock cannot
     * invalidate the index between the two; a bad index logs and returns null.
     */
    private HVEVideoLane getVideoLaneSafe(int index) {
        this.waterMarkLock.readLock().lock();
        try {
            if (index >= this.videoLanes.size() || index < 0) {
                SmartLog.e("HVETimeLine", "getVideoLaneByIndexSafe got an invalid index: " + index);
                return null;
            }
            return this.videoLanes.get(index);
        } finally {
            this.waterMarkLock.readLock().unlock();
        }
    }

    /**
     * Same pattern as getVideoLaneSafe, under stickerLaneLock.
     */
    private HVEStickerLane getStickerLaneSafe(int index) {
        this.stickerLaneLock.readLock().lock();
        try {
            if (index >= this.stickerLanes.size() || index < 0) {
                SmartLog.e("HVETimeLine", "getStickerLaneByIndexSafe invalid index: " + index);
                return null;
            }
            return this.stickerLanes.get(index);
        } finally {
            this.stickerLaneLock.readLock().unlock();
        }

    }

    /**
     * Same pattern as getVideoLaneSafe, under effectLaneLock.
     */
    private HVEEffectLane getEffectLaneSafe(int index) {
        this.effectLaneLock.readLock().lock();
        try {
            if (index >= this.effectLanes.size() || index < 0) {
                SmartLog.e("HVETimeLine", "getEffectLaneByIndexSafe got an invalid index: " + index);
                return null;
            }
            return this.effectLanes.get(index);
        } finally {
            this.effectLaneLock.readLock().unlock();
        }
    }

    /**
     * Obtains the topmost asset at the given position, searching sticker lanes first and then video lanes.
     *
     * @param position position on the canvas
     * @param timeMs timestamp
     * @return Matching asset, or null if none is found.
     */
    @KeepOriginal
    public HVEAsset getRectByPosition(HVEPosition2D position, long timeMs) {
        // The position must be non-null, since its coordinates are read for the log before any
        // check.
        LogMessageBuilder2.appendAndLog(
            StringBuilders.newBuilder("getRectByPosition: ").append(position.xPos).append(" / "), position.yPos,
            "HVETimeLine");
        int stickerLaneSize;
        this.stickerLaneLock.readLock().lock();
        try {
            // The size is read once; if a lane disappears during the loop, getStickerLaneSafe
            // returns null and that index is skipped.
            stickerLaneSize = this.stickerLanes.size();
        } finally {
            this.stickerLaneLock.readLock().unlock();
        }
        // Searches from the highest sticker lane index down, then the video lanes likewise, and
        // returns the first hit, so stickers win over video and higher lanes win over lower ones.
        for (int i = stickerLaneSize - 1; i >= 0; i--) {
            HVEStickerLane stickerLane = getStickerLaneSafe(i);
            if (stickerLane == null) {
                SmartLog.e("HVETimeLine", "getRectByPosition(): stickerLane is null.");
                continue;
            }
            HVEAsset asset = stickerLane.getRectByPosition(position, timeMs);
            if (asset != null) {
                return asset;
            }
        }
        this.waterMarkLock.readLock().lock();
        try {
            // The whole video-lane scan holds the read lock, so the lane list cannot change while
            // it is searched.
            for (int i = this.videoLanes.size() - 1; i >= 0; i--) {
                HVEAsset asset = this.videoLanes.get(i).getRectByPosition(position, timeMs);
                if (asset != null) {
                    return asset;
                }
            }
        } finally {
            this.waterMarkLock.readLock().unlock();
        }
        SmartLog.d("HVETimeLine", "getRectByPosition no matching asset is found.");
        return null;
    }

    /**
     * Move an asset between tracks. (The main track cannot be used.)
     *
     * @param laneType type of the track that is moved
     * @param srcLaneIndex indicates the index of the lane from which an asset is moved
     * @param assetIndex asset index
     * @param dstLaneIndex index of the track to which an asset is moved
     * @param startTime start time to which an asset is moved
     *
     * @return If the asset is successfully moved, true is returned. If the asset fails to be moved, false is returned.
     */
    @KeepOriginal
    public boolean moveAssetPosition(HVELane.HVELaneType laneType, int srcLaneIndex, int assetIndex, int dstLaneIndex,
        long startTime, long duration) {
        if (laneType == null) {
            SmartLog.e("HVETimeLine", "moveAssetPosition invalid type");
            return false;
        }
        // An effect that would end after the timeline end is refused here; EFFECT lanes are
        // refused by the switch's default branch in any case.
        if (laneType.equals(HVELane.HVELaneType.EFFECT) && startTime + duration > getEndTime()) {
            return false;
        }

        List targetLanes;

        // Only video, audio and sticker lists are movable through this method; effects have
        // moveEffectPosition.
        switch (laneType) {
            case VIDEO:
                targetLanes = this.videoLanes;
                break;
            case AUDIO:
                targetLanes = this.audioLanes;
                break;
            case STICKER:
                targetLanes = this.stickerLanes;
                break;
            default:
                SmartLog.e("HVETimeLine", "moveAssetPosition invalid type: " + laneType);
                return false;
        }

        // Both lane indices must lie inside the chosen list before any lane is read.
        if (srcLaneIndex < 0 || srcLaneIndex >= targetLanes.size() || dstLaneIndex < 0
            || dstLaneIndex >= targetLanes.size()) {
            GlLog.logError("moveAssetPosition invalid parameter,srcLaneIndex: ", srcLaneIndex, ",dstLaneIndex: ",
                dstLaneIndex, "HVETimeLine");
            return false;
        }

        // The main track cannot perform this operation.
        if (srcLaneIndex == 0 && dstLaneIndex == 0 && laneType.equals(HVELane.HVELaneType.VIDEO)) {
            SmartLog.e("HVETimeLine", "main lane cannot use this api");
            return false;
        }

        // The main video track cannot be dragged.
        if (laneType.equals(HVELane.HVELaneType.VIDEO) && (srcLaneIndex == 0 || dstLaneIndex == 0)) {
            return false;
        }

        HVELane srcLane = (HVELane) targetLanes.get(srcLaneIndex);

        // The asset index is checked against the source lane after the lane indices have passed.
        if (assetIndex < 0 || assetIndex >= srcLane.getAssets().size()) {
            IndexLogHelper.logIndex("moveAssetPosition invalid parameter,assetIndex: ", assetIndex, "HVETimeLine");
            return false;
        }

        HVELane dstLane = (HVELane) targetLanes.get(dstLaneIndex);
        // The actual move, including the same-lane and cross-lane ordering rules, is done by
        // moveAssetImpl.
        return moveAssetImpl(srcLane, dstLane, assetIndex, startTime);
    }

    /**
     * Move an effect in the effect track to the target time within the specified duration.
     *
     * @param fromLaneIndex Source effect track
     * @param fromEffectIndex Source effect
     * @param toLaneIndex Target effect track
     * @param targetTime Indicates the start time of an effect moved to.
     * @return If the operation is successful, true will be returned; otherwise, false will be returned.
     */
    @KeepOriginal
    public boolean moveEffectPosition(int fromLaneIndex, int fromEffectIndex, int toLaneIndex, long targetTime) {
        // Both lanes are looked up under the effect lane lock; an unknown index on either side
        // makes the move fail before anything changes.
        HVEEffectLane srcEffectLane = getEffectLaneSafe(fromLaneIndex);
        if (srcEffectLane == null) {
            SmartLog.e("HVETimeLine", "moveEffectPosition(): srcLane is null.");
            return false;
        }
        HVEEffectLane dstEffectLane = getEffectLaneSafe(toLaneIndex);
        if (dstEffectLane == null) {
            SmartLog.e("HVETimeLine", "moveEffectPosition(): dstLane is null.");
            return false;
        }

        if (fromEffectIndex < 0 || fromEffectIndex >= srcEffectLane.getEffects().size()) {
            IndexLogHelper.logIndex("moveEffectPosition invalid effectIndex: ", fromEffectIndex, "HVETimeLine");
            return false;
        }

        List<HVEEffect> effects = srcEffectLane.getEffects();
        int srcLaneIndex = srcEffectLane.getIndex();
        int dstEffectLaneIndex = dstEffectLane.getIndex();
        if (fromEffectIndex < 0 || fromEffectIndex >= effects.size()) {
            SmartLog.e("HVETimeLine", "moveEffectPosition index is invalid");
            return false;
        }
        HVEEffect effect = effects.get(fromEffectIndex);
        if (effect == null) {
            return false;
        }
        // The moved effect keeps this length; for an effect from 2000 to 5000, duration is 3000
        // and a target of 6000 gives 6000 to 9000.
        long duration = effect.getEndTime() - effect.getStartTime();
        // A negative target is refused; a target past the video end is caught later by
        // isEffectWithinVideo.
        if (targetTime < 0) {
            SmartLog.e("HVETimeLine", "effect is out of lane");
            return false;
        }
        // The move is tried on a copy first; the copy is released on every failing path so its
        // render resources do not outlive the attempt.
        HVEEffect effectMoved = effect.copy();
        if (effectMoved == null) {
            return false;
        }
        if (srcLaneIndex == dstEffectLaneIndex && effects.size() == 1) {
            // move in the same lane and there's only one effect, use movePosition instead.
            effectMoved.movePosition(targetTime - effect.getStartTime());
            // The copy is shifted and validated first, so a failure leaves the original effect
            // where it was; only after that is the original itself shifted.
            if (!isEffectWithinVideo(effectMoved)) {
                SmartLog.e("HVETimeLine", "effectMoved endtime is out of videolane endtime.");
                releaseEffectCopy(effectMoved);
                return false;
            }
            releaseEffectCopy(effectMoved);
            effect.movePosition(targetTime - effect.getStartTime());
            updateEndTime();
            return true;
        } else {
            // move to another lane or in the same lane but there are more than one effect
            effectMoved.setUuid(effect.getUuid());
            effectMoved.setStartTime(targetTime);
            effectMoved.setEndTime(targetTime + duration);
            if (!isEffectWithinVideo(effectMoved)) {
                SmartLog.e("HVETimeLine", "effectMoved endtime is out of videolane endtime..");
                releaseEffectCopy(effectMoved);
                return false;
            }

            // The destination list is changed in place through the lane's getEffects result.
            List<HVEEffect> dstEffects = dstEffectLane.getEffects();
            if (dstEffects.size() == 0) {
                // no effect in dstEffectLane, please add directly
                effectMoved.setLaneIndex(dstEffectLaneIndex);
                // The original leaves the source lane before the copy joins the destination, and
                // both lanes renumber their effects afterwards.
                srcEffectLane.removeEffectAt(fromEffectIndex);
                dstEffects.add(effectMoved);
                updateEndTime();
                dstEffectLane.resetEffectIndexes();
                srcEffectLane.resetEffectIndexes();
                return true;
            }
            for (int i = 0; i < dstEffects.size(); i++) {
                // When moving within one lane, the slot at effectMoved.getIndex() is the effect
                // being moved and is skipped in the overlap test.
                boolean isSameEffect = srcLaneIndex == dstEffectLaneIndex && i == effectMoved.getIndex();
                if (isSameEffect) {
                    continue;
                }
                HVEEffect visibleEffect = dstEffects.get(i);
                RenderHandler renderHandler = EditorInnerUtils.getRenderHandler(editorRef);
                // Effects may touch but not overlap: against an effect from 1000 to 3000, a start
                // of 2500 is refused, while a start of 3000 or an end of exactly 1000 passes.
                if (effectMoved.getStartTime() >= visibleEffect.getStartTime()
                    && effectMoved.getStartTime() < visibleEffect.getEndTime()) {
                    // inside another effect is not allowed
                    if (renderHandler != null) {
                        ((ReleasableEffect) effectMoved).release(renderHandler);
                    }
                    return false;
                }
                // The end test uses an exclusive start and inclusive end, mirroring the start test
                // above.
                if (effectMoved.getEndTime() > visibleEffect.getStartTime()
                    && effectMoved.getEndTime() <= visibleEffect.getEndTime()) {
                    if (renderHandler != null) {
                        ((ReleasableEffect) effectMoved).release(renderHandler);
                    }
                    // inside another effect is not allowed
                    return false;
                }
            }
            // Looks for the first gap that fits: before the first effect, after the last, or
            // between neighbours; insertIndex -1 means append at the end.
            for (int i = 0; i < dstEffects.size(); i++) {
                boolean isSameEffect = srcLaneIndex == dstEffectLaneIndex && i == effectMoved.getIndex();
                // a negative insert index appends to the end of the lane
                int insertIndex;
                // Within the same lane, the comparison skips the effect itself, so the next one is
                // used as the first real neighbour.
                if (i == 0
                    && effectMoved.getEndTime() <= dstEffects.get(isSameEffect ? i + 1 : i).getStartTime()) {
                    // empty before first effect, can move in front
                    insertIndex = 0;
                } else if (i == dstEffects.size() - 1
                    && effectMoved.getStartTime() >= dstEffects
                        .get(isSameEffect ? i - 1 : i)
                        .getEndTime()) {
                    // empty after last effect, can move in behind
                    insertIndex = -1;
                } else {
                    int index = isSameEffect ? i + 1 : i;
                    // Guards the neighbour index, which can reach the list size when the skipped
                    // effect is the last one.
                    if (index < 0 || index >= dstEffects.size()) {
                        releaseEffectCopy(effectMoved);
                        return false;
                    }
                    HVEEffect nextEffect = dstEffects.get(index);
                    // Fits in the middle when the next effect starts at or after the moved end and
                    // the previous one ends at or before the moved start, so the copy goes at i.
                    if (nextEffect.getStartTime() >= effectMoved.getEndTime()
                        && dstEffects.get(i - 1).getEndTime() <= effectMoved.getStartTime()) {
                        // find somewhere to add in the middle
                        insertIndex = i;
                    } else {
                        continue;
                    }
                }
                effectMoved.setLaneIndex(dstEffectLaneIndex);
                srcEffectLane.removeEffectAt(fromEffectIndex);
                // Removing the original shifts later slots down by one: in a lane of three, moving
                // effect 0 into slot 2 inserts at 1 after the removal.
                if (srcLaneIndex == dstEffectLaneIndex && insertIndex > fromEffectIndex) {
                    insertIndex--;
                }
                if (insertIndex < 0) {
                    dstEffects.add(effectMoved);
                } else {
                    dstEffects.add(insertIndex, effectMoved);
                }
                // End time, destination indices and source indices are all refreshed before
                // reporting success.
                updateEndTime();
                dstEffectLane.resetEffectIndexes();
                srcEffectLane.resetEffectIndexes();
                return true;
            }
        }
        // Reached when no gap fits; the copy is released and nothing in either lane has changed.
        releaseEffectCopy(effectMoved);
        return false;
    }

    /**
     * Only effects that hold render resources need this, and only while the editor's render
     * handler exists.
     */
    private void releaseEffectCopy(HVEEffect effect) {
        RenderHandler renderHandler = EditorInnerUtils.getRenderHandler(editorRef);
        if (renderHandler != null && effect instanceof ReleasableEffect) {
            ((ReleasableEffect) effect).release(renderHandler);
        }
    }

    /**
     * Move the audio track with the target index to the front of the audio track list.
     *
     * @param targetIndex target track
     */
    @KeepOriginal
    public void moveAudioLan2Front(int targetIndex) {
        // Lanes below the target index move up by one and the target lane gets 0; for indices 0,
        // 1, 2 and target 2 they become 1, 2 and 0.
        int removeIndex = 0;
        for (int i = 0; i < audioLanes.size(); i++) {
            HVEAudioLane lane = audioLanes.get(i);
            int index = lane.getIndex();
            if (index < targetIndex) {
                index++;
                lane.setIndex(index);
            } else if (index == targetIndex) {
                lane.setIndex(0);
                removeIndex = i;
            }
        }

        // removeIndex stays 0 when the target lane is already first or no lane carries
        // targetIndex; the list is then left in its order while the index shifts above still
        // apply.
        if (removeIndex > 0) {
            HVEAudioLane removeLane = audioLanes.remove(removeIndex);
            audioLanes.add(0, removeLane);
        }
    }

    /**
     * Releases the segment assets of the video tracks and refreshes the audio tracks.
     */
    public final void resetLanes() {
        // Lanes stay in their lists; only their segment and audio assets are reset.
        for (HVEVideoLane videoLane : videoLanes) {
            videoLane.releaseSegmentAssets();
        }
        for (HVEAudioLane audioLane : audioLanes) {
            audioLane.refreshAudioAssets();
        }
    }

    /**
     * Refreshes the segment assets of the video tracks and the audio player.
     */
    public final void refreshRender() {
        // After refreshing video segments, the editor's audio player is refreshed too, when the
        // editor and the player both exist.
        for (HVEVideoLane videoLane : videoLanes) {
            videoLane.refreshSegmentAssets();
        }
        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor != null) {
            AudioPlayer player = editor.getFrameClock();
            if (player != null) {
                player.refresh();
            }
        }
    }

    /**
     * Obtains the face templates of all video assets in timeline.
     * @return Face template list
     */
    @KeepOriginal
    public List<FacePrivacyEngine.AIFaceTemplates> getFaceTemplates() {
        // Empty until face detection has started or a draft with face inputs has been loaded.
        if (this.facePrivacyDelegate != null) {
            return facePrivacyDelegate.getFaceTemplates();
        }
        return Collections.emptyList();
    }

    /**
     * Obtains the face effect data.
     */
    @KeepOriginal
    public List<FacePrivacyEngine.AIFaceEffectInput> getFaceEffectData() {
        // Same rule as getFaceTemplates: empty while no face delegate exists.
        if (this.facePrivacyDelegate != null) {
            return facePrivacyDelegate.getFaceEffectData();
        }
        return Collections.emptyList();
    }

    /**
     * Add the face mosaic or blur effect to videos.
     *
     * @param effectInputs Face effect inputs
     */
    @KeepOriginalForApp
    public void facePrivacyEffect(List<FacePrivacyEngine.AIFaceEffectInput> effectInputs) {
        // effectInputs must not be null, because its size is read for the log before any other
        // check.
        SmartLog.i("HVETimeLine", "facePrivacyEffect: " + effectInputs.size());
        if (this.facePrivacyDelegate != null) {
            this.facePrivacyDelegate.appendEffects(effectInputs);
        }
    }

    /**
     * Delete the face mosaic and blur effect from the timeline.
     */
    @KeepOriginalForApp
    public void clearFacePrivacyEffect() {
        if (this.facePrivacyDelegate != null) {
            this.facePrivacyDelegate.removePrivacyEffects();
        }
    }

    /**
     * Start human face detection.
     * @param startTime Start time for detecting the target human face in the timeline.
     * @param endTime End time for detecting the target human face in the timeline.
     * @param facePrivacyCallback Callback for adding the mosaic and blur effect to human faces.
     */
    @KeepOriginalForApp
    public void startFacePrivacyDetect(long startTime, long endTime,
        FacePrivacyEngine.FacePrivacyCallback facePrivacyCallback) {
        // The delegate is made on the first detection and reused afterwards, so later calls share
        // its state.
        if (this.facePrivacyDelegate == null) {
            this.facePrivacyDelegate = new FacePrivacyDelegate(this);
        }
        this.facePrivacyDelegate.startFacePrivacyDetect(startTime, endTime, facePrivacyCallback);
    }

    /**
     * End human face detection.
     */
    @KeepOriginalForApp
    public void interruptDecoding() {
        // Does nothing when detection was never started.
        if (this.facePrivacyDelegate != null) {
            this.facePrivacyDelegate.interruptAndClear();
        }
    }

    /**
     * Set tail.
     *
     * @param params Tail params
     */
    @KeepOriginalForApp
    public List<HVEAsset> autoAppendTail(HVETailParams params) {
        // Same result as appendTail; both go through appendTailAssets.
        return appendTailAssets(params);
    }

    /**
     * Provides additional subtitles and background support for video.
     * @param params Tail parameters, which include the text template path, background path, duration and default text.
     */
    @KeepOriginalForApp
    public List<HVEAsset> appendTail(HVETailParams params) {
        return appendTailAssets(params);
    }

    /**
     * Adds a tail after the main lane: a background image at its end, a template word and an
     * editable word over it. An empty list means nothing was added; the word steps may fail alone,
     * leaving only the image.
     */
    public final List<HVEAsset> appendTailAssets(HVETailParams params) {
        if (params == null) {
            SmartLog.e("HVETimeLine", "appendTail invalid parameter, null params");
            return Collections.emptyList();
        }

        String textTemplatePath = params.getTextTemplatePath();
        String backgroundPath = params.getBackPath();
        long duration = params.getDuration();

        // Both the text template and the background path are required; the duration is used as
        // given.
        if (TextUtils.isEmpty(textTemplatePath) || TextUtils.isEmpty(backgroundPath)) {
            SmartLog.e("HVETimeLine", "appendTail invalid parameter,path:"
                + textTemplatePath + "," + backgroundPath);
            return Collections.emptyList();
        }
        if (this.videoLanes.isEmpty()) {
            SmartLog.e("HVETimeLine", "appendTail failure,no main video lane");
            return Collections.emptyList();
        }

        HVEVideoLane mainVideoLane = getVideoLaneSafe(0);
        if (mainVideoLane == null) {
            SmartLog.e("HVETimeLine", "mainVideoLane is null. return empty List.");
            return Collections.emptyList();
        }

        List<HVEAsset> mainVideoLaneAssets = mainVideoLane.getAssets();
        // The main lane needs at least one asset, and only one tail may exist at a time.
        if (mainVideoLaneAssets.size() < 1) {
            SmartLog.e("HVETimeLine", "appendTail failure,main lane have no asset");
            return Collections.emptyList();
        }
        for (HVEAsset asset : mainVideoLaneAssets) {
            if (asset.isTail()) {
                SmartLog.e("HVETimeLine", "appendTail failure,tail video is exist already");
                return Collections.emptyList();
            }
        }

        if (this.stickerTailLane == null) {
            this.stickerTailLane = new HVEStickerLane(laneListener, this.editorRef);
        }
        if (this.stickerAnimationTailLane == null) {
            this.stickerAnimationTailLane = new HVEStickerLane(laneListener, this.editorRef);
        }
        // Both tail lanes are emptied so each tail has exactly one set of words; this happens
        // before the editor check below.
        this.stickerAnimationTailLane.removeAllAssets();
        this.stickerTailLane.removeAllAssets();

        List<HVEAsset> tailAsset = new ArrayList<>();
        HuaweiVideoEditor editor = this.editorRef.get();
        // When the editor is gone, null is returned rather than an empty list.
        if (editor == null) {
            return null;
        }
        // The background is appended at the end of the main lane, sized to the editor's surface,
        // and marked as tail so removeTail and this method can find it.
        HVEAsset imageAsset = mainVideoLane.appendSizedImageAsset(backgroundPath, duration,
            editor.getSurfaceWidth(), editor.getSurfaceHeight());
        if (imageAsset == null) {
            SmartLog.e("HVETimeLine", "appendTail failure,add tail video asset error");
            return Collections.emptyList();
        }
        imageAsset.markAsTail();
        tailAsset.add(imageAsset);

        // The template word starts where the background image starts and lasts the same duration,
        // so both show together.
        HVEWordAsset fixedWord = this.stickerAnimationTailLane.appendWordFromTemplate(textTemplatePath, "",
                imageAsset.getStartTime(), duration);
        if (fixedWord != null) {
            fixedWord.markAsTail();
            tailAsset.add(fixedWord);
            String mainTitle = params.getMainName();
            String minorTitle = params.getMinorName();
            // A template with two text slots gets the main and minor names; any other count gets
            // only the main name in slot 0.
            if (fixedWord.getAllTextInTemplate().size() == 2) {
                fixedWord.setTextInTemplate(mainTitle, 0);
                fixedWord.setTextInTemplate(minorTitle, 1);
            } else {
                fixedWord.setTextInTemplate(mainTitle, 0);
            }
        } else {
            SmartLog.e("HVETimeLine", "appendTail failure,add tail word asset error");
        }

        // Created with a single space and then given the editable text; the enter animation is
        // applied only when an animation path is set.
        HVEWordAsset editableWord = this.stickerTailLane.appendWord(" ",
                imageAsset.getStartTime(), duration);
        if (editableWord != null) {
            editableWord.markAsTail();
            tailAsset.add(editableWord);
            editableWord.setText(params.getEditableText());
            String animPath = params.getAnimationPath();
            if (!TextUtils.isEmpty(animPath)) {
                editableWord.setAnimation(animPath, "", HVETextAnimation.Type.ENTER);
            }
        } else {
            SmartLog.e("HVETimeLine", "appendTail failure,add tail editable word asset error");
        }
        return tailAsset;
    }

    /**
     * Removes the tail assets from the main video track and the tail word tracks.
     */
    @KeepOriginalForApp
    public void removeTail() {
        // Only the first tail asset on the main lane is removed; the tail lanes are emptied but
        // kept for reuse.
        if (!this.videoLanes.isEmpty()) {
            HVEVideoLane mainVideoLane = getVideoLaneSafe(0);
            if (mainVideoLane == null) {
                SmartLog.e("HVETimeLine", "mainVideoLane is null. return.");
                return;
            }
            HVEAsset tailAsset = null;
            for (HVEAsset asset : mainVideoLane.getAssets()) {
                if (asset.isTail()) {
                    tailAsset = asset;
                    break;
                }
            }
            if (tailAsset != null) {
                mainVideoLane.removeAssetAt(tailAsset.getIndex());
            }
        }
        if (this.stickerTailLane != null) {
            this.stickerTailLane.removeAllAssets();
        }
        if (this.stickerAnimationTailLane != null) {
            this.stickerAnimationTailLane.removeAllAssets();
        }
        // The end time is recomputed, since the removed tail image was usually the last asset on
        // the main lane.
        updateEndTime();
    }

    /**
     * Resize all tracks and the watermark to the given canvas ratio.
     *
     * @param ratio canvas ratio
     */
    public final synchronized void resizeByRatio(HVERational ratio) {
        // Synchronized on the instance; the ratio is stored so that updateWaterMark can reuse it
        // on every frame.
        this.canvasRational = ratio;
        for (HVEVideoLane lane : this.videoLanes) {
            lane.setRation(ratio);
        }
        for (HVEStickerLane lane : this.stickerLanes) {
            lane.setCanvasRational(ratio);
        }
        if (this.coverVideoLane != null) {
            this.coverVideoLane.setRation(ratio);
        }
        if (this.stickerCoverLane != null) {
            this.stickerCoverLane.setCanvasRational(ratio);
        }
        if (this.stickerTailLane != null) {
            this.stickerTailLane.setCanvasRational(ratio);
            // The editable tail lane is deactivated after the resize; the animation tail lane only
            // takes the new ratio.
            this.stickerTailLane.deactivateAssets();
        }
        if (this.stickerAnimationTailLane != null) {
            this.stickerAnimationTailLane.setCanvasRational(ratio);
        }
        if (this.editorRef == null) {
            SmartLog.w("HVETimeLine", "resizeByRation failed , weak editor is null");
            return;
        }
        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor == null || editor.getRenderManager() == null) {
            SmartLog.w("HVETimeLine", "resizeByRation failed , editor is null");
            return;
        }
        // The watermark is recentred on the render manager's surface before it is resized, so it
        // needs both the editor and its render manager.
        if (this.waterMark != null) {
            int width = editor.getRenderManager().getWidth();
            int height = editor.getRenderManager().getHeight();
            HVEPosition2D location = this.waterMark.getCenteredPosition(width, height);
            this.waterMark.setPosition(location.xPos, location.yPos);
            this.waterMark.resizeByRation(ratio, false);
        }
    }

    public final void resizeLanes() {
        // Video assets are resized and sticker assets deactivated; the watermark is only
        // recentred, not resized to a new ratio.
        for (HVEVideoLane videoLane : this.videoLanes) {
            videoLane.resizeAssets();
        }
        for (HVEStickerLane stickerLane : this.stickerLanes) {
            stickerLane.deactivateAssets();
        }
        if (this.editorRef == null) {
            SmartLog.w("HVETimeLine", "resize failed , weak editor is null");
            return;
        }
        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor == null || editor.getRenderManager() == null) {
            SmartLog.w("HVETimeLine", "resize failed , editor is null");
            return;
        }
        if (this.waterMark != null) {
            int width = editor.getRenderManager().getWidth();
            int height = editor.getRenderManager().getHeight();
            HVEPosition2D location = this.waterMark.getCenteredPosition(width, height);
            this.waterMark.setPosition(location.xPos, location.yPos);
        }
    }

    /**
     * Mix audio.
     *
     * @param startTimeUs start timestamp of audio data
     * @param durationTimeUs Duration of audio data
     */
    public final void playAudio(long startTimeUs, long durationTimeUs) {
        // Audio is mixed before the editor check, so the mixing work is done even when no player
        // is left to play it.
        AudioClip clip = mixAudioLanes(startTimeUs, durationTimeUs, false, 0);
        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor == null) {
            return;
        }
        AudioMixer audioMixer = editor.getDecodeQueue();
        AudioPlayer audioPlayer = editor.getFrameClock();
        if (audioMixer == null || audioPlayer == null) {
            SmartLog.e("HVETimeLine", "playInvisible audioMixer or audioPlayer is null");
            return;
        }
        // Empty clips are not played; the player is prepared first when the start lies below the
        // duration, for example start 0 with duration 40.
        if ((clip != null) && (clip.getAudioList() != null && clip.getAudioList().size() > 0)) {
            if (startTimeUs < durationTimeUs) {
                SmartLog.d("HVETimeLine",
                        "timeMs <= durationTime timeMs is " + startTimeUs + " durationTime: " + durationTimeUs);
                audioPlayer.prepare();
            }
            audioPlayer.playClip(clip);
        }
    }

    /**
     * One task per video lane and audio lane runs on the shared thread pool, and the results are
     * collected in submission order, blocking until each finishes; a failed or interrupted task is
     * logged and left out of the mix.
     */
    private AudioClip mixAudioLanes(long startTimeUs, long durationTimeUs, boolean invisible, int type) {
        int assetSize = this.videoLanes.size();
        int laneSize = this.audioLanes.size();
        List<Future<AudioClip>> futures = new ArrayList<>(assetSize + laneSize);
        for (HVEVideoLane lane : this.videoLanes) {
            VideoLaneTask videoCall = new VideoLaneTask(lane, startTimeUs,
                durationTimeUs, invisible, type);
            Future<AudioClip> future = ThreadManager.getInstance().submit(videoCall);
            futures.add(future);
        }
        for (HVEAudioLane lane : this.audioLanes) {
            AudioLaneCallable audioCall = new AudioLaneCallable(lane, startTimeUs,
                durationTimeUs, invisible, type);
            Future<AudioClip> future = ThreadManager.getInstance().submit(audioCall);
            futures.add(future);
        }
        List<AudioClip> pkgs = new ArrayList<>();
        for (Future<AudioClip> future : futures) {
            if (future == null) {
                continue;
            }
            try {
                AudioClip aPkg = future.get();
                if (aPkg != null) {
                    pkgs.add(aPkg);
                }
            } catch (InterruptedException e) {
                SmartLog.e("HVETimeLine", "InterruptedException on future get");
            } catch (ExecutionException e) {
                SmartLog.e("HVETimeLine", "ExecutionException on future get");
            }
        }
        // With no editor or no mixer, an empty AudioClip is returned instead of null, so callers
        // can pass it on without checks.
        AudioClip finalSoundData = new AudioClip();
        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor != null) {
            AudioMixer audioMixer = editor.getDecodeQueue();
            if (audioMixer != null) {
                finalSoundData = audioMixer.mixAudioPackages(pkgs);
            }
        }
        return finalSoundData;
    }

    /**
     * Aligns the tail lane's first asset with the start of the main lane's last asset: if that
     * asset starts at 12000 and the tail at 10000, the tail shifts by 2000.
     */
    private void updateTailTime(HVEStickerLane stickerTailLane) {
        if (stickerTailLane == null) {
            return;
        }
        if (this.videoLanes.isEmpty()) {
            SmartLog.e("HVETimeLine", "mVideoLines is empty");
            return;
        }
        HVEVideoLane videoLane = getVideoLaneSafe(0);
        if (videoLane == null) {
            SmartLog.e("HVETimeLine", "updateTailTime VideoLines 0 null return");
            return;
        }
        // Returns without change when the main lane has no last asset or the tail lane has no
        // first asset.
        if (videoLane.getAssetByIndex(videoLane.getAssets().size() - 1) == null) {
            SmartLog.e("HVETimeLine", "updateTailTime VideoLines 0 last asset null return");
            return;
        }
        HVEAsset tailAsset = stickerTailLane.getAssetByIndex(0);
        if (tailAsset == null) {
            SmartLog.e("HVETimeLine", "updateTailTime stickerLane 0 asset null return");
            return;
        }
        long assetLastOfMainStartTime = videoLane.getAssetByIndex(videoLane.getAssets().size() - 1).getStartTime();
        long timeOffset = assetLastOfMainStartTime - tailAsset.getStartTime();
        if (tailAsset.getStartTime() != assetLastOfMainStartTime) {
            tailAsset.shiftTime(timeOffset);
        }
    }

    /**
     * Only video, audio and sticker lanes count; effect, cover and tail lanes do not. Lanes ending
     * at 8000 and 9500 with startTime 0 give an end time of 9500, and no lanes give startTime.
     */
    private void updateEndTime() {
        long maxEndTime = 0L;
        for (HVEVideoLane lane : this.videoLanes) {
            long laneMaxEndTime = lane.getEndTime();
            if (laneMaxEndTime > maxEndTime) {
                maxEndTime = laneMaxEndTime;
            }
        }
        for (HVEAudioLane lane : this.audioLanes) {
            long laneMaxEndTime = lane.getEndTime();
            if (laneMaxEndTime > maxEndTime) {
                maxEndTime = laneMaxEndTime;
            }
        }
        for (HVEStickerLane lane : this.stickerLanes) {
            long laneMaxEndTime = lane.getEndTime();
            if (laneMaxEndTime > maxEndTime) {
                maxEndTime = laneMaxEndTime;
            }
        }
        this.endTime = this.startTime + maxEndTime;
        // Every effect lane takes the new end time, which is also the limit moveAssetPosition
        // checks for effects.
        for (HVEEffectLane effectLane : this.effectLanes) {
            effectLane.setEndTime(this.endTime);
        }

        // Tail lanes are realigned last, after the main lane's assets have settled their
        // positions.
        updateTailTime(this.stickerAnimationTailLane);
        updateTailTime(this.stickerTailLane);
        updateTailTime(stickerAnimationTailLane);
    }

    /**
     * Shifts, trims or removes effects after a main-lane asset has been trimmed; startTime and
     * endTime bound the affected range, and only effects lying wholly inside it are touched.
     */
    public final void adjustEffectsOnTrim(long startTime, long endTime,
        HVEAsset asset, long durationLimit, HVELane.HVETrimType trimType) {
        // Only trims of main lane assets adjust the effects.
        if (asset.getLaneIndex() != 0) {
            return;
        }
        for (HVEEffectLane effectLane : this.effectLanes) {
            for (HVEEffect effect : effectLane.getEffects()) {
                long effectStartTime = effect.getStartTime();
                long effectEndTime = effect.getEndTime();
                // Check if effect was inside range
                if (effectStartTime < startTime || effectEndTime > endTime) {
                    continue;
                }
                // When the asset's end is trimmed, effects starting at or after its new end go,
                // and effects crossing it lose the excess: a new end of 5000 and an effect from
                // 4000 to 7000 trims 2000.
                if (trimType == HVELane.HVETrimType.TRIM_OUT) {
                    if (effectStartTime >= asset.getEndTime()) {
                        effectLane.removeEffectAt(effect.getIndex());
                    } else if (effectEndTime > asset.getEndTime()) {
                        // Trimming that separates start and end of effect.
                        long diff =  effectEndTime - asset.getEndTime();
                        effectLane.trimEffect(effect.getIndex(), diff, HVEEffect.HVEEffectTrimType.TRIM_OUT);
                    }
                    continue;
                }
                // For other trims, an effect ending within durationLimit of startTime is removed:
                // with startTime 1000 and durationLimit 2000, an effect ending at 2500 gives 1500
                // and goes.
                long trimedDuration = effectEndTime - startTime;
                // Remove the effect if the trimmed part covers it.
                if (trimedDuration <= durationLimit) {
                    effectLane.removeEffectAt(effect.getIndex());
                    continue;
                }
                // An effect that starts before the asset's new start loses that part and is moved
                // to the asset start.
                if (effectStartTime < asset.getStartTime()) {
                    long diff = asset.getStartTime() - effectStartTime;
                    effectLane.trimEffect(effect.getIndex(), diff, HVEEffect.HVEEffectTrimType.TRIM_IN);
                    moveEffectPosition(effectLane.getIndex(), effect.getIndex(), effectLane.getIndex(),
                        asset.getStartTime());
                }
                // With startTime 1000 and durationLimit 2000, an effect at 2000 has 1000 before
                // it, loses 1000 at its head and moves to the asset start; one at 4000 just moves
                // back to 2000.
                long beforeAssetSpace = effectStartTime - startTime;
                if (beforeAssetSpace < durationLimit) {
                    // The effect starts inside the trimmed part: trim its head and move it to the asset start.
                    effectLane.trimEffect(effect.getIndex(), durationLimit - beforeAssetSpace, HVEEffect.HVEEffectTrimType.TRIM_IN);
                    moveEffectPosition(effectLane.getIndex(), effect.getIndex(), effectLane.getIndex(),
                        asset.getStartTime());
                } else {
                    moveEffectPosition(effectLane.getIndex(), effect.getIndex(), effectLane.getIndex(),
                        effect.getStartTime() - durationLimit);
                }
            }
        }

        // Effects changed above may change lane ends, so the end time is recomputed once at the
        // end.
        updateEndTime();
    }

    /**
     * Moves an asset by inserting a copy that keeps the source's uuid and, for video, its speed
     * curve; either way the source object is replaced by the copy.
     */
    public final boolean moveAssetImpl(HVELane srcLane, HVELane dstLane, int srcIndex, long startTime) {
        HVEAsset srcAsset = srcLane.getAssetByIndex(srcIndex);
        if (srcAsset == null) {
            return false;
        }
        HVEAsset dstAsset = srcAsset.copy();
        if (dstAsset == null) {
            SmartLog.w("HVETimeLine", "moveLaneAssetImpl srcAsset null return");
            return false;
        }
        dstAsset.setUuid(srcAsset.getUuid());
        boolean ret;
        if (srcAsset instanceof HVEVideoAsset) {
            HVEVideoAsset srcVideoAsset = (HVEVideoAsset) srcAsset;
            String curveName = srcVideoAsset.getCurveName();
            List<HVESpeedCurvePoint> curvePoints = srcVideoAsset.getCurvePoints();
            ((HVEVideoAsset) dstAsset).setCurveInfo(curveName, curvePoints);
        }

        // Within one lane, the source is removed first so the copy cannot collide with it, and put
        // back at its old index when the insertion fails.
        if (srcLane.getIndex() == dstLane.getIndex()) {
            srcLane.removeAssetAt(srcIndex);
            ret = dstLane.insertStickerAsset(dstAsset, startTime, dstAsset.getDuration());
            if (!ret) {
                srcLane.insertAsset(dstAsset, srcIndex);
            }
        } else {
            // Across lanes, the copy is inserted first and the source removed only on success, so
            // a failure leaves the source lane unchanged.
            ret = dstLane.insertStickerAsset(dstAsset, startTime, dstAsset.getDuration());
            if (ret) {
                srcLane.removeAssetAt(srcIndex);
            }
        }
        return ret;
    }

    /**
     * An effect fits when its end does not pass the furthest end of any video lane; with no video
     * lanes, any effect ending after 0 fails.
     */
    private boolean isEffectWithinVideo(HVEEffect effect) {
        long endTime = effect.getEndTime();
        List<HVEVideoLane> videoLanes = getAllVideoLane();
        long maxEndTime = 0L;
        for (int i = 0; i < videoLanes.size(); i++) {
            HVEVideoLane lane = videoLanes.get(i);
            // The first lane seeds the maximum and each step compares the next lane, so every lane
            // is counted once.
            if (i == 0) {
                maxEndTime = lane.getEndTime();
            }
            if (i + 1 < videoLanes.size()) {
                long laneEndTime = videoLanes.get(i + 1).getEndTime();
                if (laneEndTime > maxEndTime) {
                    maxEndTime = laneEndTime;
                }
            }
        }
        if (endTime > maxEndTime) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Update lane index.
     *
     * @param laneType Lane type.
     */
    private void updateLaneIndices(HVELane.HVELaneType laneType) {
        // Sets each lane's index to its list position for one lane kind; only the list reads need
        // the lock, as the indices live on the lane objects. The audio pass runs without a lock.
        if (laneType == HVELane.HVELaneType.VIDEO) {
            this.waterMarkLock.readLock().lock();
            try {
                for (int i = 0; i < videoLanes.size(); i++) {
                    HVEVideoLane videoLane = videoLanes.get(i);
                    videoLane.setIndex(i);
                }
            } finally {
                this.waterMarkLock.readLock().unlock();
            }
        }
        if (laneType == HVELane.HVELaneType.AUDIO) {
            for (int i = 0; i < audioLanes.size(); i++) {
                HVEAudioLane audioLane = audioLanes.get(i);
                audioLane.setIndex(i);
            }
        }
        if (laneType == HVELane.HVELaneType.STICKER) {
            this.stickerLaneLock.readLock().lock();
            try {
                for (int i = 0; i < stickerLanes.size(); i++) {
                    HVEStickerLane stickerLane = stickerLanes.get(i);
                    stickerLane.setIndex(i);
                }
            } finally {
                this.stickerLaneLock.readLock().unlock();
            }
        }
        if (laneType == HVELane.HVELaneType.EFFECT) {
            this.effectLaneLock.readLock().lock();
            try {
                for (int i = 0; i < effectLanes.size(); i++) {
                    HVEEffectLane effectLane = effectLanes.get(i);
                    effectLane.setIndex(i);
                }
            } finally {
                this.effectLaneLock.readLock().unlock();
            }
        }
    }

    /**
     * Seeks the video and audio tracks to the given time.
     *
     * @param timeMs Timestamp
     */
    public final void seekMediaLanes(long timeMs) {
        // After the lanes seek, the player's cache is cleared so audio from the old position is
        // not played.
        for (HVEVideoLane lane : this.videoLanes) {
            lane.seekAudio(timeMs);
        }
        for (HVEAudioLane lane : this.audioLanes) {
            lane.renderAudioAt(timeMs);
        }
        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor != null) {
            AudioPlayer player = editor.getFrameClock();
            if (player != null) {
                player.clearCache();
            }
        }
    }

    /**
     * Updates the canvas of the video tracks, the sticker tracks and the cover tracks for the given time.
     *
     * @param timeMs Timestamp
     */
    public final void seekLanes(long timeMs) {
        // Sticker visibility follows timeMs, while the cover video lane is always updated at
        // COVER_TIMESTAMP.
        for (HVEVideoLane lane : this.videoLanes) {
            lane.updateCanvasForTime(timeMs);
        }
        for (HVEStickerLane lane : this.stickerLanes) {
            lane.updateVisibleAt(timeMs);
        }
        if (this.stickerCoverLane != null) {
            this.stickerCoverLane.refreshAllAssets();
        }
        if (this.coverVideoLane != null) {
            this.coverVideoLane.updateCanvasForTime((long) COVER_TIMESTAMP);
        }
    }

    /**
     * Release resources of the all tracks in timeline.
     */
    public final void releaseAll() {
        // Regular lanes stay in their lists after release; cover, tail and watermark objects are
        // released and their fields set to null.
        for (HVEVideoLane lane : this.videoLanes) {
            lane.releaseResources();
        }
        for (HVEStickerLane lane : this.stickerLanes) {
            lane.resetAssets();
        }
        for (HVEEffectLane effectLane : this.effectLanes) {
            effectLane.releaseEffects();
        }
        if (this.stickerCoverLane != null) {
            this.stickerCoverLane.resetAssets();
            this.stickerCoverLane = null;
        }
        if (this.coverVideoLane != null) {
            this.coverVideoLane.releaseResources();
            this.coverVideoLane = null;
        }
        if (this.waterMark != null) {
            this.waterMark.onPrepare();
            this.waterMark = null;
        }
        if (this.stickerTailLane != null) {
            this.stickerTailLane.resetAssets();
            this.stickerTailLane = null;
        }
        if (this.stickerAnimationTailLane != null) {
            this.stickerAnimationTailLane.resetAssets();
            this.stickerAnimationTailLane = null;
        }

        if (this.facePrivacyDelegate != null) {
            this.facePrivacyDelegate.release();
        }

        // The tile renderer is released by a task posted to the render handler, so it runs on the
        // render thread; with no handler the release is skipped, and the field is not cleared.
        Handler handler = EditorInnerUtils.getRenderHandler(editorRef);
        if (this.effectRenderer != null && handler != null) {
            // Release the tile renderer on the render thread.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    effectRenderer.release();
                }
            });
        }
    }


    /**
     * Runs on every rendered or decoded frame: resets an unprepared watermark, resizes it to the
     * stored canvas ratio, recentres it and builds its render data for timeMs.
     */
    private void updateWaterMark(long timeMs) {
        if (this.waterMark != null) {
            if (!this.waterMark.isPrepared2()) {
                this.waterMark.onReset();
            }
            this.waterMark.resizeByRation(this.canvasRational, false);
            HuaweiVideoEditor editor = this.editorRef.get();
            if (editor != null && editor.getRenderManager() != null) {
                int width = editor.getRenderManager().getWidth();
                int height = editor.getRenderManager().getHeight();
                HVEPosition2D location = this.waterMark.getCenteredPosition(width, height);
                this.waterMark.setPosition(location.xPos, location.yPos);
            }
            this.waterMark.buildRenderData(timeMs, Collections.emptyList());
        }
    }

    private void refreshCoverSticker() {
        if (this.stickerCoverLane == null) {
            return;
        }
        this.stickerCoverLane.refreshAllAssets();
    }

    /**
     * Resets the cover assets and requests a render of the cover frame.
     */
    public final void renderCover() {
        // Every cover asset is cast to HVEVisibleAsset and reset, then the lanes are brought to
        // COVER_TIMESTAMP and a cover frame is requested.
        if (this.coverVideoLane != null) {
            for (HVEAsset asset : this.coverVideoLane.getAssets()) {
                ((HVEVisibleAsset) asset).onReset();
            }
            this.coverVideoLane.seekVisibleAssets((long) COVER_TIMESTAMP, true, new ArrayList<HVEEffect>());
        }
        if (this.stickerCoverLane != null) {
            for (HVEAsset asset : this.stickerCoverLane.getAssets()) {
                ((HVEVisibleAsset) asset).onReset();
            }
            this.stickerCoverLane.updateVisibleAt((long) COVER_TIMESTAMP);
        }
        requestRender((long) COVER_TIMESTAMP);
    }

    /**
     * Only the animation tail lane's first asset decides visibility, with both its start and end
     * inclusive.
     */
    private boolean isTailVisible(long timeMs) {
        if (this.stickerAnimationTailLane == null) {
            return false;
        }
        List<HVEAsset> animationTailLane = this.stickerAnimationTailLane.getAssets();
        boolean isVisible = false;
        if (animationTailLane != null && !animationTailLane.isEmpty()) {
            HVEAsset asset = animationTailLane.get(0);
            isVisible = asset != null && timeMs >= asset.getStartTime() && timeMs <= asset.getEndTime();
        }
        return isVisible;
    }

    /**
     * Updates the visible lanes and effects for export decoding.
     *
     * @param timeMs Timestamp
     */
    public final void triggerDecode(long timeMs) {
        // Used on the export path: lanes update with forced drawing, and unlike renderFrame no
        // render request is posted.
        TimeLogHelper.logTime("[export] trigger decode: ", timeMs, "HVETimeLine");
        updateVisibleLanes(timeMs, true);
        updateWaterMark(timeMs);
        updateStickerLanes(timeMs);
    }

    /**
     * Update track lane information.
     *
     * @param timeMs timestamp of the track that needs to be updated
     */
    private void updateVisibleLanes(long timeMs, boolean isForcedDraw) {
        // Each video lane receives only the effects bound to its own index; the global NORMAL
        // effects are updated separately afterwards.
        for (HVEVideoLane lane : this.videoLanes) {
            List<HVEEffect> currentEffects = EditorInnerUtils
                .getVisibleEffectList(this, timeMs, lane.getIndex());
            lane.updateVisibleAssets(timeMs, currentEffects, isForcedDraw);
        }
        // Render Effect
        List<HVEEffect> effects = EditorInnerUtils.getVisibleGlobalEffectList(this, timeMs,
            HVEEffect.HVEEffectType.NORMAL);
        // Each global effect is cast to ReleasableEffect and updated with a fresh UpdateParams for
        // this time.
        for (HVEEffect effect : effects) {
            UpdateParams updateParams = new UpdateParams();
            ((ReleasableEffect) effect).update(timeMs, updateParams);
        }
    }

    /**
     * Update video track and effect information based on the input time.
     *
     * @param timeMs Timestamp
     * @param isForcedDraw Whether to redraw the timeline.
     */
    private void updateLanesAndEffects(long timeMs, boolean isForcedDraw) {
        // Same shape as updateVisibleLanes, but lanes seek their visible assets with the caller's
        // forced-draw flag.
        for (HVEVideoLane lane : this.videoLanes) {
            List<HVEEffect> currentEffects = EditorInnerUtils
                .getVisibleEffectList(this, timeMs, lane.getIndex());
            lane.seekVisibleAssets(timeMs, isForcedDraw, currentEffects);
        }
        // Render Effect
        List<HVEEffect> effects = EditorInnerUtils.getVisibleGlobalEffectList(this, timeMs,
            HVEEffect.HVEEffectType.NORMAL);
        for (HVEEffect effect : effects) {
            UpdateParams updateParams = new UpdateParams();
            ((ReleasableEffect) effect).update(timeMs, updateParams);
        }
    }

    /**
     * Render track information.
     *
     * @param timeMs Timestamp
     * @param f Aspect ratio and rendering type
     */
    public final void renderFrame(long timeMs, FrameTransform f) {
        // The render type chooses the work: 2 prepares only the cover at COVER_TIMESTAMP, 1
        // updates lanes and the cover sticker, and 0 or 3 update lanes only; any other value logs
        // an error but the watermark and render request still follow.
        long startTime = System.currentTimeMillis();
        int renderType = f.getRenderType();
        if (renderType == 2) {
            if (this.coverVideoLane != null) {
                for (HVEAsset asset : this.coverVideoLane.getAssets()) {
                    if (asset instanceof HVEVisibleAsset) {
                        HVEVisibleAsset vAsset = (HVEVisibleAsset) asset;
                        if (!vAsset.isPrepared2()) {
                            vAsset.onReset();
                        }
                        vAsset.resizeByRation(this.coverVideoLane.getRation(), false);
                        vAsset.buildRenderData((long) COVER_TIMESTAMP, Collections.emptyList());
                    }
                }
            }
            refreshCoverSticker();
            // timeMs is replaced so the watermark and the render request use the cover time.
            timeMs = (long) COVER_TIMESTAMP;
        } else if (renderType == 1) {
            updateVisibleLanes(timeMs, false);
            updateStickerLanes(timeMs);
            refreshCoverSticker();
        } else if (renderType == 0 || renderType == 3) {
            updateVisibleLanes(timeMs, false);
            updateStickerLanes(timeMs);
        } else {
            SmartLog.e("HVETimeLine", "Wrong RenderType, Render Failed");
        }

        updateWaterMark(timeMs);
        SmartLog.i("HVETimeLine", "startPreview time=" + System.currentTimeMillis());
        SmartLog.i("HVETimeLine",
            "playVisible cost time " + (System.currentTimeMillis() - startTime) + "ms time: "
                + timeMs);
        requestRender(timeMs);
    }

    /**
     * Render track information.
     *
     * @param timeMs Timestamp
     * @param isForcedDraw Force redrawing.
     * @param f Aspect ratio and rendering type
     */
    public final void renderFrameWithMode(long timeMs, boolean isForcedDraw, FrameTransform f) {
        // Same branching as renderFrame, with the forced-draw flag passed down to the cover assets
        // and the lanes, and without timing logs.
        int renderType = f.getRenderType();
        if (renderType == 2) {
            if (this.coverVideoLane != null) {
                for (HVEAsset asset : this.coverVideoLane.getAssets()) {
                    if (asset instanceof HVEVisibleAsset) {
                        HVEVisibleAsset vAsset = (HVEVisibleAsset) asset;
                        if (!vAsset.isPrepared2()) {
                            vAsset.onReset();
                        }
                        vAsset.resizeByRation(this.coverVideoLane.getRation(), false);
                        vAsset.buildRenderDataWithFlag((long) COVER_TIMESTAMP, isForcedDraw,
                                Collections.emptyList());
                    }
                }
            }
            refreshCoverSticker();
            timeMs = (long) COVER_TIMESTAMP;
        } else if (renderType == 1) {
            updateLanesAndEffects(timeMs, isForcedDraw);
            updateStickerLanes(timeMs);
            refreshCoverSticker();
        } else if (renderType == 0 || renderType == 3) {
            updateLanesAndEffects(timeMs, isForcedDraw);
            updateStickerLanes(timeMs);
        } else {
            SmartLog.e("HVETimeLine", "Wrong RenderType, Render Failed");
        }

        updateWaterMark(timeMs);
        requestRender(timeMs);
    }

    /**
     * Render frame.
     *
     * @param timeMs Timestamp
     * @param transform Frame transform, includes rendering type and selected lane index
     * @param renderContext GL render context
     * @param renderChain Frame holder used when drawing a selected lane
     */
    public final void drawFrame(long timeMs, FrameTransform transform, RenderContext renderContext,
        FrameHolder renderChain) {
        // Draws on the render context's framebuffers for the requested render type; the watermark
        // is drawn last for every type, even an unknown one.
        int renderType = transform.getRenderType();
        // Type 2 clears the framebuffer and draws only the cover image and cover words.
        if (renderType == 2) {
            GlUtil.clearFramebuffer(renderContext.getFramebufferId());

            // render cover video.
            if (this.coverVideoLane != null) {
                this.coverVideoLane.onDrawAssetFrame((long) COVER_TIMESTAMP,
                        Collections.<HVEEffect>emptyList(), renderContext);
            }
            // render cover word.
            if (this.stickerCoverLane != null) {
                this.stickerCoverLane.renderAssets((long) COVER_TIMESTAMP, renderContext);
            }
        } else if (renderType == 3) {
            int laneIndex = transform.getLaneIndex();
            // The upper bound admits the list size, but getVideoLaneSafe returns null for it, and
            // that case is logged.
            if (laneIndex >= 0 && laneIndex <= this.videoLanes.size()) {
                HVEVideoLane lane = getVideoLaneSafe(laneIndex);
                if (lane == null) {
                    SmartLog.e("HVETimeLine", "drawSelectedVideoLaneWithOutEffect(): lane is null.  return.");
                } else {
                    lane.drawAssetFrame(timeMs, renderContext, renderChain);
                }
            } else {
                CommonUtils.logIndex("onDrawSelectedLan invalid lanIndex: ", laneIndex, "HVETimeLine");
            }
        } else if (renderType == 1 || renderType == 0) {
            boolean isPrepared = true;

            // Only type 0 checks readiness: if any visible video asset is unprepared or disabled,
            // the frame is dropped instead of drawn half-ready.
            if (renderType == 0) {
                for (HVEVideoLane lane : this.videoLanes) {
                    List<HVEAsset> assets = lane.getVisibleAssetsList(lane.getAssets(), timeMs, timeMs);
                    for (HVEAsset asset : assets) {
                        if (asset instanceof HVEVisibleAsset) {
                            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                            if (!visibleAsset.isPrepared2() || !visibleAsset.isEnabled()) {
                                EditorUtils.logErrorConcat("onDrawFrame ", timeMs, " contain not prepared asset, don't draw", "HVETimeLine");
                                isPrepared = false;
                                break;
                            }
                        }
                    }
                    if (!isPrepared) {
                        break;
                    }
                }
            }

            if (!isPrepared) {
                renderContext.dropFrame();
                return;
            }

            GlUtil.clearFramebuffer(renderContext.getFramebufferId());

            // A cover timestamp during a normal draw renders only the cover lanes and stops,
            // skipping effects, stickers and the watermark.
            if (timeMs == (long) COVER_TIMESTAMP) {
                // render cover video.
                if (this.coverVideoLane != null) {
                    this.coverVideoLane.onDrawAssetFrame(timeMs, Collections.<HVEEffect>emptyList(), renderContext);
                }

                // render cover word.
                if (this.stickerCoverLane != null) {
                    this.stickerCoverLane.renderAssets(timeMs, renderContext);
                }
                return;
            }

            int mainFboId = renderContext.getFramebufferId();

            // Draw order is the main lane first, then the other lanes grouped by ascending lane
            // level; each lane's index is reset to its draw position, and that index stays after
            // the draw.
            List<HVEVideoLane> drawLanes = new ArrayList<>();
            HVEVideoLane mainLane = getVideoLaneSafe(0);
            if (mainLane == null) {
                SmartLog.e("HVETimeLine", "drawVideoLane(): mainLane is null. return.");
            } else {
                drawLanes.add(mainLane);
                this.waterMarkLock.readLock().lock();
                try {
                    for (int i = 0; i < this.videoLanes.size(); i++) {
                        for (int j = 1; j < this.videoLanes.size(); j++) {
                            HVEVideoLane videoLane = this.videoLanes.get(j);
                            if (i == videoLane.getLaneLevel()) {
                                videoLane.setIndex(drawLanes.size());
                                drawLanes.add(videoLane);
                            }
                        }
                        // Stops scanning levels once every lane has been placed.
                        if (drawLanes.size() == this.videoLanes.size()) {
                            break;
                        }
                    }
                } finally {
                    this.waterMarkLock.readLock().unlock();
                }

                // The tile renderer is created only once the tail first becomes visible, and is
                // then kept.
                boolean isShowTail = this.isTailVisible(timeMs);
                if (isShowTail && this.effectRenderer == null) {
                    this.effectRenderer = new TileRenderer();
                }

                int effectRenderTexture = 0;

                for (HVEVideoLane lane : drawLanes) {
                    if (lane == null) {
                        continue;
                    }
                    if (lane.isMainLane()) {
                        // clear framebuffer in case incorrect blank area being not transparent on a gif input.
                        boolean needClearFb = false;
                        if (lane.getAssets() == null || lane.getAssets().isEmpty()) {
                            needClearFb = true;
                        } else {
                            HVEAsset assetFirst = lane.getAssetByIndex(0);
                            HVEAsset assetLast = lane.getAssetByIndex(lane.getAssets().size() - 1);
                            if (assetFirst == null || assetLast == null) {
                                SmartLog.e("HVETimeLine", "drawVideoLane MainLane asset illegal first:" + assetFirst + " last:" + assetLast);
                                needClearFb = true;
                            } else if (timeMs > assetLast.getEndTime() || timeMs < assetFirst.getStartTime()) {
                                needClearFb = true;
                            }
                        }
                        if (needClearFb) {
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mainFboId);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        }
                    }
                    // Each lane gets its own bound effects plus every visible global ADJUST and
                    // FILTER effect.
                    List<HVEEffect> effects = EditorInnerUtils.getVisibleEffectList(this, timeMs, lane.getIndex());
                    renderContext.setLaneIndex(lane.getIndex());
                    effects.addAll(EditorInnerUtils.getVisibleGlobalEffectList(this, timeMs,
                        HVEEffect.HVEEffectType.ADJUST));
                    effects.addAll(EditorInnerUtils.getVisibleGlobalEffectList(this, timeMs,
                        HVEEffect.HVEEffectType.FILTER));
                    lane.onDrawAssetFrame(timeMs, effects, renderContext);
                    // Render tail to hidden texture id.
                    if (isShowTail
                        && lane.isMainLane()) {
                        // The tail words are drawn into the main framebuffer right after the main
                        // lane, and the result is copied to a texture for use after the global
                        // effects.
                        if (this.stickerAnimationTailLane != null) {
                            this.stickerAnimationTailLane.renderAssets(timeMs, renderContext);
                        }
                        if (this.stickerTailLane != null) {
                            this.stickerTailLane.renderAssets(timeMs, renderContext);
                        }

                        effectRenderTexture = GlUtil.copyFramebufferToTexture(mainFboId,
                            renderContext.getWidth(), renderContext.getHeight());
                    }
                }

                // Global NORMAL effects are drawn after every video lane, with the composite
                // framebuffer as source, the main framebuffer as target and the canvas reset to
                // full size.
                List<HVEEffect> effects = EditorInnerUtils.getVisibleGlobalEffectList(this, timeMs,
                    HVEEffect.HVEEffectType.NORMAL);
                renderContext.setFramebufferId(renderContext.getCompositeFramebufferId());
                renderContext.setRenderTarget(mainFboId, renderContext.getWidth(), renderContext.getHeight());
                // restore to composite canvas
                renderContext.setCanvasWidth(renderContext.getWidth());
                renderContext.setCanvasHeight(renderContext.getHeight());
                for (HVEEffect effect : effects) {
                    ((ReleasableEffect) effect).onDrawFrame(timeMs, renderContext);
                }

                // Draw hidden texture id to mainFbo.
                if (isShowTail
                    && effectRenderTexture != 0) {
                    this.effectRenderer.setTextureId(effectRenderTexture);
                    this.effectRenderer.renderTile(renderContext.getFramebufferId(),
                        renderContext.getWidth(), renderContext.getHeight());
                    this.effectRenderer.setTextureId(0);
                    GlUtil.deleteTexture(effectRenderTexture);
                }
            }

            // Sticker lanes are drawn after the video lanes and effects, so they sit above them.
            for (HVEStickerLane lane : this.stickerLanes) {
                lane.renderAssets(timeMs, renderContext);
            }

            // render cover word.
            if (renderType == 1 && this.stickerCoverLane != null) {
                this.stickerCoverLane.renderAssets((long) COVER_TIMESTAMP, renderContext);
            }
        } else {
            SmartLog.e("HVETimeLine", "Wrong RenderType, onDrawFrame Failed");
        }

        // render watermark.
        if (this.waterMark != null) {
            this.waterMark.drawFrameImpl(timeMs, Collections.<HVEEffect>emptyList(), renderContext, true);
        }
    }

    /**
     * Compile track information to the recorder engine.
     *
     * @param recorderEngine Recorder Engine
     * @param startTime Time of the recorder
     */
    public final void compileToRecorder(RecorderEngine recorderEngine, long startTime) {
        // Mixes a fixed window of 40 starting at startTime with the invisible flag set, then
        // passes the clip to the recorder.
        AudioClip clip = mixAudioLanes(startTime, 40L, true, 0);
        if (recorderEngine != null) {
            recorderEngine.collectAudio(clip, startTime);
        } else {
            SmartLog.e("HVETimeLine", "compileInvisible recorderEngine is null");
        }
    }

    public final void compileToAudioEngine(AudioEncodeEngine encodeEngine, long startTime,
        int type) {
        // Same as compileToRecorder, but with the caller's type and an audio encoder as the
        // receiver.
        AudioClip clip = mixAudioLanes(startTime, 40L, true, type);
        if (encodeEngine != null) {
            encodeEngine.collectPcm(clip, startTime);
        } else {
            SmartLog.e("HVETimeLine", "compileInvisible recorderEngine is null");
        }
    }

    /**
     * Dumps the export state of the video assets in the given time range.
     *
     * @param startTime Start timestamp
     * @param endTime End timestamp
     * @param type Dump type
     */
    public final void dumpExport(long startTime, long endTime, int type) {
        LogHelper.appendAndLog(ConcatBuilders.concat("dumpExport startTS: ", startTime, " endTs: "), endTime,
            "HVETimeLine");
        for (HVEVideoLane lane : this.videoLanes) {
            // The lane's video assets are cast through a raw ArrayList, so the list must hold only
            // HVEVideoAsset objects.
            for (HVEVideoAsset asset : (ArrayList<HVEVideoAsset>) (ArrayList) lane.getVideoAssets()) {
                asset.dumpExportFrames(startTime, endTime, type);
            }
        }
    }

    /**
     * Update track information.
     */
    public final void refreshLanes() {
        // Only video lanes are refreshed; sticker and audio lanes are left as they are.
        for (HVEVideoLane lane : videoLanes) {
            lane.refreshVisibleAssets();
        }
    }

    /**
     * Obtains the cover type of a video.
     */
    @KeepOriginalForApp
    public enum HVECoverType {
        NO_COVER, DEFAULT, FROM_VIDEO, FROM_IMAGE
    }

    @KeepOriginal
    public List<HVEEffect.HVEEffectType> aiEffectList() {
        // This and the next three methods delegate to EditorInnerUtils with this timeline.
        return EditorInnerUtils.aiEffectList(this);
    }

    @KeepOriginal
    public List<HVEEffect> getAIFilterList() {
        return EditorInnerUtils.getAIFilterList(this);
    }

    @KeepOriginal
    public boolean isContainsAiEffect() {
        return EditorInnerUtils.isContainsAiEffect(this);
    }

    @KeepOriginal
    public boolean isContainsBeautyEffect() {
        return EditorInnerUtils.isContainsBeautyEffect(this);
    }

    @Override
    @KeepOriginal
    public HVEDataTimeline convertToDraft() {
        // Duration is derived from end minus start; the cover path map is handed over as the same
        // map object.
        HVEDataTimeline draft = new HVEDataTimeline();
        draft.setStartTime(this.startTime);
        draft.setEndTime(this.endTime);
        draft.setCurrentTime(this.currentTime);
        draft.setDuration(this.endTime - this.startTime);
        draft.setCoverType(this.coverType);
        draft.setCoverSeekTime(this.coverSeekTime);
        draft.setCoverPath(this.coverPaths);

        // Video, audio and sticker lanes are saved to one list in that order; loadFromDraft tells
        // them apart by each lane's type.
        ArrayList<HVEDataLane> assetLaneList = new ArrayList<>();
        for (HVEVideoLane lane : this.videoLanes) {
            HVEDataLane draftLane = lane.convertToDraft();
            assetLaneList.add(draftLane);
        }

        for (HVEAudioLane lane : this.audioLanes) {
            HVEDataLane draftLane = lane.convertToDraft();
            assetLaneList.add(draftLane);
        }

        for (HVEStickerLane lane : this.stickerLanes) {
            HVEDataLane draftLane = lane.convertToDraft();
            assetLaneList.add(draftLane);
        }
        draft.setAssetLaneList(assetLaneList);

        if (this.coverVideoLane != null) {
            draft.setVideoCoverLane(this.coverVideoLane.convertToDraft());
        }
        if (this.stickerCoverLane != null) {
            draft.setStickerCoverLane(this.stickerCoverLane.convertToDraft());
        }
        if (this.stickerTailLane != null) {
            draft.setStickerTailLane(this.stickerTailLane.convertToDraft());
        }
        if (this.stickerAnimationTailLane != null) {
            draft.setStickerAnimationTailLane(this.stickerAnimationTailLane.convertToDraft());
        }
        if (this.waterMark != null) {
            draft.setWaterMark(this.waterMark.convertToDraft());
        }
        // Effect lanes are saved in a separate list from the asset lanes.
        ArrayList<HVEDataLane> effectLaneList = new ArrayList<>();
        for (HVEEffectLane lane : this.effectLanes) {
            HVEDataLane draftLane = lane.convertToDraft();
            effectLaneList.add(draftLane);
        }
        draft.setEffectLaneList(effectLaneList);

        // Face inputs are saved only when the delegate exists and holds at least one input.
        if (facePrivacyDelegate != null) {
            List<FacePrivacyEngine.AIFaceInput> faceInputList = facePrivacyDelegate.getInputs();
            if (faceInputList != null && faceInputList.size() > 0) {
                draft.setAiFaceInputs(faceInputList);
            }
        }
        return draft;
    }

    /**
     * Converts a draft to the timeline's lanes and properties.
     *
     * @param draft draft
     */
    public final void loadFromDraft(HVEDataTimeline draft) {
        // Transform assetLaneList.
        List<HVEDataLane> draftAssetLanes = draft.getAssetLaneList();
        // Lanes are appended to the existing lists, not replacing them: type 1 makes a video lane,
        // 2 a sticker lane, 0 an audio lane, and other types are skipped.
        for (HVEDataLane draftLane : draftAssetLanes) {
            DraftConvertible lane = null;
            if (draftLane.getType() == 1) {
                lane = appendVideoLane();
            }
            if (draftLane.getType() == 2) {
                lane = appendStickerLane();
            }
            if (draftLane.getType() == 0) {
                lane = appendAudioLane();
            }
            if (lane != null) {
                lane.loadFromDraft(draftLane);
            }
        }

        // Transform effectLaneList.
        List<HVEDataLane> draftEffectLanes = draft.getEffectLaneList();
        for (HVEDataLane draftLane : draftEffectLanes) {
            // Only type 3 lanes become effect lanes; effect lane type 0 maps to NORMAL, 1 to
            // ADJUST and anything else to EFFECT.
            if (draftLane.getType() == 3) {
                HVEEffectLane effectLane = null;
                if (draftLane.getEffectLaneType() == 0) {
                    effectLane = appendEffectLane(HVEEffectLane.HVEEffectLaneType.NORMAL);
                } else if (draftLane.getEffectLaneType() == 1) {
                    effectLane = appendEffectLane(HVEEffectLane.HVEEffectLaneType.ADJUST);
                } else {
                    effectLane = appendEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT);
                }
                effectLane.loadFromDraft(draftLane);
            }
        }

        // Transform videoCoverLane
        HVEDataLane draftVideoCoverLane = draft.getVideoCoverLane();
        // A cover video lane is built only when the draft's lane holds assets, while a sticker
        // cover lane is built whenever one is present.
        if (draftVideoCoverLane != null
            && draftVideoCoverLane.getAssetList() != null
            && draftVideoCoverLane.getAssetList().size() > 0) {
            coverVideoLane = new HVEVideoLane(laneListener, this, editorRef);
            coverVideoLane.loadFromDraft(draftVideoCoverLane);
        }

        // Transform stickerCoverLane
        HVEDataLane draftStickerCoverLane = draft.getStickerCoverLane();
        if (draftStickerCoverLane != null) {
            stickerCoverLane = new HVEStickerLane(laneListener, this.editorRef);
            stickerCoverLane.loadFromDraft(draftStickerCoverLane);
        }

        // Transform stickerTailLane
        HVEDataLane draftStickerTailLane = draft.getStickerTailLane();
        // Tail lanes are restored only when their first asset starts after 0.
        if (draftStickerTailLane != null
            && draftStickerTailLane.getAssetList() != null
            && !draftStickerTailLane.getAssetList().isEmpty()
            && draftStickerTailLane.getAssetList().get(0).getStartTime() > 0L) {
            stickerTailLane = new HVEStickerLane(laneListener, this.editorRef);
            stickerTailLane.loadFromDraft(draftStickerTailLane);
        }
        // Transform stickerAnimationTailLane
        HVEDataLane draftAnimationTailLane = draft.getStickerAnimationTailLane();
        if (draftAnimationTailLane != null
            && draftAnimationTailLane.getAssetList() != null
            && !draftAnimationTailLane.getAssetList().isEmpty()
            && draftAnimationTailLane.getAssetList().get(0).getStartTime() > 0L) {
            stickerAnimationTailLane = new HVEStickerLane(laneListener, this.editorRef);
            stickerAnimationTailLane.loadFromDraft(draftAnimationTailLane);
        }

        // Transform waterMark
        HVEDataAsset draftWaterMark = draft.getWaterMark();
        if (draftWaterMark != null) {
            HVEImageAsset asset = new HVEImageAsset(this.editorRef,
                draftWaterMark.getUri());
            asset.restoreFromDraft(draftWaterMark);
            this.waterMark = asset;
        }
        // The saved times are assigned after all lanes are built, so the stored end time stays
        // rather than one recomputed from the new lanes.
        this.startTime = draft.getStartTime();
        this.endTime = draft.getEndTime();
        this.currentTime = draft.getCurrentTime();
        // Transform coverType
        this.coverType = draft.getCoverType();
        this.coverSeekTime = draft.getCoverSeekTime();
        // The cover path map is replaced by the draft's map rather than merged.
        this.coverPaths = draft.getCoverPath();
        List<FacePrivacyEngine.AIFaceInput> inputList = draft.getAiFaceInputs();
        // The face delegate is made only when the draft carries inputs.
        if (inputList != null && !inputList.isEmpty()) {
            if (facePrivacyDelegate == null) {
                facePrivacyDelegate = new FacePrivacyDelegate(this);
            }
            facePrivacyDelegate.setInputs(inputList);
        }
    }

    /**
     * Brings the existing lanes in line with a snapshot: for each lane kind, a count differing by
     * one is settled by removing or appending the last lane, then each lane loads its snapshot by
     * position.
     */
    public final void loadSnapshot(HVEDataTimeline data) {
        if (data == null) {
            SmartLog.e("HVETimeLine", "loadFromSnapshot data is null");
            return;
        }

        // sync VideoLanes
        List<HVEDataLane> croppedDraftList = data.getAssetLaneList();
        List<HVEDataLane> draftVideoLanes = new ArrayList<>();
        for (HVEDataLane draftLane : croppedDraftList) {
            if (draftLane.getType() == 1) {
                draftVideoLanes.add(draftLane);
            }
        }

        // The write lock is held while removeVideoLane or appendVideoLane take it again, which the
        // reentrant lock allows for the same thread.
        this.waterMarkLock.writeLock().lock();
        try {
            if (draftVideoLanes.size() != this.videoLanes.size()) {
                SmartLog.w("HVETimeLine", "loadFromSnapshot: video lane size not equal");
                // Only a difference of exactly one lane is reconciled; larger differences leave
                // the extra lanes or drafts unmatched.
                if (this.videoLanes.size() == (draftVideoLanes.size() + 1)) {
                    // remove last video lane.
                    HVEVideoLane videoLane = this.videoLanes.get(this.videoLanes.size() - 1);
                    if (videoLane != null) {
                        videoLane.removeAllAssets();
                    }
                    removeVideoLane(videoLane.getIndex());
                } else if (this.videoLanes.size() == (draftVideoLanes.size() - 1)) {
                    // add new Video lane to last.
                    HVEDataLane lastDraftLane = draftVideoLanes.get(draftVideoLanes.size() - 1);
                    HVEVideoLane videoLane = appendVideoLane();
                    videoLane.loadFromDraft(lastDraftLane);
                }
            }
        } finally {
            this.waterMarkLock.writeLock().unlock();
        }

        // Video lanes load their snapshots by position; a missing lane is logged and skipped.
        for (int i = 0; i < draftVideoLanes.size(); i++) {
            HVEDataLane draftLane = draftVideoLanes.get(i);
            HVEVideoLane lane = getVideoLaneSafe(i);
            if (lane == null) {
                SmartLog.e("HVETimeLine", "lane is null.");
                continue;
            }
            lane.loadFromSnapshot(draftLane);
        }

        // sync AudioLanes
        List<HVEDataLane> draftAudioLanes = new ArrayList<>();
        // The asset lane list is read again and filtered for audio lanes, type 0.
        croppedDraftList = data.getAssetLaneList();
        for (HVEDataLane draftLane : croppedDraftList) {
            if (draftLane.getType() == 0) {
                draftAudioLanes.add(draftLane);
            }
        }
        if (draftAudioLanes.size() != this.audioLanes.size()) {
            SmartLog.w("HVETimeLine", "loadFromSnapshot: audio lane size not equal");
            if (this.audioLanes.size() == (draftAudioLanes.size() + 1)) {
                // remove last audio lane.
                HVEAudioLane audioLane = this.audioLanes.get(this.audioLanes.size() - 1);
                if (audioLane != null) {
                    audioLane.removeAllAssets();
                }
                removeAudioLane(audioLane.getIndex());
            } else if (this.audioLanes.size() == (draftAudioLanes.size() - 1)) {
                // add new Audio lane to last.
                HVEDataLane lastDraftLane = (HVEDataLane) EditorUtils.getFromEnd(new ArrayList<>(draftAudioLanes), 1);
                HVEAudioLane audioLane = appendAudioLane();
                audioLane.loadFromDraft(lastDraftLane);
            }
        }

        for (int i = 0; i < draftAudioLanes.size(); i++) {
            HVEDataLane draftLane = draftAudioLanes.get(i);
            HVEAudioLane lane = getAudioLane(i);
            if (lane == null) {
                continue;
            }
            lane.loadFromSnapshot(draftLane);
        }

        // sync StickerLanes
        List<HVEDataLane> draftStickerLanes = new ArrayList<>();
        croppedDraftList = data.getAssetLaneList();
        for (HVEDataLane draftLane : croppedDraftList) {
            if (draftLane.getType() == 2) {
                draftStickerLanes.add(draftLane);
            }
        }

        int stickerLaneSize;
        this.stickerLaneLock.readLock().lock();
        try {
            stickerLaneSize = this.stickerLanes.size();
        } finally {
            this.stickerLaneLock.readLock().unlock();
        }

        // The labelled block lets a missing lane skip both the reconciliation and the per-lane
        // loading for sticker lanes.
        syncStickerLanes:
        {
            if (draftStickerLanes.size() != stickerLaneSize) {
                SmartLog.w("HVETimeLine", "loadFromSnapshot: sticker lane size not equal");
                if (stickerLaneSize == (draftStickerLanes.size() + 1)) {
                    // remove last sticker lane.
                    HVEStickerLane stickerLane = getStickerLaneSafe(stickerLaneSize - 1);
                    if (stickerLane == null) {
                        SmartLog.e("HVETimeLine", "loadStickerLane(): stickerLane is null. return.");
                        break syncStickerLanes;
                    }
                    stickerLane.removeAllAssets();
                    removeStickerLane(stickerLane.getIndex());
                } else if (stickerLaneSize == (draftStickerLanes.size() - 1)) {
                    // add new Sticker lane to last.
                    HVEDataLane lastDraftLane = (HVEDataLane) EditorUtils.getFromEnd(new ArrayList<>(draftStickerLanes), 1);
                    HVEStickerLane stickerLane = appendStickerLane();
                    stickerLane.loadFromDraft(lastDraftLane);
                }
            }

            for (int i = 0; i < draftStickerLanes.size(); i++) {
                HVEDataLane draftLane = draftStickerLanes.get(i);
                HVEStickerLane realLane = getStickerLaneSafe(i);
                if (realLane == null) {
                    SmartLog.e("HVETimeLine", "loadStickerLane(): realLane is null. continue.");
                    continue;
                }
                realLane.loadFromSnapshot(draftLane);
            }
        }

        List<HVEDataLane> draftEffectLanes = data.getEffectLaneList();
        int effectLaneSize;
        this.effectLaneLock.readLock().lock();
        try {
            effectLaneSize = this.effectLanes.size();
        } finally {
            this.effectLaneLock.readLock().unlock();
        }

        syncEffectLanes:
        {
            // Effect lanes follow the same one-lane rule, recreating an appended lane with the
            // saved effect lane type.
            if (draftEffectLanes.size() != effectLaneSize) {
                SmartLog.e("HVETimeLine", "loadFromSnapshot: effectLane size not equal");
                if (effectLaneSize == (draftEffectLanes.size() + 1)) {
                    // remove last effect lane.
                    HVEEffectLane effectLane = getEffectLaneSafe(effectLaneSize - 1);
                    if (effectLane == null) {
                        SmartLog.e("HVETimeLine", "loadEffectLane(): effectLane is null.");
                        break syncEffectLanes;
                    }
                    effectLane.removeAllEffects();
                    removeEffectLane(effectLane.getIndex());
                } else if (effectLaneSize == (draftEffectLanes.size() - 1)) {
                    // add new effect lane to last.
                    HVEDataLane lastDraftLane = draftEffectLanes.get(draftEffectLanes.size() - 1);
                    HVEEffectLane effectLane = null;
                    int laneType = lastDraftLane.getEffectLaneType();
                    if (laneType == 0) {
                        effectLane = appendEffectLane(HVEEffectLane.HVEEffectLaneType.NORMAL);
                    } else if (laneType == 1) {
                        effectLane = appendEffectLane(HVEEffectLane.HVEEffectLaneType.ADJUST);
                    } else {
                        effectLane = appendEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT);
                    }
                    effectLane.loadFromDraft(lastDraftLane);
                }
            }

            for (int i = 0; i < draftEffectLanes.size(); i++) {
                HVEDataLane draftLane = draftEffectLanes.get(i);
                HVEEffectLane realEffectLane = getEffectLaneSafe(i);
                if (realEffectLane == null) {
                    SmartLog.e("HVETimeLine", "loadEffectLane(): realEffectLane is null. continue.");
                    continue;
                }
                realEffectLane.loadFromSnapshot(draftLane);
            }
        }

        this.coverType = data.getCoverType();
        this.coverSeekTime = data.getCoverSeekTime();
        // Snapshot cover paths are merged into the current map, and the cover image is then
        // rebuilt from the target path.
        this.coverPaths.putAll(data.getCoverPath());
        setCoverImage(this.coverPaths.get("targetCoverPath"));

        HVEDataLane draftStickerCoverLane = data.getStickerCoverLane();
        // The sticker cover lane is always rebuilt from scratch: reset and dropped first, then
        // recreated only when the snapshot has one.
        if (this.stickerCoverLane != null) {
            this.stickerCoverLane.resetAssets();
            this.stickerCoverLane = null;
        }
        if (draftStickerCoverLane != null) {
            this.stickerCoverLane = new HVEStickerLane(this.laneListener, this.editorRef);
            this.stickerCoverLane.loadFromDraft(draftStickerCoverLane);
        }


        HuaweiVideoEditor editor = this.editorRef.get();
        if (editor == null) {
            SmartLog.e("HVETimeLine", "loadTailLane failed, editor is null");
        } else {
            // Old tail lanes are emptied and replaced when the snapshot has one; without a draft
            // lane the old lane stays, empty. The whole step is skipped when the editor is gone.
            if (this.stickerTailLane != null) {
                this.stickerTailLane.removeAllAssets();
            }
            HVEDataLane draftStickerTailLane = data.getStickerTailLane();
            if (draftStickerTailLane != null) {
                this.stickerTailLane = new HVEStickerLane(this.laneListener, this.editorRef);
                this.stickerTailLane.loadFromDraft(draftStickerTailLane);
            }
            if (this.stickerAnimationTailLane != null) {
                this.stickerAnimationTailLane.removeAllAssets();
            }
            HVEDataLane draftAnimationTailLane = data.getStickerAnimationTailLane();
            if (draftAnimationTailLane != null) {
                this.stickerAnimationTailLane = new HVEStickerLane(this.laneListener, this.editorRef);
                this.stickerAnimationTailLane.loadFromDraft(draftAnimationTailLane);
            }

            RenderManager renderManager = editor.getRenderManager();
            if (renderManager == null) {
                SmartLog.e("HVETimeLine", "loadTailLane failed, renderManager is null");
            } else {
                // Tail lanes take the render surface's width and height as their canvas ratio, and
                // the editable tail lane is deactivated afterwards.
                int width = renderManager.getWidth();
                int height = renderManager.getHeight();
                if (this.stickerTailLane != null) {
                    this.stickerTailLane.setCanvasRational(new HVERational(width, height));
                    this.stickerTailLane.deactivateAssets();
                }
                if (this.stickerAnimationTailLane != null) {
                    this.stickerAnimationTailLane.setCanvasRational(new HVERational(width, height));
                }
            }
        }
        // Unlike loadFromDraft, the end time is recomputed from the lanes after syncing.
        updateEndTime();
    }


    /**
     * Releases what the cover lanes hold for drawing, so that an export starting at time 0 shows the first frame
     * rather than the cover; the lanes and their assets stay, and the project keeps its cover.
     */
    public final void clearCoverLanes() {
        // Both lane fields stay set, so later drawing paths still find the lanes.
        if (this.stickerCoverLane != null) {
            this.stickerCoverLane.resetAssets();
        }
        if (this.coverVideoLane != null) {
            this.coverVideoLane.releaseResources();
        }
    }

    public final void restoreCoverLanes(HVEDataLane videoCoverLaneData, HVEDataLane stickerCoverLaneData) {
        // A lane is built from data only when its field is null; an existing lane, even one
        // cleared by clearCoverLanes, is left as it is.
        if (this.stickerCoverLane == null && stickerCoverLaneData != null) {
            this.stickerCoverLane = new HVEStickerLane(this.laneListener, this.editorRef);
            this.stickerCoverLane.loadFromDraft(stickerCoverLaneData);
        }

        if (this.coverVideoLane == null && videoCoverLaneData != null) {
            this.coverVideoLane = new HVEVideoLane(this.laneListener, this, this.editorRef);
            this.coverVideoLane.loadFromDraft(videoCoverLaneData);
        }
    }

    public final long getLastPlayTime() {
        return lastPlayTime;
    }

    public final void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public final long getLastDrawTime() {
        return lastDrawTime;
    }

    public final void setLastDrawTime(long lastDrawTime) {
        this.lastDrawTime = lastDrawTime;
    }

    /**
     * Static entry used by the lane listener; it runs the private end-time recomputation on the
     * given timeline.
     */
    public static void refreshEndTime(HVETimeLine timeline) {
        timeline.updateEndTime();
    }

    public static TileRenderer getEffectRenderer(HVETimeLine timeline) {
        // Null until drawFrame has shown the tail once.
        return timeline.effectRenderer;
    }

    public final WeakReference<HuaweiVideoEditor> getEditorRef() {
        return this.editorRef;
    }
}
