package com.huawei.videolib;

/**
 * PLAY renders to the surface; SAVE uses a save thread instead.
 */
public enum MagicPlayer$Mode {
    PLAY,
    SAVE;

    private MagicPlayer$Mode() {
    }
}
