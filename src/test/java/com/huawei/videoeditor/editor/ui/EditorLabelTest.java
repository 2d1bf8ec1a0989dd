package com.huawei.videoeditor.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.app.EditorStyleTest;
import com.huawei.videoeditor.app.OldEditorTestRunner;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.PlaybackParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Titles: the LABEL tab opens with its title and trailer tabs; a title typed into the bubble's editor and a trailer
 * picked on the trailer tab reach the project and the player.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorLabelTest {
    /** Runs a tap whose last step starts the player: with no surface under Robolectric it has no render thread. */
    private static void tapStartingPlayback(Runnable tap) {
        try {
            tap.run();
        } catch (NullPointerException noRenderThread) {
            // the player's start(), after the head or tail was handed to the project and the player
        }
        ShadowLooper.idleMainLooper();
    }

    private static void touch(TextBubbleView bubble, float x, float y) {
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static float centre(TextBubbleView bubble, String low, String high) {
        return ((int) ReflectionHelpers.getField(bubble, low) + (int) ReflectionHelpers.getField(bubble, high)) / 2f;
    }

    @Test
    public void aTypedTitleAndAPickedTrailerReachTheProjectAndThePlayer() throws Exception {
        EditorManager editor = EditorStyleTest.startEditor();
        StateManager states = editor.getStateManager();
        tapStartingPlayback(() -> states.onClick(Action.LABEL));
        LabelOperationPanelController panel =
            (LabelOperationPanelController) states.getCurrentState().getCurrentUIController();

        // the head has played: the title bubble comes over the player
        TextBubbleView bubble = panel.mLabelTextManager.mTextBubbleView;
        panel.mLabelTextManager.onPlayCompleted();
        ShadowLooper.idleMainLooper();
        EditorStyleTest.layout(bubble);
        // a tap on the title opens the title editor panel, a tap on its pen the text editor
        touch(bubble, centre(bubble, "mLeft", "mRight"), centre(bubble, "mTop", "mBottom"));
        EditorStyleTest.layout(bubble);
        touch(bubble, centre(bubble, "mbuttonl", "mbuttonr"), centre(bubble, "mbuttont", "mbuttonb"));
        Dialog textEditor = ShadowDialog.getLatestDialog();
        ((EditText) textEditor.findViewById(R.id.editing_text_box)).setText("Summer");
        assertTrue(textEditor.findViewById(R.id.editor_submit).performClick());
        ShadowLooper.idleMainLooper();
        tapStartingPlayback(() -> states.onClick(Action.OK));

        PlaybackParam player = ReflectionHelpers.getField(
            ReflectionHelpers.<MagicPlayer>getField(editor.getPlayer(), "mPlayer"), "mPlaybackParam");
        assertEquals("Summer", editor.getPlayer().getProjectInfo().getHead().getMainText().getContent());
        assertEquals("Summer", player.getHeadInfo().getMainText().getContent());

        LabelOperationPanelController labels =
            (LabelOperationPanelController) states.getCurrentState().getCurrentUIController();
        tapStartingPlayback(() -> labels.mOperationPanel.findViewById(R.id.button_trailer).performClick());
        tapStartingPlayback(() -> labels.mButtonWMType[2].performClick());
        assertEquals(LabelOperationPanelController.TRAILER_TYPE[2],
            editor.getPlayer().getProjectInfo().getTail().getStyle());
        assertEquals(LabelOperationPanelController.TRAILER_TYPE[2], player.getTailInfo().getStyle());
    }
}
