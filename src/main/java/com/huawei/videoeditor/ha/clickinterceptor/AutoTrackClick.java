/*
 * Turns a view click into an analytics record. It asks the installed analyticsInterface for the
 * view's tag and derives a 12-character operation code from the tag's event id. Ids of length 6,
 * 12 and 3 map to feature levels L2, L3 and L1. Each match is logged through
 * TrackingManagementData.logEvent and also sent as a modular click event on AnalyticsLogExecutor.
 * Clicks whose tag lacks a name, or whose id has any other length, are ignored.
 */
package com.huawei.videoeditor.ha.clickinterceptor;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.AnalyticsInterface;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.TagInfo;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;

@KeepOriginal
public final class AutoTrackClick {
    private static final String TAG = "AutoTrack";

    /**
     * These ids are compared as strings against tagInfo.eventId in the six-digit branch; each has
     * a matching *_OP_CODE string used in place of the padded code.
     */
    public static final int EDIT_STICKER_OPERATION_COPY = 204104;

    public static final int EDIT_FILTER_OPERATION_COPY = 209102;

    public static final int EDIT_VIDEO_STATE_SPLIT = 101201;

    public static final int EDIT_VIDEO_STATE_DELETE = 101206;

    public static final String EDIT_STICKER_OPERATION_COPY_OP_CODE = "300104004014";

    public static final String EDIT_FILTER_OPERATION_COPY_OP_CODE = "300107001008";

    public static final String EDIT_VIDEO_STATE_SPLIT_OP_CODE = "300101206000";

    public static final String EDIT_VIDEO_STATE_DELETE_OP_CODE = "300101201000";

    /**
     * Must be assigned before clicks arrive; while it is null, onViewClick logs an error and
     * returns.
     */
    public static AnalyticsInterface analyticsInterface;

    @KeepOriginal
    public static void onViewClick(View v) {
        if (v == null) {
            return;
        }
        SmartLog.i(TAG, "viewId" + v.hashCode());
        if (analyticsInterface == null) {
            SmartLog.e(TAG, "analyticsInterface is null");
            return;
        }
        // The returned TagInfo is used without a null check, so getViewAliasTag must return an
        // object.
        TagInfo tagInfo = analyticsInterface.getViewAliasTag(v);
        if (!TextUtils.isEmpty(tagInfo.eventId) && tagInfo.eventId.length() == 6 && !TextUtils.isEmpty(tagInfo.eventName)) {
            SmartLog.i(TAG, "onViewClick: eventId" + tagInfo.eventId + "Name:" + tagInfo.eventName);
            // Six-digit ids are padded to twelve characters, e.g. "123456" becomes "300123456000",
            // unless the id equals one of the four id constants above, which substitute a fixed
            // code.
            String opCode = new StringBuilder("300").append(tagInfo.eventId).append("000").toString();
            if (String.valueOf(EDIT_VIDEO_STATE_SPLIT).equals(tagInfo.eventId)) {
                opCode = EDIT_VIDEO_STATE_SPLIT_OP_CODE;
            } else if (String.valueOf(EDIT_VIDEO_STATE_DELETE).equals(tagInfo.eventId)) {
                opCode = EDIT_VIDEO_STATE_DELETE_OP_CODE;
            } else if (String.valueOf(EDIT_FILTER_OPERATION_COPY).equals(tagInfo.eventId)) {
                opCode = EDIT_FILTER_OPERATION_COPY_OP_CODE;
            } else if (String.valueOf(EDIT_STICKER_OPERATION_COPY).equals(tagInfo.eventId)) {
                opCode = EDIT_STICKER_OPERATION_COPY_OP_CODE;
            }
            TrackingManagementData.logEvent(opCode, tagInfo.eventName, null);
            HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
            hianaModularJsonData.featureName = tagInfo.eventName;
            hianaModularJsonData.featureCode = opCode;
            hianaModularJsonData.featureLevel = "L2";
            AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
        } else if (!TextUtils.isEmpty(tagInfo.eventId) && tagInfo.eventId.length() == 12 && !TextUtils.isEmpty(tagInfo.eventName)) {
            SmartLog.i(TAG, "onViewClick: eventId" + tagInfo.eventId + "Name:" + tagInfo.eventName);
            TrackingManagementData.logEvent(tagInfo.eventId, tagInfo.eventName, tagInfo.jsonData);
            HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
            hianaModularJsonData.featureName = tagInfo.eventName;
            hianaModularJsonData.featureCode = tagInfo.eventId;
            hianaModularJsonData.featureLevel = "L3";
            hianaModularJsonData.materialJsonData = tagInfo.jsonData;
            AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
        } else if (!TextUtils.isEmpty(tagInfo.eventId) && tagInfo.eventId.length() == 3 && !TextUtils.isEmpty(tagInfo.eventName)) {
            SmartLog.i(TAG, "onViewClick: eventId" + tagInfo.eventId + "Name:" + tagInfo.eventName);
            // Three-digit ids get six trailing zeros, e.g. "101" becomes "300101000000"; logEvent
            // and featureCode build the same string.
            TrackingManagementData.logEvent(new StringBuilder("300").append(tagInfo.eventId).append("000000").toString(), tagInfo.eventName, null);
            HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
            hianaModularJsonData.featureName = tagInfo.eventName;
            hianaModularJsonData.featureCode = new StringBuilder("300").append(tagInfo.eventId).append("000000").toString();
            hianaModularJsonData.featureLevel = "L1";
            AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
        }
    }
}
