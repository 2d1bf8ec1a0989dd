package com.huawei.videoeditor.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaExportJsonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsLogExecutorTest {
    private static List<String> logs() {
        return ShadowLog.getLogsForTag("HVE-AnalyticsLogExecutor").stream().map(log -> log.msg)
            .collect(Collectors.toList());
    }

    @Test
    public void anEventReachesTheAnalyticsKitOnlyWhileTheExperienceSwitchIsOn() {
        TrackField.context = RuntimeEnvironment.getApplication();
        AppUtilContext.init(RuntimeEnvironment.getApplication());
        HianaExportJsonData share = new HianaExportJsonData();
        share.channel = "link";

        AnalyticsLogExecutor.getInstance().shareEvent(share);
        assertEquals(1, logs().size());
        assertTrue(logs().get(0), logs().get(0).startsWith("logEnd: $Share|content:$Channel:link|"));

        ShadowLog.clear();
        SharedPreferenceUtil.get("Experience").put("Experience", false);
        AnalyticsLogExecutor.getInstance().shareEvent(share);
        assertEquals(1, logs().size());
        assertEquals("logControl:false", logs().get(0));
    }
}
