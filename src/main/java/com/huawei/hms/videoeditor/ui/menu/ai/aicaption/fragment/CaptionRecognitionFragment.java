/*
 * Lets the user choose whether captions are recognized from the project's video, its audio or
 * both, and whether old recognized captions are cleared first. initView binds the views. initData
 * then enables or greys out each checkbox, depending on whether the current timeline holds a video
 * asset or an audio asset of type 100. Only after that does it attach onCheckedChanged, which
 * keeps the start button enabled while at least one box is checked. handleStartRecognizeClick
 * checks connectivity, turns the two boxes into a source type and passes it with the clear flag to
 * the recognition view model before leaving the menu.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CertainClickAction2;
import com.huawei.hms.videoeditor.apk.support.CloseClickAction;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.ToggleView;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.viewmodel.CaptionRecognitionViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;

/**
 * Fragment for AI recognition captions
 */
public class CaptionRecognitionFragment extends MenuBaseFragment implements CompoundButton.OnCheckedChangeListener {
    public final static String CAPTION_RECOGNITION_UNDO_REDO = "CAPTION_RECOGNITION_UNDO_REDO";
    public final static String CAPTION_RECOGNITION_UNDO_REDO_KEY = "CAPTION_RECOGNITION_UNDO_REDO_KEY";
    /**
     * Argument key under which newInstance stores the operation id.
     */
    private static final String OPERATE_ID = "operate_id";
    // caption recognition viewModel
    private CaptionRecognitionViewModel mCaptionRecognitionViewModel;
    /**
     * Only handed to the recognition view model when recognition starts; this fragment makes no
     * other use of it.
     */
    private TextEditViewModel mTextEditViewModel;
    // Start recognition button
    private TextView tvStartRecognize;
    // erase old recognition caption switch
    private ToggleView toggleView;
    // The CheckBox for video
    private CheckBox cbVideo;
    // The CheckBox for audio
    private CheckBox cbAudio;
    // The LinearLayout for checkbox video
    private LinearLayout llCheckBoxVideo;
    // The LinearLayout for checkbox audio
    private LinearLayout llCheckboxAudio;
    // The TextView for caption of video
    private TextView tvCaptionVideo;
    // The TextView for caption of audio
    private TextView tvCaptionAudio;
    // confirm
    private ImageView ivCertain;

    /**
     * Storing the id in the arguments bundle lets the framework recreate the fragment with the
     * same value.
     */
    public static CaptionRecognitionFragment newInstance(int operateId) {
        Bundle bundle = CommonUtils.newBundleWithInt(OPERATE_ID, operateId);

        CaptionRecognitionFragment captionRecognitionFragment = new CaptionRecognitionFragment();
        captionRecognitionFragment.setArguments(bundle);
        return captionRecognitionFragment;
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_caption_recognition;
    }

