/*
 * Robolectric tests that follow the privacy link in TermsWelcomeActivity's terms text into
 * WebActivity. The link starts WebActivity with the privacy address in its url extra. WebActivity
 * loads that address into a WebView it places in a frame, stays open when the page hits a tel:
 * link, and loads nothing for a host it does not accept. Setup pins the user country and the GRS
 * region property and marks the device provisioned, so the address the test expects and the one
 * the app loads come from the same inputs.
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.TermsWelcomeActivity;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The terms pages as the terms screen's links open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest {
    @Before
    public void setUp() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
        // Fixes the user country that the address lookups may read, making the expected privacy
        // URL stable across runs.
        GrsForAppManager.getInstance().setUserCountry(RuntimeEnvironment.getApplication(), "SG");
        // The region is a JVM-wide system property, so tearDown clears it to keep it from reaching
        // later tests.
        System.setProperty("grs.url.Region", CountryWebUtils.ASIAN_AFRICAN);
        // a phone whose first set-up is done
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Global.DEVICE_PROVISIONED, 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("grs.url.Region");
    }

    /** Taps the privacy link of the terms text and returns the intent it starts. */
    private static Intent tapPrivacyLink() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TermsWelcomeActivity.class);
        // The terms screen reads this jump type during setup; 1 is the value these tests use to
        // get the protocol text with its links.
        start.putExtra(TermsUserManager.JUMP_TYPE, 1);
        TermsWelcomeActivity terms = Robolectric.buildActivity(TermsWelcomeActivity.class, start).setup().get();
        TextView text = terms.findViewById(R.id.protocol_text);
        Spanned spanned = (Spanned) text.getText();
        String privacy = terms.getString(R.string.aala_privacy);
        // The span lookup covers exactly the characters of the privacy wording, taking its last
        // occurrence in the text.
        int at = spanned.toString().lastIndexOf(privacy);
        ClickableSpan[] links = spanned.getSpans(at, at + privacy.length(), ClickableSpan.class);
        // Exactly one clickable span must cover that wording, so the tap below has a single
        // target.
        assertEquals(1, links.length);
        // Calls the span's handler directly instead of simulating a touch; the terms activity's
        // shadow then records the intent it starts.
        links[0].onClick(text);
        return shadowOf(terms).getNextStartedActivity();
    }

    @Test
    public void privacyLinkOpensThePrivacyStatement() {
        Intent intent = tapPrivacyLink();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String url = TermsConstant.getAboutPrivacy(RuntimeEnvironment.getApplication());
        // The literal key "url" is what WebActivity is expected to read the address from.
        assertEquals(url, intent.getStringExtra("url"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        FrameLayout frame = web.findViewById(R.id.fl_web_view);
        // The WebView is found as the frame's first child, not by id.
        WebView page = (WebView) frame.getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        web.findViewById(R.id.actionbar_back_btn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPhoneLinkOnThePageLeavesThePageOpen() {
        Intent intent = tapPrivacyLink();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        FrameLayout frame = web.findViewById(R.id.fl_web_view);
        WebView page = (WebView) frame.getChildAt(0);
        // Hands a tel: address to the page's WebViewClient as if the page had navigated there. The
        // return value is not checked; only the activity's state and the loaded URL afterwards
        // matter.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:+6512345678");
        assertFalse(web.isFinishing());
        // Child 0 is read again, so a WebView swapped in after the phone link would also be
        // checked.
        assertEquals(TermsConstant.getAboutPrivacy(RuntimeEnvironment.getApplication()),
            shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void addressOutsideTheTrustedHostsIsNotLoaded() {
        Intent intent = tapPrivacyLink();
        // Replaces only the url extra the link produced, keeping every other extra. The host
        // changes while the path and country query stay alike.
        intent.putExtra("url", "https://elsewhere.example/privacy-statement.htm?country=SG");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        FrameLayout frame = web.findViewById(R.id.fl_web_view);
        // Null means loadUrl was never called on the WebView, not even with a fallback page.
        assertNull(shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
    }
}
