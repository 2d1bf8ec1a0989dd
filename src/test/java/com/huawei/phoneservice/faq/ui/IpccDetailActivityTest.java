/*
 * Starts the contact-centre activity through a full Robolectric lifecycle, with an address in the
 * ipcc_url_extra extra. It then reads the shadow web view's last loaded URL and the activity
 * title.
 */
package com.huawei.phoneservice.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.phoneservice.faq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The contact-centre page loads the address it is started with, under the loading title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpccDetailActivityTest {
    @Test
    public void loadsTheGivenAddress() {
        // The extra key must match the one the activity reads, or the web view is given no
        // address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpccDetailActivity.class)
            .putExtra("ipcc_url_extra", "https://localhost/ipcc");
        IpccDetailActivity activity = Robolectric.buildActivity(IpccDetailActivity.class, intent).setup().get();
        // The shadow WebView records loadUrl calls without fetching anything, so this checks what
        // was asked for.
        assertEquals("https://localhost/ipcc", shadowOf(activity.webView).getLastLoadedUrl());
        // setup() runs through resume, so this is the title the activity shows once it has
        // started.
        assertEquals(activity.getString(R.string.faq_sdk_common_loading), activity.getTitle().toString());
    }
}
