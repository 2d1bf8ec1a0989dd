/*
 * Builds the page shown after a successful export from the path, media uri, template id, source
 * and editor uuid that newInstance stores as arguments. initData shows the path, enables play and
 * share only when a uri exists, and shows sharing only when the share model offers it. Play opens
 * the uri in a viewer app, share hands the uri and path to the share model, and done returns the
 * uri to the activity's caller. Upload opens a popup whose three choices each check the video
 * first and start their upload activity only when no prompt comes back.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.common.BaseFragment;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadAITipsDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadSelectPopWindow;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportConstants;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportShareViewModel;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportUploadViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.HncActivity;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;
import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;

import java.util.List;

/**
 * The result page of an export: where the video was saved, playing it, sharing it to other apps,
 * uploading it (as a template, a tutorial or to the HNC gateway, as the user's identity allows)
 * and going back to the editor.
 */
public class ExportSuccessFragment extends BaseUiFragment {
    private static final String TAG = "ExportSuccessFragment";

    /**
     * These are argument keys for newInstance. The editor uuid uses ExportConstants.EDITOR_UUID,
     * the same key that startUpload passes on.
     */
    private static final String VIDEO_PATH = "video_path";

    private static final String VIDEO_URI = "video_uri";

    private static final String TEMPLATE_ID = "templateId";

    private static final String SOURCE = "source";

    private TextView mTvPath;

    private TextView mTvPlay;

    private TextView mTvShareMore;

    private TextView mTvDone;

    private TextView mTvUpload;

    private ExportShareViewModel mShareViewModel;

    private ExportUploadViewModel mUploadViewModel;

    private String mVideoPath;

    /**
     * May be null; play and share are then disabled, and done returns an intent without data.
     */
    private Uri mVideoUri;

