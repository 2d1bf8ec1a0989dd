/*
 * Tests three launcher scenarios on the standard Robolectric runner, each after setUp initialises
 * the editor library for that test's fresh Application. Before launching, tests change
 * process-wide state: a registered content provider, the connectivity shadow, the address client's
 * country, a system property and the default locale. tearDown puts back the country, property and
 * locale, which would otherwise carry into later tests in the same JVM. Each test then polls for
 * the activity the launcher starts, since the launcher decides from background work posted to the
 * main looper.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.TermsWelcomeActivity;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's branches before MainActivity: the account's child-mode answer on a first open, the terms page
 * without network, and a later open that signs in silently (no account) and goes straight to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /** The account app's provider as the launcher queries it: this user is in child mode. */
    public static class ChildModeOn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row with isChildMode = 1 for any uri, projection or selection, so whatever the
            // launcher queries, it reads child mode.
            MatrixCursor cursor = new MatrixCursor(new String[] {"isChildMode"});
            cursor.addRow(new Object[] {1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or zero and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Captured when JUnit makes the instance for each test, before the test changes it, so
     * tearDown can restore it.
     */
    private final Locale locale = Locale.getDefault();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh Application, so the library is initialised again for every test.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
    }

    @After
    public void tearDown() {
        // Clearing is harmless in tests that never set the property.
        System.clearProperty("grs.url.Region");
        // the address client keeps the country it was built with
        GrsForAppManager.getInstance().setUserCountry(app, "");
        // Undoes the ENGLISH default set by the no-network test.
        Locale.setDefault(locale);
    }

    /**
     * Up to 100 rounds of a 50 ms sleep and a main-looper idle; returns null when nothing starts
     * in that time.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private ActivityController<LauncherActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(app, LauncherActivity.class);
        // setup() runs create through resume and visible; the later-open test adds window focus
        // itself.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup();
    }

    @Test
    public void aFirstOpenReadsTheAccountsChildModeThenAsksForTheTerms() throws InterruptedException {
        // Registers ChildModeOn under the authority the launcher queries, so its content query is
        // answered here.
        Robolectric.buildContentProvider(ChildModeOn.class).create("com.huawei.hwid.api.provider");
        // Checked before launch, so the true read afterwards can only come from the launcher's
        // query.
        assertFalse(ChildModelUtils.getInstance().isChildAgeRange());
        launch();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(TermsWelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ChildModelUtils.getInstance().isChildAgeRange());
    }

    @Test
    public void withoutNetworkOrCountryTheTermsPageSaysSo() throws InterruptedException {
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GrsForAppManager.getInstance().setUserCountry(app, "");
        // nor does the device's locale name a country
        Locale.setDefault(Locale.ENGLISH);
        // With no network, an empty stored country and a language-only locale, the terms page must
        // be told to show its no-network state.
        launch();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(TermsWelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(TermsWelcomeActivity.NO_NETWORK_STATE, false));
    }

    @Test
    public void aLaterOpenSignsInSilentlyAndOpensMainActivity() throws InterruptedException {
        // agreed on an earlier open, in a region whose terms the local record decides
        GrsForAppManager.getInstance().setUserCountry(app, "SG");
        // Together with the SG country, this points the address lookup at the Asian-African
        // region.
        System.setProperty("grs.url.Region", CountryWebUtils.ASIAN_AFRICAN);
        // A throwaway activity is enough context to record the signing locally.
        TermsUserManager.saveTermsSignInfo(Robolectric.buildActivity(Activity.class).setup().get());
        // Marks the first open as done, so this launch counts as a later one.
        TermsUserManager.setFirstOpen();
        // Confirms before the launch that the local record counts as signed for this pair of ids,
        // so the launcher need not ask for the terms.
        assertTrue(TermsSignedManager.getLocalSignedFlag(Arrays.asList(10218, 457)));

        // the launcher forwards only while its window has the focus, as it has once it shows
        ActivityController<LauncherActivity> controller = launch().windowFocusChanged(true);
        LauncherActivity launcher = controller.get();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself once it has forwarded to MainActivity.
        assertTrue(launcher.isFinishing());
    }
}
