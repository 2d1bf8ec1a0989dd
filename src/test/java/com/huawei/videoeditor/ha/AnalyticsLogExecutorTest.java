/*
 * Captures the log lines written by AnalyticsLogExecutor and uses them to tell whether a share
 * event was sent. With the Experience preference unset, the event is logged as sent with its
 * channel. After the preference is set to false, only the control check is logged. The sink
 * collects messages from tags ending in AnalyticsLogExecutor, and the test clears it between the
 * two calls.
 */
package com.huawei.videoeditor.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaExportJsonData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsLogExecutorTest {
    // SmartLog writes to logcat only while no sink is registered, and other tests of the process register one
    private static final List<String> LOGS = new CopyOnWriteArrayList<>();

    static {
        // Registered in a static block, so the sink is added once when the class loads rather than
        // once per test.
        SmartLog.addLogImpl((priority, tag, msg) -> {
            // endsWith lets tags with any prefix before the executor's name be captured.
            if (tag.endsWith("AnalyticsLogExecutor")) {
                LOGS.add(msg);
            }
        });
    }

    private static List<String> logs() {
        return LOGS;
    }

    @Test
    public void anEventReachesTheAnalyticsKitOnlyWhileTheExperienceSwitchIsOn() {
        // Both contexts are set before the first shareEvent call.
        TrackField.context = RuntimeEnvironment.getApplication();
        AppUtilContext.init(RuntimeEnvironment.getApplication());
        HianaExportJsonData share = new HianaExportJsonData();
        share.channel = "link";

        AnalyticsLogExecutor.getInstance().shareEvent(share);
        // Exactly one line per event is expected, so a second log line from the executor would
        // fail this count.
        assertEquals(1, logs().size());
        assertTrue(logs().get(0), logs().get(0).startsWith("logEnd: $Share|content:$Channel:link|"));

        // Cleared so that the next count covers only the second call.
        LOGS.clear();
        // Turns the switch off. It is removed again at the end so later tests see the preference
        // unset.
        SharedPreferenceUtil.get("Experience").put("Experience", false);
        AnalyticsLogExecutor.getInstance().shareEvent(share);
        assertEquals(1, logs().size());
        assertEquals("logControl:false", logs().get(0));
        // the app context stays set for the tests after this one
        SharedPreferenceUtil.get("Experience").remove("Experience");
    }
}
