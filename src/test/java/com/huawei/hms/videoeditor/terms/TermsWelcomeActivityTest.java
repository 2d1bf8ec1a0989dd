/*
 * Drives the terms welcome screens with Robolectric and checks what agree and disagree do in each
 * region. RecordedExit replaces ExitAppUtil.exit, so leaving the app is counted instead of ending
 * the test process. setUp zeroes that count, starts the library component and sets the default
 * country and region, which single tests override. tearDown restores the icon flag and clears the
 * region property. Agreement is judged by TermsSignedManager.getLocalSignedFlag on AGREEMENTS and
 * by the result each activity finishes with.
 */
package com.huawei.hms.videoeditor.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.BuildConfig;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The terms screens as LauncherActivity opens them (TermsUserManager.gotoTermsWelcomePage with jump type 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TermsWelcomeActivityTest.RecordedExit.class)
public class TermsWelcomeActivityTest {
    /**
     * The agreement codes whose local signed flag the tests read.
     */
    private static final List<Integer> AGREEMENTS = Arrays.asList(10218, 457);

    /**
     * The app's exit ends the process (System.exit) half a second later; here it is only counted.
     */
    @Implements(ExitAppUtil.class)
    public static class RecordedExit {
        /**
         * Static and reset in setUp, so each test sees only its own exits.
         */
        public static final AtomicInteger EXITS = new AtomicInteger();

        @Implementation
        protected void exit(Context context) {
            EXITS.incrementAndGet();
        }
    }

    private boolean showIcon;

    @Before
    public void setUp() {
        // Saved so that tearDown can restore the icon flag the agree test changes.
        showIcon = MediaApplication.isShowIcon();
        RecordedExit.EXITS.set(0);
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
        // a user in Singapore, whose address service answers the Asia-Africa region
        GrsForAppManager.getInstance().setUserCountry(RuntimeEnvironment.getApplication(), "SG");
        // Set as a system property, so tearDown must clear it or it would carry into later tests.
        System.setProperty("grs.url.Region", CountryWebUtils.ASIAN_AFRICAN);
    }

    @After
    public void tearDown() {
        MediaApplication.setIsShowIcon(showIcon);
        System.clearProperty("grs.url.Region");
    }

    private static TermsWelcomeActivity start(boolean noNetworkState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsWelcomeActivity.class);
        // Jump type 1 matches the launcher's entry; NO_NETWORK_STATE is true only in the offline
        // test.
        intent.putExtra(TermsUserManager.JUMP_TYPE, 1);
        intent.putExtra(TermsWelcomeActivity.NO_NETWORK_STATE, noNetworkState);
        // setup() takes the activity through create, start and resume, so its views are ready on
        // return.
        return Robolectric.buildActivity(TermsWelcomeActivity.class, intent).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 passes; each sleeps 50 ms for background work, then advances the main looper
        // by one second so that delayed posts also run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void agreeSignsLocallyAndReturnsAgreed() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // the installed app's version, as the build's manifest gives it
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode =
            BuildConfig.VERSION_CODE;
        // the app runs without a launcher icon of its own (HuaweiVideoEditorApplication)
        MediaApplication.setIsShowIcon(false);
        TermsWelcomeActivity activity = start(false);
        TextView confirm = activity.findViewById(R.id.btn_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(activity.getString(R.string.welcome_to_agree), confirm.getText().toString());
        confirm.performClick();
        // first agreement of this version: the app offers its home-screen shortcut first
        Dialog shortcut = ShadowDialog.getLatestDialog();
        assertTrue(shortcut instanceof CommonBottomDialog);
        TextView notNow = shortcut.findViewById(R.id.tv_cancel);
        assertEquals(activity.getString(R.string.app_cancel), notNow.getText().toString());
        // The activity stays open while the shortcut dialog is up; it finishes only after the
        // choice is made and signing completes.
        assertFalse(activity.isFinishing());
        notNow.performClick();
        // the signing is saved on the app's background pool
        waitFor(() -> TermsSignedManager.getLocalSignedFlag(AGREEMENTS));
        assertTrue(activity.isFinishing());
        // The caller receives RESULT_OK with ISAGREE true in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(TermsWelcomeActivity.ISAGREE, false));
        assertTrue(TermsSignedManager.getLocalSignedFlag(AGREEMENTS));
    }

