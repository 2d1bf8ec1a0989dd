/*
 * Checks GrsForKitManager's domain lookup and its country logic. setUp records the default locale.
 * tearDown restores it and clears the grs.url.ROOT property, since both are process-wide and would
 * otherwise carry into later tests.
 */
package com.huawei.hms.videoeditor.commonutils.grs;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrsForKitManagerTest {
    private Context context;

    private Locale defaultLocale;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppUtilContext.init(context);
        defaultLocale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
        System.clearProperty("grs.url.ROOT");
    }

    @Test
    public void domainsComeFromTheLocalSetting() {
        // Per this test, a grs.url.<name> system property supplies the domain returned for that
        // name.
        System.setProperty("grs.url.ROOT", "http://127.0.0.1:18080");
        assertEquals("http://127.0.0.1:18080", GrsForKitManager.getInstance().getDomainByName("ROOT"));
    }

    @Test
    public void accountCountryWinsOverDeviceCountry() {
        // With no user country set, the country comes from the default locale: GERMANY gives DE,
        // which counts as overseas.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("DE", GrsForKitManager.getInstance().getCountryCode(context));
        assertTrue(GrsForKitManager.getInstance().isOverSeas(context));

        // Once the user country is set to CN, it takes precedence over the locale, and CN does not
        // count as overseas.
        GrsForKitManager.getInstance().setUserCountry(context, "CN");
        assertEquals("CN", GrsForKitManager.getInstance().getCountryCode(context));
        assertFalse(GrsForKitManager.getInstance().isOverSeas(context));
    }
}
