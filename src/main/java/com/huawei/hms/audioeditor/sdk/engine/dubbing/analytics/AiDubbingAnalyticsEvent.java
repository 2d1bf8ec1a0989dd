/*
 * Builds an analytics event for an AI dubbing run and hands it to the HianalyticsLogProvider
 * singleton, unless AiDubbingFlags.disabled is set. The static postEvent copies only the result
 * detail from the given info and uses it for both the result and the status code. The overrides
 * supply app info, a fixed event id and an ordered map of custom fields for the report.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.analytics;

import android.os.Bundle;

import com.huawei.hms.audioeditor.aidubbing.AiDubbingFlags;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.audioeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.LinkedHashMap;

public class AiDubbingAnalyticsEvent extends BaseInfoGatherEvent {
    /**
     * Only result is written by this class's code, through setResult. The other fields keep their
     * initial values, 0 for numbers, null for strings and true for ttsSmoothly, and
     * getCustomizedData reports those values.
     */
    private int sizeDownload;
    private String result;
    private String resultDetail;
    private long synthesisEndTime;
    private long synthesisStartTime;
    private int ttsDownloadCost;
    private int ttsFirstCost;
    private boolean ttsSmoothly = true;
    private String ttsLanguage;
    private int textLength;
    private String voiceName;

    @KeepOriginal
    public static void postEvent(AiDubbingAnalyticsInfo aiDubbingAnalyticsInfo) {
        // When disabled, no event object is created at all.
        if (AiDubbingFlags.disabled) {
            return;
        }
        AiDubbingAnalyticsEvent ttsAnalyticsEvent = new AiDubbingAnalyticsEvent();
        // A null info gives no post; the new event is simply dropped.
        if (aiDubbingAnalyticsInfo != null) {
            ttsAnalyticsEvent.setApiName("AiDubbing");
            ttsAnalyticsEvent.setResult(aiDubbingAnalyticsInfo.getResultDetail());
            // Status is 0 only for the exact string "0"; any other detail, null included, gives 1.
            // For example, "0" posts status 0 and "1001" posts status 1.
            ttsAnalyticsEvent.setStatusCode(!"0".equals(aiDubbingAnalyticsInfo.getResultDetail()) ? 1 : 0);
            HianalyticsLogProvider.getInstance().postEvent(ttsAnalyticsEvent);
        }
    }

    @Override
    public Bundle getAppInfo() {
        // The value stored under the emotion-tts key is copied to the sdk_versionName key of the
        // returned bundle. If the key is missing, getString returns null and the version name is
        // stored as null.
        Bundle bundle = AIApplication.getInstance().toBundle();
        String string = bundle.getString("com.huawei.hms:audio-editor-sdk:emotion-tts");
        bundle.putString("com.huawei.hms:audio-editor-sdk:sdk_versionName", string);
        return bundle;
    }

    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // LinkedHashMap keeps insertion order, so the fields are reported in the order they are
        // put here. Numbers and the boolean become text through String.valueOf, while the string
        // entries may be null.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("ttsLanguage", getTtsLanguage());
        linkedHashMap.put("voiceName", getVoiceName());
        linkedHashMap.put("synthesisStartTime", String.valueOf(getSynthesisStartTime()));
        linkedHashMap.put("synthesisEndTime", String.valueOf(getSynthesisEndTime()));
        linkedHashMap.put("textLength", String.valueOf(getTextLength()));
        linkedHashMap.put("ttsFirstCost", String.valueOf(getTtsFirstCost()));
        linkedHashMap.put("ttsDownloadCost", String.valueOf(getTtsDownloadCost()));
        linkedHashMap.put("sizeDownload", String.valueOf(getSizeDownload()));
        linkedHashMap.put("ttsSmoothly", String.valueOf(isTtsSmoothly()));
        linkedHashMap.put("result", getResult());
        linkedHashMap.put("resultDetail", getResultDetail());
        return linkedHashMap;
    }

    public String getTtsLanguage() {
        return this.ttsLanguage;
    }

    public String getResult() {
        return this.result;
    }

    public String getResultDetail() {
        return this.resultDetail;
    }

    public int getSizeDownload() {
        return this.sizeDownload;
    }

    public long getSynthesisEndTime() {
        return this.synthesisEndTime;
    }

    public long getSynthesisStartTime() {
        return this.synthesisStartTime;
    }

    public int getTextLength() {
        return this.textLength;
    }

    @Override
    public String getEventId() {
        // A fixed id string that names this event type in every report.
        return "113001";
    }

    public String getVoiceName() {
        return this.voiceName;
    }

    public int getTtsDownloadCost() {
        return this.ttsDownloadCost;
    }

    public int getTtsFirstCost() {
        return this.ttsFirstCost;
    }

    public boolean isTtsSmoothly() {
        return this.ttsSmoothly;
    }

    @Override
    public void setResult(String str) {
        this.result = str;
    }
}