    public static ExportSuccessFragment newInstance(String videoPath, Uri videoUri, String templateId, String source,
        String editorUuid) {
        ExportSuccessFragment fragment = new ExportSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExportConstants.EDITOR_UUID, editorUuid);
        bundle.putString(VIDEO_PATH, videoPath);
        // The uri travels as a Parcelable and is read back with getParcelable in initData.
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
        mTvUpload = view.findViewById(R.id.tv_export_upload);
    }

    @Override
    public void initObject() {
        mShareViewModel = new ViewModelProvider(this, mFactory).get(ExportShareViewModel.class);
        mUploadViewModel = new ViewModelProvider(this, mFactory).get(ExportUploadViewModel.class);
    }

    @Override
    public void initData() {
        // newInstance always sets the arguments; the empty bundle covers a fragment created any
        // other way.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        mVideoPath = arguments.getString(VIDEO_PATH);
        mVideoUri = arguments.getParcelable(VIDEO_URI);
        mTvPath.setText(mVideoPath);
        // handleResult receives whether a uri exists.
        handleResult(this, mVideoUri != null);
        // Share is shown when either the overseas or the domestic share is supported.
        onExportSuccessStateChanged(this, mShareViewModel.supportShowOverseasShare()
            || mShareViewModel.supportShowDomesticShare());
        // The upload model gets the project's uuid before getUploadState is called.
        mUploadViewModel.setEditUuid(arguments.getString(ExportConstants.EDITOR_UUID));
        mUploadViewModel.getUploadState();
    }

    @Override
    public void initEvent() {
        // Play has its own handler, share and done share one dispatcher keyed by view id, and
        // upload opens the popup anchored at the tapped view.
        mTvPlay.setOnClickListener(new OnClickRepeatedListener(view -> onExportViewClick(this, view)));
        mTvShareMore.setOnClickListener(new OnClickRepeatedListener(view -> handleExportSuccessClick(this, view)));
        mTvDone.setOnClickListener(new OnClickRepeatedListener(view -> handleExportSuccessClick(this, view)));
        mTvUpload.setOnClickListener(new OnClickRepeatedListener(this::showUploadPopWindow));
    }

    @Override
    public void initViewModelObserve() {
        // upload is offered to creators and HNC users alone
        mUploadViewModel.getIdentity().observe(getViewLifecycleOwner(), identity -> mTvUpload.setVisibility(
            identity == null || identity == ExportConstants.IDENTIDT_NORMAL ? View.GONE : View.VISIBLE));
    }

    private void showUploadPopWindow(View anchor) {
        // The popup is built with the creator flag and HNC user from the upload model, and init
        // runs before the listener is attached.
        UploadSelectPopWindow popWindow = new UploadSelectPopWindow(mActivity, 1, mUploadViewModel.isCreator(),
            mUploadViewModel.getHncUser());
        popWindow.init();
        popWindow.setOnActionClickListener(new UploadSelectPopWindow.ActionOnClickListener() {
            @Override
            public void onTemplateClick() {
                // Template upload passes two checks in order: first the template prompt for this
                // file, then the list of AI effects in the project. A dialog for the first failing
                // check stops the upload.
                if (showUploadTips(mUploadViewModel.uploadTemplatePromptMessage(mActivity, mVideoPath), null)) {
                    return;
                }
                List<String> aiEffects = mUploadViewModel.getAIEffectList(mActivity);
                if (aiEffects != null && !aiEffects.isEmpty()
                    && showUploadTips(getString(R.string.upload_error_ai_effect), TextUtils.join(", ", aiEffects))) {
                    return;
                }
                // This line is reached only when both checks passed.
                startUpload(new Intent(mActivity, UploadTemplateEditActivity.class));
            }

            @Override
            public void onCursorClick() {
                HVEVisibleFormatBean format = HVEUtil.getVideoProperty(mVideoPath);
                // An unreadable file gives a null format, so width, height and the duration extra
                // all go as 0.
                int width = format == null ? 0 : format.getWidth();
                int height = format == null ? 0 : format.getHeight();
                if (!showUploadTips(
                    mUploadViewModel.uploadTutorialPromptMessage(mActivity, format, width, height, mVideoPath), null)) {
                    startUpload(new Intent(mActivity, TemplateTutorialsUploadActivity.class)
                        .putExtra(ExportConstants.COURSE_SELECTED, true)
                        .putExtra(ExportConstants.DURATION, format == null ? 0L : format.getDuration()));
                }
            }

            @Override
            public void onHncClick() {
                HVEVisibleFormatBean format = HVEUtil.getVideoProperty(mVideoPath);
                // HNC upload needs only its own prompt check to pass.
                if (!showUploadTips(mUploadViewModel.uploadHncPromptMessage(mActivity, format, mVideoPath), null)) {
                    startUpload(new Intent(mActivity, HncActivity.class));
                }
            }
        });
        // The popup is shown below the upload button that was tapped.
        popWindow.showAsDropDown(anchor);
    }

    /**
     * Shows a failed check's prompt; false when there is none.
     */
    private boolean showUploadTips(String prompt, String contentType) {
        // A null or empty prompt means the check passed and the caller may go on.
        if (TextUtils.isEmpty(prompt)) {
            return false;
        }
        // contentType is passed along with the prompt; of the three checks, only the AI effect
        // check supplies one.
        new UploadAITipsDialog(mActivity, prompt, contentType).showDialog();
        return true;
    }

    private void startUpload(Intent intent) {
        // The uuid comes from the arguments newInstance wrote; each upload activity gets it
        // together with the video path.
        intent.putExtra(ExportConstants.EDITOR_UUID, getArguments().getString(ExportConstants.EDITOR_UUID));
        intent.putExtra(ExportConstants.VIDEO_PATH, mVideoPath);
        startActivity(intent);
    }

    @Override
    public int setViewLayoutEvent() {
        return BaseFragment.NOMERA_HEIGHT;
    }

    /**
     * Share and done.
     */
    public static void handleExportSuccessClick(ExportSuccessFragment fragment, View view) {
        // Taps after isValidActivity turns false are ignored.
        if (!fragment.isValidActivity()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_export_share_more) {
            // Sharing gets both the uri and the path, with the share title from resources.
            fragment.mShareViewModel.jumpMoreWithMedia(fragment.mActivity, fragment.getString(R.string.export_share),
                fragment.mVideoUri, fragment.mVideoPath);
        } else if (id == R.id.tv_export_done) {
            // Done returns RESULT_OK with the video uri as data, the same result ExportActivity
            // sets when it hands the video to a calling app, then closes the export screen.
            fragment.mActivity.setResult(android.app.Activity.RESULT_OK, new Intent().setData(fragment.mVideoUri));
            fragment.mActivity.finish();
        }
    }

    /**
     * Plays the exported video in a player app.
     */
    public static void onExportViewClick(ExportSuccessFragment fragment, View view) {
        // Without a uri there is nothing to play; handleResult has already disabled the button in
        // that case.
        if (!fragment.isValidActivity() || fragment.mVideoUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any video type is accepted, with a temporary read grant so the player app can open the
        // media uri.
        intent.setDataAndType(fragment.mVideoUri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivity(intent);
        } catch (RuntimeException e) {
            // ActivityNotFoundException is a RuntimeException, so on a device without a player
            // this only logs.
            SmartLog.e(TAG, "no player for the exported video: " + e.getMessage());
        }
    }

    /**
     * The video can be played and shared only when the export gave it a media Uri.
     */
    public static void handleResult(ExportSuccessFragment fragment, boolean enabled) {
        // Both controls depend on the uri; the path text is shown regardless.
        fragment.mTvPlay.setEnabled(enabled);
        fragment.mTvShareMore.setEnabled(enabled);
    }

    /**
     * Shows sharing only where it is offered (not in child mode).
     */
    public static void onExportSuccessStateChanged(ExportSuccessFragment fragment, Boolean isShareShown) {
        // A null flag counts as hidden.
        fragment.mTvShareMore.setVisibility(Boolean.TRUE.equals(isShareShown) ? View.VISIBLE : View.GONE);
    }
}
