/*
 * Runs a dedicated thread with its own Looper that owns an EGL context and does all GL work for a
 * preview surface and an optional encoder surface. Callers get the RenderHandler once run has
 * prepared the looper and context, then post numbered messages to set up or tear down surfaces,
 * start and stop recording, draw frames, set a blur background and capture bitmaps. A frame goes
 * through drawFrame. While recording, it is first drawn to the encoder surface with rebased
 * timestamps. Unless it is a record-only message, it is then drawn to the preview with optional
 * capture, tone mapping, background post-processing and a buffer swap. Apart from the volatile
 * callback, the fields are plain and are read and written by the handler's static methods on this
 * thread.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEBackground;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.BackgroundBlurRenderer;
import com.huawei.hms.videoeditor.sdk.render.EglCore2;
import com.huawei.hms.videoeditor.sdk.render.FrameScaleInfo;
import com.huawei.hms.videoeditor.sdk.render.GlSurface;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.LogDelegate;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.render.OffscreenRenderer;
import com.huawei.hms.videoeditor.sdk.render.RecorderEngine;
import com.huawei.hms.videoeditor.sdk.render.RenderContextUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class RenderThread extends Thread {
    /**
     * Volatile because setCallback may run on another thread. Each use copies it into a local
     * first, so a concurrent clear cannot null it between the check and the call.
     */
    private volatile RenderManager.RenderCallback callback;

    /**
     * Created in run. It stays null if creation threw, and then setSurface and initEncodeSurface
     * return without making a surface.
     */
    private EglCore2 eglCore;

    private GlSurface eglSurface;

    private OffscreenRenderer textureRenderer;

    /**
     * Built inside run after Looper.prepare, so it dispatches on this thread. getHandler waits on
     * readyLatch before handing it out.
     */
    private RenderHandler handler;

    /**
     * Counted down exactly once in run, after the handler exists and the EGL attempt has finished,
     * whether or not it succeeded.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * Set true by setSurface, surfaceChanged and initEncodeSurface, and false by surfaceDestroyed.
     * drawFrame draws the preview only when this is true and eglSurface is non-null.
     */
    private boolean surfaceReady = false;

    /**
     * A copy owned by this thread. When non-null, applyPostProcess draws the blurred background;
     * when null, it just clears the default framebuffer.
     */
    private HVEBackground background;

    private BackgroundBlurRenderer postProcessor;

    /**
     * The last FrameScaleInfo drawn to the preview. captureSurface needs it and reports null until
     * one frame has been drawn.
     */
    private FrameScaleInfo lastRenderChannel;

    /**
     * When false, drawRecordFrame returns at once and drawFrame skips the encoder path.
     */
    private boolean recording = false;

    private GlSurface encodeSurface;

    /**
     * Frame rate given to startRecord and used to step frameTimestamp.
     */
    private int fps;

    /**
     * Encoder presentation time in microseconds. It is reset to 0 by startRecord, so recorded
     * timestamps start at zero whatever the source pts is.
     */
    private long frameTimestamp;

    /**
     * Kept only to pass HDR dynamic metadata to the recorder. Being weak, it does not keep the
     * recorder alive.
     */
    private WeakReference<RecorderEngine> encodeSinkRef;

    /**
     * Marks a global capture: drawFrame returns right after reading the pixels, without drawing
     * the preview.
     */
    public boolean captureFbo = false;

    /**
     * Set by requestCapture and consumed by the next preview draw in drawFrame.
     */
    public boolean capturePending = false;

    private CaptureCallback captureCallback;

    /**
     * True only when the manager's colour mode and the requested encode colour mode are both 1.
     */
    private boolean encodeHdr = false;

    /**
     * Preview HDR flag. setSurface and resizeSurface refresh it from the manager; drawFrame sets
     * it from the frame's rotation value.
     */
    private boolean hdrMode = false;

    private WeakReference<RenderManager> managerRef;

    public RenderThread(RenderManager renderManager) {
        managerRef = new WeakReference<>(renderManager);
    }

    @Override
    public final void run() {
        // Must come before the Handler is built, so the handler binds to this thread's looper.
        Looper.prepare();
        handler = new RenderHandler(this);
        // A failure to create the context is caught, so the thread still starts looping. Later
        // messages then see a null eglCore and skip surface creation.
        if (eglCore == null) {
            try {
                eglCore = new EglCore2();
            } catch (RuntimeException e) {
                eglCore = null;
                SmartLog.e("Tick_RenderEnv_RenderThread", "Oops! create EglCore failed!!!!!!!!!!" + e);
            }
        }
        // Posts an analytics event when there is no context or it is not valid.
        if (eglCore == null || !eglCore.isContextValid()) {
            HianalyticsEvent10000.postEvent(5301L);
        }
        // Released on failure too, so getHandler does not sit out its timeout when the context
        // could not be made.
        readyLatch.countDown();
        // Blocks until message 3 quits the looper. The context is then released on the same thread
        // that created it.
        Looper.loop();
        if (eglCore != null) {
            eglCore.release();
        }
    }

    /**
     * Only clears the flag. Unlike stopRecord, it leaves encodeSurface allocated. Message 15
     * routes here.
     */
    public final void stopRecording() {
        this.recording = false;
    }

    /**
     * Drops any pending capture request without calling its callback.
     */
    public final void resetCapture() {
        this.capturePending = false;
        this.captureFbo = false;
        this.captureCallback = null;
    }

    /**
     * Waits at most 200 ms for run to set up. On timeout it still returns the field, which may
     * then be null. On interrupt it returns null.
     */
    public final RenderHandler getHandler() {
        try {
            boolean suc = readyLatch.await(200, TimeUnit.MILLISECONDS);
            if (!suc) {
                SmartLog.w("Tick_RenderEnv_RenderThread", "Await Failed");
            }
        } catch (InterruptedException e) {
            SmartLog.e("Tick_RenderEnv_RenderThread",
                    MessageBuilder.create("getHandler exception: ").append(e.getMessage()).toString());
            return null;
        }
        return handler;
    }

    public final void setCallback(RenderManager.RenderCallback callback) {
        this.callback = callback;
    }

    /**
     * Holds the thread weakly and forwards each message code to a static RenderThread method,
     * which then runs on the render thread.
     */
    public static final class RenderHandler extends Handler {
        private WeakReference<RenderThread> renderThreadRef;

        public RenderHandler(RenderThread renderThread) {
            renderThreadRef = new WeakReference<>(renderThread);
        }

        public void postShutdown() {
            sendMessage(obtainMessage(3));
        }

        /**
         * The wait matters because the looper handles messages in order: the latch runnable posted
         * by waitForDone runs only after message 2 is done. Called from the render thread itself,
         * it would wait the full 1000 ms and fail.
         */
        public void postSurfaceDestroyed() {
            sendMessage(obtainMessage(2));
            boolean handled = waitForDone(1000);
            if (!handled) {
                SmartLog.e("Tick_RenderEnv_RenderThread", "sendSurfaceDestroyed wait handled failed");
            }
        }

        public void postStopRecord() {
            sendMessage(obtainMessage(11));
        }

        /**
         * Splits the 64-bit pts into its high word (arg1) and low word (arg2); handleMessage
         * rebuilds it. For example, pts 0x100000005 is sent as arg1 = 1 and arg2 = 5.
         */
        public void postFrame(long pts, FrameScaleInfo channel) {
            sendMessage(obtainMessage(4, (int) (pts >> 32),
                    (int) pts, channel));
        }

        /**
         * Sets the capture flags through a posted runnable, so they change on the render thread
         * between frames. The next drawFrame then reads the pixels.
         */
        public void postCapture(boolean global, CaptureCallback callback) {
            RenderThread renderThread = this.renderThreadRef.get();
            if (renderThread == null) {
                SmartLog.i("Tick_RenderEnv_RenderThread", "sendCaptureFrame quit,render thread is null");
                return;
            }
            post(() -> runCapture(renderThread, global, callback));
        }

        private static void runCapture(RenderThread renderThread, boolean global, CaptureCallback callback) {
            RenderThread.requestCapture(renderThread, global, callback);
        }

        /**
         * Returns true only if every message queued before the call has been handled within the
         * given time. post fails when the looper is quitting.
         */
        public boolean waitForDone(long time) {
            CountDownLatch latch = new CountDownLatch(1);
            boolean isPost = post(() -> countDownLatch(latch));
            if (!isPost) {
                SmartLog.i("Tick_RenderEnv_RenderThread", "waitForDone post runnable failed");
                return false;
            }
            try {
                isPost = latch.await(time, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                SmartLog.e("Tick_RenderEnv_RenderThread",
                        MessageBuilder.create("waitForDone interrupted:").append(e.getMessage()).toString());
                return false;
            }
            if (!isPost) {
                SmartLog.w("Tick_RenderEnv_RenderThread", "waitForDone failed: the waiting time elapsed");
            }
            return isPost;
        }

        private static void countDownLatch(CountDownLatch latch) {
            latch.countDown();
        }

        public static void releaseLatch(CountDownLatch latch) {
            countDownLatch(latch);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // The thread has been collected, so the message is dropped.
            RenderThread renderThread = renderThreadRef.get();
            if (renderThread == null) {
                return;
            }
            switch (what) {
                case 0: {
                    RenderThread.setSurface(renderThread, (SurfaceView) msg.obj);
                    break;
                }
                case 1: {
                    int width = msg.arg1;
                    int height = msg.arg2;
                    RenderThread.surfaceChanged(renderThread, width, height);
                    break;
                }
                case 2: {
                    RenderThread.surfaceDestroyed(renderThread);
                    break;
                }
                case 3: {
                    SmartLog.d("Tick_RenderEnv_RenderThread", "shutdown");
                    // Ends Looper.loop in run, which then releases the EGL context.
                    Looper.myLooper().quit();
                    break;
                }
                case 10: {
                    RenderThread.startRecord(renderThread, msg.arg1);
                    break;
                }
                // Like case 4, but it accepts a null obj by using a default FrameScaleInfo, and
                // passes isRender true so the preview is also drawn while recording.
                case 14: {
                    // The low word is masked so it does not sign-extend. For example, arg1 = 0 and
                    // arg2 = -1 give 4294967295, not -1.
                    long timeStamp = (long)msg.arg1 << 32 | (0xffffffffL & msg.arg2);
                    // Negative timestamps are clamped to 0.
                    timeStamp = timeStamp >= 0 ? timeStamp : 0;
                    FrameScaleInfo info;
                    if (msg.obj == null) {
                        info = new FrameScaleInfo();
                    } else {
                        info = (FrameScaleInfo) msg.obj;
                    }
                    RenderThread.drawFrame(renderThread, timeStamp, info, true);
                    break;
                }
                // Passes isRender false, so while recording the frame goes only to the encoder.
                case 4: {
                    long timeStamp = (long)msg.arg1 << 32 | (0xffffffffL & msg.arg2);
                    timeStamp = timeStamp >= 0 ? timeStamp : 0;
                    if (msg.obj instanceof FrameScaleInfo) {
                        RenderThread.drawFrame(renderThread, timeStamp, (FrameScaleInfo) msg.obj, false);
                    }
                    break;
                }
                case 11: {
                    RenderThread.stopRecord(renderThread);
                    break;
                }
                // arg1 carries the requested encode colour mode.
                case 9: {
                    if (msg.obj instanceof RecorderEngine) {
                        RenderThread.initEncodeSurface(renderThread, (RecorderEngine) msg.obj, msg.arg1);
                    }
                    break;
                }
                case 16: {
                    RenderThread.resizeSurface(renderThread, msg.arg1, msg.arg2);
                    break;
                }
                case 17: {
                    if (msg.obj instanceof HVEBackground) {
                        RenderThread.setBackground(renderThread, (HVEBackground) msg.obj);
                    }
                    break;
                }
                case 18: {
                    if (msg.obj instanceof CaptureCallback) {
                        RenderThread.captureSurface(renderThread, (CaptureCallback) msg.obj);
                    }
                    break;
                }
                case 15: {
                    renderThread.stopRecording();
                    break;
                }
                // Accepted and ignored, without the unknown-message log.
                case 12:
                case 13: {
                    break;
                }
                default:
                    LogDelegate.log("unknown message ", what, "Tick_RenderEnv_RenderThread");
                    break;
            }
        }
    }

    /**
     * Marks the surface ready even if eglSurface is null; drawFrame checks both.
     */
    public static void surfaceChanged(RenderThread renderThread, int width, int height) {
        SmartLog.d("Tick_RenderEnv_RenderThread", "RenderThread surfaceChanged " + width + "x" + height);
        RenderManager.RenderCallback callback = renderThread.callback;
        if (callback != null) {
            callback.onSurfaceChanged(width, height);
        }
        renderThread.surfaceReady = true;
    }

    public static void setSurface(RenderThread renderThread, SurfaceView surfaceView) {
        SmartLog.d("Tick_RenderEnv_RenderThread", "set Surface now");
        Surface surface = surfaceView.getHolder().getSurface();
        SmartLog.d("Tick_RenderEnv_RenderThread", "initial new Surface");
        // An invalid or absent surface leaves every field unchanged.
        if (surface != null && surface.isValid()) {
            WeakReference<SurfaceView> surfaceRef = new WeakReference<>(surfaceView);
            RenderManager renderManager = renderThread.managerRef.get();
            if (renderManager != null) {
                renderThread.hdrMode = (renderManager.getColorMode() == 1);
            }
            if (renderThread.eglCore == null) {
                SmartLog.e("Tick_RenderEnv_RenderThread", "can not create Surface");
                return;
            }
            // Made current before onSurfaceCreated so that GL calls in the callback target this
            // surface.
            renderThread.eglSurface = new GlSurface(renderThread.eglCore, surface, false, renderThread.hdrMode);
            renderThread.eglSurface.makeCurrent();
            RenderManager.RenderCallback callback = renderThread.callback;
            if (callback != null) {
                callback.onSurfaceCreated();
            }
            RenderContextUtil.initContext();
            // The renderer is created once and reused until surfaceDestroyed drops it.
            if (renderThread.textureRenderer == null) {
                renderThread.textureRenderer = new OffscreenRenderer();
            }
            renderThread.surfaceReady = true;
        }
    }

    public static void initEncodeSurface(RenderThread renderThread, RecorderEngine recorderEngine, int colorMode) {
        Surface encodeSurface = recorderEngine.getInputSurface();
        if (encodeSurface == null || !encodeSurface.isValid()) {
            return;
        }
        renderThread.encodeSinkRef = new WeakReference<>(recorderEngine);
        // Stays -1 only for logging when the manager is gone. In that case encodeHdr keeps its
        // previous value.
        int currentColor = -1;
        RenderManager renderManager = renderThread.managerRef.get();
        if (renderManager != null) {
            currentColor = renderManager.getColorMode();
            renderThread.encodeHdr = currentColor == 1 && colorMode == 1;
        }
        SmartLog.i("Tick_RenderEnv_RenderThread", "Init encode Surface, support colorMode: " + currentColor +
                " encode colorMode: " + colorMode);
        if (renderThread.eglCore == null) {
            SmartLog.e("Tick_RenderEnv_RenderThread", "can not create encoder Surface");
            return;
        }
        // A second init replaces the encoder surface and releases the old one first.
        if (renderThread.encodeSurface != null) {
            renderThread.encodeSurface.releaseSurface();
        }
        renderThread.encodeSurface = new GlSurface(renderThread.eglCore, encodeSurface, true, renderThread.encodeHdr);
        renderThread.encodeSurface.makeCurrent();
        RenderContextUtil.initContext();
        if (renderThread.textureRenderer == null) {
            renderThread.textureRenderer = new OffscreenRenderer();
        }
        // Resets the HDR processor state before an HDR recording.
        if (renderThread.encodeHdr) {
            RenderContextUtil.resetProcessor();
        }
        renderThread.surfaceReady = true;
    }

    /**
     * Does nothing without a preview surface. It swaps only when the surface size differs from the
     * requested width and height.
     */
    public static void resizeSurface(RenderThread renderThread, int width, int height) {
        if (renderThread.eglSurface != null) {
            renderThread.eglSurface.makeCurrent();
            RenderManager renderManager = renderThread.managerRef.get();
            if (renderManager != null) {
                renderThread.hdrMode = (renderManager.getColorMode() == 1);
            }
            renderThread.eglSurface.setPreserveBuffers(renderThread.hdrMode);
            if (renderThread.eglSurface.getWidth() != width || renderThread.eglSurface.getHeight() != height) {
                SmartLog.i("Tick_RenderEnv_RenderThread", "surfaceSizeChange swap buffers");
                renderThread.eglSurface.swapBuffers2();
            }
        }
    }

    /**
     * Does not create the encoder surface; message 9 (initEncodeSurface) does that.
     */
    public static void startRecord(RenderThread renderThread, int fps) {
        FrameworkDrmFactory.logDebugConcat("startRecord... fps=", fps, "Tick_RenderEnv_RenderThread");
        renderThread.recording = true;
        renderThread.fps = fps;
        renderThread.frameTimestamp = 0;
    }

    /**
     * Releases the encoder surface, so a new recording needs message 9 again.
     */
    public static void stopRecord(RenderThread renderThread) {
        renderThread.recording = false;
        if (renderThread.encodeSurface != null) {
            renderThread.encodeSurface.releaseSurface();
            renderThread.encodeSurface = null;
        }
        SmartLog.d("Tick_RenderEnv_RenderThread", "stopRecord...");
    }

    /**
     * Releases the blur renderer, then the framebuffer and texture, then the EGL surface, and
     * finally the shared render context. Until setSurface or initEncodeSurface recreates the
     * renderer, drawFrame returns early because textureRenderer is null.
     */
    public static void surfaceDestroyed(RenderThread renderThread) {
        SmartLog.d("Tick_RenderEnv_RenderThread", "RenderThread surfaceDestroyed");
        renderThread.surfaceReady = false;
        if (renderThread.postProcessor != null) {
            renderThread.postProcessor.release();
            renderThread.postProcessor = null;
        }
        if (renderThread.textureRenderer != null) {
            GlUtil.deleteFramebufferAndTexture(renderThread.textureRenderer.framebufferId);
            // Resets the id and format before dropping the renderer.
            renderThread.textureRenderer.framebufferId = 0;
            renderThread.textureRenderer.pixelFormat = -1;
            renderThread.textureRenderer = null;
        }
        if (renderThread.eglSurface != null) {
            renderThread.eglSurface.releaseSurface();
            renderThread.eglSurface = null;
        }
        RenderContextUtil.releaseContext();
    }

    /**
     * Draws one frame to the encoder surface and advances the encoder clock. Any RuntimeException
     * inside is logged, and that frame is not encoded.
     */
    private void drawRecordFrame(long timeStamp, FrameScaleInfo info) {
        try {
            if (!recording) {
                return;
            }
            // ensureTexture's result is stored as the frame's offset, which later steps read.
            info.setOffset(textureRenderer.ensureTexture(info));
            encodeSurface.makeCurrent();
            // The rotation field is read as the colour mode, here only for logging.
            int colorMode = info.getRotation();
            long beginTime = System.currentTimeMillis();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            RenderManager.RenderCallback cb = callback;
            if (cb != null) {
                cb.onDrawFrame(timeStamp, info);
            }

            // Tone mapping is skipped for mode 3 or when the flag is set.
            if (info.getMode() != 3 && !info.isFlag()) {
                SmartLog.d("Tick_RenderEnv_RenderThread", "global fbo transform,renderType " + info.getMode());
                textureRenderer.applyToneMap(info, encodeSurface.isPreserveBuffers(), false);
            }
            textureRenderer.drawToFramebuffer(info, true, encodeSurface.isPreserveBuffers());
            SmartLog.d("Record_benchmark_draw", "one loop rendering takes time:"
                    + (System.currentTimeMillis() - beginTime) + " ms ");
            // Converts microseconds to the nanoseconds EGL expects; 33333 µs becomes 33333000 ns.
            encodeSurface.setPresentationTime(frameTimestamp * 1000);
            // The HDR metadata below is keyed by the encoded timestamp, not the source pts.
            timeStamp = frameTimestamp;
            frameTimestamp = MathUtils.nextNormalizedTimestampUs(frameTimestamp, fps);
            // Only in an HDR recording: dynamic metadata is computed from the framebuffer texture
            // at its real size and handed to the recorder if it still exists.
            if (encodeSurface.isPreserveBuffers()) { //support hdr and is hdr record
                long beginTime3 = System.currentTimeMillis();
                int fboTexture = GlUtil.getFrameBufferTexture(textureRenderer.framebufferId);

                int[] WH = GlUtil.getTextureSize(fboTexture);
                byte[] dynamicMetadata = RenderContextUtil.processMetadata(fboTexture, WH[0], WH[1]);
                RecorderEngine recorderEngine = encodeSinkRef.get();
                if (recorderEngine != null) {
                    recorderEngine.setDynamicMetadata(dynamicMetadata, timeStamp);
                }
                long timeGenData = System.currentTimeMillis() - beginTime3;
                SmartLog.d("Record_benchmark_draw", "GenMetadataCost: " + timeGenData);
            }
            long beginTime2 = System.currentTimeMillis();
            encodeSurface.swapBuffers2();
            long finishTime =  System.currentTimeMillis();
            // The split timing is logged at info level only when the whole loop took over 5
            // seconds.
            if(finishTime - beginTime > 5000){
                SmartLog.i("Record_benchmark_draw", " render time:" + (beginTime2-beginTime) + " swap time: " +  (finishTime - beginTime2));
            }
            SmartLog.d("Record_benchmark_draw", "one loop swap takes time:"
                    + (System.currentTimeMillis() - beginTime2) + " ms, ColorMode: " + colorMode);
            SmartLog.d("Record_benchmark_draw", "one loop takes time:"
                    + (System.currentTimeMillis() - beginTime) + " ms ");
        } catch (RuntimeException runtimeException) {
            SmartLog.e("Tick_RenderEnv_RenderThread", "draw error:" + runtimeException);
        }
    }

    /**
     * With a background, it composites the frame's framebuffer texture (found from its offset)
     * over a blurred background that fills framebuffer 0 at the full surface size. The viewport
     * maps the padded size to the content size. Without a background, it only clears the default
     * framebuffer.
     */
    private void applyPostProcess(FrameScaleInfo renderInfo) {
        if (this.background != null) {
            if (this.postProcessor == null) {
                this.postProcessor = new BackgroundBlurRenderer();
            }
            int screenW = this.eglSurface.getWidth();
            int screenH = this.eglSurface.getHeight();

            int texture = GlUtil.getFrameBufferTexture(renderInfo.getOffset());
            BackgroundBlurRenderer.BlurRenderParams params = new BackgroundBlurRenderer.BlurRenderParams(this.background);
            params.setTarget(0, screenW, screenH);
            params.setViewport(renderInfo.getPaddedWidth(), renderInfo.getPaddedHeight(),
                    renderInfo.getWidth(), renderInfo.getHeight());
            params.setSourceTexture(texture);
            this.postProcessor.drawBackground(params);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public static void drawFrame(RenderThread renderThread, long timeStamp, FrameScaleInfo renderInfo, boolean isRender) {
        try {
            long beginTime = System.currentTimeMillis();
            SmartLog.d("Tick_RenderEnv_RenderThread", "RenderThread frameAvailable:" + timeStamp + "currentTimeMillis: " + beginTime);
            // No renderer means no surface has been set up yet, or it was destroyed, so the frame
            // is dropped.
            if (renderThread.textureRenderer == null) {
                return;
            }
            RenderContextUtil.initContext();
            // The record path overwrites the index with 100, so the original value is kept here
            // and restored before the preview draw.
            int noPostProcessInputTex = renderInfo.getIndex();

            if (renderThread.recording) {
                renderInfo.setIndex(100);
                renderThread.drawRecordFrame(timeStamp, renderInfo);
                RenderManager.RenderCallback cb = renderThread.callback;
                if (cb != null) {
                    cb.onPlaybackTime(timeStamp);
                }
                // Record-only frames (message 4) end here, so the preview is not updated during
                // recording.
                if (!isRender) {
                    return;
                }
            }
            renderInfo.setIndex(noPostProcessInputTex);
            renderInfo.setOffset(renderThread.textureRenderer.ensureTexture(renderInfo));
            if (renderThread.eglSurface != null && renderThread.surfaceReady) {
                long beginInitial = System.currentTimeMillis();
                GlUtil.checkGlError("draw start");
                renderThread.eglSurface.makeCurrent();
                // turn on/off hdr
                int colorMode = renderInfo.getRotation();
                renderThread.hdrMode = (colorMode == 1);
                renderThread.eglSurface.setPreserveBuffers(renderThread.hdrMode);
                renderThread.lastRenderChannel = renderInfo;
                SmartLog.d("Tick_RenderEnv_RenderThread", "RenderThread before draw ,initial time:" + (System.currentTimeMillis() - beginInitial));
                long beginTime2 = System.currentTimeMillis();
                RenderManager.RenderCallback callback = renderThread.callback;
                if (callback != null) {
                    callback.onDrawFrame(timeStamp, renderInfo);
                }
                // A capture reads the framebuffer after onDrawFrame has filled it. For pixel
                // format 1, the frame is first rendered into a temporary texture, which is deleted
                // once read.
                if (renderThread.capturePending) {
                    CaptureCallback captureCallback = renderThread.captureCallback;
                    if (captureCallback != null) {
                        int fboTexture;
                        int resourceTex = 0;
                        if (renderThread.textureRenderer.pixelFormat == 1) {
                            resourceTex = RenderContextUtil.renderDefault(GlUtil.getFrameBufferTexture(renderThread.textureRenderer.framebufferId));
                            fboTexture = resourceTex;
                        } else {
                            fboTexture = GlUtil.getFrameBufferTexture(renderThread.textureRenderer.framebufferId);
                        }
                        Bitmap bitmap = GlUtil.readBitmap(fboTexture);
                        if (resourceTex != 0) {
                            GlUtil.deleteTexture(resourceTex);
                        }
                        captureCallback.onCaptured(bitmap);
                    }
                    renderThread.capturePending = false;
                    // A global capture returns before the preview is transformed, drawn or
                    // swapped. onPlaybackTime is then not called for this frame.
                    if (renderThread.captureFbo) {
                        renderThread.captureFbo = false;
                        SmartLog.d("Tick_RenderEnv_RenderThread", "RenderThread...!!!!!capture fbo!!!!");
                        return;
                    }
                }
                if (renderInfo.getMode() != 3 && !renderInfo.isFlag()) {
                    SmartLog.d("Tick_RenderEnv_RenderThread", "global fbo transform,renderType " + renderInfo.getMode());
                    renderThread.textureRenderer.applyToneMap(renderInfo, renderThread.hdrMode, true);
                }
                // The background is drawn before drawToFramebuffer so that the frame lands on top
                // of it.
                renderThread.applyPostProcess(renderInfo);
                renderThread.textureRenderer.drawToFramebuffer(renderInfo, false, renderThread.hdrMode);
                SmartLog.d("Tick_RenderEnv_RenderThread", "RenderThread draw this frame takes:" + (System.currentTimeMillis() - beginTime2));

                long beginTime3 = System.currentTimeMillis();
                renderThread.eglSurface.swapBuffers2();
                SmartLog.d("Tick_RenderEnv_RenderThread", "RenderThread swap buffer,take time:" + (System.currentTimeMillis() - beginTime3) + " ColorMode: " + colorMode);

                GlUtil.checkGlError("draw done");
                // Uses the local copy read before drawing, so a callback swapped mid-frame is not
                // called.
                if (callback != null) {
                    callback.onPlaybackTime(timeStamp);
                }
                SmartLog.d("Tick_RenderEnv_RenderThread", "one Loop takes time:" + (System.currentTimeMillis() - beginTime) + " time: " + timeStamp);
            }
        } catch (RuntimeException runtimeException) {
            SmartLog.e("Tick_RenderEnv_RenderThread", "frameAvailable error " + runtimeException);
        }
    }

    /**
     * Keeps its own copy, so later changes to the caller's object have no effect. An existing copy
     * is updated in place through copyFrom.
     */
    public static void setBackground(RenderThread renderThread, HVEBackground background) {
        if (background == null) {
            renderThread.background = null;
        } else if (renderThread.background == null) {
            renderThread.background = new HVEBackground(background);
        } else {
            renderThread.background.copyFrom(background);
        }
    }

    /**
     * The bitmap is null whenever captureSurface cannot capture.
     */
    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);
    }

    /**
     * A second request before the next preview frame replaces the earlier callback, and that
     * earlier callback is never called.
     */
    public static void requestCapture(RenderThread renderThread, boolean global, CaptureCallback callback) {
        renderThread.capturePending = true;
        renderThread.captureFbo = global;
        renderThread.captureCallback = callback;
    }

    /**
     * Every failed precondition still calls the callback once, with null. On success, the bitmap
     * is re-rendered at the surface size from the last drawn frame and the current background.
     */
    public static void captureSurface(RenderThread renderThread, CaptureCallback callback) {
        if (renderThread.eglSurface == null) {
            SmartLog.w("Tick_RenderEnv_RenderThread", "captureSurface surface is null");
            callback.onCaptured(null);
            return;
        }
        if (renderThread.textureRenderer == null) {
            SmartLog.w("Tick_RenderEnv_RenderThread", "captureSurface flinger is null");
            callback.onCaptured(null);
            return;
        }
        if (renderThread.lastRenderChannel == null) {
            SmartLog.w("Tick_RenderEnv_RenderThread", "captureSurface lastRenderChannel is null");
            callback.onCaptured(null);
            return;
        }
        int surfaceWidth = renderThread.eglSurface.getWidth();
        int surfaceHeight = renderThread.eglSurface.getHeight();
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            SmartLog.w("Tick_RenderEnv_RenderThread", "captureSurface surface size is invalid " + surfaceWidth + "," + surfaceHeight);
            callback.onCaptured(null);
            return;
        }
        Bitmap bitmap = renderThread.textureRenderer.captureBitmap(surfaceWidth, surfaceHeight, renderThread.lastRenderChannel, renderThread.background);
        callback.onCaptured(bitmap);
    }
}
