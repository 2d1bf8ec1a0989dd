package com.huawei.videolib.video;

import android.view.Surface;

import com.huawei.videolib.IRenderSurfaceListener;
import com.huawei.videolib.style.strategy.VideoMaterial;

/**
 * One of the renderer's video surfaces, free or bound to the material decoded into it. The
 * renderer is told of each bind and unbind so it draws the surface for that material.
 */
public class VideoSurfaceManager {
    public final Surface mSurface;

    protected final int mIndex;

    protected final IRenderSurfaceListener mCallback;

    protected VideoMaterial mPlayerBean;

    public VideoSurfaceManager(Surface surface, int surfaceId, IRenderSurfaceListener callback) {
        mSurface = surface;
        mIndex = surfaceId;
        mCallback = callback;
    }

    public int getIndex() {
        return mIndex;
    }

    public VideoMaterial getPlayerBean() {
        return mPlayerBean;
    }

    public boolean isSurfaceAvailable() {
        return mPlayerBean == null;
    }

    public String getSurfacesStatus() {
        return "surface " + mIndex + (mPlayerBean == null ? " free" : " bound to " + mPlayerBean.getFilePath());
    }

    public void onSurfaceBind(VideoMaterial playerBean) {
        mPlayerBean = playerBean;
        if (mCallback != null) {
            mCallback.onSurfaceBind(mSurface, playerBean, mIndex);
        }
    }

    /**
     * The surface stops showing frames but stays bound.
     */
    public void onSurfaceRelease() {
    }

    public void onSurfaceUnBind() {
        if (mCallback != null && mPlayerBean != null) {
            mCallback.onSurfaceUnBind(mSurface, mPlayerBean, mIndex);
        }
        mPlayerBean = null;
    }
}
