/*
 * Represents one video clip on the editing timeline and drives both its picture and its sound.
 * Construction probes the file for size, rotation, duration and color data. prepareVisible builds
 * the GL objects on the render thread (OES texture, VideoRenderer, Surface, LaneRenderers) and a
 * decoder that writes into that Surface. updateVisible and buildRenderDataWithFlag map timeline
 * time through speed or the speed curve to a source position and fetch the frame; drawFrame then
 * runs tone mapping, effects, crop and mirror, canvas, mask, animations and color-space conversion
 * before compositing. The PlaybackControl side creates an AudioEngine in play and pulls PCM in
 * createSegment; videoLock, audioLock and frameLock guard the decoder, the audio engine and the
 * export-frame log.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTracking;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCoordinate;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCurveManager;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.VideoStabilizationEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.HumanTrackingEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.VideoStabilizationEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcImage;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.ThumbnailTaskMgr;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVideoAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.render.AssetSizeUtils;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.AudioEngine;
import com.huawei.hms.videoeditor.sdk.render.CanvasRenderer;
import com.huawei.hms.videoeditor.sdk.render.CutAbility;
import com.huawei.hms.videoeditor.sdk.render.Releasable;
import com.huawei.hms.videoeditor.sdk.render.FrameHolder;
import com.huawei.hms.videoeditor.sdk.render.FrameTimestamp;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.HdrParams;
import com.huawei.hms.videoeditor.sdk.render.HumanTrackingEffect;
import com.huawei.hms.videoeditor.sdk.render.LaneRenderer;
import com.huawei.hms.videoeditor.sdk.render.PlaybackControl;
import com.huawei.hms.videoeditor.sdk.render.ProgressCallback;
import com.huawei.hms.videoeditor.sdk.render.RegionState;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.RenderContextUtil;
import com.huawei.hms.videoeditor.sdk.render.SurfaceTextureHolder;
import com.huawei.hms.videoeditor.sdk.render.TextureSizeUtil;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.render.ThumbnailRequester;
import com.huawei.hms.videoeditor.sdk.render.TransformState;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.VideoRenderer;
import com.huawei.hms.videoeditor.sdk.render.VideoStabilizationManager;
import com.huawei.hms.videoeditor.sdk.render.WaterWalkEffect;
import com.huawei.hms.videoeditor.sdk.render.WaterWalkListener;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * prepareVisible (or onReset) must run before any update or draw call. The update and draw calls
 * return early while prepared2 is false. releaseVisible and release undo the video and audio
 * halves independently.
 */
public class HVEVideoAsset extends HVEVisibleAsset implements PlaybackControl {

    private static final String TAG = "HVEVideoAsset";

    /**
     * Conversion factor between the millisecond values kept on the timeline and the decoder's
     * unit. Decoder durations are divided by it, and millisecond positions are multiplied by it
     * before frame requests.
     */
    private static final int MS = 1000;

    /**
     * Result of CodecUtil.verificationVideoReal for the path. It is compared against fixed codes
     * in reportAssetEvent and in play, where 16 disables audio preparation.
     */
    private int videoCode;

    /**
     * Guards videoEngine, prepared2 and the surface objects across prepareVisible, the update
     * paths, captureFrame, preSeekVisible and releaseVisible.
     */
    private final Object videoLock = new Object();

    /**
     * Guards audioEngine in play, seekTo, createSegment and release.
     */
    private final Object audioLock = new Object();

    private boolean muteState = false;

    /**
     * Current gain. updateInvisibleByKeyFrame overwrites it with the keyframe value at the
     * evaluated time, so during playback it holds the volume of the last evaluated moment.
     */
    private float volume = 1.0f;

    private float soundType = 0f;

    private boolean videoReverse = false;

    private boolean separatedAudio = false;

    /**
     * When non-empty, this switches convertTimeStamp, getSpeedAtTime, convertCurvedTimeToTimeline
     * and createSegment to curve math. Each point's timeFactor is a fraction of the trimmed source
     * length.
     */
    private List<HVESpeedCurvePoint> speedCurvePoints = new ArrayList<>();

    private String curveName = "";

    private String oriReversePath;

    /**
     * Only stored, copied and round-tripped through drafts here; no conversion in this class reads
     * it.
     */
    private List<SpeedCoordinate> speedCoordinates;

    /**
     * Last timeline timestamp requested by an update path. prepareVisible resets it to -1, and
     * preSeekVisible sets it to the start time so a repeated pre-seek is skipped.
     */
    private long lastSeekTime = 0;

    /**
     * Source position, from convertTimeStamp, that prepareVisible asks the decoder to ready as the
     * first frame.
     */
    private long timestampOffset = 0;

    /**
     * Stays -1 until a frame is decoded; after that it holds the decoder timestamp of the most
     * recent frame.
     */
    private long lastAssetUpdateTimeStamp = -1;

    /**
     * Decoder whose output is the surface field. It is created lazily by initVideoEngine and
     * released and nulled by releaseVisible.
     */
    private HmcVideoEngine videoEngine;

    private AudioEngine audioEngine;

    /**
     * Owns the texture whose id is outputTextureId and draws the processed frame into the render
     * context for layer 0. It is created on the render thread.
     */
    private LaneRenderer renderer;

    private final Object frameLock = new Object();

    /**
     * SurfaceTexture wrapper obtained from surfaceTextureHolder. It is handed to the decoder
     * together with surface.
     */
    private SurfaceTextureHolder surfaceTextureWrapper;

    private Surface surface;

    /**
     * VideoRenderer that copies the OES texture in renderTexture into outputTextureId, or into a
     * cut framebuffer, at the current render size.
     */
    private VideoRenderer surfaceTextureHolder;

    /**
     * OES texture id created in onSurfaceCreate. It is deleted on the render thread in
     * releaseVisible, and 0 means none exists.
     */
    private int surfaceTextureId;

    /**
     * Volatile because seekTo, createSegment, pause and isPlaying read it without taking
     * audioLock.
     */
    private volatile boolean audioReady = false;

    /**
     * Describes the OES source: crop transform, mirror pivots and the HdrParams used for tone
     * mapping.
     */
    private RegionState renderTexture;

    /**
     * Used instead of renderer when the render context's layer index is not 0. Blending follows
     * getBlendMode.
     */
    private LaneRenderer overlayRenderer;

    /**
     * Created on first use in drawFrame and passed to drawCanvas.
     */
    private CanvasRenderer pipRenderer;

    /**
     * Reused for every conversion in processColorSpace; each branch sets all six parameters before
     * rendering.
     */
    private HdrParams colorParams = new HdrParams();

    /**
     * Shared by renderer and overlayRenderer. Holds texture size, scale, translation, rotation,
     * opacity and layer for the model-view matrix.
     */
    private TransformState renderSize;

    private int outputTextureId;

    /**
     * Released and nulled by onPrepare; initVideoEngine and getThumbNail recreate it when missing.
     */
    private ThumbnailRequester thumbnailRequester;

    /**
     * Built once by getRenderData from decoder metadata, then reused and updated for every frame.
     */
    private UpdateParams renderData = null;

    private String videoRepairOldPath = "";

    /**
     * FrameTimestamp entries added by precise updateVisible calls and consumed and cleared by
     * dumpExportFrames. Writes take frameLock.
     */
    private CopyOnWriteArrayList exportFrames = new CopyOnWriteArrayList<FrameTimestamp>();

    private boolean videoRecognition;

    /**
     * Probed from the file, then refreshed from the render data after each decoded frame and
     * pushed to the OES texture.
     */
    private int rotation = 0;

    /**
     * Created by humanTrackingInit. Stopped and nulled by cancelHumanTrackingImpl,
     * interruptHumanTracking and releaseVisible.
     */
    private HumanTrackingEngine humanTrackingEngine;

    private boolean addPreventJudder = false;

    /**
     * Frame rate truncated to an int. It is set only by prepareOnRenderThread and stays 0 before
     * that; it snaps source times to frame boundaries and sizes the checks in dumpExportFrames.
     */
    private int frameRate;

    /**
     * getSpeedAtTime returns the first point's speed when progress is at or below this fraction.
     */
    private static final float SPEED_EPSILON = 0.001f;

    /**
     * getSpeedAtTime returns the last point's speed when progress is at or above this fraction.
     */
    private static final float SPEED_EQUALS = 0.999f;

    /**
     * Timeline step, in milliseconds, used when walking a curve segment in convertTimeStamp and
     * convertCurvedTimeToTimeline.
     */
    private static final long SPEED_SAMPLING = 10;

    /**
     * Length of the array that receives a texture's width at index 0 and its height at index 1.
     */
    private static final int WIDTH_HEIGHT_VALUE_INDEX = 2;

    /**
     * Builds the asset from the file alone. initVideoInfo supplies size, rotation, duration and
     * color data, and the visible range then spans the whole source with no trim. If probing
     * fails, those fields keep their defaults and endTime follows whatever originLength holds.
     */
    public HVEVideoAsset(WeakReference<HuaweiVideoEditor> weakEditor, String videoPath) {
        super(weakEditor, videoPath);
        cutHolder = new CutAbility(editAbility, weakEditor);
        assetType = HVEAsset.HVEAssetType.VIDEO;
        path = videoPath;
        enabled = false;
        videoCode = CodecUtil.verificationVideoReal(videoPath);

        // Must run before endTime is set, because endTime copies originLength.
        initVideoInfo();

        startTime = 0;
        endTime = originLength;
        trimIn = 0;
        trimOut = 0;
        // Analytics are posted on a pool thread, so construction does not wait on them.
        reportAssetEvent();
        thumbnailRequester = new ThumbnailRequester(videoPath);
    }

    /**
     * Builds the asset from caller-supplied duration and size. A decoder opened through CodecUtil
     * replaces them with the file's real display size and duration when it can. Rotation and color
     * data are not read here; onSurfaceCreate probes them later when either color field is still
     * 0.
     */
    public HVEVideoAsset(WeakReference<HuaweiVideoEditor> weakEditor, String videoPath, long duration, int width, int height) {
        // 视频素材初始化
        super(weakEditor, videoPath);
        this.videoCode = CodecUtil.verificationVideoReal(videoPath);
        cutHolder = new CutAbility(editAbility, weakEditor);
        assetType = HVEAsset.HVEAssetType.VIDEO;
        path = videoPath;
        originLength = duration;
        this.width = width;
        this.height = height;
        startTime = 0;
        endTime = originLength;
        trimIn = 0;
        trimOut = 0;
        enabled = false;

        // correct size
        HmcVideoEngine videoEngine = CodecUtil.getHmcVideoEngine(videoPath);
        if (videoEngine != null) {
            // If the width and height of the video file are inconsistent with the input width and height,
            // the width and height of the video files need to be corrected.
            this.width = videoEngine.getDisplayWidth();
            this.height = videoEngine.getDisplayHeight();
            // The decoder duration is divided by MS, so originLength is stored in milliseconds.
            this.originLength = videoEngine.getDuration() / MS;
            // This decoder is only used for probing, so it is released right away.
            videoEngine.release();
        }
        reportAssetEvent();
        thumbnailRequester = new ThumbnailRequester(videoPath);
    }

    /**
     * Opens the decoder with frame decoding disabled, purely to read metadata, then releases it.
     * On failure it logs and leaves every field untouched.
     */
    private void initVideoInfo() {
        HmcVideoEngineParams params = new HmcVideoEngineParams();
        params.setFilePath(path).setFrameDecoderType("disabled");
        HmcVideoEngine videoEngine = HmcVideoEngine.create(params);
        if (videoEngine == null) {
            SmartLog.e(TAG, "get video info failed, path: " + path);
            return;
        }

        width = videoEngine.getDisplayWidth();
        height = videoEngine.getDisplayHeight();
        rotation = videoEngine.getRotation();
        originLength = videoEngine.getDuration() / MS;
        // originalWidth and originalHeight receive the color standard and the color transfer here,
        // not pixel sizes. onSurfaceCreate feeds them into HdrParams as source type and transfer.
        originalWidth = videoEngine.getColorStandard();
        originalHeight = videoEngine.getColorTransfer();
        // A reported 0 is replaced (standard 1, transfer 3, per the log text), so a successful
        // probe never leaves either field at 0.
        if (originalWidth == 0) {
            originalWidth = 1;
            SmartLog.w(TAG, "Reset color standard to COLOR_STANDARD_BT709");
        }
        if (originalHeight == 0) {
            originalHeight = 3;
            SmartLog.w(TAG, "Reset color transfer to COLOR_TRANSFER_SDR_VIDEO");
        }
        SmartLog.i(TAG, "video pixel: " + width + " x " + height + ", orientation: " + rotation + ", color standard: " + originalWidth + ", color transfer: "
            + originalHeight);
        videoEngine.release();
    }

