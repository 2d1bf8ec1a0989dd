/*
 * Editor state for the music tab. It supplies a MusicPanelController as its operation panel and a
 * tab-mode action bar titled with the edit menu string. On show it reports the music tab click,
 * shows the progress bar and resumes the player.
 */
package com.huawei.videoeditor.editor.app;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.editor.ui.ActionBar;
import com.huawei.videoeditor.editor.ui.MusicPanelController;
import com.huawei.videoeditor.editor.ui.OperationPanelController;
import com.huawei.videoeditor.radar.ReportToBigData;

public class MusicState extends EditorState {
    private MusicPanelController mUIController;

    /**
     * MusicState constructor
     *
     * @param stateManager the StateManager
     * @param actionBar the ActionBar
     */
    public MusicState(StateManager stateManager, ActionBar actionBar) {
        super(stateManager, actionBar);
    }

    @Override
    protected OperationPanelController createOperationPanel() {
        // Kept in a field as well as returned, so the state holds the panel it created.
        mUIController = new MusicPanelController(this);
        return mUIController;
    }

    @Override
    public ActionBarInfo getDefaultActionBarInfo() {
        ActionBarInfo info = new ActionBarInfo();
        info.setActionBarMode(ActionBarInfo.ActionBarMode.TAB_MODE);
        // Null subtitle, so the music tab shows only the title.
        info.setActionBarTitle(mStateManager.getContext().getString(R.string.menu_edit), null);
        checkSaveAction(info);
        return info;
    }

    @Override
    public void show() {
        super.show();
        ReportToBigData.report(ReportToBigData.BD_CLICK_MUSIC_TAB, "{type:music}");
        mStateManager.setProgressBarVisible(true);
        // Playback resumes on every show, after super.show() has run.
        mStateManager.getPlayerInterface().resume();
    }
}