    /**
     * Relies on initView having assigned every view field. When a source is absent, its box is
     * unchecked and disabled, and its row and label are greyed out, so it cannot be turned back
     * on. When the source is present, its box starts checked.
     */
    @Override
    public void initData() {
        // video
        if (!isContainsVideo()) {
            tvCaptionVideo.setTextColor(ContextCompat.getColor(mActivity, R.color.color_fff_40));
            cbVideo.setChecked(false);
            cbVideo.setEnabled(false);
            llCheckBoxVideo.setEnabled(false);
            cbVideo.setButtonDrawable(R.drawable.checkbox_enable_grey);
        } else {
            tvCaptionVideo.setTextColor(ContextCompat.getColor(mActivity, R.color.color_fff_90));
            cbVideo.setChecked(true);
            cbVideo.setEnabled(true);
            llCheckBoxVideo.setEnabled(true);
            cbVideo.setButtonDrawable(R.drawable.bg_choose_face);
        }
        // audio
        if (!isContainsAudio()) {
            tvCaptionAudio.setTextColor(ContextCompat.getColor(mActivity, R.color.color_fff_40));
            cbAudio.setChecked(false);
            cbAudio.setEnabled(false);
            llCheckboxAudio.setEnabled(false);
            cbAudio.setButtonDrawable(R.drawable.checkbox_enable_grey);
        } else {
            tvCaptionAudio.setTextColor(ContextCompat.getColor(mActivity, R.color.color_fff_90));
            cbAudio.setChecked(true);
            cbAudio.setEnabled(true);
            llCheckboxAudio.setEnabled(true);
            cbAudio.setButtonDrawable(R.drawable.bg_choose_face);
        }
        // button
        if (!cbVideo.isChecked() && !cbAudio.isChecked()) {
            // Only disabling happens here; when at least one box starts checked, the button keeps
            // its layout state, because no listener is attached yet to update it.
            tvStartRecognize.setEnabled(false);
            tvStartRecognize.setAlpha(0.4f);
        }
        // Listeners are attached after the initial setChecked calls, so those calls do not trigger
        // onCheckedChanged; attaching them earlier would run the enable logic during setup.
        cbVideo.setOnCheckedChangeListener(this);
        cbAudio.setOnCheckedChangeListener(this);
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.BELOW_PLAY);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.caption_automatic_recognize);
        ivCertain = view.findViewById(R.id.iv_certain);
        tvStartRecognize = view.findViewById(R.id.tv_start_recognize);
        toggleView = view.findViewById(R.id.toggle_view);
        cbVideo = view.findViewById(R.id.checkBox_video);
        cbAudio = view.findViewById(R.id.checkBox_audio);
        tvCaptionVideo = view.findViewById(R.id.tv_caption_video);
        tvCaptionAudio = view.findViewById(R.id.tv_caption_audio);
        llCheckBoxVideo = view.findViewById(R.id.ll_checkBox_video);
        llCheckboxAudio = view.findViewById(R.id.ll_checkbox_audio);
        // Trims and upper-cases the label text taken from the layout.
        tvStartRecognize.setText(StringUtil.trimAndUpperCase(tvStartRecognize.getText().toString()));
        // In right-to-left layouts the toggle is mirrored horizontally so its sides follow the
        // reading direction.
        if (ScreenBuilderUtil.isRTL()) {
            toggleView.setScaleX(-1);
        } else {
            toggleView.setScaleX(1);
        }
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Both view models are scoped to the activity, so other fragments of it using the same
        // factory receive the same instances.
        mCaptionRecognitionViewModel = new ViewModelProvider(mActivity, mFactory).get(CaptionRecognitionViewModel.class);
        mTextEditViewModel = new ViewModelProvider(mActivity, mFactory).get(TextEditViewModel.class);
    }

    @Override
    public void initViewSates() {
        ivCertain.setOnClickListener(new OnClickRepeatedListener(new CertainClickAction2(this, 5)));
        // Tapping either row flips its checkbox; a row disabled in initData receives no clicks.
        llCheckBoxVideo.setOnClickListener(new OnClickRepeatedListener(view -> CaptionRecognitionFragment.dispatchVideoToggleClick(this, view)));
        llCheckboxAudio.setOnClickListener(new OnClickRepeatedListener(view -> CaptionRecognitionFragment.dispatchAudioToggleClick(this, view)));
        tvStartRecognize.setOnClickListener(new OnClickRepeatedListener(new CloseClickAction(this, 12)));
    }

    @Override
    public boolean onMenuBackPressed() {
        return super.onMenuBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Returns early if the views have not been bound yet.
        if (null == tvStartRecognize) {
            return;
        }
        // Shared by both boxes: the button is enabled at full opacity while at least one box is
        // checked, and disabled at 40% opacity otherwise.
        if (!cbVideo.isChecked() && !cbAudio.isChecked()) {
            tvStartRecognize.setEnabled(false);
            tvStartRecognize.setAlpha(0.4f);
        } else {
            tvStartRecognize.setEnabled(true);
            tvStartRecognize.setAlpha(1.0f);
        }
    }

    // Entry points used by the shared click dispatch listeners
    public static void dispatchVideoToggleClick(CaptionRecognitionFragment fragment, View view) {
        fragment.handleVideoToggleClick(view);
    }

    /**
     * Like the other dispatch methods, this forwards to a private handler; handleBackClick just
     * delegates to the activity's back handling.
     */
    public static void dispatchBackClick(CaptionRecognitionFragment fragment, View view) {
        fragment.handleBackClick(view);
    }

    public static void dispatchAudioToggleClick(CaptionRecognitionFragment fragment, View view) {
        fragment.handleAudioToggleClick(view);
    }

    public static void dispatchStartRecognizeClick(CaptionRecognitionFragment fragment, View view) {
        fragment.handleStartRecognizeClick(view);
    }

    private void handleBackClick(View v) {
        mActivity.onBackPressed();
    }

    private void handleVideoToggleClick(View v) {
        cbVideo.setChecked(!cbVideo.isChecked());
    }

    private void handleAudioToggleClick(View v) {
        cbAudio.setChecked(!cbAudio.isChecked());
    }

    private void handleStartRecognizeClick(View v) {
        // Without any network the user gets a toast and the menu stays open, since no recognition
        // is requested.
        if (NetworkUtil.NetworkType.NETWORK_NO == NetworkUtil.getNetworkType(mActivity)) {
            ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
            return;
        }

        // Stops when video is unchecked and audio is either disabled or unchecked; the menu stays
        // open in that case too.
        if (!cbVideo.isChecked() && (!cbAudio.isEnabled() || !cbAudio.isChecked())) {
            return;
        }
        boolean clearCaption = toggleView.getCurrentState();
        // Maps the boxes to a source type: video only gives 1, audio only gives 2, both give 3.
        // For example, video checked with audio unchecked sets sourceType to 1. After the guard
        // above at least one box is checked, so one of these three values is always chosen.
        int sourceType = -1;
        if (cbAudio.isChecked() && !cbVideo.isChecked()) {
            sourceType = 2;
        }
        if (cbVideo.isChecked() && !cbAudio.isChecked()) {
            sourceType = 1;
        }
        if (cbAudio.isChecked() && cbVideo.isChecked()) {
            sourceType = 3;
        }
        if (sourceType != -1) {
            // The analytics event is logged only when the clear switch is on.
            if (clearCaption) {
                TrackingManagementData.logEvent("300104207024", "WordRecognize_Clear", null);
            }
            mCaptionRecognitionViewModel.saveAudio(mTextEditViewModel, clearCaption, sourceType);
        }
        // Closes the menu after the request is made; the early returns above skip this.
        mActivity.onBackPressed();
    }

    /**
     * Check if the project contains audio
     *
     * @return Result of check
     */
    private boolean isContainsAudio() {
        // A missing editor, timeline or audio lane list entry count as no audio.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            return false;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return false;
        }
        List<HVEAudioLane> audioLanes = timeLine.getAllAudioLane();
        if (audioLanes.size() == 0) {
            return false;
        }
        for (HVEAudioLane audioLane : audioLanes) {
            List<HVEAsset> assetList = audioLane.getAssets();
            // Lanes with null or empty asset lists are skipped.
            if (assetList == null || assetList.size() <= 0) {
                continue;
            }
            for (HVEAsset asset : assetList) {
                if (asset instanceof HVEAudioAsset) {
                    // Only audio assets whose type is 100 count; other audio assets on the lanes
                    // leave the audio box disabled.
                    if (((HVEAudioAsset) asset).getAudioType() == 100) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Check if the project contains video
     *
     * @return Result of check
     */
    private boolean isContainsVideo() {
        // Returns true at the first video-typed asset on any video lane, and false when the
        // timeline is missing or no such asset exists.
        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(mActivity);
        if (timeLine == null) {
            return false;
        }

        List<HVEVideoLane> videoLanes = timeLine.getAllVideoLane();
        for (HVEVideoLane videoLane : videoLanes) {
            List<HVEAsset> assetList = videoLane.getAssets();
            if (assetList == null || assetList.size() <= 0) {
                continue;
            }
            for (HVEAsset asset : assetList) {
                if (asset.getType() == HVEAsset.HVEAssetType.VIDEO) {
                    return true;
                }
            }
        }
        return false;
    }
}
