package com.huawei.hms.videoeditor.ui.ads;

import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdCreative;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailResp;

/**
 * Width and height pairs per banner slot. Clip is 1080x607 (about 16:9), template and tutorial are
 * 1080x432 (5:2), and the template pager is 720x1440 (1:2). Also the checks made before ads load and show.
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

    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    /**
     * No setting of the app turns ads off; what is shown is what the cloud's banners name.
     */
    public boolean enableLoadAds() {
        return true;
    }

    /**
     * Whether an app-gallery ad response holds at least minCount ads and the first one has what a view shows: its
     * material's creative with a video or at least one image.
     */
    public static boolean validityCheckAgd(AgdDetailResp response, int minCount) {
        if (response == null || response.getAdInfos() == null || response.getAdInfos().size() < minCount
            || response.getAdInfos().isEmpty()) {
            return false;
        }
        AdInfo adInfo = response.getAdInfos().get(0);
        if (adInfo == null || adInfo.getMaterial() == null || adInfo.getMaterial().getCreative() == null) {
            return false;
        }
        AdCreative creative = adInfo.getMaterial().getCreative();
        if (creative.isVideo()) {
            return creative.getVideo() != null;
        }
        return creative.getImages() != null && !creative.getImages().isEmpty();
    }
}
