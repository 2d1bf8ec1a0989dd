/*
 * Reports a material event to the analytics service through MaterialsCloudDataManager, unless the
 * caller's flag is set. The callback only logs what comes back, so the caller gets no result and
 * no error.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics.HianalyticsResp;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsHianalyticsEvent;

@KeepOriginal
public class MaterialsUploadNumUtils {
    private static final String TAG = "MaterialsUploadNumUtils";

    /**
     * Returns at once when isDownloadHiAnalyticsUpload is true. Otherwise the request runs with a
     * listener whose update and finish handlers log the response and whose error handler logs the
     * exception message.
     */
    public static void uploadDownloadNum(MaterialsHianalyticsEvent event, boolean isDownloadHiAnalyticsUpload){
        if (isDownloadHiAnalyticsUpload){
            return;
        }
        // Send logs to hianalytics
        MaterialsCloudDataManager.getHianalyticsById(event, new MaterialsCallBackListener() {
            @Override
            public void onUpdate(Object response) {
                SmartLog.i(TAG, "response " + response);
                SmartLog.i(TAG, "hianalyticsResp " + (HianalyticsResp) response);
            }

            @Override
            public void onFinish(Object response) {
                SmartLog.i(TAG, "response " + response);
                SmartLog.i(TAG, "hianalyticsResp " + (HianalyticsResp) response);
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, e.getMessage());
            }
        });
    }
}
