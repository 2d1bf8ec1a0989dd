package com.huawei.hms.videoeditor.ai.sdk.beauty;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Result of a beauty analysis: the face mask data of the frame.
 */
@KeepOriginal
public class AIBeauty {
    public byte[] masks;

    @KeepOriginal
    public AIBeauty(byte[] masks) {
        this.masks = masks;
    }
}
