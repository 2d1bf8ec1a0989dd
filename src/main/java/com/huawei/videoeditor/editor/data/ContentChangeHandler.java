package com.huawei.videoeditor.editor.data;

import android.os.Handler;

/**
 * Video clips or special effects change object interfaces
 */

public interface ContentChangeHandler {
    void handleChange(boolean seek);

    Handler getHandler();
}
