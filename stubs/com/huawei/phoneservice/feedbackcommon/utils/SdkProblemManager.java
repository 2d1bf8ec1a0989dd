// Stand-in for the feedback SDK's problem manager (com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager):
// its requests go to the maker's FAQ/feedback cloud, which can't be reached here ("feedback cloud unreachable").
// Its settings are the FAQ SDK's (none given); the attachment limits are the stand-in's defaults: three files, videos
// of up to 200 MB.
package com.huawei.phoneservice.feedbackcommon.utils;

import com.huawei.phoneservice.faq.base.util.FaqSdk;

public final class SdkProblemManager {
    private static final SdkProblemManager MANAGER = new SdkProblemManager();

    private static final int MAX_FILE_COUNT = 3;

    private static final int MAX_VIDEO_SIZE_MB = 200;

    public static SdkProblemManager getSdk() {
        return MANAGER;
    }

    public static int getMaxFileCount() {
        return MAX_FILE_COUNT;
    }

    public static int getMaxVideoSize() {
        return MAX_VIDEO_SIZE_MB;
    }

    public String getSdk(String key) {
        return FaqSdk.getSdk().getSdk(key);
    }
}
