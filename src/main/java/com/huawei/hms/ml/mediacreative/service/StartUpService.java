/*
 * Android service whose lifecycle callbacks only write info logs and defer to the base Service
 * behaviour.
 */
package com.huawei.hms.ml.mediacreative.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class StartUpService extends Service {
    private static final String TAG = "StartUpService";

    @Override
    public void onCreate() {
        SmartLog.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        SmartLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmartLog.i(TAG, "onStartCommand");
        // Restart behaviour is the base Service default for these arguments.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        SmartLog.i(TAG, "onBind");
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }
}
