/*
 * Runs the export settings page. initData reads the arguments the activity passed in, has the
 * verification model inspect the editor project, seeds the export model, then shows the estimated
 * size. Each setting change from SettingView recalculates the estimate through the matching
 * calculateSize overload. Starting an export switches the page into its progress state, and
 * progress values arrive through the export model's LiveData. The completion result either goes
 * back to ExportActivity or becomes a failure toast. Cancelling goes through
 * cancelExportIfRunning, both from the cancel button and from the activity's back handling.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.fragment;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.common.BaseFragment;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult;
import com.huawei.hms.videoeditor.ui.mediaexport.model.TemplateAnalysis;
import com.huawei.hms.videoeditor.ui.mediaexport.view.SettingView;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportViewModel;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.VerificationViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.Locale;

/**
 * The export settings (resolution, frame rate, original size, H.265, HDR) with the estimated file
 * size, and the progress of a running export, which can be cancelled.
 */
public class ExportFragment extends BaseUiFragment implements SettingView.SettingViewChangeListener {
    private static final String TAG = "ExportFragment";

    private ImageView mIvBack;

    private SettingView mSettingView;

    private TextView mTvSize;

    private TextView mTvExport;

    private View mLayoutExporting;

    private ProgressBar mPbExport;

    private TextView mTvProgress;

    private TextView mTvCancel;

    private ExportViewModel mExportViewModel;

    private VerificationViewModel mVerificationViewModel;

    private TemplateAnalysis mTemplateAnalysis;

    private String mCoverUrl;

    public static ExportFragment newInstance(Bundle arguments) {
        ExportFragment fragment = new ExportFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_export;
    }

    @Override
    public void initView(View view) {
        mIvBack = view.findViewById(R.id.iv_export_back);
        mSettingView = view.findViewById(R.id.setting_view);
        mTvSize = view.findViewById(R.id.tv_export_size);
        mTvExport = view.findViewById(R.id.tv_export_start);
        mLayoutExporting = view.findViewById(R.id.layout_exporting);
        mPbExport = view.findViewById(R.id.pb_export);
        mTvProgress = view.findViewById(R.id.tv_export_progress);
        mTvCancel = view.findViewById(R.id.tv_export_cancel);
    }

    @Override
    public void initObject() {
        mExportViewModel = new ViewModelProvider(this, mFactory).get(ExportViewModel.class);
        mVerificationViewModel = new ViewModelProvider(this, mFactory).get(VerificationViewModel.class);
    }

    @Override
    public void initData() {
        // Missing arguments become an empty bundle, so every key below reads as null or as its
        // default.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        String editorUuid = arguments.getString("editor_uuid");
        mCoverUrl = arguments.getString("coverUrl");
        String typeOm = arguments.getString("export_o&m_type");
        mTemplateAnalysis = new TemplateAnalysis(typeOm, arguments.getString("templateId"), null,
            arguments.getString("templateName"));
        // Without an exportType extra the type is 100.
        mExportViewModel.setExportType(arguments.getInt("exportType", 100));
        mExportViewModel.setExportScene(typeOm);
        mExportViewModel.setEditUuid(editorUuid);
        // The verification model inspects the editor instance for this uuid before initOriginInfo
        // and the origin getters below read from it.
        mVerificationViewModel.verifyOriginInfo(HuaweiVideoEditor.getInstance(editorUuid));
        mExportViewModel.initOriginInfo(mVerificationViewModel);
        int originWidth = mVerificationViewModel.getOriginWidth();
        int originHeight = mVerificationViewModel.getOriginHeight();
        // The shorter side is shown as the original size, so a 1920x1080 and a 1080x1920 project
        // both show 1080.
        mSettingView.setTvOriginSizeAndFps(Math.min(originWidth, originHeight), mVerificationViewModel.getOriginFrameRate());
        showSize(mExportViewModel.calculateSize());
        // The page starts in the settings state with the progress panel hidden.
        showExporting(false);
    }

    @Override
    public void initEvent() {
        mSettingView.setSettingViewChangeListener(this);
        // The three buttons share one dispatcher that tells them apart by view id.
        mIvBack.setOnClickListener(new OnClickRepeatedListener(view -> handleExportFragmentClick(this, view)));
        mTvExport.setOnClickListener(new OnClickRepeatedListener(view -> handleExportFragmentClick(this, view)));
        mTvCancel.setOnClickListener(new OnClickRepeatedListener(view -> handleExportFragmentClick(this, view)));
    }

    @Override
    public void initViewModelObserve() {
        // Both are observed with the view's lifecycle, so progress and results stop arriving once
        // the view is destroyed.
        mExportViewModel.getExportProgress().observe(getViewLifecycleOwner(), this::showProgress);
        mExportViewModel.getExportComplete().observe(getViewLifecycleOwner(), result -> onExportResult(this, result));
    }

    @Override
    public int setViewLayoutEvent() {
        return BaseFragment.NOMERA_HEIGHT;
    }

