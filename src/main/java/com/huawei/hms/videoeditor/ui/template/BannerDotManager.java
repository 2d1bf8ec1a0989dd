/*
 * Decides when a banner slot counts as a template exposure and reports each template ID at most
 * once per instance. dottingBannerTemplate asks getBannerID to pull the ID out of the banner at a
 * position, logs an exposure event only if that ID is not yet in mLastBannerLists, and then
 * records it there. removeExistBannerID deletes an ID so that a later call can report it again. A
 * static time stamp, shared by every instance, backs a separate click-throttle check.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.net.Uri;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerData;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp;
import com.huawei.videoeditor.ha.datainfo.bean.ExposureTemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerDotManager {

    private static final String TAG = "BannerDotManager";

    /**
     * 快速点击的最小间距
     */
    private static final int MIN_DELAY_TIME = 2000;

    private static final String CODE_KEY = "code";

    private static final String TEMPLATE_DETAIL_PATH = "/templateDetail";

    /**
     * Holds the time of the previous isFastClick call in milliseconds. It starts at 0, so the
     * first call always sees a gap of at least 2000 ms.
     */
    private static long lastTime;

    /**
     * lists of banner template
     */
    private ArrayList<String> mLastBannerLists = new ArrayList<>();

    /**
     * 防快速点击
     *
     * @return 间距时长是否大于最短要求
     */
    public static boolean isFastClick() {
        // Returns true only when at least MIN_DELAY_TIME ms have passed since the previous call.
        // For example, calls at 10000 and then 11500 give true and then false. lastTime is updated
        // on every call, even when the result is false, so rapid taps keep restarting the 2000 ms
        // wait.
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) >= MIN_DELAY_TIME) {
            flag = true;
        }
        lastTime = currentTime;
        return flag;
    }

    /**
     * banner 的模板曝光上报
     *
     * @param datasList 数据lists
     * @param showType  模板来源
     * @param position  点击位置
     */
    public void dottingBannerTemplate(List<? extends HiBannerMo> datasList, String showType, int position) {
        // A null ID covers a bad position, a non-template banner or a URL without a code. Such
        // banners are never logged or recorded.
        String templateId = getBannerID(datasList, position);
        if (templateId == null) {
            return;
        }
        // This check on the per-instance list keeps the same template from being reported twice,
        // for example when the banner scrolls back to a slide already shown.
        if (!mLastBannerLists.contains(templateId)) {
            ExposureTemplateJsonData exposureTemplateJsonData = new ExposureTemplateJsonData();
            exposureTemplateJsonData.setTemplateID(templateId);
            exposureTemplateJsonData.setTemplateFrom(showType);
            TrackingManagementData.logEvent("500100002000", "template_exposure",
                exposureTemplateJsonData);
            mLastBannerLists.add(templateId);
        }

    }

    /**
     * 获得banner 的模板ID
     *
     * @param datasList 数据lists
     * @param position 点击位置
     * @return templateID
     */
    public String getBannerID(List<? extends HiBannerMo> datasList, int position) {
        // Yields an ID only when every step passes. The position must be in range, the item must
        // be a BannerData with non-null info and show type 1, and the URL path must be exactly
        // "/templateDetail". Then the "code" query value is returned, so a URL whose path is
        // /templateDetail and whose query is code=abc gives "abc". Every other case gives null.
        LogMessageBuilder2.debug("remove position is ", position, TAG);
        if (datasList == null || position < 0 || position >= datasList.size()) {
            return null;
        }

        HiBannerMo data = datasList.get(position);
        if (!(data instanceof BannerData)) {
            return null;
        }

        BannerData bannerData = (BannerData) data;
        BannerListResp.BannerInfo item = bannerData.getBannerInfo();
        if (item == null) {
            return null;
        }

        final int type1 = 1;
        if (item.getShowType() != type1) {
            return null;
        }

        Uri uri = Uri.parse(item.getUrl());
        String templateId = null;
        // The path is compared by exact equality, so "/templateDetail/" or another path falls
        // through and returns null.
        if (uri.getPath() != null && uri.getPath().equals(TEMPLATE_DETAIL_PATH)) {
            try {
                // On Android, getQueryParameter throws for opaque URIs. Catching the
                // RuntimeException logs it and leaves templateId null instead of ending the call.
                templateId = uri.getQueryParameter(CODE_KEY);
            } catch (RuntimeException e) {
                SmartLog.w(TAG, "getQueryParameter error");
            }
            LogMessageBuilder2.logConcat("code is ", templateId, TAG);
        }
        return templateId;
    }

    /**
     * remove Exist BannerID
     *
     * @param templateId 模板ID
     */
    public void removeExistBannerID(String templateId) {
        // Removes every entry equal to templateId using the iterator, which avoids a
        // ConcurrentModificationException. A null templateId matches nothing, because equals is
        // called on the stored value.
        if (ArrayUtils.isEmpty(mLastBannerLists)) {
            return;
        }

        Iterator<String> iterator = mLastBannerLists.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next != null && next.equals(templateId)) {
                iterator.remove();
            }
        }
        SmartLog.d(TAG, "last existList is" + mLastBannerLists);
    }
}
