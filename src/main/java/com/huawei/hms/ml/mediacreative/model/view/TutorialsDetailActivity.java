/*
 * Shows one tutorial video page and keeps its collect (like) and comment state in step with the
 * server. The tutorial id and metadata come from the launching intent. Either the view models load
 * the details and video size from the server, or a local file path is played directly; both paths
 * end in showTutorialsVideo, which binds the player view. Collect status and counts arrive through
 * LiveData observers registered in initViewModelObserve. A collect tap flips the state on screen
 * at once, and CollectedHandler sends the request after a short delay, so quick repeated taps cost
 * at most one request. Comment fragments, the input dialog, the more dialog and login results all
 * read and write shared fields such as mTutorialSid, isCollected and the fragment references.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.bean.TutorialsVideoData;
import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetail;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.ml.mediacreative.utils.TutorialsUtil;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETutorialsDetailsModel;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.h5event.CommunityShareH5Event;
import com.huawei.hms.videoeditor.ui.common.h5event.CommunityVideo;
import com.huawei.hms.videoeditor.ui.common.utils.FitSystemBarUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.complain.activity.WebComplainActivity;
import com.huawei.hms.videoeditor.ui.template.comment.CommentDetailFragment;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.comment.InputTextDialog;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentItemData;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.comment.utils.RealNameDialogUtil;
import com.huawei.hms.videoeditor.ui.template.detail.collect.BatchResource;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectBatchEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesStatus;
import com.huawei.hms.videoeditor.ui.template.network.delete.HVECreatorDeleteModel;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.ui.template.view.dialog.MoreDialog;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.FullScreenView;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.PageListPlayManager;
import com.huawei.hms.videoeditor.ui.template.view.likeview.LikeView;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateDetailModel;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVEUserRealNameModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.generate.studycenter.network.uploadrecord.ReportLearningRecord;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.CourseJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaPlayJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaTemplateJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.EndPlayMediaEvent;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频页
 */
