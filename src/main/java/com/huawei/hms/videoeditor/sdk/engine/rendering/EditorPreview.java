/*
 * Preview SurfaceView that forwards its holder's lifecycle to the editor's render pipeline. The
 * editor is held weakly, and every callback returns early once it is gone or while its state
 * machine reports 5. surfaceCreated attaches the renderer to the render thread and gives this view
 * to RenderManager, and surfaceChanged forwards each new size once. surfaceDestroyed resets the
 * remembered size so the next surface's first change always propagates, then has RenderManager
 * post the destroy to the render thread.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.render.RenderCallback;

import java.lang.ref.WeakReference;

public class EditorPreview extends SurfaceView implements SurfaceHolder.Callback {
    private HuaweiVideoEditor.SurfaceCallback surfaceCallback;
    private WeakReference<HuaweiVideoEditor> editorRef;
    private RenderCallback renderer;
    private boolean surfaceReady = false;
    /**
     * -1 matches no real surface size, so the first surfaceChanged after creation or destruction
     * is always forwarded.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    public EditorPreview(Context context, HuaweiVideoEditor editor, RenderCallback renderer, HuaweiVideoEditor.SurfaceCallback surfaceCallback) {
        super(context);
        SmartLog.i("renderXxx_EDPreview", "new SurfaceView " + this);

        this.getHolder().addCallback(this);
        this.surfaceCallback = surfaceCallback;
        this.editorRef = new WeakReference<>(editor);
        this.renderer = renderer;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SmartLog.i("renderXxx_EDPreview", "surfaceChanged:  width: " + width + " height: " + height);
        WeakReference<HuaweiVideoEditor> evRef = this.editorRef;
        if (evRef == null) {
            return;
        }

        HuaweiVideoEditor editor = evRef.get();
        if (editor == null) {
            return;
        }
        // state 5 is the compile state
        if (editor.getStateMachine().getState() == 5) {
            SmartLog.w("renderXxx_EDPreview", "surfaceChanged compile state, don't change");
            return;
        }

        // If the width and height have not changed, no need to change the surface
        if (lastWidth == width && lastHeight == height) {
            SmartLog.w("renderXxx_EDPreview", "The width and height have not changed, no need to change the surface");
            return;
        }

        editor.onSurfaceChangedSize(width, height);
        if (surfaceCallback != null) {
            this.surfaceCallback.surfaceChanged(width, height);
        }

        lastWidth = width;
        lastHeight = height;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        SmartLog.i("renderXxx_EDPreview", "surfaceCreated " + this);
        // Set before the early returns, so getState reports true even when the editor is gone or
        // in state 5.
        surfaceReady = true;
        WeakReference<HuaweiVideoEditor> evRef = this.editorRef;
        if (evRef == null) {
            return;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            return;
        }
        if (editor.getStateMachine().getState() == 5) {
            SmartLog.w("renderXxx_EDPreview", "surfaceCreated compile state, don't change");
            return;
        }

        RenderThread renderThread = editor.getRenderThread();
        renderThread.setCallback(renderer);
        RenderManager renderManager = editor.getRenderManager();
        // RenderManager.surfaceCreated posts this view to the render thread and throws
        // NullPointerException if the handler is null.
        renderManager.surfaceCreated(renderThread.getHandler(), this);
        if (surfaceCallback != null) {
            surfaceCallback.surfaceCreated();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        SmartLog.i("renderXxx_EDPreview", "surfaceDestroyed" + this);
        // Cleared before any early return, so getState turns false however this callback exits.
        surfaceReady = false;
        lastWidth = -1;
        lastHeight = -1;
        WeakReference<HuaweiVideoEditor> evRef = this.editorRef;
        if (evRef == null) {
            return;
        }
        HuaweiVideoEditor editor = evRef.get();
        if (editor == null) {
            return;
        }
        if (editor.getStateMachine().getState() == 5) {
            SmartLog.w("renderXxx_EDPreview", "surfaceCreated compile state, don't change");
            return;
        }

        RenderThread rt = editor.getRenderThread();
        if (rt == null) {
            return;
        }
        RenderThread.RenderHandler renderHandler = rt.getHandler();
        if (renderHandler != null) {
            // Drops the handler's pending messages of one kind and posts the destroy; this is
            // skipped when the thread or its handler is absent.
            editor.getRenderManager().surfaceDestroyed(renderHandler);
        }

        if (surfaceCallback != null) {
            surfaceCallback.surfaceDestroyed();
        }
    }

    public boolean getState() {
        return surfaceReady;
    }
}
