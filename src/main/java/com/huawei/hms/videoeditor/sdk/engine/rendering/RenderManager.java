package com.huawei.hms.videoeditor.sdk.engine.rendering;

import android.view.SurfaceView;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.FrameScaleInfo;
import com.huawei.hms.videoeditor.sdk.render.FrameTransform;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.util.Objects;

/**
 * This class is responsible for control the render handler:
 * capture the currentFrame
 * set the screen parameters
 * set the Surface parameters
 *
 */
@KeepOriginal
public class RenderManager {
    /**
     * TAG:RenderEnv|RenderManager
     */
    private static final String TAG = "RenderEnv|RenderManager";

    /**
     * RenderChannel parameter
     */
    private FrameScaleInfo renderChannel = new FrameScaleInfo();

    /**
     * colorMode: [0] whether it has been checked, [1] whether HDR is supported
     */
    private final boolean[] colorMode = new boolean[]{false, false};

    /**
     * Horizontal offset
     */
    private int offsetX;

    /**
     * Vertical offset
     */
    private int offsetY;

    /**
     * Canvas width
     */
    private int canvasX;

    /**
     * Canvas height
     */
    private int canvasY;

    /**
     * Surface width
     */
    private int width;

    /**
     * Surface height
     */
    private int height;

    /**
     * renderScalePercentage parameter
     */
    private int renderScalePercentage = 100;

    /**
     * Send the picture capture information to the render thread
     *
     * @param thread : Render thread
     * @param isMixed : mixed stream
     * @param callback : CaptureCallback
     */
    public void captureFrame(RenderThread thread, boolean isMixed, RenderThread.CaptureCallback callback) {
        // On a null thread or handler, the request is logged and dropped, and callback is never
        // invoked from here.
        if (thread == null) {
            SmartLog.e(TAG, "captureFrame renderThread null return!");
            return;
        }

        RenderThread.RenderHandler handler = thread.getHandler();
        if (handler != null) {
            handler.postCapture(isMixed, callback);
        } else {
            SmartLog.e(TAG, "render handler is null, can not send capture frame request");
        }
    }

    /**
     * Get the ColorMode
     *
     * @return 0:Normal display mode or 1:HDR display mode
     */
    public int getColorMode() {
        boolean[] cm = this.colorMode;
        // Only the first call queries the device profile. cm[0] marks that the check ran, and
        // later calls reuse cm[1].
        if (!cm[0]) {
            cm[0] = true;
            cm[1] = DeviceProfile.isSupportCuvaHdr();
            CommonUtils.logBoolean(StringBuilders.create("COLOR_MODE:"), this.colorMode[1], TAG);
        }
        return this.colorMode[1] ? 1 : 0;
    }

    /**
     * Get the render channel
     *
     * @return FrameScaleInfo
     */
    public FrameScaleInfo getRenderChannel() {
        // Returns a new object each call, so callers cannot alter renderChannel. Mode and index
        // come from the stored channel; sizes come from this manager's fields.
        FrameScaleInfo channel = new FrameScaleInfo();
        FrameScaleInfo originChannel = this.renderChannel;
        channel.setMode(originChannel.getMode());
        channel.setIndex(originChannel.getIndex());
        int width = this.getWidth();
        int height = this.getHeight();
        int canvasX = this.getCanvasX();
        int canvasY = this.getCanvasY();
        int offsetX = this.getOffsetX();
        int offsetY = this.getOffsetY();
        channel.setDimensions(width, height, canvasX, canvasY);
        channel.setRotation(this.getColorMode());
        channel.setScalePercent(this.getRenderScalePercentage());
        return channel;
    }

    /**
     * Create new RenderThread instance
     *
     * @return new RenderThread instance
     */
    public RenderThread init() {
        // Named and started before return, so the caller receives a running thread.
        RenderThread renderThread = new RenderThread(this);
        renderThread.setName("renderXThread");
        renderThread.start();
        return renderThread;
    }

