/*
 * Robolectric tests that show RestartAppDialog over a TermsWelcomeEuropeActivity for two triggers.
 * A stored account country that differs from the device's leads to a restart through
 * LauncherActivity with a cleared task. The ACTION_ACCOUNT_OUT_OF_SERVICE local broadcast leads to
 * an exit. The RecordedExit shadow from TermsWelcomeActivityTest counts exits in its shared EXITS
 * counter, reset before each test, so a restart (0 exits) can be told from an exit (1).
 */
package com.huawei.hms.videoeditor.terms.restart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.LauncherActivity;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsWelcomeActivityTest;
import com.huawei.hms.videoeditor.terms.TermsWelcomeEuropeActivity;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.member.utils.AccountCountryCodeHelp;
import com.huawei.videoeditor.member.utils.MemberConstant;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/**
 * The restart dialog every app screen (BaseUiActivity) opens on the account broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TermsWelcomeActivityTest.RecordedExit.class)
public class RestartAppDialogTest {
    /**
     * A fresh screen is built for each test, so no dialog or receiver state carries over from one
     * test to the next.
     */
    private TermsWelcomeEuropeActivity screen;

    @Before
    public void setUp() {
        // EXITS is static and shared with other test classes, so it must be zeroed here or earlier
        // exits would be counted.
        TermsWelcomeActivityTest.RecordedExit.EXITS.set(0);
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
        // Built through setup(), so the screen is resumed before either trigger fires.
        screen = Robolectric.buildActivity(TermsWelcomeEuropeActivity.class).setup().get();
    }

    private RestartAppDialog shownDialog() {
        // Runs pending main-looper tasks first, so a dialog shown from posted work is already on
        // screen before the lookup.
        ShadowLooper.idleMainLooper();
        // Robolectric's record of the most recent dialog; the instanceof check fails if another
        // kind of dialog appeared last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RestartAppDialog);
        assertTrue(dialog.isShowing());
        return (RestartAppDialog) dialog;
    }

    @Test
    public void countryChangeAfterSignOutRestartsTheApp() {
        // the account's stored country differs from the one the device reports (Locale's, US)
        MemberSPUtils.getInstance().setCountryCode("SG");
        // True reports the mismatch: SG is stored while the device reports US. The dialog is
        // expected to appear as a side effect.
        assertTrue(AccountCountryCodeHelp.logoutCompareCountryCodeChanged(screen));
        RestartAppDialog dialog = shownDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        // The title names the device's country by display name in the default locale, for example
        // "United States" for the US region code.
        assertEquals(screen.getString(R.string.country_changed_tips,
            new Locale("", "US").getDisplayCountry()), title.getText().toString());
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        assertEquals(screen.getString(R.string.confirm), confirm.getText().toString());

        confirm.performClick();
        assertFalse(dialog.isShowing());
        // The restart is started from the application rather than from the screen, so it is read
        // from the application's shadow.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // Masks the single flag bit, so other launch flags may also be set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Zero exits shows the restart path does not also exit the app.
        assertEquals(0, TermsWelcomeActivityTest.RecordedExit.EXITS.get());
    }

    @Test
    public void accountOutOfServiceExitsTheApp() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // see it.
        LocalBroadcastManager.getInstance(screen)
            .sendBroadcast(new Intent(MemberConstant.ACTION_ACCOUNT_OUT_OF_SERVICE));
        RestartAppDialog dialog = shownDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        assertEquals(screen.getString(R.string.account_country_not_service_tips), title.getText().toString());
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        assertEquals(screen.getString(R.string.exit_kown), confirm.getText().toString());
        // Back cannot close it
        dialog.onBackPressed();
        // Still showing after back confirms that the dialog ignores cancel by back.
        assertTrue(dialog.isShowing());

        confirm.performClick();
        assertFalse(dialog.isShowing());
        // Exactly one recorded exit comes from confirming this dialog.
        assertEquals(1, TermsWelcomeActivityTest.RecordedExit.EXITS.get());
    }
}
