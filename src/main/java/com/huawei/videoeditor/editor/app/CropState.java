/*
 * Runs the crop editing screen: it builds the main crop panel, opens sub-panels for play time,
 * frame size and export resolution, and applies their results to the player and project when OK is
 * pressed. mEditorState tracks which sub-panel is open and decides the action bar mode and title.
 * The aspect ratio, original ratio and resolution are read from the project info at construction
 * and on each show, then handed to the sub-panels. Trim results come back as a string through
 * dealWithTrimVideoResult, which deletes a clip, resumes playback or re-trims a clip and then
 * refreshes the panel.
 */
package com.huawei.videoeditor.editor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.editor.tools.ActionBarInfo.ActionBarMode;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.ActionBar;
import com.huawei.videoeditor.editor.ui.CropChangeResolutionPanelController;
import com.huawei.videoeditor.editor.ui.CropChangeSizePanelController;
import com.huawei.videoeditor.editor.ui.CropSetTimePanelController;
import com.huawei.videoeditor.editor.ui.CropVideoPanelController;
import com.huawei.videoeditor.editor.ui.CropVideoPanelController.OnAdvanceOperationListener;
import com.huawei.videoeditor.editor.ui.OperationPanelController;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.SaveResolutionUtils;
import com.huawei.videoeditor.utils.SaveResolutionUtils.VIDEO_RESOLUTION;
import com.huawei.videolib.util.Utils;
import com.huawei.videolib.media.MediaFileInfo;

import java.util.List;

/**
 * the cropping control state class
 * 裁剪状态
 */
public class CropState extends EditorState{
    private static final String TAG = "CropState";

    /**
     * CROP is the main crop panel; each other value marks an open sub-panel and switches the
     * action bar to ALTER_MODE with its own title.
     */
    enum STATE {
        CROP,
        CROP_TIME,
        CROP_SIZE,
        CROP_RESOLUTION
    }

    /**
     * Reset to CROP whenever the main panel is created; each jump callback sets it before pushing
     * a sub-panel, so getDefaultActionBarInfo builds that sub-panel's title.
     */
    STATE mEditorState = STATE.CROP;

    private OnAdvanceOperationListener mAdvanceOperationListener;

    float mAspectRatio;

    float mOriginalRatio;

    /**
     * Export resolution, kept in step with the project info after the resolution panel confirms.
     */
    VIDEO_RESOLUTION mResolution;

    CropVideoPanelController mUIController;

    public CropState(StateManager manager, ActionBar actionBar) {
        super(manager, actionBar);
        initData();
    }

    /**
     * Falls back to 0.5625 for both ratios (9 divided by 16) and the original-size resolution when
     * the player has no project info yet.
     */
    private void initData() {
        ProjectInfo info = getPlayerInterface().getProjectInfo();
        if (info != null) {
            mAspectRatio = info.getRatio();
            mOriginalRatio = info.getOriginalRatio();
            mResolution = info.getResolution();
        } else {
            mAspectRatio = 0.5625F;
            mOriginalRatio = 0.5625F;
            mResolution = VIDEO_RESOLUTION.RESOLUTION_ORIGIN_SIZE;
        }
    }

    /**
     * Only the two exact voice flags change muting; any other string, including trim results and
     * null, leaves the mute state as it is.
     */
    private void setVideoVioce(String songSelectString) {
        if ("back_with_voice_off".equals(songSelectString)) {
            getPlayerInterface().setVideoMuted(true);
        } else if ("back_with_voice_on".equals(songSelectString)) {
            getPlayerInterface().setVideoMuted(false);
        }
    }
    
