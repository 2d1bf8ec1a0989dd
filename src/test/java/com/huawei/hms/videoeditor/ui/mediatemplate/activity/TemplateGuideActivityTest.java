/*
 * Opens the guide screen with no extras, clicks its use button, and checks which activity it
 * starts next and that the guide finishes. The library component and AppUtilContext are
 * initialized and storage permissions granted before the activity is built.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The one-click film guide as the card's intent opens it: "use" goes on to pick the clips for the one-click film
 * and the guide closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateGuideActivityTest {
    @Test
    public void useGoesOnToPickTheClips() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TemplateGuideActivity guide = Robolectric.buildActivity(TemplateGuideActivity.class).setup().get();

        guide.findViewById(R.id.b_use).performClick();
        // Runs the work posted by the click before the started intent is read.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MediaPickActivity.class.getName(), next.getComponent().getClassName());
        // 1017 is the action type the picker must be opened with; the default of 0 means a missing
        // extra also fails the check.
        assertEquals(1017, next.getIntExtra("action_type", 0));
        // The guide closes itself after starting the picker.
        assertTrue(guide.isFinishing());
    }
}
