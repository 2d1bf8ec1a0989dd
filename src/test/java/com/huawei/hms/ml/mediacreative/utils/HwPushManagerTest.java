/*
 * Checks that HwPushManager.initHwSDK turns the push library's auto-init on or off and then logs a
 * message ending in "Push Complete". For the length of each test, a sink is added to SmartLog and
 * the captured messages are searched. Because the work completes on the main looper, each call is
 * followed by idling that looper. After each test, the sink is removed from SmartLog's static list
 * by reflection and the captured messages are cleared.
 */
package com.huawei.hms.ml.mediacreative.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.videoeditor.commonutils.IHveLog;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwPushManagerTest {
    // A sink of its own: once any sink is registered (as another test may have done), SmartLog writes to no logcat.
    private static final List<String> LOGS = new CopyOnWriteArrayList<>();

    /**
     * Keeps only the message text; the priority and tag are dropped.
     */
    private static final IHveLog SINK = (priority, tag, msg) -> LOGS.add(msg);

    private static boolean pushCompleted() {
        // Matches on the suffix, so any prefix the manager adds to the message still counts.
        return LOGS.stream().anyMatch(msg -> msg.endsWith("Push Complete"));
    }

    @After
    public void removeSink() {
        // the sink keeps every message of the process: it goes with the test
        List<IHveLog> sinks = ReflectionHelpers.getStaticField(SmartLog.class, "sLogImpList");
        sinks.remove(SINK);
        LOGS.clear();
    }

    @Test
    public void theSwitchReachesThePushKitAndCompletes() {
        Context context = RuntimeEnvironment.getApplication();
        SmartLog.addLogImpl(SINK);

        HwPushManager.getInstance().initHwSDK(context, true);
        ShadowLooper.idleMainLooper();
        assertTrue(HmsMessaging.getInstance(context).isAutoInitEnabled());
        assertTrue(pushCompleted());

        // Cleared so the second check cannot pass on the first call's "Push Complete" line.
        LOGS.clear();
        HwPushManager.getInstance().initHwSDK(context, false);
        ShadowLooper.idleMainLooper();
        assertFalse(HmsMessaging.getInstance(context).isAutoInitEnabled());
        assertTrue(pushCompleted());
    }
}
