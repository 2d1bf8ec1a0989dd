/*
 * Service that allows no binding: onBind returns null, and no other callback is overridden.
 */
package com.huawei.videoeditor.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StartupService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
