/*
 * Static factories that hide the concrete render threads behind GLRenderThread: one builds a
 * PlayThread for on-screen playback on an IVideoSurface, the other a SaveThread that takes a
 * save-status listener and a video type.
 */
package com.huawei.videolib.surface;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.PlayerListController;
import com.huawei.videolib.TimeLineImpl;

public final class RenderHelper {
    /**
     * The PlayThread constructor is package-private, so code outside this package creates playback
     * threads only through this method.
     */
    public static GLRenderThread createPlaybackThread(Context context,
                                                      @NonNull IVideoSurface surface, PlayerListController playerListController,
                                                      TimeLineImpl line) {
        return new PlayThread(context, surface, playerListController, line);
    }

    public static GLRenderThread createSaveThread(Context context,
                                                  MagicPlayer.OnSaveStatusListener listener,
                                                  TimeLineImpl timeLineImpl, int videoType) {
        return new SaveThread(context, listener, timeLineImpl, videoType);
    }
}
