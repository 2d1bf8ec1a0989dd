/*
 * Collects one analytics record per task id and posts it when the task finishes. Nothing is kept
 * until start has been called. After that, startEvent creates a record, updateEvent fills it
 * according to a numeric code and a bundle, and postEvent sends it and clears a stored preference
 * flag. stop drops every record. Calls made before start, for a task without a record, or with a
 * null or empty task id are ignored without notice.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.sdk.internal.VoiceStyleTable;
import com.huawei.hms.audioeditor.sdk.hianalytics.SharedPreferencesAiDubbing;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventAiDubbing;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAiDubbingInfo;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.HashMap;
import java.util.Map;

public class AiDubbingHaAdapter {
    /**
     * Set to true in the static block, so the null check in postEvent never throws.
     */
    private static final boolean ASSERTIONS_OFF;
    private Map<String, EventAiDubbingInfo> eventInfos;
    private boolean started;

    /**
     * The instance is created when this holder class is first initialized, which the JVM does once
     * and under its class-initialization lock.
     */
    public static class SingletonHolder {
        private static final AiDubbingHaAdapter instance = new AiDubbingHaAdapter();

        public static AiDubbingHaAdapter getInstance() {
            return instance;
        }
    }

    public AiDubbingHaAdapter() {
        this.started = false;
        this.eventInfos = new HashMap();
    }

    public static AiDubbingHaAdapter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Clears all records, so a task still running after stop has its later updates and post
     * ignored until start and startEvent are called again.
     */
    public void stop() {
        if (this.started) {
            SmartLog.i("HaAdapter", "Stop ha module");
            this.eventInfos.clear();
            this.started = false;
        }
    }

    /**
     * Only sets the flag; the context is not used, and a second call just returns.
     */
    public void start(Context context) {
        if (!this.started) {
            SmartLog.i("HaAdapter", "Start ha module");
            this.started = true;
        }
    }

    public void startEvent(String taskId) {
        if (!TextUtils.isEmpty(taskId) && this.started) {
            // Replaces any existing record for the same task id with a fresh one.
            this.eventInfos.put(taskId, new EventAiDubbingInfo());
        }
    }

    public void updateEvent(String taskId, int code, Bundle bundle) {
        if (!TextUtils.isEmpty(taskId) && this.started) {
            if (this.eventInfos.containsKey(taskId)) {
                EventAiDubbingInfo eventAiDubbingInfo = this.eventInfos.get(taskId);
                if (eventAiDubbingInfo != null) {
                    // Used unless the bundle's actionType boolean is false or missing, in which
                    // case 1 is stored.
                    int actionType = 2;
                    // Codes 0, 5 and 6 read the bundle, so it must be non-null for them; codes 1
                    // and 2 ignore it.
                    if (code != 0) {
                        if (code == 1) {
                            // Start time and time stamp come from two separate clock reads, which
                            // can differ by a millisecond.
                            eventAiDubbingInfo.setStartTime(System.currentTimeMillis());
                            eventAiDubbingInfo.setTimeStamp(System.currentTimeMillis());
                        } else if (code != 2) {
                            // Any code other than 0, 1, 2, 5 and 6, such as the 3 sent on dispatch
                            // start, matches no branch and changes nothing.
                            if (code == 5) {
                                boolean success = bundle.getBoolean("result");
                                // On failure the result detail is left as it was, so an error code
                                // stored earlier by code 6 survives; on success it becomes "0".
                                if (success) {
                                    eventAiDubbingInfo.setResultDetail("0");
                                }
                                eventAiDubbingInfo.setSuccess(success);
                            } else if (code == 6) {
                                // A bundle without errCode stores "0".
                                eventAiDubbingInfo.setResultDetail(String.valueOf(bundle.getInt("errCode")));
                            }
                        } else {
                            eventAiDubbingInfo.setEndTime(System.currentTimeMillis());
                        }
                    } else {
                        // Code 0 copies the task's parameters; a missing key gives null for
                        // strings, 0 for ints and false for booleans.
                        eventAiDubbingInfo.setLanguage(bundle.getString("language"));
                        String voiceName = bundle.getString("voiceName");
                        // voiceName is mapped through VoiceStyleTable when it is known and stored
                        // raw otherwise. The setStyle call after it then replaces that value with
                        // the int under type as text, so type 2 leaves style "2".
                        if (VoiceStyleTable.styles.containsKey(voiceName)) {
                            eventAiDubbingInfo.setStyle(VoiceStyleTable.styles.get(voiceName));
                        } else {
                            eventAiDubbingInfo.setStyle(voiceName);
                        }
                        eventAiDubbingInfo.setTextLength(bundle.getInt("textLen"));
                        eventAiDubbingInfo.setFormat(bundle.getString("format"));
                        eventAiDubbingInfo.setStyle(String.valueOf(bundle.getInt("type")));
                        if (!bundle.getBoolean("actionType")) {
                            actionType = 1;
                        }
                        eventAiDubbingInfo.setActionType(actionType);
                        eventAiDubbingInfo.setTempo(bundle.getString("tempo"));
                        eventAiDubbingInfo.setVolume(bundle.getString("volume"));
                    }
                }
            }
        }
    }

    public void postEvent(String taskId, boolean aiDubbing) {
        // The record stays in the map after posting, so a second call for the same task posts it
        // again; only stop clears records.
        if (!TextUtils.isEmpty(taskId) && this.started && this.eventInfos.containsKey(taskId) && this.eventInfos.get(taskId) != null) {
            SmartLog.i("HaAdapter", "Post Event [" + taskId + "]");
            EventAiDubbingInfo eventAiDubbingInfo = this.eventInfos.get(taskId);
            if (!ASSERTIONS_OFF && eventAiDubbingInfo == null) {
                throw new AssertionError();
            } else if (aiDubbing) {
                eventAiDubbingInfo.setInterfaceType("base");
                HianalyticsEventAiDubbing.postEvent(this.eventInfos.get(taskId));
                SharedPreferencesAiDubbing.getInstance().setAiDubbing(AIApplication.getInstance().getAppContext(), Boolean.FALSE);
            } else {
                eventAiDubbingInfo.setInterfaceType("stream");
                HianalyticsEventAiDubbing.postEvent(this.eventInfos.get(taskId));
                SharedPreferencesAiDubbing.getInstance().setAiDubbing(AIApplication.getInstance().getAppContext(), Boolean.FALSE);
            }
        }
    }

    static {
        ASSERTIONS_OFF = true;
    }
}
