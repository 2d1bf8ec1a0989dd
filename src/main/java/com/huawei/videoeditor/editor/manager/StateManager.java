package com.huawei.videoeditor.editor.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.videoeditor.editor.app.CropState;
import com.huawei.videoeditor.editor.app.EditorState;
import com.huawei.videoeditor.editor.app.FilterState;
import com.huawei.videoeditor.editor.app.LabelState;
import com.huawei.videoeditor.editor.app.MusicState;
import com.huawei.videoeditor.editor.app.PreviewState;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.ActionBar;
import com.huawei.videoeditor.editor.ui.EditorActionBar;
import com.huawei.videoeditor.editor.ui.RootFrameLayout;
import com.huawei.videoeditor.editor.ui.SurfaceUIController;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.overlay.HeadInfo;

import java.util.ArrayList;

/**
 * Controller box state management
 */
public class StateManager implements EditorActionBar.UIListener, SurfaceUIController.UIListener {
    private static final Logger LOG = Logger.get("StateManager");

    private static final String TAG = "StateManager";

    private final Activity mContext;

    private final ActionBar mActionBar;

    private ViewGroup mPanelHookup;

    private ViewGroup mPlayHookup;

    private EditorState mCurrentState = null;

    private boolean isClickable = true;

    private boolean mIsFirstIn = false;

    private boolean mIsReplaceOutIconToSave = false;

    private PlayerInterface mPlayerInterface;

    private SurfaceListener mSurfaceListener;

    private SparseArray<EditorState> mEditorStateArray = new SparseArray<EditorState>();

    private ArrayList<ConfigurationListener> mConfigurationListener = new ArrayList<>();

    /**
     * StateManager
     *
     * @param context       context
     * @param panelHookup   panelHookUp
     * @param playHookup    playHookUp
     * @param actionBar     actionBar
     */
    public StateManager(
            Activity context,
            RootFrameLayout panelHookup,
            ViewGroup playHookup,
            ActionBar actionBar
    ) {
        // mContext is typed Activity, so every getContext() cast below holds whenever it is
        // non-null.
        this.mContext = context;
        this.mPanelHookup = panelHookup;
        if (panelHookup != null) {
            // Registers this manager with the root layout, so that layout can reach the manager
            // from the start.
            panelHookup.setStatusManager(this);
        }
        this.mPlayHookup = playHookup;
        this.mActionBar = actionBar;
    }

    /**
     * States are keyed by Action ID. onClick looks them up by action.ordinal(), so each
     * ACTION_ID_* must equal the ordinal of its Action. The crop state exists only when the
     * project supports cropping.
     */
    private void initData(ActionBar actionBar, ProjectInfo projectInfo) {
        if (projectInfo.isEditCropSupport()) {
            mEditorStateArray.put(Action.ACTION_ID_CROP, new CropState(this, actionBar));
        }
        mEditorStateArray.put(Action.ACTION_ID_FILTER, new FilterState(this, actionBar));
        mEditorStateArray.put(Action.ACTION_ID_MUSIC, new MusicState(this, actionBar));
        mEditorStateArray.put(Action.ACTION_ID_LABEL, new LabelState(this, actionBar));
        mEditorStateArray.put(Action.ACTION_ID_PREVIEW, new PreviewState(this, actionBar));
    }

    /**
     * addConfigurationListener
     *
     * @param listener listener
     */
    public void addConfigurationListener(ConfigurationListener listener) {
        Log.d(TAG, "addConfigurationListener " + listener);
        mConfigurationListener.add(listener);
    }

    /**
     * Full screen
     *
     * @param isFullScreen whether to display full screen;
     */
    public void changeFullScreen(boolean isFullScreen) {
        // This only fails when mContext is null.
        if ((getContext() instanceof Activity)) {
            Window window = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Returns early when the window already has the requested flag, which avoids a
            // redundant setAttributes call.
            if ((isFullScreen) == ((winParams.flags & fullScreenFlag) == fullScreenFlag)) {
                return;
            }

            if (isFullScreen) {
                winParams.flags |= fullScreenFlag;
            } else {
                winParams.flags &= (~fullScreenFlag);
            }

            window.setAttributes(winParams);
        }
    }