    /**
     * Runs the reporting on ThreadManager's executor. The first event carries path and cloudId; a
     * second event is posted only for the three listed videoCode values.
     */
    private void reportAssetEvent() {
        final HianalyticsEvent10003 reportEvent = HianalyticsEvent10003.getInstance(path);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                if (reportEvent != null) {
                    reportEvent.postEvent(true, HVEVideoAsset.this.path, HVEVideoAsset.this.cloudId, "0");
                }
                if (videoCode == 32 || videoCode == 0 || videoCode == 1) {
                    HianalyticsEvent10000.postEvent(1204L);
                }
            }
        });
    }

    /**
     * Receives the canvas size. Position and size are seeded only when both the current and the
     * base values are null, so restored or user-set placement survives. Example: a 1080x1920
     * canvas gives position (540, 960) and base position ratio (0.5, 0.5).
     */
    private void calculateViewport(int width, int height) {
        SmartLog.d(TAG, "calculateViewport: " + " width: " + width + " height: " + height + " path: " + path);
        // Passes the canvas size and the video's own size to ImageUtil.correctionWH; the two
        // rounded results become the initial on-canvas size.
        float[] correctionWH = ImageUtil.correctionWH((float) width, height, this.width, this.height);
        int correctionWidth = Math.round(correctionWH[0]);
        int correctionHeight = Math.round(correctionWH[1]);

        if (editAbility.getPosition() == null && editAbility.getBasePosRation() == null) {
            editAbility.setCanvasProperty(width, height);
            // Halving goes through BigDecimal built from strings before the result is turned back
            // into a float.
            BigDecimal halfWidth = new BigDecimal(String.valueOf(width)).multiply(new BigDecimal("0.5"));
            BigDecimal halfHeight = new BigDecimal(String.valueOf(height)).multiply(new BigDecimal("0.5"));
            float posX = halfWidth.floatValue();
            float posY = halfHeight.floatValue();
            SmartLog.i(TAG, "calculateViewport pos: " + posX + "/" + posY);
            editAbility.setPosition(posX, posY);
            editAbility.setBasePosRation(posX / (float) width, posY / (float) height);
        }
        if (editAbility.getSize() == null && editAbility.getBaseSize() == null) {
            editAbility.setCanvasProperty(width, height);
            editAbility.setSize(correctionWidth, correctionHeight);
            SmartLog.i(TAG, "calculateViewport size: " + correctionWidth + "/" + correctionHeight);
            editAbility.setBaseSize(correctionWidth, correctionHeight);
            // Base ratio is the corrected size divided by the canvas size in each axis.
            editAbility.setBaseRation((float) correctionWidth / (float) width, (float) correctionHeight / (float) height);
        }
    }

    /**
     * Synchronized on the instance, and it also takes videoLock around the state checks. Calling
     * it again once prepared2 is set does nothing. The first call builds the surface chain on the
     * render thread; later calls with surviving surfaces only rebuild the decoder if it was
     * released.
     */
    public final synchronized void prepareVisible(long timeStamp) {
        SmartLog.i(TAG, "prepare for video: " + uuid);
        synchronized (videoLock) {
            if (prepared2) {
                SmartLog.i(TAG, "prepareVisible already: " + path);
                return;
            }
        }
        RenderThread.RenderHandler renderHandler = EditorInnerUtils.getRenderHandler(this.editorRef);
        if (renderHandler == null) {
            SmartLog.w(TAG, "prepareVisible fail, renderHandler is null");
            return;
        }

        RenderManager renderManager = EditorInnerUtils.getRenderManager(this.editorRef);
        if (renderManager == null) {
            SmartLog.w(TAG, "prepareVisible fail, renderManager is null");
            return;
        }

        // -1 matches no start time, so needsPreSeek and preSeekVisible treat the asset as not yet
        // pre-seeked.
        lastSeekTime = -1L;
        // Converted from timeline time to the source position that the decoder is readied at.
        timestampOffset = convertTimeStamp(timeStamp, speed);
        SmartLog.i(TAG, "prepareVisible timestamp offset:" + timestampOffset);

        synchronized (videoLock) {
            // Missing surface objects mean they must be built on the GL thread first; a false
            // return (timeout or interrupt) aborts before the viewport is computed.
            if (null == surfaceTextureHolder || surface == null || surfaceTextureWrapper == null) {
                // Initializing surface texture objects on render thread.
                if (!prepareOnRenderThread(renderHandler)) {
                    return;
                }
            } else {
                if (videoEngine == null) {
                    initVideoEngine(surface, surfaceTextureWrapper);
                }

                if (videoEngine != null) {
                    // Reuses the existing surfaces. frameRate keeps the value set by the earlier
                    // prepareOnRenderThread call.
                    videoEngine.prepareFrameImage(timestampOffset * MS);
                    prepared2 = true;
                }
            }

            // Runs whether or not a decoder exists, so placement is seeded even when decoding
            // failed.
            calculateViewport(renderManager.getWidth(), renderManager.getHeight());
            travelKeyFrames();
        }
    }

    /**
     * Posts onSurfaceCreate to the render thread and blocks up to 500 ms for it. It returns false
     * only on timeout or interrupt. If onSurfaceCreate could not get a wrapper, the surfaces stay
     * null, no decoder is made, prepared2 stays false and the method still returns true.
     */
    private boolean prepareOnRenderThread(RenderThread.RenderHandler renderHandler) {
        // Creating objects on render thread and waiting for the operation to end.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        renderHandler.post(() -> onSurfaceCreate(countDownLatch));
        try {
            if (!countDownLatch.await(500L, TimeUnit.MILLISECONDS)) {
                SmartLog.w(TAG, "Await Failed.");
                return false;
            }
        } catch (InterruptedException e) {
            SmartLog.d(TAG, "prepare exception: " + e.getMessage());
            return false;
        }

        // The surface objects are read here after the latch, once the render thread has set them.
        if (videoEngine == null && surfaceTextureHolder != null && surface != null && surfaceTextureWrapper != null) {
            initVideoEngine(surface, surfaceTextureWrapper);
        }

        if (videoEngine != null) {
            videoEngine.prepareFrameImage(timestampOffset * MS);
            // The cast truncates, so a 29.97 fps source gives 29.
            frameRate = (int) videoEngine.getFrameRate();
            prepared2 = true;
        }
        return true;
    }

    /**
     * Must run on the GL thread because it creates textures. It chains an OES texture, a
     * RegionState, a VideoRenderer drawing into renderer's texture, a Surface for the decoder, and
     * the overlay renderer. Every path counts the latch down, including the failure path, so the
     * waiting thread is released at once.
     */
    private void onSurfaceCreate(CountDownLatch countDownLatch) {
        if (surfaceTextureHolder == null || surface == null) {
            HdrParams hdrParams = new HdrParams();
            // The constructor that takes caller-supplied sizes leaves these unprobed, so metadata
            // is read here before HdrParams is built.
            if (originalWidth == 0 || originalHeight == 0) {
                initVideoInfo();
            }
            hdrParams.setSourceType(originalWidth);
            hdrParams.setSourceTransfer(originalHeight);
            // HDR textures are used only when the source is PQ or HLG and the device profile
            // reports support.
            boolean hdrEnabled = hdrParams.isSourcePqOrHlg() && DeviceProfile.isSupportCuvaHdr();
            renderSize = new TransformState(getWidth(), getHeight(), hdrEnabled);
            renderer = new LaneRenderer(renderSize);
            outputTextureId = renderer.getTextureId();
            surfaceTextureId = GlUtil.createOesTexture();
            SmartLog.d(TAG, "onTextureCreated id: " + surfaceTextureId);
            renderTexture = new RegionState(surfaceTextureId);
            renderTexture.hdrParams = hdrParams;
            surfaceTextureHolder = new VideoRenderer(outputTextureId, renderSize.width, renderSize.height, renderTexture);
            surfaceTextureWrapper = surfaceTextureHolder.getSurfaceTexture();
            if (surfaceTextureWrapper == null) {
                SmartLog.e(TAG, "prepareVisible failed, surface texture wrapper is null");
                countDownLatch.countDown();
                return;
            }
            surface = new Surface(surfaceTextureWrapper.getSurfaceTexture());
            // Layer 0 is set before overlayRenderer is created on the same TransformState.
            renderSize.setLayer(0);
            overlayRenderer = new LaneRenderer(renderSize);
        }
        countDownLatch.countDown();
    }

    /**
     * Evaluates volume keyframes at the source position of realTime and applies the result to the
     * audio engine. With keyframes on both sides the value comes from HVEKeyFrame.update; with one
     * side only, that keyframe's volume is held. The result is also stored in volume. Nothing
     * happens without keyframes or an audio engine.
     */
    public final void updateInvisibleByKeyFrame(long realTime) {
        if (this.keyFrameHolder == null || audioEngine == null) {
            SmartLog.e(TAG, "updateInvisibleByKeyFrame null return");
            return;
        }
        float volumeValue = this.volume;
        long timeStamp = convertTimeStamp(realTime, this.speed);
        Pair<HVEKeyFrame, HVEKeyFrame> preNextKeyFrame = keyFrameHolder.getPreNextKeyFrame(timeStamp);
        HVEVideoAssetKeyFrame preKeyFrame = null;
        HVEVideoAssetKeyFrame nextKeyFrame = null;
        if (preNextKeyFrame.first instanceof HVEVideoAssetKeyFrame) {
            preKeyFrame = (HVEVideoAssetKeyFrame) preNextKeyFrame.first;
        }
        if (preNextKeyFrame.second instanceof HVEVideoAssetKeyFrame) {
            nextKeyFrame = (HVEVideoAssetKeyFrame) preNextKeyFrame.second;
        }

        if (preKeyFrame != null && nextKeyFrame != null) {
            volumeValue = HVEKeyFrame.update(timeStamp, preKeyFrame.getTimeStamp(), nextKeyFrame.getTimeStamp(), preKeyFrame.getVolume(), nextKeyFrame.getVolume());
            volume = volumeValue;
            audioEngine.setVolume(volumeValue);
        } else if (preKeyFrame != null) {
            volume = preKeyFrame.getVolume();
            volumeValue = volume;
            audioEngine.setVolume(volumeValue);
        } else if (nextKeyFrame != null) {
            volume = nextKeyFrame.getVolume();
            volumeValue = volume;
            audioEngine.setVolume(volumeValue);
        } else {
            SmartLog.e(TAG, "updateInvisibleByKeyFrame error");
        }
    }

    /**
     * Always clears enabled first, so the next frame request after this call uses exact decoding
     * even when the decoder already exists. A new decoder targets the given surface and wrapper.
     * Its metadata then replaces the probed width, height, rotation, duration and color fields.
     */
    private void initVideoEngine(Surface surface, SurfaceTextureHolder surfaceTextureWrapper) {
        enabled = false;
        if (videoEngine != null) {
            return;
        }
        HmcVideoEngineParams params = new HmcVideoEngineParams();
        params.setFilePath(path).setOutputSurface(surface).setOutputSurfaceTextureWrapper(surfaceTextureWrapper);
        videoEngine = HmcVideoEngine.create(params);
        if (videoEngine == null) {
            SmartLog.e(TAG, "video engine create failed!");
            return;
        } else {
            videoEngine.setVideoFrameSamplingOffset(8000L);
        }
        width = videoEngine.getDisplayWidth();
        height = videoEngine.getDisplayHeight();
        rotation = videoEngine.getRotation();
        originLength = videoEngine.getDuration() / MS;
        originalWidth = videoEngine.getColorStandard();
        originalHeight = videoEngine.getColorTransfer();
        SmartLog.i(TAG, "initVideo OriginLength: " + originLength + " size: " + width + " / " + height);

        // Recreated here because onPrepare drops the requester.
        if (thumbnailRequester == null) {
            thumbnailRequester = new ThumbnailRequester(path);
        }
    }

    /**
     * Resizes the output texture and the VideoRenderer viewport only when the requested size
     * differs, so unchanged frames reuse the existing allocation.
     */
    private void updateRenderSize(int width, int height) {
        TransformState renderSize = this.renderSize;
        if (renderSize.width != width || renderSize.height != height) {
            renderSize.width = width;
            renderSize.height = height;
            this.renderer.resizeTexture(width, height);
            surfaceTextureHolder.setViewportSize(this.renderSize.width, this.renderSize.height);
        }
    }

    /**
     * Scale is half the on-canvas size times the context scale. Y is flipped against the canvas
     * height; for example, height 1920, scale 1 and yPos 400 give translation y 1520. In the
     * picture-in-picture case (landscape mode on and not a landscape export) width and height swap
     * for scale. Angles 90, 180 and 270 override rotation; any other case uses the asset's
     * rotation.
     */
    private void applyRenderParams(RenderContext renderContext) {
        // set current scale and translation values
        renderSize.opacity = getOpacityValue();
        HuaweiVideoEditor editor = editorRef.get();
        boolean pipModel = editor != null && editor.getLandscapeMode() && !editor.getLandScapeExport();
        float frameRatio = renderContext.getScale();
        if (pipModel) {
            renderSize.setScale(getSize().height / 2 * frameRatio, getSize().width / 2 * frameRatio);
            renderSize.setTranslation(getPosition().xPos * frameRatio, renderContext.getCanvasHeight() - getPosition().yPos * frameRatio);
        } else {
            renderSize.setScale(getSize().width / 2 * frameRatio, getSize().height / 2 * frameRatio);
            renderSize.setTranslation(getPosition().xPos * frameRatio, renderContext.getCanvasHeight() - getPosition().yPos * frameRatio);
        }
        // apply the rotation of the video in main UI
        if (editor != null && editor.getLandScapeAngle() == 270 && pipModel) {
            renderSize.setRotation(270f);
        } else if (editor != null && editor.getLandScapeAngle() == 90 && pipModel) {
            renderSize.setRotation(90f);
        } else if (editor != null && editor.getLandScapeAngle() == 180 && pipModel) {
            renderSize.setRotation(180f);
        } else {
            renderSize.setRotation(this.getRotation());
        }
    }

    /**
     * Seek-time frame fetch. Unlike updateVisible it accepts times before the start, seeds
     * placement if no size exists, records no export frames, and applies effect keyframes even
     * when no frame was decoded. Returns null when not prepared, with no render manager or
     * decoder, or when no render data exists.
     */
    @Override
    public final UpdateParams buildRenderDataWithFlag(long timeStamp, boolean imagePrecise, List<HVEEffect> effects) {
        if (!prepared2) {
            SmartLog.w(TAG, "seekVisible: asset is not ready " + timeStamp);
            return null;
        }
        // lastSeekTime is updated before any failure check, so even a failed fetch changes what
        // needsPreSeek reports.
        lastSeekTime = timeStamp;
        synchronized (videoLock) {
            RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
            if (renderManager == null) {
                SmartLog.w(TAG, "seekVisible fail, renderManager is null");
                return null;
            }
            if (getSize() == null) {
                calculateViewport(renderManager.getWidth(), renderManager.getHeight());
                travelKeyFrames();
            }
            refreshKeyFrames(timeStamp);
            adjustCut();
            // Timeline time is converted to a source position and snapped to the frame grid using
            // frameRate. It is then capped at originLength; for example, with originLength 10000 a
            // converted 10020 becomes 10000.
            long inputFormatTime = Math.min(MathUtils.normalizedTimestampMs(convertTimeStamp(timeStamp, speed), frameRate), this.originLength);
            updateCanvasBitmap();
            SmartLog.d(TAG, "seek: " + timeStamp + "/inputTime :" + inputFormatTime);
            if (videoEngine == null) {
                SmartLog.w(TAG, "seekVisible failed, video engine is null");
                return null;
            }
            UpdateParams renderData = getRenderData();
            if (renderData == null) {
                SmartLog.w(TAG, "seekVisible failed, VideoRenderData is null");
                return null;
            }

            HmcImage image;
            // Best-effort decoding is used only for non-precise requests after the decoder has
            // produced at least one frame (enabled).
            if (!imagePrecise && enabled) {
                image = videoEngine.getFrameImageWithBestEffort(inputFormatTime * MS);
            } else {
                image = videoEngine.getFrameImage(inputFormatTime * MS);
            }

            if (image != null) {
                renderData.setTimestamp(image.getTimestamp());
                renderData.setDirty(true);
                lastAssetUpdateTimeStamp = renderData.getTimestamp();
                // Only the decoded timestamp is kept from the image, which is released at once.
                image.release();
                applyMaskTextureSize(renderData);
                rotation = renderData.getRotation();
                if (this.renderTexture != null) {
                    GlUtil.setTextureRotation(this.renderTexture.layerId, rotation);
                }
                // setDirty(true) just above makes this set enabled after the first decoded frame.
                enabled = enabled || renderData.isDirty();
            }
            for (HVEEffect effect : effects) {
                updateEffectKeyFrame(effect, timeStamp, renderData);
            }
            updateEffectsWithKeyFrame(timeStamp, renderData);
            return renderData;
        }
    }

    /**
     * Playback and export frame fetch. It returns null before getStartTime, when not prepared, or
     * without a decoder or render data. Effect keyframes are applied only when a frame was
     * decoded. In precise mode each decoded frame is logged for dumpExportFrames.
     */
    public final UpdateParams updateVisible(long timeStamp, List<HVEEffect> effects, boolean imagePrecise) {
        if (!prepared2) {
            SmartLog.w(TAG, "update: asset is not ready " + timeStamp + ", asset uid is: " + uuid);
            return null;
        }
        if (timeStamp < getStartTime()) {
            SmartLog.w(TAG, "update: timeStamp:" + timeStamp + " is smaller than  startTime:" + getStartTime());
            return null;
        }
        // Set before the lock, so a later preSeekVisible sees the asset as already seeked
        // elsewhere.
        lastSeekTime = timeStamp;
        synchronized (videoLock) {
            SmartLog.d(TAG, "updateVisible: " + timeStamp);
            refreshKeyFrames(timeStamp);
            adjustCut();
            long inputTime = convertTimeStamp(timeStamp, speed);
            // Snapping to the frame grid happens before the cap at originLength below.
            long inputFormatTime = MathUtils.normalizedTimestampMs(inputTime, frameRate);

            updateCanvasBitmap();
            inputFormatTime = Math.min(inputFormatTime, this.originLength);

            SmartLog.d(TAG, "update: " + timeStamp + "/inputTime :" + inputFormatTime);
            if (videoEngine == null) {
                SmartLog.w(TAG, "updateVisible failed, video engine is null");
                return null;
            }
            UpdateParams renderData = getRenderData();
            if (renderData == null) {
                SmartLog.w(TAG, "updateVisible failed, VideoRenderData is null");
                return null;
            }

            HmcImage image = null;
            if (!imagePrecise && enabled) {
                image = videoEngine.getFrameImageWithBestEffort(inputFormatTime * MS);
            } else {
                image = videoEngine.getFrameImage(inputFormatTime * MS);
            }

            if (image != null) {
                renderData.setTimestamp(image.getTimestamp());
                renderData.setDirty(true);
                image.release();
                applyMaskTextureSize(renderData);
                lastAssetUpdateTimeStamp = renderData.getTimestamp();
                for (HVEEffect effect : effects) {
                    updateEffectKeyFrame(effect, timeStamp, renderData);
                }

                updateEffectsWithKeyFrame(timeStamp, renderData);
                rotation = renderData.getRotation();
                if (this.renderTexture != null) {
                    GlUtil.setTextureRotation(this.renderTexture.layerId, rotation);
                }
                enabled = enabled || renderData.isDirty();

                if (imagePrecise) {
                    // Records the timeline time, the requested source time and the decoded
                    // timestamp, which dumpExportFrames compares.
                    FrameTimestamp frameTimestamp = new FrameTimestamp(timeStamp, inputFormatTime, renderData.getTimestamp());
                    synchronized (frameLock) {
                        exportFrames.add(frameTimestamp);
                    }
                }
            }

            return renderData;
        }
    }

    /**
     * Non-precise path: allows best-effort decoding once the decoder has produced a frame.
     */
    @Override
    public final UpdateParams buildRenderData(long timeStamp, List<HVEEffect> effects) {
        return updateVisible(timeStamp, effects, false);
    }

    @Override
    public final void saveToDraft(HVEDataAsset dataAsset) {
        throw null;
    }

    /**
     * Base fields are restored first, then the video-specific fields through loadFromDraft.
     */
    @Override
    public final void restoreFromDraft(HVEDataAsset dataAsset) {
        super.restoreFromDraft(dataAsset);
        loadFromDraft(dataAsset);
    }

    /**
     * Returns 0 with no editor reference, no renderer (not prepared or already released), or no
     * render manager; otherwise it defers to GlUtil.getPreviousTexId.
     */
    public final int getPreviousTexId(int width, int height, int textureId) {
        WeakReference<HuaweiVideoEditor> videoEditorWeakReference = this.editorRef;
        if (videoEditorWeakReference == null) {
            SmartLog.w(TAG, "getPreviousTexId failed , weak editor is null");
            return 0;
        }

        if (renderer == null) {
            return 0;
        }
        RenderManager renderManager = EditorInnerUtils.getRenderManager(videoEditorWeakReference);
        if (renderManager == null) {
            SmartLog.w(TAG, "renderManager is null");
            return 0;
        }
        return GlUtil.getPreviousTexId(width, height, textureId);
    }

    /**
     * Releases the thumbnail requester and then all visible resources; needsRefresh calls it when
     * a forced release is requested.
     */
    @Override
    public final void onPrepare() {
        SmartLog.d(TAG, "releaseThumbnailEngine");
        if (thumbnailRequester != null) {
            thumbnailRequester.releaseAll();
            thumbnailRequester = null;
        }
        releaseVisible();
    }

    /**
     * Converts the decoded frame in place in the context's framebuffer and records the resulting
     * texture type on the context for later stages. A non-PQ/HLG source targets standard 1 and
     * transfer 3 with type 0, and renders only when its own type or transfer differs. An HDR
     * source keeps HDR targets (6, 100, type 1) for output type 1; otherwise it is mapped to 1 and
     * 3 with reference white 100.
     */
    private void applyFrameTone(RenderContext renderContext) {
        int textureId = renderContext.getFramebufferId();
        int width = renderContext.getTextureWidth();
        int height = renderContext.getTextureHeight();
        HdrParams renderParams = renderTexture.hdrParams;

        if (!renderParams.isSourcePqOrHlg()) {
            renderParams.setTargetType(1);
            renderParams.setTargetTransfer(3);
            renderContext.setTextureType(0);

            // Same color space, no need to re-render
            if (renderParams.getSourceType() != 1 || renderParams.getSourceTransfer() != 3) {
                RenderContextUtil.renderToContext(renderParams, GlUtil.getTextureId(textureId), width, height, textureId, width, height);
            }
        } else if (renderContext.getOutputType() == 1) {
            renderParams.setTargetType(6);
            renderParams.setTargetTransfer(100);
            renderParams.setMaxPq(10000.0F);
            renderParams.setReferenceWhite(1000.0F);
            renderContext.setTextureType(1);
            RenderContextUtil.renderToContext(renderParams, GlUtil.getTextureId(textureId), width, height, textureId, width, height);
        } else {
            renderParams.setTargetType(1);
            renderParams.setTargetTransfer(3);
            renderParams.setMaxPq(10000.0F);
            renderParams.setReferenceWhite(100.0F);
            renderContext.setTextureType(0);
            RenderContextUtil.renderToContext(renderParams, GlUtil.getTextureId(textureId), width, height, textureId, width, height);
        }
    }

    /**
     * Draws FILTER and ADJUST effects: the asset's own effects first, then those passed in by the
     * caller, each in list order.
     */
    private void applyFilterEffects(long realTime, List<HVEEffect> effects, RenderContext renderContext) {
        for (HVEEffect effect : this.effects) {
            HVEEffect.HVEEffectType type = effect.getEffectType();
            if (type == HVEEffect.HVEEffectType.FILTER || type == HVEEffect.HVEEffectType.ADJUST) {
                drawEffectFrame(effect, realTime, renderContext);
            }
        }
        for (HVEEffect effect : effects) {
            HVEEffect.HVEEffectType type = effect.getEffectType();
            if (type == HVEEffect.HVEEffectType.FILTER || type == HVEEffect.HVEEffectType.ADJUST) {
                drawEffectFrame(effect, realTime, renderContext);
            }
        }
    }

    /**
     * Reconciles the texture type with the output type around the filter pass. An SDR texture for
     * HDR output is converted first so the filters run on HDR. An HDR texture for SDR output is
     * filtered first and tone-mapped afterwards. Otherwise only the filters run.
     */
    private void processColorSpace(long realTime, List<HVEEffect> effects, RenderContext renderContext) {
        if (renderContext.getOutputType() == 1 && renderContext.getTextureType() == 0) {
            // 当需求绘制类型为SDR视频到HDR视频
            int framebufferId = renderContext.getFramebufferId();
            int textureId = GlUtil.getTextureId(framebufferId);
            int[] dimensions = new int[WIDTH_HEIGHT_VALUE_INDEX];

            // Width and height are read from level 0 of the framebuffer's texture, so the
            // conversion matches its real allocation even after a crop changed the input size.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // width index set zero，height index set one.
            GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_WIDTH, dimensions, 0);
            GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_HEIGHT, dimensions, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            colorParams.setSourceType(1);
            colorParams.setSourceTransfer(3);
            colorParams.setTargetType(6);
            colorParams.setTargetTransfer(100);
            colorParams.setMaxPq(100.0F);
            colorParams.setReferenceWhite(1000.0F);
            RenderContextUtil.renderToContext(colorParams, textureId, dimensions[0], dimensions[1], framebufferId, dimensions[0], dimensions[1]);
            // Recorded before the filters run, so they treat the framebuffer as HDR.
            renderContext.setTextureType(1);
            applyFilterEffects(realTime, effects, renderContext);
        } else if (renderContext.getOutputType() == 0 && renderContext.getTextureType() == 1) {
            // 当需求绘制类型为HDR视频到SDR视频
            applyFilterEffects(realTime, effects, renderContext);

            int framebufferId = renderContext.getFramebufferId();
            int textureId = GlUtil.getTextureId(framebufferId);
            int[] dimensions = new int[WIDTH_HEIGHT_VALUE_INDEX];

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // width index set zero，height index set one.
            GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_WIDTH, dimensions, 0);
            GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_HEIGHT, dimensions, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            colorParams.setSourceType(6);
            colorParams.setSourceTransfer(100);
            colorParams.setTargetType(1);
            colorParams.setTargetTransfer(3);
            colorParams.setMaxPq(1000.0F);
            colorParams.setReferenceWhite(100.0F);
            // Render tone mapping to 2d framebuffer
            RenderContextUtil.renderToContext(colorParams, textureId, dimensions[0], dimensions[1], framebufferId, dimensions[0], dimensions[1]);
            // Tells later compositing that the framebuffer now holds SDR content.
            renderContext.setTextureType(0);
        } else {
            applyFilterEffects(realTime, effects, renderContext);
        }
    }

    /**
     * Runs the render pipeline in a fixed order. It fills the output texture, tone-maps, and draws
     * beauty, face privacy, mosaic, tracking, segmentation and stabilization on the whole frame.
     * Then come crop and mirror, placement, chroma key, the caller's NORMAL effects, canvas, mask,
     * animations and color space, and finally compositing by layer. Any RuntimeException is logged
     * and the frame is dropped.
     */
    @Override
    public final void drawFrame(long realTime, List<HVEEffect> effects, RenderContext renderContext) {
        if (!prepared2) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }
        SmartLog.d(TAG, "onDrawFrame: " + realTime + " path: " + path);
        try {
            // Resetting to the full frame first makes the crop test below compare the cut against
            // (0, 0) to (1, 1).
            renderTexture.setTransform(0.0F, 0.0F, 1.0F, 1.0F);
            HVECut hveCut = getHVECut();
            boolean isCut = false;
            if (hveCut != null) {
                float cropLeft = renderTexture.offsetX;
                float cropBottom = renderTexture.offsetY;
                float cropRight = renderTexture.offsetX + renderTexture.scaleX;
                float cropTop = renderTexture.offsetY + renderTexture.scaleY;
                // isCut is true when any corner of the cut differs from the full frame by 1e-6 or
                // more; for example, a cut from (0.1, 0) to (0.9, 1) sets it.
                isCut = Math.abs((hveCut.getGlLeftBottomX() - cropLeft)) < 1e-6f && Math.abs(hveCut.getGlLeftBottomY() - cropBottom) < 1e-6f && Math
                    .abs((hveCut.getGlRightTopX() - cropRight)) < 1e-6f && Math.abs(hveCut.getGlRightTopY() - cropTop) < 1e-6f ? false : true;
            }
            boolean needMirror = isCut || getHorizontalMirrorState() || getVerticalMirrorState();
            int maxPixelCount = renderContext.getCanvasWidth();
            int screenHeight = renderContext.getCanvasHeight();
            int[] textureSize;
            if (needMirror) {
                // Crop or mirror uses the asset-based size; otherwise the plain texture size is
                // used, both bounded by the canvas size.
                textureSize = AssetSizeUtils.computeAssetSize(this, maxPixelCount, screenHeight);
            } else {
                textureSize = AssetSizeUtils.getTextureSize(this, maxPixelCount, screenHeight);
            }
            updateRenderSize(textureSize[0], textureSize[1]);
            // Copies the OES frame into outputTextureId at the size just set.
            surfaceTextureHolder.renderFrame(renderContext.getCanvasWidth(), renderContext.getCanvasHeight(), realTime);
            renderContext.setInputTexture(outputTextureId, renderSize.width, renderSize.height);
            // Source dimensions are passed so effects can relate the texture to the original
            // video.
            renderContext.setSourceWidth(width);
            renderContext.setSourceHeight(height);

            // apply color space conversion
            applyFrameTone(renderContext);

            // Beauty effects are skipped while longClick is set.
            if (!longClick) {
                for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.BEAUTY)) {
                    drawEffectFrame(effect, realTime, renderContext);
                }
            }
            // These detection-style effects run before the crop below, so they see the whole
            // decoded frame.
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.FACEPRIVACY)) {
                drawEffectFrame(effect, realTime, renderContext);
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.FACMOSAIC)) {
                drawEffectFrame(effect, realTime, renderContext);
            }

            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.HUMANTRACKING)) {
                drawEffectFrame(effect, realTime, renderContext);
            }

            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.SEGMENTATION)) {
                drawEffectFrame(effect, realTime, renderContext);
            }

            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.STABILIZATION)) {
                drawEffectFrame(effect, realTime, renderContext);
            }

            // do cut
            int cutFbo = 0;
            int viewWidth = renderSize.width;
            int viewHeight = renderSize.height;
            // Mirroring moves the pivot to the far edge on each flipped axis. With a cut, the
            // frame is rendered into a temporary framebuffer sized to the cut fraction of the
            // render size (at least 1 pixel); for example, a 0.5-wide cut of a 1080-wide texture
            // gives 540. It is deleted at the end of the frame.
            if (needMirror) {
                renderTexture.pivotX = getHorizontalMirrorState() ? 1f : 0f;
                renderTexture.pivotY = getVerticalMirrorState() ? 1f : 0f;
                HVECut latestCut = getHVECut();
                if (latestCut != null) {
                    renderTexture.setTransform(latestCut.getGlLeftBottomX(), latestCut.getGlLeftBottomY(),
                        latestCut.getGlRightTopX() - latestCut.getGlLeftBottomX(),
                        latestCut.getGlRightTopY() - latestCut.getGlLeftBottomY());
                    viewWidth = (int) Math.max((latestCut.getGlRightTopX() - latestCut.getGlLeftBottomX()) * renderSize.width, 1.0f);
                    viewHeight = (int) Math.max((latestCut.getGlRightTopY() - latestCut.getGlLeftBottomY()) * renderSize.height, 1.0f);
                    // GL_RGBA16F for HDR textures, GL_RGBA8 otherwise
                    int cutFormat = renderContext.getTextureType() == 1 ? 34842 : 32856;
                    cutFbo = GlUtil.createFramebuffer(viewWidth, viewHeight, cutFormat);
                    SmartLog.d(TAG, "cutfbo: " + cutFbo);
                    renderer.setCutTexture(cutFbo);
                    surfaceTextureHolder.renderToFramebuffer(viewWidth, viewHeight, cutFbo);
                } else {
                    SmartLog.d(TAG, "cutfbo: " + 0);
                    // Mirror without a cut renders back into the output texture with the new
                    // pivots.
                    surfaceTextureHolder.renderToFramebuffer(renderSize.width, renderSize.height, outputTextureId);
                }
            } else {
                // No crop or mirror: any cut texture from a previous frame is detached and the
                // transform reset.
                renderer.clearCutTexture();
                renderTexture.setTransform(0.0F, 0.0F, 1.0F, 1.0F);
            }

            // Later effects and the canvas read the cropped framebuffer instead of the full output
            // texture.
            if (cutFbo != 0) {
                renderContext.setInputTexture(cutFbo, viewWidth, viewHeight);
            }
            // Placement must be set before chroma key, the caller's effects and the model-view
            // matrix read renderSize.
            applyRenderParams(renderContext);
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.CHROMAKEY)) {
                drawEffectFrame(effect, realTime, renderContext);
            }
            // Only NORMAL-type effects from the caller's list are drawn here; their FILTER and
            // ADJUST entries run later in processColorSpace.
            for (HVEEffect effect : effects) {
                if (effect.getEffectType() == HVEEffect.HVEEffectType.NORMAL) {
                    drawEffectFrame(effect, realTime, renderContext);
                }
            }
            if (this.pipRenderer == null) {
                this.pipRenderer = new CanvasRenderer();
            }
            if (cutFbo != 0) {
                drawCanvas(renderContext, pipRenderer, cutFbo, effects, realTime);
            } else {
                drawCanvas(renderContext, pipRenderer, outputTextureId, effects, realTime);
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.MASK)) {
                drawEffectFrame(effect, realTime, renderContext);
            }
            // Looping animations replay within their duration. For example, start 0, duration 500
            // and realTime 1200 draw the animation at 200.
            List<HVEEffect> animationEffect = getAnimationEffects(realTime);
            // The model-view matrix is read from renderSize before the animation effects are
            // drawn.
            float[] matrix = this.renderSize.getMatrix();
            for (HVEEffect effect : animationEffect) {
                long time = realTime;
                if (effect.getBooleanVal("CYCLE_TYPE")) {
                    time = getStartTime() + (realTime - getStartTime()) % effect.getDuration();
                }
                drawEffectFrame(effect, time, renderContext);
            }
            processColorSpace(realTime, effects, renderContext);
            HuaweiVideoEditor editor = editorRef.get();
            // Non-zero layers composite through overlayRenderer with the asset's blend mode; layer
            // 0 uses the main renderer with opacity. Nothing is composited once the editor is
            // gone.
            if (renderContext.getLayerIndex() != 0) {
                renderSize.setLayer(getBlendMode());
                if (editor != null) {
                    overlayRenderer.setModelViewMatrix(matrix);
                    overlayRenderer.renderTo(renderContext);
                    SmartLog.d(TAG, "onDrawFrame PIP " + renderContext.getLayerIndex());
                }
            } else {
                if (editor != null) {
                    renderer.setModelViewMatrix(matrix);
                    renderer.prepareDraw();
                    renderer.setOpacity(renderSize.opacity);
                    renderer.renderTo(renderContext);
                }
            }
            // The per-frame crop framebuffer is freed and detached from the renderer.
            if (cutFbo != 0) {
                GlUtil.deleteFramebuffer(cutFbo);
                renderer.setCutTexture(0);
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "onDrawFrame failed " + e);
        }

    }

    /**
     * Renders one frame at TextureSizeUtil.getCaptureSize instead of the canvas size, tone-maps
     * it, and fills the holder under videoLock. An SDR result is read directly. An HDR result is
     * converted to an SDR bitmap for the frame, and when holder.isDone() the raw HDR pixels go to
     * the thumbnail slot.
     */
    public final void captureFrame(long realTime, RenderContext renderContext, FrameHolder holder) {
        synchronized (videoLock) {
            if (!prepared2) {
                SmartLog.w(TAG, "onDrawFrame: asset is not ready");
                return;
            }
            renderTexture.setTransform(0.0F, 0.0F, 1.0F, 1.0F);
            SmartLog.d(TAG, "onDrawFrame: " + realTime);
            try {
                int[] dimensions = TextureSizeUtil.getCaptureSize(width, height);
                updateRenderSize(dimensions[0], dimensions[1]);
                // update input texture
                renderContext.setInputTexture(outputTextureId, dimensions[0], dimensions[1]);
                surfaceTextureHolder.renderFrame(renderContext.getCanvasWidth(), renderContext.getCanvasHeight(), realTime);
                // apply color space conversion
                applyFrameTone(renderContext);
                if (holder != null) {
                    Bitmap hdrBitmap = null;
                    int targetTextureId = GlUtil.getTextureId(outputTextureId);
                    Bitmap bitmap;
                    if (renderContext.getTextureType() == 0) {
                        bitmap = GlUtil.readBitmap(targetTextureId);
                    } else {
                        if (holder.isDone()) {
                            hdrBitmap = GlUtil.readBitmap(targetTextureId);
                        }
                        // The temporary SDR texture exists only for this read and is deleted right
                        // after.
                        int sdrTextureId = RenderContextUtil.renderDefault(targetTextureId);
                        bitmap = GlUtil.readBitmap(sdrTextureId);
                        GlUtil.deleteTexture(sdrTextureId);
                    }
                    holder.setFrame(bitmap);
                    holder.setThumbnail(hdrBitmap);
                    holder.setTimestamp(realTime);
                }
            } catch (RuntimeException e) {
                SmartLog.d(TAG, "onDrawFrame failed");
            }
        }
    }

    /**
     * Waits up to 500 ms for the render thread if prepared, then releases the decoder and tracking
     * engine under videoLock. The effects, renderers, surfaces and OES texture are posted to the
     * render thread because they belong to its GL context. Without a render handler it logs and
     * returns before that step.
     */
    public final void releaseVisible() {
        RenderThread.RenderHandler handler = EditorInnerUtils.getRenderHandler(this.editorRef);
        if (handler != null && prepared2) {
            handler.waitForDone(500L);
        }
        synchronized (videoLock) {
            SmartLog.d(TAG, "releaseVisible: " + path);
            if (videoEngine != null) {
                videoEngine.release();
                videoEngine = null;
            }
            // Clearing prepared2 makes every update and draw path return early until the next
            // prepareVisible.
            prepared2 = false;
            enabled = false;

            if (humanTrackingEngine != null) {
                humanTrackingEngine.setDetectPaused(false);
                humanTrackingEngine.stop();
                humanTrackingEngine = null;
            }
        }
        if (handler == null) {
            SmartLog.w(TAG, "releaseSurface renderHandler is null");
            return;
        }

        // Release order runs from effects, through the renderers and the VideoRenderer, to the
        // wrapper, the Surface and finally the OES texture.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (HVEEffect effect : effects) {
                    if (effect instanceof ReleasableEffect) {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
                        SmartLog.d(TAG, "release effect(" + effect.getEffectType() + "." + effect.getEffectName() + "@"
                            + Integer.toHexString(effect.hashCode()) + ")");
                    } else if (effect instanceof Releasable) {
                        ((Releasable) effect).release();
                        SmartLog.d(TAG, "release effect(" + effect.getEffectType() + "." + effect.getEffectName() + "@"
                            + Integer.toHexString(effect.hashCode()) + ")");
                    }
                }
                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }
                if (overlayRenderer != null) {
                    overlayRenderer.release();
                    overlayRenderer = null;
                }
                if (surfaceTextureHolder != null) {
                    surfaceTextureHolder.releaseTexture();
                    surfaceTextureHolder = null;
                }
                if (surfaceTextureWrapper != null) {
                    surfaceTextureWrapper.release();
                    surfaceTextureWrapper = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                if (surfaceTextureId != 0) {
                    GlUtil.deleteTexture(surfaceTextureId);
                    surfaceTextureId = 0;
                }
            }
        });
    }

    /**
     * Whether preSeekVisible would warm the decoder: the asset is prepared and not yet pre-seeked at its start.
     */
    public final boolean needsPreSeek() {
        return prepared2 && getStartTime() != this.lastSeekTime;
    }

    /**
     * Readies the decoder at trimIn ahead of playback. It skips when not prepared, when already
     * pre-seeked at the start, when the editor or timeline is missing, or when the playhead is
     * already past the asset's start. Storing the start time in lastSeekTime makes repeat calls
     * no-ops until an update changes it.
     */
    public final synchronized void preSeekVisible(long timeStamp) {
        if (!prepared2) {
            SmartLog.i(TAG, "preSeek but not prepare already: " + path);
            return;
        }
        if (getStartTime() == this.lastSeekTime) {
            return;
        }

        if (this.editorRef == null) {
            return;
        }
        HuaweiVideoEditor hveEditor = this.editorRef.get();
        if (hveEditor == null) {
            return;
        }
        HVETimeLine timeLine = hveEditor.getTimeLine();
        if (timeLine == null) {
            return;
        }

        if (timeLine.getCurrentTime() > getStartTime()) {
            return;
        }

        SmartLog.i(TAG, "start preSeek path: " + path + ";index = " + getIndex() + ";timeStamp = " + timeStamp + ";lastUpdateTime = " + this.lastSeekTime);

        long timeBegin = System.currentTimeMillis();
        synchronized (videoLock) {
            if (null == videoEngine) {
                return;
            }
            // trimIn is the source position of the asset's first visible frame.
            videoEngine.prepareFrameImage(getTrimIn() * MS);
        }
        lastSeekTime = getStartTime();
        long timeEnd = System.currentTimeMillis();

        SmartLog.i(TAG, "time spend " + (timeEnd - timeBegin) + " ms path: " + path + " size: " + width + " / " + height);
    }

    /**
     * Audio seek: applies the keyframe volume at the new time, then moves the engine to the
     * converted source position. Does nothing until play has made audio ready.
     */
    @Override
    public final void seekTo(long timeStamp) {
        if (!audioReady) {
            SmartLog.w(TAG, "seekInvisible: asset is not ready " + timeStamp);
            return;
        }
        synchronized (audioLock) {
            updateInvisibleByKeyFrame(timeStamp);
            if (audioEngine != null) {
                long inputTime = convertTimeStamp(timeStamp, speed);
                audioEngine.seekTo(inputTime);
            }
        }
    }

    /**
     * Returns null when audio is not ready, muted, separated, or when the keyframed volume is
     * below 0.01. Returns an empty AudioClip if the engine vanished. With a speed curve, the
     * engine speed becomes source length over timeline length for this slice; for example, 100 ms
     * of timeline covering 150 ms of source sets 1.5 when it differs from the current speed.
     */
    @Override
    public final AudioClip createSegment(long timeStamp, long duration) {
        if (!audioReady) {
            SmartLog.w(TAG, "updateInvisible: " + timeStamp + " failed , audio asset is not ready ");
            return null;
        }
        if (!muteState && !separatedAudio) {
            updateInvisibleByKeyFrame(timeStamp);
            float currentVolume = this.volume;
            // The first test is covered by the second, which treats any volume within 0.01 of zero
            // as silent.
            if (currentVolume != 0.0F && !(Math.abs(currentVolume - 0.0F) < 0.01)) {
                SmartLog.d(TAG, "updateInvisible: " + timeStamp);
                synchronized (audioLock) {
                    if (audioEngine == null) {
                        return new AudioClip();
                    }
                    long inputTime = convertTimeStamp(timeStamp, speed);
                    // The source length is derived from converting both ends, so curve speeds are
                    // reflected in how much PCM is read.
                    long inputDuration = convertTimeStamp(timeStamp + duration, speed) - inputTime;
                    List<HVESpeedCurvePoint> points = this.speedCurvePoints;
                    if (points != null && !points.isEmpty()) {
                        float curveSpeed = (float) inputDuration / duration;
                        if (!MathUtils.isEqual(audioEngine.getSpeed(), curveSpeed) && curveSpeed > 0.0F) {
                            audioEngine.setSpeed(curveSpeed);
                        }
                    }
                    return audioEngine.getPcmData(inputTime, inputDuration);
                }
            }
            SmartLog.w(TAG, "no need to update audiom, mVolume is null");
            return null;
        }
        SmartLog.w(TAG, "no need to update audio");
        return null;
    }

    /**
     * Returns immediately when not prepared; otherwise it only logs.
     */
    @Override
    public final void onRelease() {
        if (!prepared2) {
            return;
        }
        SmartLog.d(TAG, "call pauseVisible");
    }

    /**
     * Re-prepares video at the asset's start time.
     */
    @Override
    public final synchronized void onReset() {
        prepareVisible(startTime);
    }

    /**
     * Audio is prepared only when videoCode is not 16, the asset is not muted, and either volume
     * exceeds 0.01 or some volume keyframe is above 0. audioReady takes the result of preparing at
     * trimIn. Volume, speed and voice type are then pushed to the engine; each setter skips a
     * missing engine.
     */
    @Override
    public final void play() {
        SmartLog.d(TAG, "prepareInvisible");
        synchronized (audioLock) {
            boolean needAudio = false;
            if (this.videoCode != 16 && !this.muteState) {
                if (volume > 0.01) {
                    needAudio = true;
                } else if (keyFrameHolder != null) {
                    for (HVEKeyFrame keyFrame : keyFrameHolder.getAllKeyFrame()) {
                        if (keyFrame instanceof HVEVideoAssetKeyFrame && ((HVEVideoAssetKeyFrame) keyFrame).getVolume() > 0.0F) {
                            needAudio = true;
                            break;
                        }
                    }
                }
            }
            if (needAudio) {
                // audioLock is already held; Java monitors are reentrant, so this inner block does
                // not block.
                synchronized (audioLock) {
                    if (audioEngine == null) {
                        audioEngine = new AudioEngine(path);
                    }
                }
                SmartLog.i(TAG, "prepareInvisible getTrimIn: " + this.getTrimIn() + " getStartTime" + this.getStartTime());
                audioReady = audioEngine.prepare(this.getTrimIn());
            } else {
                SmartLog.i(TAG, "mVolume is 0, not init audio，" + " mVideoCode = " + (this.videoCode == 16) + " mVolume: " + volume
                    + " isMute: " + muteState);
                audioReady = false;
            }
            SmartLog.d(TAG, "prepareInvisible,setVolumeImpl(mVolume), mVolume is " + this.volume);

            // Passing the current value leaves volume unchanged, so no keyframe is recorded.
            setVolumeValue(volume);
            setSpeed(speed);
            setVoiceType(voiceType);
        }
    }

    /**
     * Returns when audio is not ready; otherwise it only logs.
     */
    @Override
    public final void pause() {
        if (!audioReady) {
            return;
        }
        SmartLog.d(TAG, "call pauseInVisible");
        synchronized (audioLock) {
        }
    }

    /**
     * Clears audioReady before releasing, so lock-free readers stop using the engine.
     */
    @Override
    public final void release() {
        SmartLog.d(TAG, "releaseInvisible");
        synchronized (audioLock) {
            audioReady = false;
            if (audioEngine != null) {
                audioEngine.release();
                audioEngine = null;
            }
        }
    }

    /**
     * Returns true only when audio was ready and has now been released.
     */
    @Override
    public final boolean unLoadInvisible() {
        if (!audioReady) {
            return false;
        }
        SmartLog.d(TAG, "unLoadInvisible");
        release();
        audioReady = false;
        return true;
    }

    /**
     * Releases visible resources only when prepared2 is true and prepared is false, and reports
     * whether it did. A forced release also drops the thumbnail requester through onPrepare.
     */
    @Override
    public final boolean needsRefresh(boolean forceRelease) {
        if (!prepared2) {
            return false;
        }
        if (prepared) {
            return false;
        }
        SmartLog.d(TAG, "video asset unLoadVisible: " + path);
        if (forceRelease) {
            onPrepare();
        } else {
            releaseVisible();
        }
        return true;
    }

    @Override
    @KeepOriginal
    public HVEKeyFrame createKeyFrame(long timeStamp) {
        return new HVEVideoAssetKeyFrame(timeStamp, this.editorRef);
    }

    /**
     * Copies the video-specific fields from a draft without touching the decoder or audio engine;
     * updateFromData pushes values to the engine.
     */
    @Override
    public final void loadFromDraft(HVEDataAsset dataAsset) {
        this.volume = dataAsset.getVolume();
        this.speed = dataAsset.getSpeed();
        this.soundType = dataAsset.getSoundType();
        this.muteState = dataAsset.getMuteState();
        this.videoReverse = dataAsset.isVideoReverse();
        this.oriReversePath = dataAsset.getOriReversePath();
        this.speedCoordinates = dataAsset.getSpeedCurvePoints();
        this.videoRepairOldPath = dataAsset.getVideoRepairOldPath();
        this.videoRecognition = dataAsset.isVideoRecognition();
        this.separatedAudio = dataAsset.isSeparatedAudio();
        this.voiceType = dataAsset.getVoiceType();
        this.curveName = dataAsset.getCurveName();
        this.speedCurvePoints = dataAsset.getSpeedPoints();
        this.addPreventJudder = dataAsset.getAddPreventJudder();
        this.tail = dataAsset.isTail();
    }

    /**
     * Keyframes of other types are left entirely untouched, including the base fields.
     */
    @Override
    public final void saveToKeyFrame(HVEKeyFrame keyFrame) {
        if (keyFrame instanceof HVEVideoAssetKeyFrame) {
            super.saveToKeyFrame(keyFrame);
            ((HVEVideoAssetKeyFrame) keyFrame).setVolume(this.volume);
        }
    }

    /**
     * Pushes voice type, volume, speed and trim to the live engine first. loadFromDraft then
     * overwrites the stored fields with the same draft values.
     */
    @Override
    public final void updateFromData(HVEDataAsset dataAsset) {
        super.updateFromData(dataAsset);
        setVoiceType(dataAsset.getVoiceType());
        if (this.audioEngine != null) {
            this.audioEngine.setVolume(dataAsset.getVolume());
        }
        setSpeed(dataAsset.getSpeed());
        setTrimIn(dataAsset.getTrimIn());
        loadFromDraft(dataAsset);
    }

    @Override
    public final HVEDataAsset convertToDraft() {
        HVEDataAsset dataVideoAsset = new HVEDataAsset();
        super.saveToDraft(dataVideoAsset);
        // Type code written into the draft for this asset kind.
        dataVideoAsset.setType(104);
        dataVideoAsset.setMuteState(this.muteState);
        dataVideoAsset.setVolume(this.volume);
        dataVideoAsset.setSpeed(this.speed);
        dataVideoAsset.setSoundType(this.soundType);
        dataVideoAsset.setVideoReverse(this.videoReverse);
        dataVideoAsset.setOriReversePath(this.oriReversePath);
        dataVideoAsset.setSpeedCurvePoints(this.speedCoordinates);
        dataVideoAsset.setCurveInfo(this.curveName, this.speedCurvePoints);
        dataVideoAsset.setTail(this.isTail());
        dataVideoAsset.setVideoRepairOldPath(this.videoRepairOldPath);
        dataVideoAsset.setVideoRecognition(this.videoRecognition);
        dataVideoAsset.setSeparatedAudio(this.separatedAudio);
        dataVideoAsset.setVoiceType(this.voiceType);
        dataVideoAsset.setUuid(getUuid());
        dataVideoAsset.setAddPreventJudder(this.addPreventJudder);
        return dataVideoAsset;
    }

    /**
     * Progress is the timestamp divided by the trimmed length. Between two points the speed is
     * linear. Example: points (0, 1) and (0.5, 3) at progress 0.25 give 1 + 0.25 / 0.5 * 2 = 2.
     * With falling speeds, points (0, 3) and (0.5, 1) also give 1 + 0.25 / 0.5 * 2 = 2, measured
     * from the later point. Without a curve it returns speed.
     */
    public final float getSpeedAtTime(long timestamp) {
        List<HVESpeedCurvePoint> coordinates = this.speedCurvePoints;
        // The speed curve does not exist
        if (coordinates == null || coordinates.isEmpty()) {
            return this.speed;
        }

        // getRealTime is originLength minus both trims, so progress is relative to the visible
        // part of the source.
        float normalizeProgress = (float) timestamp / getRealTime();
        float speedValue = 1.0f;
        List<HVESpeedCurvePoint> speedPoints = this.speedCurvePoints;
        if (speedPoints == null || speedPoints.isEmpty()) {
            return speedValue;
        }

        // 只有一个点，取这个点的速度
        if (speedPoints.size() == 1) {
            speedValue = speedPoints.get(0).speed;
            return speedValue;
        } else if (normalizeProgress - 0 <= SPEED_EPSILON) {
            // 处在第一个点之前，取第一个点的速度
            speedValue = speedPoints.get(0).speed;
            return speedValue;
        } else if (normalizeProgress >= SPEED_EQUALS) {
            // 处在最后一个点之后，取最后一个点的速度
            speedValue = speedPoints.get(speedPoints.size() - 1).speed;
            return speedValue;
        } else {
            HVESpeedCurvePoint lastPoint = speedPoints.get(0);
            speedValue = lastPoint.speed;

            // The first point whose timeFactor is not below progress closes the interval;
            // lastPoint tracks the point before it.
            for (HVESpeedCurvePoint point : speedPoints) {
                // 在两点之间, 取两点之间的线性插值速度
                if (point.timeFactor < normalizeProgress) {
                    lastPoint = point;
                    continue;
                }

                float timeDuration = Math.abs(point.timeFactor - lastPoint.timeFactor);
                float speedDuration = Math.abs(point.speed - lastPoint.speed);
                if (point.speed > lastPoint.speed) {
                    float progressDuration = Math.abs(normalizeProgress - lastPoint.timeFactor);
                    speedValue = lastPoint.speed + progressDuration / timeDuration * speedDuration;
                } else if (point.speed < lastPoint.speed) {
                    // For a falling segment the distance is taken back from the later point, so
                    // both directions interpolate the same line.
                    float progressDuration = Math.abs(normalizeProgress - point.timeFactor);
                    speedValue = point.speed + progressDuration / timeDuration * speedDuration;
                } else {
                    speedValue = point.speed;
                }
                break;
            }

            return speedValue;
        }

    }

    @Override
    @KeepOriginal
    public float getSpeed() {
        return speed;
    }

    /**
     * Also updates the audio engine's speed when one exists.
     */
    public final void setSpeed(float speedValue) {
        this.speed = speedValue;
        if (audioEngine != null) {
            audioEngine.setSpeed(speedValue);
        }
    }

    @KeepOriginal
    public String getCurveName() {
        return curveName;
    }

    /**
     * Returns a new list, so callers cannot alter the stored points; null becomes an empty list.
     */
    @KeepOriginal
    public List<HVESpeedCurvePoint> getCurvePoints() {
        if (speedCurvePoints == null) {
            return new ArrayList<HVESpeedCurvePoint>();
        }
        return new ArrayList<HVESpeedCurvePoint>(speedCurvePoints);
    }

    /**
     * Stores a new list built from the given points; null clears the curve.
     */
    @KeepOriginal
    public void setCurveInfo(String curveName, List<HVESpeedCurvePoint> coordinates) {
        this.curveName = curveName;
        if (coordinates == null) {
            speedCurvePoints = null;
        } else {
            speedCurvePoints = new ArrayList<>(coordinates);
        }
    }

    public final void setSpeedCurvePoints(List<HVESpeedCurvePoint> coordinates) {
        if (coordinates == null) {
            speedCurvePoints = null;
        } else {
            speedCurvePoints = new ArrayList<>(coordinates);
        }
    }

    @KeepOriginal
    public boolean getMuteState() {
        return muteState;
    }

    @KeepOriginal
    public void setMuteState(boolean isMute) {
        muteState = isMute;
    }

    @KeepOriginal
    public float getVolume() {
        return volume;
    }

    @KeepOriginal
    public void setVolume(float value) {
        setVolumeValue(value);
    }

    /**
     * Without volume keyframes it behaves like setVolume. Otherwise it rewrites the volume of
     * every video keyframe and leaves the volume field as it is.
     */
    @KeepOriginalForApp
    public void setVolumeForTemplate(float value) {
        SmartLog.i(TAG, "setVolumeForTemplate, volume is " + value);
        if (keyFrameHolder == null) {
            setVolume(value);
            return;
        }
        if (keyFrameHolder.getAllKeyFrame().isEmpty()) {
            setVolume(value);
            return;
        }
        for (HVEKeyFrame keyFrame : keyFrameHolder.getAllKeyFrame()) {
            if (keyFrame instanceof HVEVideoAssetKeyFrame) {
                ((HVEVideoAssetKeyFrame) keyFrame).setVolume(value);
            }
        }
    }

    /**
     * A keyframe is recorded only when the value changes under Float.compare.
     */
    public final void setVolumeValue(float value) {
        float oldValue = volume;
        volume = value;
        if (audioEngine != null) {
            audioEngine.setVolume(volume);
        }
        if (Float.compare(oldValue, volume) != 0 && keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    @KeepOriginal
    public boolean isVideoReverse() {
        return videoReverse;
    }

    @KeepOriginal
    public void setVideoReverse(boolean videoReverse) {
        this.videoReverse = videoReverse;
    }

    @KeepOriginal
    public String getOriReversePath() {
        return oriReversePath;
    }

    public final void setOriReversePath(String oriReversePath) {
        this.oriReversePath = oriReversePath;
    }

    @KeepOriginal
    public boolean isSeparatedAudio() {
        return separatedAudio;
    }

    public final void setSeparatedAudio(boolean separatedAudio) {
        this.separatedAudio = separatedAudio;
    }

    public final List<SpeedCoordinate> getSpeedCoordinates() {
        return speedCoordinates;
    }

    public final void setSpeedCoordinates(List<SpeedCoordinate> speedCoordinates) {
        this.speedCoordinates = speedCoordinates;
    }

    @KeepOriginal
    public String getVideoRepairOldPath() {
        return videoRepairOldPath;
    }

    @KeepOriginal
    public void setVideoRepairOldPath(String videoRepairOldPath) {
        this.videoRepairOldPath = videoRepairOldPath;
    }

    /**
     * Example: originLength 10000, trimIn 1000 and trimOut 2000 give 7000.
     */
    @KeepOriginal
    public long getRealTime() {
        return getOriginLength() - getTrimIn() - getTrimOut();
    }

    /**
     * Diagnostic check of frames logged by precise updateVisible calls. It flags a decoded
     * timestamp repeated more times than allowed, or a timestamp lower than the one before, logs
     * what it found and clears the log. With a speed curve or frameRate -1 it only clears.
     */
    public final void dumpExportFrames(long trimIn, long trimOut, int targetRatio) {
        long start = Math.max(this.startTime, trimIn);
        long end = Math.min(this.endTime, trimOut);
        synchronized (frameLock) {
            if (hasCurve() || frameRate == -1) {
                exportFrames.clear();
                return;
            }
        }

        long startFrame = convertTimeStamp(start, speed);
        long endFrame = convertTimeStamp(end, speed);
        int orgFrames = (int) (endFrame - startFrame);
        // orgFrames is the number of source frames in the range. For example, 2000 ms of source at
        // 30 fps gives 2000 * 30 / 1000 + 1 = 61.
        orgFrames = (orgFrames * frameRate / 1000) + 1;

        if (orgFrames == 0) {
            SmartLog.e(TAG, "dumpExport orgFrames 0 ");
            orgFrames = 1;
        }
        int junkFrames = (int) (end - start);
        // junkFrames is output frames per source frame plus one. With a 2000 ms range, targetRatio
        // 60 and orgFrames 61: 2000 * 60 / 1000 / 61 + 1 = 2, so a timestamp repeated beyond that
        // is reported.
        junkFrames = (junkFrames * targetRatio / 1000) / orgFrames + 1;

        int junkFirst = -1;
        int invalidOrder = -1;

        long prev = 0L;
        int i = 0;
        int contCnt = 0;
        synchronized (frameLock) {
            for (i = 0; i < exportFrames.size(); i++) {
                FrameTimestamp frame = (FrameTimestamp) exportFrames.get(i);
                if (frame == null) {
                    continue;
                }
                long val = frame.getPts();
                // The run is checked when the next entry is visited, so a run at the very end of
                // the log is not reported.
                if (contCnt > junkFrames) {
                    junkFirst = i - contCnt + 1;
                    break;
                } else if (prev == val) {
                    contCnt++;
                    continue;
                } else if (prev > val) {
                    invalidOrder = i;
                    break;
                } else {
                    contCnt = 1;
                }
                prev = val;
            }
            if (junkFirst != -1 || invalidOrder != -1) {
                SmartLog.e(TAG,
                    "dumpExport: junks " + " laneLevel: " + getLaneIndex() + " asset startTime: " + getStartTime() + " asset endTime: " + getEndTime());
            }
            if (junkFirst != -1 && i != -1) {
                SmartLog.e(TAG, "dumpExport: junk frames from: " + exportFrames.get(junkFirst) + " to : " + exportFrames.get(i));
            }
            if (invalidOrder != -1 && invalidOrder >= 1) {
                SmartLog.e(TAG, "dumpExport: invalid order frames from: " + exportFrames.get(invalidOrder - 1) + " to : " + exportFrames.get(invalidOrder));
            }
            exportFrames.clear();
        }
    }

    /**
     * Returns the cached render data. On first use with a decoder it is built from the decoder's
     * rotation and display size with dirty false; before a decoder exists it returns null.
     */
    public final UpdateParams getRenderData() {
        if (renderData != null) {
            return renderData;
        }
        if (videoEngine != null) {
            renderData = new UpdateParams();
            renderData.setRotation(videoEngine.getRotation());
            renderData.setHeight(videoEngine.getDisplayHeight());
            renderData.setWidth(videoEngine.getDisplayWidth());
            renderData.setDirty(false);
            return renderData;
        }
        return null;
    }

    @KeepOriginal
    public long getLastAssetUpdateTimeStamp() {
        return lastAssetUpdateTimeStamp;
    }

    @Override
    @KeepOriginal
    public int getVoiceType() {
        return super.getVoiceType();
    }

    /**
     * Applies the voice type and reports whether an audio engine exists to apply it.
     */
    @Override
    public final boolean acceptsEffectIndex(int voiceType) {
        setVoiceType(voiceType);
        return audioEngine != null;
    }

    public final void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
        if (audioEngine != null) {
            audioEngine.setEffectType(voiceType);
        }
    }

    @Override
    public final void setTrimIn(long timeStamp) {
        super.setTrimIn(timeStamp);
    }

    /**
     * Reports audio readiness, not whether video frames are advancing.
     */
    @Override
    public final boolean isPlaying() {
        return this.audioReady;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    /**
     * Converts the timeline range to source times by multiplying by speed and adding trimIn, and
     * scales the image count by speed. Example: speed 2, trimIn 1000, range 0 to 3000 and 10
     * images request 20 images from 1000 to 7000. The speed curve is not applied.
     */
    @KeepOriginal
    public String getThumbNail(int width, int height, int imageNum, final long startTimeStamp, final long endTimeStamp, boolean isAccurate,
        HVEThumbnailCallback callback) {
        SmartLog.d(TAG, "getThumbNail: " + " start: " + startTimeStamp + " end: " + endTimeStamp + " convert: start: " + (trimIn + startTimeStamp) + " end: "
            + (trimIn + endTimeStamp));
        if (null == this.thumbnailRequester) {
            thumbnailRequester = new ThumbnailRequester(path);
        }
        return thumbnailRequester.requestThumbnail(width, height, (int) (imageNum * speed), (long) (startTimeStamp * speed + trimIn),
            (long) (endTimeStamp * speed + trimIn), isAccurate, callback);
    }

    /**
     * Passes the timestamp straight through, with no trim or speed conversion.
     */
    @KeepOriginal
    public void getThumbNails(final long timeTamp, HmcThumbnailCallback callback) {
        ThumbnailTaskMgr.getInstance().addThumbnailRequest(path, timeTamp, callback);
    }

    @KeepOriginal
    public void getThumbNails(final long startTime, final long endTime, final long step, HmcThumbnailCallback callback) {
        ThumbnailTaskMgr.getInstance().addThumbnailRequests(path, startTime, endTime, step, callback);
    }

    @KeepOriginal
    public void clearThumbNailTasks(HmcThumbnailCallback callback) {
        ThumbnailTaskMgr.getInstance().cancelThumbnailRequests(path, callback);
    }

    /**
     * Requests the frame at trimIn, scales and crops it to the given size, and reports trimIn as
     * its time.
     */
    @KeepOriginal
    public void getFirstFrame(final int width, final int height, final HuaweiVideoEditor.ImageCallback callback) {
        getThumbNails(this.trimIn, new HmcThumbnailCallback() {
            @Override
            public final void onImageAvailable(Bitmap bitmap, long timeStamp) {
                callback.onSuccess(BitmapUtils.compressAndCutBitmap(bitmap, width, height), HVEVideoAsset.this.trimIn);
            }
        });
    }

    /**
     * 0 means no stabilization effect is attached.
     */
    @KeepOriginal
    public int getStabilizationLevel() {
        VideoStabilizationEffect effect = getStabilizationEffect();
        if (effect == null) {
            return 0;
        } else {
            return effect.getStabilizationLevel();
        }
    }

    /**
     * True while any asset is being estimated, not only this one.
     */
    @KeepOriginal
    public boolean isStabilizationEstimating() {
        return VideoStabilizationManager.getInstance().isAnyStabilizing();
    }

    @KeepOriginal
    public boolean isStabilizationEstimatingCurrent() {
        return VideoStabilizationManager.getInstance().isStabilizing(path);
    }

    @KeepOriginal
    public boolean isStabilizationEstimateFinish() {
        return VideoStabilizationManager.getInstance().getResult(path).get() != null;
    }

    @KeepOriginal
    public boolean isStabilizationFinish() {
        VideoStabilizationEffect effect = getStabilizationEffect();
        if (effect == null) {
            return false;
        } else {
            return effect.isEstimateFinish();
        }
    }

    @KeepOriginal
    public boolean isStabilizationRecovering() {
        VideoStabilizationEffect effect = getStabilizationEffect();
        if (effect == null) {
            return false;
        } else {
            return effect.isRecovering();
        }
    }

    /**
     * Both weak references are resolved within this same call, while holding the manager
     * singleton's monitor. Initialization then goes to a new VideoStabilizationEngine for this
     * path.
     */
    @KeepOriginal
    public void initStabilization(@NonNull HVEAIInitialCallback callback) {
        VideoStabilizationManager manager = VideoStabilizationManager.getInstance();
        WeakReference<HVEVideoAsset> assetReference = new WeakReference<>(this);
        WeakReference<HVEAIInitialCallback> callbackReference = new WeakReference<>(callback);
        synchronized (manager) {
            HVEVideoAsset asset = assetReference.get();
            HVEAIInitialCallback initialCallback = callbackReference.get();
            if (asset != null && initialCallback != null) {
                String videoPath = asset.getPath();
                if (videoPath == null) {
                    SmartLog.w("VideoStabilizationManager", "video path is null");
                } else {
                    new VideoStabilizationEngine(videoPath, null).initialize(initialCallback);
                }
            } else {
                SmartLog.w("VideoStabilizationManager", "initStabilization, asset or callback is null");
            }
        }
    }

    /**
     * An existing effect gets the new level, and succeeds at once if already estimated or
     * recovering. Otherwise, or after adding a new effect, estimation is requested only if no
     * asset is being estimated. When another estimation is running, this callback is not invoked
     * here.
     */
    @KeepOriginal
    public void setStabilization(int level, @NonNull HVEAIInitialCallback callback) {
        VideoStabilizationEffect effect = getStabilizationEffect();
        if (effect != null) {
            effect.setStabilizationLevel(level);
            if (effect.isEstimateFinish() || effect.isRecovering()) {
                callback.onSuccess();
                return;
            }

            if (!isStabilizationEstimating()) {
                VideoStabilizationManager.getInstance().requestStabilization(new WeakReference<HVEVideoAsset>(this), new VideoStabilizationCallback(callback));
            }
        } else {
            HVEEffect.Options options = new HVEEffect.Options("stabilization", "", "");
            HVEEffect newEffect = EffectFactory.createEffect(editorRef, options);
            if (!(newEffect instanceof VideoStabilizationEffect)) {
                SmartLog.e(TAG, "create stabilization effect failed");
                callback.onError(-2, "create stabilization effect failed");
                return;
            }

            VideoStabilizationEffect stabilizationEffect = (VideoStabilizationEffect) newEffect;
            stabilizationEffect.setStabilizationLevel(level);
            stabilizationEffect.setVideoPath(path);

            // Index refresh is needed because effects are addressed by index elsewhere, for
            // example in removeEffect.
            this.effects.add(newEffect);
            refreshIndices();

            if (!isStabilizationEstimating()) {
                VideoStabilizationManager.getInstance().requestStabilization(new WeakReference<HVEVideoAsset>(this), new VideoStabilizationCallback(callback));
            }
        }
    }

    @KeepOriginal
    public void cancelHumanTracking() {
        cancelHumanTrackingImpl();
    }

    /**
     * Stops detection but keeps any tracking effect in place, unlike cancelHumanTracking.
     */
    @KeepOriginal
    public void interruptHumanTracking() {
        SmartLog.i(TAG, "enter interruptHumanTracking");

        if (humanTrackingEngine != null) {
            humanTrackingEngine.setDetectPaused(false);
            humanTrackingEngine.stop();
            humanTrackingEngine = null;
        }
    }

    @KeepOriginal
    public boolean isContainHumanTrackingEffect() {
        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.HUMANTRACKING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels any pending estimation and removes the effect. The editor is refreshed only when the
     * playhead lies inside this asset's range.
     */
    @KeepOriginal
    public void removeStabilization() {
        VideoStabilizationManager.getInstance().cancelRequest(new WeakReference<HVEVideoAsset>(this));

        HVEEffect effect = getStabilizationEffect();
        if (effect != null) {
            removeEffect(effect.getIndex());
            refreshIndices();
            if (editorRef == null) {
                SmartLog.e(TAG, "refresh failed, editor reference is null");
                return;
            }
            HuaweiVideoEditor hveEditor = editorRef.get();
            if (hveEditor == null) {
                SmartLog.e(TAG, "refresh failed, editor is null");
                return;
            }
            HVETimeLine timeLine = hveEditor.getTimeLine();
            if (timeLine == null) {
                SmartLog.e(TAG, "refresh failed, time line is null");
                return;
            }
            long timeStamp = timeLine.getCurrentTime();
            if (timeStamp < getStartTime() || timeStamp > getEndTime()) {
                return;
            }
            hveEditor.refresh(timeStamp);
        }
    }

    /**
     * Replaces the first existing tracking effect or appends a new one, renumbers the effects, and
     * re-seeks the timeline so the change is drawn. Returns false when the factory does not yield
     * a HumanTrackingEffect.
     */
    @KeepOriginal
    public boolean appendHumanTrackingEffect() {
        SmartLog.i(TAG, "enter appendHumanTrackingEffect");

        HVEEffect.Options options = new HVEEffect.Options("humanTracking", "", MaterialsConstant.DEFAULT_PATH + File.separator + "humanTracking");
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect instanceof HumanTrackingEffect) {
            HumanTrackingEffect humanTrackingEffect = (HumanTrackingEffect) effect;
            humanTrackingEffect.setPath(this.path);
            boolean replaced = false;
            for (int i = 0; i < this.effects.size(); i++) {
                if (this.effects.get(i).getEffectType() == HVEEffect.HVEEffectType.HUMANTRACKING) {
                    this.effects.set(i, effect);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                this.effects.add(effect);
            }
            refreshIndices();
            if (this.editorRef != null) {
                HuaweiVideoEditor hveEditor = this.editorRef.get();
                if (hveEditor != null) {
                    hveEditor.seekTimeLine(hveEditor.getTimeLine().getCurrentTime());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same replace-or-append pattern for the water-walk effect. The timeline is re-seeked only in
     * the replace case.
     */
    @KeepOriginal
    public boolean appendWaterWalkEffect(String waterWalkOldPath) {
        SmartLog.i(TAG, "enter appendWaterWalkEffect");

        HVEEffect.Options options = new HVEEffect.Options("waterWalk", "", "");
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect instanceof WaterWalkEffect) {
            WaterWalkEffect waterWalkEffect = (WaterWalkEffect) effect;
            waterWalkEffect.setOldPath(waterWalkOldPath);
            boolean replaced = false;
            for (int i = 0; i < this.effects.size(); i++) {
                if (this.effects.get(i).getEffectType() == HVEEffect.HVEEffectType.WATERWALK) {
                    this.effects.set(i, effect);
                    refreshIndices();
                    replaced = true;

                    if (this.editorRef != null) {
                        HuaweiVideoEditor hveEditor = this.editorRef.get();
                        if (hveEditor != null) {
                            hveEditor.seekTimeLine(hveEditor.getTimeLine().getCurrentTime());
                        }
                    }
                    break;
                }
            }
            if (!replaced) {
                this.effects.add(effect);
            }
            refreshIndices();
            return true;
        }
        return false;
    }

    @KeepOriginal
    public void removeWaterWalkEffect() {
        SmartLog.i(TAG, "enter removeWaterWalkEffect");
        // Each matching effect is removed by index, followed by renumbering and a timeline
        // re-seek.
        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.WATERWALK) {
                removeEffect(effect.getIndex());
                refreshIndices();
                if (this.editorRef != null) {
                    HuaweiVideoEditor hveEditor = this.editorRef.get();
                    if (hveEditor != null) {
                        hveEditor.seekTimeLine(hveEditor.getTimeLine().getCurrentTime());
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string when no water-walk effect is attached.
     */
    @KeepOriginal
    public String getWaterWalkOldPath() {
        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.WATERWALK && effect instanceof WaterWalkEffect) {
                return ((WaterWalkEffect) effect).getOldPath();
            }
        }
        return "";
    }

    @KeepOriginal
    public VideoStabilizationEffect getStabilizationEffect() {
        for (HVEEffect effect : effects) {
            if (effect instanceof VideoStabilizationEffect) {
                return (VideoStabilizationEffect) effect;
            }
        }
        return null;
    }

    /**
     * Removes tracking effects, re-seeks the timeline, then stops the engine; it returns true in
     * every case.
     */
    @KeepOriginal
    public boolean cancelHumanTrackingImpl() {
        SmartLog.i(TAG, "enter cancelHumanTracking");

        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.HUMANTRACKING) {
                removeEffect(effect.getIndex());
                refreshIndices();
                if (this.editorRef != null) {
                    HuaweiVideoEditor hveEditor = this.editorRef.get();
                    if (hveEditor != null) {
                        hveEditor.seekTimeLine(hveEditor.getTimeLine().getCurrentTime());
                    }
                }
            }
        }

        if (humanTrackingEngine != null) {
            humanTrackingEngine.setDetectPaused(false);
            humanTrackingEngine.stop();
            humanTrackingEngine = null;
        }

        return true;
    }

    /**
     * Requires humanTrackingInit first and does nothing without an engine. Detection covers the
     * source positions of the asset's start and end. On success the tracking effect is added and
     * per-frame costs go to analytics. For example, 3000 ms over 60 frames gives 50.0; a frame
     * count of 0 counts as 1.
     */
    @KeepOriginal
    public void humanTrackingDetect(final HVEAIProcessCallback processCallback) {
        SmartLog.i(TAG, "enter humanTrackingDetect");
        final long startDetectTime = System.currentTimeMillis();
        if (humanTrackingEngine == null) {
            SmartLog.i(TAG, "humanTrackingDetect humanTrackingEngine is null");
            return;
        }
        long start = convertTimeStamp(this.startTime, getSpeed());
        long end = convertTimeStamp(this.endTime, getSpeed());
        // Detection is flagged as paused before detectVideo starts.
        humanTrackingEngine.setDetectPaused(true);
        final long trackStartTime = System.currentTimeMillis();
        humanTrackingEngine.detectVideo(this.path, start, end, new WaterWalkListener() {
            @Override
            public final void onResult(String s, int detectFrameCount, long algorithmCostTime) {
                SmartLog.i(TAG, "humanTrackingDetect onSuccess:" + s);
                appendHumanTrackingEffect();

                if (processCallback != null) {
                    processCallback.onSuccess();
                }
                long costTime = System.currentTimeMillis() - startDetectTime;
                SmartLog.i(TAG, "HumanTracking algorithm cost time: " + algorithmCostTime);
                SmartLog.i(TAG, "HumanTracking cost time: " + costTime);

                int frameCount = detectFrameCount == 0 ? 1 : detectFrameCount;
                int digits = 1;
                float timePerFrameOfAlgorithm = BigDecimalUtil.div((float) algorithmCostTime, (float) frameCount, digits);
                float timePerFrame = BigDecimalUtil.div((float) costTime, (float) frameCount, digits);
                HianalyticsEvent10012
                    .postEvent(true, "AiHumanTrack_humanTrack", Double.parseDouble(String.valueOf(timePerFrameOfAlgorithm)), "", frameCount,
                        "", Double.parseDouble(String.valueOf(timePerFrame)));
            }

            @Override
            public final void onFrame(ByteBuffer albedoBuffer, int width, int height, long realTimeStamp) {
            }

            @Override
            public final void onError(int errorCode, String s) {
                SmartLog.e(TAG, "humanTrackingDetect onError:" + errorCode + ":" + s);
                long detectTime = System.currentTimeMillis() - trackStartTime;
                if (processCallback != null) {
                    processCallback.onError(errorCode, s);
                }

                // Only these two error codes are logged through AIDottingUtil.
                if (errorCode == 20101) {
                    AIDottingUtil.omDotting(path, "AiHumanTrack_humanTrack", "01", detectTime);
                } else if (errorCode == 20112) {
                    AIDottingUtil.omDotting(path, "AiHumanTrack_humanTrack", "12", detectTime);
                }
            }

            @Override
            public final void onProgress(int progress) {
                SmartLog.d(TAG, "humanTrackingDetect progress:" + progress);
                if (processCallback != null) {
                    processCallback.onProgress(progress);
                }
            }
        });
    }

    /**
     * Creates a new tracking engine and initializes it, forwarding progress. At 100 percent it
     * posts the elapsed download time. Errors reach the caller as code 20120, whatever code the
     * engine reported.
     */
    @KeepOriginal
    public void humanTrackingInit(final HVEAIInitialCallback processCallback) {
        SmartLog.i(TAG, "enter humanTrackingInit");
        WeakReference<HuaweiVideoEditor> editorWeakReference = this.editorRef;
        humanTrackingEngine = new HumanTrackingEngine(editorWeakReference == null ? null : editorWeakReference.get());
        final long startDownloadTime = System.currentTimeMillis();
        humanTrackingEngine.initialize(new HVEAIInitialCallback() {
            @Override
            public final void onProgress(int percent) {
                if (processCallback != null) {
                    processCallback.onProgress(percent);
                }
                if (percent == 100) {
                    HianalyticsEvent10012
                        .postEvent(true, "AiHumanTrack_modelDownload", 0.0, "", 1.0, "",
                            System.currentTimeMillis() - startDownloadTime);
                }
            }

            @Override
            public final void onSuccess() {
                if (processCallback != null) {
                    processCallback.onSuccess();
                }
            }

            @Override
            public final void onError(int errorCode, String errorMessage) {
                long downloadTime = System.currentTimeMillis() - startDownloadTime;
                AIDottingUtil.omDotting(path, "AiHumanTrack_modelDownload", "20", downloadTime);

                if (processCallback != null) {
                    processCallback.onError(20120, errorMessage);
                }
            }
        });
    }

    /**
     * Returns null without an engine or when no person is found at the points. Otherwise it
     * returns the engine's selection for the same bitmap and points.
     */
    @KeepOriginal
    public AIHumanTracking selectHumanTrackingPerson(Bitmap bitmap, List<Point> points) {
        SmartLog.i(TAG, "enter selectHumanTrackingPerson");
        if (humanTrackingEngine == null) {
            SmartLog.i(TAG, "selectHumanTrackingPerson humanTrackingEngine is null");
            return null;
        }
        long selectStartTime = System.currentTimeMillis();
        AIHumanTracking tracking = humanTrackingEngine.selectHumanTrackingPerson(bitmap, points);
        long selectTime = System.currentTimeMillis() - selectStartTime;
        if (tracking == null) {
            SmartLog.i(TAG, "The target person is not selected.");
            AIDottingUtil.omDotting(path, "AiHumanTrack_humanTrack", "11", selectTime);
            return null;
        }
        return humanTrackingEngine.selectHumanTrackingPerson(bitmap, points);
    }

    @KeepOriginal
    public boolean hasCurve() {
        return this.speedCurvePoints != null && this.speedCurvePoints.size() > 0;
    }

    @KeepOriginal
    public boolean getAddPreventJudder() {
        return this.addPreventJudder;
    }

    @KeepOriginal
    public void setAddPreventJudder(boolean preventJudder) {
        this.addPreventJudder = preventJudder;
    }

    /**
     * Maps a source position (measured from the source start, since originalOffset starts at
     * trimIn) to a timeline offset from the asset start. Each segment covers its timeFactor span
     * of the trimmed length in source and that length divided by the mean speed on the timeline.
     * Whole segments before the target are added outright; inside the target segment the code
     * walks in 10 ms timeline steps. A single point yields 0.
     */
    @KeepOriginalForApp
    public long convertCurvedTimeToTimeline(long curvedTime) {
        List<HVESpeedCurvePoint> points = this.speedCurvePoints;
        if (points != null && points.size() > 0) {
            long duration = originLength - trimIn - trimOut;
            if (points.size() >= 1) {
                int index = 0;
                int lastIndex = points.size() - 1;
                float timelineOffset = 0.0F;
                float originalOffset = trimIn;
                while (index < lastIndex) {
                    HVESpeedCurvePoint startPoint = points.get(index);
                    index++;
                    HVESpeedCurvePoint endPoint = points.get(index);
                    float segmentOriginal = Math.abs(endPoint.timeFactor - startPoint.timeFactor) * duration;
                    // Example: trimmed length 10000 and points (0, 1), (0.5, 1), (1, 2) give
                    // segments of 5000 source / 5000 timeline and 5000 source / about 3333
                    // timeline.
                    float segmentTimeline = segmentOriginal / ((endPoint.speed + startPoint.speed) / 2.0F);
                    float target = curvedTime;
                    float segmentEnd = segmentOriginal + originalOffset;
                    if (target >= segmentEnd) {
                        timelineOffset += segmentTimeline;
                        originalOffset = segmentEnd;
                        continue;
                    }
                    // walk through the segment in fixed timeline steps
                    float step = SPEED_SAMPLING;
                    long steps = (long) (segmentTimeline / step);
                    for (int i = 1; i <= steps; i++) {
                        // Each step advances the source by the bezier speed at that fraction times
                        // 10 ms, until the target source position is reached.
                        originalOffset += SpeedCurveManager.cubicBezier((float) i / steps, startPoint.speed, endPoint.speed) * step;
                        timelineOffset += step;
                        if (originalOffset >= target) {
                            break;
                        }
                    }
                    SmartLog.i("speedCurve", "getCurvedOffsetByOriginalOffset: result\uff1a" + timelineOffset);
                    break;
                }
                return (long) timelineOffset;
            }
            SmartLog.e("speedCurve", "getCurveDuration error, speedCurvePoints is empty");
        }
        return curvedTime;
    }

    /**
     * Adapts estimation progress and errors to the caller's callback. On a result it gives the
     * homographies to the asset's current stabilization effect through a WeakReference, so the
     * effect alone does not keep them reachable, then reports success.
     */
    public final class VideoStabilizationCallback implements ProgressCallback {
        private final HVEAIInitialCallback callback;

        public VideoStabilizationCallback(HVEAIInitialCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onProgress(int progress) {
            callback.onProgress(progress);
        }

        @Override
        public final void onFail(int errorCode, String message) {
            callback.onError(errorCode, message);
        }

        @Override
        public final void onResult(String path, List<HashMap<Long, float[]>> homography) {
            VideoStabilizationEffect effect = HVEVideoAsset.this.getStabilizationEffect();
            if (effect != null) {
                effect.setHomographies(new WeakReference<List<HashMap<Long, float[]>>>(homography));
            }
            callback.onSuccess();
        }
    }

    /**
     * Converts a timeline timestamp to the matching position in the source video.
     *
     * @param timestamp timeline timestamp
     * @param speed playback speed
     * @return position in the source video
     */
    @Override
    public final long convertTimeStamp(long timestamp, float speed) {
        // With a curve, the timeline offset from the asset start is walked segment by segment.
        // Example: trimmed length 10000 and points (0, 1), (0.5, 1), (1, 2) at start + 6000: the
        // first segment's 5000 timeline ms are consumed whole (source 5000). The second segment is
        // then walked in 10 ms steps until the timeline reaches 6000, adding bezier speed times 10
        // of source per step.
        List<HVESpeedCurvePoint> points = this.speedCurvePoints;
        if (points != null && points.size() > 0) {
            long duration = originLength - trimIn - trimOut;
            long result = timestamp - getStartTime();
            if (points.size() >= 1) {
                int index = 0;
                int lastIndex = points.size() - 1;
                float originalOffset = 0.0F;
                float timelineOffset = 0.0F;
                while (index < lastIndex) {
                    HVESpeedCurvePoint startPoint = points.get(index);
                    index++;
                    HVESpeedCurvePoint endPoint = points.get(index);
                    float segmentOriginal = Math.abs(endPoint.timeFactor - startPoint.timeFactor) * duration;
                    // A segment's timeline length is its source length divided by the mean of its
                    // end speeds.
                    float segmentTimeline = segmentOriginal / ((startPoint.speed + endPoint.speed) / 2.0F);
                    float target = result;
                    float segmentEnd = timelineOffset + segmentTimeline;
                    if (target >= segmentEnd) {
                        originalOffset += segmentOriginal;
                        timelineOffset = segmentEnd;
                        continue;
                    }
                    // walk through the segment in fixed timeline steps
                    float step = SPEED_SAMPLING;
                    // Truncated, so a segment shorter than one step contributes no source time for
                    // a target inside it.
                    long steps = (long) (segmentTimeline / step);
                    for (int i = 1; i <= steps; i++) {
                        originalOffset += SpeedCurveManager.cubicBezier((float) i / steps, startPoint.speed, endPoint.speed) * step;
                        timelineOffset += step;
                        if (timelineOffset >= target) {
                            break;
                        }
                    }
                    SmartLog.i("speedCurve", "getCurvedOffsetByOriginalOffset: result\uff1a" + originalOffset);
                    break;
                }
                result = (long) originalOffset;
            } else {
                SmartLog.e("speedCurve", "getCurveDuration error, speedCurvePoints is empty");
            }
            // The curve offset is relative to the first visible source frame, so trimIn is added
            // back.
            return getTrimIn() + result;
        } else {
            // Without a curve the base class mapping for constant speed applies.
            return super.convertTimeStamp(timestamp, speed);
        }
    }

    @Override
    @KeepOriginal
    public HVEVideoAsset copy() {
        // The constructor reads the file again for the copy. The cut ability is rebuilt after
        // copyTo so it is bound to the copy's own edit ability.
        HVEVideoAsset vAsset = new HVEVideoAsset(editorRef, path, originLength, this.getWidth(), this.getHeight());
        this.copyTo(vAsset);
        vAsset.setMuteState(getMuteState());
        // Set through setVolumeValue; the copy has no audio engine yet, so only the field and
        // keyframe recording are affected.
        vAsset.setVolumeValue(getVolume());
        vAsset.cutHolder = new CutAbility(vAsset.editAbility, editorRef);
        vAsset.cutHolder.setCut(getHVECut());
        vAsset.setSpeed(speed);
        vAsset.setVoiceType(voiceType);
        // Both curve fields receive new lists, so later edits on either asset do not change the
        // other's list object.
        vAsset.setCurveInfo(curveName, speedCurvePoints);
        if (speedCoordinates != null) {
            vAsset.setSpeedCoordinates(new ArrayList<SpeedCoordinate>(speedCoordinates));
        }
        if (speedCurvePoints != null) {
            vAsset.setSpeedCurvePoints(new ArrayList<HVESpeedCurvePoint>(speedCurvePoints));
        }
        vAsset.setVideoReverse(videoReverse);
        vAsset.setOriReversePath(oriReversePath);
        vAsset.setSeparatedAudio(separatedAudio);
        return vAsset;
    }

}
