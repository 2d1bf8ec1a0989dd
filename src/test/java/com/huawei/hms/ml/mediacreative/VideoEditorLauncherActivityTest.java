/*
 * Tests VideoEditorLauncherActivity, and FaCardSingleTopActivity, as other apps start them. setUp
 * initialises the library and grants both storage permissions before each test. The first-use
 * tests launch unsigned and call consent(), which waits for the consent dialog, agrees and
 * declines the shortcut question. The other routing tests call signed() first and go through
 * handOn(), which only expects the shortcut question. Every test then polls for the started intent
 * and checks its target class, action, flags or extras. picture() writes small PNG files into the
 * app's files folder, and withUris() packs them as editing actions pass them.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.facard.FaCardMainActivity;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.cameraclippreview.CameraClipPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * VideoEditorLauncherActivity, the entry other apps start with their intents: a first use asks for consent
 * first, then hands the intent on as JumpIntentUtil routes it (shared and edited media to the editor or the
 * one-tap preview, story templates, FA cards, deep links, the camera's review); the agreement action opens the
 * privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorLauncherActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // Granted up front so no route in these tests stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // an entry from another app marks the process as entered by a third party; the app's own start clears it
        VideoEditorApplication.getInstance().isThirdPartyEnter = false;
    }

    /**
     * Up to 100 rounds of a 50 ms sleep and a main-looper idle; returns null if nothing started in
     * that time.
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

    /**
     * Polls the same way until the latest dialog exists and is showing; after 100 rounds it may
     * still return null or a hidden dialog, so callers check.
     */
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
        // After the sure click, a different latest dialog means the shortcut question was shown;
        // the same object means it was not.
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
        // Built without signed(), so consent is needed before the intent is handed on.
        Robolectric.buildActivity(VideoEditorLauncherActivity.class, intent).setup();

        consent();

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(CameraClipPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JumpIntentUtil.ACTION_CAMERA_CLIP_PREVIEW, next.getAction());
        assertEquals("camera", next.getStringExtra("source"));
        // the camera waits for the review's result
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The signed flag may land after the start, so this waits up to about one second for it
        // before asserting.
        for (int i = 0; i < 20 && !TermsUserManager.isSigned(); i++) {
            Thread.sleep(50);
        }
        assertTrue(TermsUserManager.isSigned());
    }

    @Test
    public void aDeepLinkOpensTheTutorialsTabOfItsCategory() throws InterruptedException {
        // Only the tutorial path and its category parameter are checked: they must give tab index
        // 2 and category_id c1.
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
        // The card goes to FaCardSingleTopActivity rather than the launcher, yet must end on the
        // same tutorials route.
        card.setClass(app, FaCardSingleTopActivity.class);
        // The params extra is a JSON object whose action field names the tutorials card action.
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
        // No consent is given here: the privacy page opens before any agreement.
        Activity launcher = Robolectric.buildActivity(VideoEditorLauncherActivity.class, intent).setup().get();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself after handing off to the web page.
        assertTrue(launcher.isFinishing());
    }

    /** A user who agreed earlier: the intent is handed on at once. */
    private static void signed() {
        // A throwaway activity serves as context to save the signing; it must run before handOn so
        // no consent dialog holds the hand-off back.
        TermsUserManager.saveTermsSignInfo(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private File picture(String name) throws IOException {
        // Each call overwrites any file of that name in the app's files folder.
        File file = new File(app.getFilesDir(), name);
        // A small solid-colour image, so the file decodes as a valid PNG.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Starts the launcher with the intent, answers no to the add-shortcut question if it is asked, and answers the
     * screen the intent is handed on to.
     */
    private Intent handOn(Intent intent) throws InterruptedException {
        intent.setClass(app, VideoEditorLauncherActivity.class);
        Robolectric.buildActivity(VideoEditorLauncherActivity.class, intent).setup();
        // In the signed tests only the shortcut question can appear; a null or hidden latest
        // dialog, such as one dismissed by an earlier handOn, means it was not asked.
        Dialog shortcut = ShadowDialog.getLatestDialog();
        if (shortcut != null && shortcut.isShowing()) {
            shortcut.findViewById(R.id.tv_cancel).performClick();
        }
        // May return null if nothing starts; most callers read its class at once.
        return nextStarted();
    }

    private static List<String> paths(Intent intent) {
        List<String> paths = new ArrayList<>();
        // Reads the MediaData list the router puts under select_result; a missing list throws here
        // and fails the test.
        for (MediaData media : intent.<MediaData>getParcelableArrayListExtra("select_result")) {
            paths.add(media.getPath());
        }
        return paths;
    }

    /** The media list of the editing actions, as other apps pass it: uris in "input-file-path" and the clip data. */
    private static Intent withUris(String action, String source, File... files) {
        Intent intent = new Intent(action);
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        // Every uri goes into input-file-path, while the clip data below carries only the first.
        intent.putParcelableArrayListExtra("input-file-path", uris);
        // An empty files array would fail here at uris.get(0).
        intent.setClipData(ClipData.newRawUri("", uris.get(0)));
        // A null source is stored as a null string extra.
        intent.putExtra(JumpIntentUtil.SOURCE_INTENT_KEY, source);
        return intent;
    }

    @Test
    public void sharedAndEditingIntentsOpenTheirMediaInTheEditor() throws Exception {
        signed();
        File one = picture("one.png");
        File two = picture("two.png");

        // A single shared image arrives as EXTRA_STREAM with an image type and opens in the editor
        // with that one path.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(one));
        Intent next = handOn(send);
        assertEquals(VideoClipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath()), paths(next));

        // Several shared uris keep their order in the editor's list.
        Intent sendMultiple = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendMultiple.setType("image/*");
        sendMultiple.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
            new ArrayList<>(Arrays.asList(Uri.fromFile(one), Uri.fromFile(two))));
        next = handOn(sendMultiple);
        assertEquals(VideoClipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), paths(next));

        // This action passes a plain file path in the file extra, not a uri.
        Intent videoEdit = new Intent(JumpIntentUtil.ACTION_EDITPLAY_8X);
        videoEdit.putExtra("file", one.getPath());
        next = handOn(videoEdit);
        assertEquals(VideoClipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath()), paths(next));

        // the user's own selection goes to the editor; other lists go to the one-tap preview first
        next = handOn(withUris(JumpIntentUtil.ACTION_EDITPLAY_11X, JumpIntentUtil.SOURCE_MULTI_EDITOR, one, two));
        assertEquals(VideoClipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), paths(next));
        // With no source the list goes to the one-tap preview, MomentActivity, still holding both
        // paths in order.
        next = handOn(withUris(JumpIntentUtil.ACTION_EDITPLAY_9X, null, one, two));
        assertEquals(MomentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), paths(next));

        // Direct connect with the single-normal source opens just its one file in the editor.
        next = handOn(withUris(JumpIntentUtil.ACTION_DIRECT_CONNECT, JumpIntentUtil.SOURCE_SINGLE_ISNORMAL, two));
        assertEquals(VideoClipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(two.getPath()), paths(next));
    }

    @Test
    public void fileUrisWithoutClipDataOpenTheirMediaInTheEditor() throws Exception {
        signed();
        File one = picture("one.png");
        Intent edit = withUris(JumpIntentUtil.ACTION_EDITPLAY_11X, JumpIntentUtil.SOURCE_MULTI_EDITOR, one);
        // With the clip data removed, only the input-file-path extra is left for the router to
        // read the media from.
        edit.setClipData(null);
        Intent next = handOn(edit);
        assertNotNull(next);
        assertEquals(VideoClipsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(one.getPath()), paths(next));
    }

    @Test
    public void theStoryTemplateActionAndTheMainFaCardOpenTheirPages() throws InterruptedException {
        signed();
        // without a template id: the templates tab
        Intent next = handOn(new Intent(JumpIntentUtil.ACTION_TEMPLATE));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(MainActivity.MAIN_TAB_INDEX, 0));

        // The main card action with the card's package goes to FaCardMainActivity, which must be
        // flagged as a video-editor card.
        Intent card = new Intent(JumpIntentUtil.ACTION_HOS_FA_CARD_MAIN);
        card.putExtra("packageName", "com.huawei.ohos.videoeditor");
        next = handOn(card);
        assertEquals(FaCardMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(JumpIntentUtil.IS_VIDEO_EDITOR_FA_CARD, false));
    }
}
