package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The app's start as Android runs it: the manifest's Application, then the launcher activity with
 * the launcher intent. With no terms signed it asks for them; in base mode it opens the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        return intent;
    }

    private static Intent startAndGetNext() {
        Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup();
        ShadowLooper.idleMainLooper(Duration.ofSeconds(1));
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstOpenAsksForTheTerms() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HuaweiVideoEditorApplication);
        Intent next = startAndGetNext();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName(),
            next.getComponent().getClassName().startsWith("com.huawei.hms.videoeditor.terms.TermsWelcome"));
    }

    @Test
    public void baseModeOpensTheMainTabs() {
        SPGuideUtils.getInstance().saveBaseMode(true);
        Intent next = startAndGetNext();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("baseService", false));
    }
}
