// Stand-in for the push kit's switch (com.huawei.hms.push.HmsMessaging): accepts the settings; no push server is
// reached, so turning push on or off completes at once.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    private volatile boolean autoInitEnabled;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        this.autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public Task2<Void> turnOnPush() {
        return done();
    }

    public Task2<Void> turnOffPush() {
        return done();
    }

    private static Task2<Void> done() {
        TaskResultSetter<Void> setter = new TaskResultSetter<>();
        setter.setResult(null);
        return setter.task;
    }
}
