/*
 * Drives SettingActivity under Robolectric after the library's startup component has run. Each
 * test builds the screen, clicks its rows and follows the results to where they show up: dialogs
 * through ShadowDialog, started activities through the application's shadow, toasts through
 * ShadowToast and preferences through SPGuideUtils. settle() waits for results that arrive later
 * by taking turns between real sleeps and runs of the main looper. The stop flow here is the one
 * for a signed-in account, where the data-clearing option appears.
 */
package com.huawei.hms.ml.mediacreative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The settings screen the mine tab opens: clearing the cache, the push switch, the service-mode row, the update
 * and shortcut rows, and stopping the service with the data cleared (StopServiceTest: stopping it alone).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
    }

    /**
     * Twenty rounds of a 50 ms sleep and then one second of main-looper time, about a second of
     * real time in all, so work finishing on other threads can post its result and that post is
     * run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void clearingTheCacheDeletesItAndShowsZero() throws Exception {
        // A 4096-byte file makes the cache non-empty, so the size shown before clearing differs
        // from the formatted zero.
        File cached = new File(app.getCacheDir(), "thumb.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        TextView size = settings.findViewById(R.id.cache_value);
        // The expected zero is formatted with the same Formatter and context as the screen, so the
        // comparison holds whatever units the locale uses.
        String zero = Formatter.formatFileSize(settings, 0);
        assertNotEquals(zero, size.getText().toString());

        settings.findViewById(R.id.item_clean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tv_allow confirms the dialog; clearing starts only after that, hence the second settle.
        dialog.findViewById(R.id.tv_allow).performClick();
        settle();
        assertFalse(cached.exists());
        assertEquals(zero, size.getText().toString());
    }

    @Test
    public void thePushSwitchAndTheServiceModeRow() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Compared with the value read before the click, so the test holds whichever state the
        // switch starts in.
        boolean before = SPGuideUtils.getInstance().getPushState();
        settings.findViewById(R.id.push_control).performClick();
        assertEquals(!before, SPGuideUtils.getInstance().getPushState());

        settings.findViewById(R.id.item_service_mode).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ServiceModeSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theUpdateRowAsksTheStoreAndTheShortcutRowPinsTheShortcut() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the stand-in store has no upgrade: the row keeps the installed version, with no mark
        settings.findViewById(R.id.item_update).performClick();
        settle();
        // dot_view is looked up inside the update row, so a dot elsewhere on the screen doesn't
        // count.
        assertEquals(View.GONE, settings.findViewById(R.id.item_update).findViewById(R.id.dot_view).getVisibility());

        TextView shortcut = settings.findViewById(R.id.tv_add_shortcut);
        // Before the click the row doesn't show the delete hint; afterwards it does, so the label
        // is checked to follow the pinned state.
        assertNotEquals(settings.getString(R.string.shortcut_setting_delete_hint), shortcut.getText().toString());
        shortcut.performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // The system ShortcutManager is asked directly, so the pin is checked where the app placed
        // it and not only through the row's label.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("LOCALHOST", shortcuts.getPinnedShortcuts().get(0).getId());
        assertEquals(settings.getString(R.string.shortcut_setting_delete_hint), shortcut.getText().toString());
    }

    @Test
    public void stopAndClearNeedsTheAccountsPasswordFirst() {
        // Saving the terms first makes isSigned() true, so the final check shows that the failed
        // clear left the terms in place.
        TermsUserManager.saveTermsSignInfo(Robolectric.buildActivity(Activity.class).setup().get());
        // an account signed in on an earlier run
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountUserId("user-1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With an account signed in, the stop dialog offers stop_and_clear, which opens a second
        // dialog instead of stopping at once.
        settings.findViewById(R.id.stop_huabanservice).performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.stop_and_clear).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        // The two must differ, or the latest dialog would still be the stop dialog and the note
        // never appeared.
        assertNotEquals(stop, note);
        assertTrue(note.isShowing());
        note.findViewById(R.id.tv_clear).performClick();
        // Runs what the clear button posted to the main thread, including the toast checked next.
        ShadowLooper.idleMainLooper();
        // no account token to check the password with (the sign-in stand-in has none): nothing is stopped
        assertEquals(settings.getString(R.string.clear_account_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(TermsUserManager.isSigned());
    }
}
