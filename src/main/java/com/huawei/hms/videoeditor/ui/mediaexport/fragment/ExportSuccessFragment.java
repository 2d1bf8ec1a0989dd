package com.huawei.hms.videoeditor.ui.mediaexport.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.common.BaseFragment;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportShareViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * The result page of an export: where the video was saved, playing it, sharing it to other apps
 * and going back to the editor.
 */
public class ExportSuccessFragment extends BaseUiFragment {
    private static final String TAG = "ExportSuccessFragment";

    private static final String VIDEO_PATH = "video_path";

    private static final String VIDEO_URI = "video_uri";

    private static final String TEMPLATE_ID = "templateId";

    private static final String SOURCE = "source";

    private TextView mTvPath;

    private TextView mTvPlay;

    private TextView mTvShareMore;

    private TextView mTvDone;

    private ExportShareViewModel mShareViewModel;

    private String mVideoPath;

    private Uri mVideoUri;

    public static ExportSuccessFragment newInstance(String videoPath, Uri videoUri, String templateId, String source) {
        ExportSuccessFragment fragment = new ExportSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_PATH, videoPath);
        bundle.putParcelable(VIDEO_URI, videoUri);
        bundle.putString(TEMPLATE_ID, templateId);
        bundle.putString(SOURCE, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_export_success;
    }

    @Override
    public void initView(View view) {
        mTvPath = view.findViewById(R.id.tv_export_path);
        mTvPlay = view.findViewById(R.id.tv_export_play);
        mTvShareMore = view.findViewById(R.id.tv_export_share_more);
        mTvDone = view.findViewById(R.id.tv_export_done);
    }

    @Override
    public void initObject() {
        mShareViewModel = new ViewModelProvider(this, mFactory).get(ExportShareViewModel.class);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        mVideoPath = arguments.getString(VIDEO_PATH);
        mVideoUri = arguments.getParcelable(VIDEO_URI);
        mTvPath.setText(mVideoPath);
        handleResult(this, mVideoUri != null);
        onExportSuccessStateChanged(this, mShareViewModel.supportShowOverseasShare()
            || mShareViewModel.supportShowDomesticShare());
    }

    @Override
    public void initEvent() {
        mTvPlay.setOnClickListener(new OnClickRepeatedListener(view -> onExportViewClick(this, view)));
        mTvShareMore.setOnClickListener(new OnClickRepeatedListener(view -> handleExportSuccessClick(this, view)));
        mTvDone.setOnClickListener(new OnClickRepeatedListener(view -> handleExportSuccessClick(this, view)));
    }

    @Override
    public void initViewModelObserve() {
    }

    @Override
    public int setViewLayoutEvent() {
        return BaseFragment.NOMERA_HEIGHT;
    }

    /**
     * Share and done.
     */
    public static void handleExportSuccessClick(ExportSuccessFragment fragment, View view) {
        if (!fragment.isValidActivity()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_export_share_more) {
            fragment.mShareViewModel.jumpMoreWithMedia(fragment.mActivity, fragment.getString(R.string.export_share),
                fragment.mVideoUri, fragment.mVideoPath);
        } else if (id == R.id.tv_export_done) {
            fragment.mActivity.setResult(android.app.Activity.RESULT_OK, new Intent().setData(fragment.mVideoUri));
            fragment.mActivity.finish();
        }
    }

    /**
     * Plays the exported video in a player app.
     */
    public static void onExportViewClick(ExportSuccessFragment fragment, View view) {
        if (!fragment.isValidActivity() || fragment.mVideoUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fragment.mVideoUri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivity(intent);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "no player for the exported video: " + e.getMessage());
        }
    }

    /**
     * The video can be played and shared only when the export gave it a media Uri.
     */
    public static void handleResult(ExportSuccessFragment fragment, boolean enabled) {
        fragment.mTvPlay.setEnabled(enabled);
        fragment.mTvShareMore.setEnabled(enabled);
    }

    /**
     * Shows sharing only where it is offered (not in child mode).
     */
    public static void onExportSuccessStateChanged(ExportSuccessFragment fragment, Boolean isShareShown) {
        fragment.mTvShareMore.setVisibility(Boolean.TRUE.equals(isShareShown) ? View.VISIBLE : View.GONE);
    }
}
