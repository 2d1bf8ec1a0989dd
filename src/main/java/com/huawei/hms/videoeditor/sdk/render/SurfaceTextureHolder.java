/*
 * Wraps a SurfaceTexture on an external texture and turns its frame-available callback into a
 * blocking wait. onFrameAvailable sets a flag under frameLock and wakes any waiter, and
 * awaitFrameAvailable takes the flag or gives up after 500 ms. After a successful wait,
 * updateTexImage and getTransformMatrix are meant for the thread whose GL context owns the
 * texture.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.SurfaceTexture;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A SurfaceTexture on an external texture that a decoder draws into, and the wait for its next frame.
 */
public class SurfaceTextureHolder implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "SurfaceTextureHolder";

    private static final long FRAME_TIMEOUT_MS = 500L;

    private final Object frameLock = new Object();

    private final int textureId;

    private SurfaceTexture surfaceTexture;

    /**
     * Guarded by frameLock; one arrival satisfies one wait.
     */
    private boolean frameAvailable;

    public SurfaceTextureHolder(int textureId) {
        this.textureId = textureId;
        this.surfaceTexture = new SurfaceTexture(textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Waits for the next frame: 0 when it came, -1 on timeout or interruption.
     */
    public int awaitFrameAvailable() {
        synchronized (frameLock) {
            // A fixed deadline means spurious or early wakeups never stretch the total wait past
            // 500 ms.
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return -1;
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so callers further up still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            // Cleared so the next call waits for a newer frame.
            frameAvailable = false;
            return 0;
        }
    }

    public int waitFrameAvailable() {
        return awaitFrameAvailable();
    }

    public void updateTexImage() {
        if (surfaceTexture != null) {
            try {
                surfaceTexture.updateTexImage();
            } catch (IllegalStateException e) {
                // Logged and swallowed, so the texture keeps its previous image.
                SmartLog.e(TAG, "updateTexImage failed: " + e.getMessage());
            }
        }
    }

    public void getTransformMatrix(float[] matrix) {
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(matrix);
        }
    }

    public void release() {
        if (surfaceTexture != null) {
            // The listener is detached before release, so no late callback reaches this holder.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
