/*
 * Builds a stream-engine analytics event from an EventAudioStreamEngineInfo and a request name,
 * and posts it through HianalyticsLogProvider unless AudioStreamEngineFlags.disabled is set. The
 * request name serves as type, apiName and module all at once. The three-argument overload sends
 * with TYPE_ALL. getCustomizedData puts out only that type, or no ext entry at all when it is
 * empty.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.impl;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsConstants;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.audioeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioStreamEngineInfo;
import com.huawei.hms.audioeditor.sdk.stream.AudioStreamEngineFlags;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.LinkedHashMap;

/**
 * Hianalytics Event Model of Audio Editor
 */
public class HianalyticsEventAudioStreamEngine extends BaseInfoGatherEvent {
    /**
     * Set from requestType and read by getCustomizedData; it is the only custom pair this event
     * sends.
     */
    public String type;

    /**
     * postEvent
     *
     * @param eventData InfoGatherEventData
     * @param requestType String
     * @param interfaceType String
     * @param eventType int, event type, TYPE_OPERATE/TYPE_MAINT
     */
    @KeepOriginal
    public static void postEvent(EventAudioStreamEngineInfo eventData, String requestType, String interfaceType,
                                 int eventType) {
        if (AudioStreamEngineFlags.disabled) {
            return;
        }
        HianalyticsEventAudioStreamEngine event = new HianalyticsEventAudioStreamEngine();
        // The type is set before the null check, but a null info still posts nothing.
        event.setType(eventType);
        if (eventData != null) {
            event.startTime = eventData.getStartTime();
            event.endTime = eventData.getEndTime();
            event.type = requestType;
            event.setApiName(requestType);
            event.setModule(requestType);
            event.setInterfaceType(interfaceType);
            // A null or empty detail is sent as result "0".
            event.setResult(TextUtils.isEmpty(eventData.getResultDetail()) ? HianalyticsConstants.RESULT_DETAIL_NONE
                    : eventData.getResultDetail());
            // statusCode tests the raw detail, not the defaulted result: exactly "0" gives
            // SUCCEEDED, while null, empty or any other code gives FAILED, so an empty detail goes
            // out as result "0" with statusCode 1.
            event.setStatusCode(HianalyticsConstants.RESULT_DETAIL_NONE.equals(eventData.getResultDetail()) ? SUCCEEDED
                    : FAILED);
            HianalyticsLogProvider.getInstance().postEvent(event);
        }
    }

    /**
     * postEvent
     *
     * @param eventData InfoGatherEventData
     * @param requestType String
     * @param interfaceType String
     */
    @KeepOriginal
    public static void postEvent(EventAudioStreamEngineInfo eventData, String requestType,
                                 String interfaceType) {
        // Passing TYPE_ALL makes the executor send the event twice, once as an operate event and
        // once as a maintenance event.
        HianalyticsEventAudioStreamEngine.postEvent(eventData, requestType, interfaceType,
                BaseInfoGatherEvent.TYPE_ALL);
    }

    /**
     * getCustomizedData
     *
     * @return LinkedHashMap
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> extData = new LinkedHashMap<>();
        // Returning null for a null or empty type makes getEventData leave out the ext key.
        if (!TextUtils.isEmpty(type)) {
            extData.put("type", this.type);
        } else {
            extData = null;
        }
        return extData;
    }
}
