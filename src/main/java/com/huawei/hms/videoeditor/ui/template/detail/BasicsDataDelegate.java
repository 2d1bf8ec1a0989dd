/*
 * Drives a vertically paged template detail screen. It keeps the list of template items shown in a
 * ViewPager2, asks the view models for author, like state, like count and comment count for the
 * pages around the current one, and writes each result into the bound page view by payload tag. A
 * like tap changes local state at once and queues one pending server action per template. That
 * action is sent 500 ms after the last tap for the current page, or all together in onPause,
 * followed by a local broadcast. Comment, share and report first ask HVETemplateDetailModel to
 * check the template's state, and act in the result observer.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.ActivityDelegate;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.h5event.CommunityShareH5Event;
import com.huawei.hms.videoeditor.ui.common.h5event.CommunityVideo;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.complain.activity.WebComplainActivity;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.bean.SignData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.comment.CommentDetailFragment;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.comment.InputTextDialog;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentItemData;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListResp;
import com.huawei.hms.videoeditor.ui.template.comment.utils.RealNameDialogUtil;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.detail.collect.BatchResource;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectBatchEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesCount;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesStatus;
import com.huawei.hms.videoeditor.ui.template.module.activity.TemplateEditActivity;
import com.huawei.hms.videoeditor.ui.template.network.delete.HVECreatorDeleteModel;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.ui.template.view.ClassicsFooter;
import com.huawei.hms.videoeditor.ui.template.view.dialog.MoreDialog;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayDetector;
import com.huawei.hms.videoeditor.ui.template.view.likeview.LikeView;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateCategoryModel;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateDetailModel;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVEUserRealNameModel;
import com.huawei.hms.videoeditor.ui.template.viewmodel.TemplateDetailModel;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaTemplateJsonData;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works through the ActivityDelegate hooks: initView, initObject, initViewModelObserve, initEvent
 * and initData set the screen up, while onPause, onActivityResult and onDestroy flush likes,
 * finish sign-in and stop the timer. initView must run before initObject, and
 * setTemplateItemAdapter before initEvent, because those steps use the views and the adapter.
 */
public class BasicsDataDelegate extends ActivityDelegate {
    /**
     * Value of the CREATOR_TYPE_KEY intent extra that marks the screen as opened from the
     * creator's own list; initObject sets isFromCreator only when the extra equals it.
     */
    public static final int CREATOR_TYPE = 1;

    /**
     * Request code for a sign-in started by a like tap. It tells onActivityResult and
     * AccountLoginStatusListener to replay the like and to drop the comment panels after login.
     */
    public static final int COLLECT_ACTION_BY_LOGIN_CODE = 10000;

    /**
     * Request code passed to startActivityForResult when opening TemplateEditActivity from
     * startUseTemplate.
     */
    private static final int GOTO_TEMPLATE_EDIT_REQUEST_CODE = 1002;

    private static final String TAG = "BasicsDataDelegate";

    public static final String CREATOR_TYPE_KEY = "CreatorTemplate";

    public static final String HAS_NEXT_PAGE_KEY = "HAS_NEXT_PAGE_KEY";

    /**
     * Debounce delay in milliseconds between the last like tap and sending the pending action for
     * the current page; each new tap restarts it.
     */
    public static final long TIMER_TASK_TIME = 500L;
    /**
     * Number of templates asked for in each getNextPageListData request, whatever the column
     * source.
     */
    private static final int PAGE_SIZE = 16;

    /**
     * Category from the intent, replaced by the category of the item loaded through the H5 path;
     * paging requests and both comment fragments receive it.
     */
    private String mCategoryId;

    public CommentDetailFragment mCommentDetailFragment;

    private CommentFragment mCommentFragment;

    private TemplateDetailItemAdapter mTemplateItemAdapter;
    private ViewPager2 mViewPager2;
    private SmartRefreshLayout mSmartRefreshLayout;
    private MoreDialog mMoreDialog;
    private InputTextDialog mInputTextDialog;
    private HuaweiAccountManager mAccountManager;
    private Page2ListPlayDetector mPlayDetector;
    /**
     * Storage read and write permissions checked before saving a video and before opening the
     * template editor.
     */
    private final String[]  mPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set by AccountLoginStatusListener when sign-in finishes through this screen. While it is
     * true, a login_state event goes to the else branch of onLoginStateChanged, which turns child
     * mode off and clears the flag.
     */
    private boolean isTemplateDetailLogin;
    /**
     * True after a like tap passed the creator check, false when the tap was refused for a creator
     * template; the no-network path leaves it unchanged. Read through isCollectedClick().
     */
    private boolean isCollectedClick;

    /**
     * Last local like state keyed by template code, for every template toggled while this screen
     * lives. It is only ever written here, so each broadcast carries all earlier toggles, not just
     * the latest ones.
     */
    private final Map<String, Boolean> favoriteMap = new HashMap<>();
    /**
     * Scratch lists refilled from favoriteMap on each broadcast; they are cleared first, so an id
     * appears in at most one of them.
     */
    private final ArrayList<String> favoriteList = new ArrayList<>();
    private final ArrayList<String> unFavoriteList = new ArrayList<>();
    /**
     * Pending server actions keyed by contentId, at most one per template. A new tap replaces the
     * previous entry, so a like followed by an unlike inside the delay sends only the unlike.
     */
    private final Map<String, ActionEvent> mCollectActionMap = new HashMap<>();

    /**
     * Set by handleAction whenever an action is sent, and consumed in onPause to decide whether to
     * broadcast.
     */
    private boolean isFavoritesChange;
    /**
     * Recreated on every resetTimerTask; stopTimerTask cancels both and sets them to null.
     */
    private TimerTask mCollectedTimerTask;
    private Timer mCollectdTimer;
    /**
     * Source of the screen from the template_from extra. Only "template_list" allows paging, and
     * the value is also copied into the tracking data.
     */
    private String mTemplateFrom;
    /**
     * Items in adapter order. Indexes into this list are used as adapter positions in
     * notifyItemData and in every lookup, so it must stay in the same order as the adapter's own
     * list; only updateTemplateItemData fills it.
     */
    private final List<TemplateDetailItemData> mTemplateItemData = new ArrayList<>();
    /**
     * Index of the page now selected. onPageSelected and updateLimitData update it, and the timer
     * task and login refresh act on the item at this index.
     */
    private int mPosition = 0;

    /**
     * Page the screen opened on, kept so that the first onPageSelected for that same page still
     * loads its data.
     */
    private int mInitPosition = 0;

    /**
     * Index of the last page requested. Defaults to -1 so the first getNextPageListData asks for
     * page 0; it is incremented before each request.
     */
    private int mPagingPosition = -1;

    private boolean isActivityColumn = false;
    private boolean isHotColumn = false;
    boolean isFromCreator = false;
    /**
     * Whether the server reported more pages. It controls the load-more footer and
     * getNextPageListData, and is forced to false for the single H5 item.
     */
    private boolean mHasNextPage = false;

    private String activityId;

    private CommonProgressDialog mCommonProgressDialog;
    /**
     * Overwritten by every call to getTemplateData(MaterialsCutContent); startUseTemplate relies
     * on it holding the data of the template it has just looked up.
     */
    private HianaTemplateJsonData hianaTemplateJsonData;


    /**
     * Mirrors the model's download flag and is forwarded unchanged to the editor as
     * templateDetailDownload.
     */
    private boolean isTemplateDetailDownload;

    /**
     * Deep-jump flag from the intent. It triggers a silent sign-in for the H5 item, is passed to
     * the activity on an H5 error, and is forwarded to the editor.
     */
    private boolean mTemplateJumpDeepFlag = false;

    /**
     * True from the start of a save until the download succeeds; the progress dialog's cancel
     * action does nothing while it is false.
     */
    boolean isDownLoadStatue;

    /**
     * MATERIAL_STATUS extra. For creator templates, any value other than 3 blocks like, comment
     * and share, and makes isAuditSuccess false for the editor.
     */
    int mUploadStatus = 0;

    /**
     * marketing_url extra, forwarded to the complaint page as contentCDN and to the editor.
     */
    private String loadUrl;

    /**
     * Defaults to "local" in initObject, and no other assignment is shown. It is used as the
     * template type in tracking and in the editor's TemplateType extra.
     */
    private String mColumnName;

    /**
     * templateId extra; when it is non-empty, initData loads that single template through the H5
     * detail request.
     */
    private String mH5TemplateId;

    /**
     * Guard set while a page request is in flight, so load-more events don't send duplicate
     * requests; loadFinish clears it on success, empty result and error alike.
     */
    private boolean isLoadMore = false;

    private static final String NETWORK_ERROR = "network error";

    /**
     * Result string of the delete request that counts as success in detailDelete.
     */
    private static final String DELETE_SUCCESS = "0";

    private static final String DELETE_TYPE = "material";

    /**
     * These initializers run right after super(activity) returns, so they rely on mActivity being
     * set there. The models are scoped to the activity, so any other code using the same
     * ViewModelProvider shares them.
     */
    private final TemplateDetailModel mTemplateDetailModel = new ViewModelProvider(mActivity)
            .get(TemplateDetailModel.class);

    final HVETemplateDetailModel mHVETemplateDetailModel = new ViewModelProvider(mActivity)
            .get(HVETemplateDetailModel.class);

    private final HVETemplateCategoryModel mCategoryModel = new ViewModelProvider(mActivity)
            .get(HVETemplateCategoryModel.class);

    private final HVECreatorDeleteModel mHVECreatorDeleteModel = new ViewModelProvider(mActivity)
            .get(HVECreatorDeleteModel.class);

    private final HVEUserRealNameModel mUserRealNameModel = new ViewModelProvider(mActivity)
            .get(HVEUserRealNameModel.class);

