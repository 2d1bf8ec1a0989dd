/*
 * Starts MainActivity on the tab at index 3, lets its start-up work settle, then checks the
 * signed-out state and the two taps it offers. The stored login flag is checked first, so the
 * remaining checks are known to run with no account.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The mine tab of MainActivity with no account signed in (the sign-in stand-in finds none): it offers the
 * sign-in, which starts the account picker, and its settings entry opens SettingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Test
    public void withNoAccountTheTabOffersTheSignIn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra(MainActivity.MAIN_TAB_INDEX, 3);
        // Tab index 3 opens the activity on the mine tab. The loop gives about one second of pool
        // time and looper runs for the tab's first work.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // findFirst().get() throws when no MineFragment is attached, failing before any view
        // lookup.
        View mine = main.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof MineFragment).findFirst().get().getView();

        assertFalse(MemberSPUtils.getInstance().getAccountLogin());
        TextView login = mine.findViewById(R.id.tv_login);
        assertEquals(main.getString(R.string.mine_title_text1), login.getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_template).getVisibility());

        // Each getNextStartedActivity call takes one intent off the queue, so the taps are checked
        // in order and the settings intent cannot be mistaken for the sign-in one.
        login.performClick();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertNotNull(signIn);
        assertEquals("com.huawei.hms.support.picker.SignInHubActivity",
            signIn.getComponent().getClassName());

        mine.findViewById(R.id.img_login_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
