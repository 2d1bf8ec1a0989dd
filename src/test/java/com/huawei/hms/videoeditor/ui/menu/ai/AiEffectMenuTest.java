package com.huawei.hms.videoeditor.ui.menu.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.BeautifyFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The AI effects of the clip row that need a model on the device (none is here): each asks its consent first, starts
 * its model and, when the model can't be had, gives the screen back without an effect. None of them counts against an
 * allowance (only face smile, face reenact and captions do: AiClipMenuTest, AiMenuTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AiEffectMenuTest {
    private static final int CLIP_TAB = 0;

    private EditorMenus menus;

    @Before
    public void startApp() {
        // as the host application does at its start
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    private void agreeToHint() {
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof AIHintDialog);
        assertTrue(hint.isShowing());
        menus.click(hint.findViewById(R.id.tv_positive));
    }

    private boolean hasEffect(HVEEffect.HVEEffectType type) {
        HVEVisibleAsset clip = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        return clip.getEffectTypeList().contains(type);
    }

    private View navBar() {
        return menus.activity.findViewById(R.id.rl_video_clips_nav_bar);
    }

    /**
     * Taps the clip row's item and agrees to its hint: the top bar goes while the model starts, and comes back once the
     * model is found missing.
     */
    private void startWithNoModel(String menuCode) throws InterruptedException {
        menus.tab(CLIP_TAB);
        menus.item(menuCode);
        agreeToHint();
        menus.await(() -> navBar().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, navBar().getVisibility());
    }

    @Test
    public void beautifyWithNoModelGivesTheScreenBack() throws Exception {
        menus = EditorMenus.openPictures();
        startWithNoModel("MENU_BEAUTY");
        assertFalse(hasEffect(HVEEffect.HVEEffectType.BEAUTY));
    }

    @Test
    public void beautifyOnTheTailCanNotBeAppliedToAll() throws Exception {
        menus = EditorMenus.openPictures();
        // the second picture as the tail the editor adds at a project's end
        menus.editor.getTimeLine().getVideoLane(0).getAssets().get(1).markAsTail();
        menus.editor.getTimeLine().setCurrentTime(4000L);
        // the panel the model's start opens once the model is had
        BeautifyFragment panel = BeautifyFragment.newInstance(101229);
        AIMenuClickManager.getInstance().createFragment(panel);
        menus.idle();
        assertFalse(panel.getView().findViewById(R.id.apply_to_all).isEnabled());
    }

    @Test
    public void segmentationWithNoModelAddsNothingAndLeavesNoUndoStep() throws Exception {
        menus = EditorMenus.openPictures();
        HistoryRecorder history = HistoryRecorder.getInstance(menus.editor);
        int steps = history.getUndoListSize();
        menus.tab(CLIP_TAB);
        menus.item("MENU_SEGMENTATION");
        agreeToHint();
        Thread.sleep(1500);
        menus.idle();
        // the failure reaches the screen from the model's thread
        menus.await(() -> history.getUndoListSize() == steps);
        assertFalse(hasEffect(HVEEffect.HVEEffectType.SEGMENTATION));
        assertEquals(steps, history.getUndoListSize());
    }

    @Test
    public void stereoAlbumWithNoModelReportsTheFailure() throws Exception {
        menus = EditorMenus.openPictures();
        menus.tab(CLIP_TAB);
        menus.item("MENU_AI_FUN");
        agreeToHint();
        RecyclerView list = menus.panel(AiFunFragment.class).getView().findViewById(R.id.recycler_view_ai_fun);
        menus.click(tile(list, R.string.stereo_album));
        menus.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(menus.activity.getString(R.string.result_illegal), ShadowToast.getTextOfLatestToast());
        assertFalse(hasEffect(HVEEffect.HVEEffectType.STEREOALBUM));
    }

    @Test
    @Config(shadows = MediaLibraryStandIn.class)
    public void stabilisationWithNoModelGivesTheScreenBack() throws Exception {
        menus = EditorMenus.open();
        startWithNoModel("MENU_STABILIZATION");
        assertFalse(hasEffect(HVEEffect.HVEEffectType.STABILIZATION));
    }

    @Test
    @Config(shadows = MediaLibraryStandIn.class)
    public void personTrackingWithNoModelGivesTheScreenBack() throws Exception {
        menus = EditorMenus.open();
        startWithNoModel("MENU_HUMAN_TRACKING");
        assertSame(menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0),
            menus.viewModel(PersonTrackingViewModel.class).getSelectedTracking());
        assertFalse(hasEffect(HVEEffect.HVEEffectType.HUMANTRACKING));
    }

    /**
     * The AI fun tile of the feature's name.
     */
    private View tile(RecyclerView list, int nameRes) {
        String name = list.getContext().getString(nameRes);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View tile = menus.itemAt(list, i);
            TextView label = tile.findViewById(R.id.item_name_ai_fun);
            if (label != null && name.contentEquals(label.getText())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + name);
    }
}
