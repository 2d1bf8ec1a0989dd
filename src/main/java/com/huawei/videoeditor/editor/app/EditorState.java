/*
 * Base class for editor states: it owns a UIControllerManager that builds the operation panel and
 * action bar a subclass supplies, and forwards the panel's requests for the player, context, panel
 * host and configuration listeners to the shared StateManager. show() creates the panel, enters
 * full screen and registers the configuration listener, while hide() destroys the panel and
 * unregisters that listener, so the two go in pairs. Action bar clicks arrive through onClick, and
 * mEditState (normal, senior or save) decides what back and OK do. Saving puts the player in SAVE
 * mode behind a progress dialog, then leaves the state on success or returns to PLAY mode on
 * failure or cancel.
 */
package com.huawei.videoeditor.editor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.data.parser.MusicDataUtils;
import com.huawei.videoeditor.editor.manager.ConfigurationListener;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.ActionBar;
import com.huawei.videoeditor.editor.ui.HwCustomDialogHelper;
import com.huawei.videoeditor.editor.ui.OperationPanelController;
import com.huawei.videoeditor.editor.ui.PlayBackProgress;
import com.huawei.videoeditor.editor.ui.UIControllerManager;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.log.Logger;

import java.io.File;

public abstract class EditorState implements OperationPanelController.StateDelegate {
    private static final Logger LOG = Logger.get(EditorState.class.getSimpleName());
    /**
     * When false, onClick acts on no action and enterSaveState does nothing; setClickable toggles
     * it.
     */
    protected boolean isClickable = true;
    /**
     * Bound to the looper of the thread that builds the state; onSaveFail posts its dialog work
     * here so it runs on that thread and not on the save callback's thread.
     */
    final Handler mHandler = new Handler();
    /**
     * Set by show(), cleared by hide() and reported through isActive().
     */
    private boolean mIsActived = false;
    StateManager mStateManager;
    /**
     * Editing sub-mode: handleBackAction picks its behaviour from it, and onSaveSuccess acts only
     * while it is SAVE_MODE.
     */
    enum EDIT_MODE {
        NORMAL_EDIT_MODE,
        SENIOR_EDIT_MODE,
        SAVE_MODE
    }
    EDIT_MODE mEditState = EDIT_MODE.NORMAL_EDIT_MODE;

