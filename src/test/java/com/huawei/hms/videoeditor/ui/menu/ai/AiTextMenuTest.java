/*
 * Drives the text-to-speech item of a selected text under Robolectric. openReading types a new
 * text, selects it, accepts the consent dialog and waits for the voice list, and both tests start
 * from there. One test confirms a voice with no account and expects the sign-in dialog, with no
 * quota fetched and no audio added. The other signs in, serves a used-up monthly quota from a
 * local CloudServer and expects each confirm to be refused by a toast. The server and the system
 * properties are reset after each test.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;

import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunLimitViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingPanelFragment;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text to speech on a selected text: its consent first, then its panel; reading a voice needs a signed-in account
 * before the quota is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AiTextMenuTest {
    private static final int TEXT_TAB = 3;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        // as the host application does at its start
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
        // The server is stopped and the properties are cleared so that a later test is not pointed
        // at this test's servers.
        CloudServer.stop();
        System.clearProperty("grs.url.userServicesUrl");
        System.clearProperty("grs.base.url");
    }

    /**
     * A new text and its reading panel after the consent, with the voices listed.
     */
    private TextAiDubbingPanelFragment openReading() throws InterruptedException {
        menus.tab(TEXT_TAB);
        menus.item("MENU_NEW_TEXT");
        ((EditText) menus.panel(EditPanelFragment.class).getView().findViewById(R.id.et_edit_panel_input))
            .setText("Hello");
        // Idling lets the typed text reach the timeline before the back press closes the edit
        // panel.
        menus.idle();
        menus.activity.onBackPressed();
        menus.idle();
        // The typed text is the only asset of the first sticker lane, so it is taken by index.
        HVEAsset text = menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets().get(0);
        menus.select(text);
        menus.item("MENU_AI_DUBBING");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof AIHintDialog);
        assertTrue(hint.isShowing());
        menus.click(hint.findViewById(R.id.tv_positive));
        TextAiDubbingPanelFragment panel = menus.panel(TextAiDubbingPanelFragment.class);
        RecyclerView voices = panel.getView().findViewById(R.id.recyclerview_type);
        // the voices are listed by the engine's thread
        menus.await(() -> voices.getAdapter() != null && voices.getAdapter().getItemCount() > 0);
        return panel;
    }

    @Test
    public void textToSpeechAsksConsentThenChecksTheAccountBeforeReading() throws InterruptedException {
        TextAiDubbingPanelFragment panel = openReading();
        RecyclerView voices = panel.getView().findViewById(R.id.recyclerview_type);
        // a voice (its trial reading runs on the engine) and at once the confirm
        menus.itemAt(voices, 0).performClick();
        menus.click(panel.getView().findViewById(R.id.iv_certain));
        // not signed in: the sign-in dialog comes before the quota and the reading
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof CommonBottomDialog);
        assertTrue(signIn.isShowing());
        menus.click(signIn.findViewById(R.id.tv_allow));
        // The count is still null, so no quota result arrived, and the empty audio lanes show that
        // no reading was added.
        assertNull(menus.viewModel(AiFunLimitViewModel.class).getLimitAiPersonPhotoCount().getValue());
        assertTrue(menus.editor.getTimeLine().getAllAudioLane().isEmpty());
    }

    @Test
    public void aReadingRefusedForTheMonthsUsedQuotaCanBeConfirmedAgain() throws Exception {
        File data = folder.newFolder("server-data");
        File limit = new File(data, "routes/v1/petalvideoeditor/user/ai/usage/limit.json");
        limit.getParentFile().mkdirs();
        // A monthly limit of 10 with 10 already used leaves 0 readings, and the test expects the
        // ai_used_count_zero toast for this case.
        Files.write(limit.toPath(), "{\"configMonthLimit\":10,\"monthUsedCount\":10}".getBytes(StandardCharsets.UTF_8));
        // The server is started on the data folder, and the port it returns becomes the
        // user-services address.
        System.setProperty("grs.url.userServicesUrl", "http://127.0.0.1:" + CloudServer.start(0, data));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        // Marked as signed in, so the confirm goes past the sign-in dialog to the quota check.
        MemberSPUtils.getInstance().setAccountLogin(true);
        TextAiDubbingPanelFragment panel = openReading();
        // the speech service takes its time over the trial reading of the voice
        ServerSocket speech = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // This is set only after the voices were listed, so only the later speech requests, such
        // as the trial reading, reach the silent socket.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + speech.getLocalPort());
        menus.itemAt((RecyclerView) panel.getView().findViewById(R.id.recyclerview_type), 0).performClick();
        for (int tap = 1; tap <= 2; tap++) {
            // Each tap must add exactly one toast, counted from the total before that tap.
            int shown = ShadowToast.shownToastCount() + 1;
            // at a user's pace: the confirm drops a tap within 0.5 s of the last
            Thread.sleep(510);
            menus.click(panel.getView().findViewById(R.id.iv_certain));
            menus.await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(shown, ShadowToast.shownToastCount());
            // The second pass shows the refusal did not leave the confirm stuck: it is refused
            // again with the same message.
            assertEquals(menus.activity.getString(R.string.ai_used_count_zero), ShadowToast.getTextOfLatestToast());
        }
        speech.close();
    }
}
