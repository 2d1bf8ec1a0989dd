/*
 * Turns an EventAiDubbingInfo into an analytics event and posts it through HianalyticsLogProvider
 * unless AiDubbingFlags.disabled is set. The static postEvent copies the dubbing settings into
 * private fields, and getCustomizedData reads them later on the sending thread to build the ext
 * map. Its type is never set, so it keeps the TYPE_ALL default and goes out as both an operate and
 * a maintenance event.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.impl;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.aidubbing.AiDubbingFlags;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsConstants;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.audioeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAiDubbingInfo;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * Hianalytics Event Model of Audio Editor
 */
public class HianalyticsEventAiDubbing extends BaseInfoGatherEvent {
    private int textLength;
    private String language;
    private String tempo;
    private String volume;
    private String audioFormat;
    private String style;
    private int actionType;

    /**
     * postEvent
     *
     * @param eventData InfoGatherEventData
     */
    @KeepOriginal
    public static void postEvent(EventAiDubbingInfo eventData) {
        if (AiDubbingFlags.disabled) {
            return;
        }
        HianalyticsEventAiDubbing event = new HianalyticsEventAiDubbing();
        // A null info posts nothing, though the event object has already been created.
        if (eventData != null) {
            event.textLength = eventData.getTextLength();
            event.language = eventData.getLanguage();
            event.tempo = eventData.getTempo();
            event.volume = eventData.getVolume();
            event.audioFormat = eventData.getFormat();
            event.actionType = eventData.getActionType();
            event.style = eventData.getStyle();
            event.startTime = eventData.getStartTime();
            event.endTime = eventData.getEndTime();
            event.setInterfaceType(eventData.getInterfaceType());
            event.setApiName("AiDubbing");
            // The status depends only on isSuccess, not on the result detail: success sends 0 and
            // anything else sends 1.
            event.setStatusCode(eventData.isSuccess() ? SUCCEEDED : FAILED);
            // A null or empty detail is sent as RESULT_DETAIL_NONE ("0"); any other detail is
            // passed through unchanged.
            event.setResult(TextUtils.isEmpty(eventData.getResultDetail()) ? HianalyticsConstants.RESULT_DETAIL_NONE
                    : eventData.getResultDetail());
            event.setModule("AiDubbing");
            event.setInterfaceType(eventData.getInterfaceType());
            HianalyticsLogProvider.getInstance().postEvent(event);
        }
    }

    /**
     * getCustomizedData
     *
     * @return LinkedHashMap
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> extData = new LinkedHashMap<>();
        // textLength and actionType are ints turned into decimal text, while the string fields go
        // in as they are, null included.
        extData.put("textLength", String.valueOf(this.textLength));
        extData.put("language", this.language);
        extData.put("tempo", this.tempo);
        extData.put("volume", this.volume);
        extData.put("audioFormatOut", this.audioFormat);
        extData.put("actionType", String.valueOf(this.actionType));
        // The style value is sent under the key type, not style.
        extData.put("type", this.style);
        return extData;
    }
}
