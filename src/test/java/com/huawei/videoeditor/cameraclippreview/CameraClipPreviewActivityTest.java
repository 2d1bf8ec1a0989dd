package com.huawei.videoeditor.cameraclippreview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceDialog;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The camera's story clips sent to the editor (CAMERA_CLIP_PREVIEW) before the user has agreed to the terms: once the
 * child-mode check answers, the preview asks for agreement first, and declining closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraClipPreviewActivityTest {
    @Test
    public void unsignedUsersAreAskedToAgreeFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        Intent intent = new Intent(app, CameraClipPreviewActivity.class)
            .setAction(JumpIntentUtil.ACTION_CAMERA_CLIP_PREVIEW)
            .putExtra("videoClipPaths", new String[] {"/sdcard/DCIM/Camera/story_1.mp4"});

        CameraClipPreviewActivity activity = Robolectric.buildActivity(CameraClipPreviewActivity.class, intent)
            .setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 50 && !(dialog instanceof VideoEditServiceDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(dialog), dialog instanceof VideoEditServiceDialog);
        assertTrue(dialog.isShowing());

        View cancel = dialog.findViewById(R.id.bt_dialog_cancel);
        assertNotNull(cancel);
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
