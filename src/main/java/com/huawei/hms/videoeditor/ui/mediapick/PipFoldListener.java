package com.huawei.hms.videoeditor.ui.mediapick;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

/**
 * The editor that takes a picture-in-picture media picked in the folded pick panel.
 */
public interface PipFoldListener {
    void addFoldPipItem(MediaData mediaData);
}