    public BasicsDataDelegate(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Returns whether the storage permissions are held now. If they are not, it also starts a
     * request and returns false; the callback then fires later, and callers use it to retry their
     * action.
     */
    boolean checkPermission(RequestCallback callback) {
        List<String> permissions = new ArrayList<>(Arrays.asList(mPermissions));
        boolean granted = EasyPermission.isGranted(mActivity, permissions);

        if (!granted) {
            if (callback == null) {
                // No follow-up action once the permission result arrives
                callback = (isGranted, grantedList, deniedList) -> {
                };
            }
            // The request is asynchronous, so granted is still false here; callers must stop and
            // wait for the callback.
            EasyPermission.init(mActivity).request(Arrays.asList(mPermissions), callback);
        }

        return granted;

    }

    /**
     * Toggles the like of one item locally and queues the server action. Out-of-range positions
     * are ignored, so a stale index from the timer or login path does nothing.
     */
    private void collected(int position) {
        if (position >= mTemplateItemData.size() || position < 0) {
            return;
        }
        TemplateDetailItemData templatePageData = mTemplateItemData.get(position);
        int onlineCollectNum = templatePageData.getCollectedCount();
        //在线模板点赞和取消点赞
        boolean isCollected = templatePageData.isCollected();
        templatePageData.setCollected(!isCollected);
        // Example: a count of 7 on an item that was not liked becomes 8 and the item is marked
        // liked; the reverse tap brings it back to 7.
        if (isCollected) {
            onlineCollectNum--;
        } else {
            onlineCollectNum++;
        }
        templatePageData.setCollectedCount(onlineCollectNum);
        notifyItemData(position, "PAYLOAD_COLLECT_COUNT_AND_STATUS_TAG");

        // 模板点赞加入点赞列表
        MaterialsCutContent data = templatePageData.getMaterialsCutContent();
        // A like is queued as a CollectEvent and an unlike as a one-resource CollectBatchEvent.
        // Both use the template code as resource id and resource type 13, and both are keyed by
        // contentId, replacing any earlier pending action.
        if (!isCollected) {
            CollectEvent collectEvent = new CollectEvent();
            collectEvent.setResourceId(data.getCode());
            collectEvent.setResourceType(13);
            mCollectActionMap.put(data.getContentId(), collectEvent);

            favoriteMap.put(collectEvent.getResourceId(), true);
        } else {
            BatchResource batchResource = new BatchResource();
            batchResource.setResourceId(data.getCode());
            batchResource.setResourceType(13);
            List<BatchResource> resources = new ArrayList<>();
            resources.add(batchResource);
            CollectBatchEvent event = new CollectBatchEvent();
            event.setResources(resources);
            mCollectActionMap.put(data.getContentId(), event);

            favoriteMap.put(batchResource.getResourceId(), false);
        }
        // Restarts the debounce, so a run of quick taps sends only after the last one.
        resetTimerTask();
    }

    /**
     * Deletes a creator template, by code, with type "material". The request is only started for
     * creator templates, while the result is observed in every case.
     */
    void detailDelete(MaterialsCutContent data) {
        ArrayList<String> contentIds = new ArrayList<>();
        String code = data.getCode();
        contentIds.add(code);
        if (isFromCreator) {
            mHVECreatorDeleteModel.initDeleteLiveData(contentIds, DELETE_TYPE);
        }
        // On a "0" result the activity returns RESULT_OK and finishes; the success toast is shown
        // with the finishing activity as context.
        mHVECreatorDeleteModel.getMaterialsDelete().observe(
            mActivity, res -> {
                if (res.equals(DELETE_SUCCESS)) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    FrameworkDrmFactory.makeToast(mActivity, R.string.comment_delete_success, mActivity, 0);
                }
            });
    }

