/*
 * Entry point for posting analytics events. Each call first makes sure the executor has been
 * initialized with a collect URL looked up by name, then hands the event to
 * PetalLogExecutor.instance. Events arrive either as a BaseInfoGatherEvent that supplies its own
 * type, id and data, or as a TrackingManagementData bean that is converted to a map and posted as
 * operation type 0.
 */
package com.huawei.videoeditor.ha;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

@KeepOriginal
public class PetalLogProvider {
    private static final String TAG = "PetalLogProvider";

    private static volatile PetalLogProvider instance = new PetalLogProvider();

    /**
     * Volatile flag that short-circuits initlizeHaSdk once it is set; nothing in this class resets
     * it.
     */
    private volatile boolean haSdkInited = false;

    private Context context;

    private String transId = null;

    private PetalLogProvider() {
    }

    private boolean initlizeHaSdk(Context context) {
        if (haSdkInited) {
            return true;
        }
        // An empty lookup result leaves the flag unset, so the next post tries the lookup again.
        String haServiceUrl = GrsForKitManager.getInstance().getDomainByName("HiAnalyticsUrlNew");
        if (TextUtils.isEmpty(haServiceUrl)) {
            SmartLog.e(TAG, "GrsUtils get business url error");
            return false;
        }
        haSdkInited = true;
        ArrayList<String> haServiceUrls;
        if (haServiceUrl != null && !haServiceUrl.isEmpty()) {
            haServiceUrls = LogMessageBuilder2.toArrayList(haServiceUrl);
        } else {
            return false;
        }
        return PetalLogExecutor.instance.executeInitialize(context, haServiceUrls);
    }

    @KeepOriginal
    public void postEvent(Context context, int eventType, BaseInfoGatherEvent event) {
        this.context = context.getApplicationContext();
        if (transId == null) {
            transId = UUID.randomUUID().toString();
        }

        if (!initlizeHaSdk(context)) {
            SmartLog.e(TAG, "HA initializ fail!");
            return;
        }

        PetalLogExecutor.instance.postEvent(event.getType(), event.getEventId(), event.getEventData(context));
    }

    @KeepOriginal
    public void postEvent(TrackingManagementData data) {
        context = HVEEditorLibraryApplication.getContext().getApplicationContext();
        if (transId == null) {
            transId = UUID.randomUUID().toString();
        }

        if (!initlizeHaSdk(context)) {
            SmartLog.e(TAG, "HA initializ fail!");
            return;
        }
        // A JSON round trip turns the bean into a LinkedHashMap for the executor; a VerifyError
        // during conversion leaves the map null, and the check below then stops the post.
        LinkedHashMap mapValue = null;
        try {
            mapValue = ComplainJsonSerializer.fromJson(ComplainJsonSerializer.toJson(data), LinkedHashMap.class);
        } catch (VerifyError error) {
            SmartLog.e(TAG, "VerifyError" + error.getMessage());
        }
        if (ArrayUtil.isEmpty(mapValue)) {
            SmartLog.e(TAG, "mapValue is null return");
            return;
        }

        // Posted as type 0, the operation channel, under the bean's operation code.
        PetalLogExecutor.instance.postEvent(0, data.getOperationCode(), mapValue);
    }

    @KeepOriginal
    public static PetalLogProvider getInstance() {
        return instance;
    }
}
