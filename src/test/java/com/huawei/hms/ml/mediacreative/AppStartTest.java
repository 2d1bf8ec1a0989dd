package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start as Android runs it: the manifest's Application, then the launcher activity with
 * the launcher intent. With no terms signed it asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        return intent;
    }

    private static Intent startAndGetNext() throws InterruptedException {
        // what the manifest's androidx-startup provider runs before the app starts
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
        Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup();
        Application app = RuntimeEnvironment.getApplication();
        // the terms check runs on the app's thread pool and posts its answer to the main thread
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstOpenAsksForTheTerms() throws InterruptedException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HuaweiVideoEditorApplication);
        Intent next = startAndGetNext();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName(),
            next.getComponent().getClassName().startsWith("com.huawei.hms.videoeditor.terms.TermsWelcome"));
    }
}