    /**
     * Change the status of the player.
     *
     * @param msg Change value.
     * @param state picture is visible
     */
    public void changePlayerStatusMsg(int msg, boolean state) {
        // Requires mSurfaceListener to be set. The label state always shows the play button, the
        // preview state leaves it alone, and every other state follows the given visibility.
        if (mCurrentState != null) {
            mCurrentState.changePlayerStatusMsg(msg);
            if (mCurrentState instanceof LabelState) {
                mSurfaceListener.controlPlayStateButton(true);
            } else if (!(mCurrentState instanceof PreviewState)) {
                mSurfaceListener.controlPlayStateButton(state);
            }
        }
    }

    /**
     * The project is saved and pushed on every call, even when the state is null or unchanged. The
     * push argument is false only while preview is the current state. Returns true only when a
     * different, non-null state was shown.
     */
    boolean changeState(EditorState state, Action action) {
        getPlayerInterface().getProjectInfo().save();
        getPlayerInterface().getProjectInfo().push(!(mCurrentState instanceof PreviewState));
        if (state != null && state != mCurrentState) {
            mActionBar.setCurrentAction(action);

            // The old state is hidden before the new one is shown.
            if (mCurrentState != null) {
                mCurrentState.hide();
            }

            mCurrentState = state;
            mCurrentState.show();
            return true;
        }
        return false;
    }

    /**
     * onEnter
     *
     * @param projectInfo projectInfo
     */
    public void enter(ProjectInfo projectInfo) {
        // setPlayerInterface must have run before enter. Repeated calls overwrite the same keys,
        // and a crop state added earlier stays in place.
        initData(mActionBar, projectInfo);
        mIsFirstIn = true;
        mIsReplaceOutIconToSave = projectInfo.isSingleVideoEditor();
        // Single-video editing turns the dark effect off and swaps the exit icon for a save icon.
        mPlayerInterface.setEnableDarkEffect(!mIsReplaceOutIconToSave);
        changeState(mEditorStateArray.get(Action.ACTION_ID_PREVIEW), Action.values()[Action.ACTION_ID_PREVIEW]);
    }

    /**
     * Get context
     *
     * @return context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Get current state
     *
     * @return current state
     */
    public EditorState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Get fragment manager
     *
     * @return fragment manger
     */
    public FragmentManager getFragmentManager() {
        return mContext.getFragmentManager();
    }

    /**
     * Get panel container
     *
     * @return panel hookup
     */
    public ViewGroup getPanelHookup() {
        return mPanelHookup;
    }

    /**
     * Get play hookup
     *
     * @return play hookup
     */
    public ViewGroup getPlayHookup() {
        return mPlayHookup;
    }

    /**
     * Get PlayerInterface interface
     *
     * @return PlayerInterface
     */
    public PlayerInterface getPlayerInterface() {
        return mPlayerInterface;
    }

    /**
     * Get SurfaceListener interface
     *
     * @return SurfaceListener
     */
    public SurfaceListener getSurfaceListener() {
        return mSurfaceListener;
    }

    /**
     * Notify the configuration listeners and the action bar of a configuration change
     *
     * @param newConfig configuration
     */
    public void invokeConfigurationChanged(Configuration newConfig) {
        // Listeners are notified in registration order, before the action bar is refreshed.
        final int size = mConfigurationListener.size();
        for (int i = 0; i < size; ++i) {
            mConfigurationListener.get(i).onConfigurationChanged(newConfig);
        }

        if (mActionBar != null) {
            mActionBar.changeHeadBar(mActionBar.getActionBarInfo());
            mActionBar.onConfigurationChanged(mActionBar.getActionBarInfo());
        }
    }

    /**
     * Judge whether it is first in
     *
     * @return true if first
     */
    public boolean isFirstIn() {
        return mIsFirstIn;
    }

    /**
     * isReplaceOutIconToSave
     * Single video editing should replace the out-of-play page icon with a save icon
     *
     * @return true if need to replace
     */
    public boolean isReplaceOutIconToSave() {
        return mIsReplaceOutIconToSave;
    }

    /**
     * Onleave
     *
     * @param from from
     */
    public void leave(String from) {
        // Saves and pushes the project before the activity finishes.
        Log.d(TAG, "leave video editor");
        getPlayerInterface().getProjectInfo().save();
        getPlayerInterface().getProjectInfo().push(true);

        HeadInfo headInfo = getPlayerInterface().getProjectInfo().getHead();
        String essence = getPlayerInterface().getProjectInfo().getEssence();
        // A result is set only for a "highlight" essence (any case) whose head main text is
        // non-empty. Otherwise the activity finishes with no result from here.
        if (headInfo != null && "highlight".equalsIgnoreCase(essence)) {
            String title = headInfo.getMainText().getContent();

            if (!TextUtils.isEmpty(title)) {
                Intent intent = new Intent();
                intent.putExtra("video_editor_title", title);
                mContext.setResult(1213, intent);

                Log.d(TAG, "return the gallery highlight page,change the highlight title to " + title);
            }
        }

        mContext.finish();
    }

