package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.cameraclippreview.CameraClipPreviewActivity;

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
 * VideoEditorLauncherActivity, the entry other apps start with their intents: a first use asks for consent
 * first, then hands the intent on as JumpIntentUtil routes it; the agreement action opens the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorLauncherActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static Dialog waitForDialog() throws InterruptedException {
        Dialog dialog = null;
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            dialog = ShadowDialog.getLatestDialog();
        }
        return dialog;
    }

    /** Agrees in the consent dialog and answers no to the add-shortcut question, if it is asked. */
    private static void consent() throws InterruptedException {
        Dialog consent = waitForDialog();
        assertNotNull(consent);
        consent.findViewById(R.id.bt_dialog_sure).performClick();
        Dialog shortcut = ShadowDialog.getLatestDialog();
        if (shortcut != consent && shortcut.isShowing()) {
            shortcut.findViewById(R.id.tv_cancel).performClick();
        }
    }

    @Test
    public void aFirstUseAsksForConsentThenHandsTheIntentOn() throws InterruptedException {
        Intent intent = new Intent(JumpIntentUtil.ACTION_CAMERA_CLIP_PREVIEW);
        intent.setClass(app, VideoEditorLauncherActivity.class);
        intent.putExtra("source", "camera");
        Robolectric.buildActivity(VideoEditorLauncherActivity.class, intent).setup();

        consent();

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(CameraClipPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JumpIntentUtil.ACTION_CAMERA_CLIP_PREVIEW, next.getAction());
        assertEquals("camera", next.getStringExtra("source"));
        for (int i = 0; i < 20 && !TermsUserManager.isSigned(); i++) {
            Thread.sleep(50);
        }
        assertTrue(TermsUserManager.isSigned());
    }

    @Test
    public void aDeepLinkOpensTheTutorialsTabOfItsCategory() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("petalclip://app-launch.example/tutorial?category=c1"));
        intent.setClass(app, VideoEditorLauncherActivity.class);
        Robolectric.buildActivity(VideoEditorLauncherActivity.class, intent).setup();
        consent();

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(MainActivity.MAIN_TAB_INDEX, 0));
        assertEquals("c1", next.getStringExtra("category_id"));
    }

    @Test
    public void anFaCardOfThisAppOpensTheTutorialsTab() throws InterruptedException {
        // an FA card names its action in the "params" extra
        Intent card = new Intent();
        card.setClass(app, FaCardSingleTopActivity.class);
        card.putExtra("params", "{\"action\":\"" + JumpIntentUtil.ACTION_HOS_FA_CARD_TUTORIALS + "\"}");
        // the package the card comes from
        card.putExtra("packageName", "com.huawei.ohos.videoeditor");
        Robolectric.buildActivity(FaCardSingleTopActivity.class, card).setup();
        consent();

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(MainActivity.MAIN_TAB_INDEX, 0));
        assertTrue(next.getBooleanExtra("is_video_editor_fa_card", false));
    }

    @Test
    public void theAgreementActionOpensThePrivacyPage() throws InterruptedException {
        Intent intent = new Intent(JumpIntentUtil.ACTION_AGREEMENT);
        intent.setClass(app, VideoEditorLauncherActivity.class);
        Activity launcher = Robolectric.buildActivity(VideoEditorLauncherActivity.class, intent).setup().get();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
