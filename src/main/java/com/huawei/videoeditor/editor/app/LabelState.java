/*
 * Editor state for the title label overlay. show() builds a TextBubbleView and a LabelTextManager
 * from the project's head and tail info, hides the player and shows the title. Clicking the bubble
 * enters senior editor mode and pushes a LabelEditorOperationPanelController.
 * backFromSeniorEditorMode optionally keeps the bubble's edited head info and redraws the bubble.
 * hide() drops the view and manager, so initSate must run again, through show(), before anything
 * that touches them.
 */
package com.huawei.videoeditor.editor.app;

import com.huawei.videoeditor.R;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.editor.ui.ActionBar;
import com.huawei.videoeditor.editor.ui.LabelEditorOperationPanelController;
import com.huawei.videoeditor.editor.ui.LabelOperationPanelController;
import com.huawei.videoeditor.editor.ui.LabelTextManager;
import com.huawei.videoeditor.editor.ui.TextBubbleView;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;

/**
 * 该类主要负责编辑操作label
 *
 */
public class LabelState extends EditorState implements View.OnClickListener {
    /**
     * Prefixed to method names to form log tags, such as "EDIT LABEL:LabelState".
     */
    private String TAG = "EDIT LABEL:";
    private HeadInfo mHeadInfo;
    private TailInfo mTailInfo;
    private TextBubbleView mTextBubbleView;
    private LabelTextManager mLabelTextManager;

    public LabelState(StateManager stateManager, ActionBar actionBar) {
        super(stateManager, actionBar);
        // These reads only feed the missing-info logs below; initSate reads both again on each
        // show().
        mHeadInfo = getHeadInfo();
        mTailInfo = getTailInfo();
        if (null == mHeadInfo) {
            Log.d(TAG + "LabelState", "lack HeadInfo");
        }

        if (null == mTailInfo) {
            Log.d(TAG + "LabelState", "lack mTailInfo");
        }
    }

    private HeadInfo getHeadInfo() {
        // Returns null when the player has no project info, so callers must handle a missing head.
        return (mStateManager.getPlayerInterface().getProjectInfo() !=null)?mStateManager.getPlayerInterface().getProjectInfo().getHead():null;
    }

    private TailInfo getTailInfo() {
        return (mStateManager.getPlayerInterface().getProjectInfo() !=null)?mStateManager.getPlayerInterface().getProjectInfo().getTail():null;
    }

    @Override
    protected void backFromSeniorEditorMode(boolean isReserve) {
        super.backFromSeniorEditorMode(isReserve);
        // With isReserve the head info edited in senior mode is kept; otherwise the bubble is
        // redrawn from the head info that onClick captured before editing began.
        if(isReserve){
            mHeadInfo = mTextBubbleView.getHeadInfo();
        }
        mTextBubbleView.updataView(mHeadInfo);
        mTextBubbleView.setOnClickListener(this);
        mTextBubbleView.changeState();
        mLabelTextManager.showTitle();
    }

    @Override
    public ActionBarInfo getDefaultActionBarInfo() {
        ActionBarInfo info = new ActionBarInfo();
        String title = mStateManager.getContext().getString(R.string.menu_edit);
        String subTitle;
        // Senior mode uses alter mode with the label subtitle, and normal mode uses tab mode with
        // the label menu subtitle.
        if (isSeniorEditorMode()){
            info.setActionBarMode(ActionBarInfo.ActionBarMode.ALTER_MODE);
            subTitle = mStateManager.getContext().getString(R.string.button_label);
        }else {
            info.setActionBarMode(ActionBarInfo.ActionBarMode.TAB_MODE);
            subTitle = mStateManager.getContext().getString(R.string.edit_music_menu_label);
        }
        info.setActionBarTitle(title, subTitle);
        checkSaveAction(info);
        return info;
    }

    @Override
    protected LabelOperationPanelController createOperationPanel() {
        // Passes the current mLabelTextManager, which is null before initSate runs and again after
        // hide().
        return new LabelOperationPanelController(this, mStateManager.getContext(),mLabelTextManager);
    }

    private void initSate() {
        mHeadInfo = getHeadInfo();
        mTailInfo = getTailInfo();
        // A new bubble view is made on every show, and onClick compares clicks against its
        // generated id.
        mTextBubbleView = new TextBubbleView(mStateManager.getContext());
        mTextBubbleView.setId(View.generateViewId());
        mTextBubbleView.setWMStyle(OverlayStyle.LINE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mTextBubbleView.setLayoutParams(layoutParams);
        mLabelTextManager = new LabelTextManager(mStateManager, mTextBubbleView);//文字水印
        mLabelTextManager.setIsAlive(false);
        // Missing tail info falls back to the LINE trailer style. Missing head info sets the
        // watermark type and the bubble style to NONE, and the bubble is not updated.
        if (null != mTailInfo){
            mLabelTextManager.setTrailerType(mTailInfo.getStyle());
        } else {
            mLabelTextManager.setTrailerType(OverlayStyle.LINE);
        }

        if (null != mHeadInfo){
            mLabelTextManager.setWmType(mHeadInfo.getStyle());
            mTextBubbleView.setWMStyle(mHeadInfo.getStyle());
            mTextBubbleView.updataView(mHeadInfo);
        } else {
            mLabelTextManager.setWmType(OverlayStyle.NONE);
            mTextBubbleView.setWMStyle(OverlayStyle.NONE);
        }
    }

    @Override
    public void hide() {
        // The manager is hidden before super.hide(), and both references are nulled afterwards, so
        // later clicks or a return from senior mode need a fresh show().
        mLabelTextManager.hide();
        super.hide();
        // Restores the player view that show() hid.
        mStateManager.setPlayerVisible(true);
        mTextBubbleView = null;
        mLabelTextManager = null;
    }

    @Override
    public void onClick(View v) {
        // Only a click on the bubble outside senior mode opens the editor panel, so clicks made
        // while editing do nothing.
        if (v.getId() == mTextBubbleView.getId() && !isSeniorEditorMode()){
            enterSeniorEditorMode();
            // Snapshot taken before editing, which backFromSeniorEditorMode restores when the
            // edits are not kept.
            mHeadInfo = mTextBubbleView.getHeadInfo();
            // Built after enterSeniorEditorMode so that the bar is in alter mode with the label
            // subtitle.
            ActionBarInfo info = getDefaultActionBarInfo();
            mUIControllerManager.pushUIController(new LabelEditorOperationPanelController(this,mTextBubbleView,mStateManager.getContext()),info);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager is null between hide() and the next show().
        if (mLabelTextManager != null){
            mLabelTextManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void show() {
        // Must come first, because the lines below use the view and manager it creates.
        initSate();
        //大数据上报标题编辑状态
        ReportToBigData.report(ReportToBigData.BD_EDIT_TEXT);
        super.show();
        // Hides the player while the label is edited; hide() makes it visible again.
        mStateManager.setPlayerVisible(false);
        mStateManager.setHookupEnabled(false);
        mTextBubbleView.setOnClickListener(this);
        mLabelTextManager.showTitle();
    }
}