    /**
     * Notify the surface to change
     *
     * @param left left edge position
     * @param top top edge position
     * @param right right edge position
     * @param bottom bottom edge position
     */
    public void notifySurfaceChange(int left, int top, int right, int bottom) {
        if (mSurfaceListener != null) {
            mSurfaceListener.layoutSurface(left, top, right, bottom);
        }
    }

    /**
     * Back is treated as a click. It switches state only if BACK maps to a state; otherwise the
     * current state decides.
     */
    boolean onBackPressed() {
        return onClick(Action.BACK);
    }

    @Override
    /**
     * onClick
     *
     * @param action Click action
     *
     * @return true if successful
     */
    public boolean onClick(Action action) {
        if (action == null) {
            return false;
        }

        // A mapped action switches state. isClickable gates only that switch and clears the
        // first-in flag. An unmapped action goes to the current state and returns false when there
        // is none.
        EditorState editState = mEditorStateArray.get(action.ordinal());
        if (editState != null) {
            if (!isClickable) {
                return false;
            }
            mIsFirstIn = false;
            return changeState(editState, action);
        }

        return mCurrentState != null && mCurrentState.onClick(action);
    }

    public void onNavigationBarChanged() {
        mActionBar.onNavigationBarChanged();
        if (mCurrentState != null) {
            mCurrentState.onNavigationBarChanged();
        }
    }

    /**
     * onResume
     */
    public void onResume() {
        if (mActionBar != null) {
            mActionBar.changeActionBar(mActionBar.getActionBarInfo(), false);
        }
    }

    /**
     * removeConfigurationListener
     *
     * @param listener listener
     */
    public void removeConfigurationListener(ConfigurationListener listener) {
        Log.d(TAG, "removeConfigurationListener " + listener);
        // add allows duplicates, and each remove drops only the first occurrence.
        if (mConfigurationListener.contains(listener)) {
            mConfigurationListener.remove(listener);
        }
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * Enable or disable the hookup
     *
     * @param enable Whether to enable
     */
    public void setHookupEnabled(boolean enable) {
        // Unlike the visibility setters, this has no null check, so the surface listener must
        // already be set.
        mSurfaceListener.setHookupEnabled(enable);
    }

    void setPlayerInterface(PlayerInterface playerInterface) {
        this.mPlayerInterface = playerInterface;
    }

    /**
     * Set player's visible
     *
     * @param enable Whether to enable
     */
    public void setPlayerVisible(boolean enable) {
        if (mSurfaceListener != null) {
            mSurfaceListener.setPlayerVisible(enable);
        }
    }

    /**
     * Set progress bar visible
     *
     * @param visible visible
     */
    public void setProgressBarVisible(boolean visible) {
        if (mSurfaceListener != null) {
            mSurfaceListener.setProgressBarVisible(visible);
        }
    }

    /**
     * Requires the surface listener to be set, since this method does not check for null.
     */
    public void setSeniorEditorMode(boolean isSeniorEditorMode) {
        mSurfaceListener.setSeniorEditorMode(isSeniorEditorMode);
    }

    void setSurfaceListener(SurfaceListener listener) {
        this.mSurfaceListener = listener;
    }

    /**
     * SurfaceListener
     */
    public interface SurfaceListener {
        /**
         * layoutSurface
         * @param left left
         * @param top top
         * @param right right
         * @param bottom bottom
         */
        void layoutSurface(int left, int top, int right, int bottom);

        /**
         * changeImmersiveState
         * @param imersive imersive
         */
        void changeImmersiveState(boolean imersive);

        /** setImmersiveText
         * @param text text
         */
        void setImmersiveText(String text);

        /**
         * setPlayerVisible
         * @param visible visible
         */
        void setPlayerVisible(boolean visible);

        /**
         * setProgressBarVisible
         * @param visible visible
         */
        void setProgressBarVisible(boolean visible);

        /**
         * setHookupEnabled
         * @param enable enable
         */
        void setHookupEnabled(boolean enable);

        /** controlPlayStateButton
         * @param visible visible
         */
        void controlPlayStateButton(boolean visible);

        /**
         * setSeniorEditorMode
         * @param isSeniorEditorMode isSeniorEditorMode
         */
        void setSeniorEditorMode(boolean isSeniorEditorMode);
    }
}
