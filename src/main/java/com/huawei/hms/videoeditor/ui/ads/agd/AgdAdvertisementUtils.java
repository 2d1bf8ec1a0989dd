/*
 * Sends ad tracking requests in the background and opens the ad's target page. convertShowUrl and
 * clickAgdItem both hand a URL to report, which sends a GET on a pool thread through one shared
 * OkHttp client; clickAgdItem then picks a link from the app info and starts a view activity for
 * it.
 */
package com.huawei.hms.videoeditor.ui.ads.agd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdAppInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.MaterialMeta;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports the showing and clicking of an app-gallery ad to the ad's own addresses, and opens the ad's app page.
 */
public final class AgdAdvertisementUtils {
    private static final String TAG = "AgdAdvertisementUtils";

    /**
     * One client serves every report, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AgdAdvertisementUtils() {
    }

    /**
     * Reports that the ad was shown for exposureTime milliseconds.
     */
    public static void convertShowUrl(String showUrl, long exposureTime) {
        // exposureTime is only logged; the request sent is showUrl exactly as given.
        SmartLog.d(TAG, "convertShowUrl exposureTime: " + exposureTime);
        report(showUrl);
    }

    /**
     * Reports the click and opens the ad's app page: its deep link, else its web page.
     */
    public static void clickAgdItem(Activity activity, boolean showJumpTips, AdInfo adInfo) {
        if (activity == null || adInfo == null || adInfo.getMaterial() == null) {
            return;
        }
        MaterialMeta material = adInfo.getMaterial();
        // The click is reported before the app info is checked, so it is reported even when no
        // page opens afterwards.
        report(material.getClickUrl());
        AdAppInfo appInfo = material.getAppInfo();
        if (appInfo == null) {
            return;
        }
        // The gallery deep link comes first, then the click deep link, then the web URL, each
        // taken only when the earlier ones are empty.
        String link = !TextUtils.isEmpty(appInfo.getAgdDeepLink()) ? appInfo.getAgdDeepLink()
            : !TextUtils.isEmpty(appInfo.getClickDeepLink()) ? appInfo.getClickDeepLink() : appInfo.getClickWapUrl();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            SmartLog.e(TAG, "no activity opens the ad link");
            return;
        }
        if (showJumpTips) {
            ToastUtils.getInstance().showToast(activity, activity.getString(R.string.ads_jump_third_page_tips),
                Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    private static void report(String url) {
        // The http prefix also admits https; any other URL is dropped without a request.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        ThreadPoolUtil.backgroundSubmit(() -> {
            // This blocking call runs off the caller's thread; try-with-resources closes the
            // response, and an invalid URL makes the request builder throw
            // IllegalArgumentException, which is caught below.
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                SmartLog.d(TAG, "report code: " + response.code());
            } catch (IOException | IllegalArgumentException e) {
                SmartLog.e(TAG, "report failed: " + e.getMessage());
            }
        });
    }
}
