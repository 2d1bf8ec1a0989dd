/*
 * Receives push service callbacks and only logs them. Message payloads are written to the debug
 * log, and new tokens are logged after the base class handles them; nothing is stored or
 * forwarded.
 */
package com.huawei.hms.ml.mediacreative.service;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Push服务实现，接收透传消息服务类 接收Push消息事件的回调
 *
 */
public class PushService extends HmsMessageService {
    private static final String TAG = "PushService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 判空
        if (remoteMessage == null) {
            SmartLog.d(TAG, "Received message entity is null!");
            return;
        }

        SmartLog.d(TAG,CommonUtils.newBuilderWith("get Data: ").append(remoteMessage.getData()).toString());

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        EditorUtils.logDebugConcat("receive token:", s, TAG);
    }

    @Override
    public void onNewToken(String s, Bundle bundle){
        // The bundle is not used; only the token reaches the one-argument base method.
        super.onNewToken(s);
        EditorUtils.logDebugConcat("receive new token:",s, TAG);
    }
}
