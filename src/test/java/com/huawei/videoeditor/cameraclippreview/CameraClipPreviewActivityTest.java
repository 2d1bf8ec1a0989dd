/*
 * Tests the preview that takes the camera's story clips, under the plain Robolectric runner and a
 * bare Application, so each test sets up the editor library's initializer and HmcBase itself. The
 * first test clears any agreement and waits on the shared background pool. It then polls with real
 * sleeps and main-looper time until the terms dialog shows, and checks that declining it finishes
 * the activity. The other two tests go through openSignedReview, which saves a sign record, writes
 * a clip file and a template directory, and starts the preview with the camera's extras. They tap
 * delete or reshoot, confirm, and read the result intent's action type. The @After method clears
 * the agreement again after every test.
 */
package com.huawei.videoeditor.cameraclippreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieCustomDialog;
import com.huawei.videoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The camera's story clips sent to the editor (CAMERA_CLIP_PREVIEW) before the user has agreed to the terms: once the
 * child-mode check answers, the preview asks for agreement first, and declining closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraClipPreviewActivityTest {
    @After
    public void forgetTheAgreement() {
        // Clears the local signed flag for these two ids and then the signed record; the first
        // test also calls this directly.
        TermsSignedManager.deleteLocalSignedFlag(Arrays.asList(10218, 457));
        TermsSignedManager.deleteLocalSignedRecord();
    }

    @Test
    public void unsignedUsersAreAskedToAgreeFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bare Application does not start the editor library, so its initializer component and
        // HmcBase are started here.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // earlier tests' work on the background pool ends first, and the user is neither signed nor a child
        for (int i = 0; i < 600 && ThreadPoolUtil.BACKGROUND_THREAD_POOL.getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
        // Clears the agreement after the wait, so this test starts unsigned even if an earlier
        // test signed.
        forgetTheAgreement();
        ChildModelUtils.getInstance().setAccountUserAgeRange("");
        // One clip path; this test never creates that file.
        Intent intent = new Intent(app, CameraClipPreviewActivity.class)
            .setAction(JumpIntentUtil.ACTION_CAMERA_CLIP_PREVIEW)
            .putExtra("videoClipPaths", new String[] {"/sdcard/DCIM/Camera/story_1.mp4"});

        CameraClipPreviewActivity activity = Robolectric.buildActivity(CameraClipPreviewActivity.class, intent)
            .setup().get();
        Dialog dialog = null;
        // the child-mode query runs on the background pool (two threads) first, behind earlier tests' work still
        // queued there (each app start queues a copy of the assets): on a loaded machine that took over 20 s
        long deadline = System.currentTimeMillis() + 60000;
        // Each round sleeps 100 ms of real time, advances the main looper by 100 ms, and reads the
        // latest dialog. It stops only on the terms dialog, so any other dialog shown first is
        // passed over; the limit is 60 s of real time.
        while (System.currentTimeMillis() < deadline && !(dialog instanceof VideoEditServiceDialog)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dialog = ShadowDialog.getLatestDialog();
        }
        // On timeout the message gives the dialog, the pool, the sign and age state, whether the
        // activity is finishing, and any activity it started.
        assertTrue(dialog + ", background pool: " + ThreadPoolUtil.BACKGROUND_THREAD_POOL + ", signed: "
            + TermsUserManager.isSigned() + ", age range: " + ChildModelUtils.getInstance().getAccountUserAgeRange()
            + ", finishing: " + activity.isFinishing() + ", started: " + shadowOf(app).getNextStartedActivity(),
            dialog instanceof VideoEditServiceDialog);
        assertTrue(dialog.isShowing());

        // The decline button inside the terms dialog.
        View cancel = dialog.findViewById(R.id.bt_dialog_cancel);
        assertNotNull(cancel);
        cancel.performClick();
        // Runs the work posted by the click before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A signed user reviews the story clips (they carry ".mp4" while the review is open) and deletes them all: after
     * the confirmation the camera gets action type 2.
     */
    @Test
    public void deleteAllReturnsActionTwoToTheCamera() throws Exception {
        // The clip path has no extension; its ".mp4" copy is checked right after the review opens.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "story/clip_1");
        CameraClipPreviewActivity activity = openSignedReview(clip);
        assertTrue(new File(clip.getPath() + ".mp4").exists());

        // The delete button comes from the editor UI library's resources, not the app's R.
        activity.findViewById(com.huawei.hms.videoeditor.ui.R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Delete must first ask for confirmation; a failure message names the dialog that was
        // found.
        assertTrue(String.valueOf(dialog), dialog instanceof MiniMovieCustomDialog);
        dialog.findViewById(com.huawei.hms.videoeditor.ui.R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 0 is the fallback when the extra is missing, so a missing action type fails here.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("actionType", 0));
    }

    /**
     * Reshooting: after the confirmation the camera gets action type 3 and the clip to shoot again (the first).
     */
    @Test
    public void reshootReturnsActionThreeWithTheClip() throws Exception {
        CameraClipPreviewActivity activity =
            openSignedReview(new File(RuntimeEnvironment.getApplication().getFilesDir(), "story/clip_1"));

        activity.findViewById(com.huawei.hms.videoeditor.ui.R.id.btn_restart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof MiniMovieCustomDialog);
        dialog.findViewById(com.huawei.hms.videoeditor.ui.R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("actionType", 0));
        // -1 is the fallback, so the extra must be present; 0 is the index of the first and only
        // clip.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("reTakeNum", -1));
    }

    /**
     * Both permissions are granted and the agreement is saved through a throwaway activity.
     * Signing is then polled for up to 100 rounds of 20 ms, about 2 s, and the helper goes on even
     * if the user is not yet signed.
     */
    private static CameraClipPreviewActivity openSignedReview(File clip) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        TermsUserManager.saveTermsSignInfo(Robolectric.buildActivity(Activity.class).setup().get());
        for (int i = 0; i < 100 && !TermsUserManager.isSigned(); i++) {
            Thread.sleep(20);
        }
        // Creates the story directory and writes a 16-byte clip file.
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[16]);
        }
        // An empty template directory passed as "templatePath".
        File template = new File(app.getFilesDir(), "story/template");
        template.mkdirs();
        Intent intent = new Intent(app, CameraClipPreviewActivity.class)
            .setAction(JumpIntentUtil.ACTION_CAMERA_CLIP_PREVIEW)
            .putExtra("videoClipPaths", new String[] {clip.getPath()})
            .putExtra("composeFilename", new File(app.getFilesDir(), "story/movie.mp4").getPath())
            .putExtra("templatePath", template.getPath())
            .putExtra("mainViewWidth", 1080);

        CameraClipPreviewActivity activity = Robolectric.buildActivity(CameraClipPreviewActivity.class, intent)
            .setup().get();
        // Moves main-looper time forward 300 ms so the preview's posted start-up work runs before
        // the caller taps its buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }
}
