/*
 * Abstract GL video view that keeps an orthographic projection and a content size for its en
 * object g0 in line with the surface. Code(int,int) is the sizing path: it stores the surface
 * size, resets viewport and projection, then gives g0 either the fixed content size or the full
 * surface size, plus the center point. c() reacts to video and view ratios by the inherited scale
 * mode E, either reapplying the stored surface size or computing a content size that covers the
 * view.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.huawei.hms.ads.em;
import com.huawei.hms.ads.en;
import com.huawei.hms.ads.fj;
import com.huawei.hms.ads.nh;

public abstract class BaseGlVideoView extends BaseVideoView implements nh {

    /**
     * Last surface width and height given to Code(int,int); scale mode 1 in c() reuses them.
     */
    public int h0;
    public int i0;
    /**
     * Fixed content width and height, null until mode 2 in c() sets them; once set, Code(int,int)
     * sends them to g0 in place of the surface size.
     */
    public Integer j0;
    public Integer k0;
    /**
     * volatile, so a ratio written on one thread is visible to other threads without locking.
     */
    public volatile Float l0;
    public final en g0;
    /**
     * 4x4 column-major matrix that Matrix.orthoM fills.
     */
    public float[] m0;

    public void setVideoRatio(Float ratio) {
        fj.Code(getLogTag(), "setVideoRatio %s", ratio);
        this.l0 = ratio;
    }

    public BaseGlVideoView(Context context) {
        super(context);
        this.g0 = new en(new em());
        this.m0 = new float[16];
    }

    public BaseGlVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.g0 = new en(new em());
        this.m0 = new float[16];
    }

    public BaseGlVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.g0 = new en(new em());
        this.m0 = new float[16];
    }

    public final void Code(int width, int height) {
        int contentWidth;
        int contentHeight;
        this.h0 = width;
        this.i0 = height;
        // GLES20 calls act on the GL context current on the calling thread, so this has to run
        // where that context is current.
        GLES20.glViewport(0, 0, width, height);
        float widthF = (float) width;
        float heightF = (float) height;
        // Maps x from 0 to width and y from 0 to height (z from -1 to 1), so coordinates are
        // pixels with the origin at the bottom left.
        Matrix.orthoM(this.m0, 0, 0.0f, widthF, 0.0f, heightF, -1.0f, 1.0f);
        float centerX = widthF / 2.0f;
        float centerY = heightF / 2.0f;
        Integer fixedWidth = this.j0;
        if (fixedWidth != null) {
            contentWidth = fixedWidth.intValue();
        } else {
            contentWidth = width;
        }
        Integer fixedHeight = this.k0;
        if (fixedHeight != null) {
            contentHeight = fixedHeight.intValue();
        } else {
            contentHeight = height;
        }
        this.g0.Code(contentWidth, contentHeight);
        this.g0.V(centerX, centerY);
    }

    @Override // com.huawei.hms.ads.nh
    public final void c(float videoRatio, float viewRatio, int viewWidth, int viewHeight) {
        int scaleMode = this.E;
        if (scaleMode != 1) {
            if (scaleMode == 2) {
                // videoRatio works as width over height. Example: view 1080x1920 (0.5625), video
                // 1.7778: height stays 1920, width becomes (int)(1.7778*1920)=3413, wider than the
                // view.
                if (viewRatio < videoRatio) {
                    this.k0 = Integer.valueOf(viewHeight);
                    this.j0 = Integer.valueOf((int) (videoRatio * ((float) viewHeight)));
                } else {
                    // Otherwise width is kept. Example: view 1920x1080 (1.7778), video 1.3333:
                    // width 1920, height (int)(1920/1.3333)=1440.
                    this.j0 = Integer.valueOf(viewWidth);
                    this.k0 = Integer.valueOf((int) (((float) viewWidth) / videoRatio));
                }
                // Only the size reaches g0 here; viewport, projection and center stay as the last
                // Code(int,int) set them.
                this.g0.Code(this.j0.intValue(), this.k0.intValue());
                return;
            }
            // Scale modes other than 1 and 2 change nothing.
            return;
        }
        // Reapplies the stored surface size; j0 and k0 are not cleared, so values left by an
        // earlier mode 2 call still take priority.
        Code(this.h0, this.i0);
    }

    public abstract String getLogTag();

    @Override // com.huawei.openalliance.ad.views.BaseVideoView
    public final void destroyView() {
        super.destroyView();
    }
}
