package com.huawei.hms.videoeditor.ui.menu.ai;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Text to speech on a selected text: its consent first, then its panel; reading a voice needs a signed-in account
 * before the quota is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AiTextMenuTest {
    private static final int TEXT_TAB = 3;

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
    }

    @Test
    public void textToSpeechAsksConsentThenChecksTheAccountBeforeReading() throws InterruptedException {
        menus.tab(TEXT_TAB);
        menus.item("MENU_NEW_TEXT");
        ((EditText) menus.panel(EditPanelFragment.class).getView().findViewById(R.id.et_edit_panel_input))
            .setText("Hello");
        menus.idle();
        menus.activity.onBackPressed();
        menus.idle();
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
        // a voice (its trial reading runs on the engine) and at once the confirm
        menus.itemAt(voices, 0).performClick();
        menus.click(panel.getView().findViewById(R.id.iv_certain));
        // not signed in: the sign-in dialog comes before the quota and the reading
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof CommonBottomDialog);
        assertTrue(signIn.isShowing());
        menus.click(signIn.findViewById(R.id.tv_allow));
        assertNull(menus.viewModel(AiFunLimitViewModel.class).getLimitAiPersonPhotoCount().getValue());
        assertTrue(menus.editor.getTimeLine().getAllAudioLane().isEmpty());
    }
}
