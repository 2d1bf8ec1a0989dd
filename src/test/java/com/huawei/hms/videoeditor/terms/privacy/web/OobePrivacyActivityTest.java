/*
 * Robolectric tests of PrivacyProtocolWebActivity under both values of the global
 * DEVICE_PROVISIONED setting. With 1, the activity forwards to WebActivity with the privacy
 * address and the privacy-center flag, then finishes itself. With 0, it stays open and renders the
 * statement HTML in its own WebView. Each test writes the setting before setup() runs the
 * lifecycle, because the outcome is checked right after setup.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The privacy statement page as the system opens it (PrivacyProtocolWebActivity), during and after the phone's first
 * set-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OobePrivacyActivityTest {
    @Before
    public void setUp() {
        // Runs the library's androidx.startup initializer by hand before each test, because
        // @Config puts a plain Application in place of the app's own.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
    }

    private static void setProvisioned(int value) {
        // Writes Robolectric's settings store, so each test picks its branch before the activity
        // is built: 1 means first set-up is finished, and 0 means it is still running.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Global.DEVICE_PROVISIONED, value);
    }

    @Test
    public void afterSetUpTheOnlinePrivacyCenterOpens() {
        setProvisioned(1);
        PrivacyProtocolWebActivity page = Robolectric.buildActivity(PrivacyProtocolWebActivity.class).setup().get();
        // Pops the first intent the page asked to start, or null if it started none.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The expected address comes from the same TermsConstant helper, so the check follows
        // whatever address it returns.
        assertEquals(TermsConstant.getAboutPrivacy(page), next.getStringExtra(WebConstant.URL));
        assertTrue(next.getBooleanExtra(WebConstant.PRIVACY_CENTER, false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void duringSetUpTheLocalPageShowsAndBackCloses() {
        setProvisioned(0);
        PrivacyProtocolWebActivity page = Robolectric.buildActivity(PrivacyProtocolWebActivity.class).setup().get();
        // Null here shows the page did not forward anywhere.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        WebView web = page.findViewById(R.id.oobe_web_view);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getAllowFileAccess());
        // The statement arrives through loadData rather than a URL load, so the shadow's load-data
        // record holds both the MIME type and the HTML.
        assertEquals("text/html; charset=UTF-8", shadowOf(web).getLastLoadData().mimeType);
        // the statement page the app holds for the device's language
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<h1>Privacy statement</h1>"));

        // The action bar's back button is the only way out this test exercises.
        page.findViewById(R.id.actionbar_back_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
