package com.huawei.videolib;

import java.io.File;

/**
 * Handed to the save thread when prepare runs in SAVE mode.
 */
public interface MagicPlayer$OnSaveStatusListener {
    void onSaveFail();

    void onSaveSuccess(File file);
}