    @Override
    protected OperationPanelController createOperationPanel() {
        mUIController = new CropVideoPanelController(this);
        mEditorState = STATE.CROP;
        // Each jump builds its sub-panel from the current values, enters senior editor mode and
        // sets mEditorState before pushing, so the pushed action bar matches the new panel.
        mAdvanceOperationListener = new OnAdvanceOperationListener() {
            @Override
            public void jumpToChangeResolutionOperation() {
                Log.d(TAG, "jump to change export resolution operation");
                // The resolution panel also receives the main panel's crop start and end times
                // along with the current aspect ratio.
                CropChangeResolutionPanelController changeResoluton = new CropChangeResolutionPanelController(
                                        CropState.this, mResolution,
                                        mUIController.getVideoCropStartTime(),
                                        mUIController.getVideoCropEndTime(),
                                        mAspectRatio);
                enterSeniorEditorMode();
                mEditorState = STATE.CROP_RESOLUTION;
                mUIControllerManager.pushUIController(changeResoluton, getDefaultActionBarInfo());
            }
            
            @Override
            public void jumpToChangeSizeOperation() {
                Log.d(TAG, "jump to change export size operation");
                CropChangeSizePanelController changeSize = new CropChangeSizePanelController(
                                    CropState.this, mAspectRatio, mOriginalRatio);
                enterSeniorEditorMode();
                mEditorState = STATE.CROP_SIZE;
                mUIControllerManager.pushUIController(changeSize, getDefaultActionBarInfo());
            }
            
            @Override
            public void jumpToSetTimeOperation(int videoDuration, int maxDuration) {
                Log.d(TAG, "jump to set time operation, and given maxDuration is: " 
                            + maxDuration + "s.");
                CropSetTimePanelController setTime = new CropSetTimePanelController(
                                            CropState.this, videoDuration, maxDuration);
                enterSeniorEditorMode();
                mEditorState = STATE.CROP_TIME;
                mUIControllerManager.pushUIController(setTime, getDefaultActionBarInfo());
            }
            
            @Override
            public void jumpToTrimVideoOperation(String videoPath, int startTime, 
                                                int endTime, boolean supportDelete) {
                // The trim screen opens only when the manager's context is an Activity, because
                // startActivityForResult needs one; for any other context the call does nothing
                // and the player keeps playing.
                Context context = mStateManager.getContext();
                if (context instanceof Activity) {
                    Intent intent = new Intent(context, TrimVideoActivity.class);
                    intent.putExtra("video_file_uri", videoPath);
                    intent.putExtra("video_start_time", startTime);
                    intent.putExtra("video_end_time", endTime);
                    intent.putExtra("is_support_delete", supportDelete);
                    ((Activity)context).startActivityForResult(intent, Constant.TRIM_VIDEO_REQUEST_CODE);
                    getPlayerInterface().pause();
                }

            }
        };
        mUIController.setAdvanceOperationListener(mAdvanceOperationListener);
        return mUIController;
    }

    @Override
    public boolean onClick(Action action) {

        // The size panel's ratio is stored before the null check; instanceof is false for null, so
        // a missing controller never reaches that cast.
        if (Action.OK == action) {
            OperationPanelController uiController = mUIControllerManager.getCurrentUIController();
            if(uiController instanceof CropChangeSizePanelController) {
                mAspectRatio = ((CropChangeSizePanelController) uiController).getAspectRatio();
                ReportToBigData.report(ReportToBigData.REPORT_CLICK_EDIT_EXPORT_SAVE_BUTTON,
                        String.format("{Size:%s}", 
                            ((CropChangeSizePanelController) uiController).getAspectRatioName()));
            }
            
            if (uiController == null) {
                return true;
            }
            // The superclass gets a BACK action before the stored controller's execute runs, so
            // the result is read from the same controller even after the panel changes.
            super.onClick(Action.BACK);

            // Only Integer results are applied. The resolution panel's value is passed as both
            // arguments to calculateVideoResolution; any other panel's value is treated as
            // seconds, so 15 becomes 15000 for setTime.
            Object data = uiController.execute();
            if (data instanceof Integer) {
                if (mUIController != null) {
                    if (uiController instanceof CropChangeResolutionPanelController) {
                        int resolution = (Integer) data;
                        mResolution = SaveResolutionUtils.
                                            calculateVideoResolution(resolution, resolution);
                        getPlayerInterface().getProjectInfo().setResolution(mResolution);
                        getPlayerInterface().setResolution(resolution);
                    } else {
                        getPlayerInterface().setTime((Integer) data * 1000,
                                                    false);
                        ReportToBigData.report(ReportToBigData.REPORT_TIME_SET_ENSURE,
                                            String.format("{During:%d}", data));
                        Log.d(TAG, "update time value label.");
                        // After a time change, the main panel's clip selection is cleared and its
                        // buttons and time label are redrawn to match the new timing.
                        mUIController.setSelectedPositionNull();
                        mUIController.setSelectedFilePathNull();
                        mUIController.updateDeleteButtonVisibility();
                        mUIController.updateAddButtonVisibility();
                        mUIController.updateTimeLabelDisplay();
                        Log.d(TAG, "update time value label completed");
                    }
                }
            }
        } else if (Action.CANCEL == action || Action.BACK == action) {
            // Leaving a sub-panel without OK resets the player to mAspectRatio, which changes only
            // when OK is pressed on the size panel.
            if (isSeniorEditorMode()) {
                getPlayerInterface().setTargetRatio(mAspectRatio);
            }
            return super.onClick(action);
        } else {
            return super.onClick(action);
        }
        return true;
    }

    @Override
    public ActionBarInfo getDefaultActionBarInfo() {
        ActionBarInfo info = new ActionBarInfo();
        ActionBarMode actionBarMode = ActionBarMode.TAB_MODE;
        // The left action bar text is always the back string; the mode and title keep TAB_MODE and
        // the crop title unless mEditorState names a sub-panel.
        String applyTitle = mStateManager.getContext().getString(R.string.hiEdit_back);
        String titleName = getContext().getString(R.string.hiedit_crop_title);
        switch(mEditorState) {
            case CROP_TIME:
                actionBarMode = ActionBarMode.ALTER_MODE;
                titleName = getContext().getString(R.string.hiedit_crop_set_time);
                break;
            case CROP_SIZE:
                actionBarMode = ActionBarMode.ALTER_MODE;
                titleName = getContext().getString(R.string.hiedit_crop_set_size);
                break;
            case CROP_RESOLUTION:
                actionBarMode = ActionBarMode.ALTER_MODE;
                titleName = getContext().getString(R.string.hiedit_modify_export);
                break;
            default:
                break;
        }
        info.setActionBarMode(actionBarMode);
        info.setActionBarTitle(applyTitle, titleName);
        checkSaveAction(info);
        return info;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the ratios and resolution are read again from the project each
        // time this state is shown.
        initData();
    }

