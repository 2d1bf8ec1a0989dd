package com.huawei.hms.videoeditor.ui.mediatemplate.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The analysis of the files imported for a one-click film: the usable images and videos, and an
 * error for each file that can't be used (then analyzeSucceeded is false).
 */
public class MaterialAnalyzeResult {
    public boolean analyzeSucceeded;

    public final List<ImageAnalyze> imageInfoList = new ArrayList<>();

    public final List<VideoAnalyze> videoInfoList = new ArrayList<>();

    public final List<AnalyzeErrorMsg> errorMsgList = new ArrayList<>();
}
