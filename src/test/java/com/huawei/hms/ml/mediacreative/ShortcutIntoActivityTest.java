/*
 * Drives ShortcutIntoActivity with the shortcut's action and data uri. On a fresh install it must
 * start the terms page with JUMP_TYPE 1; after an agreed result is handed back, it must start
 * MainActivity. Unlike the launcher tests, it reads each start once without polling, so both
 * starts must happen on the main thread, during setup or within one looper idle.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The home-screen shortcut's entry: with no terms signed it asks for them first, and once they are agreed it
 * opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutIntoActivityTest {
    @Test
    public void theShortcutAsksForTheTermsThenOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        Intent shortcut = new Intent("com.huawei.videoeditor.action.START_LAUNCHER", Uri.parse("petalclip://localhost"));
        shortcut.setClass(app, ShortcutIntoActivity.class);
        ActivityController<ShortcutIntoActivity> controller =
            Robolectric.buildActivity(ShortcutIntoActivity.class, shortcut).setup();

        // Read straight after setup with no wait, so the terms start must already have happened.
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertNotNull(terms);
        assertEquals(TermsWelcomeActivity.class.getName(), terms.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check.
        assertEquals(1, terms.getIntExtra("JUMP_TYPE", 0));

        // the terms page answers "agreed", and the shortcut's screen comes back
        controller.pause().stop();
        Intent agreed = new Intent();
        agreed.putExtra("isAgree", true);
        // A minimal result intent holding only isAgree = true.
        shadowOf(controller.get()).receiveResult(terms, Activity.RESULT_OK, agreed);
        controller.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
