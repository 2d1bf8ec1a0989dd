/*
 * Clicks a plain View whose editMenuTag holds a MenuItem with event id 204101, handled through
 * OnClickRepeatedListener. It checks that the click reaches the wrapped handler once and that
 * exactly one ModularClick log line carries feature code 300204101000 and level L2. Before the
 * click, the app context, the library component and analytics are initialized in that order.
 * Afterwards the test expects an analytics manager instance registered under
 * PetalLogExecutor.SERVICE_NAME.
 */
package com.huawei.videoeditor.ha.clickinterceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.startup.AppInitializer;

import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.ha.AnalyticsImpl;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.PetalLogExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A click on an editor menu item, tracked as the app's start sets tracking up: the item's event id becomes the
 * 12-digit operation code of the modular-click event, and the operation event reaches the analytics SDK, which the
 * first event sets up from the address lookup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoTrackClickTest {
    /**
     * Filled by a sink registered once in the static block, collecting only messages from tags
     * ending in AnalyticsLogExecutor.
     */
    private static final List<String> LOGS = new CopyOnWriteArrayList<>();

    static {
        SmartLog.addLogImpl((priority, tag, msg) -> {
            if (tag.endsWith("AnalyticsLogExecutor")) {
                LOGS.add(msg);
            }
        });
    }

    @Test
    public void aMenuClickIsTrackedUnderItsOperationCode() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtilContext.init(app);
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AnalyticsImpl.initAnlytics(app);
        MenuItem item = new MenuItem();
        // The expected code 300204101000 carries this id 204101 between a 300 prefix and a 000
        // suffix.
        item.setEventId(204101);
        item.setName(app.getString(R.string.app_name));
        View view = new View(app);
        // The item is attached under R.id.editMenuTag, and the asserted feature code is built from
        // this item's event id.
        view.setTag(R.id.editMenuTag, item);
        List<View> clicked = new CopyOnWriteArrayList<>();
        // clicked::add records each view that reaches the wrapped handler.
        view.setOnClickListener(new OnClickRepeatedListener(clicked::add));
        // Lines logged during initialization are dropped so that only the click's lines are
        // counted.
        LOGS.clear();

        // The assertions follow without idling any looper, so both the handler call and the log
        // line are expected on this thread during performClick.
        view.performClick();

        assertEquals(List.of(view), clicked);
        assertEquals(1, LOGS.size());
        String expected = "$FeatureCode:300204101000";
        assertTrue(LOGS.get(0), LOGS.get(0).startsWith("logEnd: $ModularClick|") && LOGS.get(0).contains(expected)
            && LOGS.get(0).contains("$FeatureLevel:L2"));
        // The analytics manager instance is expected to exist under the service name once this
        // first event has gone through.
        assertNotNull(HiAnalyticsManager.getInstanceByTag(PetalLogExecutor.SERVICE_NAME));
    }
}
