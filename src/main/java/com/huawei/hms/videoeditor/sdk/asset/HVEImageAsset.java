/*
 * Presents one image clip on the editor timeline in two render modes. In mode 1 an image engine
 * decodes the still image, or each GIF frame, and overlay and lane renderers draw it. In mode 2 a
 * video engine plays the video made by an AI effect (face reenact, stereo album or oil painting)
 * into a surface texture, which a video renderer copies into the same output texture. onReset
 * prepares resources, buildRenderData refreshes per-frame parameters, drawFrame issues the GL
 * passes, and onPrepare and releaseVisibleAsync free resources. The prepared2 flag gates building
 * and drawing, engineLock guards the image engine and visibleLock guards the video engine. The AI
 * flows run asynchronously and report through callbacks, busy flags and taskOverStatusFlag, while
 * draft save and restore rebuild mode 2 from the video paths stored on effects.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.RequiresPermission;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.FaceReenactEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.FaceSmileEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.StereoAlbumEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.AICloudEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.OilPaintingEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.StereoAlbumEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudListener;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudResult;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudSetting;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AIStereoAlbumResult;
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.OilPaintingCallback;
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.StereoAlbumCallback;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.image.ImageEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcImage;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10005;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.AssetSizeUtils;
import com.huawei.hms.videoeditor.sdk.render.CanvasRenderer;
import com.huawei.hms.videoeditor.sdk.render.CutAbility;
import com.huawei.hms.videoeditor.sdk.render.FrameSink2;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.HdrParams;
import com.huawei.hms.videoeditor.sdk.render.LaneRenderer;
import com.huawei.hms.videoeditor.sdk.render.LayerTransform;
import com.huawei.hms.videoeditor.sdk.render.OilPaintingEffect;
import com.huawei.hms.videoeditor.sdk.render.OverlayRenderer;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RegionState;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.RenderContextUtil;
import com.huawei.hms.videoeditor.sdk.render.SurfaceTextureHolder;
import com.huawei.hms.videoeditor.sdk.render.TransformState;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.VideoRenderer;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileTypeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The fields split into two render chains that share transformState and outputTextureId. The image
 * chain is imageEngine, overlayRenderer and layerTransform. The video chain is hmcVideoEngine,
 * surface, surfaceTextureWrapper, regionState and videoRenderer. laneRenderer or imageDrawer
 * composites the result of either chain.
 */
public class HVEImageAsset extends HVEVisibleAsset {

    /**
     * Held while imageEngine is created, released or read for a frame, so a reload cannot swap the
     * engine halfway through buildRenderData. Java monitors are reentrant, so initImageEngine may
     * take it again while onReset already holds it.
     */
    private final Object engineLock = new Object();

    /**
     * Decoder for the current path. initImageEngine, reloadImageEngineWithFaceSmile and getBitmap
     * replace it, and onPrepare and releaseVisibleAsync set it to null.
     */
    private ImageEngine imageEngine;

    /**
     * Only stored, copied and saved to the draft; nothing in this class plays audio with it.
     */
    private boolean muteState = false;

    /**
     * Defaults to 1; like muteState it only round-trips through setVolume, copy and the draft.
     */
    private float volume = 1f;

    /**
     * Loaded in loadFromDraft and written in saveToDraft; no other code here reads it.
     */
    private float soundType = 0f;

    /**
     * Created by oilPaintingInit or lazily by the cache checks, and set to null only by
     * interruptOilPainting.
     */
    private OilPaintingEngine oilPaintingEngine;

    /**
     * Draws the decoded bitmap into the output texture and, when the clip is cut, into a temporary
     * framebuffer. It is set from outside through setOverlayRenderer and released in onPrepare.
     */
    private OverlayRenderer overlayRenderer;

    /**
     * Holds the decoded bitmap, the crop rectangle and the mirror flags. drawFrameImpl aborts
     * without drawing while it is null, and buildRenderData decodes a frame whenever it has no
     * bitmap.
     */
    private LayerTransform layerTransform;

    /**
     * Texture owned by laneRenderer. Both draw paths render into it and pass it on as the effects'
     * input when no cut framebuffer exists.
     */
    private int outputTextureId;

    /**
     * External texture created in initRenderers and wrapped by regionState as the video renderer's
     * source.
     */
    private int externalTextureId;

    /**
     * Last frame parameters from the image engine. They are reused on later frames unless the file
     * is a GIF or the layer has lost its bitmap.
     */
    private UpdateParams renderData;

    /**
     * Shared by laneRenderer and imageDrawer. Its width and height are the current output size and
     * change only through updateOutputSize.
     */
    private TransformState transformState;

    /**
     * Final compositor for the main track (pipIndex 0). It owns outputTextureId and, for the
     * length of one draw, the cut texture.
     */
    private LaneRenderer laneRenderer;

    /**
     * Created lazily on the first draw of either mode.
     */
    private CanvasRenderer canvasRenderer;

    /**
     * Compositor used instead of laneRenderer when the render context has a nonzero pipIndex.
     */
    private LaneRenderer imageDrawer;

    /**
     * When set through setPipReady, calculateViewport places the clip by getCenteredPosition and
     * uses the raw asset size instead of the fitted size.
     */
    private boolean pipReady;

    /**
     * Opened on the video path at the end of prepareForVideo and released by releaseVisibleAsync.
     */
    private IHmcExtractor hmcExtractor;

    /**
     * Decodes the AI video into the surface. It is built by initVideoEngine and released only by
     * releaseVisibleAsync.
     */
    private HmcVideoEngine hmcVideoEngine;

    /**
     * Wraps surfaceTextureWrapper's SurfaceTexture and is the video engine's output. It is built
     * on the render thread and released there.
     */
    private Surface surface;

    /**
     * Crop region and mirror pivots that the video renderer applies when it redraws a cut or
     * mirrored frame.
     */
    private RegionState regionState;

    /**
     * Holder returned by the video renderer. prepareForVideo reuses the existing renderers only
     * when this, surface and videoRenderer are all non-null.
     */
    private SurfaceTextureHolder surfaceTextureWrapper;

    /**
     * Volatile because onReset, addEffectWithPath and the AI callbacks read and write it from
     * different threads. A non-empty value in mode 2 lets onReset prepare the video.
     */
    private volatile String videoPath;

    /**
     * Busy flag for face reenact. It is set before the cloud request starts and cleared on
     * finished success, stop, error or interruptFaceReenact.
     */
    private volatile boolean faceReenacting;

    /**
     * Busy flag for face smile, with the same life cycle as faceReenacting.
     */
    private volatile boolean faceSmiling;

    /**
     * Set only by interruptStereoAlbum(true). The detection callback reads it to report a cancel
     * (20109) instead of a failure, and then clears it.
     */
    private volatile boolean stereoAlbumInterrupted;

    /**
     * Created lazily by the stereo-album methods and set to null after each detection by
     * interruptStereoAlbum.
     */
    private StereoAlbumEngine stereoAlbumEngine;

    /**
     * Copies each decoded video frame from the external texture into outputTextureId.
     */
    private VideoRenderer videoRenderer;

    // 1: image, 2: video produced by an AI effect
    private int assetMode = 1;

    /**
     * Cached by getVideoRenderData and cleared by releaseVisibleAsync, so the next prepared video
     * builds fresh parameters.
     */
    private UpdateParams videoRenderData = null;

    /**
     * Guards the video engine, the extractor and the mode-2 prepared check, in the same way
     * engineLock guards the image path.
     */
    private final Object visibleLock = new Object();

    /**
     * True only while initVideoEngine is building an engine. releaseVisibleAsync returns without
     * releasing anything while it is true.
     */
    private boolean engineCreating = false;

    // use for AI
    private AICloudEngine aiCloudEngine;

    // use for ai smile
    private long faceSmileStartTime;

    /**
     * Path of an image that buildRenderData decodes into hdrBitmap and sets as the layer's mask.
     * It is kept in drafts and copies.
     */
    private String hdrPath;

    /**
     * Reused by applyAdjustEffects, which overwrites all six fields before each conversion pass.
     */
    public HdrParams hdrParams = new HdrParams();

    /**
     * When non-null, drawFrameImpl keeps HDR mode 1 and applyAdjustEffects skips its conversion
     * pass.
     */
    private Bitmap hdrBitmap;

    /**
     * False while an AI job or its result is pending. Every draw path ends by setting it true, as
     * do the stop and error callbacks.
     */
    private volatile boolean taskOverStatusFlag = true;

    /**
     * HVEImageAsset
     *
     * @param editorRef weakReference of HuaweiVideoEditor
     * @param path      path
     */
    public HVEImageAsset(WeakReference<HuaweiVideoEditor> editorRef, String path) {
        // Decodes the image right away so width and height come from the file. The clip runs from
        // 0 to 3000 ms.
        super(editorRef, path);
        assetType = HVEAsset.HVEAssetType.IMAGE;
        this.path = path;
        // Fills width and height from the decoded image, because assetMode is still 1.
        initImageEngine();
        cutHolder = new CutAbility(editAbility, editorRef);
        // The still image is given the largest int as its source length, so the clip can be
        // stretched freely. trimIn and trimOut sit 3000 below that: 2147483647 - 3000 =
        // 2147480647.
        originLength = Integer.MAX_VALUE;
        this.startTime = 0;
        this.endTime = 3000L;
        this.trimIn = Integer.MAX_VALUE - 3000;
        this.trimOut = Integer.MAX_VALUE - 3000;
        // Posts an analytics event for the new asset with flag "0".
        HianalyticsEvent10005.postEvent(true, cloudId, this.path, "0");
    }

    /**
     * HVEImageAsset
     *
     * @param editorRef weakReference of HuaweiVideoEditor
     * @param path      path
     */
    public HVEImageAsset(WeakReference<HuaweiVideoEditor> editorRef, String path, long duration, int width,
        int height) {
        // Takes duration and size from the caller and never opens the file, which lets copy
        // duplicate a clip without decoding it again.
        super(editorRef, path);
        assetType = HVEAsset.HVEAssetType.IMAGE;
        this.path = path;
        cutHolder = new CutAbility(editAbility, editorRef);
        originLength = Integer.MAX_VALUE;
        this.startTime = 0;
        this.endTime = duration;
        this.width = width;
        this.height = height;
        this.trimIn = Integer.MAX_VALUE - 3000;
        this.trimOut = Integer.MAX_VALUE - 3000;
        HianalyticsEvent10005.postEvent(true, cloudId, path, "0");
    }

    /**
     * Always releases the previous engine and builds a new one from path. In mode 2, width and
     * height keep the video display size set by initVideoEngine.
     */
    private void initImageEngine() {
        synchronized (engineLock) {
            if (imageEngine != null) {
                imageEngine.release();
            }
            imageEngine = new ImageEngine(path, FileTypeUtil.getFileType(path));
            imageEngine.setDataSource();
            if (assetMode == 1) {
                width = imageEngine.getWidth();
                height = imageEngine.getHeight();
            }
        }
    }

