/*
 * Ties an IVideoPlayer to the lifecycle of one rendering surface handled by VideoSurfaceManager. A
 * player must be given through setVideoPlayer before a material is bound, because binding hands
 * the inherited surface to the player and loads the material's file. Releasing the surface
 * detaches it and stops playback but keeps the player. Unbinding detaches it, cleans the player
 * and drops it, so a new player must be set before the next bind.
 */
package com.huawei.videolib.video;

import android.view.Surface;

import com.huawei.videolib.IRenderSurfaceListener;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.strategy.VideoMaterial;

public class PlayVideoSurfaceManager extends VideoSurfaceManager {
    private static final Logger LOG = new Logger("ExoPlayerAdpator");
    protected IVideoPlayer mVideoPlayer;

    public PlayVideoSurfaceManager(Surface surface, int surfaceId, IRenderSurfaceListener callback) {
        super(surface, surfaceId, callback);
    }

    public IVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    @Override
    public void onSurfaceBind(VideoMaterial playerBean) {
        if (playerBean == null) {
            LOG.e("playerBean is null.");
            return;
        }
        // The superclass handles the material first; setSurface then precedes setDataPath because
        // the adapter applies its stored surface while building its player.
        super.onSurfaceBind(playerBean);
        mVideoPlayer.setSurface(mSurface);
        mVideoPlayer.setDataPath(playerBean.getFilePath());
    }

    @Override
    public void onSurfaceRelease() {
        super.onSurfaceRelease();
        if (mVideoPlayer != null) {
            // The surface is cleared before stopping so the player no longer holds the released
            // surface.
            mVideoPlayer.setSurface(null);
            mVideoPlayer.stop();
        }
    }

    @Override
    public void onSurfaceUnBind() {
        super.onSurfaceUnBind();
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurface(null);
            // clean releases the underlying player, so the reference is dropped and cannot be
            // reused.
            mVideoPlayer.clean();
            mVideoPlayer = null;
        }
    }

    public void setVideoPlayer(IVideoPlayer player) {
        mVideoPlayer = player;
    }
}