    @Test
    public void disagreeOnFirstOpenClearsTheTermsAndExitsTheApp() {
        TermsWelcomeActivity activity = start(false);
        // Signs first, so the disagree below can be seen clearing the flag.
        TermsUserManager.saveTermsSignInfo(activity);
        assertTrue(TermsSignedManager.getLocalSignedFlag(AGREEMENTS));
        TextView cancel = activity.findViewById(R.id.btn_cancel);
        assertEquals(activity.getString(R.string.welcome_to_oversea_disagree), cancel.getText().toString());
        // Disagree calls exit once, finishes the activity and removes the local signature.
        cancel.performClick();
        assertEquals(1, RecordedExit.EXITS.get());
        assertTrue(activity.isFinishing());
        assertFalse(TermsSignedManager.getLocalSignedFlag(AGREEMENTS));
    }

    @Test
    public void europeanUserAgreesOnTheEuropeanScreen() throws InterruptedException {
        // Replaces setUp's region with Europe and its country with Germany.
        System.setProperty("grs.url.Region", CountryWebUtils.EUROPE_KEY);
        GrsForAppManager.getInstance().setUserCountry(RuntimeEnvironment.getApplication(), "DE");
        TermsWelcomeActivity activity = start(false);
        activity.findViewById(R.id.btn_confirm).performClick();
        // Runs the click's posted work, so the European screen is started for a result while the
        // first screen waits.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TermsWelcomeEuropeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        TermsWelcomeEuropeActivity europe =
            Robolectric.buildActivity(TermsWelcomeEuropeActivity.class, next.intent).setup().get();
        TextView cancel = europe.findViewById(R.id.btn_cancel);
        // The European screen shows the disagree text in upper case for the default locale.
        assertEquals(europe.getString(R.string.welcome_to_oversea_disagree).toUpperCase(Locale.getDefault()),
            cancel.getText().toString());
        europe.findViewById(R.id.btn_confirm).performClick();
        assertTrue(europe.isFinishing());
        assertTrue(TermsSignedManager.getLocalSignedFlag(AGREEMENTS));
        assertEquals(Activity.RESULT_OK, shadowOf(europe).getResultCode());

        // Hands the European screen's result back to the first screen, which then finishes with
        // ISAGREE true.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(europe).getResultIntent());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(TermsWelcomeActivity.ISAGREE, false));
    }

    @Test
    public void europeanDisagreeExitsTheApp() {
        System.setProperty("grs.url.Region", CountryWebUtils.EUROPE_KEY);
        // Built with no intent extras; disagree there exits once and finishes.
        TermsWelcomeEuropeActivity europe = Robolectric.buildActivity(TermsWelcomeEuropeActivity.class).setup().get();
        europe.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, RecordedExit.EXITS.get());
        assertTrue(europe.isFinishing());
    }

    @Test
    public void withoutNetworkOrCountryAgreeOpensTheSettings() {
        // With an empty country and no active network, the offline screen's confirm button offers
        // a network change, and tapping it opens the system Settings instead of agreeing.
        GrsForAppManager.getInstance().setUserCountry(RuntimeEnvironment.getApplication(), "");
        Locale locale = Locale.getDefault();
        // English is the default locale for this run; the earlier default is restored in finally.
        Locale.setDefault(Locale.ENGLISH);
        try {
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(
                ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(null);
            TermsWelcomeActivity activity = start(true);
            TextView confirm = activity.findViewById(R.id.btn_confirm);
            assertEquals(activity.getString(R.string.welcome_to_change_network), confirm.getText().toString());
            TextView error = activity.findViewById(R.id.networ_error);
            assertEquals(activity.getString(R.string.no_network), error.getText().toString());
            confirm.performClick();
            assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            assertFalse(activity.isFinishing());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void chineseUserWhoDeclinesCanChooseTheBasicService() {
        GrsForAppManager.getInstance().setUserCountry(RuntimeEnvironment.getApplication(), "CN");
        TermsWelcomeActivity activity = start(false);
        // For a user in CN, disagree shows the basic-service dialog and does not exit.
        activity.findViewById(R.id.btn_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseServiceDialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, RecordedExit.EXITS.get());

        // Choosing the basic service dismisses the dialog and starts the app's MainActivity with
        // BASE_SERVICE true. The screen finishes with RESULT_OK but no ISAGREE extra; base mode is
        // stored and nothing is signed.
        dialog.findViewById(R.id.bt_dialog_base).performClick();
        assertFalse(dialog.isShowing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.hms.ml.mediacreative.MainActivity", main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(BaseServiceDialog.BASE_SERVICE, false));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra(TermsWelcomeActivity.ISAGREE));
        assertTrue(SPGuideUtils.getInstance().isBaseMode());
        assertFalse(TermsSignedManager.getLocalSignedFlag(AGREEMENTS));
    }
}