    public static void handleExportFragmentClick(ExportFragment fragment, View view) {
        int id = view.getId();
        // Start, cancel and back map to starting the export, stopping it, and the activity's back
        // handling. In ExportActivity that handling cancels a running export first and only leaves
        // the screen when none was running.
        if (id == R.id.tv_export_start) {
            runPostedTask(fragment);
        } else if (id == R.id.tv_export_cancel) {
            fragment.cancelExportIfRunning();
        } else if (id == R.id.iv_export_back && fragment.mActivity != null) {
            fragment.mActivity.onBackPressed();
        }
    }

    /**
     * Starts the export with the settings chosen.
     */
    public static void runPostedTask(ExportFragment fragment) {
        // A tap while an export runs is ignored, so only one export is started at a time.
        if (fragment.mExportViewModel.isExporting() || !fragment.isValidActivity()) {
            return;
        }
        // The controls are disabled and the progress reset before the export begins, so no setting
        // can change during it.
        onExportStateChanged(fragment, true);
        fragment.mExportViewModel.exportVideo(false, fragment.mActivity, fragment.mCoverUrl, fragment.mTemplateAnalysis);
    }

    public static void onExportStateChanged(ExportFragment fragment, Boolean isExporting) {
        // A null state counts as not exporting.
        fragment.showExporting(Boolean.TRUE.equals(isExporting));
    }

    public static void onExportResult(ExportFragment fragment, ExportResult result) {
        // A null result is ignored.
        if (result == null) {
            return;
        }
        // Both outcomes end the progress state; a failure's error code is not shown, only a
        // generic toast.
        fragment.showExporting(false);
        // On success the activity decides what follows: handing the video to a calling app, or
        // showing the result page.
        if (result.isSuccess()) {
            if (fragment.mActivity instanceof ExportActivity) {
                ((ExportActivity) fragment.mActivity).showExportSuccess(result);
            }
            return;
        }
        if (fragment.mActivity != null) {
            ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.export_fail));
        }
    }

    /**
     * Stops a running export; false when none was running.
     */
    public boolean cancelExportIfRunning() {
        // Returns false before initObject has created the model and when nothing runs, which lets
        // the activity's back press go on.
        if (mExportViewModel == null || !mExportViewModel.isExporting()) {
            return false;
        }
        // The template data goes with the interruption, as it does with exportVideo.
        mExportViewModel.interruptVideoExport(mTemplateAnalysis);
        showExporting(false);
        if (mActivity != null) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.export_cancel));
        }
        return true;
    }

    private void showExporting(boolean isExporting) {
        // The panel's visibility and the enabled state of the start button and the settings always
        // flip together.
        mLayoutExporting.setVisibility(isExporting ? View.VISIBLE : View.GONE);
        mTvExport.setEnabled(!isExporting);
        mSettingView.setEnabled(!isExporting);
        // Each new run begins from 0 rather than from the last run's value.
        if (isExporting) {
            showProgress(0);
        }
    }

    private void showProgress(Integer progress) {
        // A null value from the LiveData shows as 0.
        int value = progress == null ? 0 : progress;
        mPbExport.setProgress(value);
        // The resource string holds the format placeholder for the progress value; the default
        // locale decides how the number is written.
        mTvProgress.setText(String.format(Locale.getDefault(), getString(R.string.export_progress_text), value));
    }

    /**
     * Shows the engine's estimate, which comes in MB (bytes >> 20).
     */
    private void showSize(long size) {
        if (mActivity != null) {
            // calculateSize gives megabytes, which are shifted left by 20 into bytes before
            // formatting; for example, 12 becomes 12,582,912 bytes. Nothing is shown before the
            // fragment has its activity.
            mTvSize.setText(Formatter.formatFileSize(mActivity, size << 20));
        }
    }

    @Override
    public void onSwtOriginCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning on original size recomputes with the project's own width, height and frame rate
        // from the verification model, along with the flag.
        showSize(mExportViewModel.calculateSize(mVerificationViewModel.getOriginWidth(),
            mVerificationViewModel.getOriginHeight(), mVerificationViewModel.getOriginFrameRate(), isChecked));
    }

    @Override
    public void onHighModeCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        // The high mode flag alone is passed to recompute the estimate.
        showSize(mExportViewModel.calculateSize(isChecked));
    }

    @Override
    public void onHighModeClick() {
        ToastUtils.getInstance().showToast(mActivity, getString(R.string.export_high_mode_tips));
    }

    @Override
    public void onHighDynamicRangeCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        // HDR only updates the export model; the size estimate is left as it is.
        mExportViewModel.setHighDynamicRange(isChecked);
    }

    @Override
    public void onHighDynamicRangeClick() {
        ToastUtils.getInstance().showToast(mActivity, getString(R.string.export_high_dynamic_range_tips));
    }

    @Override
    public void onResolutionChanged(int width, int height) {
        // Resolution and frame-rate steps from the sliders each use their own calculateSize
        // overload.
        showSize(mExportViewModel.calculateSize(width, height));
    }

    @Override
    public void onFrameChanged(int frameRate) {
        showSize(mExportViewModel.calculateSize(frameRate));
    }
}
