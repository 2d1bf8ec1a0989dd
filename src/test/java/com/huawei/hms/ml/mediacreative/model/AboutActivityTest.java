package com.huawei.hms.ml.mediacreative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * The About page: its agreement line links the user agreement and the privacy statement, each opening its page,
 * and the open-source notice opens the page the app holds among its assets; outside China it shows the device id.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void theAgreementLinksAndTheOpenSourceNoticeOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Run before the activity is built, so whatever the component sets up is already there
        // when the About page is created.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        TextView agreement = about.findViewById(R.id.tv_agreement);
        String text = agreement.getText().toString();
        assertEquals("User agreement and Privacy statement", text);
        Spanned links = (Spanned) agreement.getText();
        // Offset 0 lies inside the first link, "User agreement", so the first span found there
        // belongs to that link.
        links.getSpans(0, 1, ClickableSpan.class)[0].onClick(agreement);
        Intent user = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(TermsConstant.getAboutUser(about), user.getStringExtra("url"));
        // The privacy link is found by its own text, so a span covering its first character is
        // that link's span, however long the words before it are.
        int privacyAt = text.indexOf("Privacy statement");
        links.getSpans(privacyAt, privacyAt + 1, ClickableSpan.class)[0].onClick(agreement);
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(TermsConstant.getAboutPrivacy(about), privacy.getStringExtra("url"));

        about.findViewById(R.id.tv_license).performClick();
        Intent notice = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), notice.getComponent().getClassName());
        String url = notice.getStringExtra("url");
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream page = app.getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Open source software notice"));
        }
    }

    @Test
    public void theVersionTheCopyrightAndTheDeviceIdShowTheirValues() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // the manifest's version name, and the years from 2021 to this one
        assertEquals("Version 13.30.10.346", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        String copyright = ((TextView) about.findViewById(R.id.tv_copyright)).getText().toString();
        // Built from the current calendar year, so the check follows the clock rather than a fixed
        // year.
        assertTrue(copyright, copyright.contains("2021-" + Calendar.getInstance().get(Calendar.YEAR)));
        TextView deviceId = about.findViewById(R.id.tv_device_id);
        // This test doesn't set the user country to CN, unlike ServiceModeTest, where the same row
        // is expected to be GONE.
        assertEquals(View.VISIBLE, deviceId.getVisibility());
        // \S+ needs at least one non-blank character after the label, so an empty id fails the
        // match.
        assertTrue(deviceId.getText().toString(), deviceId.getText().toString().matches("Device ID: \\S+"));
    }
}
