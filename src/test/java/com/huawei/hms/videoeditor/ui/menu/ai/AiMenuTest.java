/*
 * Checks, through the editor's menus run under Robolectric, that the auto-caption item on the text
 * tab leads through its reminder dialog to a sign-in dialog, and that confirming sign-in without
 * an account starts no recognition. A fresh editor is opened before each test and closed after it.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.dialog.CaptionReminderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI menus of the editor: their allowance is checked against the signed-in account before any task runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AiMenuTest {
    /**
     * Index given to menus.tab for the tab that holds the text and caption items.
     */
    private static final int TEXT_TAB = 3;

    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    @Test
    public void autoCaptionsWithNoAccountAskForSignInAndRecogniseNothing() {
        menus.tab(TEXT_TAB);
        menus.item("MENU_IDENTIFY_SUBITLES");
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof CaptionReminderDialog);
        // The reminder's OK button must lead on to the sign-in dialog, which is then the latest
        // dialog shown.
        menus.click(reminder.findViewById(R.id.home_clip_delete_dialog_ok));

        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof CommonBottomDialog);
        assertTrue(signIn.isShowing());
        // signing in finds no account: the allowance is never asked for, no recognition starts
        menus.click(signIn.findViewById(R.id.tv_allow));
        // Both checks show that nothing followed the sign-in: no panel was opened and the timeline
        // gained no sticker lane.
        assertNull(menus.panel());
        assertTrue(menus.editor.getTimeLine().getAllStickerLane().isEmpty());
    }
}
