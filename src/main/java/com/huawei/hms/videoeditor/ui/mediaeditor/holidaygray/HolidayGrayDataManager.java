/*
 * Fetches the holiday gray configuration over the network and caches it in shared preferences,
 * where GrayController.makeGray reads it. getInstance returns a single shared instance, and
 * addHolidayGrayConfigListener keeps at most one listener through a weak reference.
 * requestAppGrayList sends an async request; on completion it records the new update time and
 * rewrites the cached JSON when that time changed, then notifies the listener if it is still
 * reachable.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network.HolidayGrayEvent;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network.HolidayGrayReq;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network.HolidayGrayResp;

import java.lang.ref.WeakReference;

public class HolidayGrayDataManager {

    private static final String TAG = "HolidayGrayDataManager";
    /**
     * Preference file name shared with GrayController, which reads GRAY_HOLIDAY_INFO from it.
     */
    public static final String SP_HOLIDAY_CONFIG_NAME = "holiday_gray_config";
    public static final String GRAY_HOLIDAY_INFO = "GRAY_HOLIDAY_INFO";
    /**
     * Key for the last received update time, compared against each new response to decide whether
     * the cached JSON is rewritten.
     */
    public static final String GRAY_UPDATE_TIME = "holiday_gray_update_time";
    /**
     * A weak reference so this long-lived singleton does not keep the listener alive; it starts
     * empty, so get() returns null until a listener is added.
     */
    private WeakReference<OnGetHolidayGrayConfigListener> mWeakCallback = new WeakReference<>(null);

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once across threads.
     */
    public static class SingleTonHolder {
        private static final HolidayGrayDataManager INSTANCE = new HolidayGrayDataManager();

        private SingleTonHolder() {}
    }

    public static HolidayGrayDataManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    public void addHolidayGrayConfigListener(OnGetHolidayGrayConfigListener callback) {
        // Replaces any earlier listener, so only the most recently added one receives callbacks.
        mWeakCallback = new WeakReference<>(callback);
    }

    public void requestAppGrayList() {
        // With no network or on the base version the method returns without calling the listener,
        // so neither onSuccess nor onError fires.
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "get holidayGray data network is unavailable");
            return;
        }
        if(MediaApplication.isBaseVersion()){
            SmartLog.i(TAG, "baseVersion and countryCode != cn  not request appGray");
            return;
        }
        HttpCallBackListener<HolidayGrayEvent, HolidayGrayResp> listener =
                new HttpCallBackListener<HolidayGrayEvent, HolidayGrayResp>() {
                    @Override
                    public void onError(HolidayGrayEvent holidayGrayEvent, long errorCode, String errorMsg) {
                        // Only the message is forwarded; errorCode is not passed to the listener.
                        OnGetHolidayGrayConfigListener callback = mWeakCallback.get();
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onComplete(HolidayGrayEvent holidayGrayEvent, HolidayGrayResp holidayGrayResp) {
                        // A null response updates no preferences and calls no listener.
                        if(holidayGrayResp == null) return;
                        SmartLog.d(TAG, CommonUtils.newBuilderWith("holiday gray config resp is")
                                .append(holidayGrayResp.getConfigs()).toString());
                        String oldUpdateTime =
                                SharedPreferenceUtil.get(SP_HOLIDAY_CONFIG_NAME).getString(GRAY_UPDATE_TIME, "");
                        String newUpdateTime = holidayGrayResp.getUpdateTime();
                        //将更新时间保存下来
                        SharedPreferenceUtil.get(SP_HOLIDAY_CONFIG_NAME).put(GRAY_UPDATE_TIME, newUpdateTime);
                        Gson gson = new Gson();
                        String strCurrentConfig = gson.toJson(holidayGrayResp);

                        //旧的更新时间为空 或 与新的更新时间不一致时 保存请求结果
                        if ("".equals(oldUpdateTime) || !oldUpdateTime.equals(newUpdateTime)) {
                            SharedPreferenceUtil.get(SP_HOLIDAY_CONFIG_NAME).put(GRAY_HOLIDAY_INFO, strCurrentConfig);
                        }
                        OnGetHolidayGrayConfigListener callback = mWeakCallback.get();
                        if (callback != null) {
                            callback.onSuccess(holidayGrayResp);
                        }
                    }
                };
        // The request runs asynchronously, so this method returns before either callback runs.
        new HolidayGrayReq(listener).uploadInfoReqAsync(new HolidayGrayEvent());
    }

    /**
     * Receives the parsed response on success or the error message on failure; both calls go
     * through the weak reference held above.
     */
    public interface OnGetHolidayGrayConfigListener {
        void onSuccess(HolidayGrayResp holidayGrayResp);

        void onError(String errorMsg);
    }
}