    /**
     * Frees mode-2 resources. The engines and extractor go synchronously under visibleLock, and GL
     * objects are released in a task posted to the render thread.
     */
    private void releaseVisibleAsync() {
        if (engineCreating) {
            return;
        }
        synchronized (visibleLock) {
            SmartLog.d("HVEImageAsset", "releaseVisible: " + path);
            if (imageEngine != null) {
                imageEngine.release();
                imageEngine = null;
            }
            if (hmcVideoEngine != null) {
                hmcVideoEngine.release();
                hmcVideoEngine = null;
            }
            videoRenderData = null;
            if (hmcExtractor != null) {
                hmcExtractor.release();
                hmcExtractor = null;
            }
            if (aiCloudEngine != null) {
                // The cloud engine reference is dropped here without calling stop or release.
                aiCloudEngine = null;
            }
            // With prepared2 false, buildRenderData and both draw paths return early until the
            // asset is prepared again.
            prepared2 = false;
        }

        Handler renderHandler = EditorInnerUtils.getRenderHandler(editorRef);
        // Without a render handler the GL objects are not freed; only the engines above are.
        if (renderHandler == null) {
            return;
        }
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                // ReleasableEffect instances get the render handler for their own release, and
                // FrameSink2 instances are released directly.
                for (HVEEffect effect : effects) {
                    if (effect instanceof ReleasableEffect) {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
                    } else if (effect instanceof FrameSink2) {
                        ((FrameSink2) effect).release();
                    }
                }
                if (laneRenderer != null) {
                    laneRenderer.release();
                    laneRenderer = null;
                }
                if (videoRenderer != null) {
                    videoRenderer.releaseTexture();
                    videoRenderer = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                surfaceTextureWrapper = null;
            }
        });
    }

    /**
     * Rebuilds the image engine on every call, so it also replaces the engine that rendering uses.
     */
    @KeepOriginal
    public Bitmap getBitmap() {
        initImageEngine();
        return imageEngine.getBitmap();
    }

    /**
     * send task for get frame
     *
     * @param width    width
     * @param height   height
     * @param callBack callback
     */
    @KeepOriginal
    public void getFirstFrame(int width, int height, HuaweiVideoEditor.ImageCallback callBack) {
        // initImageEngine assigns a new engine, and the frame is taken at trimIn, the start of the
        // source.
        initImageEngine();
        if (imageEngine == null) {
            if (callBack != null) {
                HianalyticsEvent10000.postEvent("0");
                callBack.onFail(0);
            }
            return;
        }
        imageEngine.getFirstFrame(width, height, trimIn, callBack);
    }

    /**
     * get thumbNail
     *
     * @param width      width
     * @param height     height
     * @param start      start time
     * @param end        end time
     * @param thumbNails callback
     */
    @KeepOriginal
    public void getThumbNail(int width, int height, long start, long end, HVEThumbnailCallback thumbNails) {
        // Delegates with mainChannels set to 62. The face-smile reload then runs again in the
        // overload.
        reloadImageEngineWithFaceSmile();
        getThumbNail(width, height, 62, start, end, thumbNails);
    }

    /**
     * get thumbNail
     *
     * @param width        width
     * @param height       height
     * @param mainChannels main mainChannels
     * @param start        start time
     * @param end          end time
     * @param thumbNails   callback
     */
    @KeepOriginal
    public void getThumbNail(int width, int height, int mainChannels, long start, long end,
        HVEThumbnailCallback thumbNails) {
        reloadImageEngineWithFaceSmile();
        // Offsets the range by trimIn. For start 0 and end 3000 the engine gets 2147480647 to
        // 2147483647.
        imageEngine.generateThumbnails(width, height, trimIn + start, trimIn + end, mainChannels, thumbNails);
    }

    /**
     * Returns early if an engine exists and no FaceSmileEffect is present. Otherwise it builds a
     * new engine, from the face-smile original path when such an effect exists and from path when
     * it does not.
     */
    private void reloadImageEngineWithFaceSmile() {
        synchronized (engineLock) {
            // with a face smile effect the engine is reloaded from the original image
            if (imageEngine != null) {
                boolean isFaceSmile = false;
                for (HVEEffect effect : effects) {
                    if (effect instanceof FaceSmileEffect) {
                        isFaceSmile = true;
                        break;
                    }
                }
                if (!isFaceSmile) {
                    return;
                }
                imageEngine.release();
            }
            // ImageEngine is built from the path field, so the field is switched to the original
            // image only for the duration of the lock and then restored.
            String currentPath = path;
            // Scans a snapshot of effects rather than the live list.
            List<HVEEffect> effectsCopy = new ArrayList<>(effects);
            for (HVEEffect effect : effectsCopy) {
                if (effect instanceof FaceSmileEffect) {
                    path = ((FaceSmileEffect) effect).getFaceSmileOriginImagePath();
                    break;
                }
            }
            imageEngine = new ImageEngine(path, FileTypeUtil.getFileType(path));
            imageEngine.setDataSource();
            if (assetMode == 1) {
                width = imageEngine.getWidth();
                height = imageEngine.getHeight();
            }
            path = currentPath;
        }
    }

    /**
     * Prepared (selected) assets never refresh. Otherwise the image resources are released through onPrepare
     * and true is always returned.
     */
    @Override
    public final boolean needsRefresh(boolean forceRender) {
        // forceRender is not used.
        if (prepared2) {
            return false;
        }
        onPrepare();
        return true;
    }

    @Override
    public final void onReset() {
        // Mode 2 with a known video path goes straight to video preparation. With an empty path
        // the asset falls back to image mode.
        if (assetMode == 2) {
            if (!TextUtils.isEmpty(videoPath)) {
                prepareForVideo(videoPath);
                return;
            } else {
                assetMode = 1;
            }
        }
        if (prepared2) {
            SmartLog.i("HVEImageAsset", "prepareVisible already prepare: " + uuid + "   path: " + path);
            return;
        }
        SmartLog.i("HVEImageAsset", "prepareVisible asset: " + uuid + "   path: " + path);
        // initImageEngine takes engineLock again, which is allowed because monitors are reentrant.
        synchronized (engineLock) {
            initImageEngine();
        }
        Handler renderHandler = EditorInnerUtils.getRenderHandler(editorRef);
        if (renderHandler == null) {
            SmartLog.w("HVEImageAsset", "prepareVisible failed, renderHandler is null");
            return;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The prepare task runs on the render thread and counts down the latch there. The wait
        // below is bounded so this thread cannot hang on a busy render loop.
        renderHandler.post(new ImagePrepareTask(this,countDownLatch));
        try {
            // On timeout or interrupt prepared2 stays false, so needsRefresh and the next onReset
            // try again.
            if (!countDownLatch.await(500, TimeUnit.MILLISECONDS)) {
                SmartLog.w("HVEImageAsset", "Await failed.");
                return;
            }
        } catch (InterruptedException e) {
            SmartLog.i("HVEImageAsset", "prepare exception: " + e.getMessage());
            return;
        }
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.w("HVEImageAsset", "prepareVisible fail,renderManager is null");
            return;
        }
        // prepared2 is set only after the viewport and keyframes exist, so buildRenderData and
        // drawing never see a clip without a size.
        synchronized (engineLock) {
            calculateViewport(renderManager.getWidth(), renderManager.getHeight());
            travelKeyFrames();
            prepared2 = true;
            SmartLog.i("HVEImageAsset", "prepareVisible finish: " + uuid);
        }
    }

    @Override
    public final void onPrepare() {
        // Releasing is mode dependent: video resources go through releaseVisibleAsync, and image
        // resources are handled below.
        if (assetMode == 2) {
            releaseVisibleAsync();
            return;
        }
        RenderThread.RenderHandler mirrorHandler = EditorInnerUtils.getRenderHandler(editorRef);
        // Waits up to 500 ms for work already queued on the render thread, so a frame in flight
        // finishes before the engine is released.
        if (mirrorHandler != null && prepared2) {
            mirrorHandler.waitForDone(500L);
        }
        SmartLog.i("HVEImageAsset", "releaseVisible " + uuid + "   path: " + path);
        synchronized (engineLock) {
            if (imageEngine != null) {
                imageEngine.release();
                imageEngine = null;
            }
            if (renderData != null) {
                renderData = null;
            }
            prepared2 = false;
        }
        // Renderer objects are released on the render thread. videoRenderer and surface are not
        // touched here.
        postToRenderHandler(new Runnable() {
            @Override
            public void run() {
                for (HVEEffect effect : effects) {
                    if (effect instanceof ReleasableEffect) {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
                    }
                }
                if (layerTransform != null) {
                    layerTransform = null;
                }
                if (laneRenderer != null) {
                    laneRenderer.release();
                    laneRenderer = null;
                }
                if (overlayRenderer != null) {
                    overlayRenderer.release();
                    overlayRenderer = null;
                }
            }
        });
    }

    @Override
    public final void onRelease() {
        SmartLog.d("HVEImageAsset", "call pause");
    }

    @Override
    public final UpdateParams buildRenderData(long time, List<HVEEffect> effects) {
        // In mode 2 the image engine is bypassed and parameters come from the video engine.
        if (assetMode == 2) {
            return updateVideoVisible(time, effects);
        }
        if (!prepared2 || imageEngine == null) {
            SmartLog.w("HVEImageAsset", "update: asset is not ready: " + uuid + "   path: " + path);
            return null;
        }
        synchronized (engineLock) {
            RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
            if (renderManager == null) {
                SmartLog.w("HVEImageAsset", "updateVisible fail, renderManager is null");
                return null;
            }
            // The viewport is computed lazily when no size was ever set, for example after the
            // clip was sized while unprepared.
            if (getSize() == null) {
                calculateViewport(renderManager.getWidth(), renderManager.getHeight());
                travelKeyFrames();
            }
            refreshKeyFrames(time);
            adjustCut();
            updateCanvasBitmap();
            // A new frame is decoded only for GIFs, which change every frame, or when the layer
            // has no bitmap yet. Otherwise the renderData from an earlier call is returned again.
            if (imageEngine != null && ("gif".equals(imageEngine.getFileType())
                    || (layerTransform != null && layerTransform.getBitmap() == null))) {
                renderData = imageEngine.getFrame(timelineToSourceTime(time));
                if (layerTransform != null) {
                    SmartLog.d("HVEImageAsset", "ImageAsset setBitmap " + renderData.getBitmap().getByteCount());
                    layerTransform.setBitmap(renderData.getBitmap());
                    if (!TextUtils.isEmpty(hdrPath)) {
                        // The HDR mask is decoded again from hdrPath each time a new bitmap is set
                        // on the layer.
                        hdrBitmap = BitmapDecodeUtils.decodeFile(hdrPath, 1920L);
                        layerTransform.setMaskBitmap(hdrBitmap);
                    }
                }
            }
            // The mask texture size is applied before the effect keyframes are updated, so effects
            // see the current frame's parameters.
            applyMaskTextureSize(renderData);
            for (HVEEffect effect : effects) {
                updateEffectKeyFrame(effect, time, renderData);
            }
            updateEffectsWithKeyFrame(time, renderData);
            return renderData;
        }
    }

    @Override
    public final void drawFrame(long time, List<HVEEffect> effects, RenderContext renderContext) {
        // Main drawing always recomputes the output size from the render context.
        drawFrameImpl(time, effects, renderContext, true);
    }

    public final void drawFrameImpl(long time, List<HVEEffect> effects, RenderContext renderContext,
        boolean refreshViewport) {
        // Mode 2 uses the video draw path. Each early return below still marks the task as over,
        // so callers waiting on the flag are released.
        if (assetMode == 2) {
            drawVideoFrame(time, effects, renderContext, refreshViewport);
            return;
        }
        if (!prepared2) {
            SmartLog.w("HVEImageAsset", "onDrawFrame: asset is not ready, time: " + time + "   path: " + path);
            setTaskOverStatus(true);
            return;
        }
        if (editorRef == null) {
            SmartLog.w("HVEImageAsset", "onDrawFrame failed , weak editor is null");
            setTaskOverStatus(true);
            return;
        }
        if (layerTransform == null) {
            SmartLog.w("HVEImageAsset", "onDrawFrame failed , property is null");
            setTaskOverStatus(true);
            return;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null || editor.getRenderManager() == null) {
            SmartLog.w("HVEImageAsset", "onDrawFrame failed , editor is null");
            setTaskOverStatus(true);
            return;
        }
        SmartLog.i("HVEImageAsset", "onDrawFrame time: " + time + " path: " + path);
        try {
            // Starts from the full image; the cut is applied further down.
            layerTransform.setCrop(0, 0, 1, 1);
            int[] imageSize;
            imageSize = AssetSizeUtils.computeAssetSize(this, renderContext.getWidth(), renderContext.getHeight());
            // Resizes the lane texture, overlay and video viewport only when the computed size
            // differs from the current one.
            updateOutputSize(imageSize[0], imageSize[1]);
            renderContext.setInputTexture(outputTextureId, transformState.width, transformState.height);
            renderContext.setAssetWidth(width);
            renderContext.setAssetHeight(height);
            // HDR mode 1 is kept only when the context already asked for a nonzero mode and a mask
            // bitmap exists; otherwise the mode becomes 0.
            if (renderContext.getHdrMode() != 0 && hdrBitmap != null) {
                renderContext.setHdrMode(1);
            } else {
                renderContext.setHdrMode(0);
            }
            // Draws the layer's bitmap into the output texture before any effect pass reads it.
            overlayRenderer.drawOverlay(renderContext.getWidth(), renderContext.getHeight(), renderContext);
            // Beauty effects are skipped during a long click or while no bitmap is loaded.
            if (!longClick && layerTransform.getBitmap() != null) {
                for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.BEAUTY)) {
                    drawEffectFrame(effect, time, renderContext);
                }
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.FACEPRIVACY)) {
                drawEffectFrame(effect, time, renderContext);
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.FACMOSAIC)) {
                drawEffectFrame(effect, time, renderContext);
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.SEGMENTATION)) {
                drawEffectFrame(effect, time, renderContext);
            }
            int useFbo = 0;
            // The layer's alpha and opacity fields are set to 1 or 0 from the horizontal and
            // vertical mirror states; they do not hold a transparency here.
            layerTransform.alpha = getHorizontalMirrorState() ? 1f : 0f;
            layerTransform.opacity = getVerticalMirrorState() ? 1f : 0f;
            int textureWidth = transformState.width;
            int textureHeight = transformState.height;
            // With a cut, the cropped region is drawn into a framebuffer sized to the crop, at
            // least 1 pixel per side. For example, a crop from 0.25 to 0.75 of a 1080-wide output
            // gives 540.
            if (getHVECut() != null) {
                HVECut cut = getHVECut();
                layerTransform.setCrop(cut.getGlLeftBottomX(), cut.getGlLeftBottomY(), cut.getGlRightTopX(),
                    cut.getGlRightTopY());
                textureWidth = (int) Math.max((cut.getGlRightTopX() - cut.getGlLeftBottomX()) * transformState.width, 1);
                textureHeight = (int) Math.max((cut.getGlRightTopY() - cut.getGlLeftBottomY()) * transformState.height, 1);
                useFbo = GlUtil.createFramebufferWithTexture(textureWidth, textureHeight, 32856);
                laneRenderer.setCutTexture(useFbo);
                SmartLog.d("HVEImageAsset", "cutfbo: " + useFbo);
                overlayRenderer.drawTextureToFbo(textureWidth, textureHeight, useFbo);
            } else {
                laneRenderer.clearCutTexture();
                layerTransform.setCrop(0, 0, 1, 1);
                overlayRenderer.drawTextureToFbo(transformState.width, transformState.height, outputTextureId);
            }
            // When a cut framebuffer exists, later effect passes read it instead of the full
            // output texture.
            if (useFbo != 0) {
                renderContext.setInputTexture(useFbo, textureWidth, textureHeight);
            }
            transformState.opacity = getOpacityValue();
            float density = renderContext.getScale();
            // The scale is half the on-screen size times the context scale. The y translation is
            // flipped: a height of 1920, position y 400 and scale 1 give 1520.
            transformState.setScale(getSize().width / 2 * density, getSize().height / 2 * density);
            transformState.setTranslation(getPosition().xPos * density,
                renderContext.getHeight() - getPosition().yPos * density);
            transformState.setRotation(getRotation());
            // 绘制抠图
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.CHROMAKEY)) {
                drawEffectFrame(effect, time, renderContext);
            }
            // 绘制normal特效
            for (HVEEffect effect : effects) {
                if (effect.getEffectType() == HVEEffect.HVEEffectType.NORMAL) {
                    drawEffectFrame(effect, time, renderContext);
                }
            }
            if (canvasRenderer == null) {
                canvasRenderer = new CanvasRenderer();
            }
            if (useFbo != 0) {
                drawCanvas(renderContext, canvasRenderer, useFbo, effects, time);
            } else {
                drawCanvas(renderContext, canvasRenderer, outputTextureId, effects, time);
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.MASK)) {
                drawEffectFrame(effect, time, renderContext);
            }
            List<HVEEffect> animationEffects = getAnimationEffects(time);
            // The matrix used for the final composite is fetched before the animation passes run.
            float[] vertex = transformState.getMatrix();
            // in animation
            for (HVEEffect effect : animationEffects) {
                drawEffectFrame(effect, time, renderContext);
            }

            // Adjust and filter effects run after the animations, and then the layer is
            // composited.
            applyAdjustEffects(time, effects, renderContext);

            // Picture-in-picture layers composite through imageDrawer with the clip's blend mode.
            // The main track uses laneRenderer with the opacity computed above.
            if (renderContext.getPipIndex() != 0) {
                transformState.setLayer(getBlendMode());
                imageDrawer.setModelViewMatrix(vertex);
                imageDrawer.renderTo(renderContext);
                SmartLog.d("HVEImageAsset", "onDrawFrame PIP " + renderContext.getPipIndex());
            } else {
                laneRenderer.setModelViewMatrix(vertex);
                laneRenderer.prepareDraw();
                laneRenderer.setOpacity(transformState.opacity);
                laneRenderer.renderTo(renderContext);
            }
            // The cut framebuffer is created and deleted within each frame, and the lane
            // renderer's reference to it is reset.
            if (useFbo != 0) {
                GlUtil.deleteFramebufferAndTexture(useFbo);
                laneRenderer.setCutTexture(0);
            }
        } catch (RuntimeException e) {
            SmartLog.e("HVEImageAsset", "onDrawFrame failed " + e);
        }
        setTaskOverStatus(true);
    }

    @Override
    public final UpdateParams buildRenderDataWithFlag(long time, boolean flag, List<HVEEffect> effects) {
        SmartLog.i("HVEImageAsset", "seek: " + time);
        if (assetMode == 2) {
            return updateVideoVisible(time, effects);
        }
        return buildRenderData(time, effects);
    }

    /**
     * Mode-2 counterpart of buildRenderData. It maps timeline time onto a frame of the AI video
     * and returns cached parameters.
     */
    private UpdateParams updateVideoVisible(long time, List<HVEEffect> effects) {
        if (!prepared2) {
            SmartLog.w("HVEImageAsset", "updateVideoVisible: asset is not ready " + time);
            return null;
        }
        // Times before the clip start give null, because the offset below would be negative.
        if (time < getStartTime()) {
            SmartLog.w("HVEImageAsset", "update: timeStamp:" + time + " is smaller than  startTime:" + getStartTime());
            return null;
        }
        synchronized (visibleLock) {
            SmartLog.d("HVEImageAsset", "updateVisible: " + time);
            RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
            if (renderManager == null) {
                SmartLog.w("HVEImageAsset", "updateVideoVisible fail, renderManager is null");
                return null;
            }
            if (hmcVideoEngine == null) {
                SmartLog.w("HVEImageAsset", "updateVideoVisible fail, videoEngine is null");
                return null;
            }
            if (getSize() == null) {
                calculateViewport(renderManager.getWidth(), renderManager.getHeight());
                travelKeyFrames();
            }
            refreshKeyFrames(time);
            updateCanvasBitmap();
            long offset = time - startTime;
            // The frame rate is truncated to an int before the timestamp is snapped to that rate.
            final int fps = (int) hmcVideoEngine.getFrameRate();
            long inputTime = MathUtils.normalizedTimestampMs(offset, fps);
            // The snapped offset never exceeds originLength.
            inputTime = Math.min(inputTime, originLength);
            SmartLog.d("HVEImageAsset", "updateVideoVisible: " + time + "/inputTime :" + inputTime);
            UpdateParams updateParams = getVideoRenderData();
            if (updateParams == null) {
                SmartLog.w("HVEImageAsset", "updateVisible failed, VideoRenderData is null");
                return null;
            }
            // inputTime is in milliseconds and is multiplied by 1000 for this call. Once the
            // timestamp is copied, the image is released.
            HmcImage hmcImage = hmcVideoEngine.getFrameImage(inputTime * 1000);
            // When no frame is available, the parameters are returned as they are, and no effect
            // keyframes are updated.
            if (hmcImage != null) {
                updateParams.setTimestamp(hmcImage.getTimestamp());
                updateParams.setFrameReady(true);
                hmcImage.release();
                applyMaskTextureSize(updateParams);
                for (HVEEffect effect : effects) {
                    updateEffectKeyFrame(effect, time, updateParams);
                }
                updateEffectsWithKeyFrame(time, updateParams);
            }
            return updateParams;
        }
    }

    /**
     * Fits the asset's width and height into the canvas and sets a default position and size only
     * where none exist yet, so edits the user already made are kept.
     */
    private void calculateViewport(int width, int height) {
        SmartLog.d("HVEImageAsset", "calculateViewport: " + " width: " + width + " height: " + height);
        float[] result = ImageUtil.correctionWH(width, height, this.width, this.height);
        int size_x = Math.round(result[0]);
        int size_y = Math.round(result[1]);
        // The default position is the canvas centre, stored together with its ratio to the canvas.
        // On 1080x1920 that is (540, 960) with ratio (0.5, 0.5).
        if (editAbility.getPosition() == null && editAbility.getBasePosRation() == null) {
            editAbility.setCanvasProperty(width, height);
            float x = BigDecimalUtil.div(width, 2f);
            float y = BigDecimalUtil.div(height, 2f);
            if (pipReady) {
                HVEPosition2D position2D = getCenteredPosition(width, height);
                x = position2D.xPos;
                y = position2D.yPos;
            }
            SmartLog.i("HVEImageAsset", "calculateViewport pos: " + x + "/" + y);
            editAbility.setPosition(x, y);
            editAbility.setBasePosRation(x / width, y / height);
        }
        if (editAbility.getSize() == null && editAbility.getBaseSize() == null) {
            editAbility.setCanvasProperty(width, height);
            int scale_x = size_x;
            int scale_y = size_y;
            // Picture-in-picture clips keep their raw pixel size instead of the fitted size.
            if (pipReady) {
                HVESize size = new HVESize((float) this.width, (float) this.height);
                scale_x = (int) size.width;
                scale_y = (int) size.height;
            }
            SmartLog.i("HVEImageAsset", "calculateViewport size: " + scale_x + "/" + scale_y);
            editAbility.setSize(scale_x, scale_y);
            editAbility.setBaseSize(scale_x, scale_y);
            editAbility.setBaseRation((float) scale_x / width, (float) scale_y / height);
            // With a cut, its maximum bounds become the new size, and the size is fitted again to
            // the cut region's aspect ratio.
            HVECut cut = getHVECut();
            if (cut != null) {
                cut.setWidthMax(scale_x);
                cut.setHeightMax(scale_y);
                int[] assetSizeByCut = getAssetResByCut();
                result = ImageUtil.correctionWH(scale_x, scale_y, assetSizeByCut[0], assetSizeByCut[1]);
                cut.setWidth(result[0]);
                cut.setHeight(result[1]);
                setSizeImpl(result[0], result[1]);
            }
        }
    }

    @KeepOriginal
    public boolean isFaceReenactEnabled() {
        // True whenever any effect of type FACEREENACT is present.
        return !getEffectsWithType(HVEEffect.HVEEffectType.FACEREENACT).isEmpty();
    }

    @KeepOriginal
    public boolean removeFaceReenactAIEffect() {
        // Removes every AI video effect (face reenact, stereo album and oil painting), not only
        // face reenact.
        return removeAiEffects();
    }

    @KeepOriginal
    public boolean isFaceReenactCache() {
        // An existing cloud engine is reused only when it serves "face-reenact"; otherwise a new
        // one replaces it.
        if (aiCloudEngine == null || !TextUtils.equals("face-reenact", aiCloudEngine.getServiceName())) {
            aiCloudEngine = createAiCloudEngine("face-reenact");
        }
        if (aiCloudEngine == null) {
            SmartLog.e("HVEImageAsset", "aiCloudEngine init fail");
            return false;
        }
        AICloudResult aiCloudResult = aiCloudEngine.hasCache();
        if (aiCloudResult != null && aiCloudResult.isCache()) {
            return true;
        }
        return false;
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    @KeepOriginal
    public void addFaceReenactAIEffect(HVEAIProcessCallback callback) {
        // Checks run in this order: callback, engine creation, network, engine present, busy. Each
        // failure reports its code and returns before any state changes.
        if (callback == null) {
            SmartLog.e("HVEImageAsset", "callback is null");
            AIDottingUtil.omDotting(path, "AiHumanReenact_HumanReenact", "05", 0L);
            return;
        }
        if (aiCloudEngine == null || !TextUtils.equals("face-reenact", aiCloudEngine.getServiceName())) {
            aiCloudEngine = createAiCloudEngine("face-reenact");
        }
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e("HVEImageAsset", "no network");
            callback.onError(20106, "no network");
            AIDottingUtil.omDotting(path, "AiHumanReenact_HumanReenact", "06", 0L);
            return;
        }

        if (aiCloudEngine == null) {
            SmartLog.e("HVEImageAsset", "init AICloudEngine error");
            callback.onError(20105, "weak editor is null");
            AIDottingUtil.omDotting(path, "AiHumanReenact_HumanReenact", "05", 0L);
            return;
        }
        if (faceReenacting) {
            SmartLog.e("HVEImageAsset", "engine is busy, please wait");
            callback.onError(20128, "engine is busy");
            AIDottingUtil.omDotting(path, "AiHumanReenact_HumanReenact", "27", 0L);
            return;
        }
        // The busy flag and task status are set before the request starts, so a second call during
        // the job gets 20128.
        faceReenacting = true;
        this.setTaskOverStatus(false);
        // This local shadows the clip's startTime field and only measures how long the job took.
        long startTime = System.currentTimeMillis();

        aiCloudEngine.start(new AICloudListener() {
            @Override
            public void onAICloudStart() {

            }

            @Override
            public void onAICloudProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onAICloudSuccess(AICloudResult aiCloudResult) {
                // Intermediate results are ignored and leave the busy flag set.
                if (!aiCloudResult.isFinish()) {
                    SmartLog.w("HVEImageAsset", "ai humanReenact aiCloudResult is not finished");
                    return;
                }
                faceReenacting = false;
                if (aiCloudEngine != null) {
                    aiCloudEngine.release();
                }
                // Switches the asset into mode 2 with a face-reenact effect.
                // applyFaceReenactEffect then stores the current video path on that effect.
                if (!checkFaceReenactPath(HVEImageAsset.this, aiCloudResult.getFilePath())) {
                    if (callback != null) {
                        callback.onError(20101, "rendering failed");
                    }
                    setTaskOverStatus(true);
                    return;
                }
                applyFaceReenactEffect();
                if (callback != null) {
                    callback.onSuccess();
                }
                long currentTime = System.currentTimeMillis();
                long decomposeTime = currentTime - startTime;
                HianalyticsEvent10012.postEvent(true, "AiHumanReenact_HumanReenact", 0.0,
                    "", 1.0, "",decomposeTime,width + "*" + height, FileUtil.getFileSize(path) + "");
                SmartLog.i("HVEImageAsset", "ai humanReenact coast：" + decomposeTime);
            }

            @Override
            public void onAICloudStop(boolean completeStop, String msg) {
                faceReenacting = false;
                setTaskOverStatus(true);
            }

            @Override
            public void onAICloudError(int errorCode, String msg) {
                faceReenacting = false;
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
                if (aiCloudEngine != null) {
                    aiCloudEngine.release();
                }
                setTaskOverStatus(true);
            }
        });
    }

    /**
     * @return true --> addCache success; false --> addCache failed
     */
    @KeepOriginal
    public boolean addFaceReenactCache() {
        if (aiCloudEngine == null || !TextUtils.equals("face-reenact", aiCloudEngine.getServiceName())) {
            aiCloudEngine = createAiCloudEngine("face-reenact");
        }
        if (aiCloudEngine == null) {
            SmartLog.e("HVEImageAsset", "addFaceReenactCache aiCloudEngine init fail");
            return false;
        }
        // The task status is set to false before the cache lookup and is not set back on the false
        // returns below.
        this.setTaskOverStatus(false);
        AICloudResult aiCloudResult = aiCloudEngine.hasCache();
        if (aiCloudResult != null && aiCloudResult.isCache()) {
            String filePath = aiCloudResult.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                return false;
            } else {
                boolean flag = addEffectWithPath(filePath, "faceReenact");
                if (!flag) {
                    return false;
                }
                applyFaceReenactEffect();
                return true;
            }
        }
        return false;
    }

    /**
     * Interrupt task
     */
    @KeepOriginal
    public void interruptFaceReenact() {
        SmartLog.i("HVEImageAsset", "enter interruptFaceReenact");
        faceReenacting = false;
        if (aiCloudEngine != null) {
            aiCloudEngine.stop();
            aiCloudEngine = null;
        }
    }

    @KeepOriginal
    public boolean isFaceReenacting() {
        return faceReenacting;
    }

    // use for ai smile

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    @KeepOriginal
    public void addFaceSmileAIEffect(HVEAIProcessCallback humanSmileEvolutionCallback) {
        if (humanSmileEvolutionCallback == null) {
            SmartLog.w("HVEImageAsset", "addFaceSmileAIEffect failed, callback is null");
            AIDottingUtil.omDotting(path, "AiHumanSmile_HumanSmile", "05", 0L);
            return;
        }
        if (aiCloudEngine == null || !TextUtils.equals("ai-smile", aiCloudEngine.getServiceName())) {
            AIDottingUtil.omDotting(path, "AiHumanSmile_HumanSmile", "05", 0L);
            humanSmileEvolutionCallback.onError(20105, "aICloudEngine is null");
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e("HVEImageAsset", "no network");
            humanSmileEvolutionCallback.onError(20106, "no network");
            AIDottingUtil.omDotting(path, "AiHumanSmile_HumanSmile", "06", 0L);
            return;
        }
        if (editorRef == null) {
            SmartLog.w("HVEImageAsset", "addFaceSmileAIEffect failed , weak editor is null");
            AIDottingUtil.omDotting(path, "AiHumanSmile_HumanSmile", "05", 0L);
            humanSmileEvolutionCallback.onError(20105, "weak editor is null");
            return;
        }
        if (faceSmiling) {
            SmartLog.e("HVEImageAsset", "engine is busy, please wait");
            AIDottingUtil.omDotting(path, "AiHumanSmile_HumanSmile", "27", 0L);
            humanSmileEvolutionCallback.onError(20128, "engine is busy");
            return;
        }
        // The start time is kept in a field, so the success and error callbacks can measure the
        // job and reset it to 0.
        faceSmileStartTime = System.currentTimeMillis();
        faceSmiling = true;
        this.setTaskOverStatus(false);
        aiCloudEngine.start(new AICloudListener() {
            @Override
            public void onAICloudStart() {
            }

            @Override
            public void onAICloudSuccess(AICloudResult aiCloudResult) {
                if (!aiCloudResult.isFinish()) {
                    SmartLog.w("HVEImageAsset", "ai humanReenact aiCloudResult is not finished");
                    return;
                }
                faceSmiling = false;
                if (aiCloudEngine != null) {
                    aiCloudEngine.release();
                }
                // applyFaceSmileImage records the original path and switches the asset to the
                // returned image.
                if (!applyFaceSmileImage(aiCloudResult.getFilePath())) {
                    humanSmileEvolutionCallback.onError(20101, "rendering failed");
                    setTaskOverStatus(true);
                    return;
                }
                humanSmileEvolutionCallback.onSuccess();
                long currentTime = System.currentTimeMillis();
                long decomposeTime = currentTime - faceSmileStartTime;
                HianalyticsEvent10012.postEvent(true, "AiHumanSmile_HumanSmile", 0.0,
                    "", 1.0, "",decomposeTime, width + "*" + height, FileUtil.getFileSize(path) + "");
                faceSmileStartTime = 0;
                SmartLog.i("HVEImageAsset", "ai faceSmile coast：" + decomposeTime);
            }

            @Override
            public void onAICloudProgress(int progress) {
                humanSmileEvolutionCallback.onProgress(progress);
            }

            @Override
            public void onAICloudStop(boolean completeStop, String msg) {
                faceSmiling = false;
                setTaskOverStatus(true);
            }

            @Override
            public void onAICloudError(int errorCode, String msg) {
                faceSmiling = false;
                humanSmileEvolutionCallback.onError(errorCode, msg);
                if (aiCloudEngine != null) {
                    aiCloudEngine.release();
                }
                faceSmileStartTime = 0;
                setTaskOverStatus(true);
            }
        });
    }

    @KeepOriginal
    public boolean isInFaceSmile() {
        return faceSmiling;
    }

    /**
     * @return true --> addCache success; false --> addCache failed
     */
    @KeepOriginal
    public boolean isFaceSmileCache() {
        if (aiCloudEngine == null || !TextUtils.equals("ai-smile", aiCloudEngine.getServiceName())) {
            aiCloudEngine = createAiCloudEngine("ai-smile");
        }
        if (aiCloudEngine == null) {
            SmartLog.e("HVEImageAsset", "aiCloudEngine init fail");
            return false;
        }
        boolean isAddSuccess = false;
        AICloudResult aiCloudResult = aiCloudEngine.hasCache();
        if (aiCloudResult != null && aiCloudResult.isCache()) {
            this.setTaskOverStatus(false);
            isAddSuccess = applyFaceSmileImage(aiCloudResult.getFilePath());
        }
        if (isAddSuccess) {
            return true;
        }
        return false;
    }

    /**
     * Interrupt task
     */
    @KeepOriginal
    public void interruptFaceSmile() {
        // The engine is dropped, so addFaceSmileAIEffect reports 20105 until isFaceSmileCache
        // creates one again.
        faceSmiling = false;
        SmartLog.i("HVEImageAsset", "enter interruptFaceSmile");
        if (aiCloudEngine != null) {
            aiCloudEngine.stop();
            aiCloudEngine = null;
        }
    }

    @KeepOriginal
    public boolean removeFaceSmileAIEffect() {
        List<HVEEffect> effectsWithType = getEffectsWithType(HVEEffect.HVEEffectType.FACE_SMILE);
        if (effectsWithType.size() == 0) {
            return false;
        }
        HVEEffect effect = effectsWithType.get(0);
        if (!(effect instanceof FaceSmileEffect)) {
            return false;
        }
        String faceSmileOriginImagePath = ((FaceSmileEffect) effect).getFaceSmileOriginImagePath();
        if (TextUtils.isEmpty(faceSmileOriginImagePath)) {
            return false;
        }
        // replaceImagePath reloads the image engine from the restored path through onPrepare and
        // onReset.
        path = faceSmileOriginImagePath;
        replaceImagePath(faceSmileOriginImagePath);
        for (HVEEffect aiEffect : effects) {
            if (aiEffect.getEffectType() != HVEEffect.HVEEffectType.FACEREENACT
                    && aiEffect.getEffectType() != HVEEffect.HVEEffectType.FACE_SMILE) {
                continue;
            }
            removeEffect(aiEffect.getIndex());
            refreshIndices();
        }
        return true;
    }

    @KeepOriginal
    public boolean removeOilPaintingEffect() {
        SmartLog.i("HVEImageAsset", "enter removeOilPaintingEffect");
        return removeAiEffects();
    }

    @KeepOriginal
    public void removeStereoAlbumEffect() {
        SmartLog.i("HVEImageAsset", "enter removeStereoAlbumEffect");
        removeAiEffects();
    }

    @KeepOriginal
    public boolean removeStereoAlbumAIEffect() {
        return removeAiEffects();
    }

    /**
     * @return Whether the StereoAlbum has an effect
     */
    @KeepOriginal
    public boolean isStereoAlbumEnabled() {
        // True whenever any effect of type STEREOALBUM is present.
        return !getEffectsWithType(HVEEffect.HVEEffectType.STEREOALBUM).isEmpty();
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    @KeepOriginal
    public void addStereoAlbumEffect(HVEAIProcessCallback stereoAlbumCallback) {
        if (stereoAlbumCallback == null) {
            SmartLog.w("HVEImageAsset", "addStereoAlbumEffect failed, callback is null");
            AIDottingUtil.omDotting(path, "AiSegmentation_StereoAlbum", "05", 0L);
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e("HVEImageAsset", "addStereoAlbumEffect no network");
            stereoAlbumCallback.onError(20106, "addStereoAlbumEffect no network");
            AIDottingUtil.omDotting(path, "AiSegmentation_StereoAlbum", "06", 0L);
            return;
        }
        if (editorRef == null) {
            SmartLog.w("HVEImageAsset", "addStereoAlbumEffect failed , weak editor is null");
            AIDottingUtil.omDotting(path, "AiSegmentation_StereoAlbum", "05", 0L);
            stereoAlbumCallback.onError(20105, "weak editor is null");
            return;
        }
        // Mode-2 resources are released before a new detection starts.
        releaseVisibleAsync();
        stereoAlbumInterrupted = false;
        if (stereoAlbumEngine == null) {
            stereoAlbumEngine = new StereoAlbumEngine();
        }
        stereoAlbumEngine.createImageSegAnalyzer();
        SmartLog.i("HVEImageAsset", "enter timeLapseDetect");
        // 检测是否有缓存
        if (!TextUtils.isEmpty(stereoAlbumEngine.getCachePath(path))) {
            addEffectWithPath(stereoAlbumEngine.getCachePath(path), "stereoAlbum");
            stereoAlbumCallback.onSuccess();
            interruptStereoAlbum(false);
            return;
        }
        long startTime = System.currentTimeMillis();
        stereoAlbumEngine.startStereoAlbumDetect(getPath(), new StereoAlbumCallback() {
            @Override
            public void onResult(AIStereoAlbumResult aiStereoAlbumResult) {
                if (aiStereoAlbumResult != null) {
                    int state = aiStereoAlbumResult.getState();
                    // State 0 means the detection produced a new video; any other state is
                    // reported as error 20113 unless the job was cancelled.
                    if (state == 0) {
                        // 成功处理
                        String videoPath = aiStereoAlbumResult.getNewPath();
                        // Adding the effect fails when the returned path is empty. The interrupted
                        // flag decides whether this counts as a cancel or a rendering failure.
                        if (!checkStereoAlbumPath(HVEImageAsset.this, videoPath)) {
                            if (stereoAlbumInterrupted) {
                                stereoAlbumInterrupted = false;
                                stereoAlbumCallback.onError(20109, "actively canceling task");
                                AIDottingUtil.omDotting(path, "AiSegmentation_StereoAlbum", "09", 0L);
                            } else {
                                stereoAlbumCallback.onError(20101, "rendering failed");
                                long endTime = System.currentTimeMillis();
                                long decomposeTime = endTime - startTime;
                                AIDottingUtil.omDotting(path, "AiSegmentation_StereoAlbum", "00", decomposeTime);
                            }
                            return;
                        }
                        applyStereoAlbumEffect();
                        stereoAlbumCallback.onSuccess();
                    } else {
                        if (stereoAlbumInterrupted) {
                            stereoAlbumInterrupted = false;
                            stereoAlbumCallback.onError(20109, "actively canceling task");
                            AIDottingUtil.omDotting(path, "AiSegmentation_StereoAlbum", "09", 0L);
                        } else {
                            stereoAlbumCallback.onError(20113,
                                    "algorithm processing exception, state is " + state);
                            long endTime = System.currentTimeMillis();
                            long decomposeTime = endTime - startTime;
                            AIDottingUtil.omDotting(getPath(), "AiSegmentation_StereoAlbum", "01", decomposeTime);
                        }

                    }
                }
                // Every result, null included, ends by stopping the engine and clearing the
                // interrupted flag.
                interruptStereoAlbum(false);
            }

            @Override
            public void onProgress(int progress) {
                stereoAlbumCallback.onProgress(progress);
            }
        });
    }

    @KeepOriginal
    public boolean isStereoAlbumCache() {
        // Creates the engine lazily just to look up the cache.
        if (stereoAlbumEngine == null) {
            stereoAlbumEngine = new StereoAlbumEngine();
        }
        return !TextUtils.isEmpty(stereoAlbumEngine.getCachePath(getPath()));
    }

    /**
     * Returns false when there is no cache or the effect could not be added; on success the effect
     * path is refreshed.
     */
    @KeepOriginal
    public boolean addStereoAlbumCache() {
        stereoAlbumInterrupted = false;
        if (stereoAlbumEngine == null) {
            stereoAlbumEngine = new StereoAlbumEngine();
        }
        String cachePath = stereoAlbumEngine.getCachePath(getPath());
        if (!TextUtils.isEmpty(cachePath)) {
            boolean isAdd = addEffectWithPath(cachePath, "stereoAlbum");
            if (!isAdd) {
                return false;
            }
            applyStereoAlbumEffect();
        } else {
            return false;
        }
        return true;
    }

    @KeepOriginal
    public void initStereoAlbumEngine(HVEAIInitialCallback initialCallback) {
        SmartLog.i("HVEImageAsset", "enter initStereoAlbumEngine");
        stereoAlbumInterrupted = false;
        // Always replaces any existing engine with a new one before initialization.
        stereoAlbumEngine = new StereoAlbumEngine();
        stereoAlbumEngine.initialize(initialCallback);
    }

    /**
     * @param isInterrupted true Interrupt the task. false, reset the flag.
     */
    @KeepOriginal
    public void interruptStereoAlbum(boolean isInterrupted) {
        // Sets or clears the cancel flag, then stops and discards the engine. A later result
        // callback then sees the flag and reports a cancel.
        SmartLog.i("HVEImageAsset", "enter interruptTimeLapse");
        if (isInterrupted) {
            stereoAlbumInterrupted = true;
        } else {
            stereoAlbumInterrupted = false;
        }
        if (stereoAlbumEngine != null) {
            stereoAlbumEngine.interruptStereoAlbum();
            stereoAlbumEngine.stop();
            stereoAlbumEngine = null;
        }
    }

    /**
     * Places the clip near the canvas's far corner, with its far edges one tenth of its size
     * inside. On 1080x1920 a 500x300 clip gets (1080 - 250 - 50, 1920 - 150 - 30) = (780, 1740).
     */
    public final HVEPosition2D getCenteredPosition(int canvasWidth, int canvasHeight) {
        float posX = canvasWidth;
        float posY = canvasHeight;
        HVESize currentSize = getSize();
        int width = currentSize == null ? this.width : (int) (currentSize.width);
        int height = currentSize == null ? this.height : (int) (currentSize.height);
        return new HVEPosition2D(posX - width / 2f - (width / 10f), posY - height / 2f - (height / 10f));
    }

    @Override
    @KeepOriginal
    public HVEVisibleAsset copy() {
        // Uses the constructor that skips decoding, then copies the mode and video path, so a
        // mode-2 copy prepares its video on reset.
        HVEImageAsset imageAsset = new HVEImageAsset(editorRef, path, getDuration(), width, height);
        copyTo(imageAsset);
        imageAsset.videoPath = videoPath;
        imageAsset.assetMode = assetMode;
        // The copy gets its own CutAbility bound to its own editAbility, and this asset's cut is
        // passed to it.
        imageAsset.cutHolder = new CutAbility(imageAsset.editAbility, editorRef);
        imageAsset.cutHolder.setCut(getHVECut());
        imageAsset.setMuteState(getMuteState());
        imageAsset.hdrPath = hdrPath;
        return imageAsset;
    }

    @KeepOriginal
    public void oilPaintingInit(HVEAIInitialCallback oilPaintingCallback) {
        SmartLog.i("HVEImageAsset", "enter oilPaintingInit");
        // Always replaces any existing oil-painting engine.
        oilPaintingEngine = new OilPaintingEngine();
        oilPaintingEngine.initialize(oilPaintingCallback);
    }

    @KeepOriginal
    public void oilPaintingDetect(HVEAIProcessCallback callback) {
        SmartLog.i("HVEImageAsset", "enter oilPaintingDetect");
        long startTime = System.currentTimeMillis();
        // Without an engine it returns silently; the callback is not called.
        if (oilPaintingEngine == null) {
            SmartLog.i("HVEImageAsset", "oilPaintingDetect oilPaintingEngine is null");
            return;
        }
        oilPaintingEngine.startOilPaintingDetect(getPath(), new OilPaintingCallback() {
            @Override
            public void onResult(AIStereoAlbumResult aiStereoAlbumResult) {
                if (aiStereoAlbumResult != null) {
                    int state = aiStereoAlbumResult.getState();
                    // A nonzero state is only logged; the callback gets neither success nor error.
                    if (state != 0) {
                        SmartLog.w("HVEImageAsset", "interrupt oilPainting detect.");
                    } else {
                        String videoPath = aiStereoAlbumResult.getNewPath();
                        boolean isAddSuccess = addOilPaintingEffect(videoPath);
                        if (isAddSuccess && callback != null) {
                            callback.onSuccess();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(20101, "detect failed.");
                    }
                }
                // The engine is stopped after each result but the field keeps the stopped
                // instance.
                if (oilPaintingEngine != null) {
                    oilPaintingEngine.stop();
                }
            }

            @Override
            public void onProgress(long progress) {
                SmartLog.d("HVEImageAsset", "oilPainting onProgress:" + progress);
                if (callback != null) {
                    callback.onProgress((int) progress);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                long currentTime = System.currentTimeMillis();
                long decomposeTime = currentTime - startTime;
                // The engine's error code only chooses the analytics code; the callback always
                // gets 20101.
                if (errorCode == 20105) {
                    AIDottingUtil.omDotting(getPath(), "240", "05", decomposeTime);
                } else if (errorCode == 20112) {
                    AIDottingUtil.omDotting(getPath(), "240", "12", decomposeTime);
                } else {
                    AIDottingUtil.omDotting(getPath(), "240", "01", decomposeTime);
                }
                if (oilPaintingEngine != null) {
                    oilPaintingEngine.stop();
                }
                if (callback != null) {
                    callback.onError(20101, "detect failed.");
                }
            }
        });
    }

    @KeepOriginal
    public boolean addOilPaintingEffect(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        SmartLog.i("HVEImageAsset", "enter addOilPaintingEffect");
        // Returns true for any non-empty path; the result of addEffectWithPath is not used.
        addEffectWithPath(videoPath, "oilPainting");
        return true;
    }

    @KeepOriginal
    public void loadOilPaintingCache() {
        SmartLog.i("HVEImageAsset", "enter oilPaintingDetect");
        if (oilPaintingEngine == null) {
            oilPaintingEngine = new OilPaintingEngine();
        }
        // Adds the cached oil-painting video as an effect when the engine has one for this image.
        if (oilPaintingEngine.hasCachePath(getPath())) {
            addOilPaintingEffect(oilPaintingEngine.getCachePath(getPath()));
        }
    }

    @KeepOriginal
    public String getOilPaintingOldPath() {
        // Returns the first matching effect's video path, or an empty string when there is none.
        for (HVEEffect effect : effects) {
            if (effect instanceof OilPaintingEffect
                    && effect.getEffectType() == HVEEffect.HVEEffectType.OILPAINTING) {
                return ((OilPaintingEffect) effect).getVideoPath();
            }
        }
        return "";
    }

    @KeepOriginal
    public String getFaceReenactOldPath() {
        // Same search as getOilPaintingOldPath, for face-reenact effects.
        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.FACEREENACT
                    && effect instanceof FaceReenactEffect) {
                return ((FaceReenactEffect) effect).getFaceReenactVideoPath();
            }
        }
        return "";
    }

    @KeepOriginal
    public String getStereoALbumOldPath() {
        // Same search as getOilPaintingOldPath, for stereo-album effects.
        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.STEREOALBUM
                    && effect instanceof StereoAlbumEffect) {
                return ((StereoAlbumEffect) effect).getStereoAlbumVideoPath();
            }
        }
        return "";
    }

    /**
     * @return Whether the OilPainting has an effect
     */
    @KeepOriginal
    public boolean isOilPaintingEnabled() {
        // True whenever any OILPAINTING effect is present.
        return !ArrayUtil.isEmpty(getEffectsWithType(HVEEffect.HVEEffectType.OILPAINTING));
    }

    @KeepOriginal
    public boolean hasOilPaintingCache() {
        SmartLog.i("HVEImageAsset", "enter oilPaintingDetect");

        // Creates the engine lazily just to check for a cached result.
        if (oilPaintingEngine == null) {
            oilPaintingEngine = new OilPaintingEngine();
        }
        return oilPaintingEngine.hasCachePath(getPath());
    }

    @KeepOriginal
    public void interruptOilPainting() {
        SmartLog.i("HVEImageAsset", "enter interruptOilPainting");
        if (oilPaintingEngine != null) {
            // Marks the job interrupted, stops it and discards the engine; oilPaintingInit must
            // run before the next detection.
            oilPaintingEngine.interruptOilPainting(true);
            oilPaintingEngine.stop();
            oilPaintingEngine = null;
        }
    }

    /**
     * Updates the first stereo-album effect with the current video path. addEffectWithPath
     * normally created that effect already, so a new one is added only when none exists.
     */
    private void applyStereoAlbumEffect() {
        for (HVEEffect effect : effects) {
            if (effect instanceof StereoAlbumEffect) {
                StereoAlbumEffect stereoAlbumEffect = (StereoAlbumEffect) effect;
                stereoAlbumEffect.setStereoAlbumVideoPath(videoPath);
                return;
            }
        }
        HVEEffect.Options options = new HVEEffect.Options("stereoAlbum", "", "");
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect instanceof StereoAlbumEffect) {
            StereoAlbumEffect stereoAlbumEffect = (StereoAlbumEffect) effect;
            stereoAlbumEffect.setStereoAlbumVideoPath(videoPath);
            effects.add(effect);
        }
    }

    /**
     * Returns false for an empty path; otherwise switches the asset into mode 2 with a
     * stereo-album effect.
     */
    public static boolean checkStereoAlbumPath(HVEImageAsset asset, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        } else {
            return asset.addEffectWithPath(videoPath, "stereoAlbum");
        }
    }

    /**
     * Same as checkStereoAlbumPath, with a face-reenact effect.
     */
    public static boolean checkFaceReenactPath(HVEImageAsset asset, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        } else {
            return asset.addEffectWithPath(videoPath, "faceReenact");
        }
    }

    /**
     * Returns null unless the editor and its render manager exist. The setting carries the image
     * path, service name, pattern type 1 and the editor's project ID.
     */
    private AICloudEngine createAiCloudEngine(String serviceName) {
        if (editorRef == null) {
            SmartLog.w("HVEImageAsset", "onDrawFrame failed , weak editor is null");
            return null;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null || editor.getRenderManager() == null) {
            SmartLog.w("HVEImageAsset", "onDrawFrame failed , editor is null");
            return null;
        }
        String projectId = editor.getProjectId();
        AICloudSetting aiCloudSetting = new AICloudSetting.Factory().setFilePath(path).setServiceName(serviceName)
                .setPatternType(1)
                .setProjectId(projectId).build();
        return new AICloudEngine(aiCloudSetting);
    }

    /**
     * Only one AI video effect can drive the asset. In mode 2 the call returns true without adding
     * anything, so the first AI effect wins until removeAiEffects runs.
     */
    public final boolean addEffectWithPath(String videoPath, String type) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        if (assetMode == 2) {
            return true;
        }
        // onPrepare must run while assetMode is still 1, so it releases the image engine rather
        // than the video resources.
        onPrepare();
        assetMode = 2;
        this.videoPath = videoPath;
        // The video is prepared before the effect is created, so the effect stores the path the
        // engine is already using.
        prepareForVideo(videoPath);
        HVEEffect.Options options = new HVEEffect.Options(type, "", "");
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect instanceof FaceReenactEffect) {
            FaceReenactEffect effectCast = (FaceReenactEffect) effect;
            effectCast.setFaceReenactVideoPath(this.videoPath);
        } else if (effect instanceof StereoAlbumEffect) {
            StereoAlbumEffect effectCast = (StereoAlbumEffect) effect;
            effectCast.setStereoAlbumVideoPath(this.videoPath);
        } else if (effect instanceof OilPaintingEffect) {
            OilPaintingEffect effectCast = (OilPaintingEffect) effect;
            effectCast.setVideoPath(this.videoPath);
        }
        effects.add(effect);
        refreshIndices();
        return true;
    }

    /**
     * Same pattern as applyStereoAlbumEffect, for face reenact.
     */
    private void applyFaceReenactEffect() {
        for (HVEEffect effect : effects) {
            if (effect instanceof FaceReenactEffect) {
                FaceReenactEffect faceReenactEffect = (FaceReenactEffect) effect;
                faceReenactEffect.setFaceReenactVideoPath(videoPath);
                return;
            }
        }
        HVEEffect.Options options = new HVEEffect.Options("faceReenact", "", "");
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect instanceof FaceReenactEffect) {
            FaceReenactEffect faceReenactEffect = (FaceReenactEffect) effect;
            faceReenactEffect.setFaceReenactVideoPath(videoPath);
            effects.add(effect);
        }
    }

    private void prepareForVideo(String videoPath) {
        SmartLog.i("HVEImageAsset", "prepare for video: " + uuid);
        // An already prepared asset is left as it is; callers must release first to switch videos.
        synchronized (visibleLock) {
            if (prepared2) {
                SmartLog.i("HVEImageAsset", "prepareVisible already: " + videoPath);
                return;
            }
        }
        RenderThread.RenderHandler renderHandler = EditorInnerUtils.getRenderHandler(editorRef);
        if (renderHandler == null) {
            SmartLog.w("HVEImageAsset", "prepareForVideo fail, renderHandler is null");
            return;
        }
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.w("HVEImageAsset", "prepareForVideo fail, renderManager is null");
            return;
        }

        this.videoPath = videoPath;
        // When the renderers exist from an earlier preparation, only the engine is rebuilt.
        // Otherwise prepareVideoEngine builds them on the render thread.
        if (videoRenderer != null && surface != null && surfaceTextureWrapper != null) {
            if (hmcVideoEngine == null) {
                initVideoEngine(surface, surfaceTextureWrapper);
            }
            if (hmcVideoEngine != null) {
                hmcVideoEngine.prepareFrameImage(0);
                prepared2 = true;
                engineCreating = false;
            }
        } else {
            if (!prepareVideoEngine(renderHandler)) {
                return;
            }
        }
        // Sizing runs even when no engine could be built, using the image size in that case.
        synchronized (visibleLock) {
            calculateViewport(renderManager.getWidth(), renderManager.getHeight());
            travelKeyFrames();
            if (hmcExtractor == null) {
                hmcExtractor = HmcExtractorFactory.createExtractor(videoPath);
                try {
                    // An IOException is only logged, and the extractor stays assigned.
                    hmcExtractor.setDataSource(videoPath);
                    CodecUtil.getMediaFormat(hmcExtractor, "video/", true);
                } catch (IOException e) {
                    SmartLog.e("HVEImageAsset", "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns false only on a timeout or interrupt after waiting up to 500 ms. It returns true
     * even when no engine could be built; in that case prepared2 stays false.
     */
    private boolean prepareVideoEngine(RenderThread.RenderHandler renderHandler) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        renderHandler.post(() -> initRenderers(countDownLatch));
        try {
            if (!countDownLatch.await(500, TimeUnit.MILLISECONDS)) {
                SmartLog.w("HVEImageAsset", "Await Failed: " + path);
                return false;
            }
        } catch (InterruptedException e) {
            SmartLog.d("HVEImageAsset", "prepare exception: " + e.getMessage());
            return false;
        }
        synchronized (visibleLock) {
            // The engine is built on the calling thread, but only after the render thread has
            // created the surface it writes to.
            if (hmcVideoEngine == null && videoRenderer != null && surface != null && surfaceTextureWrapper != null) {
                initVideoEngine(surface, surfaceTextureWrapper);
            }
            if (hmcVideoEngine != null) {
                hmcVideoEngine.prepareFrameImage(0);
                prepared2 = true;
                engineCreating = false;
            }
        }
        return true;
    }

    private void updateOutputSize(int imageWidth, int imageHeight) {
        // Does nothing when the size is unchanged, so textures are not reallocated every frame.
        if (transformState.width != imageWidth || transformState.height != imageHeight) {
            transformState.width = imageWidth;
            transformState.height = imageHeight;

            laneRenderer.resizeTexture(imageWidth, imageHeight);

            if (overlayRenderer != null) {
                overlayRenderer.setViewSize(transformState.width, transformState.height);
            }

            if (videoRenderer != null) {
                videoRenderer.setViewportSize(transformState.width, transformState.height);
            }
        }
    }

    /**
     * In landscape preview (landscape mode but not landscape export), width and height are swapped
     * in the scale and the editor's fixed angle replaces the clip rotation. An 800x600 clip at
     * scale 1 gets (300, 400) instead of (400, 300).
     */
    private void applyTransformState(RenderContext context) {
        transformState.opacity = getOpacityValue();
        float density = context.getScale();
        HuaweiVideoEditor editor = editorRef.get();
        boolean isLand = editor != null && editor.getLandscapeMode() && !editor.getLandScapeExport();
        if (isLand) {
            transformState.setScale(getSize().height / 2 * density, getSize().width / 2 * density);
        } else {
            transformState.setScale(getSize().width / 2 * density, getSize().height / 2 * density);
        }
        transformState.setTranslation(getPosition().xPos * density,
            context.getHeight() - getPosition().yPos * density);
        // Only the angles 90, 180 and 270 are handled; any other angle falls back to the clip's
        // own rotation.
        if (editor != null && editor.getLandScapeAngle() == 270 && isLand) {
            transformState.setRotation(270.0F);
        } else if (editor != null && editor.getLandScapeAngle() == 90 && isLand) {
            transformState.setRotation(90.0F);
        } else if (editor != null && editor.getLandScapeAngle() == 180 && isLand) {
            transformState.setRotation(180.0F);
        } else {
            transformState.setRotation(getRotation());
        }
    }

    /**
     * Runs on the render thread, which owns the GL context. It builds the renderers only when
     * videoRenderer or surface is missing.
     */
    private void initRenderers(CountDownLatch countDownLatch) {
        if (videoRenderer == null || surface == null) {
            transformState = new TransformState(getWidth(), getHeight(), false);
            laneRenderer = new LaneRenderer(transformState);
            // The lane renderer's texture becomes the output that the video renderer writes into
            // and that the effects read.
            outputTextureId = laneRenderer.getTextureId();
            externalTextureId = GlUtil.createExternalTexture();
            SmartLog.d("HVEImageAsset", "prepareForVideo onTextureCreated id: " + externalTextureId);
            regionState = new RegionState(externalTextureId);
            videoRenderer = new VideoRenderer(outputTextureId, transformState.width, transformState.height,
                    regionState);
            surfaceTextureWrapper = videoRenderer.getSurfaceTexture();
            // Without a surface texture the latch is still released, so the waiting thread returns
            // at once. surface stays null and no engine is built.
            if (surfaceTextureWrapper == null) {
                SmartLog.e("HVEImageAsset", "prepareForVideo mSurfaceTextureWrapper is null");
                countDownLatch.countDown();
                return;
            }
            surface = new Surface(surfaceTextureWrapper.getSurfaceTexture());
            transformState.setLayer(0);
            imageDrawer = new LaneRenderer(transformState);
        }
        // The latch is released on every path, or prepareVideoEngine would wait the full 500 ms.
        countDownLatch.countDown();
    }

    private void initVideoEngine(Surface surface, SurfaceTextureHolder surfaceTextureWrapper) {
        synchronized (visibleLock) {
            if (hmcVideoEngine != null) {
                return;
            }
            // Marks creation in progress so releaseVisibleAsync leaves the resources alone. The
            // flag is cleared on failure here and by the callers after success.
            engineCreating = true;
            HmcVideoEngineParams hmcVideoEngineParams = new HmcVideoEngineParams();
            hmcVideoEngineParams.setFilePath(videoPath)
                    .setOutputSurface(surface)
                    .setOutputSurfaceTextureWrapper(surfaceTextureWrapper);
            hmcVideoEngine = HmcVideoEngine.create(hmcVideoEngineParams);
            if (hmcVideoEngine == null) {
                SmartLog.e("HVEImageAsset", "video engine create failed!");
                engineCreating = false;
                return;
            }
            hmcVideoEngine.getDuration();
            // The asset size becomes the video's display size, which calculateViewport and the
            // draw passes then use.
            height = hmcVideoEngine.getDisplayHeight();
            width = hmcVideoEngine.getDisplayWidth();
        }
    }

    public final UpdateParams getVideoRenderData() {
        // Built once per prepared engine; callers get the same instance back and update its
        // timestamp.
        if (videoRenderData != null) {
            return videoRenderData;
        }
        if (hmcVideoEngine != null) {
            videoRenderData = new UpdateParams();
            videoRenderData.setRotation(hmcVideoEngine.getRotation());
            videoRenderData.setDisplayHeight(hmcVideoEngine.getDisplayHeight());
            videoRenderData.setDisplayWidth(hmcVideoEngine.getDisplayWidth());
            hmcVideoEngine.getDuration();
            videoRenderData.setFrameReady(false);
            return videoRenderData;
        }
        return null;
    }

    public final void drawVideoFrame(long time, List<HVEEffect> effects, RenderContext renderContext,
        boolean refreshViewport) {
        if (!prepared2) {
            SmartLog.w("HVEImageAsset", "onDrawFrame: asset is not ready");
            setTaskOverStatus(true);
            return;
        }
        SmartLog.d("HVEImageAsset", "onDrawFrame: " + time + " path: " + path);
        try {
            // Resets the region to the full frame before comparing it with the cut.
            regionState.setTransform(0, 0, 1, 1);
            HVECut cut = getHVECut();
            boolean isCut = false;
            if (cut != null) {
                float rightTopX = regionState.scaleX;
                float rightTopY = regionState.scaleY;
                float leftBottomX = regionState.offsetX;
                float leftBottomY = regionState.offsetY;
                // Counts as cut only when some corner of the cut differs from the region's current
                // values by at least 1e-6.
                isCut = !(Math.abs(cut.getGlLeftBottomX() - leftBottomX) < 1e-6f
                        && Math.abs(cut.getGlLeftBottomY() - leftBottomY) < 1e-6f
                        && Math.abs(cut.getGlRightTopX() - rightTopX) < 1e-6f
                        && Math.abs(cut.getGlRightTopY() - rightTopY) < 1e-6f);
            }
            // A cut or either mirror flag forces the frame to be redrawn through the region,
            // instead of being used as decoded.
            boolean needReDraw = isCut || getHorizontalMirrorState() || getVerticalMirrorState();
            // In mode 2 without a redraw, the texture size comes from getTextureSize; otherwise
            // the size comes from computeAssetSize. Without refreshViewport the output matches the
            // asset size.
            if (refreshViewport) {
                int renderWidth = renderContext.getWidth();
                int renderHeight = renderContext.getHeight();
                int[] imageSize;
                if (assetMode == 2) {
                    if (needReDraw) {
                        imageSize = AssetSizeUtils.computeAssetSize(this, renderWidth, renderHeight);
                    } else {
                        imageSize = AssetSizeUtils.getTextureSize(this, renderWidth, renderHeight);
                    }
                } else {
                    imageSize = AssetSizeUtils.computeAssetSize(this, renderWidth, renderHeight);
                }
                updateOutputSize(imageSize[0], imageSize[1]);
            } else {
                updateOutputSize(width, height);
            }
            videoRenderer.renderFrame(renderContext.getWidth(), renderContext.getHeight(), time);
            renderContext.setInputTexture(outputTextureId, transformState.width, transformState.height);
            renderContext.setAssetWidth(width);
            renderContext.setAssetHeight(height);
            // The video path always draws with HDR mode 0.
            renderContext.setHdrMode(0);
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.FACEPRIVACY)) {
                drawEffectFrame(effect, time, renderContext);
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.FACMOSAIC)) {
                drawEffectFrame(effect, time, renderContext);
            }
            int texTureId = 0;
            int textureWidth = transformState.width;
            int textureHeight = transformState.height;
            // The mirror flags become region pivots of 1 or 0. With a cut the region goes into a
            // temporary framebuffer sized to the crop; with only mirroring it is drawn back into
            // the output texture.
            if (needReDraw) {
                regionState.pivotX = getHorizontalMirrorState() ? 1 : 0;
                regionState.pivotY = getVerticalMirrorState() ? 1 : 0;
                HVECut cutNew = getHVECut();
                if (cutNew != null) {
                    regionState.setTransform(
                        cutNew.getGlLeftBottomX(),
                        cutNew.getGlLeftBottomY(),
                        cutNew.getGlRightTopX(),
                        cutNew.getGlRightTopY());
                    textureWidth = (int) Math.max((cutNew.getGlRightTopX() - cutNew.getGlLeftBottomX()) * (transformState.width), 1);
                    textureHeight = (int) Math.max((cutNew.getGlRightTopY() - cutNew.getGlLeftBottomY()) * (transformState.height), 1);
                    texTureId = GlUtil.createFramebufferWithTexture(textureWidth, textureHeight, 32856);
                    SmartLog.d("HVEImageAsset", "cutfbo: " + texTureId);
                    laneRenderer.setCutTexture(texTureId);
                    videoRenderer.renderToFramebuffer(textureWidth, textureHeight, texTureId);
                } else {
                    SmartLog.d("HVEImageAsset", "cutfbo: " + texTureId);
                    videoRenderer.renderToFramebuffer(transformState.width, transformState.height, outputTextureId);
                }
            } else {
                // With no redraw, any cut texture left on the lane renderer is cleared.
                laneRenderer.clearCutTexture();
                regionState.setTransform(0, 0, 1, 1);
            }
            if (texTureId != 0) {
                renderContext.setInputTexture(texTureId, textureWidth, textureHeight);
            }
            applyTransformState(renderContext);
            // 绘制抠图
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.CHROMAKEY)) {
                drawEffectFrame(effect, time, renderContext);
            }
            // normal
            for (HVEEffect effect : effects) {
                if (effect.getEffectType() == HVEEffect.HVEEffectType.NORMAL) {
                    drawEffectFrame(effect, time, renderContext);
                }
            }
            if (canvasRenderer == null) {
                canvasRenderer = new CanvasRenderer();
            }
            if (texTureId != 0) {
                drawCanvas(renderContext, canvasRenderer, texTureId, effects, time);
            } else {
                drawCanvas(renderContext, canvasRenderer, outputTextureId, effects, time);
            }
            for (HVEEffect effect : getEffectsWithType(HVEEffect.HVEEffectType.MASK)) {
                drawEffectFrame(effect, time, renderContext);
            }
            List<HVEEffect> animationEffects = getAnimationEffects(time);
            float[] vertex = transformState.getMatrix();
            for (HVEEffect effect : animationEffects) {
                long currentTime = time;
                // Looping animations wrap time within their own duration. With start 1000,
                // duration 500 and time 2300: (2300 - 1000) % 500 = 300, so 1300 is drawn.
                if (effect.getBooleanVal("CYCLE_TYPE")) {
                    // 循环播放  current time
                    currentTime = (time - getStartTime()) % effect.getDuration();
                    currentTime += getStartTime();
                }
                drawEffectFrame(effect, currentTime, renderContext);
            }

            applyAdjustEffects(time, effects, renderContext);
            // Compositing is skipped when the editor is gone, but the cut framebuffer is still
            // deleted below.
            HuaweiVideoEditor editor = editorRef.get();
            if (renderContext.getPipIndex() != 0) {
                transformState.setLayer(getBlendMode());
                if (editor != null) {
                    SmartLog.d("HVEImageAsset", "onDrawFrame PIP " + renderContext.getPipIndex());
                    imageDrawer.setModelViewMatrix(vertex);
                    imageDrawer.renderTo(renderContext);
                }
            } else if (editor != null) {
                laneRenderer.setModelViewMatrix(vertex);
                laneRenderer.prepareDraw();
                laneRenderer.setOpacity(transformState.opacity);
                laneRenderer.renderTo(renderContext);
            }
            if (texTureId != 0) {
                GlUtil.deleteFramebufferAndTexture(texTureId);
                laneRenderer.setCutTexture(0);
            }
        } catch (RuntimeException e) {
            SmartLog.e("HVEImageAsset", "onDrawFrame failed");
        }
        this.setTaskOverStatus(true);
    }

    /**
     * Runs adjust and filter effects. In HDR mode 1 with no mask bitmap, the framebuffer is first
     * converted in place.
     */
    private void applyAdjustEffects(long time, List<HVEEffect> effects, RenderContext renderContext) {
        int renderToTexture = 0;
        if (renderContext.getHdrMode() == 1 && this.hdrBitmap == null) {
            // The framebuffer's texture is both the source and the target of the conversion, and
            // its size is read back from GL.
            renderToTexture = renderContext.getFramebufferId();
            int input = GlUtil.getFramebufferTexture(renderToTexture);
            int[] size = new int[2];

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input);
            GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_WIDTH, size, 0);
            GLES31.glGetTexLevelParameteriv(GLES20.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_HEIGHT, size, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // The conversion parameters are set on every call, so no earlier state in hdrParams
            // carries over.
            hdrParams.setTargetType(1);
            hdrParams.setTargetTransfer(3);
            hdrParams.setSourceType(6);
            hdrParams.setSourceTransfer(100);
            hdrParams.setReferenceWhite(100.f);
            hdrParams.setMaxPq(1000.f);
            RenderContextUtil.renderToContext(hdrParams, input, size[0], size[1], renderToTexture, size[0], size[1]);
            renderContext.setHdrMode(1);
        }

        // The asset's own effects run first, then the effects passed in, both filtered to ADJUST
        // and FILTER.
        for (HVEEffect effect : this.effects) {
            HVEEffect.HVEEffectType effectType = effect.getEffectType();
            if (effectType != HVEEffect.HVEEffectType.ADJUST
                    && effectType != HVEEffect.HVEEffectType.FILTER) {
                continue;
            }
            drawEffectFrame(effect, time, renderContext);
        }

        for (HVEEffect effect : effects) {
            HVEEffect.HVEEffectType effectType = effect.getEffectType();
            if (effectType != HVEEffect.HVEEffectType.ADJUST
                    && effectType != HVEEffect.HVEEffectType.FILTER) {
                continue;
            }
            drawEffectFrame(effect, time, renderContext);
        }
    }

    /**
     * Returns 0 when the editor, render manager or lane renderer is missing; otherwise GlUtil
     * supplies the ID.
     */
    public final int getPreviousTexId(int width, int height, int textureId) {
        WeakReference<HuaweiVideoEditor> editor = this.editorRef;
        if (editor == null) {
            SmartLog.w("HVEImageAsset", "getPreviousTexId failed , weak editor is null");
            return 0;
        }
        if (EditorInnerUtils.getRenderManager(editor) == null) {
            SmartLog.w("HVEImageAsset", "getPreviousTexId failed , editor is null");
            return 0;
        }
        if (laneRenderer == null) {
            return 0;
        }
        return GlUtil.getTextureId(width, height, textureId);
    }

    /**
     * Set the volume
     *
     * @param volume volume
     */
    @KeepOriginal
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Obtains the volume
     *
     * @return float
     */
    @KeepOriginal
    public float getVolume() {
        return volume;
    }

    /**
     * Sets the mute state
     *
     * @param muteState boolean
     */
    @KeepOriginal
    public void setMuteState(boolean muteState) {
        this.muteState = muteState;
    }

    /**
     * Obtains the mute state
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean getMuteState() {
        return muteState;
    }

    /**
     * Sets mode 1 before onPrepare, so only the image engine is released. onReset then loads the
     * new path because prepared2 is false by then.
     */
    public final boolean replaceImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        this.path = imagePath;
        assetMode = 1;
        onPrepare();
        onReset();
        return true;
    }

    /**
     * If a FaceSmileEffect already exists, only its image path is updated and the asset keeps its
     * current image. Otherwise a new effect records the current path as the original before the
     * asset switches to imagePath.
     */
    public final boolean applyFaceSmileImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        for (HVEEffect effect : effects) {
            if (effect instanceof FaceSmileEffect) {
                FaceSmileEffect faceSmileEffect = (FaceSmileEffect) effect;
                faceSmileEffect.setFaceSmileImagePath(imagePath);
                return true;
            }
        }
        HVEEffect.Options options = new HVEEffect.Options("faceSmile", "", imagePath);
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect instanceof FaceSmileEffect) {
            FaceSmileEffect faceSmileEffect = (FaceSmileEffect) effect;
            faceSmileEffect.setFaceSmileOriginImagePath(path);
            faceSmileEffect.setFaceSmileImagePath(imagePath);
            effects.add(effect);
            refreshIndices();
        }
        replaceImagePath(imagePath);
        return true;
    }

    /**
     * Returns false in mode 1. Otherwise it releases the video through onPrepare in mode 2,
     * reloads the image in mode 1, and removes every face-reenact, stereo-album and oil-painting
     * effect.
     */
    public final boolean removeAiEffects() {
        if (assetMode == 1) {
            return false;
        }
        this.onPrepare();
        assetMode = 1;
        this.onReset();
        // Effects are removed through a snapshot, because removeEffect changes the live list.
        List<HVEEffect> effectsCopy = new ArrayList<>(effects);
        for (HVEEffect effect : effectsCopy) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.FACEREENACT
                    || effect.getEffectType() == HVEEffect.HVEEffectType.STEREOALBUM
                    || effect.getEffectType() == HVEEffect.HVEEffectType.OILPAINTING) {
                removeEffect(effect.getIndex());
                refreshIndices();
            }
        }
        return true;
    }

    @Override
    public void updateFromData(HVEDataAsset assetDataFrom) {
        // After the base class copies the shared fields, loadFromDraft restores audio values, the
        // mode and the HDR path.
        super.updateFromData(assetDataFrom);
        loadFromDraft(assetDataFrom);
    }

    @Override
    public void restoreFromDraft(HVEDataAsset assetDataFrom) {
        // Same two steps as updateFromData, for a draft restore.
        super.restoreFromDraft(assetDataFrom);
        loadFromDraft(assetDataFrom);
    }

    @Override
    public final void loadFromDraft(HVEDataAsset asset) {
        volume = asset.getVolume();
        soundType = asset.getSoundType();
        muteState = asset.getMuteState();
        // Any AI effect with a stored video path switches the asset to mode 2. If several have
        // one, the last in the list sets videoPath. Mode is not reset to 1 when none do.
        for (HVEEffect effect : effects) {
            if (effect instanceof FaceReenactEffect) {
                FaceReenactEffect faceReenactEffect = (FaceReenactEffect) effect;
                String faceReenactVideoPath = faceReenactEffect.getFaceReenactVideoPath();
                if (!TextUtils.isEmpty(faceReenactVideoPath)) {
                    assetMode = 2;
                    videoPath = faceReenactVideoPath;
                }
            } else if (effect instanceof StereoAlbumEffect) {
                StereoAlbumEffect stereoAlbumEffect = (StereoAlbumEffect) effect;
                String stereoAlbumVideoPath = stereoAlbumEffect.getStereoAlbumVideoPath();
                if (!TextUtils.isEmpty(stereoAlbumVideoPath)) {
                    assetMode = 2;
                    videoPath = stereoAlbumVideoPath;
                }
            } else if (effect instanceof OilPaintingEffect) {
                OilPaintingEffect oilPaintingEffect = (OilPaintingEffect) effect;
                String oilPaintingVideoPath = oilPaintingEffect.getVideoPath();
                if (!TextUtils.isEmpty(oilPaintingVideoPath)) {
                    assetMode = 2;
                    videoPath = oilPaintingVideoPath;
                }
            }
        }
        hdrPath = asset.getHdrPath();
    }

    /**
     * Whether the AI video effects in the data do not fit the current asset mode
     */
    public final boolean needsModeSwitch(HVEDataAsset asset) {
        boolean hasAiVideo = false;
        for (HVEDataEffect effect : asset.getEffectList()) {
            if (effect != null && (!TextUtils.isEmpty(effect.getFaceReenactVideoPath())
                    || !TextUtils.isEmpty(effect.getStereoAlbumVideoPath())
                    || !TextUtils.isEmpty(effect.getOilPaintingVideoPath()))) {
                hasAiVideo = true;
                break;
            }
        }
        int mode = this.assetMode;
        if (mode == 1 && hasAiVideo) {
            return true;
        }
        return mode == 2 && !hasAiVideo;
    }

    @Override
    public HVEDataAsset convertToDraft() {
        // Marks the draft with type code 102 after the fields are saved.
        HVEDataAsset assetData = new HVEDataAsset();
        saveToDraft(assetData);
        assetData.setType(102);
        return assetData;
    }

    @Override
    public final void saveToDraft(HVEDataAsset assetDataTo) {
        // The base class saves the shared fields; the audio values, UUID and HDR path are added
        // here.
        super.saveToDraft(assetDataTo);
        assetDataTo.setMuteState(muteState);
        assetDataTo.setVolume(volume);
        assetDataTo.setSoundType(soundType);
        assetDataTo.setUuid(getUuid());
        assetDataTo.setHdrPath(hdrPath);
    }

    public final int getAssetMode() {
        return assetMode;
    }

    public final void resetAssetMode() {
        // Changes only the mode flag; no resources are released or prepared.
        assetMode = 1;
    }

    public final void setPipReady() {
        // Takes effect at the next calculateViewport, and only for position and size not already
        // set.
        pipReady = true;
    }

    @KeepOriginalForApp
    public String getHdrPath() {
        return hdrPath;
    }

    @KeepOriginalForApp
    public void setHdrPath(String path) {
        // Used at the next bitmap load in buildRenderData; the current mask is not changed here.
        this.hdrPath = path;
    }

    @KeepOriginalForApp
    public Bitmap getHdrBitmap() {
        return hdrBitmap;
    }

    @KeepOriginal
    public boolean getTaskOverStatus() {
        return taskOverStatusFlag;
    }

    @KeepOriginal
    public void setTaskOverStatus(boolean flag) {
        // Locks on the class object, a lock shared by every instance, around a write to a volatile
        // field.
        synchronized (HVEImageAsset.class) {
            this.taskOverStatusFlag = flag;
        }
    }

    /**
     * The static accessors below expose private renderer, engine and flag state to other classes.
     * Each setter returns the value it stored.
     */
    public static LaneRenderer getLaneRenderer(HVEImageAsset asset) {
        return asset.laneRenderer;
    }

    public static void applyFaceReenactEffectOf(HVEImageAsset asset) {
        asset.applyFaceReenactEffect();
    }

    public static VideoRenderer getVideoRenderer(HVEImageAsset asset) {
        return asset.videoRenderer;
    }

    public static void clearFaceSmiling(HVEImageAsset asset) {
        asset.faceSmiling = false;
    }

    public static void clearVideoRenderer(HVEImageAsset asset) {
        asset.videoRenderer = null;
    }

    public static TransformState getTransformState(HVEImageAsset asset) {
        return asset.transformState;
    }

    public static int setExternalTextureId(HVEImageAsset asset, int textureId) {
        asset.externalTextureId = textureId;
        return textureId;
    }

    public static TransformState setTransformState(HVEImageAsset asset, TransformState transformState) {
        asset.transformState = transformState;
        return transformState;
    }

    public static LaneRenderer setLaneRenderer(HVEImageAsset asset, LaneRenderer laneRenderer) {
        asset.laneRenderer = laneRenderer;
        return laneRenderer;
    }

    public static int setOutputTextureId(HVEImageAsset asset, int textureId) {
        asset.outputTextureId = textureId;
        return textureId;
    }

    public static LayerTransform setLayerTransform(HVEImageAsset asset, LayerTransform layerTransform) {
        asset.layerTransform = layerTransform;
        return layerTransform;
    }

    public static OverlayRenderer setOverlayRenderer(HVEImageAsset asset, OverlayRenderer overlayRenderer) {
        asset.overlayRenderer = overlayRenderer;
        return overlayRenderer;
    }

    public static LaneRenderer setImageDrawer(HVEImageAsset asset, LaneRenderer imageDrawer) {
        asset.imageDrawer = imageDrawer;
        return imageDrawer;
    }

    /**
     * Runs initRenderers on the calling thread. Call it on the render thread, because it creates
     * GL textures.
     */
    public static void prepareRenderers(HVEImageAsset asset, CountDownLatch countDownLatch) {
        asset.initRenderers(countDownLatch);
    }

    public static long getFaceSmileStartTime(HVEImageAsset asset) {
        return asset.faceSmileStartTime;
    }

    public static void resetFaceSmileStartTime(HVEImageAsset asset) {
        asset.faceSmileStartTime = 0L;
    }

    public static boolean isStereoAlbumInterrupted(HVEImageAsset asset) {
        return asset.stereoAlbumInterrupted;
    }

    public static void clearStereoAlbumInterrupted(HVEImageAsset asset) {
        asset.stereoAlbumInterrupted = false;
    }

    public static void applyStereoAlbumEffectOf(HVEImageAsset asset) {
        asset.applyStereoAlbumEffect();
    }

    public static OilPaintingEngine getOilPaintingEngine(HVEImageAsset asset) {
        return asset.oilPaintingEngine;
    }

    public static int getOutputTextureId(HVEImageAsset asset) {
        return asset.outputTextureId;
    }

    public static int getExternalTextureId(HVEImageAsset asset) {
        return asset.externalTextureId;
    }

    public static ImageEngine getImageEngine(HVEImageAsset asset) {
        return asset.imageEngine;
    }

    public static LayerTransform getLayerTransform(HVEImageAsset asset) {
        return asset.layerTransform;
    }

    public static OverlayRenderer getOverlayRenderer(HVEImageAsset asset) {
        return asset.overlayRenderer;
    }

    public static void clearFaceReenacting(HVEImageAsset asset) {
        asset.faceReenacting = false;
    }

    public static AICloudEngine getAiCloudEngine(HVEImageAsset asset) {
        return asset.aiCloudEngine;
    }
}
