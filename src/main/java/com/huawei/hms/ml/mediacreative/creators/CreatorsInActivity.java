/*
 * Runs the creator application screen: it checks network, sign-in, the child-age flag and
 * real-name status, then asks whether the user already holds an upload identity and, if not, loads
 * the last application record and shows its review state. The user picks up to three certificate
 * images and one work; on commit, the certificates and then the work are zipped and uploaded
 * through CreatorViewModel. The view model's LiveData drives the chain: zip-state callbacks open
 * and relabel the progress dialog, and each upload result starts the next step. The final commit
 * result either finishes the activity or shows a failure toast. The fields mCertificateList,
 * mWorksMediaData, both file ids and isCancel are the state that this chain of callbacks shares.
 */
package com.huawei.hms.ml.mediacreative.creators;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.creators.network.RecordResp;
import com.huawei.hms.ml.mediacreative.creators.network.UploadResult;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommentTipsDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadAITipsDialog;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportUploadViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PreviewActivity;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVEUserRealNameModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.HorizontalDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreatorsInActivity extends BaseUiActivity {
    private static final String TAG = "CreatorsInActivity";

    /**
     * Request codes for the certificate picker, the works picker and the two previews;
     * onActivityResult dispatches on them. Sign-in results come back separately under the literal
     * 8888.
     */
    private static final int CHOICE_PICTURE_REQUEST_CODE = 1000;

    private static final int CHOICE_VIDEO_REQUEST_CODE = 2000;

    private static final int CHOICE_PREVIEW_PICTURE_REQUEST_CODE = 3000;

    private static final int CHOICE_PREVIEW_VIDEO_REQUEST_CODE = 4000;

    /**
     * Values of mErrorType, which tell onRetryClick whether to rerun the whole initData flow or
     * only refetch the last record.
     */
    private static final int NETWORK_ERROR_TYPE = 0;

    private static final int GET_LAST_RECORD_ERROR_TYPE = 1;

    private ImageFilterView mBackIv;

    private TextView mAccountTv;

    private ImageFilterView mCertificateTipsIv;

    private RecyclerView mCertificateRv;

    private CardView mUploadWorkCv;

    private ConstraintLayout mWorkShowLayout;

    private ImageFilterView mWorkShowIv;

    private ImageFilterView mWorkDeleteIv;

    private CardView mCommitCv;

    private RelativeLayout mErrorLayout;

    private ConstraintLayout mLoadingLayout;

    private ConstraintLayout mStatusLayout;

    private ImageFilterView mStatusBackIv;

    private ImageFilterView mStatusImage;

    private TextView mStatusTv;

    private TextView mStatusReasonTv;

    private CardView mReapplyCv;

    private TextView mReapplyTv;

    /**
     * Backed by mCertificateList itself, so each change to that list must be followed by an
     * adapter notify call.
     */
    private CreatorsAdapter mCreatorsAdapter;

    /**
     * Footer cell for adding certificates; it is attached only while fewer than three certificates
     * are chosen.
     */
    private View mAddCertificateView;

    private HVEUserRealNameModel mUserRealNameModel;

    private RealNameDialog mRealNameDialog;

    private UploadAITipsDialog mUploadExceedDialog;

    private HuaweiAccountManager mHuaweiAccountManager;

    /**
     * Id of the uploaded certificate zip. It is set from a file-type-0 upload result and reset to
     * empty before each new commit.
     */
    private String mCertificateFileId = "";

    /**
     * Id of the uploaded works zip, set from a non-zero file-type upload result and then sent to
     * commit.
     */
    private String mWorksFileId = "";

    private CreatorViewModel mCreatorViewModel;

    private ExportUploadViewModel mExportUploadViewModel;

    private FileUploadDialog mFileUploadDialog;

    /**
     * Chosen certificate images, capped at three by updateCertificate and the picker's max_count.
     * The same instance is handed to the adapter and put into picker intents.
     */
    private ArrayList<MediaData> mCertificateList;

    /**
     * The single chosen work. A null value or an empty path means no work is chosen, and then
     * commit is refused.
     */
    private MediaData mWorksMediaData;

    private CommentTipsDialog mTipsDialog;

    /**
     * Starts as NETWORK_ERROR_TYPE, so a retry before any record error reruns initData.
     */
    private int mErrorType = NETWORK_ERROR_TYPE;

    /**
     * Set by cancelUpload so showProgressDialog ignores later state callbacks; uploadCer and
     * onCommitClick clear it before a new upload.
     */
    private boolean isCancel = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the account sign-in started by onSignInAccount. Once account info arrives, a
        // child-age account is turned away; otherwise the terms check runs and initData restarts
        // the flow, now as a logged-in user.
        if (data != null && requestCode == 8888) {
            mHuaweiAccountManager.handleSignInIntent(data, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSignInErrorEvent(int errorCode) {
                    StringFormatter.logWithCode("onSignInAccountTokenError: ", errorCode, TAG);
                    // A failed sign-in closes the screen, because nothing on it works without an
                    // account.
                    finish();
                }

                @Override
                public void onSignInSuccessEvent(String token) {

                }

                @Override
                public void onSignInChangeEvent(String token) {

                }

                @Override
                public void onSingInAccountInfo(AccountInfo mAccountInfo) {
                    if (ChildModelUtils.getInstance().isChildAgeRange()) {
                        ToastUtils.getInstance().showToast(CreatorsInActivity.this, getString(R.string.creators_child_tips), Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }
                    TermsUserManager.checkUpdateTerms(CreatorsInActivity.this);
                    initData();
                }

                @Override
                public void onSignOutEvent() {

                }
            });
        }
        // Certificates picked in the picker replace the current list. The shared pick selection is
        // cleared first, and updateCertificate keeps at most the first three items.
        if (data != null && requestCode == CHOICE_PICTURE_REQUEST_CODE) {
            SafeIntent sfIntent = new SafeIntent(data);
            ArrayList<MediaData> mediaDataList = sfIntent.getParcelableArrayListExtra("select_result");
            if (mediaDataList == null) {
                return;
            }
            MediaPickManager.getInstance().clear();
            updateCertificate(mediaDataList);
        }
        // Only the first returned item becomes the work; an empty or missing result leaves the
        // current work unchanged.
        if (data != null && requestCode == CHOICE_VIDEO_REQUEST_CODE) {
            SafeIntent safeIntent = new SafeIntent(data);
            ArrayList<MediaData> mediaDataList = safeIntent.getParcelableArrayListExtra("select_result");
            if (mediaDataList == null || mediaDataList.isEmpty()) {
                return;
            }
            mWorksMediaData = mediaDataList.get(0);
            updateWorks();
        }
        // The preview returns the list the user kept, so mCertificateList is replaced wholesale. A
        // missing or empty result empties the list, and the footer is then restored by
        // updateFooterView.
        if (data != null && requestCode == CHOICE_PREVIEW_PICTURE_REQUEST_CODE) {
            SafeIntent safeIntent = new SafeIntent(data);
            List<MediaData> mediaDataList = safeIntent.getParcelableArrayListExtra("select_result");
            mCertificateList.clear();
            if (mediaDataList != null && !mediaDataList.isEmpty()) {
                mCertificateList.addAll(mediaDataList);
            }
            mCreatorsAdapter.notifyDataSetChanged();
            updateFooterView();
        }
        // After a works preview, an empty result clears the chosen work, which brings the add card
        // back through updateWorks.
        if (data != null && requestCode == CHOICE_PREVIEW_VIDEO_REQUEST_CODE) {
            SafeIntent safeIntent = new SafeIntent(data);
            List<MediaData> mediaDataList = safeIntent.getParcelableArrayListExtra("select_result");
            mWorksMediaData = null;
            if (mediaDataList != null && !mediaDataList.isEmpty()) {
                mWorksMediaData = mediaDataList.get(0);
            }
            updateWorks();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each dialog that is showing resizes itself to the new configuration; dialogs that are
        // hidden or not yet built are skipped.
        if (mRealNameDialog != null && mRealNameDialog.isShowing()) {
            mRealNameDialog.reSizeDialog();
        }
        if (mFileUploadDialog != null && mFileUploadDialog.isShowing()) {
            mFileUploadDialog.reSizeDialog();
        }
        if (mUploadExceedDialog != null && mUploadExceedDialog.isShowing()) {
            mUploadExceedDialog.reSizeDialog();
        }
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.reSizeDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creators_in, R.id.root_content);
        initView();
        initObject();
        initObserver();
        initEvent();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed before the activity goes away. Pending view-model requests
        // are cancelled and the shared MediaPickManager selection is cleared, so they do not carry
        // over to the next picker session.
        if (mRealNameDialog != null && mRealNameDialog.isShowing()) {
            mRealNameDialog.dismiss();
            mRealNameDialog = null;
        }
        TermsUserManager.destroyUpdateSignInfo();
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
            mTipsDialog = null;
        }
        if (mFileUploadDialog != null && mFileUploadDialog.isShowing()) {
            mFileUploadDialog.dismiss();
            mFileUploadDialog = null;
        }
        mCreatorViewModel.cancelRequest();
        MediaPickManager.getInstance().clear();
    }

    private void cancelUpload() {
        // The flag goes up before the request is cancelled, so any zip-state callback that still
        // arrives cannot reopen the progress dialog.
        isCancel = true;
        mFileUploadDialog.setProgress(0);
        mFileUploadDialog.dismiss();
        mCreatorViewModel.cancelRequest();
        ToastUtils.getInstance().showToast(CreatorsInActivity.this, new StringBuilder(" ")
                .append(CreatorsInActivity.this.getString(R.string.cancel_upload)).append(" ").toString(), 0);
    }

    private void checkCommitEnable() {
        // Only the background changes; the commit card stays clickable, and onCommitClick repeats
        // the same check and shows a toast instead.
        boolean canCommit = mWorksMediaData != null && !StringUtil.isEmpty(mWorksMediaData.getPath());
        mCommitCv.setBackground(canCommit ? ContextCompat.getDrawable(this, R.drawable.background_card_selector) :
                ContextCompat.getDrawable(this, R.drawable.background_card_add_normal));
    }

    private void initData() {
        // Without a network, only the error layout is shown, and a tap on it reruns this method.
        if (!NetworkUtil.isNetworkConnected()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorType = NETWORK_ERROR_TYPE;
            return;
        }
        // For a logged-in account, the child-age check runs first and then the real-name status is
        // requested; onRealNameStatus continues the flow. Without a login, sign-in is posted 200
        // ms later and its result returns through onActivityResult under code 8888.
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            if (ChildModelUtils.getInstance().isChildAgeRange()) {
                ToastUtils.getInstance().showToast(CreatorsInActivity.this, getString(R.string.creators_child_tips), Toast.LENGTH_SHORT);
                finish();
                return;
            }
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mUserRealNameModel.initUserRealNameStatus();
        } else {
            new Handler().postDelayed(this::onSignInAccount, 200);
        }
    }

    private void initEvent() {
        mBackIv.setOnClickListener(this::onBackClick);
        // OnClickRepeatedListener wraps the handlers that open screens or start uploads, while
        // back and finish use plain listeners.
        mCertificateTipsIv.setOnClickListener(new OnClickRepeatedListener(this::onTipsClick));
        mAddCertificateView.setOnClickListener(new OnClickRepeatedListener(this::onCertificatePickClick));
        mCreatorsAdapter.setOnItemClickListener(new CreatorsAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // The lower bound and the upper bound are checked before the list is touched. The
                // index loop renumbers items from the deleted item's stored index; then the item
                // is removed and the adapter is told about the removal and the shifted range.
                if (position < 0 || position > mCertificateList.size()) {
                    return;
                }
                for (int i = mCertificateList.get(position).getIndex(); i < mCertificateList.size(); i++) {
                    mCertificateList.get(i).setIndex(i);
                }
                mCertificateList.remove(position);
                mCreatorsAdapter.notifyItemRemoved(position);
                if (position != (mCertificateList.size() + 1)) {
                    mCreatorsAdapter.notifyItemRangeChanged(position, mCertificateList.size() - position);
                }
                // Same footer rule as updateFooterView: the add cell is hidden at three items and
                // added back only when no footer is attached, so it is never added twice.
                if (mCertificateList.size() >= 3 && mAddCertificateView != null) {
                    mCreatorsAdapter.removeFooterView(mAddCertificateView);
                } else {
                    if (mCreatorsAdapter.getFooterCount() <= 0) {
                        mCreatorsAdapter.addFooterView(mAddCertificateView);
                    }
                }
                checkCommitEnable();
            }

            @Override
            public void onItemShowClick(int position) {
                if (position < 0 || position > mCertificateList.size()) {
                    return;
                }
                // The preview is limited to three selections and opens on the tapped certificate;
                // its result returns under CHOICE_PREVIEW_PICTURE_REQUEST_CODE.
                MediaPickManager.getInstance().setMaxSelectCount(3);
                Intent intent = new Intent(CreatorsInActivity.this, PreviewActivity.class);
                intent.putParcelableArrayListExtra("media_list_key", mCertificateList);
                intent.putExtra("position_key", position);
                intent.putExtra("noCropPreview", true);
                intent.putExtra("creators_in_preview", true);
                startActivityForResult(intent, CHOICE_PREVIEW_PICTURE_REQUEST_CODE);
            }
        });
        mUploadWorkCv.setOnClickListener(new OnClickRepeatedListener(this::onWorkPickClick));
        mWorkShowIv.setOnClickListener(new OnClickRepeatedListener(this::onWorksShowClick));
        mWorkDeleteIv.setOnClickListener(new OnClickRepeatedListener(this::onWorksDeleteClick));
        mCommitCv.setOnClickListener(new OnClickRepeatedListener(this::onCommitClick));
        // The back and cancel actions of the upload dialog both abort the upload in the same way.
        mFileUploadDialog.setOnCancelListener(new FileUploadDialog.OnCancelListener() {
            @Override
            public void onBack() {
                cancelUpload();
            }

            @Override
            public void onCancel() {
                cancelUpload();
            }
        });
        mErrorLayout.setOnClickListener(new OnClickRepeatedListener(this::onRetryClick));
        mStatusBackIv.setOnClickListener(this::onFinishClick);
        // Both reapply controls only hide the status layout, which exposes the application form
        // beneath it.
        mReapplyCv.setOnClickListener(new OnClickRepeatedListener(this::onStatusHideClick));
        mReapplyTv.setOnClickListener(new OnClickRepeatedListener(this::onStatusCloseClick));
    }

    private void initObject() {
        mCertificateList = new ArrayList<>();
        mCreatorsAdapter = new CreatorsAdapter(this, mCertificateList, R.layout.adapter_creators_item_layout);
        mCertificateRv.setLayoutManager(new FilterLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The divider is added only when the list has none, so spacing is never doubled.
        if (mCertificateRv.getItemDecorationCount() == 0) {
            mCertificateRv.addItemDecoration(new HorizontalDividerDecoration(
                    ContextCompat.getColor(this, R.color.transparent),
                    SizeUtils.dp2Px(this, 56), SizeUtils.dp2Px(this, 10)));
        }
        mCertificateRv.setAdapter(mCreatorsAdapter);
        // Inflated with the RecyclerView as parent but not attached, so the adapter can add it as
        // a footer and remove it again.
        mAddCertificateView = LayoutInflater.from(this).inflate(R.layout.adapter_creators_foot_layout, mCertificateRv, false);
        mCreatorsAdapter.addFooterView(mAddCertificateView);
        // No work is chosen yet, so this sets the disabled-looking commit background.
        checkCommitEnable();
        mFileUploadDialog = new FileUploadDialog(this);
        mCreatorViewModel = new ViewModelProvider(this, factory).get(CreatorViewModel.class);
        mHuaweiAccountManager = new HuaweiAccountManager(this);
        mUserRealNameModel = new ViewModelProvider(this, factory).get(HVEUserRealNameModel.class);
        mExportUploadViewModel = new ViewModelProvider(this, factory).get(ExportUploadViewModel.class);
    }

    @SuppressLint("StringFormatMatches,StringFormatInvalid")
    private void initObserver() {
        // Callback order for the flow: real-name status, then upload identity (updateUi), then
        // last record (onRecordInfo). Upload progress, zip state and upload result follow, and
        // commit result comes last.
        mUserRealNameModel.getUserRealNameStatus().observe(this, this::onRealNameStatus);
        mUserRealNameModel.getErrorString().observe(this, this::onRealNameError);
        mExportUploadViewModel.getHasUploadIdentity().observe(this, this::updateUi);
        mExportUploadViewModel.getErrorString().observe(this, this::onRoleError);
        mCreatorViewModel.getRecordErrorString().observe(this, this::onRecordError);
        mCreatorViewModel.getRecordInfo().observe(this, this::onRecordInfo);
        mCreatorViewModel.getLiveCommitError().observe(this, this::onUploadError);
        // Certificate and works progress share one handler, because only one upload runs at a time
        // and the dialog shows one bar.
        mCreatorViewModel.getLiveUploadCreProgress().observe(this, this::updateProgress);
        mCreatorViewModel.getLiveUploadWorkProgress().observe(this, this::updateProgress);
        mCreatorViewModel.getLiveZipType().observe(this, this::onUploadState);
        mCreatorViewModel.getLiveUploadResult().observe(this, this::onUploadResult);
        mCreatorViewModel.getLiveCommitResult().observe(this, this::onCommitResult);
    }

    private void initView() {
        mBackIv = findViewById(R.id.ic_back);
        mAccountTv = findViewById(R.id.tv_huawei_account_value);
        mCertificateTipsIv = findViewById(R.id.ic_upload_certificate_tips);
        mCertificateRv = findViewById(R.id.choice_recyclerview);
        mUploadWorkCv = findViewById(R.id.card_add_works);
        mWorkShowLayout = findViewById(R.id.works_show_layout);
        mWorkShowIv = findViewById(R.id.work_show_image);
        mWorkDeleteIv = findViewById(R.id.work_delete);
        mCommitCv = findViewById(R.id.card_commit);
        mErrorLayout = findViewById(R.id.error_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mStatusLayout = findViewById(R.id.creators_status_layout);
        mStatusBackIv = findViewById(R.id.ic_status_back);
        mStatusImage = findViewById(R.id.status_image);
        mStatusTv = findViewById(R.id.status_desc);
        mStatusReasonTv = findViewById(R.id.status_reason);
        mReapplyCv = findViewById(R.id.card_commit_again);
        mReapplyTv = findViewById(R.id.tv_commit_again);
        // Locale.ROOT makes the upper-casing independent of the device locale.
        mReapplyTv.setText(getString(R.string.creators_in_submit_again).toUpperCase(Locale.ROOT));
        TextView mCommitTv = findViewById(R.id.tv_commit);
        mCommitTv.setText(getString(R.string.comment_report_commit).toUpperCase(Locale.ROOT));
    }

    private void jumpMaterialPickActivity() {
        Intent intent = new Intent(CreatorsInActivity.this, MaterialPickActivity.class);
        // The works picker is limited to one item; its result returns under
        // CHOICE_VIDEO_REQUEST_CODE.
        intent.putExtra("TYPE", 1);
        intent.putExtra("max_count", 1);
        intent.putExtra("isCreatorsIn", true);
        startActivityForResult(intent, CHOICE_VIDEO_REQUEST_CODE);
    }

    private void onTipsClick(View view) {
        // The tips dialog is built once on first use and then reused.
        if (mTipsDialog == null) {
            mTipsDialog = new CommentTipsDialog(this, R.layout.creators_in_tips_dialog_layout);
        }
        mTipsDialog.show();
    }

    private void onCertificatePickClick(View view) {
        // If permission is missing, checkPermission asks for it, and onPermissionAdd clicks the
        // footer again once everything is granted.
        if (!checkPermission(this::onPermissionAdd)) {
            return;
        }
        Intent intent = new Intent(CreatorsInActivity.this, MaterialPickActivity.class);
        // The current certificates go in as select_result so the picker can start with them
        // selected, and max_count 3 matches the list cap.
        intent.putParcelableArrayListExtra("select_result", mCertificateList);
        intent.putExtra("TYPE", 15);
        intent.putExtra("max_count", 3);
        intent.putExtra("isCreatorsIn", true);
        startActivityForResult(intent, CHOICE_PICTURE_REQUEST_CODE);
    }

    private void onWorkPickClick(View view) {
        if (!checkPermission(this::onPermissionJump)) {
            return;
        }
        jumpMaterialPickActivity();
    }

    private void onWorksShowClick(View view) {
        // Nothing to preview when no work is chosen.
        if (mWorksMediaData == null || StringUtil.isEmpty(mWorksMediaData.getPath())) {
            return;
        }
        // The work is previewed as a one-item list at position 0, and its result returns under
        // CHOICE_PREVIEW_VIDEO_REQUEST_CODE.
        MediaPickManager.getInstance().setMaxSelectCount(1);
        ArrayList<MediaData> dataList = new ArrayList<>();
        dataList.add(mWorksMediaData);
        Intent intent = new Intent(CreatorsInActivity.this, PreviewActivity.class);
        intent.putExtra("noCropPreview", true);
        intent.putExtra("creators_in_preview", true);
        intent.putParcelableArrayListExtra("media_list_key", dataList);
        intent.putExtra("position_key", 0);
        startActivityForResult(intent, CHOICE_PREVIEW_VIDEO_REQUEST_CODE);
    }

    private void onWorksDeleteClick(View view) {
        mWorksMediaData = null;
        updateWorks();
    }

    private void onCommitClick(View view) {
        // A work is required; certificates are optional.
        if (mWorksMediaData == null || StringUtil.isEmpty(mWorksMediaData.getPath())) {
            ToastUtils.getInstance().showToast(this, getString(R.string.creators_in_upload_works_please), Toast.LENGTH_SHORT);
            return;
        }
        // With certificates, uploadCer resets the ids and the cancel flag itself, and the work
        // upload follows from onUploadResult. Without them, the certificate id is cleared here and
        // the works upload starts at once.
        if (!mCertificateList.isEmpty()) {
            uploadCer();
        } else {
            mCertificateFileId = "";
            isCancel = false;
            uploadWork();
        }
    }

    private void onRetryClick(View view) {
        // A record error retries only the record fetch; any other error restarts the full check
        // from initData.
        if (mErrorType == GET_LAST_RECORD_ERROR_TYPE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mCreatorViewModel.getLastRecordInfo();
        } else {
            initData();
        }
    }

    private void onRealNameStatus(String status) {
        // An empty status closes the screen. A status of "0" or "2" shows the real-name dialog.
        // Any other value moves on to the upload-identity query, whose answer arrives in updateUi.
        if (StringUtil.isEmpty(status)) {
            SmartLog.e(TAG, "getUserRealName status is null");
            finish();
            return;
        }
        if (status.equals("0") || status.equals("2")) {
            mLoadingLayout.setVisibility(View.GONE);
            showRealNameDialog();
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mExportUploadViewModel.getUploadState();
        }
    }

    /**
     * A failure of either the real-name or the role query ends the activity, since the flow cannot
     * go on without the answer.
     */
    private void onRealNameError(String error) {
        SmartLog.e(TAG, "getUserRealName status error");
        finish();
    }

    private void onRoleError(String error) {
        SmartLog.e(TAG, "get user role error");
        finish();
    }

    private void onRecordError(String error) {
        // Sets the record error type so a retry refetches only the record.
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mErrorType = GET_LAST_RECORD_ERROR_TYPE;
    }

    private void onRecordInfo(RecordResp info) {
        mLoadingLayout.setVisibility(View.GONE);
        // A null record is treated like a record error, so the retry goes back to
        // getLastRecordInfo.
        if (info == null) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorType = GET_LAST_RECORD_ERROR_TYPE;
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        // Status -1 hides the status layout and leaves the form in view. Statuses 0, 1 and 2 show
        // the under-review, finished and failed images. Any other value only logs and changes no
        // layout.
        if (info.getStatus() == -1) {
            mStatusLayout.setVisibility(View.GONE);
        } else {
            if (info.getStatus() == 0) {
                mStatusImage.setImageResource(R.drawable.creator_under_review);
                // Formatted with the default locale so the number in the hint uses local digits.
                String underReview = String.format(Locale.getDefault(), getString(R.string.creators_in_submit_reviewing_new_hints), 5);
                mStatusTv.setText(underReview);
                mStatusLayout.setVisibility(View.VISIBLE);
                mReapplyTv.setVisibility(View.GONE);
            } else {
                if (info.getStatus() == 1) {
                    mStatusImage.setImageResource(R.drawable.creator_finish_review);
                    mStatusTv.setText(R.string.creators_in_already_creator);
                    mStatusLayout.setVisibility(View.VISIBLE);
                    mReapplyTv.setVisibility(View.GONE);
                } else {
                    if (info.getStatus() == 2) {
                        mStatusImage.setImageResource(R.drawable.creator_review_fail);
                        if (!StringUtil.isEmpty(info.getRejectReason())) {
                            String unPassReview = getString(R.string.creators_in_submit_reason_tips);
                            mStatusTv.setText(unPassReview);
                            StringBuilder unPassReason = new StringBuilder();
                            // The reject reason is a list separated by ';' that is turned into
                            // bullet lines. For example "a;b" becomes "•\ta\n•\tb", with no
                            // newline after the last entry.
                            String[] reasons = info.getRejectReason().split(";");
                            for (int i = 0; i < reasons.length; i++) {
                                String reason = reasons[i];
                                unPassReason.append("•").append("\t").append(reason);
                                if (i != reasons.length - 1) {
                                    unPassReason.append("\n");
                                }
                            }
                            mStatusReasonTv.setText(unPassReason.toString());
                            // The reason list may be longer than its view, so the view is made
                            // scrollable.
                            mStatusReasonTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                            mStatusReasonTv.setVisibility(View.VISIBLE);
                            mReapplyCv.setVisibility(View.VISIBLE);
                        } else {
                            // With no reasons, the text reapply control is shown instead of the
                            // reason list and the reapply card.
                            mReapplyTv.setVisibility(View.VISIBLE);
                        }
                        mStatusLayout.setVisibility(View.VISIBLE);
                    } else {
                        SmartLog.e(TAG, "getRecordInfo status is unValid");
                    }
                }
            }
        }
    }

    private void onUploadError(Long code) {
        // The server reports that the upload limit has been reached
        if (code == 40300003003L) {
            showExceedDialog();
        } else {
            showFailToast(getString(R.string.uploadfailedretry));
        }
    }

    private void onSignInAccount() {
        mHuaweiAccountManager.signInAccount(this);
    }

    private void onUploadState(Integer uploadState) {
        // Zip-state value 0 labels the dialog with step 1 of 2. Value 1 labels it step 2 of 2 when
        // certificates exist, or plain uploading when only the work is sent. Any other value ends
        // in the failure toast.
        if (uploadState == 0) {
            showProgressDialog(1);
        } else if (uploadState == 1) {
            showProgressDialog(mCertificateList.isEmpty() ? 0 : 2);
        } else {
            showFailToast(getString(R.string.uploadfailedretry));
        }
    }

    /**
     * Uploads are chained. A certificate result (file type 0) starts the works upload, and a works
     * result sends the commit with both file ids. Without certificates, the commit carries
     * mCertificateFileId, which onCommitClick clears to empty first.
     */
    private void onUploadResult(UploadResult item) {
        if (item == null) {
            showFailToast();
        } else {
            if (item.getFileType() == 0) {
                mCertificateFileId = item.getFileId();
                uploadWork();
            } else {
                mWorksFileId = item.getFileId();
                // Progress stays at 99 while the commit request runs; onCommitResult dismisses the
                // dialog on success.
                mFileUploadDialog.setProgress(99);
                mFileUploadDialog.setNumberProgress(getString(R.string.creators_in_submitting));
                mCreatorViewModel.commit(mCertificateFileId, mWorksFileId);
            }
        }
    }

    private void onCommitResult(Long error) {
        // 291 means the commit succeeded
        if (error == 291L) {
            if (mFileUploadDialog != null && mFileUploadDialog.isShowing()) {
                mFileUploadDialog.dismiss();
            }
            ToastUtils.getInstance().showToast(this, getString(R.string.creators_in_submit_success), Toast.LENGTH_SHORT);
            finish();
        } else {
            // Two server codes get their own messages, taken from the strings
            // creator_has_approved_submit_again and creator_has_submitted_under_review. Other
            // codes get the generic failure message, and each path also dismisses the progress
            // dialog.
            if (error == 40900003016L) {
                showFailToast(getString(R.string.creator_has_approved_submit_again));
            } else {
                if (error == 40900003017L) {
                    showFailToast(getString(R.string.creator_has_submitted_under_review));
                } else {
                    showFailToast();
                }
            }
        }
    }

    private void showExceedDialog() {
        // The progress dialog is closed first so the limit dialog is not stacked on top of it. The
        // limit dialog is built once and reused.
        if (mFileUploadDialog != null && mFileUploadDialog.isShowing()) {
            mFileUploadDialog.dismiss();
        }
        if (mUploadExceedDialog == null) {
            mUploadExceedDialog = new UploadAITipsDialog(this, getResources().getString(R.string.upload_max_number));
        }
        mUploadExceedDialog.showDialog();
    }

    private void showFailToast(String message) {
        // The toast appears only while the progress dialog is showing, so failures that arrive
        // after a cancel or after dismissal stay silent.
        if (mFileUploadDialog != null && mFileUploadDialog.isShowing()) {
            mFileUploadDialog.dismiss();
            ToastUtils.getInstance().showToast(CreatorsInActivity.this, message, Toast.LENGTH_SHORT);
        }
    }

    private void showFailToast() {
        showFailToast(getString(R.string.creators_in_submit_fail));
    }

    @SuppressLint("StringFormatMatches")
    private void showProgressDialog(int type) {
        // After a cancel, late state callbacks from the view model must not reopen the dialog.
        // Starting a new commit is what clears this flag again.
        if (isCancel) {
            return;
        }
        String numberFormat;
        // The dialog opens on the first state callback and is reused, with its bar reset to 0, for
        // each later step.
        if (!mFileUploadDialog.isShowing()) {
            mFileUploadDialog.show();
        }
        mFileUploadDialog.setProgress(0);
        // Type -1 and type -2 label the certificate and works zip phases, and 0 is a plain
        // uploading label. Any other type is formatted as step type of 2; for example, type 2
        // fills the creators_in_uploading string with 2 and 2.
        if (type == -1) {
            numberFormat = getString(R.string.creators_in_certificate_ziping);
        } else if (type == -2) {
            numberFormat = getString(R.string.creators_in_works_ziping);
        } else if (type == 0) {
            numberFormat = getString(R.string.uploading);
        } else {
            numberFormat = String.format(Locale.ROOT, getString(R.string.creators_in_uploading), type, 2);
        }
        mFileUploadDialog.setNumberProgress(numberFormat);
    }

    private void showRealNameDialog() {
        // Built once with its listener. On confirm it opens real-name verification with the stored
        // account token; a verified result reruns initData, and a result that is not verified, or
        // an error, closes the screen.
        if (mRealNameDialog == null) {
            mRealNameDialog = new RealNameDialog(this, new RealNameDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    String token = MemberSPUtils.getInstance().getAccountTokenValue();
                    mHuaweiAccountManager.openAccountRealNameAuth(CreatorsInActivity.this,
                            token, new HuaweiAccountManager.IAccountRealNameListener() {
                                @Override
                                public void onRealNameStatusSuccess(boolean isRealName) {
                                    if (isRealName) {
                                        initData();
                                    } else {
                                        SmartLog.e(TAG, "do UserRealName error");
                                        finish();
                                    }
                                }

                                @Override
                                public void onRealNameStatusError(int errorCode) {
                                    StringFormatter.logWithCode("onRealNameStatusError: ", errorCode, TAG);
                                    finish();
                                }
                            });
                }

                @Override
                public void onBack() {
                    finish();
                }
            });
            mRealNameDialog.reSizeDialog();
        }
        // The dialog cannot be dismissed by touch or by the back key, so the user must confirm or
        // go back, and going back finishes the activity.
        mRealNameDialog.setCanceledOnTouchOutside(false);
        mRealNameDialog.setCancelable(false);
        // Shown only while the activity is alive and the dialog is not already up, which avoids a
        // window on a finishing activity and a duplicate show.
        if (!isFinishing() && !isDestroyed() && !mRealNameDialog.isShowing()) {
            mRealNameDialog.show();
        }
    }

    private void updateCertificate(List<MediaData> mediaDataList) {
        if (mediaDataList == null) {
            return;
        }
        mCertificateList.clear();
        for (MediaData mediaData : mediaDataList) {
            // Copies in order and stops at three, so extra picks beyond the cap are dropped.
            if (mCertificateList.size() >= 3) {
                break;
            }
            mCertificateList.add(mediaData);
        }
        mCreatorsAdapter.notifyDataSetChanged();
        updateFooterView();
    }

    private void updateFooterView() {
        // At three certificates the add cell is removed. Below three it is added only when no
        // footer exists, so repeated calls never stack footers.
        if (mCertificateList.size() >= 3 && mAddCertificateView != null) {
            mCreatorsAdapter.removeFooterView(mAddCertificateView);
        } else {
            if (mCreatorsAdapter.getFooterCount() <= 0) {
                mCreatorsAdapter.addFooterView(mAddCertificateView);
            }
        }
        checkCommitEnable();
    }

    private void updateProgress(int progress) {
        // Progress is ignored while the dialog is hidden, for example after a cancel.
        if (mFileUploadDialog.isShowing()) {
            mFileUploadDialog.setProgress(progress);
        }
    }

    private void updateUi(boolean isCreators) {
        // An account that already holds an upload identity sees the finished-status layout
        // directly, and no record is fetched. Otherwise the account label shows the nickname, or
        // the anonymized login id when the nickname is empty, and the last record is requested.
        if (isCreators) {
            mLoadingLayout.setVisibility(View.GONE);
            mStatusImage.setImageResource(R.drawable.creator_finish_review);
            mStatusTv.setText(R.string.creators_in_already_creator);
            mStatusLayout.setVisibility(View.VISIBLE);
            mReapplyTv.setVisibility(View.GONE);
        } else {
            String nickName = MemberSPUtils.getInstance().getAccountUserNickName();
            String loginId = MemberSPUtils.getInstance().getAccountLoginID();
            mAccountTv.setText(StringUtil.isEmpty(nickName) ? StringUtil.nickNameAnonymize(loginId) : nickName);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mCreatorViewModel.getLastRecordInfo();
        }
    }

    private void updateWorks() {
        // The add card and the preview block are mutually exclusive: the preview shows only for a
        // work with a non-empty path, and then Glide loads its thumbnail.
        mUploadWorkCv.setVisibility((mWorksMediaData == null || StringUtil.isEmpty(mWorksMediaData.getPath()))
                ? View.VISIBLE : View.GONE);
        mWorkShowLayout.setVisibility((mWorksMediaData == null || StringUtil.isEmpty(mWorksMediaData.getPath()))
                ? View.GONE : View.VISIBLE);
        if (mWorksMediaData != null && !StringUtil.isEmpty(mWorksMediaData.getPath())) {
            Glide.with(this)
                    .load(mWorksMediaData.getPath())
                    .into(mWorkShowIv);
        }
        checkCommitEnable();
    }

    private void uploadCer() {
        // Both ids and the cancel flag are reset so a new commit never reuses ids from an earlier,
        // possibly cancelled, attempt.
        mCertificateFileId = "";
        mWorksFileId = "";
        isCancel = false;
        showProgressDialog(-1);
        // The paths are copied in list order, and all certificates go into one zip under the app
        // files directory at upload/creator/certificate.zip.
        String[] paths = new String[mCertificateList.size()];
        for (int i = 0; i < mCertificateList.size(); i++) {
            paths[i] = mCertificateList.get(i).getPath();
        }
        StringBuilder zipFileBuilder = new StringBuilder(HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath())
                .append(File.separator).append("upload").append(File.separator).append("creator");
        String zipFile = EditorUtils.appendTwoStrings(zipFileBuilder, File.separator, "certificate.zip");
        // File type 0 marks this as the certificate upload, and onUploadResult uses that type to
        // start the works upload next.
        mCreatorViewModel.uploadFile(paths, zipFile, 0);
    }

    private void uploadWork() {
        // Requires mWorksMediaData to be non-null, which onCommitClick checks before any upload
        // starts.
        showProgressDialog(-2);
        String[] paths = new String[]{mWorksMediaData.getPath()};
        StringBuilder zipFileBuilder = new StringBuilder(HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath())
                .append(File.separator).append("upload").append(File.separator).append("creator");
        String zipFile = EditorUtils.appendTwoStrings(zipFileBuilder, File.separator, "works.zip");
        // File type 1 makes onUploadResult treat the result as the work and go on to commit. The
        // zip is overwritten at the same fixed path on every attempt.
        mCreatorViewModel.uploadFile(paths, zipFile, 1);
    }

    private void onPermissionAdd(boolean isAllGranted, List<String> deniedPermissions, List<String> grantedPermissions) {
        if (isAllGranted) {
            // Clicking the footer again re-runs onCertificatePickClick; with permission now
            // granted, it opens the picker.
            mAddCertificateView.performClick();
        }
    }

    private void onPermissionJump(boolean isAllGranted, List<String> deniedPermissions, List<String> grantedPermissions) {
        if (isAllGranted) {
            // Opens the works picker directly, because onWorkPickClick has no other steps after
            // the permission check.
            jumpMaterialPickActivity();
        }
    }

    private void onStatusHideClick(View view) {
        mStatusLayout.setVisibility(View.GONE);
    }

    private void onStatusCloseClick(View view) {
        mStatusLayout.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFinishClick(View view) {
        finish();
    }
}