    /**
     * Logs the save event, then downloads the video through TemplateDownloadManager and reports
     * progress, success or failure into the progress dialog opened by initDialog.
     */
    void downLoadVideo(String videoUrl, long interval, MaterialsCutContent data) {
        TemplateJsonData templateJsonData = getTemplateData(data);
        TrackingManagementData.logEvent(
                "510200000700", "template_detail_more_save", templateJsonData);
        TemplateDownloadManager.downLoadVideo(mActivity, videoUrl, new TemplateDownloadListener<DownloadInfo>() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onDownloadExists(DownloadInfo info) {
            }

            @Override
            public void onDownloading(int progress) {
                // UI work is posted with runOnUiThread and skipped when the activity is no longer
                // valid, so late callbacks after leaving the screen do not touch dead views.
                if (ActivityUtils.isValid(mActivity)) {
                    mActivity.runOnUiThread(() -> updateProgress(progress));
                }
            }

            @Override
            public void onDownloadSuccess(DownloadInfo info) {
                // The flag is cleared before saving, so a cancel tap during the save is ignored.
                // FileUtil.saveVideo gets the scaled duration and the aspect ratio, and runs on
                // the callback's own thread before the validity check.
                isDownLoadStatue = false;
                File file = info.getFile();
                FileUtil.saveVideo(mActivity, file, interval, data.getAspectRatio());
                if (ActivityUtils.isValid(mActivity)) {
                    mActivity.runOnUiThread(() -> {
                        String tipText = CommonUtils.newBuilderWith(" ").append(mActivity.getString(R.string.export_toast_tips))
                                .append(" ").toString();
                        ToastWrapper.makeText(mActivity, tipText).show();
                        // Progress is forced to 100 before the dialog closes, whatever the last
                        // reported value was.
                        updateProgress(100);
                        dismissProgressDialog();
                    });
                }
            }

            @Override
            public void onDecompressionSuccess(String filePath) {
            }

            @Override
            public void onDownloadFailed(MaterialsException e) {
                if (ActivityUtils.isValid(mActivity)) {
                    mActivity.runOnUiThread(() -> {
                        // saveTemplateFailed tells a user cancel apart from a real error before
                        // the dialog is dismissed.
                        saveTemplateFailed(e);
                        dismissProgressDialog();
                    });
                }
            }
        });
    }

    /**
     * Gathers contentIds of the given items for one author request with resource type 13; results
     * arrive through onTemplateAuthorList.
     */
    private void getAuthorInfo(List<TemplateDetailItemData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (TemplateDetailItemData itemData : list) {
            ids.add(itemData.getContentId());
        }
        mTemplateDetailModel.initTemplateListAuthorLiveData(ids, 13);
    }

    /**
     * Both counts are requested for the same items; results arrive through onCollectCountList and
     * onCommentCountList.
     */
    private void getCollectCommentCount(List<TemplateDetailItemData> list) {
        // 收藏/评论数量
        if (list == null || list.isEmpty()) {
            return;
        }
        mTemplateDetailModel.getTotalCollectCount(list, 13);
        mTemplateDetailModel.getTotalCommentCountList(list, 13);
    }

    /**
     * Like state is per user, so it is not requested while signed out; items then keep their
     * current liked flag.
     */
    private void getCollectStatus(List<TemplateDetailItemData> list) {
        // 点赞状态
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        mTemplateDetailModel.getCollectStatusList(list, 13);
    }

    /**
     * Linear search by contentId; returns -1 when the content is null or no longer in the list,
     * and every caller stops on -1.
     */
    private int getPositionByCutContent(MaterialsCutContent cutContent) {
        if (cutContent == null) {
            return -1;
        }
        int position = -1;
        for (int i = 0; i < mTemplateItemData.size(); i++) {
            TemplateDetailItemData itemData = mTemplateItemData.get(i);
            if (itemData.getContentId().equals(cutContent.getContentId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Finds the item whose contentId equals the given id and builds its tracking data. It returns
     * null for an empty id or when nothing matches, and the caller then skips the tracking event.
     */
    private TemplateJsonData getTemplateData(String templateId){
        if (StringUtil.isEmpty(templateId)) {
            return null;
        }
        MaterialsCutContent cutContent = null;
        for (TemplateDetailItemData itemData:mTemplateItemData) {
            if (itemData.getContentId().equals(templateId)) {
                cutContent = itemData.getMaterialsCutContent();
                break;
            }
        }
        if (cutContent != null) {
            return getTemplateData(cutContent);
        }
        return null;
    }

    /**
     * Sends one pending action to the server: a CollectEvent is a like (type 1) and a
     * CollectBatchEvent an unlike (type 2), taking the id from its first resource. Any other
     * subclass is only logged.
     */
    private void handleAction(ActionEvent actionEvent) {
        String templateId = "";
        int actionType = 0;
        if (actionEvent instanceof CollectEvent) {
            actionType = 1;
            CollectEvent collectEvent = (CollectEvent) actionEvent;
            templateId = collectEvent.getResourceId();
            mHVETemplateDetailModel.collect(collectEvent);
        } else if (actionEvent instanceof CollectBatchEvent) {
            actionType = 2;
            CollectBatchEvent collectBatchEvent = (CollectBatchEvent) actionEvent;
            if (collectBatchEvent.getResources() != null && !collectBatchEvent.getResources().isEmpty()) {
                templateId = collectBatchEvent.getResources().get(0).getResourceId();
            }
            mHVETemplateDetailModel.unCollect(collectBatchEvent);
        } else {
            SmartLog.w(TAG, "[handleAction] actionEvent is unValid");
        }
        // The tracking event is skipped when no item matches the id, but isFavoritesChange is set
        // in every case, so onPause still broadcasts.
        TemplateJsonData templateData = getTemplateData(templateId);
        if (templateData != null) {
            TrackingManagementData.logEvent(actionType == 1 ? "510200000100" : "510200000200",
                    actionType == 1 ? "template_detail_like" : "template_detail_unlike", templateData);
        }
        isFavoritesChange = true;
    }

    /**
     * Sends every pending action regardless of page, then empties the map; onPause uses it so no
     * queued tap is lost when leaving.
     */
    private void handleCollectAction() {
        // 客户端点赞列表为空
        if (mCollectActionMap.isEmpty()) {
            return;
        }
        // 遍历客户端点赞列表通知服务端
        for (ActionEvent actionEvent : mCollectActionMap.values()) {
            handleAction(actionEvent);
        }
        mCollectActionMap.clear();
    }

    /**
     * Like-related observers: a list of statuses, a single status after sign-in, and counts.
     * Errors are only logged.
     */
    private void initCollectObserver() {
        mTemplateDetailModel.getCollectStatusErrorString().observe(mActivity, BasicsDataDelegate::logCollectStatusError);
        mTemplateDetailModel.getCollectStatusListResp().observe(mActivity, this::onFavoritesStatusList);
        mTemplateDetailModel.getCollectStatusResp().observe(mActivity, this::onCollectStatusResp);
        mTemplateDetailModel.getCollectCountErrorString().observe(mActivity, BasicsDataDelegate::logCollectCountError);
        mTemplateDetailModel.getCollectCountResp().observe(mActivity, this::onCollectCountList);
    }

    private static void logCollectStatusError(String error) {
        CommonUtils.logWithPrefix("CollectStatusError:", error, TAG);
    }

    /**
     * Nested match of each returned status to the first item with the same contentId; statuses for
     * items not in the list are dropped.
     */
    private void onFavoritesStatusList(List<FavoritesStatus> statusList) {
        for (FavoritesStatus status : statusList) {
            for (int i = 0; i < mTemplateItemData.size(); i++) {
                TemplateDetailItemData itemData = mTemplateItemData.get(i);
                if (status.getResourceId().equals(itemData.getContentId())) {
                    itemData.setCollected(status.isCollected());
                    notifyItemData(i, "PAYLOAD_COLLECT_STATUS_TAG");
                    break;
                }
            }
        }
    }

    /**
     * Handles the status fetched after a like-triggered sign-in, for the current page only. It
     * first syncs the flag from the first entry, then may replay the like.
     */
    private void onCollectStatusResp(CollectStatusListResp resp) {
        if (mPosition < 0 || mPosition >= mTemplateItemData.size() || resp == null
                || resp.getResourceList() == null || resp.getResourceList().isEmpty()) {
            return;
        }
        TemplateDetailItemData itemData = mTemplateItemData.get(mPosition);
        boolean isCollected = itemData.isCollected();
        FavoritesStatus status = resp.getResourceList().get(0);
        if (isCollected != status.isCollected()) {
            itemData.setCollected(status.isCollected());
            notifyItemData(mPosition, "PAYLOAD_COLLECT_STATUS_TAG");
        }
        // 登录后补充执行点赞
        if (!status.isCollected() && resp.isNeedCollect()) {
            collected(mPosition);
        }
    }

    private static void logCollectCountError(String error) {
        SmartLog.w(TAG, "CollectCount:" + error);
    }

    /**
     * Writes server like counts into the matching items and refreshes only the count text of bound
     * pages.
     */
    private void onCollectCountList(List<FavoritesCount> countList) {
        for (FavoritesCount count : countList) {
            for (int i = 0; i < mTemplateItemData.size(); i++) {
                TemplateDetailItemData itemData = mTemplateItemData.get(i);
                if (count.getResourceId().equals(itemData.getContentId())) {
                    itemData.setCollectedCount(count.getCount());
                    notifyItemData(i, "PAYLOAD_COLLECT_COUNT_TAG");
                    break;
                }
            }
        }
    }

    private void initCommentObserver() {
        mTemplateDetailModel.getCommentCountErrorString().observe(mActivity, BasicsDataDelegate::logCommentCountError);
        mTemplateDetailModel.getCommentCountResp().observe(mActivity, this::onCommentCountList);
    }

    private static void logCommentCountError(String error) {
        SmartLog.w(TAG, "CommentCount error:" + error);
    }

    /**
     * Matches each comment-count response through the resourceId of its request event, and takes
     * the total as the count.
     */
    private void onCommentCountList(CopyOnWriteArrayList<SearchCommentListResp> respList) {
        for (SearchCommentListResp resp : respList) {
            SearchCommentListEvent event = resp.getEvent();
            for (int i = 0; i < mTemplateItemData.size(); i++) {
                TemplateDetailItemData itemData = mTemplateItemData.get(i);
                if (event.getResourceId().equals(itemData.getContentId())) {
                    itemData.setCommentCount(resp.getTotal());
                    notifyItemData(i, "PAYLOAD_COMMENT_COUNT_TAG");
                    break;
                }
            }
        }
    }

    private void initAuthorObserver() {
        mTemplateDetailModel.getTemplateAuthorList().observe(mActivity, this::onTemplateAuthorList);
    }

    /**
     * Profiles are matched by their materials id against contentId, then the header area of the
     * bound page is redrawn.
     */
    private void onTemplateAuthorList(List<UserBaseProfile> profiles) {
        if (profiles == null) {
            return;
        }
        for (UserBaseProfile profile : profiles) {
            for (int i = 0; i < mTemplateItemData.size(); i++) {
                TemplateDetailItemData itemData = mTemplateItemData.get(i);
                if (profile.getMaterialsId().equals(itemData.getContentId())) {
                    itemData.setUserBaseProfile(profile);
                    notifyItemData(i, "PAYLOAD_USER_INFO_TAG");
                    break;
                }
            }
        }
    }

    /**
     * Starts the three parallel requests for the given items; each answer arrives through its own
     * observer in any order.
     */
    private void initDataList(List<TemplateDetailItemData> list) {
        getAuthorInfo(list);
        getCollectStatus(list);
        getCollectCommentCount(list);
    }

    /**
     * Shows a progress dialog titled with the given name. Its cancel action logs and cancels the
     * download only while a save is running.
     */
    void initDialog(String videoName, MaterialsCutContent cutContent) {
        // 取消下载
        mCommonProgressDialog = new CommonProgressDialog(mActivity, () -> {
            if (isDownLoadStatue) {
                TrackingManagementData.logEvent("510200000800", "template_detail_more_save_cancel",
                        getTemplateData(cutContent));
                // The cancel call is made on a background thread rather than in the click
                // callback.
                ThreadPoolUtil.backgroundSubmit(() -> TemplateDownloadManager.cancelDownLoadTask());
            }
        });
        mCommonProgressDialog.reSizeDialog();
        mCommonProgressDialog.setTitleValue(videoName);
        // Back and outside touches are disabled, so the dialog closes only through
        // dismissProgressDialog after success or failure.
        mCommonProgressDialog.setCanceledOnTouchOutside(false);
        mCommonProgressDialog.setCancelable(false);
        mCommonProgressDialog.show();
    }

    private void initDownloadUrlObserver() {
        mHVETemplateDetailModel.getTemplateDetailDownload().observe(mActivity, this::onTemplateDetailDownloadChanged);
        mHVETemplateDetailModel.getDowLoadUrlByCouldSignErrorMsg().observe(mActivity, this::onDownloadUrlSignError);
        mHVETemplateDetailModel.getDowLoadUrlByCouldSignMsg().observe(mActivity, this::onDownloadUrlSignResult);
    }

    /**
     * Stored only; startUseTemplate forwards it to the editor.
     */
    private void onTemplateDetailDownloadChanged(Boolean isDownload) {
        isTemplateDetailDownload = isDownload;
    }

    /**
     * Handles a failed state check. With error code 7008 the item is marked as a server failure
     * and limited. Otherwise the code either gives a specific toast, or, for codes 0, 1 and
     * 104106, limits the item.
     */
    private void onDownloadUrlSignError(SignData signData) {
        int code = signData.getCode();
        // In this branch playback is stopped and the item is flagged even when it is not the
        // current page; codes 2 to 5 add a toast.
        if (signData.getErrCode() == 7008) {
            int position = getPositionByCutContent(signData.getCutContent());
            if (position == -1) {
                return;
            }
            if (mPlayDetector != null) {
                mPlayDetector.inActive();
            }
            TemplateDetailItemData itemData = mTemplateItemData.get(position);
            itemData.setServerFailed(true);
            itemData.setShelf(true);
            if (code == 2 || code == 3 || code == 5 || code == 4) {
                ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.service_illegal), Toast.LENGTH_SHORT);
            }
            notifyItemData(position, "PAYLOAD_TEMPLATE_LIMIT_TAG");
            return;
        }
        // Codes other than 0, 1 and 104106 each map to one toast; any other code in this group
        // shows nothing.
        if (code != 1 && code != 0 && code != 104106) {
            if (code == 2) {
                ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.template_shelf_unlike), Toast.LENGTH_SHORT);
            } else if (code == 3) {
                ToastUtils.getInstance()
                        .showToast(mActivity, mActivity.getString(R.string.template_shelf_no_comment), Toast.LENGTH_SHORT);
            } else if (code == 5) {
                ToastUtils.getInstance()
                        .showToast(mActivity, mActivity.getString(R.string.template_shelf_un_share), Toast.LENGTH_SHORT);
            } else if (code == 4) {
                ToastUtils.getInstance()
                        .showToast(mActivity, mActivity.getString(R.string.template_shelf_un_report), Toast.LENGTH_SHORT);
            }
        } else {
            // Codes 0, 1 and 104106 limit the item and stop playback; only 104106 also sets the
            // version limit flag.
            int position = getPositionByCutContent(signData.getCutContent());
            if (position == -1) {
                return;
            }
            setMainUIVisibility(8);
            if (mPlayDetector != null) {
                mPlayDetector.inActive();
            }
            TemplateDetailItemData itemData = mTemplateItemData.get(position);
            itemData.setShelf(true);
            if (code == 104106) {
                itemData.setVersionLimit(true);
            }
            notifyItemData(position, "PAYLOAD_TEMPLATE_LIMIT_TAG");
        }
    }

    /**
     * Acts on a successful state check. Without network it only shows a toast; otherwise the code
     * chooses the action for the item found by its content.
     */
    private void onDownloadUrlSignResult(SignData signData) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastWrapper.makeText(mActivity, mActivity.getText(R.string.result_illegal)).show();
            return;
        }
        int code = signData.getCode();
        MaterialsCutContent cutContent = signData.getCutContent();
        int position = getPositionByCutContent(cutContent);
        // Code 2 is only logged, 3 opens the comment panel, 4 opens the complaint page, and 5
        // shares and closes the menu; any other code does nothing.
        if (code != 1 && code != 0) {
            if (code == 2) {
                SmartLog.d(TAG, "[getDowLoadUrlByCouldSignMsg] shelfState == 2 collection");
            } else if (code == 3) {
                showCommentFragment(position);
            } else if (code == 4) {
                TrackingManagementData.logEvent("510200000900", "template_detail_more_report",
                        getTemplateData(cutContent));
                // The complaint page gets an empty token, scene 2 and sub scene 4, plus a map with
                // title, id, type label and the marketing URL.
                Intent intent = new Intent(mActivity, WebComplainActivity.class);
                intent.putExtra("accessToken", "");
                intent.putExtra("sceneId", 2);
                intent.putExtra("subSceneId", 4);
                HashMap<String, String> additionalContext = new HashMap<>();
                additionalContext.put("contentTitle", cutContent.getContentName());
                additionalContext.put("contentId", cutContent.getContentId());
                additionalContext.put("contentType",
                        mActivity.getResources().getString(R.string.main_template_template_text));
                additionalContext.put("contentCDN", loadUrl);
                intent.putExtra("additionalContext", additionalContext);
                mActivity.startActivity(intent);
            } else if (code == 5) {
                templateShare(cutContent);
                dismissMoreDialog();
            }
        } else {
            // Codes 0 and 1 clear a previous limit on the item, but only the current page is
            // redrawn at once.
            if (position == -1) {
                return;
            }
            TemplateDetailItemData itemData = mTemplateItemData.get(position);
            if (!itemData.isShelf()) {
                return;
            }
            itemData.setShelf(false);
            if (position == mPosition) {
                notifyItemData(position, "PAYLOAD_TEMPLATE_LIMIT_TAG");
            }
        }
    }

    private void initH5DetailObserver() {
        // 获取H5数据Error
        mHVETemplateDetailModel.getH5ErrorString().observe(mActivity, this::onH5DetailError);
        mHVETemplateDetailModel.getH5DetailsMaterialsCutContentList().observe(
                mActivity, this::onH5DetailList);
    }

    /**
     * Logs the H5 detail error and lets the detail activity show its error state, passing the
     * deep-jump flag.
     */
    private void onH5DetailError(String error) {
        CommonUtils.logWithPrefix("H5Error:", error, TAG);
        setMainUIVisibility(8);
        if (mActivity instanceof TemplateNewDetailActivity) {
            ((TemplateNewDetailActivity) mActivity).updateH5ErrorString(mTemplateJumpDeepFlag);
        }
    }

    /**
     * Shows a single template from the H5 path. Only the first element of the result is used, and
     * an empty result is logged and ignored.
     */
    private void onH5DetailList(List<MaterialsCutContent> cutContentList) {
        if (cutContentList == null || cutContentList.isEmpty()) {
            SmartLog.w(TAG, "[getH5DetailsMaterialsCutContentList] cutContentList isEmpty");
            return;
        }
        // Paging is turned off because the H5 path never has a next page.
        mHasNextPage = false;
        mSmartRefreshLayout.setEnableLoadMore(false);
        MaterialsCutContent cutContent = cutContentList.get(0);
        mCategoryId = cutContentList.get(0).getCategoryId();
        ArrayList<TemplateDetailItemData> itemDataList = new ArrayList<>();
        TemplateDetailItemData itemData = new TemplateDetailItemData();
        itemData.setContentId(cutContent.getContentId());
        itemData.setMaterialsCutContent(cutContent);
        itemDataList.add(itemData);
        if (mActivity instanceof TemplateNewDetailActivity) {
            ((TemplateNewDetailActivity) mActivity).updateAdapterDataByH5(mCategoryId, itemDataList);
        }
        initDataList(itemDataList);
        // For a deep jump, a silent sign-in is started unless the user is already signed in with a
        // non-empty token.
        if (mTemplateJumpDeepFlag) {
            boolean accountLogin = MemberSPUtils.getInstance().getAccountLogin();
            String accountTokenValue = MemberSPUtils.getInstance().getAccountTokenValue();
            if (accountLogin && !TextUtils.isEmpty(accountTokenValue)) {
                return;
            }
            mAccountManager.signInSilentAccount(false, new AccountLoginStatusListener(mActivity, HuaweiAccountManager.ACCOUNT_RESULT_CODE));
        }
    }

    /**
     * Paging observers. Each of the four empty and error signals ends the load with an empty list,
     * so the footer stops and isLoadMore is cleared without adding items.
     */
    private void initPageObserver() {
        // 模板数据
        mCategoryModel
                .getBoundaryPageData()
                .observe(mActivity, this::onHasNextPageChanged);
        mCategoryModel
                .getHVECloudTemplateList()
                .observe(mActivity, this::onCloudTemplateList);
        mCategoryModel
                .getEmptyString()
                .observe(mActivity, empty -> loadFinish(new ArrayList<>()));
        mCategoryModel.getErrorString().observe(mActivity, error -> loadFinish(new ArrayList<>()));
        mCategoryModel
                .getHotEmptyString()
                .observe(mActivity, empty -> loadFinish(new ArrayList<>()));
        mCategoryModel.getHotErrorString().observe(mActivity, error -> loadFinish(new ArrayList<>()));
        // 删除
        mHVECreatorDeleteModel.getErrorString().observe(mActivity, this::onServiceErrorToast);
    }

    /**
     * The footer follows the server's next-page flag, so reaching the last page disables further
     * load-more events.
     */
    private void onHasNextPageChanged(Boolean hasNextPage) {
        mHasNextPage = hasNextPage;
        mSmartRefreshLayout.setEnableLoadMore(mHasNextPage);
    }

    /**
     * Keeps only TemplatePageData entries and wraps each one's content; other delegate types are
     * skipped without being counted.
     */
    private void onCloudTemplateList(List<TemplateDelegate> list) {
        SmartLog.i(TAG, CommonUtils.newBuilderWith("[getHVECloudTemplateList]").append(list.size()).toString());
        ArrayList<TemplateDetailItemData> itemDataList = new ArrayList<>();
        for (TemplateDelegate delegate : list) {
            if (!(delegate instanceof TemplatePageData)) {
                continue;
            }
            MaterialsCutContent cutContent = ((TemplatePageData) delegate).getData();
            TemplateDetailItemData itemData = new TemplateDetailItemData();
            itemData.setContentId(cutContent.getContentId());
            itemData.setMaterialsCutContent(cutContent);
            itemDataList.add(itemData);
        }
        loadFinish(itemDataList);
    }

    private void onServiceErrorToast(String error) {
        ToastWrapper.makeText(mActivity, mActivity.getString(R.string.service_illegal)).show();
    }

    private void initRealNameObserve() {
        // 登录状态监听
        HiDataBusUtils.INSTANCE.<Boolean>with("login_state")
            .observerSticky(mActivity, true, this::onLoginStateChanged);
        // 是否实名
        mUserRealNameModel.getWeakRealNameStatus().observe(mActivity, this::onWeakRealNameStatus);
        mUserRealNameModel.getErrorString().observe(mActivity, this::onRealNameStatusError);
    }

    /**
     * Sticky login-state observer. A login not made through this screen takes child mode from
     * ChildModelUtils; a logout, or a login made through this screen, sets child mode off and
     * clears the flag.
     */
    private void onLoginStateChanged(Boolean isLogin) {
        if (isLogin && !isTemplateDetailLogin) {
            updateTemplateChildView(ChildModelUtils.getInstance().isChildAgeRange());
        } else {
            updateTemplateChildView(false);
            isTemplateDetailLogin = false;
        }
    }

    /**
     * Answer to the real-name query started by onSendComment. A positive answer is stored and the
     * pending comment is sent on through the input dialog; a negative one shows the real-name
     * dialog.
     */
    private void onWeakRealNameStatus(Boolean isRealName) {
        if (isRealName) {
            MemberSPUtils.getInstance().setAccountWeakRealNameStatus(true);
            if (mInputTextDialog != null) {
                mInputTextDialog.obtainCommentMessage();
            }
        } else {
            RealNameDialogUtil.showRealNameDialog(mActivity);
        }
    }

    private void onRealNameStatusError(String error) {
        SmartLog.e(TAG, "getUserRealName status error");
        ToastWrapper.makeText(mActivity, mActivity.getString(R.string.result_illegal)).show();
    }

    /**
     * Dismisses only a showing dialog of a live activity, so calls after finish or destroy do
     * nothing.
     */
    void dismissMoreDialog() {
        if (mMoreDialog != null) {
            if (mMoreDialog.isShowing() && !mActivity.isFinishing()
                    && !mActivity.isDestroyed()) {
                mMoreDialog.dismiss();
            }
        }
    }

    private void dismissProgressDialog() {
        if (mCommonProgressDialog != null) {
            if (mCommonProgressDialog.isShowing() && !mActivity.isFinishing()
                    && !mActivity.isDestroyed()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }

    /**
     * Ends a page load. The footer and the isLoadMore guard are reset first, so even an empty or
     * failed result lets the next load-more proceed; non-empty lists go to the detail activity.
     */
    private void loadFinish(List<TemplateDetailItemData> list) {
        isLoadMore = false;
        mSmartRefreshLayout.finishLoadMore(0);
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mActivity instanceof TemplateNewDetailActivity) {
            ((TemplateNewDetailActivity) mActivity).updateAdapterData(list);
        }
    }

    /**
     * Pushes one changed field of an item into its page view. It returns when the position is out
     * of range or the page isn't bound, because the list already holds the new value.
     */
    private void notifyItemData(int position, String payLoadTag) {
        SmartLog.d(TAG, "[notifyItemData] position : " + position + "&&  payloadTag: " + payLoadTag);
        if (position < 0 || position >= mTemplateItemData.size()) {
            return;
        }
        // 获取ViewHolder
        View childAt = mViewPager2.getChildAt(0);
        if (!(childAt instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) childAt;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof RViewHolder)) {
            return;
        }


        TemplateDetailItemData templateDetailData = mTemplateItemData.get(position);
        RViewHolder rViewHolder = (RViewHolder) holder;

        ImageFilterView roundImageProfile = rViewHolder.getView(R.id.round_image_profile);

        LikeView ivCollect = rViewHolder.getView(R.id.iv_collect);
        EditorTextView tvCollect = rViewHolder.getView(R.id.tv_collect);
        // The like text is refreshed before the switch for every payload; when likes are switched
        // off it shows a fixed label instead of a number.
        if (CommentSwitchManager.getInstance().isTemplateLikeEnable()) {
            //在线模板
            tvCollect.setText(templateDetailData != null
                    ? NumUtils.parseNumToCN(Math.max(0, templateDetailData.getCollectedCount())) : "0");
        } else {
            tvCollect.setText(R.string.liking_wza);
        }

        EditorTextView tvComment = rViewHolder.getView(R.id.tv_comment);
        HwTextView allNickName = rViewHolder.getView(R.id.all_nick_name);
        HwTextView nickName = rViewHolder.getView(R.id.nick_name);
        HwTextView tvBuy = rViewHolder.getView(R.id.tv_buy);
        ImageFilterView ivLock = rViewHolder.getView(R.id.iv_lock);
        // Count, status and author payloads update views directly; the combined like payload, and
        // every other tag such as limit or child mode, go through notifyItemChanged with the tag
        // as payload.
        switch (payLoadTag) {
            case "PAYLOAD_COLLECT_COUNT_AND_STATUS_TAG":
                mTemplateItemAdapter.notifyItemChanged(position, payLoadTag);
                break;
            case "PAYLOAD_COLLECT_COUNT_TAG":
                SmartLog.d(TAG, "[notifyItemData] adapter updateCollectCount: " + templateDetailData.getCollectedCount());
                updateCollectCount(tvCollect, templateDetailData.getCollectedCount());
                break;
            case "PAYLOAD_COMMENT_COUNT_TAG":
                SmartLog.d(TAG, "[notifyItemData] adapter updateCommentCount: " + templateDetailData.getCommentCount());
                updateCommentCount(tvComment, templateDetailData.getCommentCount());
                break;
            case "PAYLOAD_COLLECT_STATUS_TAG":
                ivCollect.setNoAnimalLike(templateDetailData.isCollected());
                break;
            case "PAYLOAD_USER_INFO_TAG":
                updateAuthorInfo(mActivity, templateDetailData, roundImageProfile, allNickName, nickName, tvBuy, ivLock);
                break;
            default:
                mTemplateItemAdapter.notifyItemChanged(position, payLoadTag);
                break;
        }

    }

    /**
     * After sign-in: for a like-triggered login, the current item's like state is fetched with the
     * replay path, then like states are refreshed for the whole list.
     */
    private void refreshUIByLoginSuccess(boolean isCollectAction) {
        if (mPosition >= mTemplateItemData.size() || mPosition < 0) {
            return;
        }
        MaterialsCutContent data = mTemplateItemData.get(mPosition).getMaterialsCutContent();
        if (isCollectAction) {
            mTemplateDetailModel.getCollectStatusAfterCollect(data.getCode(), 13);
        }
        getCollectStatus(mTemplateItemData);
    }

    /**
     * Cancels any pending timer and schedules a fresh CollectedTimerTask on a new Timer.
     */
    private void resetTimerTask() {
        SmartLog.d(TAG, "[resetTimerTask] start");
        stopTimerTask();
        mCollectdTimer = new Timer();
        mCollectedTimerTask = new CollectedTimerTask(this);
        // 500ms后通知给服务器
        mCollectdTimer.schedule(mCollectedTimerTask, TIMER_TASK_TIME);
    }

    /**
     * A user cancel is recognized by the download manager's cancel flag, which is reset here so
     * the next save starts clean.
     */
    private void saveTemplateFailed(MaterialsException e) {
        if (TemplateDownloadManager.isCancel()) {
            String cancelSave = mActivity.getString(R.string.template_cancel_save);
            ToastUtils.getInstance().showToast(mActivity, cancelSave, Toast.LENGTH_SHORT);
            TemplateDownloadManager.setCancel(false);
        } else {
            SmartLog.d(TAG, CommonUtils.newBuilderWith("e value is : ")
                    .append(e.getMessage()).toString());
            String errMessage = e.getMessage();
            // A message starting with "network error" gives the network toast, the exact gateway
            // text gives the service toast, and any other message gives the generic save-failed
            // toast.
            if (errMessage.startsWith(NETWORK_ERROR)) {
                ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                dismissProgressDialog();
            } else if ("ApiGateway Service Unavailable".equals(errMessage)) {
                String networkError = mActivity.getString(R.string.service_illegal);
                ToastUtils.getInstance().showToast(mActivity, networkError, Toast.LENGTH_SHORT);
            } else {
                String networkError = mActivity.getString(R.string.template_shelf_un_save);
                ToastUtils.getInstance().showToast(mActivity, networkError, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * favoriteMap holds the last state per code; true entries go to favoriteList and false ones to
     * unFavoriteList. Both lists are cleared before each broadcast is built, so an id appears in
     * only one of them.
     */
    private void sendLocalLikeBroadcast() {
        SmartLog.d(TAG, "send AccountLogin Broadcast");
        Intent intent = new Intent();
        favoriteList.clear();
        unFavoriteList.clear();
        for (Map.Entry<String, Boolean> entry : favoriteMap.entrySet()) {
            boolean isFavor = entry.getValue();
            if (isFavor) {
                favoriteList.add(entry.getKey());
            } else {
                unFavoriteList.add(entry.getKey());
            }
        }
        intent.putStringArrayListExtra("favoriteList", favoriteList);
        intent.putStringArrayListExtra("unFavoriteList", unFavoriteList);
        intent.setAction("com.huawei.videoEditor.ACTION_LIKE");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Only logs the requested status; no view visibility is changed here.
     */
    private void setMainUIVisibility(int viewStatus) {
        FrameworkDrmFactory.logDebugConcat("[setMainUIVisibility]", viewStatus, TAG);
    }

    /**
     * 将名称设置为带@前缀的显示名称，为空时使用默认创作者名称
     */
    private void setTitle(Context context, HwTextView tv, HwTextView tvName, CharSequence displayName, CharSequence nickName) {
        // The first view gets the nick name and the second the display name; an empty value falls
        // back to the default creator name.
        CharSequence hightlightSpanDisplayName = displayName;
        CharSequence hightlightSpanNickName = nickName;
        if (displayName == null || TextUtils.isEmpty(displayName)) {
            hightlightSpanDisplayName = context.getResources().getText(R.string.defaule_creator_name);
        }

        if (nickName == null || TextUtils.isEmpty(nickName)) {
            hightlightSpanNickName = context.getResources().getText(R.string.defaule_creator_name);
        }

        String displayNameStr = hightlightSpanDisplayName.toString();
        String nickNameStr = hightlightSpanNickName.toString();

        // The "@" is added only once: "abc" becomes "@abc", while "@abc" stays as it is.
        if (!displayNameStr.startsWith("@")) {
            displayNameStr = "@" + displayNameStr;
        }
        if (!nickNameStr.startsWith("@")) {
            nickNameStr = "@" + nickNameStr;
        }
        tvName.setText(displayNameStr);
        tv.setText(nickNameStr);
    }


    /**
     * Shows the unlocked label after a separator, colored with the first-level text color, and
     * shows the lock icon.
     */
    private void setUnlockSuccessDesc(Context context, HwTextView tvName, ImageFilterView iv) {
        String itsName = context.getString(R.string.pay_unlock);
        SpannableString hightlightSpanName = new SpannableString(" | " + itsName);
        ForegroundColorSpan nameSpan =
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_first_level));
        // The span starts after " | ". With a 4-character label the text has 7 characters and the
        // span covers [3, 7), leaving the separator uncolored.
        hightlightSpanName.setSpan(nameSpan, 3, itsName.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvName.setText(hightlightSpanName);
        tvName.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.template_pay_has_lock);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the reply detail for one comment on a new fragment instance. The author id stays empty
     * until the profile has loaded.
     */
    private void showCommentDetailFragment(TemplateDetailItemData itemData, CommentItemData commentItemData) {
        String authorId = "";
        // 创作者头像资料
        UserBaseProfile profile = itemData.getUserBaseProfile();
        if (profile != null) {
            authorId = profile.getUserId();
        }
        MaterialsCutContent materialsCutContent = itemData.getMaterialsCutContent();
        mCommentDetailFragment = CommentDetailFragment.newInstance(authorId, materialsCutContent.getContentId(),
                13, materialsCutContent.getContentName(), commentItemData, mCategoryId);
        mCommentDetailFragment.setOnCommentActionListener(new CommentDetailActionListener());
        if (mCommentDetailFragment.isAdded()) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mCommentDetailFragment)
                .commitAllowingStateLoss();
        }
        // The tag includes the comment id, so the detail of each comment is shown under its own
        // tag.
        String keyCommentDetail = CommonUtils.newBuilderWith("commentDetailFragment").append(commentItemData.getCommentId()).toString();
        mCommentDetailFragment.show(mActivity.getSupportFragmentManager(), keyCommentDetail);
    }

    /**
     * Opens the comment list for an item. It reuses the fragment while it belongs to the same
     * template code and creates a new one, with a new listener, when none exists or the code
     * differs.
     */
    private void showCommentFragment(int position) {
        if (position < 0 || position >= mTemplateItemData.size()) {
            return;
        }
        TemplateDetailItemData itemData = mTemplateItemData.get(position);
        String authorId = "";
        // 创作者头像资料
        UserBaseProfile profile = itemData.getUserBaseProfile();
        if (profile != null) {
            authorId = profile.getUserId();
        }
        boolean needListener = false;
        MaterialsCutContent materialsCutContent = itemData.getMaterialsCutContent();
        if (mCommentFragment == null) {
            mCommentFragment = CommentFragment.newInstance(authorId, materialsCutContent.getCode(),
                    13, materialsCutContent.getContentName(), mCategoryId);
            needListener = true;
        }
        if (!mCommentFragment.getResourceId().equals(materialsCutContent.getCode())) {
            mCommentFragment = CommentFragment.newInstance(authorId, materialsCutContent.getCode(),
                    13, materialsCutContent.getContentName(), mCategoryId);
            needListener = true;
        }
        if (needListener) {
            mCommentFragment.setOnCommentActionListener(new CommentActionListener(itemData));
        }
        // An already added fragment is removed before being shown again.
        if (mCommentFragment.isAdded()) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mCommentFragment).commitAllowingStateLoss();
        }
        String fragemntTag = CommonUtils.newBuilderWith("commentFragment").append(materialsCutContent.getContentId()).toString();
        mCommentFragment.show(mActivity.getSupportFragmentManager(), fragemntTag);
        // A reused fragment keeps its old listener, so only its observers are set up again after
        // show.
        if (!needListener) {
            mCommentFragment.initObserver();
        }
        TemplateJsonData templateData = getTemplateData(materialsCutContent);
        TrackingManagementData.logEvent("510200000300",
                "template_detail_comment" ,templateData);
    }

    /**
     * Opens the text input dialog. isReply sends text and dismiss events to the detail fragment,
     * otherwise to the comment list; isComment only chooses the too-long message.
     */
    private void showKeyBoard(int position, boolean isReply, boolean isComment, String commentId,
                              String replyName) {
        mInputTextDialog = new InputTextDialog(mActivity, commentId, replyName);
        mInputTextDialog.setOnInputTextSendListener(new InputTextDialog.OnInputTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                if (isReply) {
                    if (mCommentDetailFragment != null) {
                        mCommentDetailFragment.sendMessage(position, msg);
                    }
                } else {
                    if (mCommentFragment != null) {
                        mCommentFragment.sendMessage(position, msg);
                    }
                }
            }

            @Override
            public void onDialogDismiss(String msg) {
                if (isReply) {
                    if (mCommentDetailFragment != null) {
                        mCommentDetailFragment.showBottomInputLayout(msg);
                    }
                } else {
                    if (mCommentFragment != null) {
                        mCommentFragment.showBottomInputLayout(msg);
                    }
                }
            }

            @Override
            public void onExceed() {
                ToastUtils.getInstance().showToast(mActivity, isComment ? mActivity.getString(R.string.comment_text_too_long) : mActivity.getString(R.string.comment_reply_text_too_long), Toast.LENGTH_SHORT);
            }

            // 点击发送，未实名时查询实名状态，已实名则允许发表评论
            @Override
            public boolean onSendComment(String msg) {
                // Sending needs the comment list fragment even for replies. If no positive
                // real-name status is stored, the query is started and false is returned;
                // onWeakRealNameStatus then continues the send.
                if (mCommentFragment == null) {
                    return false;
                }
                boolean realNameStatus = MemberSPUtils.getInstance().getAccountWeakRealNameStatus();
                if (realNameStatus) {
                    return true;
                } else {
                    mUserRealNameModel.initWeakUserRealNameStatus();
                    return false;
                }
            }
        });
        mInputTextDialog.show();
    }

    /**
     * Opens the menu for an item and tracks it. The listener is set after show and replaced on
     * every open, capturing this position's content.
     */
    private void showMoreDialog(int position) {
        if (position < 0 || position >= mTemplateItemData.size()) {
            // 非法入参，直接返回
            return;
        }
        TemplateDetailItemData itemData = mTemplateItemData.get(position);
        MaterialsCutContent cutContent = itemData.getMaterialsCutContent();
        TrackingManagementData.logEvent("510200000600",
                "template_detail_more", getTemplateData(cutContent));
        mMoreDialog.show();
        mMoreDialog.setClickListener(new MoreDialog.ClickListener() {
            @Override
            public void share() {
                dismissMoreDialog();
                // Creator templates with a status other than 3 are refused. In either remaining
                // branch the state check is asked with true and code 5, and the share itself runs
                // in onDownloadUrlSignResult.
                if (mUploadStatus != 3 && isFromCreator) {
                    String warning = mActivity.getString(R.string.operation_not_support);
                    ToastWrapper.makeText(mActivity, warning).show();
                } else {
                    if (mUploadStatus != 3) {
                        mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, !isFromCreator, 5);
                    } else {
                        mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, true, 5);
                    }
                }
            }

            @Override
            public void report() {
                dismissMoreDialog();
                if (!MemberSPUtils.getInstance().getAccountLogin()) {
                    SmartLog.i(TAG, "[more] : Not logged in.");
                }
                // Report goes through the same state check with code 4, even when signed out,
                // which is only logged.
                if (mUploadStatus != 3) {
                    mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, !isFromCreator, 4);
                } else {
                    mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, true, 4);
                }
            }

            @Override
            public void save() {
                // If permission is missing, the grant callback calls save() again so the action
                // resumes without another tap.
                RequestCallback requestCallback = (isGranted, permissions, grantResults) -> {
                    if (isGranted) {
                        save();
                    }
                };
                boolean isPermission = checkPermission(requestCallback);
                if (!isPermission) {
                    return;
                }
                dismissMoreDialog();

                if (!NetworkUtil.isNetworkConnected()) {
                    String netWorkWarning = mActivity.getString(R.string.result_illegal);
                    ToastUtils.getInstance().showToast(mActivity, netWorkWarning, Toast.LENGTH_SHORT);
                    return;
                }

                // The flag is set before the dialog opens, so its cancel action works from the
                // first moment.
                isDownLoadStatue = true;
                initDialog(mActivity.getString(R.string.videodownload), cutContent);
                String videoUrl = cutContent.getCoverUrl();
                // Duration is scaled by 1000 before the download, e.g. 15 becomes 15000; with an
                // empty URL no download starts.
                long interval = cutContent.getDuration() * 1000L;
                if (!TextUtils.isEmpty(videoUrl)) {
                    downLoadVideo(videoUrl, interval, cutContent);
                    dismissMoreDialog();
                }
            }

            // Delete asks for confirmation first, and needs network when confirmed.
            @Override
            public void delete() {
                dismissMoreDialog();
                CommonBottomDialog deleteDialog = new CommonBottomDialog(mActivity);
                deleteDialog.show(
                        mActivity.getString(R.string.delete_title),
                        mActivity.getString(R.string.delete_ok),
                        mActivity.getString(R.string.delete_cancle));

                deleteDialog.setOnDialogClickLister(new OnDialogClickLister() {
                    @Override
                    public void onAllowClick() {
                        if (NetworkUtil.isNetworkConnected()) {
                            detailDelete(cutContent);
                        } else {
                            ToastWrapper.makeText(mActivity,
                                    mActivity.getString(R.string.result_illegal)).show();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        deleteDialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Opens the template editor for an item. Missing permission stops the flow, and the grant
     * callback replays the click on the same view.
     */
    private void startUseTemplate(View v, int position) {
        SmartLog.i(TAG, "startUseTemplate");
        if (position < 0 || position >= mTemplateItemData.size()) {
            SmartLog.w(TAG, "startUseTemplate position is unValid");
            return;
        }
        // 检查权限，授权后重新触发点击
        boolean isPermission = checkPermission((isGranted, permissions, grantResults) -> {
            if (isGranted) {
                v.performClick();
            }
        });
        if (!isPermission) {
            return;
        }
        TemplateDetailItemData itemData = mTemplateItemData.get(position);
        // 新版本直接跳转剪辑器的处理流程
        MaterialsCutContent data = itemData.getMaterialsCutContent();
        // getTemplateData also rebuilds hianaTemplateJsonData, so it must run before
        // startUseOnEvent, which reads that field.
        TemplateJsonData templateJsonData = getTemplateData(data);
        TrackingManagementData.logEvent("500100003000", "start_user", templateJsonData);
        AnalyticsLogExecutor.getInstance().startUseOnEvent(hianaTemplateJsonData);
        Intent intent = new Intent(mActivity, TemplateEditActivity.class);
        // The resource is registered with TemplateResource and only its uuid travels in the
        // intent.
        TemplateResource templateResource = itemData.getTemplateResource();
        if (templateResource != null) {
            TemplateResource.addTemplateRes(templateResource);
            String templateResKey = templateResource.getTemplateResUuid();
            intent.putExtra("templateResUuid", templateResKey);
        }
        String previewImageUrl = data.getPreviewImageUrl();
        intent.putExtra("previewUrl", previewImageUrl);
        // 模板埋点一级类型
        intent.putExtra("TemplateType", mColumnName);
        intent.putExtra("templateContent", data);
        intent.putExtra("templateDetailDownload", isTemplateDetailDownload);
        // True for templates not from the creator list, and for creator templates only when the
        // status is 3.
        intent.putExtra("isAuditSuccess", !isFromCreator || mUploadStatus == 3);

        String source = new SafeIntent(mActivity.getIntent()).getStringExtra("source");
        long duration = data.getDuration() * 1000L;
        intent.putExtra("TEMPLATE_DURATION", duration);
        intent.putExtra("source", source);
        ActivityUtils.addActivity(source, mActivity);
        //Template preview and technical dot management 模板预览技术打点
        TemplateDotManager.dottingTemplatePreView();
        String aspectRatio = data.getAspectRatio();
        if (!TextUtils.isEmpty(aspectRatio)) {
            // "9*16" splits into width 9 and height 16; any other number of parts is logged and no
            // size extras are added.
            String[] values = aspectRatio.split("\\*");
            if (values.length != 2) {
                SmartLog.e(TAG, "aspectRatio value Illegal");
            } else {
                intent.putExtra("TextureViewWidth", Float.parseFloat(values[0]));
                intent.putExtra("TextureViewHeight", Float.parseFloat(values[1]));
            }
        }

        String contentId = String.valueOf(data.getContentId());
        if (!TextUtils.isEmpty(contentId)) {
            intent.putExtra("templateId", contentId);
        }


        intent.putExtra("activityId", activityId);
        intent.putExtra("template_deep_jump_flag", mTemplateJumpDeepFlag);
        intent.putExtra("marketing_url", loadUrl);

        String coverUrl = data.getCoverUrl();
        String contentName = data.getContentName();
        String description = data.getDescription();
        if (!TextUtils.isEmpty(coverUrl)) {
            intent.putExtra("coverUrl", coverUrl);
        } else {
            SmartLog.i(TAG, "coverUrl value is null.");
        }

        if (!TextUtils.isEmpty(contentName)) {
            intent.putExtra("name", contentName);
        }

        if (!TextUtils.isEmpty(description)) {
            intent.putExtra("description", description);
        }

        // Uses GOTO_TEMPLATE_EDIT_REQUEST_CODE so the activity can tell the editor's result apart
        // from sign-in results.
        mActivity.startActivityForResult(intent, GOTO_TEMPLATE_EDIT_REQUEST_CODE);
    }

    /**
     * Cancels the task and the timer thread and clears both references, so stopping twice is
     * harmless.
     */
    private void stopTimerTask() {
        if (mCollectedTimerTask != null) {
            mCollectedTimerTask.cancel();
            mCollectedTimerTask = null;
        }
        if (mCollectdTimer != null) {
            mCollectdTimer.cancel();
            mCollectdTimer = null;
        }
    }

    /**
     * Builds the share text from the community share event, with resource type 13, and opens the
     * system chooser with ACTION_SEND as plain text.
     */
    private void templateShare(MaterialsCutContent data) {
        TemplateJsonData templateJsonData = getTemplateData(data);
        TrackingManagementData.logEvent("510200001100",
                "template_detail_more_share", templateJsonData);
        CommunityShareH5Event communityShareH5Event = new CommunityShareH5Event(mActivity);
        CommunityVideo communityVideo = new CommunityVideo();
        communityVideo.setId(data.getContentId());
        communityVideo.setName(data.getContentName());
        communityVideo.setDescription(data.getDescription());
        communityVideo.setVideoType(13);
        communityShareH5Event.setCommunityVideo(communityVideo);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                communityShareH5Event.getCommunityVideo().getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, communityShareH5Event.getShareUrl());
        shareIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mActivity.startActivity(Intent.createChooser(shareIntent, mActivity.getString(R.string.export_share)));

    }

    /**
     * Fills the header of one page. Without a profile or content it shows the default name and
     * logo; otherwise it shows the display name and head picture, and the unlocked label when it
     * applies.
     */
    private void updateAuthorInfo(Context context, TemplateDetailItemData data,
                                  ImageFilterView ivHeader, HwTextView tvName, HwTextView tvNickName, HwTextView tvBuy, ImageFilterView ivLock) {
        if (data.getUserBaseProfile() == null || data.getMaterialsCutContent() == null) {
            setTitle(context, tvName, tvNickName, context.getResources().getText(R.string.defaule_creator_name),
                    context.getResources().getText(R.string.defaule_creator_name));
            Glide.with(context).load(R.drawable.detaillogo).into(ivHeader);
            return;
        }
        UserBaseProfile profile = data.getUserBaseProfile();
        // A missing user id becomes "", which can never equal a stored account id unless that is
        // also empty.
        String authorId = StringUtil.isEmpty(profile.getUserId()) ? "" : profile.getUserId();
        String displayName = profile.getDisplayName();
        String authorHeaderUrl = profile.getHeadPictureURL();
        if (!StringUtil.isEmpty(displayName)) {
            setTitle(context, tvName, tvNickName, displayName, displayName);
        }
        if (StringUtil.isEmpty(authorHeaderUrl)) {
            Glide.with(context).load(R.drawable.detaillogo).into(ivHeader);
        } else {
            Drawable profileDrawable = ivHeader.getDrawable();
            Glide.with(context)
                    .load(authorHeaderUrl).placeholder(profileDrawable).error(R.drawable.ic_me)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivHeader);
        }
        // 该用户和作者是否是一个人
        boolean isAuthorSelf = authorId.equals(MemberSPUtils.getInstance().getAccountUserId());
        // The unlocked label is shown only when the viewer is the author and the content has a
        // strategy tag; nothing here hides it again for other cases.
        String sTag = data.getMaterialsCutContent().getStrategyTag();
        if (isAuthorSelf && !StringUtil.isEmpty(sTag)) {
            setUnlockSuccessDesc(context, tvBuy, ivLock);
        }
    }

    /**
     * Negative counts are shown as 0 through Math.max; with likes switched off a fixed label is
     * shown.
     */
    private void updateCollectCount(EditorTextView tvCollect, int collectedCount) {
        if (CommentSwitchManager.getInstance().isTemplateLikeEnable()) {
            tvCollect.setText(NumUtils.parseNumToCN(Math.max(0, collectedCount)));
        } else {
            tvCollect.setText(R.string.liking_wza);
        }
    }

    private void updateCommentCount(EditorTextView tvComment, int commentCount) {
        tvComment.setText(NumUtils.parseNumToCN(Math.max(0, commentCount)));
    }

    private void updateProgress(int progress) {
        if (mCommonProgressDialog != null) {
            mCommonProgressDialog.updateProgress(progress);
        }
    }

    /**
     * Child mode change without dropping the comment fragments.
     */
    private void updateTemplateChildView(boolean isChild) {
        updateTemplateChildView(isChild, false);
    }

    public int getPagingPosition() {
        return mPagingPosition;
    }

    public boolean isCollectedClick() {
        return isCollectedClick;
    }

    public boolean isHasNextPage() {
        return mHasNextPage;
    }

    /**
     * Returns up to five items around position: two before and two after, shifted at the start.
     * With 10 items, position 0 gives 0 to 3, 5 gives 3 to 6, 9 gives 7 to 9, and 20 gives an
     * empty list.
     */
    public List<TemplateDetailItemData> getBeforeAndAfterLimit(int position) {
        if (position < 0) {
            return new ArrayList<>();
        }
        // With five items or fewer the live list itself is returned, not a copy.
        if (mTemplateItemData.size() <= 5) {
            return mTemplateItemData;
        }
        int startIndex = position - 2;
        int spareSize = 0;
        if (startIndex < 0) {
            spareSize = 0 - startIndex;
            startIndex += spareSize;
        }
        int endIndex = position + 2 + spareSize;
        if (endIndex > mTemplateItemData.size()) {
            endIndex = mTemplateItemData.size();
        }
        if (startIndex > endIndex) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mTemplateItemData.subList(startIndex, endIndex));
    }

    /**
     * Requests the next page for list-sourced screens that still have one, choosing campaign, hot
     * or category paging from the column flags.
     */
    public void getNextPageListData() {
        SmartLog.i(TAG, "[getNextPageListData]");
        if (!"template_list".equals(mTemplateFrom) || !mHasNextPage) {
            SmartLog.i(TAG, "[getNextPageListData] mHasNextPage is false do not request more data");
            return;
        }
        isLoadMore = true;
        // Incremented before the request: from the default -1 the first call asks for page 0.
        mPagingPosition++;
        if (isActivityColumn) {
            mCategoryModel.initCampaignListLiveData(mPagingPosition, mCategoryId, true,
                    PAGE_SIZE);
        } else if (isHotColumn) {
            mCategoryModel.initHotListLiveData(mPagingPosition, null, PAGE_SIZE);
        } else {
            mCategoryModel.initTemplateListLiveData(mPagingPosition, mCategoryId, true, null, PAGE_SIZE);
        }
    }

    /**
     * Only the H5 path needs an explicit load; list-based screens receive their items through
     * updateTemplateItemData.
     */
    @Override
    public void initData() {
        if (!StringUtil.isEmpty(mH5TemplateId)) {
            mPosition = 0;
            initH5MaterialDetailData();
        }
    }

    @Override
    public void initEvent() {
        // Routes page button taps from the adapter to use, like, comment and menu handling.
        mTemplateItemAdapter.setOnClickListener(new TemplateDetailItemAdapter.OnClickListener() {
            @Override
            public void onUesClick(View view, int position) {
                startUseTemplate(view, position);
            }

            @Override
            public void onCollectClick(int position, MaterialsCutContent content) {
                // Creator templates with a status other than 3 cannot be liked; without network
                // the tap is dropped.
                if (mUploadStatus != 3 && isFromCreator) {
                    isCollectedClick = false;
                    String warning = mActivity.getString(R.string.operation_not_support);
                    ToastWrapper.makeText(mActivity, warning).show();
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    CharSequence networkError = mActivity.getText(R.string.result_illegal);
                    ToastWrapper.makeText(mActivity, networkError).show();
                    return;
                }
                // With stored login info the like applies at once; otherwise sign-in starts with
                // COLLECT_ACTION_BY_LOGIN_CODE, and the like is replayed after login through
                // onCollectStatusResp.
                String loginUserInfoValue = MemberSPUtils.getInstance().getLoginUserInfoValue();
                if (!StringUtil.isEmpty(loginUserInfoValue)) {
                    collected(position);
                } else {
                    mAccountManager.signInAccount(mActivity, COLLECT_ACTION_BY_LOGIN_CODE);
                }
                isCollectedClick = true;
            }

            @Override
            public void onCommentClick(int position, MaterialsCutContent content) {
                if (mUploadStatus != 3 && isFromCreator) {
                    String warning = mActivity.getString(R.string.operation_not_support);
                    ToastWrapper.makeText(mActivity, warning).show();
                    return;
                }
                // The comment panel opens only after the state check; code 3 leads to
                // showCommentFragment in onDownloadUrlSignResult.
                mHVETemplateDetailModel.checkDownLoadUrlLiveData(content, true, 3);
            }

            @Override
            public void onMoreClick(int position) {
                showMoreDialog(position);
            }
        });
        /**
         * Template Detail View Pagination Loading Listener 模板详情View分页加载监听
         */
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Loads data for the selected page and its neighbours, then tells the detail activity.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 用户重复点击当前item数据
                SmartLog.d(TAG, "onPageSelected position");
                // Trace: opened on page 3, so mPosition and mInitPosition are 3. The first
                // selection of 3 passes because mPosition equals mInitPosition; after moving to 5,
                // selecting 5 again returns early.
                if (position == mPosition && mPosition != mInitPosition) {
                    return;
                }

                SmartLog.d(TAG, "onPageSelected position != mPosition, position = " + position);

                mPosition = position;
                updateLimitData(position);
                if (mActivity instanceof TemplateNewDetailActivity) {
                    ((TemplateNewDetailActivity) mActivity).onPageSelected(position);
                }
            }
        });
        /**
         * Slide to the top of the pull-up to load the page to listen for events 上滑到最的后拉动加载分页监听事件
         */
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Skips load-more while a page request is pending.
            if (!isLoadMore) {
                getNextPageListData();
            }
        });
    }

    public void initH5MaterialDetailData() {
        mHVETemplateDetailModel.initH5MaterialDetailData(mH5TemplateId);
    }

    /**
     * Reads the launch extras into fields and configures the footer and the menu;
     * mSmartRefreshLayout must already be set by initView.
     */
    @Override
    public void initObject() {
        mAccountManager = new HuaweiAccountManager(mActivity);
        SafeIntent safeIntent = new SafeIntent(mActivity.getIntent());
        mPosition = safeIntent.getIntExtra("HVETemplatePosition", 0);
        mInitPosition = mPosition;
        mH5TemplateId = safeIntent.getStringExtra("templateId");

        mPagingPosition = safeIntent.getIntExtra("HVETemplatePaging", -1);

        isHotColumn = safeIntent.getBooleanExtra("hotColumn", false);
        isActivityColumn = safeIntent.getBooleanExtra("activityColumn", false);
        activityId = safeIntent.getStringExtra("activityId");
        loadUrl = safeIntent.getStringExtra("marketing_url");
        mTemplateJumpDeepFlag = safeIntent.getBooleanExtra("template_deep_jump_flag", false);
        isFromCreator = safeIntent.getIntExtra(CREATOR_TYPE_KEY, 0) == CREATOR_TYPE;
        mUploadStatus = safeIntent.getIntExtra("MATERIAL_STATUS", 0);
        mCategoryId = safeIntent.getStringExtra("HVETemplateCategoryId");
        mHasNextPage = safeIntent.getBooleanExtra(HAS_NEXT_PAGE_KEY, false);
        mTemplateFrom = safeIntent.getStringExtra("template_from");

        if (TextUtils.isEmpty(mColumnName)) {
            mColumnName = "local";
        }
        // Refresh and auto load are off; load-more starts enabled only if the caller said a next
        // page exists.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(mHasNextPage);

        // The menu shows creator-only entries according to isFromCreator and is told the login
        // state when created.
        mMoreDialog = new MoreDialog(mActivity);
        mMoreDialog.setIsShow(isFromCreator);
        mMoreDialog.setLogIn(MemberSPUtils.getInstance().getAccountLogin());
    }

    /**
     * Finds the pager and the refresh layout, and gives the layout the ClassicsFooter.
     */
    @Override
    public void initView() {
        mViewPager2 = findViewById(R.id.view_pager2);
        mSmartRefreshLayout = findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
    }

    /**
     * Registers every LiveData observer with the activity as lifecycle owner.
     */
    @Override
    public void initViewModelObserve() {
        initH5DetailObserver();
        initCommentObserver();
        initAuthorObserver();
        initCollectObserver();
        initPageObserver();
        initDownloadUrlObserver();
        initRealNameObserve();
    }

    /**
     * Both sign-in request codes go to the same listener, which keeps the code to know whether to
     * replay a like.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录返回处理
        if (requestCode == HuaweiAccountManager.ACCOUNT_RESULT_CODE || requestCode == COLLECT_ACTION_BY_LOGIN_CODE) {
            mAccountManager.handleSignInIntent(data, new AccountLoginStatusListener(mActivity, requestCode));
        }
    }

    /**
     * Stops the debounce timer so it cannot post after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimerTask();
    }

    /**
     * Sends all pending actions first, so handleAction can set isFavoritesChange before the
     * broadcast decision.
     */
    @Override
    public void onPause() {
        super.onPause();
        handleCollectAction();
        //模板详情页面pause后，将点赞取消点赞列表发送给本地
        if (isFavoritesChange) {
            sendLocalLikeBroadcast();
            isFavoritesChange = false;
        }
    }

    public void setPlayDetector(Page2ListPlayDetector playDetector) {
        mPlayDetector = playDetector;
    }

    public void setTemplateItemAdapter(TemplateDetailItemAdapter templateItemAdapter) {
        mTemplateItemAdapter = templateItemAdapter;
    }

    /**
     * Sets the current page and refreshes data for the items around it.
     */
    public void updateLimitData(int position) {
        mPosition = position;
        initDataList(getBeforeAndAfterLimit(position));
    }

    /**
     * Appends without clearing or starting playback.
     */
    public void updateTemplateItemData(List<TemplateDetailItemData> list) {
        updateTemplateItemData(list, false);
    }

    /**
     * Does nothing when the adapter is already in the requested mode. Otherwise it redraws every
     * page with the child-mode payload and closes open comment panels; with refresh it drops them
     * so the next open creates new ones.
     */
    private void updateTemplateChildView(boolean isChild, boolean refresh) {
        if (mTemplateItemAdapter.isChild() == isChild) {
            return;
        }
        for (int i = 0; i < mTemplateItemData.size(); i++) {
            notifyItemData(i, "PAYLOAD_CHILD_MODE_TAG");
        }
        if (mCommentDetailFragment != null
                && mCommentDetailFragment.isShowing() && !mActivity.isFinishing()
                && !mActivity.isDestroyed()) {
            mCommentDetailFragment.dismiss();
        }
        if (mCommentFragment != null && mCommentFragment.isShowing() && !mActivity.isFinishing()
                && !mActivity.isDestroyed()) {
            mCommentFragment.dismiss();
        }
        if (refresh) {
            mCommentDetailFragment = null;
            mCommentFragment = null;
        }
    }

    public void initH5MaterialDetailData(String templateId) {
        mHVETemplateDetailModel.initH5MaterialDetailData(templateId);
    }

    /**
     * A refresh replaces the list and starts autoplay; without it the items are appended, as for
     * paging.
     */
    public void updateTemplateItemData(List<TemplateDetailItemData> list, boolean refresh
    ) {
        if (refresh) {
            mTemplateItemData.clear();
        }
        mTemplateItemData.addAll(list);
        if (refresh && mPlayDetector != null) {
            mPlayDetector.postAutoPlay();
        }
    }

    /**
     * Sends the pending action of one item only, then stops the timer; actions queued for other
     * pages wait for onPause.
     */
    private void handleCollectAction(int position) {
        if (position >= mTemplateItemData.size() || position < 0) {
            return;
        }
        TemplateDetailItemData itemData = mTemplateItemData.get(position);
        if (!mCollectActionMap.containsKey(itemData.getContentId())) {
            return;
        }
        handleAction(mCollectActionMap.get(itemData.getContentId()));
        mCollectActionMap.remove(itemData.getContentId());
        stopTimerTask();
    }

    /**
     * Builds tracking data for a template, and as a side effect replaces hianaTemplateJsonData
     * with duration, segment count and download count as strings.
     */
    private TemplateJsonData getTemplateData(MaterialsCutContent data){
        TemplateJsonData templateJsonData = new TemplateJsonData();
        String templateName = data.getContentName();
        String templateId = data.getContentId();
        templateJsonData.setTemplateName(templateName);
        templateJsonData.setTemplateID(templateId);
        templateJsonData.setTemplateFrom(mTemplateFrom);
        templateJsonData.setSegment(data.getSegments());

        hianaTemplateJsonData = new HianaTemplateJsonData();
        hianaTemplateJsonData.baseJsonData = templateJsonData;
        hianaTemplateJsonData.duration = String.valueOf(data.getDuration());
        hianaTemplateJsonData.quentity = String.valueOf(data.getSegments());
        hianaTemplateJsonData.views = String.valueOf(data.getDownloadCount());

        if(mColumnName != null) {
            templateJsonData.setTemplateType(mColumnName);
        }
        return templateJsonData;
    }

    /**
     * Timer task holding the delegate weakly, so the timer thread does not keep it alive; when it
     * is gone, the task does nothing.
     */
    public static class CollectedTimerTask extends TimerTask {
        private final WeakReference<BasicsDataDelegate> mReference;

        public CollectedTimerTask(BasicsDataDelegate dataDelegate) {
            mReference = new WeakReference<>(dataDelegate);
        }

        @Override
        public void run() {
            BasicsDataDelegate dataDelegate = mReference.get();
            if (dataDelegate == null) {
                return;
            }
            SmartLog.d(TAG, "[CollectedTimerTask] run");
            // Runs on the timer thread, so the work is posted to the UI thread; it sends the
            // action of the page current at run time, not at tap time.
            dataDelegate.mActivity.runOnUiThread(() -> dataDelegate.handleCollectAction(dataDelegate.mPosition));
        }

    }

    /**
     * Listener for one comment list, bound to the item it was created for; count changes are
     * written to the matching item by contentId.
     */
    public class CommentActionListener implements CommentFragment.OnCommentActionListener {
        private final TemplateDetailItemData mDetailItemData;

        public CommentActionListener(TemplateDetailItemData detailItemData) {
            mDetailItemData = detailItemData;
        }

        @Override
        public void onCommentCountChange(int total) {
            for (int i = 0; i < mTemplateItemData.size(); i++) {
                TemplateDetailItemData itemData = mTemplateItemData.get(i);
                if (mDetailItemData.getContentId().equals(itemData.getContentId())) {
                    itemData.setCommentCount(total);
                    notifyItemData(i, "PAYLOAD_COMMENT_COUNT_TAG");
                    break;
                }
            }

        }

        @Override
        public void onShowKeyBoard(int position, boolean isComment, String commentId, String replyName) {
            showKeyBoard(position, false, isComment, commentId, replyName);
        }

        @Override
        public void onCommentDetail(CommentItemData commentData) {
            //Show comment details
            showCommentDetailFragment(mDetailItemData, commentData);
        }


    }

    /**
     * Sign-in result handler. On account info it marks the login as made here, checks terms and
     * refreshes like states, then sets child mode from the age range.
     */
    public class AccountLoginStatusListener implements HuaweiAccountManager.IAccountLoginStatusListener {
        private final Activity mActivity;
        private final int mRequestCode;

        public AccountLoginStatusListener(Activity activity, int requestCode) {
            mActivity = activity;
            mRequestCode = requestCode;
        }

        @Override
        public void onSingInAccountInfo(AccountInfo accountInfo) {
            isTemplateDetailLogin = true;
            TermsUserManager.checkUpdateTerms(mActivity);
            refreshUIByLoginSuccess(mRequestCode == COLLECT_ACTION_BY_LOGIN_CODE);
            String ageRange = accountInfo.getAgeRange();
            if (TextUtils.isEmpty(ageRange)) {
                SmartLog.e(TAG, "onSignInAccountInfo ageRange  is null");
                return;
            }
            // Age ranges "1" and "2" pass true as isChild; after a like-triggered login the
            // comment fragments are also dropped.
            updateTemplateChildView(ageRange.equals("1") || ageRange.equals("2"), mRequestCode == COLLECT_ACTION_BY_LOGIN_CODE);
        }

        @Override
        public void onSignInChangeEvent(String errorText) {

        }

        @Override
        public void onSignInErrorEvent(int error) {

        }

        @Override
        public void onSignInSuccessEvent(String successText) {

        }

        @Override
        public void onSignOutEvent() {

        }

    }

    /**
     * Listener for the reply detail; replies open the input dialog in reply mode.
     */
    public class CommentDetailActionListener implements CommentDetailFragment.OnCommentDetailActionListener {
        private CommentDetailActionListener() {
        }

        @Override
        public void onShowKeyBoard(int position, String commentId, String replyName) {
            showKeyBoard(position, true, false, commentId, replyName);
        }

        /**
         * Pushes the updated comment into the open list, then removes and forgets the detail
         * fragment so the next one is created fresh.
         */
        @Override
        public void onUpdateComment(CommentItemData commentItemData, List<CommentReplyData> mData) {
            if (mCommentFragment != null && mCommentFragment.isShowing()) {
                mCommentFragment.updateCommentData(commentItemData, mData);
            }
            if (mCommentDetailFragment != null && mCommentDetailFragment.isAdded()) {
                mActivity.getSupportFragmentManager().beginTransaction().remove(mCommentDetailFragment).commitAllowingStateLoss();
                mCommentDetailFragment = null;
            }
        }
    }
}