    @Override
    protected void enterSaveState() {
        // Material times are updated before the save state is entered, and backFromSaveMode
        // restores them after the superclass returns, so the two calls form a pair.
        if (mUIController != null) {
            mUIController.updateMaterialsTime();
        }
        super.enterSaveState();
    }

    @Override
    protected void backFromSaveMode() {
        super.backFromSaveMode();
        if (mUIController != null) {
            mUIController.recoverMaterialsTime();
        }
    }

    @Override
    public void dealWithTrimVideoResult(String data) {
        // The trim screen's result is one string: a delete flag, a no-change flag, a voice flag,
        // or a trim result of start, end and path joined by underscores.
        if ("delete_video_flag".equals(data)) {
            Log.d(TAG, "delete chosen video");
            if (mUIController != null) {
                mUIController.deleteSelectedResource();
            } else {
                Log.e(TAG, "the UIController: CropVideoPanelController is null.");
            }
        } else if ("back_with_no_trim".equals(data)) {
            Log.d(TAG, "back from trim video activity with no modify");
            getPlayerInterface().resume();
        } else {
            // Trim results must be non-empty, hold an underscore and not be a voice flag; anything
            // else leaves the project untouched.
            if (!TextUtils.isEmpty(data) && data.contains("_")
                    && !"back_with_voice_off".equals(data) && !"back_with_voice_on".equals(data)) {
                Log.d(TAG, "trim chosen video: " + data);
                // The limit of 3 keeps underscores inside the path:
                // "1000_5000_/sdcard/my_clip.mp4" gives 1000, 5000 and "/sdcard/my_clip.mp4".
                // Times that cannot be parsed become 0.
                String[] trimStrs = data.split("_",3);
                int startTime = Utils.parseIntSafely(trimStrs[0], 0);
                int endTime = Utils.parseIntSafely(trimStrs[1], 0);
                String videoPath = trimStrs[2];
                Log.d(TAG, "split times are: " + startTime + " -> " + endTime + " ; ");
                Log.d(TAG, "trim video and refresh succeed.");
                // The duration is reported in whole seconds, with 100 ms added before integer
                // division: (5000 - 1000 + 100) / 1000 = 4, and a 3950 ms clip also reports 4.
                ReportToBigData.report(ReportToBigData.REPORT_TRIM_VIDEO_DURATION,
                        String.format("{During:%d}", 
                        (endTime - startTime + 100) / 1000));
                // changeVideoInfo returns the updated media list, which is reloaded into the
                // player before the panel is refreshed.
                List<MediaFileInfo> projectInfo = getPlayerInterface().
                                        getProjectInfo().changeVideoInfo(videoPath, startTime, endTime);
                getPlayerInterface().setDataSourceAndRefreshPlay(projectInfo);
                updateCropPanelStatus();
            }
        }
        // Runs for every result string; only the two voice flags change muting, so both voice
        // flags also reach this point untouched by the branches above.
        setVideoVioce(data);
    }

    /**
     * update the status of the Cropping Panel
     */
    public void updateCropPanelStatus() {
        // Reloads the clip list first, then the time label and the maximum length, and clears the
        // selection before recomputing the delete and add buttons that depend on it.
        if (mUIController != null) {
            mUIController.updateRecyclerView();
            mUIController.updateTimeLabelDisplay();
            mUIController.updateMaxTimeLength();
            mUIController.setSelectedPositionNull();
            mUIController.setSelectedFilePathNull();
            mUIController.updateDeleteButtonVisibility();
            mUIController.updateAddButtonVisibility();
        } else {
            Log.e(TAG, "Error: the UIController: CropVideoPanelController is null.");
        }
    }

    @Override
    public void changePlayerStatusMsg(final int playerStatus) {
        if(mUIController != null) {
            switch (playerStatus) {
                // On PLAY_STATE, a selected clip is deselected and the buttons are refreshed.
                // The superclass still receives every status.
                case Constant.PLAY_STATE:
                    if (mUIController.getSelectedFilePath() != null) {
                        mUIController.setSelectedPositionNull();
                        mUIController.setSelectedFilePathNull();
                        //update label UI
                        mUIController.updateDeleteButtonVisibility();
                        mUIController.updateAddButtonVisibility();
                    }
                    break;
                default:
                    break;
            }
        }
        super.changePlayerStatusMsg(playerStatus);
    }
}
