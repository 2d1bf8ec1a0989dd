/*
 * Sends app analytics events through a single HiAnalyticsInstance. getInstance lazily creates one
 * shared executor under a class lock, and the analytics instance is obtained from
 * TrackField.context at that moment, so the context has to be set first. Each public event method
 * maps its data object's fields into a Bundle of string parameters named with a "$" prefix and
 * passes it to logEnd. logEnd drops the event when getPushControl is false; otherwise it sets the
 * user id, disables ad id collection and sends the event.
 */
package com.huawei.videoeditor.ha;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaExportJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaPlayJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaSettingJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaTemplateJsonData;

/**
 * Encapsulate the interface of hiAnalyticsInstance.
 *
 */
public class AnalyticsLogExecutor {
    /**
     * Null until the first getInstance call, then holds the shared executor.
     */
    public static AnalyticsLogExecutor logExecutor = null;

    private static final String TAG = "AnalyticsLogExecutor";

    /**
     * Created once, when the singleton is built; TrackField.context must already be set at that
     * point.
     */
    public HiAnalyticsInstance instance = HiAnalytics.getInstance(TrackField.context);

    public static AnalyticsLogExecutor getInstance() {
        // The null check and the creation both happen under the class lock, so two threads making
        // the first call together get the same object.
        synchronized (AnalyticsLogExecutor.class) {
            if (logExecutor == null) {
                logExecutor = new AnalyticsLogExecutor();
            }
        }
        return logExecutor;
    }

    /**
     * Common send path. With the switch off, the event is only noted in the local log and not
     * sent. Otherwise every parameter is logged as key:value|, e.g. {$Type:"a"} gives "$Type:a|",
     * and a null value shows as null. The user id is applied only when TrackField.trackUid is
     * non-empty, and ad id collection is switched off right before every send.
     */
    private void logEnd(String key, Bundle bundle) {
        if (!getPushControl()) {
            SmartLog.i(TAG, "logControl:false");
            return;
        }

        StringBuffer value = new StringBuffer();
        for (String bundleKey : bundle.keySet()) {
            value.append(bundleKey + ":" + bundle.getString(bundleKey) + "|");
        }

        SmartLog.i(TAG, "logEnd: " + key + "|content:" + value.toString() + "UserId:" + TrackField.trackUid);
        if (!TextUtils.isEmpty(TrackField.trackUid)) {
            instance.setUserId(TrackField.trackUid);
        }
        instance.setCollectAdsIdEnabled(false);
        instance.onEvent(key, bundle);
    }

    /**
     * endPlayMedia event
     *
     * @param jsonData HianaPlayJsonData
     */
    public void endPlayMediaEvent(HianaPlayJsonData jsonData) {
        // Nothing is sent for null data. The three content keys are added only when baseJsonData
        // is present, while the play fields are always put, with null values kept as null.
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        bundle.putString("$ContentLength", jsonData.contentLength);
        bundle.putString("$Remark", jsonData.remark);
        bundle.putString("$Duration", jsonData.duration);
        bundle.putString("$PlaybackDuration", jsonData.playbackDuration);
        logEnd("$EndPlayMedia", bundle);
    }

    /**
     * exportVideoCancel event
     *
     * @param jsonData HianaExportJsonData
     */
    public void exportVideoCancelOnEvent(HianaExportJsonData jsonData) {
        // Same parameter set as the complete and plain export events; only the event name differs.
        // Null data sends nothing, and a null baseJsonData only leaves out the content keys.
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        bundle.putString("$Resolution", jsonData.resolution);
        bundle.putString("$BitRate", jsonData.bitRate);
        bundle.putString("$FrameRate", jsonData.frameRate);
        bundle.putString("$IsZip", jsonData.isZip);
        bundle.putString("$FileSize", jsonData.fileSize);
        bundle.putString("$MaterialList", jsonData.materialList);
        logEnd("$ExportVideoCancel", bundle);
    }

    /**
     * exportVideoComplete event
     *
     * @param jsonData HianaExportJsonData
     */
    public void exportVideoCompleteOnEvent(HianaExportJsonData jsonData) {
        // Reports the resolution, bit rate, frame rate, zip flag, file size and material list next
        // to the content keys under "$ExportVideoComplete".
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        bundle.putString("$Resolution", jsonData.resolution);
        bundle.putString("$BitRate", jsonData.bitRate);
        bundle.putString("$FrameRate", jsonData.frameRate);
        bundle.putString("$IsZip", jsonData.isZip);
        bundle.putString("$FileSize", jsonData.fileSize);
        bundle.putString("$MaterialList", jsonData.materialList);
        logEnd("$ExportVideoComplete", bundle);
    }