    /**
     * Registered in show() and removed in hide(). The change is handled 300 ms later on a fresh
     * Handler, and LayoutHelper is re-initialised from the current context first, so the subclass
     * hook and notifySurfaceChange read the new orientation.
     */
    protected ConfigurationListener mListener = new ConfigurationListener() {
        @Override
        public void onConfigurationChanged(final Configuration newConfiguration) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutHelper.init(getContext());
                    EditorState.this.onConfigurationChanged(newConfiguration);
                }
            }, 300L);
        }
    };

    /**
     * Holds the UI controllers: show() creates one, leaving senior mode pops one, hide() destroys
     * them, and the bar heights used for surface margins are read from here.
     */
    final UIControllerManager mUIControllerManager;

    EditorState(StateManager stateManager, ActionBar actionBar) {
        mStateManager = stateManager;
        mUIControllerManager = new UIControllerManager(actionBar);
    }

    //跟UIController有关
    abstract protected ActionBarInfo getDefaultActionBarInfo();
    /**
     * Called on every show(); the returned panel is passed to UIControllerManager together with
     * getDefaultActionBarInfo().
     */
    abstract protected OperationPanelController createOperationPanel();

    //状态切换的代理
    public void changePlayerStatusMsg(int what) {};
    /**
     * Computes the space the player surface must leave for the bars. Portrait: top is the head
     * bar, bottom is the bottom bar and both sides are 0. Landscape: bottom is the sub bottom bar
     * and the bottom bar's height becomes a side margin, on the left, or on the right in
     * right-to-left layouts. Example: landscape, RTL, bottom bar 120 gives left 0 and right 120.
     */
    protected void notifySurfaceChange() {
        int headMargin = mUIControllerManager.getHeadBarHeight();
        int bottomMargin = LayoutHelper.isPort() ? mUIControllerManager.getBottomBarHeight() : mUIControllerManager.getSubBottombarHeight();
        int leftMargin, rightMargin;

        // in landscape the bottom bar sits at the side of the surface
        if (LayoutHelper.isPort()) {
            leftMargin = 0;
        } else {
            leftMargin = mUIControllerManager.getBottomBarHeight();
        }

        rightMargin = 0;

        if (Utils.isRtl()) {
            rightMargin = leftMargin;
            leftMargin = 0;
        }
        // Arguments go in the order head, bottom, right, left.
        mStateManager.notifySurfaceChange(headMargin, bottomMargin, rightMargin, leftMargin);
    }

    private void changeFullScreen(boolean isFullScreen) {
        mStateManager.changeFullScreen(isFullScreen);
    }

    //返回状态StateManager要的东西
    @Override
    public PlayerInterface getPlayerInterface() {
        return mStateManager.getPlayerInterface();
    }

    @Override
    public Context getContext() {
        return mStateManager.getContext();
    }
    @Override
    public ViewGroup getPanelHookup() {
        return mStateManager.getPanelHookup();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return mStateManager.getFragmentManager();
    }
    @Override
    public StateManager.SurfaceListener getSurfaceListener() {
        return mStateManager.getSurfaceListener();
    }

    @Override
    public void addConfigurationListener(ConfigurationListener configurationListener) {
        mStateManager.addConfigurationListener(configurationListener);
    }
    @Override
    public void removeConfigurationListener(ConfigurationListener configurationListener) {
        mStateManager.removeConfigurationListener(configurationListener);
    }

    public OperationPanelController getCurrentUIController() {
        return mUIControllerManager.getCurrentUIController();
    }

    /**
     * Returns true when the action is handled. While clicks are disabled it returns true without
     * acting, so the action still counts as consumed. Back-like actions go to handleBackAction, OK
     * leaves senior mode, SAVE saves after a confirmation, OUT saves at once, and any other action
     * returns false for the caller to handle.
     */
    public boolean onClick(Action action) {
        if (!isClickable) {
            return !isClickable;
        }
        switch (action) {
            case BACK_SPECIAL:
            case CANCEL:
            case BACK:
                handleBackAction();
                break;
            case OK:
                backFromSeniorEditorMode(true);
                break;
            case SAVE:
                // Saving starts only from the positive button; cancel just dismisses the dialog
                // and leaves the mode unchanged.
                Builder builder = new Builder(mStateManager.getContext());
                builder.setMessage(R.string.re_edit_replace_out_for_res)
                    .setPositiveButton(R.string.filter_btn_ok, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                        enterSaveState();
                    })
                    .setNegativeButton(R.string.dialog_cancel, (dialogInterface, which) -> dialogInterface.dismiss()).create().show();
                break;
            case OUT:
                enterSaveState();
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * In normal mode back leaves the state, asking first only when the project was modified and
     * the head bar shows SAVE in place of OUT; in senior mode it discards back to normal mode; in
     * save mode it stops the save and returns to PLAY.
     */
    private void handleBackAction() {
        switch (mEditState) {
            case NORMAL_EDIT_MODE:
                if (mStateManager.getPlayerInterface().getProjectInfo().isModifyByInit() && mStateManager.isReplaceOutIconToSave()) {
                    new Builder(mStateManager.getContext())
                        .setMessage(R.string.is_save_before_close)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            mStateManager.leave(null);
                        })
                        .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss())
                        .create().show();
                } else {
                    mStateManager.leave(null);
                }

                break;

            case SENIOR_EDIT_MODE:
                backFromSeniorEditorMode(false);
                break;

            case SAVE_MODE:
                backFromSaveMode();

            default:
                break;
        }
    }

    /**
     * The player is frozen while the UI controllers rebuild for the new configuration, then
     * unfrozen, and the surface margins are recomputed from the new bar heights.
     */
    protected void onConfigurationChanged(Configuration newConfiguration) {
        LOG.d("configuration changed!");
        LOG.d("Head: " + mUIControllerManager.getHeadBarHeight()
            + "Bottom" + mUIControllerManager.getBottomBarHeight());
        getPlayerInterface().setFrozenState(true);
        mUIControllerManager.onConfigurationChanged();
        getPlayerInterface().setFrozenState(false);
        notifySurfaceChange();
    }

    /**
     * Bar sizes can change with the navigation bar, so margins are recomputed after the
     * controllers adjust.
     */
    public void onNavigationBarChanged() {
        mUIControllerManager.onNavigationBarChanged();
        notifySurfaceChange();
    }

    /**
     * Does nothing outside senior mode. isOK is not read in this base version, so OK and back both
     * pop the senior controller and return to normal mode.
     */
    protected void backFromSeniorEditorMode(boolean isOK) {
        if (mEditState == EDIT_MODE.SENIOR_EDIT_MODE) {
            mUIControllerManager.popUIController();
            notifySurfaceChange();
            mEditState = EDIT_MODE.NORMAL_EDIT_MODE;
        }
    }

    public void dealWithTrimVideoResult(String originMedia) {}

    /**
     * Only sets the mode flag; backFromSeniorEditorMode pops a UI controller when leaving this
     * mode.
     */
    protected void enterSeniorEditorMode() {
        mEditState = EDIT_MODE.SENIOR_EDIT_MODE;
    }

    protected boolean isSeniorEditorMode() {
        return mEditState == EDIT_MODE.SENIOR_EDIT_MODE;
    }

    /**
     * When isReplaceOutIconToSave is true the OUT head action is replaced by SAVE, otherwise SAVE
     * is replaced by OUT. A null info is ignored.
     */
    protected void checkSaveAction(ActionBarInfo actionBarInfo) {
        if (actionBarInfo != null) {
            if (mStateManager.isReplaceOutIconToSave()) {
                actionBarInfo.getActionBarMode().replaceHeadActions(Action.OUT, Action.SAVE);
            } else {
                actionBarInfo.getActionBarMode().replaceHeadActions(Action.SAVE, Action.OUT);
            }
        }
    }

    //保存模式
    protected void enterSaveState() {
        if (isClickable) {
            // The music name and style are reported only when the lookup returns a track that has
            // a name.
            Music info = MusicDataUtils.getMusicInfo(getPlayerInterface().getProjectInfo().getBackgroundMusic());
            String musicFormat = "{music:%s, type:%s}";
            if (info != null && info.musicName != null) {
                String styleName = MusicDataUtils.getMusicStyleName(getContext(), info.style);
                String msg = String.format(musicFormat, info.musicName, styleName);
                ReportToBigData.report(ReportToBigData.BD_OUT_SAVE_MUSIC, msg);
            }
            // Set before the dialog and listeners exist, so onSaveSuccess, which checks it, and
            // backFromSaveMode, which switches the player back to PLAY only in this mode, both see
            // the save as running.
            mEditState = EDIT_MODE.SAVE_MODE;
            final Context context = mStateManager.getContext();
            final HwCustomDialogHelper helper = new HwCustomDialogHelper(context, 34013299);
            helper.setContent(context.getString(R.string.waiting_to_save));
            // Cancelling the dialog ends the save through backFromSaveMode. setCancelable(false)
            // below stops the back key and outside touches from cancelling it.
            helper.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    backFromSaveMode();
                }
            });
            final AlertDialog alertDialog = helper.getAlertDialog();
            alertDialog.setCancelable(false);
            alertDialog.show();

            PlayBackProgress playBackProgress = getPlayerInterface().getPlayBackProgress();
            // Each playback progress callback during the save updates the dialog's progress bar.
            playBackProgress.addListener(new PlayBackProgress.BackProgressListener() {
                @Override
                public void onPlayBack(int pos, int len, boolean isSeekToTimeStamp) {
                    // Percentage done: pos 1500 of len 6000 gives 1500/6000*100 = 25. The float
                    // cast keeps the quotient from truncating to 0.
                    int progress = (int) ((((float) pos) / len) * 100);
                    if (helper != null) {
                        helper.setProgress(progress);
                    }
                }

                @Override
                public void onPlayWholeTime(int playWholeTime) {

                }
            });

            final PlayerInterface playerInterface = mStateManager.getPlayerInterface();
            playerInterface.setOnSaveCompletedListener(new MagicPlayer.OnSaveStatusListener() {
                @Override
                public void onSaveSuccess(File path) {
                    // Ignored if the save was cancelled back to normal mode. Otherwise a media
                    // scanner broadcast for the saved file lets media apps see it, then the dialog
                    // closes and the state is left.
                    if (mEditState == EDIT_MODE.SAVE_MODE) {
                        if (path != null) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(path);
                            intent.setData(uri);
                            getContext().sendBroadcast(intent);
                        }
                        alertDialog.dismiss();
                        mStateManager.leave(null);
                    }
                }

                @Override
                public void onSaveFail() {
                    // The progress dialog is closed and a failure message is offered; its OK
                    // button calls backFromSaveMode to put the player back in PLAY mode.
                    mHandler.post(() -> {
                        alertDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mStateManager.getContext());
                        builder.setMessage(R.string.dialog_save_failed_check_capacity)
                            .setPositiveButton("", (dialog, which) -> {
                            }).setNegativeButton(R.string.btn_string_ok, (dialog, which) -> {
                            dialog.dismiss();
                            backFromSaveMode();
                        });
                        AlertDialog alertDialog = builder.create();
                        Context context = mStateManager.getContext();
                        Activity activity = null;
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        }
                        // The failure dialog is shown only when the context is an Activity that is
                        // not finishing, so no dialog is attached to a closing window.
                        if (!(activity == null || activity.isFinishing())) {
                            alertDialog.show();
                        }
                    });
                }
            });
            // Both listeners are registered before the player enters SAVE mode, so they are in
            // place for its first callbacks.
            playerInterface.setMode(Mode.SAVE);
        }
    }

    /**
     * Always returns to normal mode, but switches the player back to PLAY only when a save was in
     * progress.
     */
    protected void backFromSaveMode() {
        if (mEditState == EDIT_MODE.SAVE_MODE) {
            mStateManager.getPlayerInterface().setMode(Mode.PLAY);
        }
        mEditState = EDIT_MODE.NORMAL_EDIT_MODE;
    }

    //状态的切换
    public void hide() {
        // Undoes show(): marks the state inactive, destroys the UI controller and unregisters the
        // configuration listener.
        mIsActived = false;
        mUIControllerManager.destoryUIController();
        removeConfigurationListener(mListener);
    }

    /**
     * Builds the panel from the subclass hooks and tells the manager whether this is
     * StateManager's first entry; on first entry the player view stays hidden. The UI-changed
     * listener recomputes surface margins whenever the controllers' layout changes.
     */
    public void show() {
        LOG.d("now is show!");
        mIsActived = true;

        mUIControllerManager.createUIController(createOperationPanel(),
            getDefaultActionBarInfo(), mStateManager.isFirstIn());

        changeFullScreen(true);
        addConfigurationListener(mListener);
        notifySurfaceChange();

        mStateManager.setHookupEnabled(true);
        mStateManager.setSeniorEditorMode(true);
        mStateManager.setPlayerVisible(!mStateManager.isFirstIn());
        mStateManager.setProgressBarVisible(false);
        mUIControllerManager.setUIChangedListener(new UIControllerManager.UIChangedListener() {
            @Override
            public void onUIChanged() {
                notifySurfaceChange();
            }
        });
    }

    @Override
    public boolean isActive() {
        return mIsActived;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }
}
