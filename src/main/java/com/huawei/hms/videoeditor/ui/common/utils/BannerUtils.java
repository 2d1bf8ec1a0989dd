/*
 * Static helpers that size a HiBanner for the current screen and compare banner lists by id.
 * setBannerLayout subtracts a 32dp margin from the screen width, takes the
 * preWeightSum/widthWeightSum share of it, and divides that among the banner count from
 * getShowBannerNum. getShowBannerNum also records that count in AppBarLayoutUtils.
 * isShowMultipleBanner decides from foldable, pad and multi-window checks whether several banners
 * may appear side by side.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.ui.common.view.banner.HiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.indicator.HiCircleIndicator;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;

import java.util.List;

/**
 * Banner Utils
 */
public class BannerUtils {

    private static final String TAG = "BannerUtils";

    /**
     * create the default HiCircleIndicator
     *
     * @param activity Activity
     * @return HiCircleIndicator
     */
    public static HiCircleIndicator createHiCircleIndicator(Activity activity) {
        // The indicator sizes are given in dp and converted to pixels for this activity.
        HiCircleIndicator circleIndicator = new HiCircleIndicator(activity);
        circleIndicator.setIndicatorSize(
                SizeUtils.dp2Px(activity, 11.0F),
                SizeUtils.dp2Px(activity, 5.0F),
                SizeUtils.dp2Px(activity, 5.0F),
                SizeUtils.dp2Px(activity, 8.0F));
        return circleIndicator;
    }

    /**
     * get the default Banner count
     *
     * @param context Context
     * @return Banner count
     */
    public static int getShowBannerNum(Context context) {
        if (context == null) {
            SmartLog.w(TAG, "getShowBannerNum context null return 1");
            return 1;
        }
        // A non-null context is cast to Activity, so it must be one. The count is also stored in
        // AppBarLayoutUtils as a side effect.
        int bannerNum = ScreenTypeManager.getInstance().getSpaneCount((Activity) context, 1);
        AppBarLayoutUtils.setShowBannerNum(bannerNum);
        return bannerNum;
    }

    /**
     * list equal or not; matching entries are removed from newBanners
     *
     * @param oldBanners banners shown before
     * @param newBanners banners to compare with
     * @return true if both lists hold banners with the same ids
     */
    public static boolean isHiBannerMoListSame(List<? extends HiBannerMo> oldBanners, List<? extends HiBannerMo> newBanners) {
        // newBanners is changed in place and must be non-null. For example, old ids [a, b] and new
        // [b, c] remove b, leave [c], and return false with the caller's list now [c]. Old [a, a]
        // against new [a, b] also returns false, since each old entry removes at most one match.
        if (oldBanners == null) {
            return false;
        }
        if (oldBanners.size() != newBanners.size()) {
            return false;
        }

        for (HiBannerMo oldBanner : oldBanners) {
            removeSameBannerMo(newBanners, oldBanner);
        }

        return newBanners.isEmpty();
    }

    public static boolean isShowMultipleBanner(Context context) {
        if (context == null) {
            SmartLog.w(TAG, "isShowMultipleBanner context null return false");
            return false;
        }

        // On an expanded foldable that isBaliDevice rejects, several banners show unless the
        // device isHwMagic or the activity is in multi-window mode.
        if (FoldScreenUtil.isFoldableScreenExpand(context) && !FoldScreenUtil.isBaliDevice()) {
            return !PadUtil.isHwMagic(context) && !(context instanceof Activity && MultiWindowUtil.getIsMultiWindow((Activity) context));
        }

        // A pad shows several banners unless it is in multi-window mode with a screen width of
        // 1080 px or less.
        if (PadUtil.isPAD(context)) {
            if (context instanceof Activity && MultiWindowUtil.getIsMultiWindow((Activity) context)) {
                return ScreenBuilderUtil.getScreenWidth((Activity) context) > 1080;
            }
            return true;
        }

        return false;
    }

    /**
     * Removes only the first entry with the same id. It returns right after the removal, so the
     * loop never runs on with the size read before it.
     */
    private static void removeSameBannerMo(List<? extends HiBannerMo> list , HiBannerMo oldBanner) {
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getBannerInfo().getId().equals(oldBanner.getBannerInfo().getId())) {
                list.remove(i);
                return;
            }
        }
    }

    public static void setBannerLayout(HiBanner hiBanner, Activity activity, int widthWeightSum, int preWeightSum) {
        if (hiBanner == null || activity == null) {
            return;
        }
        // Example: screen 1080 px and 32dp = 96 px leave 984. Weights 8/12 give 656, and 2 banners
        // give 328 px each. Integer division truncates at each step, and widthWeightSum and the
        // banner count must not be 0.
        final int screenWidth = ScreenBuilderUtil.getScreenWidth(activity);
        float widthCompat = 32.0F;
        final int distanceIntervalList = SizeUtils.dp2Px(activity, widthCompat);
        final int restWidth = screenWidth - distanceIntervalList;
        final int showWidth = restWidth * preWeightSum / widthWeightSum;
        final int bannerNum = getShowBannerNum(activity);
        final int bannerLayoutWidth = showWidth / bannerNum;
        // The existing height is kept, or WRAP_CONTENT is used when the banner has no layout
        // params yet.
        hiBanner.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(bannerLayoutWidth, hiBanner.getLayoutParams() == null
            ? ViewGroup.LayoutParams.WRAP_CONTENT : hiBanner.getLayoutParams().height));
        // The dot indicator is attached only when a single banner shows at a time.
        if (bannerNum == 1) {
            hiBanner.setHiIndicator(createHiCircleIndicator(activity));
        } else {
            hiBanner.setHiIndicator(null);
        }
        hiBanner.updateBannerNum(bannerNum);
    }
}
