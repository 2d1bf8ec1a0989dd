/*
 * Reports a finished video export to HiAnalytics with the product id, a list of tool types, and
 * the output's resolution, bit rate, frame rate, zip flag and file size. postEvent enables SDK
 * logging and gets the analytics instance for the context. It turns off advertising-ID collection,
 * fills a Bundle under the keys held in the fields, and sends it as one event.
 */
package com.huawei.videoeditor.ha.huaweianalysis;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;

@KeepOriginal
public class ExportVideoEvent {
    private String exportProductId = "$ProductId";
    private String exportTtoolType = "$TtoolType";
    private String exportResolution = "$Resolution";
    private String exportBitRate = "$BitRate";
    private String exportFrameRate = "$FrameRate";
    private String exportIsZip = "$IsZip";
    private String exportFileSize = "$FileSize";
    private String exportVideo = "$ExportVideo";

    public void postEvent(Context context, String productId, ArrayList<String> toolType, String resolution,
                          String bitRate, String frameRate, String isZip, String fileSize) {
        //开启日志
        HiAnalyticsTools.enableLog();

        //获取HiAnalyticsInstance实例
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

        //关闭AdID收集
        instance.setCollectAdsIdEnabled(false);

        Bundle bundle = new Bundle();
        bundle.putString(exportProductId, productId);
        // The tool types are stored as a string list under one key rather than joined into a
        // single string.
        bundle.putStringArrayList(exportTtoolType, toolType);
        bundle.putString(exportResolution, resolution);
        bundle.putString(exportBitRate, bitRate);
        bundle.putString(exportFrameRate, frameRate);
        bundle.putString(exportIsZip, isZip);
        bundle.putString(exportFileSize, fileSize);
        instance.onEvent(exportVideo, bundle);

        // Only four of the seven values are logged. A null toolType list makes toolType.toString()
        // throw NullPointerException, but the event has already been sent by then.
        String result = " $ContenId === " + productId + " $tToolType ====" + toolType.toString() + " $resolution ====" +
                resolution + " $bitRate ====" + bitRate;
        SmartLog.w("ExportVideoEvent", result);
    }
}
