package com.huawei.hms.videoeditor.ui.interfaces;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.List;

// 合成回调类
public interface SynthesisCallback {
    // 开始
    void start();
    // 结束
    void end(boolean isSuccess, String outputPath, long duration, List<MediaData> mediaDataList);
}
