package com.huawei.hms.videoeditor.ui.ads;

/**
 * Width and height pairs per banner slot. Clip is 1080x607 (about 16:9), template and tutorial are
 * 1080x432 (5:2), and the template pager is 720x1440 (1:2).
 */
public class AdsManager {
    public static final int HUAWEI_ADS_TEMPLATE_BANNER_WIDTH = 1080;
    public static final int HUAWEI_ADS_TEMPLATE_BANNER_HEIGHT = 432;
    public static final int HUAWEI_ADS_CLIP_BANNER_WIDTH = 1080;
    public static final int HUAWEI_ADS_CLIP_BANNER_HEIGHT = 607;
    public static final int HUAWEI_ADS_TUTORIAL_BANNER_WIDTH = 1080;
    public static final int HUAWEI_ADS_TUTORIAL_BANNER_HEIGHT = 432;
    public static final int HUAWEI_ADS_TEMPLATE_PAGER_WIDTH = 720;
    public static final int HUAWEI_ADS_TEMPLATE_PAGER_HEIGHT = 1440;
}
