package com.huawei.videoeditor.editor.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.videoeditor.app.EditorStyleTest;
import com.huawei.videoeditor.app.OldEditorTestRunner;
import com.huawei.videoeditor.editor.data.adapter.MusicEditAdapter;
import com.huawei.videoeditor.editor.data.entry.PresetMusic;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.MusicPanelController;
import com.huawei.videolib.bgm.BgMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Music: the music state's style pages list the preset tracks; a tap makes that track, with its beats, the project's
 * background music.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorMusicTest {
    private static View findPresetRow(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (((MusicEditAdapter.ViewHolder) holder).music instanceof PresetMusic) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findPresetRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void aTappedPresetBecomesTheBackgroundMusic() throws Exception {
        EditorManager editor = EditorStyleTest.startEditor();
        StateManager states = editor.getStateManager();

        assertTrue(states.onClick(Action.MUSIC));
        MusicPanelController panel = (MusicPanelController) states.getCurrentState().getCurrentUIController();
        panel.getViewPager().setCurrentItem(1);
        View row = null;
        for (int i = 0; i < 50 && row == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            EditorStyleTest.layout(panel.getViewPager());
            row = findPresetRow(panel.getViewPager());
        }
        assertNotNull(row);
        PresetMusic music = (PresetMusic) ((MusicEditAdapter.ViewHolder) row.getTag()).music;
        try {
            row.performClick();
        } catch (NullPointerException noRenderThread) {
            // the player restarts after the change; with no surface under Robolectric prepare made no render thread
        }

        BgMusic bgm = editor.getPlayer().getProjectInfo().getBackgroundMusic();
        assertTrue(bgm.getMusicPath(), bgm.getMusicPath().endsWith(new File(music.musicData).getName()));
        assertTrue(new File(bgm.getMusicPath()).isFile());
        assertFalse(bgm.getRhythm().isEmpty());
    }
}