    /**
     * exportVideo event
     *
     * @param jsonData HianaExportJsonData
     */
    public void exportVideoOnEvent(HianaExportJsonData jsonData) {
        // Sends "$ExportVideo" with the same parameters as the cancel and complete events; null
        // data sends nothing.
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        bundle.putString("$Resolution", jsonData.resolution);
        bundle.putString("$BitRate", jsonData.bitRate);
        bundle.putString("$FrameRate", jsonData.frameRate);
        bundle.putString("$IsZip", jsonData.isZip);
        bundle.putString("$FileSize", jsonData.fileSize);
        bundle.putString("$MaterialList", jsonData.materialList);

        logEnd("$ExportVideo", bundle);
    }

    /**
     * get Push Control state
     *
     * @return switch state
     */
    public boolean getPushControl() {
        // Hidden advanced features turn reporting off regardless of the stored choice. Otherwise
        // the boolean "Experience" in the "Experience" preferences decides, and a value never
        // written counts as true, so reporting is on by default.
        if (HVEApplication.getInstance().isHideAdvancedFeatures()) {
            return false;
        }
        return SharedPreferenceUtil.get("Experience").getBoolean("Experience", true);
    }

    /**
     * importVideo event
     *
     * @param jsonData HianaTemplateJsonData
     */
    public void importVideoOnEvent(HianaTemplateJsonData jsonData) {
        // Unlike the other event methods, null data still sends the event: with null jsonData or
        // null baseJsonData, "$ImportVideo" goes out with an empty bundle.
        Bundle bundle = new Bundle();
        if (jsonData != null && jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        logEnd("$ImportVideo", bundle);
    }

    /**
     * modifySetting event
     *
     * @param jsonData HianaSettingJsonData
     */
    public void modifySettingEvent(HianaSettingJsonData jsonData) {
        // Records a setting change as its type with old and new values, all passed as strings;
        // null data sends nothing.
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("$Type", jsonData.type);
        bundle.putString("$OldValue", jsonData.oldValue);
        bundle.putString("$NewValue", jsonData.newValue);
        logEnd("$ModifySetting", bundle);
    }

    /**
     *  modularClick event
     * 
     * @param jsonData HianaModularJsonData
     */
    public void modularClickEvent(HianaModularJsonData jsonData) {
        // The material block and the content block are added independently, so an event may carry
        // either, both or neither next to the three feature keys.
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("$FeatureName", jsonData.featureName);
        bundle.putString("$FeatureCode", jsonData.featureCode);
        bundle.putString("$FeatureLevel", jsonData.featureLevel);
        if (jsonData.materialJsonData != null) {
            bundle.putString("$MaterialType", jsonData.materialJsonData.getMaterialType());
            bundle.putString("$MaterialSection", jsonData.materialJsonData.getMaterialColumn());
            bundle.putString("$MaterialId", jsonData.materialJsonData.getMaterialID());
            bundle.putString("$MaterialName", jsonData.materialJsonData.getMaterialName());
        }
        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        logEnd("$ModularClick", bundle);
    }

    /**
     * share event
     *
     * @param jsonData HianaExportJsonData
     */
    public void shareEvent(HianaExportJsonData jsonData) {
        // Adds the sharing channel next to the content keys; null data sends nothing.
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        bundle.putString("$Channel", jsonData.channel);
        logEnd("$Share", bundle);
    }

    /**
     * startUse event
     *
     * @param jsonData HianaTemplateJsonData
     */
    public void startUseOnEvent(HianaTemplateJsonData jsonData) {
        // The bundle is created before the null check, yet null data still returns without
        // sending. The quentity field supplies "$Quantity", and the event goes out under
        // "$startUse".
        Bundle bundle = new Bundle();
        if (jsonData == null) {
            return;
        }

        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        bundle.putString("$Views", jsonData.views);
        bundle.putString("$Duration", jsonData.duration);
        bundle.putString("$Quantity", jsonData.quentity);
        logEnd("$startUse", bundle);
    }

    /**
     * View Content event
     *
     * @param jsonData HianaTemplateJsonData
     */
    public void viewContentEvent(HianaTemplateJsonData jsonData) {
        // Carries the same parameters as startUseOnEvent (views, duration, quantity and the
        // content keys) but under "$ViewContent"; null data sends nothing.
        if (jsonData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (jsonData.baseJsonData != null) {
            bundle.putString("$ContentName", jsonData.baseJsonData.getTemplateName());
            bundle.putString("$ContentId", jsonData.baseJsonData.getTemplateID());
            bundle.putString("$ContentType", jsonData.baseJsonData.getTemplateType());
        }
        bundle.putString("$Views", jsonData.views);
        bundle.putString("$Duration", jsonData.duration);
        bundle.putString("$Quantity", jsonData.quentity);
        logEnd("$ViewContent", bundle);
    }
}
