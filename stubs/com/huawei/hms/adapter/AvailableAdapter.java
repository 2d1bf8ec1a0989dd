// Stand-in for the mobile services' availability check (com.huawei.hms.adapter.AvailableAdapter): the services are not
// installed on this machine, and nothing the user could do changes that.
package com.huawei.hms.adapter;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.ConnectionResult;

public class AvailableAdapter {
    /**
     * Told how a resolution ended.
     */
    public interface AvailableCallBack {
        void onComplete(int status);
    }

    public AvailableAdapter(int minVersion) {
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    public boolean isUserResolvableError(int code) {
        return false;
    }

    public void startResolution(Activity activity, AvailableCallBack callBack) {
        callBack.onComplete(ConnectionResult.SERVICE_MISSING);
    }
}
