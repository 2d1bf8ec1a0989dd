/*
 * A video view that inflates a layout holding a SurfaceView into itself and registers a
 * SurfaceHolder.Callback on that surface's holder. Each of the three constructors captures the
 * hash code as instanceId, builds the callback, then calls initView. That order matters: initView
 * hands surfaceCallback to addCallback, and the callback's logging reads instanceId through
 * getLogTag. Of the callback methods, only surfaceCreated does visible work, logging under the
 * view's tag.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.hms.ads.fj;
import com.huawei.hms.ads.splash.R;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.util.Objects;

public class SurfaceVideoView extends BaseGlVideoView {
    /**
     * The hash code is fixed at construction and appended to the log tag, so log lines from
     * different instances can be told apart.
     */
    public final int instanceId;
    public SurfaceHolder.Callback surfaceCallback;

    @Override
    public String getLogTag() {
        // The tag is rebuilt on each call from a builder seeded with the class name, with
        // instanceId appended.
        StringBuilder newBuilder = CommonUtils.newBuilder("SurfaceVideoView");
        newBuilder.append(this.instanceId);
        return newBuilder.toString();
    }

    public SurfaceVideoView(Context context) {
        super(context);
        this.instanceId = hashCode();
        // This must be assigned before initView runs below, otherwise null would be passed to
        // addCallback.
        this.surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public final void surfaceChanged(SurfaceHolder surfaceHolder, int format,
                int width, int height) {
                // Size and format changes are not acted on here; the call only checks the
                // enclosing view reference.
                Objects.requireNonNull(SurfaceVideoView.this);
            }

            @Override
            public final void surfaceCreated(SurfaceHolder surfaceHolder) {
                String logTag = SurfaceVideoView.this.getLogTag();
                fj.V(logTag, "surfaceCreated");
                surfaceHolder.getSurface();
                Objects.requireNonNull(SurfaceVideoView.this);
            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Objects.requireNonNull(SurfaceVideoView.this);
            }
        };
        initView(context);
    }

    /**
     * Used when the view is inflated from XML. It repeats the one-argument setup in the same
     * order.
     */
    public SurfaceVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.instanceId = hashCode();
        this.surfaceCallback = new SurfaceHolder.Callback()  {
            @Override
            public final void surfaceChanged(SurfaceHolder surfaceHolder, int format,
                int width, int height) {
                Objects.requireNonNull(SurfaceVideoView.this);
            }

            @Override
            public final void surfaceCreated(SurfaceHolder surfaceHolder) {
                String logTag = SurfaceVideoView.this.getLogTag();
                fj.V(logTag, "surfaceCreated");
                surfaceHolder.getSurface();
                Objects.requireNonNull(SurfaceVideoView.this);
            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Objects.requireNonNull(SurfaceVideoView.this);
            }
        };
        initView(context);
    }

    /**
     * Same setup as the other constructors, with defStyleAttr passed on to the superclass.
     */
    public SurfaceVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.instanceId = hashCode();
        this.surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                Objects.requireNonNull(SurfaceVideoView.this);
            }

            @Override
            public final void surfaceCreated(SurfaceHolder surfaceHolder) {
                String logTag = SurfaceVideoView.this.getLogTag();
                fj.V(logTag, "surfaceCreated");
                surfaceHolder.getSurface();
                Objects.requireNonNull(SurfaceVideoView.this);
            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Objects.requireNonNull(SurfaceVideoView.this);
            }
        };
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's views as children, which lets
     * findViewById find the SurfaceView. If the layout lacked that id, the lookup would return
     * null and the getHolder call would throw NullPointerException.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hiad_surfaceview_video, this);
        ((SurfaceView) findViewById(R.id.hiad_id_video_surface_view)).getHolder().addCallback(this.surfaceCallback);
    }
}
