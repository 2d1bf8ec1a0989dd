/*
 * Exercises the base and full service modes under Robolectric, reading each activity the app
 * starts from the application's shadow and building it in turn. startInBaseMode puts the app in
 * base mode in three steps: it sets the user country, saves the mode and flags the launch intent.
 * It then runs a second of main-looper time so that start-up work posted with a delay has run. The
 * last test opens ServiceModeSettingActivity directly in full mode, switches to basic and
 * confirms. It then reads the saved flag both through SPGuideUtils and straight from shared
 * preferences.
 */
package com.huawei.hms.ml.mediacreative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The two service modes: in base mode (a user in China) the clip page's settings entry opens the base settings,
 * which lead to About (with no device-id row) and to the service-mode screen; on that screen a full-mode user who
 * picks the basic mode and confirms has it saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceModeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
    }

    /**
     * The country, the saved mode and the intent extra are all set before the activity is built,
     * so they are in place while MainActivity starts.
     */
    private MainActivity startInBaseMode(Intent intent) {
        GrsForKitManager.getInstance().setUserCountry(app, "CN");
        SPGuideUtils.getInstance().saveBaseMode(true);
        intent.putExtra("baseService", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs what is posted within one second of main-looper time, so work MainActivity
        // schedules with a short delay is done before the caller clicks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void baseModeSettingsLeadToAboutAndTheServiceMode() {
        MainActivity main = startInBaseMode(new Intent(app, MainActivity.class));
        main.findViewById(R.id.img_login_setting).performClick();
        // The application's shadow records starts from any context, here the one made by the click
        // on the settings image.
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull(settingsIntent);
        assertEquals(BaseSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());

        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class, settingsIntent)
            .setup().get();
        settings.findViewById(R.id.item_about).performClick();
        Intent aboutIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        // In base mode the About page hides its device-id row; AboutActivityTest, without the CN
        // country, expects it to be visible.
        assertEquals(View.GONE, about.findViewById(R.id.tv_device_id).getVisibility());
        settings.findViewById(R.id.item_service_mode).performClick();
        assertEquals(ServiceModeSettingActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMarketingIntentInBaseModeOpensTheClipPage() {
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("marketing_key", "marketing_value");
        MainActivity main = startInBaseMode(intent);
        // A visible settings image shows the clip page came up even though the intent carries the
        // marketing extra.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_login_setting).getVisibility());
    }

    @Test
    public void choosingTheBasicModeAndConfirmingSavesIt() {
        Intent intent = new Intent(app, ServiceModeSettingActivity.class);
        intent.putExtra("baseService", false);
        ServiceModeSettingActivity screen = Robolectric.buildActivity(ServiceModeSettingActivity.class, intent)
            .setup().get();
        // Precondition: base mode isn't saved before the switch, so the true reading at the end
        // comes from the confirmation.
        assertFalse(SPGuideUtils.getInstance().isBaseMode());
        // the current mode shows checked
        assertTrue(((RadioButton) screen.findViewById(R.id.full_mode_check)).isChecked());
        screen.findViewById(R.id.basic_mode_check).performClick();
        // The radio click alone unchecks full mode and opens a confirmation dialog; the saved flag
        // is read only after the dialog's allow button.
        assertFalse(((RadioButton) screen.findViewById(R.id.full_mode_check)).isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_allow).performClick();
        assertTrue(SPGuideUtils.getInstance().isBaseMode());
        // Reads the same flag straight from the base_service_name preferences, so the value is
        // known to be written there and not only reported by SPGuideUtils.
        assertTrue(SharedPreferenceUtil.get("base_service_name").getBoolean("base_service_key", false));
    }
}
