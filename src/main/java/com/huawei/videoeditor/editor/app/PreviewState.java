/*
 * Editor state for the template preview, with an auto full-screen mode taken from the project
 * info. Tapping the surface toggles the operation panel through switchUIShowing. When the panel
 * opens under auto full screen, a message is queued on PreviewHandler that hides it again after
 * five seconds. hide() removes any pending message so it cannot fire after the state is left.
 */
package com.huawei.videoeditor.editor.app;

import com.huawei.videoeditor.R;
import android.os.Handler;
import android.os.Looper;

import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.ActionBar;
import com.huawei.videoeditor.editor.ui.OperationPanelController;
import com.huawei.videoeditor.editor.ui.StyleOperationPanelController;
import com.huawei.videolib.MagicPlayer.Mode;

/**
 * After the template is selected, the video editor will jump to the template preview page and
 * the PreviewState will be activated.
 *
 */
public class PreviewState extends EditorState {
    /**
     * Handled in PreviewHandler.
     */
    static final int MSG_HIDE_OPERATION_PANEL = 100;
    /**
     * Milliseconds the panel stays up after it opens, before the auto-hide message fires.
     */
    private static final long OPERATION_PANEL_DISPLAY_TIME = 5000;
    private Handler mHandler;
    /**
     * Stays true when the player has no project info; PreviewHandler also reads it.
     */
    boolean mIsSupportAutoFullScreen = true;

    public PreviewState(StateManager stateManager, ActionBar actionBar) {
        super(stateManager, actionBar);
        mHandler = new PreviewHandler(this, Looper.getMainLooper());
        ProjectInfo projectInfo = mStateManager.getPlayerInterface().getProjectInfo();
        if (projectInfo != null) {
            mIsSupportAutoFullScreen = projectInfo.isAutoFullScreenSupport();
        }
    }

    /**
     * isShowing is the panel state the caller expects, and the panel toggles only when the real
     * state matches it. So false opens a hidden panel and true hides a shown one. Opening under
     * auto full screen first removes any earlier message, so at most one timer is pending.
     */
    final void switchUIShowing(boolean isShowing) {
        //单击打开选项面板并设置延时联动全屏
        if (mIsSupportAutoFullScreen) {
            if (!isShowing) {
                mHandler.removeMessages(MSG_HIDE_OPERATION_PANEL);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_PANEL, OPERATION_PANEL_DISPLAY_TIME);
            }
        }
        if (mUIControllerManager.isShowing() == isShowing) {
            mUIControllerManager.switchUIShowing();
        }
    }

    @Override
    protected OperationPanelController createOperationPanel() {
        return new StyleOperationPanelController(this);
    }

    @Override
    protected ActionBarInfo getDefaultActionBarInfo() {
        ActionBarInfo actionBarInfo = new ActionBarInfo(ActionBarInfo.ActionBarMode.PREVIEW_MODE);
        actionBarInfo.setActionBarTitle(mStateManager.getContext().getString(R.string.menu_edit), null);
        checkSaveAction(actionBarInfo);
        return actionBarInfo;
    }

    @Override
    public void hide() {
        super.hide();
        mHandler.removeMessages(MSG_HIDE_OPERATION_PANEL); // just in case
    }

    @Override
    protected void notifySurfaceChange() {
        mStateManager.notifySurfaceChange(0, 0, 0, 0);
    }

    @Override
    public boolean onClick(Action action) {
        if (action == Action.SURFACE) {
            mStateManager.setPlayerVisible(true);
            // Passing the current state makes this a toggle: a shown panel hides, and a hidden
            // panel opens and starts the timer.
            switchUIShowing(mUIControllerManager.isShowing());
            return true;
        } else {
            return super.onClick(action);
        }
    }

    @Override
    public void onNavigationBarChanged() {
        mUIControllerManager.onNavigationBarChanged();
    }

    public void setExportBackToPreview() {
        mUIControllerManager.popUIController(false);
        mStateManager.getPlayerInterface().setMode(Mode.PLAY);
        notifySurfaceChange();
    }

    @Override
    public void show() {
        super.show();
        mStateManager.setSeniorEditorMode(false);
        // With auto full screen the player view starts hidden; otherwise it stays visible.
        mStateManager.setPlayerVisible(!mIsSupportAutoFullScreen);
    }
}
