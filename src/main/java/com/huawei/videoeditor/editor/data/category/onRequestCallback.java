package com.huawei.videoeditor.editor.data.category;

import android.graphics.Bitmap;

/**
 * Takes a preview picture that a plugin made after the request returned.
 */
public interface onRequestCallback {
    void callback(Bitmap bitmap);
}
