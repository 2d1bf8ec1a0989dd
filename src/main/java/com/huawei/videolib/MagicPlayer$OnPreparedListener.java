package com.huawei.videolib;

/**
 * Called each time a style finishes preparing, under the player's monitor.
 */
public interface MagicPlayer$OnPreparedListener {
    void onPrepared();
}
