/*
 * Serves a one-voice speech catalogue from a local CloudServer and checks that the text-to-speech
 * panel of a selected text lists exactly that voice. setUp writes the catalogue and points
 * grs.base.url at the server. It also clears the process-wide loaded flag of SpeakerProvider, so
 * the panel must fetch the voices. tearDown clears the flag again and stops the server.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.common.SpeakerProvider;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text to speech's panel lists the voices of the speech service (the cloud servers' replacement) in its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TextToSpeechVoicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    @Before
    public void setUp() throws Exception {
        // The folders mirror the service's request path under routes, where the server finds the
        // response file.
        File routes = folder.newFolder("server-data", "routes", "v1", "audioeditor", "gateway", "ai", "emotiontts",
            "service");
        // The catalogue has one language with one female speaker, id 17, described as Narrator;
        // the test later finds that description on the row.
        Files.write(new File(routes, "info.json").toPath(), ("{\"supportType\":[{\"language\":\"english\","
            + "\"languageDesc\":\"English\",\"speaker\":[{\"id\":\"17\",\"desc\":\"Narrator\",\"gender\":\"female\"}]}]}")
            .getBytes(StandardCharsets.UTF_8));
        // Port 0 is passed to start, and the port it returns forms the base address.
        System.setProperty("grs.base.url",
            "http://127.0.0.1:" + CloudServer.start(0, new File(folder.getRoot(), "server-data")));
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
        // the voices are the process's: this test starts, and leaves it, with none loaded
        SpeakerProvider.setSpeakersLoaded(SpeakerProvider.getInstance(), false);
        menus = EditorMenus.openPictures();
    }

    @After
    public void tearDown() {
        menus.close();
        // The flag is cleared again so that later tests do not inherit the server's one voice.
        SpeakerProvider.setSpeakersLoaded(SpeakerProvider.getInstance(), false);
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void thePanelListsTheServersVoices() throws Exception {
        menus.tab(3);
        menus.item("MENU_NEW_TEXT");
        ((EditText) menus.panel(EditPanelFragment.class).getView().findViewById(R.id.et_edit_panel_input))
            .setText("Hello");
        menus.idle();
        menus.activity.onBackPressed();
        menus.idle();
        // The new text is the only asset of the first sticker lane.
        menus.select(menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets().get(0));
        menus.item("MENU_AI_DUBBING");
        // Accepting the consent dialog opens the reading panel.
        menus.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        TextAiDubbingPanelFragment panel = menus.panel(TextAiDubbingPanelFragment.class);
        RecyclerView voices = panel.getView().findViewById(R.id.recyclerview_type);
        // the female voices' tab, first shown: the server's one voice (a voice of the app's own list has six)
        menus.await(() -> voices.getAdapter() != null && voices.getAdapter().getItemCount() > 0);
        assertEquals(1, voices.getAdapter().getItemCount());
        // Each row carries its speaker's description as its content description.
        assertEquals("Narrator", menus.itemAt(voices, 0).getContentDescription().toString());
    }
}
