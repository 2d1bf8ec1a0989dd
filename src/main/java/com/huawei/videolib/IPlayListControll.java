/*
 * Control contract for play list playback over a pool of surfaces: prepare, start, seek, pause,
 * resume, stop and release.
 */
package com.huawei.videolib;

import android.view.Surface;

import java.util.List;

public interface IPlayListControll {

    void setSurfacePool(List<Surface> surfacePool, IRenderSurfaceListener listener);

    void start();

    void seekTo(int sec);

    void prepare(boolean play);

    void resume();

    void pause();

    void stop();

    void release();
}
