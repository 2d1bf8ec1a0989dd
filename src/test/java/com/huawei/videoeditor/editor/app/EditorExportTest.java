/*
 * Checks the old editor's export path by reading private player fields with `ReflectionHelpers`
 * and calling the save listener directly. After `Action.OUT`, the editor state taken before the
 * click switches to save mode and the player to SAVE mode. A reported success sends a media
 * scanner broadcast for the file and finishes the activity. A reported failure shows a dialog
 * whose negative button closes the waiting dialog and restores normal editing. The last test
 * checks that a forced muxer stop releases a thread waiting to hand the muxer a video sample.
 */
package com.huawei.videoeditor.editor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaCodec;
import android.net.Uri;

import com.huawei.videoeditor.app.EditorStyleTest;
import com.huawei.videoeditor.app.OldEditorTestRunner;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.save.MuxerRunnble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Export: OUT puts the editor in save mode and the player in SAVE mode with the editor's save listener; when the
 * muxer reports the file (the encoding itself needs GL and codecs), the editor asks the media scanner to index it and
 * leaves.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorExportTest {
    @Test
    public void outSavesAndScansTheFile() throws Exception {
        EditorManager editor = EditorStyleTest.startEditor();
        StateManager states = editor.getStateManager();
        // Captured before OUT, and the asserts read its `mEditState`, so OUT must change this same
        // state object.
        EditorState preview = states.getCurrentState();

        assertTrue(states.onClick(Action.OUT));

        assertEquals(EditorState.EDIT_MODE.SAVE_MODE, preview.mEditState);
        // The editor's player object keeps its `MagicPlayer` in the private `mPlayer` field.
        MagicPlayer player = ReflectionHelpers.getField(editor.getPlayer(), "mPlayer");
        assertEquals(MagicPlayer.Mode.SAVE, ReflectionHelpers.getField(player, "mMode"));
        MagicPlayer.OnSaveStatusListener listener = ReflectionHelpers.getField(player, "mOnSaveStatusListener");
        assertNotNull(listener);

        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.mp4");
        // The listener is called on the test thread, and idling the main looper then runs whatever
        // it posted.
        listener.onSaveSuccess(saved);
        ShadowLooper.idleMainLooper();

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request is the last broadcast sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertTrue(((Activity) states.getContext()).isFinishing());
    }

    @Test
    public void okOnAFailedSaveClosesTheWaitingDialogAndReturnsToEditing() throws Exception {
        EditorManager editor = EditorStyleTest.startEditor();
        StateManager states = editor.getStateManager();
        EditorState preview = states.getCurrentState();
        assertTrue(states.onClick(Action.OUT));
        // Right after OUT, the latest dialog is the waiting dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        MagicPlayer player = ReflectionHelpers.getField(editor.getPlayer(), "mPlayer");
        ReflectionHelpers.<MagicPlayer.OnSaveStatusListener>getField(player, "mOnSaveStatusListener").onSaveFail();
        ShadowLooper.idleMainLooper();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        // The failure dialog's negative button must close the waiting dialog and put the state
        // back to normal editing.
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(waiting.isShowing());
        assertEquals(EditorState.EDIT_MODE.NORMAL_EDIT_MODE, preview.mEditState);
    }

    @Test
    public void aFailedSaveReleasesTheEncoderWaitingForTheMuxer() throws Exception {
        MagicPlayer player = ReflectionHelpers.getField(EditorStyleTest.startEditor().getPlayer(), "mPlayer");
        MuxerRunnble muxer = new MuxerRunnble(player.getStyle(), player.getPlaybackParam(), null);
        // The feeding thread waits inside `addMuxerData` with an empty buffer; an interrupt is one
        // way a forced stop can end that wait.
        Thread video = new Thread(() -> {
            try {
                muxer.addMuxerData(MuxerRunnble.VIDEO_TRACK, ByteBuffer.allocate(0), new MediaCodec.BufferInfo());
            } catch (InterruptedException e) {
                // the forced stop ends the wait
            }
        });
        // Daemon, so a thread left waiting cannot keep the test JVM running.
        video.setDaemon(true);
        video.start();

        muxer.forceStopMuxerByError(false);
        // Waits at most 5 s; if the thread is still alive after that, the forced stop did not
        // release it.
        video.join(5000);

        assertFalse(video.isAlive());
    }
}
