package com.huawei.hms.videoeditor.apk.support;

/**
 * Per-slot SIM queries of a dual-SIM phone.
 */
public interface MultiSimApi {
    int getDefaultSubscriptionId();

    String getSubscriberIdForSlot(int slotId);

    String getSimOperatorForSlot(int slotId);

    int getSimStateForSlot(int slotId);
}
