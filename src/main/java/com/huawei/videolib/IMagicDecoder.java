/*
 * Decoder contract whose one operation sets the Surface that output goes to.
 */
package com.huawei.videolib;

import android.view.Surface;

public interface IMagicDecoder {
    public void setOutputSurface(Surface surface);

}
