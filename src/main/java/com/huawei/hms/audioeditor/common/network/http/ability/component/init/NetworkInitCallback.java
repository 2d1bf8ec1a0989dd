/*
 * Receives NetworkKit's initialization result for HVIAbilitySDK.initRestClient and logs success or
 * failure; on success it also calls markRestClientReady on the shared initStatus.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.init;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.NetworkKit;

final class NetworkInitCallback extends NetworkKit.Callback {
    @Override
    public void onResult(boolean result) {
        if (result) {
            HVIAbilitySDK.initStatus.markRestClientReady();
            SmartLog.i("HVIAbilitySDK", "Networkkit init success");
        } else {
            SmartLog.i("HVIAbilitySDK", " Networkkit init failed");
        }
    }

    public NetworkInitCallback() {
    }
}
