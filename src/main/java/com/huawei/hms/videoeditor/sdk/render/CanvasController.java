/*
 * Works out where the video canvas sits inside the display surface and passes that size and
 * position to the editor's render manager. The surface size is stored first through
 * setSurfaceSize. applyRational then fits a canvas of a given aspect ratio into the surface, while
 * setCanvasSize takes an explicit canvas size. Both paths centre the canvas and call
 * surfaceChanged, then setCanvas, then setOffset on RenderManager. The editor is held weakly, so
 * each path stops quietly when the editor has been collected or has no render manager or render
 * thread.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public final class CanvasController {
    /**
     * Weak so this controller does not keep the editor alive; each use reads it again and gives up
     * when it is null.
     */
    private WeakReference<HuaweiVideoEditor> editorRef;

    /**
     * Both sizes stay -1 until setSurfaceSize is called, and the zero check in fitCanvas does not
     * reject -1.
     */
    private int surfaceWidth = -1;

    private int surfaceHeight = -1;

    public CanvasController(HuaweiVideoEditor editor) {
        editorRef = new WeakReference<>(editor);
    }

    public final int getSurfaceHeight() {
        return surfaceHeight;
    }

    public final void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * Passes the stored surface size as width and height, so fitCanvas compares the rational
     * against the surface's own ratio.
     */
    public final void applyRational(HVERational rational) {
        fitCanvas(rational, surfaceWidth, surfaceHeight);
    }

    /**
     * rational must be non-null. width and height give the ratio that picks the branch, and they
     * are also the ratio that gets fitted when num or dem is zero.
     */
    public final void fitCanvas(HVERational rational, int width, int height) {
        if (width == 0 || height == 0 || surfaceWidth == 0 || surfaceHeight == 0) {
            SmartLog.e("CanvasManager", "changeCanvasProperty invalid parameter, width or height is inValid");
            return;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            SmartLog.e("CanvasManager", "change canvas property ,but editor is null");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("changeCanvasProperty rational: ");
        builder.append(rational);
        builder.append(" surface: ");
        builder.append(surfaceWidth);
        builder.append("/");
        builder.append(surfaceHeight);
        builder.append(" default: ");
        builder.append(width);
        builder.append("/");
        StringBuilderUtil.appendIndent(builder, height, "CanvasManager");
        float canvasWidth;
        float canvasHeight;
        // Ratio wider than width/height: the canvas takes the full surface width and its height
        // follows the ratio. Example: 16/9 against a 1:1 default on a 1080-wide surface gives 1080
        // x 607.5, which rounds to 608.
        if (rational.num != 0 && rational.dem != 0 && ((float)rational.num / (float)rational.dem) > ((float)width / (float)height)) {
            float surfaceRatio = ((float)rational.dem * (float)surfaceWidth) / (float)rational.num;
            canvasHeight = surfaceRatio;
            canvasWidth = ((float)surfaceWidth);
        } else if (rational.num != 0 && rational.dem != 0 && ((float)rational.num / (float)rational.dem) <= ((float)width / (float)height)) {
            float surfaceRatio = ((float)surfaceHeight * (float)rational.num) / (float)rational.dem;
            canvasHeight = ((float)surfaceHeight);
            canvasWidth = surfaceRatio;
        } else {
            // Zero num or dem: both ratios are truncated to three decimals before comparing, so
            // 1.77777 becomes 1.777. Outside landscape mode a wider export ratio is fitted to the
            // surface width, and landscape mode swaps the two choices.
            float exportRatio = BigDecimal.valueOf(((float)width / (float)height)).setScale(3, BigDecimal.ROUND_DOWN).floatValue();
            float surfaceRatio = BigDecimal.valueOf((float)surfaceWidth / (float)surfaceHeight).setScale(3, BigDecimal.ROUND_DOWN).floatValue();
            if (editor.getLandscapeMode()) {
                SmartLog.i("CanvasManager", "changeCanvasProperty landScapeMode");
                if (exportRatio > surfaceRatio) {
                    canvasHeight = ((float)surfaceHeight);
                    canvasWidth = canvasHeight * (float)width / (float)height;
                } else {
                    canvasWidth = ((float)surfaceWidth);
                    canvasHeight = (float)height * canvasWidth / (float)width;
                }
            } else if (exportRatio > surfaceRatio) {
                canvasWidth = ((float)surfaceWidth);
                canvasHeight = (float)height * canvasWidth / (float)width;
            } else {
                canvasHeight = ((float)surfaceHeight);
                canvasWidth = canvasHeight * (float)width / (float)height;
            }
        }

        int canvasRealWidth = Math.round(canvasWidth);
        int canvasRealHeight = Math.round(canvasHeight);
        // Integer division centres the canvas, and with an odd gap the extra pixel goes to the far
        // side. Example: surface height 1921 with canvas height 608 gives canvasY 656 and a
        // vertical offset of 657.
        int canvasX = (surfaceWidth - canvasRealWidth) / 2;
        int canvasY = (surfaceHeight - canvasRealHeight) / 2;
        SmartLog.i("CanvasManager", "changeCanvasProperty canvasWidth: " + canvasRealWidth + " canvasHeight: " + canvasRealHeight);
        SmartLog.i("CanvasManager", "changeCanvasProperty canvasX: " + canvasX + " canvasY: " + canvasY);
        // The editor is read again before the renderer is touched, because the weak reference may
        // have been cleared since the first check.
        HuaweiVideoEditor currentEditor = editorRef.get();
        if (currentEditor == null) {
            return;
        }
        RenderManager renderManager = currentEditor.getRenderManager();
        if (renderManager == null) {
            return;
        }
        RenderThread renderThread = currentEditor.getRenderThread();
        if (renderThread == null) {
            return;
        }
        renderManager.surfaceChanged(renderThread, canvasRealWidth, canvasRealHeight);
        renderManager.setCanvas(canvasX, canvasY);
        // The vertical part of the offset is the gap left below the canvas, which is one pixel
        // more than canvasY when the total gap is odd.
        renderManager.setOffset(canvasX, surfaceHeight - canvasRealHeight - canvasY);
    }

    public final int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * Unlike fitCanvas, this method uses the size as given. A canvas larger than the surface
     * yields negative coordinates: 1200 wide on a 1080-wide surface gives canvasX -60.
     */
    public final void setCanvasSize(int canvasWidth, int canvasHeight) {
        int canvasX = (surfaceWidth - canvasWidth) / 2;
        int canvasY = (surfaceHeight - canvasHeight) / 2;
        SmartLog.i("CanvasManager", "setCanvasSize canvasWidth: " + canvasWidth + " canvasHeight: " + canvasHeight);
        SmartLog.i("CanvasManager", "setCanvasSize canvasX: " + canvasX + " canvasY: " + canvasY);
        HuaweiVideoEditor currentEditor = editorRef.get();
        if (currentEditor == null) {
            return;
        }
        RenderManager renderManager = currentEditor.getRenderManager();
        if (renderManager == null) {
            return;
        }
        RenderThread renderThread = currentEditor.getRenderThread();
        if (renderThread == null) {
            return;
        }
        renderManager.surfaceChanged(renderThread, canvasWidth, canvasHeight);
        renderManager.setCanvas(canvasX, canvasY);
        renderManager.setOffset(canvasX, surfaceHeight - canvasHeight - canvasY);
    }
}
