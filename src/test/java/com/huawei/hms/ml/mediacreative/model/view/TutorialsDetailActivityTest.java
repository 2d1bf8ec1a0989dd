/*
 * Opens the tutorial detail page against a local server seeded with one paid tutorial and two
 * favorites records. It checks the like and comment counts, the locked player, and a signed-in
 * user's like reaching the server's favorites file. A second test binds two list players under one
 * shared key to check which one the shared play button acts on. A third seeds older agreement
 * versions to check that the update dialog appears and that agreeing records the new versions.
 * Tests set login state and terms records before building the activity. tearDown clears them so
 * tests do not see each other's sign-in or consent.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceUpdateDialog;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListResp;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.FullScreenView;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.ListPlayerView;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.PageListPlayManager;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateDetailModel;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A tutorial's detail page opened as the tutorials list opens it: the server's like and comment counts, the paid
 * course's locked player, and a like sent for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsDetailActivityTest {
    /**
     * The agreement types written into versions.json and the local terms flags. tearDown uses them
     * to delete those flags.
     */
    private static final List<Integer> AGREEMENTS = Arrays.asList(10218, 457);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    private File data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        // Kept as a field because tests add their own files under it and read the server's records
        // back.
        data = folder.newFolder("server-data");
        new File(data, "tutorials").mkdirs();
        new File(data, "records").mkdirs();
        Files.write(new File(data, "tutorials/tutorials.json").toPath(),
            ("[{\"tutorialsId\":\"t1\",\"title\":\"Trim a clip\",\"description\":\"Cut the ends off\","
                + "\"categoryId\":\"c1\",\"strategyTag\":\"paid\",\"duration\":6000,\"visits\":7,"
                + "\"pictures\":[{\"url\":\"cover.png\",\"aspectRatio\":\"1080*1920\"}]}]")
                .getBytes(StandardCharsets.UTF_8));
        // Two favorites for t1 from other users, so the page should show 2 likes before the
        // signed-in user taps.
        Files.write(new File(data, "records/favorites.json").toPath(),
            ("[{\"resourceId\":\"t1\",\"userId\":\"u1\"},{\"resourceId\":\"t1\",\"userId\":\"u2\"}]")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        // These reset calls undo the sign-in that some tests set up, so a later test in the same
        // process starts signed out.
        MemberSPUtils.getInstance().setAccountLogin(false);
        MemberSPUtils.getInstance().setAccountUserId("");
        MemberSPUtils.getInstance().setAccountTokenValue(null);
        MemberSPUtils.getInstance().setLoginUserInfoValue("");
        TermsUserManager.destroyUpdateSignInfo();
        TermsSignedManager.deleteLocalSignedFlag(AGREEMENTS);
        TermsSignedManager.deleteLocalSignedRecord();
    }

    /**
     * Advances fake main-looper time in 100 ms steps and sleeps 20 ms of real time per pass, for
     * at most 20 seconds. It does not throw at the deadline.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * A file that cannot be read gives an empty string, so a missing records file counts as
     * holding no entries.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void theServersDetailAndCountsShowAndALikeIsSent() throws Exception {
        // The signed-in state goes into the member preferences before the activity is built,
        // because the page reads it when it starts.
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountUserId("u3");
        MemberSPUtils.getInstance().setAccountTokenValue("u3");
        MemberSPUtils.getInstance().setLoginUserInfoValue("{\"userId\":\"u3\"}");
        // These extras are the ones the tutorials list passes when it opens the page, including
        // the paid strategy tag.
        Intent intent = new Intent(app, TutorialsDetailActivity.class);
        intent.putExtra("TUTORIALSID", "t1");
        intent.putExtra("TITLE", "Trim a clip");
        intent.putExtra("strategyTag", "paid");
        intent.putExtra("TUTORIALS_STATUS", 3);
        TutorialsDetailActivity detail = Robolectric.buildActivity(TutorialsDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        TextView likes = detail.findViewById(R.id.tv_collect);
        TextView comments = detail.findViewById(R.id.tv_comment);
        // the user's own like state is in too: a later answer would undo the tap before it is sent
        LiveData<CollectStatusListResp> status =
            new ViewModelProvider(detail).get(HVETemplateDetailModel.class).getCollectStatusResp();
        // Waits for both the count from the server and the user's own like state, as the comment
        // above explains.
        waitFor(() -> "2".equals(likes.getText().toString()) && status.getValue() != null);
        assertEquals("2", likes.getText().toString());
        assertEquals("0", comments.getText().toString());
        // a paid course's player stays locked once its details are in
        assertTrue(((FullScreenView) detail.findViewById(R.id.list_player_view)).isLock());

        // a signed-in user's like counts at once and reaches the server after the quiet period
        detail.findViewById(R.id.collect_layout).performClick();
        // This is checked straight after the click with no idling, so the count has to rise to 3
        // within the click itself.
        assertEquals("3", likes.getText().toString());
        File favorites = new File(data, "records/favorites.json");
        // With a limit of -1, split keeps trailing empty pieces, so n occurrences of "t1" give n +
        // 1 pieces. The two seeded records give 3, and the sent like makes 4.
        waitFor(() -> read(favorites).split("\"t1\"", -1).length == 4);
        assertEquals(read(favorites), 4, read(favorites).split("\"t1\"", -1).length);
    }

    @Test
    public void theSharedPlayButtonActsOnThePlayingItemNotTheLastOneBound() {
        ListPlayerView playing = new ListPlayerView(app);
        ListPlayerView next = new ListPlayerView(app);
        // Both players use the key "list", so they share one control view. The first is bound and
        // made active before the second is bound.
        playing.bindData(1080, 1920, 1080, 1920, "list", "", "a.mp4", "", true);
        playing.onActive();
        // the list binds the next item while the first one plays
        next.bindData(1080, 1920, 1080, 1920, "list", "", "b.mp4", "", true);
        // The play button belongs to the control view held for "list", not to either player.
        PageListPlayManager.get("list").controlView.findViewById(R.id.img_player).performClick();
        // The playing item's play layout hides and the later-bound one stays visible, showing the
        // click reached the active player.
        assertEquals(View.GONE, playing.playLayout.getVisibility());
        assertEquals(View.VISIBLE, next.playLayout.getVisibility());
        // Releasing "list" clears the shared player state so other tests do not reuse it.
        PageListPlayManager.release("list");
    }

    @Test
    public void aUserWhoAgreedToOlderTermsIsAskedToAgreeToTheUpdate() throws Exception {
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountUserId("u3");
        MemberSPUtils.getInstance().setAccountTokenValue("u3");
        // agreed on this device, and to version 1 on the server, which now has version 3
        SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save").put("10218", true);
        SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save").put("457", true);
        new File(data, "terms").mkdirs();
        // The server lists version 3 for both agreement types.
        Files.write(new File(data, "terms/versions.json").toPath(),
            "[{\"agrType\":10218,\"version\":3},{\"agrType\":457,\"version\":3}]".getBytes(StandardCharsets.UTF_8));
        File consent = new File(data, "records/consent.json");
        // The user's consent records on the server are at version 1, older than the versions
        // listed.
        Files.write(consent.toPath(), ("[{\"agrType\":10218,\"version\":1,\"isAgree\":true,\"userId\":\"u3\"},"
            + "{\"agrType\":457,\"version\":1,\"isAgree\":true,\"userId\":\"u3\"}]").getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(app, TutorialsDetailActivity.class);
        intent.putExtra("TUTORIALSID", "t1");
        intent.putExtra("TITLE", "Trim a clip");
        Robolectric.buildActivity(TutorialsDetailActivity.class, intent).setup().get();
        // Waits until the latest dialog is the service update dialog and is actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoEditServiceUpdateDialog
            && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof VideoEditServiceUpdateDialog);

        // agreeing signs the new versions on the server
        update.findViewById(R.id.bt_dialog_sure).performClick();
        // both agreements, at the new version
        waitFor(() -> read(consent).split("\"version\":\\s*3,", -1).length == 3);
        // The pattern matches a version of 3 followed by a comma. The seeded file has none and
        // splits into 1 piece, and two new version-3 records give 3 pieces.
        assertEquals(read(consent), 3, read(consent).split("\"version\":\\s*3,", -1).length);
    }
}