    /**
     * set the canvas parameters
     *
     * @param canvasX : Canvas width
     * @param canvasY : Canvas height
     */
    public void setCanvas(int canvasX, int canvasY) {
        this.canvasX = canvasX;
        this.canvasY = canvasY;
    }

    /**
     * set the render offset
     *
     * @param offsetX : horizontal offset
     * @param offsetY : vertical offset
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Set render channel
     *
     * @param transform : FrameTransform
     */
    public void setRenderChannel(FrameTransform transform) {
        // Only mode and index are taken from the transform. Sizes are added in getRenderChannel.
        FrameScaleInfo channel = this.renderChannel;
        channel.setMode(transform.getMode());
        channel.setIndex(transform.getIndex());
    }

    /**
     * Called when the surface size changes; passes the new size to the render thread
     *
     * @param renderThread : render thread
     * @param width : surface width
     * @param height : surface height
     */
    public void surfaceChanged(RenderThread renderThread, int width, int height) {
        // Fields are updated even when there is no handler, so getRenderChannel still reports the
        // new size.
        this.width = width;
        this.height = height;
        // Re-read from the device profile on every size change, which overwrites any value from
        // setRenderScalePercentage.
        this.renderScalePercentage = DeviceProfile.getRenderPercentage();
        RenderThread.RenderHandler handler = renderThread.getHandler();
        if (handler != null) {
            SmartLog.d("Tick_RenderEnv_RenderThread", "sendSurfaceChanged ");
            // Message code 1 with arg1 = width and arg2 = height.
            handler.sendMessage(handler.obtainMessage(1, width, height));
        }
    }

    /**
     * Called when the Surface is created,
     * Pass the surfaceView to the render thread by sending a message
     *
     * @param handler : RenderHandler
     * @param surfaceView : surfaceView
     */
    public void surfaceCreated(RenderThread.RenderHandler handler, SurfaceView surfaceView) {
        renderScalePercentage = DeviceProfile.getRenderPercentage();
        // Throws NullPointerException on a null handler, unlike surfaceChanged, which skips
        // silently.
        Objects.requireNonNull(handler);
        SmartLog.d("Tick_RenderEnv_RenderThread", "sendSurfaceAvailable ");
        // Message code 0 with both args 0 and the view as obj.
        handler.sendMessage(handler.obtainMessage(0, 0, 0, surfaceView));
    }

    /**
     * Called when the Surface is destroyed
     *
     * @param handler : RenderHandler
     */
    public void surfaceDestroyed(RenderThread.RenderHandler handler) {
        // Drops still-queued code-4 messages before the destroy request is posted, so none run
        // after it.
        handler.removeMessages(4);
        handler.postSurfaceDestroyed();
    }

    /**
     * Get Canvas width
     *
     * @return Canvas width
     */
    public int getCanvasX() {
        return canvasX;
    }

    /**
     * Get Canvas height
     *
     * @return Canvas height
     */
    public int getCanvasY() {
        return canvasY;
    }

    /**
     * Get Surface height
     *
     * @return Surface height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get horizontal offset
     *
     * @return horizontal offset
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Get vertical offset
     *
     * @return vertical offset
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Get render scale percentage
     *
     * @return percentage
     */
    public int getRenderScalePercentage() {
        return renderScalePercentage;
    }

    /**
     * Get the render scale ratio
     *
     * @return scale ratio
     */
    public float getRenderScaleRatio() {
        // Float division, so 75 gives 0.75 and 50 gives 0.5 rather than 0.
        return (float)renderScalePercentage / 100.0F;
    }

    /**
     * Get Surface width
     *
     * @return Surface width
     */
    public int getWidth() {
        return width;
    }

    /**
     * set RenderScale percentage
     *
     * @param percentage : percentage
     */
    public void setRenderScalePercentage(int percentage) {
        // Replaced by the device value on the next surfaceCreated or surfaceChanged.
        renderScalePercentage = percentage;
    }

    /**
     * Told by the render thread of each frame to draw and of its surface.
     */
    public interface RenderCallback {
        void onDrawFrame(long position, FrameScaleInfo info);

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onPlaybackTime(long position);
    }
}
