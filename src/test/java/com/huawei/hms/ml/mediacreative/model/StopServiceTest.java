package com.huawei.hms.ml.mediacreative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.NativeGraphicsTestRunner;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stopping the service from the settings screen: the terms are withdrawn and the app exits. The exit is shadowed,
 * which puts this class in a sandbox of its own; NativeGraphicsTestRunner keeps that sandbox from loading the
 * stand-in native libraries a second time in the one test JVM.
 */
@RunWith(NativeGraphicsTestRunner.class)
@Config(shadows = StopServiceTest.RecordedExit.class)
public class StopServiceTest {
    /**
     * The app's exit ends the process (System.exit) half a second later; here it is only counted.
     */
    @Implements(ExitAppUtil.class)
    public static class RecordedExit {
        public static final AtomicInteger EXITS = new AtomicInteger();

        @Implementation
        protected void exit(Context context) {
            EXITS.incrementAndGet();
        }
    }

    @Test
    public void stoppingTheServiceWithdrawsTheTermsAndExits() {
        RecordedExit.EXITS.set(0);
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        TermsUserManager.saveTermsSignInfo(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(TermsUserManager.isSigned());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.stop_huabanservice).performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop.isShowing());
        // clearing the data is offered to a signed-in account only
        assertEquals(View.GONE, stop.findViewById(R.id.stop_and_clear).getVisibility());
        stop.findViewById(R.id.stop_service).performClick();
        assertFalse(stop.isShowing());
        assertFalse(TermsUserManager.isSigned());
        assertEquals(1, RecordedExit.EXITS.get());
    }
}
