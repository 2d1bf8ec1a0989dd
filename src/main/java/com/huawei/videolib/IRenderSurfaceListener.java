/*
 * Callbacks for a Surface being bound to or unbound from a Material at an index, for a bitmap
 * finishing loading, and for checking whether a bitmap is cached.
 */
package com.huawei.videolib;

import android.graphics.Bitmap;
import android.view.Surface;

import com.huawei.videolib.style.material.Material;

public interface IRenderSurfaceListener {
    void onSurfaceBind(Surface surface, Material data,int materialIndex);

    void onSurfaceUnBind(Surface surface, Material data,int materialIndex);

    void onBitmapLoaded(Bitmap bitmap, Material data);

    boolean queryBitmapIsCached(Material data);
}