public class TutorialsDetailActivity extends BaseUiActivity
    implements FullScreenView.OnHideLoading, NetworkStartup.INetworkChangeListener,
    FullScreenView.ChangeScreen, FullScreenView.OnChangePlayStatus {
    /**
     * Log tag shared by the activity and the static CollectedHandler.
     */
    private static final String TAG = "TutorialsDetailActivity";
    /**
     * 已收藏状态值
     */
    private static final int STATUS = 1;
    /**
     * 删除标记
     */
    private static final String TUTORIALS_DELETE = "delete";
    /**
     * 视频详情跳转判断flag
     */
    public static final String TUTORIAL_DEEP_JUMP_FLAG = "tutorial_deep_jump_flag";
    /**
     * 评论消失时间
     */
    private final static long VISIBILITY_GONE_SPACE_TIME = 5000L;
    /**
     * 引导线比例
     */
    private static final float GUIDELINE_PERCENT_PORTRAIT = 0.5F;
    /**
     * onScreenClick applies this value when the device is in portrait and
     * GUIDELINE_PERCENT_PORTRAIT when it is in landscape; isMultiWindowView uses it for folded
     * small screens and landscape windows.
     */
    private static final float GUIDELINE_PERCENT_LANDSCAPE = 0.2F;
    /**
     * 收藏请求码
     */
    private static final int COLLECT_ACTION_BY_LOGIN_CODE = 10000;
    /**
     * Type string sent with the id list to the delete model in detailDelete.
     */
    private static final String DELETE_TYPE_NO = "tutorials";
    /**
     * delete success code
     */
    private static final String DELETE_SUCCESS = "0";
    /**
     * 1个停留次数
     */
    public static final int QUANTITY = 1;
    /**
     * Intent extra key; getTutorialsAuditDetailsLiveData does not read it.
     */
    public static final String COURSE_UPLOAD_VIDEO_PATH = "COURSE_UPLOAD_VIDEO_PATH";
    /**
     * Intent extra holding the local video path; it is used as mUrl when the video is neither
     * loaded by status 3 nor read from HTTP.
     */
    public static final String COURSE_VIDEO_LOCAL_PATH = "COURSE_VIDEO_LOCAL_PATH";
    /**
     * Intent extra in "width*height" form, for example "720*1280"; parsed in the local-file branch
     * of getTutorialsAuditDetailsLiveData.
     */
    public static final String COURSE_VIDEO_ASPECT_RATIO = "COURSE_VIDEO_ASPECT_RATIO";
    /**
     * Intent extra read into mDuration and reported by both logViewContent and logEndPlay.
     */
    public final static String DURATION = "DURATION";
    /**
     * Intent extra read into mVisits and reported as the view count by logViewContent.
     */
    public final static String VISITS = "VISITS";

    /**
     * Delay in milliseconds before a collect toggle is sent, so a second tap within 500 ms can
     * cancel the first.
     */
    private static final long COLLECT_DELAY_TIME = 500L;
    /**
     * Message id that onCollectClick schedules and cancels on CollectedHandler; removeMessages
     * relies on it matching.
     */
    private static final int COLLECT_DELAY_MESSAGE = 0x123;

    /**
     * Player view; the activity registers itself for screen change, loading and play status
     * callbacks in initView and clears two of them in onDestroy.
     */
    private FullScreenView mTutorialsPlayView;
    /**
     * 加载布局
     */
    private FrameLayout frLoading;
    /**
     * Spinner inside frLoading, shown or hidden together with it in hideOrShowLoading.
     */
    private LoadingIndicatorView indication;
    private ImageView mImgBack;
    private FrameLayout mCollectLayout;
    private EditorTextView mCollectCountTv;
    private LinearLayout mCommentLayout;
    private HwTextView mCommentCountTv;
    private RelativeLayout mLayoutError;
    /**
     * Shows the raw error code text from onDetailErrorReceived.
     */
    private TextView mErrorText;
    /**
     * Side panel with profile, collect, comment and more buttons; autoHideLayout and
     * showRightLayout toggle it together with mImgBack.
     */
    private ConstraintLayout mLayoutCommentDetail;
    private String mTitle;
    private String mPrice;
    private String mDescription;
    private Context mContext;
    private ConstraintLayout tutorialsShelf;
    /**
     * 封面、视频数据流
     */
    private SafeIntent mIntent;
    /**
     * Category id from the intent, later replaced by the server value; passed to the player,
     * comment fragments and analytics.
     */
    private String mCategory;
    /**
     * Raw tag string from the intent; both detail paths split it with TutorialsUtil into "#tag"
     * text.
     */
    private String mTutorialTag;
    private String mCoverUrl ;
    private String mUrl;
    private String mStrategyTag;
    private String mTutorialsType;
    /**
     * Starts as the intent's USE_COUNT (-1 if absent) and is replaced by the server visit count;
     * used as the plural quantity of the study count text.
     */
    private int mCount;
    /**
     * Duration value that clickBackImg divides by 1000 and logEndPlay reports as content length.
     */
    private long mTutorialsDuration;
    private String mTutorialSid;
    /**
     * Read from the intent extra "delete"; value 1 shows the more layout, allows delete and makes
     * back return result code 0 instead of -1.
     */
    private int mCreatorTutorials;
    /**
     * Value 3 loads full details in getTutorialsAuditDetailsLiveData; value 1 with an audit status
     * other than 3 blocks collect, comment, share and learning-record upload.
     */
    private int mTutorialStatus;
    private int mTutorialAuditStatus;
    /**
     * Video width used for player layout; set from the intent ratio, server pictures, cached size
     * or screen width, depending on the path taken.
     */
    private int widthPx;
    private int heightPx;
    /**
     * Defaults to true when the extra is absent, which selects the server audit-details request
     * instead of local playback.
     */
    private boolean isReadVideoFromHttp;
    private ShapeableImageView mRoundImageProfile;
    private LikeView mCollectLikeView;
    /**
     * When true, getCollectTutorialsTotalCount tries a silent sign-in if no token is stored.
     */
    private boolean mTutorialJumpDeepFlag = false;

    /**
     * Collect state last confirmed by the server; onCollectClick skips the request when the
     * toggled UI state equals it.
     */
    private boolean isRealCollected = false;

    /**
     * Set after the first upload response so onPositionDiscontinuity uploads the learning record
     * at most once per activity.
     */
    private boolean isUploadRecord;

    /**
     * Set by a sign-in through onActivityResult so that the next sticky login_state value does not
     * re-run the child check; onLoginStateChanged clears it.
     */
    private boolean isTutorialsDetailLogin;

    /**
     * Count shown next to the collect icon; server values overwrite it and each tap adds or
     * removes one locally.
     */
    private int mCollectedCount = 0;

    private Guideline mGuideline;
    /**
     * Most recent input dialog; onDestroy cancels its timer and handleWeakRealNameStatus continues
     * its pending comment.
     */
    private InputTextDialog tutorialsDialog;
    /**
     * Author display name shown in the video description; for local playback it is the signed-in
     * user's nickname.
     */
    private String mUserNickName = "";
    /**
     * Author id from the profile; compared with the signed-in id to mark the user's own material
     * and passed to comment fragments.
     */
    private String mResourceUserId = "";
    private HVETutorialsDetailsModel mTutorialsDetailsModel;
    private HVEUserRealNameModel mUserRealNameModel;
    private HuaweiAccountManager mTutorialsAccountManager;
    /**
     * Page start time, set in initView; back handling subtracts it from endTime for the watch
     * time.
     */
    private long startTime;
    private long endTime;
    /**
     * Set at the end of onCreate; logEndPlay measures playback duration from it.
     */
    private long mBrowsringTime;
    private long mDuration;
    private long mVisits;

    private HVETemplateDetailModel mTemplateDetailModel;
    private HVECreatorDeleteModel mCreatorDeleteModel;
    private MoreDialog moreDialog;
    private ImageView mIvMore;
    private ImageView mIvComment;

    /**
     * Main-thread handler used only for the delayed auto-hide of the side panel.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept between clicks so the same fragment can be shown again; recreated when the tutorial id
     * changes or after a login that reloads comments.
     */
    private CommentFragment mTutorialsCommentFragment;
    /**
     * Suffix passed to the video description; uploadPayLockIcon replaces it with a colored
     * pay-unlock text.
     */
    private SpannableString mSpanString;
    /**
     * Tags joined as "#a#b"; rebuilt by both detail paths before the description is shown.
     */
    private StringBuilder mBufTag;
    /**
     * Screen size read in initData; the fallback size for video dimensions and the first size
     * given to bindData.
     */
    private int maxHeight;
    private int maxWidth;
    private LinearLayout mMoreLayout;

    /**
     * Reply view for one comment; created anew each time a comment detail is opened.
     */
    private CommentDetailFragment mCommentDetailFragment;
    /**
     * Collect state shown on screen; may run ahead of isRealCollected until the delayed request
     * completes.
     */
    private boolean isCollected = false;

    private CollectedHandler mCollectedHandler;

    /**
     * Holds the activity weakly, so a delayed message still queued does not keep a finished
     * activity alive. Created in initObject with the no-argument constructor, which binds it to
     * the looper of the constructing thread, the main thread here.
     */
    public static class CollectedHandler extends Handler {
        private final WeakReference<TutorialsDetailActivity> weakReference;
        public CollectedHandler(TutorialsDetailActivity tutorialsDetailActivity) {
            weakReference = new WeakReference<>(tutorialsDetailActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A null reference means the activity was collected; the message is then dropped
            // without a request.
            TutorialsDetailActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            SmartLog.d(TAG, "[CollectedHandler] run");
            // Reads isCollected when the message fires, so the request matches the final state
            // after all taps in the delay window.
            activity.likeTutorials();
        }
    }
    private void clickBackImg() {
        SmartLog.i(TAG, "click imgBack");
        // Creator pages return 0 and other pages -1, the same codes onBackPressed sets.
        int type = mCreatorTutorials == 1 ? 0 : -1;
        setResult(type);
        // Resets the player orientation before pausing and finishing.
        mTutorialsPlayView.setOrientation(true);
        pauseTutorialVideo();
        finish();
        // finish() only schedules closing, so the end time and analytics post below still run.
        endTime = System.currentTimeMillis();
        EndPlayMediaEvent endPlayMediaEvent = new EndPlayMediaEvent();
        // The duration is converted to seconds with one decimal; for example 12345 becomes 12.345
        // and then 12.3.
        String durationStr = String.valueOf(BigDecimalUtil.round(BigDecimalUtil.div(mTutorialsDuration, 1000.0F), 1));
        // Watch time in seconds since initView recorded startTime, rounded to one decimal.
        String time = String.valueOf(BigDecimalUtil.round(BigDecimalUtil.div(endTime - startTime, 1000.0F), 1));
        endPlayMediaEvent.postEvent(mContext, mTitle, mTutorialSid, mTutorialsType, durationStr, mDescription, time);
    }

    private void collectOrCancelCollectResult(ActionResp response) {
        // A CollectEvent response means a collect succeeded and a CollectBatchEvent response means
        // an uncollect succeeded; each updates isRealCollected and logs its own tracking event.
        ActionEvent actionEvent = response.getActionEvent();
        if (actionEvent instanceof CollectEvent) {
            isRealCollected = true;
            CourseJsonData courseJsonData = new CourseJsonData();
            courseJsonData.setCourseID(mTutorialSid);
            courseJsonData.setCourseName(mTitle);
            courseJsonData.setCourseColumn(mCategory);
            TrackingManagementData.logEvent("510300000100", "tutorials_detail_like", courseJsonData);
        }
        if (actionEvent instanceof CollectBatchEvent) {
            isRealCollected = false;
            CourseJsonData courseJsonData = new CourseJsonData();
            courseJsonData.setCourseID(mTutorialSid);
            courseJsonData.setCourseName(mTitle);
            courseJsonData.setCourseColumn(mCategory);
            TrackingManagementData.logEvent("510300000200", "tutorials_detail_unlike", courseJsonData);
        }
    }

    private void detailDelete() {
        // The delete request takes a list even though only this one tutorial is sent.
        ArrayList<String> list = new ArrayList<>();
        list.add(mTutorialSid);
        // Only creator pages, mCreatorTutorials == 1, send the delete request; for other pages the
        // confirm button does nothing.
        if (mCreatorTutorials == 1) {
            mCreatorDeleteModel.initDeleteLiveData(list, DELETE_TYPE_NO);
        }
    }

    private void getCollectTutorialsTotalCount() {
        // Resets count, collect icon and comment count to zero and unliked before the three async
        // requests, so stale values from a previous load are not shown.
        mCollectedCount = 0;
        // When likes are disabled the count view shows a label instead of a number.
        if (CommentSwitchManager.getInstance().isTutorialsLikeEnable()) {
            mCollectCountTv.setText(String.valueOf(mCollectedCount));
        } else {
            mCollectCountTv.setText(getString(R.string.liking_wza));
        }
        isCollected = false;
        mCollectLikeView.setNoAnimalLike(false);
        setLikeContentDescription(false);
        mCommentCountTv.setText(String.valueOf(0));
        // Total collects, the user's collect status and total comments for this tutorial, all with
        // resource type 1000 as in every collect and comment call here; results arrive through the
        // observers in initViewModelObserve.
        mTemplateDetailModel.getTotalCollectCount(mTutorialSid, 1000);
        mTemplateDetailModel.getCollectStatusCount(mTutorialSid, 1000);
        mTemplateDetailModel.getTotalCommentCount(mTutorialSid, 1000);
        // Deep-link entries may open without a session; if a login flag and token are already
        // stored, the requests above are enough.
        if (mTutorialJumpDeepFlag) {
            boolean accountLogin = MemberSPUtils.getInstance().getAccountLogin();
            String accountToken = MemberSPUtils.getInstance().getAccountTokenValue();
            if (accountLogin && !TextUtils.isEmpty(accountToken)) {
                return;
            }
            // Silent sign-in without UI; on success the three counts are requested again with the
            // new account, and child mode is derived from the age range.
            mTutorialsAccountManager.signInSilentAccount(false, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSingInAccountInfo(AccountInfo accountInfo) {
                    SmartLog.i(TAG, "onSingInAccountInfo");
                    mTemplateDetailModel.getTotalCollectCount(mTutorialSid, 1000);
                    mTemplateDetailModel.getCollectStatusCount(mTutorialSid, 1000);
                    mTemplateDetailModel.getTotalCommentCount(mTutorialSid, 1000);
                    String ageRange = accountInfo.getAgeRange();
                    if (TextUtils.isEmpty(ageRange)) {
                        SmartLog.e(TAG, "onSignInAccountInfo ageRange  is null");
                        return;
                    }
                    // Age range "1" or "2" hides social features through updateChildTutorialsView;
                    // an empty age range leaves the views unchanged.
                    updateChildTutorialsView(ageRange.equals("1")
                        || ageRange.equals("2"));
                }

                @Override
                public void onSignInSuccessEvent(String s) {
                    SmartLog.i(TAG, "onSignInSuccessEvent");
                }

                @Override
                public void onSignInErrorEvent(int i) {
                    SmartLog.i(TAG, "onSignInErrorEvent");
                }

                @Override
                public void onSignOutEvent() {
                    SmartLog.i(TAG, "onSignInSuccessEvent");
                }

                @Override
                public void onSignInChangeEvent(String s) {
                    SmartLog.i(TAG, " onReceive ACTION_ACCOUNT_CHANGE");
                }
            });

        }
    }

    private void getTutorialsAuditDetailsLiveData(SafeIntent intent) {
        if (intent == null) {
            return;
        }
        // Hides the error view and shows the loader, which also makes a retry restart from the
        // loading state.
        mLayoutError.setVisibility(View.GONE);
        frLoading.setVisibility(View.VISIBLE);
        String videoPath = intent.getStringExtra(COURSE_VIDEO_LOCAL_PATH);
        String aspectRatio = intent.getStringExtra(COURSE_VIDEO_ASPECT_RATIO);
        // Status 3 requests full details; otherwise HTTP reading requests audit details; both
        // answer through the observer that calls initTutorialsDetailInfo.
        if (mTutorialStatus == 3) {
            mTutorialsDetailsModel.initTutorialsDetailsLiveData(mTutorialSid);
        } else if (isReadVideoFromHttp) {
            mTutorialsDetailsModel.initTutorialsAuditDetailsLiveData(mTutorialSid);
        } else {
            // Local branch: no network detail call, so size, tags and URL are taken from the
            // intent and playback starts immediately.
            mBufTag = new StringBuilder("");
            // Screen size is the default when the ratio extra is missing or malformed.
            widthPx = maxWidth;
            heightPx = maxHeight;
            // Example: "720*1280" splits on the literal asterisk into ["720", "1280"], giving
            // widthPx 720 and heightPx 1280; a non-numeric part throws NumberFormatException.
            if (aspectRatio != null && aspectRatio.contains("*")) {
                String[] resolution = aspectRatio.split("\\*");
                if (resolution.length != 2) {
                    SmartLog.e(TAG, "aspectRatio value Illegal");
                } else {
                    String resolutionWidthStr = resolution[0];
                    String resolutionHeightStr = resolution[1];
                    widthPx = Integer.parseInt(resolutionWidthStr.trim());
                    heightPx = Integer.parseInt(resolutionHeightStr.trim());
                }
            }
            List<String> tags = TutorialsUtil.createSplitByCommaAndParentheses(mTutorialTag);
            for (int i = 0; i < tags.size(); i++) {
                mBufTag.append("#").append(tags.get(i));
            }
            mSpanString = new SpannableString(" | " + mPrice);
            // The local file path from the intent is the playback source.
            mUrl = videoPath;
            // The local branch shows the signed-in user's nickname as the author name.
            mUserNickName = MemberSPUtils.getInstance().getAccountUserNickName();
            showTutorialsVideo(isReadVideoFromHttp);
        }
        // Collect and comment counts are requested in every branch, after the detail or playback
        // request.
        getCollectTutorialsTotalCount();
    }

    private void initActivity() {
        // Order matters: views exist before models and handlers are created, observers are
        // registered before initData issues the first requests, and listeners are attached last.
        initView();
        initObject();
        initViewModelObserve();
        initData();
        initEvent();
        logViewContent();
    }

    private void initData() {
        // Page view tracking event, logged before any intent data is read.
        TrackingManagementData.logEvent("510300000000", "tutorials_detail", null);
        mIntent = new SafeIntent(getIntent());
        mCategory = mIntent.getStringExtra("HVETemplateCategoryId");
        mTutorialSid = mIntent.getStringExtra("TUTORIALSID");
        mTitle = mIntent.getStringExtra("TITLE");
        mDescription = mIntent.getStringExtra("DESCRIPTION");
        mTutorialTag = mIntent.getStringExtra("TUTORIALS_TAG");
        mStrategyTag = mIntent.getStringExtra("strategyTag");
        mTutorialsType = mIntent.getStringExtra("Type");
        mTutorialsDuration = mIntent.getLongExtra("TUTORIALS_DURATION", 0);
        // -1 marks a missing use count until the server detail supplies visits.
        mCount = mIntent.getIntExtra("USE_COUNT", -1);
        mCreatorTutorials = mIntent.getIntExtra("delete", 0);
        mTutorialStatus = mIntent.getIntExtra("TUTORIALS_STATUS", 0);
        mTutorialAuditStatus = mIntent.getIntExtra("TUTORIALS_AUDIT_STATUS", 0);
        mCoverUrl = mIntent.getStringExtra("coverUrl");
        mTutorialJumpDeepFlag = mIntent.getBooleanExtra(TUTORIAL_DEEP_JUMP_FLAG, false);
        // Defaults to true, which routes to the server audit-details request unless the caller
        // asks for a local file.
        isReadVideoFromHttp = mIntent.getBooleanExtra("READ_FROM_HTTP", true);
        mDuration = mIntent.getLongExtra(DURATION, 0);
        mVisits = mIntent.getLongExtra(VISITS, 0);
        // The more dialog shows its delete action only on creator pages, and knows whether a user
        // is logged in.
        moreDialog.setIsShow(mCreatorTutorials == 1);
        moreDialog.setLogIn(MemberSPUtils.getInstance().getAccountLogin());
        // An empty tutorial id closes the page, but finish() does not return, so the remaining
        // setup still runs.
        if (StringUtil.isEmpty(mTutorialSid)) {
            finish();
        }
        if (mCreatorTutorials == 1) {
            // The more button on creator pages is shown only outside the base version;
            // updateChildTutorialsView may change it again later.
            if (!MediaApplication.isBaseVersion()) {
                mMoreLayout.setVisibility(View.VISIBLE);
            }
        }
        moreDialog.setChannel(1);
        // Screen size must be set before getTutorialsAuditDetailsLiveData, which uses it as the
        // fallback video size.
        maxWidth = ScreenBuilderUtil.getScreenWidth(this);
        maxHeight = ScreenBuilderUtil.getScreenHeight(this);
        getTutorialsAuditDetailsLiveData(mIntent);
    }

    private void initEvent() {
        // Tapping the error view retries the same intent-driven load.
        mLayoutError.setOnClickListener(new OnClickRepeatedListener(this::onRetryClick));
        mRoundImageProfile.setOnClickListener(new OnClickRepeatedListener(view ->
                SmartLog.d(TAG, "mImageFilterView click")));
        mImgBack.setOnClickListener(this::onBackImgClick);
        // The like view callback and the layout click both lead to onCollectClick, so the icon and
        // the area around it behave the same.
        mCollectLikeView.setOnLikeListeners(this::onCollectToggled);
        mCollectLayout.setOnClickListener(this::handleCollectClick);
        mCommentLayout.setOnClickListener(new OnClickRepeatedListener(this::onCommentLayoutClickImpl));
        mMoreLayout.setOnClickListener(new OnClickRepeatedListener(this::onMoreButtonClick));
    }

    private void initObject() {
        // Adds a launcher shortcut when the shortcut utility's flag is set.
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(this);
        }
        // Registers for connectivity changes; onNetworkChange shows a mobile-data toast and
        // onDestroy removes the listener.
        NetworkStartup.addNetworkChangeListener(this);
        // All four view models come from the same factory, so they share this activity's lifecycle
        // and are kept across configuration changes.
        mTutorialsDetailsModel = new ViewModelProvider(this, factory).get(HVETutorialsDetailsModel.class);
        mTemplateDetailModel = new ViewModelProvider(this, factory).get(HVETemplateDetailModel.class);
        mCreatorDeleteModel = new ViewModelProvider(this, factory).get(HVECreatorDeleteModel.class);
        mUserRealNameModel = new ViewModelProvider(this, factory).get(HVEUserRealNameModel.class);
        // Uses mContext, which onCreate sets before initActivity.
        mTutorialsAccountManager = new HuaweiAccountManager(mContext);
        mCollectedHandler = new CollectedHandler(TutorialsDetailActivity.this);
    }

    private void initTutorialDetailUserInfo(List<UserBaseProfile> userProfileList) {
        // Only the first profile is used; an empty or null list takes the default-logo branch.
        if (userProfileList != null && userProfileList.size() > 0) {
            UserBaseProfile userBaseProfile = userProfileList.get(0);
            mUserNickName = userBaseProfile.getDisplayName();
            String iconUrl = userBaseProfile.getHeadPictureURL();
            mResourceUserId = userBaseProfile.getUserId();
            // Glide loads the author avatar with the default icon as placeholder and error image;
            // the casts keep the raw RequestBuilder type across the calls.
            RequestBuilder builder = (RequestBuilder) ((RequestBuilder) Glide.with(this)
                    .load(iconUrl)
                    .placeholder(R.drawable.ic_me)).error(R.drawable.ic_me);
            builder.into(mRoundImageProfile);
            // When the signed-in user is the author, the more dialog treats it as the user's own
            // material and a non-empty strategy tag turns on the pay-unlock hint and player lock.
            if (mResourceUserId.equals(MemberSPUtils.getInstance().getAccountUserId())) {
                SmartLog.d(TAG, "the author is me ");
                moreDialog.setUserMaterial(true);
                if (!StringUtil.isEmpty(mStrategyTag)) {
                    uploadPayLockIcon();
                }
            } else {
                moreDialog.setUserMaterial(false);
            }
        } else {
            // With no author profile the player is locked and a default logo is shown, rounded by
            // 42 dp.
            mTutorialsPlayView.setLock(true);
            RequestBuilder glideRequestBuilder = (RequestBuilder) ((RequestBuilder) Glide.with(this)
                    .load(R.drawable.detaillogo)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2Px(this, 42.0F))))
                    .placeholder(R.drawable.ic_me)) // Placeholder image.
                    .error(R.drawable.ic_me); // Loading failure image.
            glideRequestBuilder.into(mRoundImageProfile);
        }
    }

    /**
     * Applies the loaded tutorial details and requests the author list and video information.
     *
     * @param tutorialsDetailResp Contains the complete tutorial details and video source
     */
    private void initTutorialsDetailInfo(TutorialsDetailResp tutorialsDetailResp) {
        // Only the first picture is used for size and cover; a null first picture or aspect ratio
        // stops the whole update, including the author and video requests.
        List<Picture> pictures = tutorialsDetailResp.getTutorialsDetails().getPictures();
        if (!ArrayUtil.isEmpty(pictures)) {
            if (pictures.get(0) == null) {
                return;
            }
            String aspectRatio = pictures.get(0).getAspectRatio();
            if (aspectRatio == null) {
                return;
            }
            String resolutionWidthStr = "";
            String resolutionHeightStr = "";
            // An aspect ratio without exactly one asterisk gives a width and height of 0, which
            // applyVideoData and the offline path replace with other values.
            String[] resolution = aspectRatio.split("\\*");
            int resolutionWidth;
            int resolutionHeight;
            if (resolution.length != 2) {
                SmartLog.e(TAG, "aspectRatio value Illegal");
                resolutionWidth = 0;
                resolutionHeight = 0;
            } else {
                resolutionWidthStr = resolution[0];
                resolutionHeightStr = resolution[1];
                resolutionWidth = Integer.parseInt(resolutionWidthStr.trim());
                resolutionHeight = Integer.parseInt(resolutionHeightStr.trim());
            }
            widthPx = resolutionWidth;
            heightPx = resolutionHeight;
            // Clears any error view from an earlier failed load.
            mLayoutError.setVisibility(View.GONE);
            // Obtain TutorialsDetail.
            TutorialsDetail tutorialsDetail = tutorialsDetailResp.getTutorialsDetails();
            // Tags from the intent string replace whatever tags the server returned.
            List<String> tags = TutorialsUtil.createSplitByCommaAndParentheses(mTutorialTag);
            tutorialsDetail.setTags(tags);
            mDescription = tutorialsDetail.getDescription();
            mTutorialsDuration = tutorialsDetail.getDuration();
            mTitle = tutorialsDetail.getTitle();
            // Server values overwrite the intent values read in initData, including the tutorial
            // id used by all later requests.
            mTutorialSid = tutorialsDetail.getTutorialsId();
            mCategory = tutorialsDetail.getCategoryId();
            mStrategyTag = tutorialsDetail.getStrategyTag();
            // The study count shown in the description now uses the server visit count.
            mCount = tutorialsDetail.getVisits();
            if (tutorialsDetail.getPictures() != null && tutorialsDetail.getPictures().size() > 0
                && tutorialsDetail.getPictures().get(0) != null) {
                mCoverUrl = tutorialsDetail.getPictures().get(0).getUrl();
            }
            List<String> tagList = tutorialsDetail.getTags();
            mBufTag = new StringBuilder("");
            if (tagList != null && tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    mBufTag.append("#").append(tagList.get(i));
                }
            }
            // The list passed to the author request holds the tutorial id; its result reaches
            // onUserProfilesLoaded.
            ArrayList<String> userIdList = new ArrayList<>();
            userIdList.add(tutorialsDetail.getTutorialsId());
            mTutorialsDetailsModel.initTutorialsListAuthorLiveData(userIdList);
            mUrl = tutorialsDetail.getVideoUrl();
            // Offline: the size last stored by applyVideoData is reused, falling back to the
            // screen size when nothing is stored (0), and playback starts without waiting for the
            // video detail.
            if (!NetworkStartup.isNetworkConn()) {
                widthPx = SharedPreferenceUtil.get("VIDEOWIDTH").getInt("VIDEOWIDTH", 0);
                heightPx = SharedPreferenceUtil.get("VIDEOHEIGHT").getInt("VIDEOHEIGHT", 0);

                if (widthPx == 0) {
                    widthPx = maxWidth;
                }
                if (heightPx == 0) {
                    heightPx = maxHeight;
                }
                showTutorialsVideo(isReadVideoFromHttp);
            }
            // Requested whether online or offline; the result reaches applyVideoData, which stores
            // the size and binds the player again.
            mTutorialsDetailsModel.getVideoDetail(mUrl);
        }
    }

    private void initView() {
        mImgBack = findViewById(R.id.img_back_ver_player);
        mTutorialsPlayView = findViewById(R.id.list_player_view);
        // Registers this activity for orientation toggles, loading changes and playback events
        // from the player.
        mTutorialsPlayView.setChangeScreen(this);
        mTutorialsPlayView.setOnHideLoading(this);
        mTutorialsPlayView.setOnChangePlayStatus(this);
        frLoading = findViewById(R.id.loading_layout);
        indication = findViewById(R.id.indicator_video);
        mCollectLayout = findViewById(R.id.collect_layout);
        mGuideline = findViewById(R.id.horizontal_guideline);
        mCollectCountTv = findViewById(R.id.tv_collect);
        mCollectLikeView = findViewById(R.id.iv_collect);
        mIvComment = findViewById(R.id.iv_comment);
        mIvMore = findViewById(R.id.iv_more);
        mCommentLayout = findViewById(R.id.comment_layout);
        mCommentCountTv = findViewById(R.id.tv_comment);
        // The collect icon starts unliked with no animation until onCollectStatusLoaded reports
        // the real state.
        mCollectLikeView.setNoAnimalLike(false);
        setLikeContentDescription(false);
        mMoreLayout = findViewById(R.id.more_layout);
        tutorialsShelf = findViewById(R.id.tutorials_shelf);
        mLayoutError = findViewById(R.id.error_layout);
        mErrorText = findViewById(R.id.error_text);
        mLayoutCommentDetail = findViewById(R.id.layout_detail_screen);
        // The taken-down notice stays hidden until a detail error or error string with code 7
        // arrives.
        tutorialsShelf.setVisibility(View.GONE);
        // Created here because initData sets its visibility and login flags next.
        moreDialog = new MoreDialog(this);
        // Start of the watch time measured by the back handlers.
        startTime = System.currentTimeMillis();
        mRoundImageProfile = findViewById(R.id.round_image_profile);
        // Applies child mode early, using the stored age-range flag, before any login result.
        updateChildTutorialsView(ChildModelUtils.getInstance().isChildAgeRange());
        // With accessibility on, the avatar is announced as not clickable and its click action is
        // removed.
        if (AccessibilityUtil.isAccessibilityEnabled(mContext)) {
            mRoundImageProfile.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                    AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            });
        }
    }

    private void initViewModelObserve() {
        // Sticky observation delivers the last posted login state as soon as the observer is
        // registered, not just later changes.
        HiDataBusUtils.INSTANCE.with("login_state")
                .observerSticky(this, true, value -> onLoginStateChanged((Boolean) value));
        // Any error string from the delete model shows the same service toast.
        mCreatorDeleteModel.getErrorString()
                .observe(this, this::showServiceIllegalToast);
        mTutorialsDetailsModel.getErrorString()
                .observe(this, this::onShelfStatusChanged);
        mTutorialsDetailsModel.getDetailErrorString()
                .observe(this, this::onDetailErrorReceived);
        mTutorialsDetailsModel.getTutorialsDetails()
                .observe(this, this::initTutorialsDetailInfo);
        mTutorialsDetailsModel.getVideoData()
                .observe(this, this::applyVideoData);
        mTutorialsDetailsModel.getTemplateAuthorList()
                .observe(this, this::onUserProfilesLoaded);
        mTutorialsDetailsModel.getUploadRecordResp()
                .observe(this, this::onUploadRecordResult);

        mUserRealNameModel.getWeakRealNameStatus()
                .observe(this, this::handleWeakRealNameStatus);

        mUserRealNameModel.getErrorString()
                .observe(this, this::onRealNameStatusError);
        mTemplateDetailModel.getCollectActionResp()
                .observe(this, this::onCollectActionResult);
        mTemplateDetailModel.getCollectActionError()
                .observe(this, this::showCollectError);
        mTemplateDetailModel.getCollectActionErrorString()
                .observe(this, this::showCollectErrorMessage);
        mTemplateDetailModel.getCollectCountResp()
                .observe(this, this::updateCollectCount);
        // Count and status errors are only logged; the UI keeps the zero values set by
        // getCollectTutorialsTotalCount.
        mTemplateDetailModel.getCollectCountErrorString()
                .observe(this, TutorialsDetailActivity::logCollectCountMessage);
        mTemplateDetailModel.getCollectStatusResp()
                .observe(this, this::onCollectStatusLoaded);
        mTemplateDetailModel.getCollectStatusErrorString()
                .observe(this, TutorialsDetailActivity::logCommentErrorMessage);
        mTemplateDetailModel.getCommentCountResp()
                .observe(this, this::onCommentCountLoaded);
        mTemplateDetailModel.getCommentCountErrorString()
                .observe(this, TutorialsDetailActivity::logCommentCountMessage);
        // Delete results compare against "0"; only success closes the page.
        mCreatorDeleteModel.getMaterialsDelete()
                .observe(this, this::onDeleteResult);
    }

    private void isMultiWindowView() {
        // Two passes: the first sets the guideline for folded small screens; the second overrides
        // it for small free-form windows and for landscape.
        boolean isSmallFreeForm = MultiWindowUtil.getIsMultiWindow(this);
        int orientation = getResources().getConfiguration().orientation;
        float widthMultiWindow = SizeUtils.dp2Px(320.0F);
        float height = ScreenBuilderUtil.getScreenHeight(mContext);
        // Folded, not expanded and not the excluded device: the panel guideline uses the 0.2
        // value.
        boolean isSmallScreen = FoldScreenUtil.isFoldable()
            && !FoldScreenUtil.isFoldableScreenExpand(mContext)
            && !FoldScreenUtil.isBaliDevice();
        if (isSmallScreen && !MultiWindowUtil.getIsMultiWindow(
            (Activity) mContext) && !PadUtil.isHwMagic(mContext)) {
            mGuideline.setGuidelinePercent(GUIDELINE_PERCENT_LANDSCAPE);
        } else {
            mGuideline.setGuidelinePercent(GUIDELINE_PERCENT_PORTRAIT);
        }
        // Example: a non-foldable phone in landscape gets 0.5 from the first pass, then takes this
        // branch with isSmallScreens false and ends at 0.2.
        if ((isSmallFreeForm && height < widthMultiWindow)
            || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // An expanded foldable in landscape keeps the 0.5 value instead.
            boolean isSmallScreens = FoldScreenUtil.isFoldable()
                && !FoldScreenUtil.isBaliDevice() && FoldScreenUtil.isFoldableScreenExpand(this);
            if (isSmallScreens) {
                mGuideline.setGuidelinePercent(GUIDELINE_PERCENT_PORTRAIT);
            } else {
                mGuideline.setGuidelinePercent(GUIDELINE_PERCENT_LANDSCAPE);
            }
        } else if (!isSmallFreeForm && orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGuideline.setGuidelinePercent(GUIDELINE_PERCENT_PORTRAIT);
        }
    }

    @Override
    public void autoHideLayout() {
        // Clears any earlier hide task so the 5-second countdown restarts on each call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hide is skipped when the activity is no longer valid or playback is paused,
                // so controls stay visible while paused.
                if (!ActivityUtils.isValid(TutorialsDetailActivity.this)) {
                    return;
                }
                if (!mTutorialsPlayView.isPlaying()) {
                    return;
                }
                mLayoutCommentDetail.setVisibility(View.GONE);
                mImgBack.setVisibility(View.GONE);
                mTutorialsPlayView.showControlLayout(false);
            }
        }, VISIBILITY_GONE_SPACE_TIME);
    }

    @Override
    public void onPlaybackStateChanged() {
        SmartLog.i(TAG, "onPlaybackStateChanged");
    }

    @Override
    public void onPositionDiscontinuity() {
        SmartLog.i(TAG, "onPositionDiscontinuity");
        // Once a record upload has answered, later position jumps do not upload again.
        if (isUploadRecord) {
            return;
        }
        // Same status rule that blocks collect and comment actions.
        if (mTutorialStatus == 1 && mTutorialAuditStatus != 3) {
            return;
        }
        boolean accountLogin = MemberSPUtils.getInstance().getAccountLogin();
        String accountToken = MemberSPUtils.getInstance().getAccountTokenValue();
        // Only a stored login flag and a non-empty token allow the upload; the record carries the
        // current time, tutorial id and user id.
        if (accountLogin && !TextUtils.isEmpty(accountToken)) {
            ArrayList<ReportLearningRecord> list = new ArrayList<>();
            ReportLearningRecord recordPlayRecord = new ReportLearningRecord();
            recordPlayRecord.setTime(System.currentTimeMillis());
            recordPlayRecord.setTutorialsId(mTutorialSid);
            recordPlayRecord.setUserId(MemberSPUtils.getInstance().getAccountUserId());
            list.add(recordPlayRecord);
            mTutorialsDetailsModel.uploadRecordList(list);
        } else {
            SmartLog.i(TAG, "unLogin ignore uploadRecordList");
        }
    }

    @Override
    public void changeScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Toggles between sensor landscape and sensor portrait based on the current orientation,
        // and sets the matching player layout params.
        mTutorialsPlayView.setOrientation(true);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mTutorialsPlayView.setLandParams();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mTutorialsPlayView.setPortraitParams();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed for both press and release; onBackPressed runs once, on
        // release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void hideOrShowLoading(boolean isShow) {
        // A true argument hides the loader; false shows it only while the player is not playing.
        if (isShow) {
            frLoading.setVisibility(View.GONE);
            indication.hide();
            return;
        }
        if (!mTutorialsPlayView.isPlaying()) {
            frLoading.setVisibility(View.VISIBLE);
            indication.show();
        }
    }

    public void isHideCommentLayout() {
        // Hides the comment entry when the comment switch is off; it never makes it visible.
        if (!CommentSwitchManager.getInstance().isTutorialsCommentEnable()) {
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles sign-in results for request code 8888 and for the collect-login code; other
        // request codes are ignored.
        if (requestCode == 8888
            || requestCode == COLLECT_ACTION_BY_LOGIN_CODE) {
            mTutorialsAccountManager.handleSignInIntent(data, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSingInAccountInfo(AccountInfo accountInfo) {
                    TermsUserManager.checkUpdateTerms(TutorialsDetailActivity.this);
                    // The extra flag, true only for the collect-login code, asks the status
                    // response to mark a collect as needed; onCollectStatusLoaded then collects if
                    // the tutorial is not yet collected.
                    mTemplateDetailModel.getCollectStatusCount(mTutorialSid, 1000,
                         requestCode == COLLECT_ACTION_BY_LOGIN_CODE);
                    // Tells onLoginStateChanged to skip the child check once for the login_state
                    // event caused by this sign-in.
                    isTutorialsDetailLogin = true;
                    String ageRange = accountInfo.getAgeRange();
                    if (TextUtils.isEmpty(ageRange)) {
                        SmartLog.e(TAG, "onSignInAccountInfo ageRange  is null");
                        return;
                    }
                    // After a collect-triggered login the comment fragments are dropped so they
                    // are rebuilt for the new account.
                    updateChildTutorialsView(ageRange.equals("1")
                            || ageRange.equals("2"),
                            requestCode == COLLECT_ACTION_BY_LOGIN_CODE);
                }

                @Override
                public void onSignInSuccessEvent(String s) {
                }

                @Override
                public void onSignInErrorEvent(int i) {
                }

                @Override
                public void onSignOutEvent() {
                }

                @Override
                public void onSignInChangeEvent(String s) {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Same result codes as clickBackImg.
        int type = mCreatorTutorials == 1 ? 0 : -1;
        setResult(type);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the player with the stored sizes for the new configuration, without restarting
        // playback or the description, then recomputes the guideline.
        showTutorialsVideoConfig(isReadVideoFromHttp);
        isMultiWindowView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bar colors and orientation are set before super.onCreate and setContentView.
        statusBarColor = R.color.home_color_FF181818;
        navigationBarColor = R.color.home_color_FF181818;
        setOrientation(false);
        ScreenUtil.setDisplaySideMode(this);
        FitSystemBarUtil.fitSystemBar(this);
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_tutorials_detail, R.id.content_layout);
        // mContext must be set before initActivity, whose steps use it for accessibility checks
        // and the account manager.
        mContext = this;
        initActivity();
        // Start time for logEndPlay's playback duration, set after all setup requests are issued.
        mBrowsringTime = System.currentTimeMillis();
        isHideCommentLayout();
    }

    @Override
    public void onDestroy() {
        // Removes callbacks and listeners and cancels both handlers, so no delayed collect or hide
        // task runs after the activity is gone.
        TermsUserManager.destroyUpdateSignInfo();
        PageListPlayManager.releaseAll();
        mTutorialsDetailsModel.recycle();
        NetworkStartup.removeNetworkChangeListener(this);
        mTutorialsPlayView.setChangeScreen(null);
        mTutorialsPlayView.setOnHideLoading(null);
        if (tutorialsDialog != null) {
            tutorialsDialog.cancelTimer();
        }
        // Drops a pending collect toggle; a tap less than 500 ms before destruction sends no
        // request.
        mCollectedHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back key down the page pauses, finishes and posts the end-play event, using the
            // stored video data time as duration, or 0 if none is loaded.
            pauseTutorialVideo();
            finish();
            endTime = System.currentTimeMillis();
            EndPlayMediaEvent endPlayMediaEvent = new EndPlayMediaEvent();
            TutorialsVideoData tutorialsVideoData = mTutorialsDetailsModel.getVideoData().getValue();
            float time = tutorialsVideoData == null ? 0.0f : tutorialsVideoData.getTime();
            String duration = "" + time;
            String watchDuration = String.valueOf(BigDecimalUtil.round(BigDecimalUtil.div(endTime - startTime, 1000.0F), 1));
            endPlayMediaEvent.postEvent(mContext, mTitle, mTutorialSid, mTutorialsType, duration, mDescription, watchDuration);
            return false;
        }
        return false;
    }

    @Override
    public void onNetworkChange() {
        // On a mobile-only connection a short toast is shown; other connection changes are only
        // logged.
        if (NetworkStartup.isOnlyMobileConn()) {
            SmartLog.i(TAG, "MobileConn");
            ToastWrapper.makeText(this, getString(R.string.no_wifi),
                Toast.LENGTH_SHORT).show();
        } else {
            SmartLog.i(TAG, "Not MobileConn");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the page leaves the foreground.
        pauseTutorialVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies terms check, guideline, display mode, system bars and child mode each time
        // the page returns.
        TermsUserManager.checkUpdateTerms(this);
        isMultiWindowView();
        ScreenUtil.setDisplaySideMode(this);
        FitSystemBarUtil.fitSystemBar(this);
        updateChildTutorialsView(ChildModelUtils.getInstance().isChildAgeRange());
    }

    @Override
    public void onScreenClick() {
        // Resizes the panel icons for the current orientation; on expanded large screens nothing
        // changes.
        int orientation = getResources().getConfiguration().orientation;
        float widthMultiWindow = SizeUtils.dp2Px(320.0F);
        float height = ScreenBuilderUtil.getScreenHeight(mContext);
        // The free-form check below requires an expanded foldable that is not in multi-window and
        // not the excluded pad mode.
        boolean isSmallScreen = !FoldScreenUtil.isBaliDevice() && FoldScreenUtil.isFoldable()
            && FoldScreenUtil.isFoldableScreenExpand(mContext);
        boolean isSmallFreeForm = isSmallScreen && !MultiWindowUtil.getIsMultiWindow(
            (Activity) mContext) && !PadUtil.isHwMagic(mContext);
        if (PadUtil.isBigScreenExpand(mContext)) {
            return;
        }
        int profileIconWidth = SizeUtils.dp2Px(48.0F);
        int contentIconWidth = SizeUtils.dp2Px(32.0F);
        int iconWidth = SizeUtils.dp2Px(24.0F);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCollectLikeView
            .getLayoutParams();
        LinearLayout.LayoutParams layoutCommentParams = (LinearLayout.LayoutParams) mIvComment
            .getLayoutParams();
        LinearLayout.LayoutParams moreIconParams = (LinearLayout.LayoutParams) mIvMore
            .getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsCommonProfile = (ConstraintLayout.LayoutParams) mRoundImageProfile
            .getLayoutParams();
        // Landscape: action icons 32 dp, avatar 48 dp with an 8 dp right margin, guideline 0.5.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGuideline.setGuidelinePercent(GUIDELINE_PERCENT_PORTRAIT);
            layoutParams.width = contentIconWidth;
            layoutParams.height = contentIconWidth;
            layoutCommentParams.width = contentIconWidth;
            layoutCommentParams.height = contentIconWidth;
            moreIconParams.width = contentIconWidth;
            moreIconParams.height = contentIconWidth;
            layoutParamsCommonProfile.width = profileIconWidth;
            layoutParamsCommonProfile.height = profileIconWidth;
            layoutParamsCommonProfile.rightMargin = SizeUtils.dp2Px(8.0F);
        } else if ((orientation == Configuration.ORIENTATION_PORTRAIT)
            || (isSmallFreeForm && height < widthMultiWindow)) {
            mGuideline.setGuidelinePercent(GUIDELINE_PERCENT_LANDSCAPE);
            layoutParams.width = iconWidth;
            layoutParams.height = iconWidth;
            layoutCommentParams.width = iconWidth;
            layoutCommentParams.height = iconWidth;
            moreIconParams.width = iconWidth;
            moreIconParams.height = iconWidth;
            layoutParamsCommonProfile.width = contentIconWidth;
            layoutParamsCommonProfile.height = contentIconWidth;
            layoutParamsCommonProfile.rightMargin = SizeUtils.dp2Px(16.0F);
        }
        // Layout params are written back in every case so the changed sizes take effect.
        mCollectLikeView.setLayoutParams(layoutParams);
        mIvComment.setLayoutParams(layoutCommentParams);
        mIvMore.setLayoutParams(moreIconParams);
        mRoundImageProfile.setLayoutParams(layoutParamsCommonProfile);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop logs an end-play event, so leaving and returning several times logs several
        // events.
        logEndPlay();
    }

    @Override
    public void showRightLayout(boolean isShow) {
        // The side panel and back button are shown and hidden together.
        mLayoutCommentDetail.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mImgBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void updateChildTutorialsView(boolean isChild, boolean reloadComment) {
        // The base version hides the avatar, comment and more entries regardless of child mode.
        if (MediaApplication.isBaseVersion()) {
            mRoundImageProfile.setVisibility(View.GONE);
            mCommentLayout.setVisibility(View.GONE);
            mMoreLayout.setVisibility(View.GONE);
        } else {
            mMoreLayout.setVisibility(isChild ? View.GONE : View.VISIBLE);
            mRoundImageProfile.setVisibility(isChild ? View.GONE : View.VISIBLE);
            // Outside child mode, comments are visible only when the comment switch is on.
            mCommentLayout.setVisibility(isChild ? View.GONE
                : (CommentSwitchManager.getInstance().isTutorialsCommentEnable()
                ? View.VISIBLE : View.GONE));
        }
        // Collect controls depend only on child mode, in every version.
        mCollectLayout.setVisibility(isChild ? View.GONE : View.VISIBLE);
        mCollectLikeView.setVisibility(isChild ? View.GONE : View.VISIBLE);
        mCollectCountTv.setVisibility(isChild ? View.GONE : View.VISIBLE);
        // Any open comment sheet is dismissed so hidden features cannot stay on screen.
        if (mCommentDetailFragment != null && mCommentDetailFragment.isShowing()) {
            mCommentDetailFragment.dismiss();
        }
        if (mTutorialsCommentFragment != null && mTutorialsCommentFragment.isShowing()) {
            mTutorialsCommentFragment.dismiss();
        }
        // Dropping the references forces showCommentFragment to build new fragments next time.
        if (reloadComment) {
            mCommentDetailFragment = null;
            mTutorialsCommentFragment = null;
        }
    }

    /**
     * Refreshes tutorial detail data when the retry button is clicked
     * after a video loading failure.
     *
     * @param view The retry button that was clicked
     */
    private void onRetryClick(View view) {
        // Reuses the launching intent, so the retry follows the same branch as the first load.
        getTutorialsAuditDetailsLiveData(mIntent);
    }

    /**
     * Handles the back button click event, pauses the video playback,
     * and finishes the current Activity.
     *
     * @param view The back button that was clicked
     */
    private void onBackImgClick(View view) {
        clickBackImg();
    }

    /**
     * Handles the like callback of the collect view and
     * toggles the collect status.
     *
     * @param currentlyCollected The like state reported by the collect view
     */
    private void onCollectToggled(boolean currentlyCollected) {
        // The reported like state is ignored; onCollectClick toggles from its own isCollected.
        onCollectClick();
    }

    /**
     * Handles the click event on the collect toggle button,
     * toggles the collect status and updates the UI state.
     *
     * @param view The collect button that was clicked
     */
    private void handleCollectClick(View view) {
        // Same path as tapping the like view.
        onCollectClick();
    }

    /**
     * Handles the click event for the more options button,
     * shows the more operations dialog.
     *
     * @param view The more button that was clicked
     */
    private void onMoreButtonClick(View view) {
        // Opens the more dialog for share, report and delete.
        showMoreDialog();
    }

    /**
     * Handles the result of the tutorial upload record submission,
     * marks the upload record as processed successfully.
     *
     * @param response The response object from the upload record request
     */
    private void onUploadRecordResult(BaseCloudResp response) {
        // Any response, whatever its content, stops further uploads.
        SmartLog.i(TAG, "uploadRecordResp value is : " + response);
        isUploadRecord = true;
    }

    /**
     * Handles errors occurred during tutorial detail fetching.
     * Shows error view with the specific error information,
     * or displays shelf UI if the tutorial is taken down.
     *
     * @param errorCode The error information from the server
     */
    private void onDetailErrorReceived(String errorCode) {
        SmartLog.d(TAG, "s: " + errorCode);
        // Code "7" shows the taken-down notice and keeps the loader; any other code shows the
        // error view with the code text and hides the loader.
        if (String.valueOf(7).equals(errorCode)) {
            tutorialsShelf.setVisibility(View.VISIBLE);
            return;
        }
        mLayoutError.setVisibility(View.VISIBLE);
        mErrorText.setText(errorCode);
        frLoading.setVisibility(View.GONE);
    }

    /**
     * Logs collect status fetching error messages.
     *
     * @param errorMessage The error message to log
     */
    private static void logCommentErrorMessage(String errorMessage) {
        // Prefix is "CommentCount:" although this logs collect status errors.
        CommonUtils.logError("CommentCount:", errorMessage, TAG);
    }

    /**
     * Handles tutorial delete operation result,
     * closes the page if delete is successful.
     *
     * @param response The delete operation result response
     */
    private void onDeleteResult(String response) {
        // Only "0" counts as success; the page finishes with RESULT_OK so the caller can refresh.
        if (response.equals(DELETE_SUCCESS)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles errors occurred when checking user's real name authentication status.
     *
     * @param errorString The error string from the server
     */
    private void onRealNameStatusError(String errorString) {
        SmartLog.e(TAG, "getUserRealName status error");
        // A null context skips the toast.
        if (mContext == null) {
            return;
        }
        ToastWrapper.makeText(mContext, getString(R.string.result_illegal)).show();
    }

    /**
     * Handles the result of the tutorial collect status fetching,
     * updates the collect button UI state based on the current collect status.
     *
     * @param resp The tutorial collect status response from the server
     */
    private void onCollectStatusLoaded(CollectStatusListResp resp) {
        // An empty or missing list leaves the current collect state unchanged.
        if (resp == null || resp.getResourceList() == null
                || resp.getResourceList().isEmpty()) {
            return;
        }
        List<FavoritesStatus> statuses = resp.getResourceList();
        // Only the first entry's status is read; status 1 means collected, and both the shown and
        // confirmed states take it.
        isCollected = statuses.get(0).getStatus() == STATUS;
        isRealCollected = isCollected;
        mCollectLikeView.setNoAnimalLike(isCollected);
        setLikeContentDescription(isCollected);
        // After a login started by a collect tap the response asks for a collect; it is sent only
        // if the tutorial is not already collected.
        if (!isCollected && resp.isNeedCollect()) {
            CollectEvent collectEvent = new CollectEvent();
            collectEvent.setResourceId(mTutorialSid);
            collectEvent.setResourceType(1000);
            mTemplateDetailModel.collect(collectEvent);
        }
    }

    /**
     * Refreshes the child mode views when the login state changes.
     *
     * @param isLoginState The new login state
     */
    private void onLoginStateChanged(Boolean isLoginState) {
        // A true login state refreshes child mode unless this page's own sign-in just did so; any
        // other value resets to non-child views and clears the flag.
        if (isLoginState && !isTutorialsDetailLogin) {
            updateChildTutorialsView(ChildModelUtils.getInstance().isChildAgeRange());
        } else {
            updateChildTutorialsView(false);
            isTutorialsDetailLogin = false;
        }
    }

    /**
     * Handles the result of a collect or uncollect action.
     *
     * @param resp The result of the collect action
     */
    private void onCollectActionResult(ActionResp resp) {
        // Null responses are ignored, leaving isRealCollected unchanged.
        if (resp == null) {
            return;
        }
        collectOrCancelCollectResult(resp);
    }

    /**
     * Shows an error toast when the collect action fails.
     */
    private void showCollectError(ActionEvent action) {
        SmartLog.e(TAG, "CollectAction:" + action);
        // Logs the failed action and shows a fixed failure toast; isCollected is not reset.
        if (this.mContext == null) {
            return;
        }
        String error = ResUtils.getString(this.mContext, R.string.study_unlike);
        SmartLog.w(TAG, "[getCollectActionError] error: " + error);
        ToastUtils.getInstance().showToast(this.mContext, error);
    }

    /**
     * Displays an error message toast related to collect operations.
     *
     * @param errorMessage The error message to display
     */
    private void showCollectErrorMessage(String errorMessage) {
        // Shows the server message as it is.
        if (mContext == null) {
            return;
        }
        SmartLog.w(TAG, "[getCollectActionErrorString] error: " + errorMessage);
        ToastUtils.getInstance().showToast(mContext, errorMessage);
    }

    /**
     * Updates the collect count display in the UI with the formatted number.
     *
     * @param count The total collect count to display
     */
    private void updateCollectCount(Integer count) {
        // Server total replaces the local count, so optimistic changes from onCollectClick are
        // corrected.
        int likeCount = count;
        mCollectedCount = likeCount;
        String num = NumUtils.parseNumToCN(likeCount);
        if (CommentSwitchManager.getInstance().isTutorialsLikeEnable()) {
            mCollectCountTv.setText(String.valueOf(num));
        } else {
            mCollectCountTv.setText(getString(R.string.liking_wza));
        }
    }

    /**
     * Logs collect count related error messages with a fixed prefix.
     *
     * @param message The collect count message to log
     */
    private static void logCollectCountMessage(String message) {
        // Count errors are only logged; the count view keeps its value.
        CommonUtils.logError("CollectCount:", message, TAG);
    }

    /**
     * Displays a service illegal warning toast when the delete request fails.
     *
     * @param errorMessage The server-provided error message
     */
    private void showServiceIllegalToast(String errorMessage) {
        // The server message is ignored; a fixed service warning is shown.
        ToastWrapper.makeText(mContext, getString(R.string.service_illegal)).show();
    }

    /**
     * Logs comment count related error messages with a fixed prefix.
     *
     * @param message The comment count message to log
     */
    private static void logCommentCountMessage(String message) {
        // Logged only; the comment count keeps its last value.
        CommonUtils.logError("CommentCount:", message, TAG);
    }

    /**
     * Updates the tutorial materials author information and refreshes video description
     * when user profiles are loaded.
     *
     * @param userProfiles List of user profile data containing author information
     */
    private void onUserProfilesLoaded(List<UserBaseProfile> userProfiles) {
        // Runs after the author request; refreshes the description with the author name and an
        // empty suffix if no span was built.
        initTutorialDetailUserInfo(userProfiles);
        mTutorialsPlayView.initVideoDescription(mUserNickName, mTitle, mDescription,
                mBufTag, this.getResources().getQuantityString(R.plurals.count_studys, mCount,
                        NumUtils.parseNumToCN(mCount)), mSpanString != null ? mSpanString : new SpannableString(""));
    }

    /**
     * Updates the comment count display in the UI and
     * checks if the comment layout should be hidden.
     *
     * @param count The total comment count to display
     */
    private void onCommentCountLoaded(Integer count) {
        // Rechecks the comment switch before showing the count, in case it was turned off.
        isHideCommentLayout();
        String num = NumUtils.parseNumToCN(count);
        mCommentCountTv.setText(String.valueOf(num));
    }

    /**
     * Handles tutorial shelf status updates and updates the shelf visibility.
     *
     * @param status The new shelf status of the tutorial
     */
    private void onShelfStatusChanged(String status) {
        SmartLog.d(TAG, "s: " + status);
        // Only code "7" changes the UI; other strings are only logged.
        if (String.valueOf(7).equals(status)) {
            tutorialsShelf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the result of the real name status check (success or failure).
     *
     * @param isRealName Whether the user has completed real name authentication
     */
    private void handleWeakRealNameStatus(Boolean isRealName) {
        // A confirmed real name is cached so later comments skip the check, and the dialog's
        // pending comment continues; otherwise the real-name dialog is shown.
        if (isRealName) {
            MemberSPUtils.getInstance().setAccountWeakRealNameStatus(true);
            tutorialsDialog.obtainCommentMessage();
        } else {
            RealNameDialogUtil.showRealNameDialog(this);
        }
    }

    /**
     * Initiates the process for displaying the comment fragment
     * when the comment layout is clicked.
     *
     * @param view The comment layout that was clicked
     */
    private void onCommentLayoutClickImpl(View view) {
        // Same status rule as collect; other tutorials need a network connection before the sheet
        // opens.
        if (mTutorialStatus == 1 && mTutorialAuditStatus != 3) {
            ToastWrapper.makeText(mContext, getString(R.string.operation_not_support)).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastWrapper.makeText(mContext, getString(R.string.result_illegal)).show();
        } else {
            showCommentFragment();
        }
    }

    /**
     * Stores the video size fetched from the server and triggers video playback.
     *
     * @param videoData Contains width and height of the video
     */
    private void applyVideoData(TutorialsVideoData videoData) {
        // A zero width or height from the server falls back to the values from the detail or
        // intent; the result is cached for offline use.
        int width = videoData.getWidth();
        int height = videoData.getHeight();
        int resourceWidth = width == 0 ? widthPx : width;
        int resourceHeight = height == 0 ? heightPx : height;
        SharedPreferenceUtil.get("VIDEOWIDTH").put("VIDEOWIDTH", resourceWidth);
        SharedPreferenceUtil.get("VIDEOHEIGHT").put("VIDEOHEIGHT", resourceHeight);
        // Binds and starts playback; this is the usual start of the online path.
        showTutorialsVideo(isReadVideoFromHttp);
    }

    /**
     * Pauses the tutorial video playback.
     */
    private void pauseTutorialVideo() {
        // Null check covers calls before initView has run.
        if (mTutorialsPlayView != null) {
            mTutorialsPlayView.inActive();
        }
    }

    /**
     * Accessibility label describes the next action: unfavorite when liked, like otherwise.
     */
    private void setLikeContentDescription(boolean isLiked) {
        if (isLiked) {
            mCollectLikeView.setContentDescription(getString(R.string.unfavorite_wza));
        } else {
            mCollectLikeView.setContentDescription(getString(R.string.liking_wza));
        }
    }

    /**
     * Synchronized because the like view and the layout click both call it.
     */
    private synchronized void onCollectClick() {
        // Status 1 with an audit status other than 3 blocks collecting, and offline taps show a
        // toast; neither changes state.
        if (mTutorialStatus == 1 && mTutorialAuditStatus != 3) {
            ToastWrapper.makeText(mContext, getString(R.string.operation_not_support)).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastWrapper.makeText(mContext, mContext.getText(R.string.result_illegal)).show();
            return;
        }
        // Without stored user info a tap starts sign-in with the collect-login code instead;
        // onActivityResult then collects if needed.
        if (!StringUtil.isEmpty(MemberSPUtils.getInstance().getLoginUserInfoValue())) {
            // Toggles the shown state and count at once, before any server reply.
            isCollected = !isCollected;
            mCollectedCount = isCollected ? mCollectedCount + 1 : mCollectedCount - 1;
            SmartLog.d(TAG, "[onCollectClick] isCollected: " + isCollected);
            if (CommentSwitchManager.getInstance().isTutorialsLikeEnable()) {
                mCollectCountTv.setText(NumUtils.parseNumToCN(mCollectedCount));
            } else {
                mCollectCountTv.setText(getString(R.string.liking_wza));
            }
            mCollectLikeView.setHasLike(isCollected);
            setLikeContentDescription(isCollected);
            // Cancels any pending send; if the new state equals the confirmed state, nothing is
            // sent. Example: confirmed false, first tap sets true and schedules a send; a second
            // tap within 500 ms sets false, cancels it and returns.
            mCollectedHandler.removeMessages(COLLECT_DELAY_MESSAGE);
            if (isRealCollected == isCollected) {
                return;
            }
            // Sends after 500 ms through CollectedHandler, which calls likeTutorials with the
            // state at that time.
            mCollectedHandler.sendEmptyMessageDelayed(COLLECT_DELAY_MESSAGE, COLLECT_DELAY_TIME);
        } else {
            mTutorialsAccountManager.signInAccount(this, COLLECT_ACTION_BY_LOGIN_CODE);
        }
    }

    /**
     * Sends the collect or uncollect request matching the current collect state.
     */
    private void likeTutorials() {
        SmartLog.d(TAG, "[likeTutorials] isCollected: " + isCollected);
        // A collected state sends a single collect; otherwise a batch uncollect with one resource,
        // both with resource type 1000.
        if (isCollected) {
            CollectEvent collectEvent = new CollectEvent();
            collectEvent.setResourceId(mTutorialSid);
            collectEvent.setResourceType(1000);
            mTemplateDetailModel.collect(collectEvent);
        } else {
            BatchResource batchResource = new BatchResource();
            batchResource.setResourceId(mTutorialSid);
            batchResource.setResourceType(1000);
            ArrayList<BatchResource> resources = new ArrayList<>();
            resources.add(batchResource);
            CollectBatchEvent collectEvent = new CollectBatchEvent();
            collectEvent.setResources(resources);
            mTemplateDetailModel.unCollect(collectEvent);
        }
    }

    /**
     *
     * 流量库
     */
    private void logEndPlay() {
        HianaPlayJsonData hianaPlayJsonData = new HianaPlayJsonData();
        TemplateJsonData templateJsonData = new TemplateJsonData();
        // The template field also receives the tutorial id and title, since this event reuses the
        // template bean.
        hianaPlayJsonData.baseJsonData = templateJsonData;
        templateJsonData.setTemplateID(mTutorialSid);
        hianaPlayJsonData.baseJsonData.setTemplateName(mTitle);
        hianaPlayJsonData.remark = mDescription;
        hianaPlayJsonData.contentLength = String.valueOf(mTutorialsDuration);
        // Example: 65432 ms since onCreate gives 65.432, rounded half-up to one decimal as 65.4.
        BigDecimal bigDecimal = new BigDecimal((System.currentTimeMillis() - mBrowsringTime) / 1000f);
        // duration reports the intent value, separate from the measured playback time.
        hianaPlayJsonData.duration = String.valueOf(mDuration);
        hianaPlayJsonData.playbackDuration = String.valueOf(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        AnalyticsLogExecutor.getInstance().endPlayMediaEvent(hianaPlayJsonData);
    }

    private void logViewContent() {
        HianaTemplateJsonData hianaTemplateJsonData = new HianaTemplateJsonData();
        TemplateJsonData templateJsonData = new TemplateJsonData();
        hianaTemplateJsonData.baseJsonData = templateJsonData;
        templateJsonData.setTemplateID(mTutorialSid);
        hianaTemplateJsonData.baseJsonData.setTemplateName(mTitle);
        // Views and duration come from the intent; quantity is always 1.
        hianaTemplateJsonData.views = String.valueOf(mVisits);
        hianaTemplateJsonData.duration = String.valueOf(mDuration);
        hianaTemplateJsonData.quentity = String.valueOf(QUANTITY);
        AnalyticsLogExecutor.getInstance().viewContentEvent(hianaTemplateJsonData);
    }

    private void showCommentDetailFragment(CommentItemData commentItemData) {
        // A new detail fragment is built per open, bound to this tutorial and the selected
        // comment.
        mCommentDetailFragment = CommentDetailFragment.newInstance(mResourceUserId, mTutorialSid, 1000, mTitle, commentItemData, mCategory);
        mCommentDetailFragment.setOnCommentActionListener(new CommentDetailActionListener());
        // A new instance is normally not added yet; if it is, it is removed before showing again.
        if (mCommentDetailFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mCommentDetailFragment).commitAllowingStateLoss();
        }
        // The tag includes the comment id, so sheets for different comments get different tags.
        mCommentDetailFragment.show(getSupportFragmentManager(), "commentDetailFragment" + commentItemData.getCommentId());
    }

    /**
     * Shows the comment fragment when the comment layout is clicked.
     */
    private void showCommentFragment() {
        // create records whether a new fragment was built, since only reused fragments need
        // initObserver again.
        boolean create = false;
        if (mTutorialsCommentFragment == null) {
            create = true;
            mTutorialsCommentFragment = CommentFragment.newInstance(mResourceUserId,
                mTutorialSid, 1000, mTitle, mCategory);
            mTutorialsCommentFragment.setOnCommentActionListener(new CommentActionListener());
        }
        // Rebuilds the fragment when the tutorial id has changed since it was created, for example
        // after a detail load replaced mTutorialSid.
        if (!mTutorialsCommentFragment.getResourceId().equals(mTutorialSid)) {
            create = true;
            mTutorialsCommentFragment = CommentFragment.newInstance(mResourceUserId,
                mTutorialSid, 1000, mTitle, mCategory);
            mTutorialsCommentFragment.setOnCommentActionListener(new CommentActionListener());
        }
        // Removes a fragment that is still added before showing it again, so show does not run on
        // an attached fragment.
        if (mTutorialsCommentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mTutorialsCommentFragment)
                    .commitAllowingStateLoss();
        }
        mTutorialsCommentFragment.show(getSupportFragmentManager(), "commentFragment" + mTutorialSid);
        if (!create) {
            // A reused fragment re-registers its observers after being shown again.
            mTutorialsCommentFragment.initObserver();
        }
        CourseJsonData courseJsonData = new CourseJsonData();
        courseJsonData.setCourseID(mTutorialSid);
        courseJsonData.setCourseName(mTitle);
        courseJsonData.setCourseColumn(mCategory);
        TrackingManagementData.logEvent("510300000300", "tutorials_detail_comment", courseJsonData);
    }

    /**
     * Shows the input dialog and forwards its text to the comment fragment
     * or the comment detail fragment.
     *
     * @param position The position of the comment in the list
     * @param isCommentDetail Whether the input belongs to the comment detail fragment
     * @param isComment Whether the input is a comment rather than a reply
     * @param preText The first text passed to the input dialog
     * @param postText The second text passed to the input dialog
     */
    private void showTutorialsKeyBoard(int position, boolean isCommentDetail,
        boolean isComment, String preText, String postText) {
        // Pop up the keyboard.
        tutorialsDialog = new InputTextDialog(this, preText, postText);
        // Each call builds a new dialog and replaces the previous reference; the flags decide
        // which fragment receives the sent text or the draft on dismiss.
        tutorialsDialog.setOnInputTextSendListener(new InputTextDialog.OnInputTextSendListener() {
            @Override
            public void onTextSend(String text) {
                SmartLog.i(TAG, "onTextSend");
                if (isCommentDetail) {
                    if (mCommentDetailFragment != null) {
                        mCommentDetailFragment.sendMessage(position, text);
                    }
                } else {
                    if (mTutorialsCommentFragment != null) {
                        mTutorialsCommentFragment.sendMessage(position, text);
                    }
                }
            }

            @Override
            public void onDialogDismiss(String text) {
                if (isCommentDetail) {
                    if (mCommentDetailFragment != null) {
                        mCommentDetailFragment.showBottomInputLayout(text);
                    }
                } else {
                    if (mTutorialsCommentFragment != null) {
                        mTutorialsCommentFragment.showBottomInputLayout(text);
                    }
                }
            }

            @Override
            public boolean onSendComment(String comment) {
                // Returns true when a real-name status is cached; otherwise starts the check,
                // whose answer reaches handleWeakRealNameStatus, and returns false.
                if (mTutorialsCommentFragment != null) {
                    if (MemberSPUtils.getInstance().getAccountWeakRealNameStatus()) {
                        return true;
                    } else {
                        mUserRealNameModel.initWeakUserRealNameStatus();
                    }
                }
                return false;
            }

            @Override
            public void onExceed() {
                // The too-long message differs for a main comment and for a reply.
                ToastUtils.getInstance().showToast(TutorialsDetailActivity.this,
                    isComment ? getString(R.string.comment_text_too_long)
                    : getString(R.string.comment_reply_text_too_long), Toast.LENGTH_SHORT);
            }
        });
        tutorialsDialog.show();
    }

    /**
     * Opens the report page for this tutorial.
     */
    private void tabToReportActivity() {
        // Offline taps show a toast and do not open the report page.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastWrapper.makeText(mContext,
                    getString(R.string.result_illegal))
                    .show();
            return;
        }
        CourseJsonData courseJsonData = new CourseJsonData();
        courseJsonData.setCourseID(mTutorialSid);
        courseJsonData.setCourseName(mTitle);
        courseJsonData.setCourseColumn(mCategory);
        TrackingManagementData.logEvent("510300000700", "tutorials_detail_more_report", courseJsonData);
        // Sends title, id, a localized type label and the video URL to the report page as
        // additional context.
        Intent intent = new Intent(this, WebComplainActivity.class);
        intent.putExtra("accessToken", "");
        intent.putExtra("sceneId", 2);
        intent.putExtra("subSceneId", 4);
        HashMap<String, String> additionalContext = new HashMap<>();
        additionalContext.put("contentTitle", mTitle);
        additionalContext.put("contentId", mTutorialSid);
        additionalContext.put("contentType", getResources().getString(R.string.main_template_guide_text));
        additionalContext.put("contentCDN", mUrl);
        intent.putExtra("additionalContext", additionalContext);
        startActivity(intent);
    }

    private void trackMoreDialog() {
        CourseJsonData courseJsonData = new CourseJsonData();
        courseJsonData.setCourseID(mTutorialSid);
        courseJsonData.setCourseName(mTitle);
        courseJsonData.setCourseColumn(mCategory);
        TrackingManagementData.logEvent("510300000600", "tutorials_detail_more", courseJsonData);
    }

    private void tutorialsShare() {
        // Logs the share event, builds the share URL from the tutorial id, name and type 1000, and
        // opens the system chooser with plain text.
        CourseJsonData courseJsonData = new CourseJsonData();
        courseJsonData.setCourseID(mTutorialSid);
        courseJsonData.setCourseName(mTitle);
        courseJsonData.setCourseColumn(mCategory);
        TrackingManagementData.logEvent("510300000900", "tutorials_detail_more_share", courseJsonData);
        CommunityShareH5Event communityShareH5Event = new CommunityShareH5Event(this);
        CommunityVideo communityVideo = new CommunityVideo();
        communityVideo.setId(mTutorialSid);
        communityVideo.setName(mTitle);
        communityVideo.setDescription(mDescription);
        communityVideo.setVideoType(1000);
        communityShareH5Event.setCommunityVideo(communityVideo);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, communityShareH5Event.getCommunityVideo().getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, communityShareH5Event.getShareUrl());
        // The flags let the share start from a fresh task and bring an existing matching activity
        // forward.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(Intent.createChooser(shareIntent,
            getString(R.string.export_share)));
    }

    /**
     * Shows the more dialog with share, report and delete actions.
     */
    private void showMoreDialog() {
        // Logs the open event, shows the dialog and then attaches the listener.
        trackMoreDialog();
        moreDialog.show();
        moreDialog.setClickListener(new MoreDialog.ClickListener() {
            @Override
            public void save() {
            }

            @Override
            public void share() {
                // Share follows the same status and network rules as collect; on failure the
                // dialog stays open.
                if (mTutorialStatus == 1 && mTutorialAuditStatus != 3) {
                    ToastWrapper.makeText(mContext, getString(R.string.operation_not_support)).show();
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastWrapper.makeText(mContext, getString(R.string.result_illegal)).show();
                    return;
                }
                tutorialsShare();
                moreDialog.cancel();
            }

            @Override
            public void report() {
                // Report closes the dialog even when it is blocked for being offline.
                tabToReportActivity();
                moreDialog.cancel();
            }

            @Override
            public void delete() {
                // Delete closes the more dialog and asks for confirmation; confirming offline
                // shows a toast and sends nothing.
                moreDialog.cancel();
                CommonBottomDialog commonBottomDialog = new CommonBottomDialog(TutorialsDetailActivity.this);
                commonBottomDialog.show(getBaseContext().getString(R.string.delete_tutorials_title),
                    getBaseContext().getString(R.string.delete_ok),
                    getBaseContext().getString(R.string.delete_cancle));
                commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
                    @Override
                    public void onAllowClick() {
                        if (NetworkUtil.isNetworkConnected()) {
                            detailDelete();
                        } else {
                            ToastWrapper.makeText(mContext, getString(R.string.result_illegal)).show();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        commonBottomDialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Binds the video to the player, starts it and shows the video description.
     *
     * @param isReadVideoFromHttp Whether the video is read from the network
     */
    private void showTutorialsVideo(boolean isReadVideoFromHttp) {
        FrameworkDrmFactory.logInfoBoolean("isReadVideoFromHttp value is : ", isReadVideoFromHttp, TAG);
        // Without a URL nothing is bound; this covers calls before the detail or intent supplied
        // one.
        if (TextUtils.isEmpty(mUrl)) {
            SmartLog.e(TAG, "mUrl is null.");
            return;
        }
        boolean isRemoteSource;
        // Any URL containing "http", including https, counts as a remote source; other values are
        // played as local paths.
        isRemoteSource = mUrl.contains("http");
        mTutorialsPlayView.bindData(
            maxWidth,
            maxHeight,
            widthPx,
            heightPx,
            mCategory,
            mCoverUrl,
            mUrl,
            "",
            isRemoteSource);
        // Playback starts right after binding; the description then uses the current span, tags
        // and study count.
        mTutorialsPlayView.onActive();
        mTutorialsPlayView.initVideoDescription(mUserNickName, mTitle, mDescription,
                mBufTag, this.getResources().getQuantityString(R.plurals.count_studys, mCount,
                        NumUtils.parseNumToCN(mCount)), mSpanString);
    }

    /**
     * Binds the video to the player again after a configuration change.
     *
     * @param isReadVideoFromHttp Whether the video is read from the network
     */
    private void showTutorialsVideoConfig(boolean isReadVideoFromHttp) {
        FrameworkDrmFactory.logInfoBoolean("isReadVideoFromHttp value is : ", isReadVideoFromHttp, TAG);
        // Same binding as showTutorialsVideo, but playback is not restarted and the description is
        // not redrawn.
        if (TextUtils.isEmpty(mUrl)) {
            SmartLog.e(TAG, "mUrl is null.");
            return;
        }
        boolean isRemoteSource;
        isRemoteSource = mUrl.contains("http");
        mTutorialsPlayView.bindData(
            maxWidth,
            maxHeight,
            widthPx,
            heightPx,
            mCategory,
            mCoverUrl,
            mUrl,
            "",
            isRemoteSource);
    }

    /**
     * Updates the views for child mode without resetting the comment fragments.
     */
    private void updateChildTutorialsView(boolean isChild) {
        // Comment fragments are dismissed but kept for reuse.
        updateChildTutorialsView(isChild, false);
    }

    /**
     * Shows the pay unlock hint in the video description and locks the player.
     */
    private void uploadPayLockIcon() {
        String payUnlock = getString(R.string.pay_unlock);
        // The text is " | " followed by the unlock label; the color span covers only the label.
        // Example: a 4-character label spans indexes 3 to 7.
        mSpanString = new SpannableString(LogMessageBuilder2.concat(" | ", payUnlock));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat
            .getColor(this, R.color.color_text_second_level));
        mSpanString.setSpan(colorSpan, 3, payUnlock.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Locks the player and redraws the description with the new suffix.
        mTutorialsPlayView.setLock(true);
        mTutorialsPlayView.initVideoDescription(mUserNickName, mTitle, mDescription,
                mBufTag, this.getResources().getQuantityString(R.plurals.count_studys, mCount,
                        NumUtils.parseNumToCN(mCount)), mSpanString);
    }

    /**
     * Handles the actions of the comment fragment.
     */
    public class CommentActionListener implements CommentFragment.OnCommentActionListener {
        /**
         * Private so only the activity creates it.
         */
        private CommentActionListener() {
        }

        @Override
        public void onShowKeyBoard(int commentId, boolean isMainComment, String text1, String text2) {
            // The comment id is passed as the position argument, and the input targets the main
            // comment fragment.
            showTutorialsKeyBoard(commentId, false, isMainComment, text1, text2);
        }

        @Override
        public void onCommentCountChange(int commentCount) {
            // Updates the count shown on the page when the fragment adds or removes comments.
            String num = NumUtils.parseNumToCN(commentCount);
            mCommentCountTv.setText(String.valueOf(num));
        }

        @Override
        public void onCommentDetail(CommentItemData commentItemData) {
            showCommentDetailFragment(commentItemData);
        }
    }

    /**
     * Callback as an inner class for handling the action
     * of comment detail fragment.
     */
    public class CommentDetailActionListener implements CommentDetailFragment.OnCommentDetailActionListener {
        private CommentDetailActionListener() {
        }

        @Override
        public void onShowKeyBoard(int commentId, String text1, String text2) {
            // Replies from the detail sheet always use the reply length message and go to the
            // detail fragment.
            showTutorialsKeyBoard(commentId, true, false, text1, text2);
        }

        @Override
        public void onUpdateComment(CommentItemData commentItemData, List<CommentReplyData> commentReplyData) {
            // Pushes the updated comment and replies into the list sheet if it is visible, then
            // removes and drops the detail sheet.
            if (mTutorialsCommentFragment != null && mTutorialsCommentFragment.isShowing()) {
                mTutorialsCommentFragment.updateCommentData(commentItemData, commentReplyData);
            }
            if (mCommentDetailFragment != null && mCommentDetailFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mCommentDetailFragment)
                        .commitAllowingStateLoss();
                mCommentDetailFragment = null;
            }
        }
    }
}
