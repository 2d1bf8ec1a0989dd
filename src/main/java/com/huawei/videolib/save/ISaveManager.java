/*
 * Contract for a save job: prepare, start, cancel, progress percentage and rendering surfaces.
 */
package com.huawei.videolib.save;

import android.view.Surface;

import com.huawei.videolib.IRenderSurfaceListener;

import java.util.List;

public interface ISaveManager {
    void start();

    void cancel();

    void prepare();

    int getProgressPercent();

    void setSurfacePool(List<Surface> surfaceList, IRenderSurfaceListener surfaceListener);
}
