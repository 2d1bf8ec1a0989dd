/*
 * Shows one comment and its paged replies in a bottom-sheet dialog, and lets the user reply to,
 * like, copy, report or delete them. newInstance packs the resource and the comment into
 * arguments, and initObject unpacks them. initView must run before initObject, which uses the
 * views it finds, and initObserver must run before initData, which calls the view model it
 * creates. Requests go through the view models, and their LiveData results come back to the handle
 * methods, which change mReplyList, the header views and the adapter together. The host does text
 * entry through onShowKeyBoard and returns the text with sendMessage; on dismiss it gets the
 * comment and up to three replies.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.complain.activity.WebComplainActivity;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentItemData;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.DeleteReplyEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.LikeEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchReplyListResp;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;
import com.huawei.hms.videoeditor.ui.template.comment.utils.RealNameDialogUtil;
import com.huawei.hms.videoeditor.ui.template.utils.CommentToastUtils;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.ui.template.view.BaseSheetDialogFragment;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVEUserRealNameModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.ha.datainfo.bean.CourseJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The adapter shows a header row at position 0 followed by the replies, so data index i in
 * mReplyList sits at adapter position i + 1; the handlers below keep this offset when they notify
 * the adapter.
 */
public class CommentDetailFragment extends BaseSheetDialogFragment {
    private static final String TAG = "CommentDetailFragment";

    /**
     * Argument keys written by newInstance and read back by initObject; each value must use the
     * same key on both sides.
     */
    private static final String COMMENT_ITEM_KEY = "commentItem";

    private static final String RESOURCE_COLUMN_ID = "columnId";

    private static final String RESOURCE_USER_ID_KEY = "resourceUserId";

    private static final String RESOURCE_ID_KEY = "resourceId";

    private static final String RESOURCE_TYPE_KEY = "resourceType";

    private static final String RESOURCE_NAME_KEY = "resourceName";

    /**
     * Handed to the adapter constructor in initObject; each handler that changes this list follows
     * with a notify call on mCommentDetailAdapter so rows and data stay aligned.
     */
    private final List<CommentReplyData> mReplyList = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private RelativeLayout mErrorLayout;

    private TextView mNoDataTv;

    private CommentDetailAdapter mCommentDetailAdapter;

    private ConstraintLayout mLoadingLayout;

    private RelativeLayout mAddCommentLayout;

    private EditText mAddCommentEdit;

    private ImageFilterView mAddCommentImage;

    /**
     * Used by goToLogin to start sign-in and by onActivityResult to handle the sign-in result.
     */
    private HuaweiAccountManager accountManager; // huawei Account

    private CommentViewModel mCommentViewModel;

    // Recyclerview footer item view
    private View mFooterView;

    // Recyclerview item next page view
    private View mHasNextPageView;
    private String mResourceUserId = ""; // Resources uploaded  userId

    private String mResourceId = ""; // comment resourceId

    private int mResourceType = 0;

    private String mResourceName = "";

    /**
     * mAtReplyId, mAtUserId and mAtNickName form the reply target: onAddReply sets all three
     * together, the header and input-bar clicks clear all three, and addReply copies them into
     * every upload event.
     */
    private String mAtReplyId = ""; //The reply that you want to reply to

    private String mAtUserId = "";
    private String mAtNickName = "";
    /**
     * Paging cursor, empty until a page has loaded, then replaced by each response's cursor and
     * sent with the next getReplyDataById call; the load handlers treat an empty value as the
     * first page.
     */
    private String mCursor = "";

    /**
     * Comment shown in the header; its reply count, like status and like count are changed in
     * place and handed back to the listener on dismiss.
     */
    private CommentItemData mCommentItemData;

    private OnCommentDetailActionListener mOnCommentActionListener;

    /**
     * Set only when the first page fails with an empty error message, cleared by any later
     * successful load; on dismiss it makes the listener receive the replies the comment arrived
     * with instead of mReplyList.
     */
    private boolean isInitError = false;
    /**
     * True while the comment's reply count exceeds the number of loaded replies; it gates scroll
     * paging, tryToGetNextPage and the footer choice in refreshFooterView.
     */
    private boolean mHasNextPage = false;

    private HwTextView mCommentLikeTv;

    private HwTextView mAllReplyCountTv;

    private ImageFilterView mCommentLikeIv;

    private ImageFilterView mCloseIv;

    /**
     * Trimmed text of the last send attempt, kept so handleWeakRealNameResult can still send it
     * after the real-name check returns.
     */
    private String mReplyContent = "";

    /**
     * Column id from the arguments, used only as the template type or course column in likeTrack.
     */
    private String mCategoryId;
    private HVEUserRealNameModel mUserRealNameModel;
    private CheckBox anonymouslyView;
    private TextView selectAnonymousView;

    /**
     * Stores every parameter in the fragment's argument bundle, the comment item as a Parcelable,
     * so initObject can read them back.
     */
    public static CommentDetailFragment newInstance(String resourceUserId, String resourceId, int resourceType,
                                                    String resourceName, CommentItemData itemData, String columnId) {
        Bundle args = new Bundle();
        args.putString(RESOURCE_USER_ID_KEY, resourceUserId);
        args.putString(RESOURCE_ID_KEY, resourceId);
        args.putInt(RESOURCE_TYPE_KEY, resourceType);
        args.putString(RESOURCE_NAME_KEY, resourceName);
        args.putParcelable(COMMENT_ITEM_KEY, itemData);
        args.putString(RESOURCE_COLUMN_ID, columnId);
        CommentDetailFragment commentDetailFragment = new CommentDetailFragment();
        commentDetailFragment.setArguments(args);
        return commentDetailFragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_comment_detail_dialog;
    }

    @Override
    public void initObserver() {
        // Both view models come from the same provider and factory, scoped to this fragment; each
        // observer below ties one result stream to one handler and is bound to this fragment's
        // lifecycle.
        mCommentViewModel = new ViewModelProvider(this, mFactory).get(CommentViewModel.class);
        mUserRealNameModel = new ViewModelProvider(this, mFactory).get(HVEUserRealNameModel.class);

        mCommentViewModel.getReplyResp().observe(this, this::handleReplyListLoaded);
        mCommentViewModel.getReplyErrorString().observe(this, this::handleReplyLoadError);
        mCommentViewModel.getUploadReplyResp().observe(this, this::addReplyEvent);
        mCommentViewModel.getUploadReplyError().observe(this, this::handleReplyError);
        mCommentViewModel.getActionResp().observe(this, this::handleActionResult);
        mCommentViewModel.getActionErrorString().observe(this, this::handleActionError);
        mCommentViewModel.getLikeError().observe(this, this::handleLikeEvent);
        // Real-name status is requested by handleSendReplyClick through
        // initWeakUserRealNameStatus, and its handler sends the pending mReplyContent.
        mUserRealNameModel.getWeakRealNameStatus().observe(this, this::handleWeakRealNameResult);
    }

    /**
     * Appends one page of replies, stamping each with the header comment's id, then updates the
     * paging state. The loading spinner is hidden first, so it also disappears when the response
     * or its list is null, in which case nothing else changes.
     */
    private void handleReplyListLoaded(SearchReplyListResp searchReplyListResp) {
        mLoadingLayout.setVisibility(View.GONE);
        if (searchReplyListResp == null || searchReplyListResp.getReplies() == null) {
            return;
        }
        int start = mReplyList.size();
        for (CommentReplyData resultsBean : searchReplyListResp.getReplies()) {
            resultsBean.setCommentId(mCommentItemData.getCommentId());
            mReplyList.add(resultsBean);
        }
        // mCursor still holds the request's cursor here, so an empty value means this was the
        // first page and the whole list is redrawn; later pages notify only the inserted range,
        // starting at the old list size.
        if (StringUtil.isEmpty(mCursor)) {
            mCommentDetailAdapter.notifyDataSetChanged();
        } else {
            mCommentDetailAdapter.notifyItemRangeInserted(start, searchReplyListResp.getReplies().size());
        }
        isInitError = false;
        mCursor = searchReplyListResp.getCursor();
        // Example: a comment with 12 replies and 10 loaded gives true, so scrolling may fetch
        // another page; with all 12 loaded it is false and refreshFooterView shows the end footer.
        mHasNextPage = mCommentItemData.getReplyCount() > mReplyList.size();

        mNoDataTv.setVisibility(mReplyList.size() == 0 ? View.VISIBLE : View.GONE);
        refreshFooterView();
    }

    /**
     * Shows the error as a toast. Only when no page has loaded and the message is empty is it
     * replaced by the generic network string and isInitError set; otherwise the given text is
     * shown as is.
     */
    private void handleReplyLoadError(String errorMsg) {
        SmartLog.e(TAG, "getReply is error :" + errorMsg);
        mLoadingLayout.setVisibility(View.GONE);
        if (StringUtil.isEmpty(mCursor) && StringUtil.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.result_illegal);
            isInitError = true;
        }
        ToastUtils.getInstance().showToast(mActivity, errorMsg);
    }

    /**
     * Upload failure; CommentToastUtils chooses the toast text from the exception.
     */
    private void handleReplyError(MaterialsException e) {
        SmartLog.e(TAG, "add reply error :" + e);
        CommentToastUtils.addOrReplyErrorToast(mActivity, e);
    }

    /**
     * Routes a successful like or delete result by the event's runtime type; any other event type
     * is only logged.
     */
    private void handleActionResult(ActionResp actionResp) {
        ActionEvent event = actionResp.getActionEvent();
        if (event instanceof LikeEvent) {
            likeAction((LikeEvent) event);
        } else if (event instanceof DeleteReplyEvent) {
            deleteReplyEvent(event);
        } else {
            SmartLog.e(TAG, "iEvent is unValid");
        }
    }

    private void handleActionError(String errorMsg) {
        SmartLog.e(TAG, "getActionErrorString：" + errorMsg);
        ToastUtils.getInstance().showToast(mActivity, errorMsg);
    }

    /**
     * Handles a failed like request. It clears the in-progress flag and puts the status back to
     * what it was before the request: a failed like (isLike true) leaves status 0, a failed unlike
     * leaves 1. For the header (position -1) the counter and icon are redrawn from the unchanged
     * likes count, undoing the optimistic text from handleHeaderLikeClick; for a reply the row is
     * refreshed with the like_action payload.
     */
    private void handleLikeEvent(LikeEvent likeEvent) {
        // Header events carry data position -1, which always passes this check; reply events past
        // the end of the current list are ignored.
        if (likeEvent.getDataPosition() >= mReplyList.size()) {
            return;
        }
        if (likeEvent.getPosition() == -1) {
            mCommentItemData.setLikeActioning(false);
            mCommentItemData.setLikeStatus(likeEvent.isLike() ? 0 : 1);

            if (mCommentItemData.getLikesCount() == 0) {
                mCommentLikeTv.setText(mActivity.getString(R.string.comment_like));
            } else {
                String count = NumUtils.parseNumToCN(mCommentItemData.getLikesCount());
                mCommentLikeTv.setText(count);
            }
            mCommentLikeTv.setTextColor(
                    ContextCompat.getColor(mActivity, mCommentItemData.getLikeStatus() == 1
                            ? R.color.color_text_comment_liked : R.color.color_text_second_level));
            mCommentLikeIv.setSelected(mCommentItemData.getLikeStatus() == 1);
        } else {
            CommentReplyData data = mReplyList.get(likeEvent.getDataPosition());
            data.setLikeActioning(false);
            data.setLikeStatus(likeEvent.isLike() ? 0 : 1);
            mReplyList.set(likeEvent.getDataPosition(), data);
            mCommentDetailAdapter.notifyItemChanged(likeEvent.getPosition(), "like_action");
        }
    }

    /**
     * A true result is saved to preferences so later sends skip the check, then the pending text
     * is sent at position 0, data position 1; a false result shows the real-name dialog and sends
     * nothing.
     */
    private void handleWeakRealNameResult(Boolean result) {
        if (result) {
            MemberSPUtils.getInstance().setAccountWeakRealNameStatus(true);
            addReply(0, 1, mReplyContent);
        } else {
            RealNameDialogUtil.showRealNameDialog(this, mActivity);
        }
    }

    @Override
    public void initData() {
        // Offline, only the error layout is shown and no request is made; tapping that layout
        // retries through handleLoadReplies.
        if (!NetworkUtil.isNetworkConnected()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The first request uses mCursor, which is still empty here, so the server returns the
        // first page.
        mCommentViewModel.getReplyDataById(mResourceId, mResourceType, mCommentItemData.getCommentId(), mCursor);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View rootView) {
        mCloseIv = rootView.findViewById(R.id.iv_close);
        mRecyclerView = rootView.findViewById(R.id.common_recyclerview);
        mErrorLayout = rootView.findViewById(R.id.error_layout);
        mNoDataTv = rootView.findViewById(R.id.no_data_text);
        mLoadingLayout = rootView.findViewById(R.id.loading_layout);

        mAddCommentLayout = rootView.findViewById(R.id.add_common_layout);
        mAddCommentEdit = rootView.findViewById(R.id.add_common_edit);
        mAddCommentImage = rootView.findViewById(R.id.add_common_image);

        anonymouslyView = rootView.findViewById(R.id.comment_anonymously_select);
        // The checkbox and its label start from the stored anonymous setting; the label names the
        // opposite action, so it reads unselect while anonymous is on.
        anonymouslyView.setChecked(SPGuideUtils.getInstance().getCommentAnonymousSetting());
        selectAnonymousView = rootView.findViewById(R.id.tv_select_anonymous);
        selectAnonymousView.setText(SPGuideUtils.getInstance().getCommentAnonymousSetting() ? ResUtils.getString(mActivity, R.string.unselect_anonymous) : ResUtils.getString(mActivity, R.string.select_anonymous));

        // TYPE_NULL keeps the field from opening a soft keyboard; a tap goes to
        // handleAddCommentClick, which asks the host to show its own input. The send image stays
        // unselected and unclickable until showBottomInputLayout receives non-empty text.
        mAddCommentEdit.setInputType(InputType.TYPE_NULL);
        mAddCommentImage.setSelected(false);
        mAddCommentImage.setClickable(false);
        mAddCommentEdit.setAccessibilityDelegate(AccessibilityUtil.createDisableLongClickDelegate());
    }

    @Override
    public void initObject() {
        // The parcelable is read from the wrapped bundle inside a try block; any Throwable is
        // logged and the comment item is left null.
        SafeBundle bundle = new SafeBundle(getArguments());
        mResourceUserId = bundle.getString(RESOURCE_USER_ID_KEY);
        mResourceId = bundle.getString(RESOURCE_ID_KEY);
        mResourceType = bundle.getInt(RESOURCE_TYPE_KEY, 0);
        mResourceName = bundle.getString(RESOURCE_NAME_KEY);
        Parcelable parcelable;
        try {
            parcelable = bundle.bundle.getParcelable(COMMENT_ITEM_KEY);
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getParcelable exception: " + e.getMessage());
            parcelable = null;
        }
        mCommentItemData = (CommentItemData) parcelable;
        mCategoryId = bundle.getString(RESOURCE_COLUMN_ID);
        accountManager = new HuaweiAccountManager(mActivity);

        // The adapter receives the reply list, the row layout, the uploader's user id and a
        // ReplyItemListener for row actions.
        mCommentDetailAdapter = new CommentDetailAdapter(mActivity, mReplyList, R.layout.comment_detail_item_layout,
                mResourceUserId, new ReplyItemListener());
        FilterLinearLayoutManager filterLinearLayoutManager =
                new FilterLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(filterLinearLayoutManager);
        mRecyclerView.setAdapter(mCommentDetailAdapter);

        // initHeaderView registers the header on mCommentDetailAdapter, so it must run after the
        // adapter is created.
        initHeaderView();
        // Hint is the reply label, the comment author's nickname and a colon; the header click
        // handlers build the same string for the host.
        String hint = mActivity.getString(R.string.comment_reply) + mCommentItemData.getNickName() + ":";
        mAddCommentEdit.setHint(hint);

        // Both footers are inflated once and reused: the loading row while a next page is fetched,
        // the end row once every reply is loaded.
        mHasNextPageView = LayoutInflater.from(mActivity)
                .inflate(R.layout.comment_loading_item_view, mRecyclerView, false);
        mFooterView = LayoutInflater.from(mActivity)
                .inflate(R.layout.comment_footer_item_view, mRecyclerView, false);
    }

    /**
     * init headerView data;
     */
    private void initHeaderView() {
        // Inflated against the RecyclerView without attaching; the adapter receives it as its
        // header at the end of this method.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.comment_detail_header_layout,
                mRecyclerView, false);
        LinearLayout commentToLinear = headerView.findViewById(R.id.comment_reply_layout);
        LinearLayout likeImageLinear = headerView.findViewById(R.id.comment_like_layout);

        mCommentLikeIv = headerView.findViewById(R.id.comment_like_image);
        mCommentLikeTv = headerView.findViewById(R.id.comment_like_num_tv);
        mAllReplyCountTv = headerView.findViewById(R.id.total_reply_tv);

        ImageFilterView profileImageView = headerView.findViewById(R.id.user_profile_image);
        TextView userNameText = headerView.findViewById(R.id.user_name_tv);
        HwTextView authorTag = headerView.findViewById(R.id.comment_author_tag_tv);
        HwTextView contentText = headerView.findViewById(R.id.comment_content_tv);
        TextView timeColTv = headerView.findViewById(R.id.time_tv);
        HwTextView regionTv = headerView.findViewById(R.id.comment_ip_region);
        String ipRegionFrom = mCommentItemData.getIpRegion();
        // The region line is hidden when the comment has no IP region; otherwise the region is
        // formatted into the comment_region_from template with the default locale.
        if (TextUtils.isEmpty(ipRegionFrom)) {
            regionTv.setVisibility(View.GONE);
        } else {
            regionTv.setVisibility(View.VISIBLE);
            regionTv.setText(String.format(Locale.getDefault(), mActivity.getString(R.string.comment_region_from), ipRegionFrom));
        }
        // Glide falls back to the default head drawable if the picture fails to load.
        Glide.with(mActivity).load(mCommentItemData.getHeadPicture()).error(R.drawable.img_login_head).into(profileImageView);
        userNameText.setText(mCommentItemData.getNickName());
        // Author tag shows only when the commenter's user id equals the resource uploader's id.
        authorTag.setVisibility(mCommentItemData.getUserId().equals(mResourceUserId) ? View.VISIBLE : View.GONE);
        contentText.setText(mCommentItemData.getComment());

        timeColTv.setText(TimeUtils.parseTime(mActivity, mCommentItemData.getTime()));

        // Zero likes shows the like label instead of a number; other counts go through
        // NumUtils.parseNumToCN.
        if (mCommentItemData.getLikesCount() == 0) {
            mCommentLikeTv.setText(mActivity.getString(R.string.comment_like));
        } else {
            String count = NumUtils.parseNumToCN(mCommentItemData.getLikesCount());
            mCommentLikeTv.setText(count);
        }

        mCommentLikeTv.setTextColor(
                ContextCompat.getColor(mActivity, mCommentItemData.getLikeStatus() == 1
                        ? R.color.color_text_comment_liked : R.color.color_text_second_level));

        mCommentLikeIv.setSelected(mCommentItemData.getLikeStatus() == 1);
        // The reply count picks the plural form and is formatted with the default-locale
        // NumberFormat, so 1234 reads as 1,234 in an English locale.
        mAllReplyCountTv.setText(mActivity.getResources()
                .getQuantityString(R.plurals.comment_reply_total_count, mCommentItemData.getReplyCount(),
                        NumberFormat.getInstance().format(mCommentItemData.getReplyCount())));

        // Tapping the reply area and tapping the comment text differ only in the position they
        // pass to onShowKeyBoard, 0 and -1.
        commentToLinear.setOnClickListener(new OnClickRepeatedListener(this::handleHeaderReplyClick));
        likeImageLinear.setOnClickListener(new OnClickRepeatedListener(this::handleHeaderLikeClick));
        contentText.setOnClickListener(new OnClickRepeatedListener(this::handleHeaderReplyInputClick));
        mCommentDetailAdapter.addHeaderView(headerView);
    }

    @Override
    public void initEvent() {
        mCloseIv.setOnClickListener(this::handleCloseClick);
        // handleAnonymousSettingChanged ignores the posted value and re-reads the stored setting
        // before updating the checkbox and label.
        HiDataBusUtils.INSTANCE.<Boolean>with("switch_anonymous").observerSticky(this, true,
                this::handleAnonymousSettingChanged);

        mErrorLayout.setOnClickListener(new OnClickRepeatedListener(this::handleLoadReplies));

        mAddCommentEdit.setOnClickListener(new OnClickRepeatedListener(this::handleAddCommentClick));

        mAddCommentImage.setOnClickListener(new OnClickRepeatedListener(this::handleSendReplyClick));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested only when scrolling stops, a next page exists and the
                // last item is fully visible. The loading footer is added as the request starts
                // and is removed by refreshFooterView once mHasNextPage turns false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mCommentDetailAdapter.getItemCount() >= mCommentDetailAdapter
                        .getOriginalItemCount()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (mHasNextPage && layoutManager != null
                            && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()
                            - 1) {
                        mCommentViewModel.getReplyDataById(mResourceId, mResourceType,
                                mCommentItemData.getCommentId(), mCursor);
                        mCommentDetailAdapter.addFooterView(mHasNextPageView);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Saves the choice to preferences and flips the label; addReplyEvent reads this stored
        // setting when it builds the local copy of a new reply.
        anonymouslyView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SPGuideUtils.getInstance().setCommentAnonymousSetting(isChecked);
            selectAnonymousView.setText(isChecked ? ResUtils.getString(mActivity, R.string.unselect_anonymous) : ResUtils.getString(mActivity, R.string.select_anonymous));
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the account code go to the account manager; of its callbacks only the
        // account-info one acts, checking for updated terms.
        if (requestCode == HuaweiAccountManager.ACCOUNT_RESULT_CODE) {
            accountManager.handleSignInIntent(data, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSignInChangeEvent(String token) {
                }

                @Override
                public void onSignInErrorEvent(int errorCode) {
                }

                @Override
                public void onSignInSuccessEvent(String token) {
                }

                @Override
                public void onSignOutEvent() {
                }

                @Override
                public void onSingInAccountInfo(AccountInfo info) {
                    TermsUserManager.checkUpdateTerms(mActivity);
                }
            });
        }
    }

    /**
     * Maps an adapter position to its row view so the pop-up has an anchor. Valid positions run
     * from 0 to mReplyList.size(), header included; out-of-range positions and rows not laid out
     * return the RecyclerView itself, which showActionPopWindow takes as no anchor. With 3
     * replies, positions 0 to 3 are looked up and 4 returns the RecyclerView.
     */
    private View getRecyclerViewItem(int pos) {
        if (pos < 0 || pos >= mReplyList.size() + 1) {
            return mRecyclerView;
        }
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos);
        return viewHolder != null ? ((RViewHolder) viewHolder).itemView : mRecyclerView;
    }


    /**
     * In the child age range, the reply, like and long-press handlers return without any message.
     */
    private boolean isChild() {
        return ChildModelUtils.getInstance().isChildAgeRange();
    }


    /**
     * Counts as logged in when the stored login user info is non-empty; no network call is made.
     */
    private boolean isLogin() {
        String info = MemberSPUtils.getInstance().getLoginUserInfoValue();
        return !StringUtil.isEmpty(info);
    }

    /**
     * login member center
     */
    private void goToLogin() {
        // Does nothing when already logged in; otherwise sign-in starts from this fragment, so its
        // result arrives in onActivityResult.
        if (isLogin()) {
            return;
        }
        SmartLog.d(TAG, "goToLogin");
        accountManager.signInAccount(this);
    }

    /**
     * Without a listener, input requests and the dismiss update are skipped, because every caller
     * checks it for null.
     */
    public void setOnCommentActionListener(OnCommentDetailActionListener listener) {
        mOnCommentActionListener = listener;
    }

    /**
     * update the comment when the page is dismissed
     */
    @Override
    public void onStart() {
        // The dismiss listener is set here because it needs mDialog; setting it again on each
        // start replaces the earlier one.
        super.onStart();
        mDialog.setOnDismissListener(this::handleUpdateCommentOnDismiss);
    }

    /**
     * The host gets the comment and at most its first three replies. After a first-page load error
     * it gets a copy of the comment's own replies; otherwise it gets mReplyList or a subList view
     * of it. Example: with 7 loaded replies it receives indices 0 to 2.
     */
    private void handleUpdateCommentOnDismiss(DialogInterface dialogInterface) {
        if (mOnCommentActionListener != null) {
            if (isInitError && mCommentItemData.getReplies() != null) {
                List<CommentReplyData> list = new ArrayList<>(mCommentItemData.getReplies());
                mOnCommentActionListener.onUpdateComment(mCommentItemData,
                        list.size() > 3 ? list.subList(0, 3) : list);
            } else {
                mOnCommentActionListener.onUpdateComment(mCommentItemData,
                        mReplyList.size() > 3 ? mReplyList.subList(0, 3) : mReplyList);
            }
        }
    }

    private void handleRestoreWindowAlpha() {
        WindowManager.LayoutParams wl = mActivity.getWindow().getAttributes();
        wl.alpha = 1.0f;          // 1.0为完全不透明，0.0为完全透明
        mActivity.getWindow().setAttributes(wl);
    }

    /**
     * Closing hides the sheet through the bottom-sheet behavior instead of dismissing the dialog
     * directly.
     */
    private void handleCloseClick(View view) {
        hideFragment();
    }

    /**
     * Show the bottom input bar
     *
     * @param message bar content
     */
    public void showBottomInputLayout(String message) {
        // Public entry for the host; it returns early when called before initView has bound the
        // input field.
        if (mAddCommentEdit == null) {
            return;
        }
        mAddCommentEdit.setText(message);
        // setSelection moves the cursor to the end of the text; a RuntimeException from it is
        // logged and the bar is still shown.
        try {
            mAddCommentEdit.setSelection(mAddCommentEdit.getText().length());
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "showBottomInputLayout setSelection " + e.getMessage());
        }
        mAddCommentLayout.setVisibility(View.VISIBLE);
        // The send image is enabled only for non-empty text, the rule initView starts from.
        mAddCommentImage.setSelected(!StringUtil.isEmpty(message));
        mAddCommentImage.setClickable(!StringUtil.isEmpty(message));
    }

    /**
     * Does nothing while mBottomSheetBehavior is null.
     */
    public void hideFragment() {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void hideBottomInputLayout() {
        mAddCommentLayout.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: network, login, child mode. Clearing the reply target addresses the
     * next send to the comment; the bar is hidden and the host opens input at position 0 with the
     * current bar text and the add-comment hint.
     */
    private void handleAddCommentClick(View view) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        if (!isLogin()) {
            goToLogin();
            return;
        }
        if (isChild()) {
            return;
        }
        mAtUserId = "";
        mAtReplyId = "";
        mAtNickName = "";
        hideBottomInputLayout();
        if (mOnCommentActionListener != null) {
            mOnCommentActionListener.onShowKeyBoard(0, mAddCommentEdit.getText().toString().trim(),
                    getString(R.string.add_comment_hint));
        }
    }

    /**
     * Sends the trimmed bar text and does nothing if it is empty. When the stored weak real-name
     * status is false, the check starts and handleWeakRealNameResult does the send; otherwise the
     * reply goes out at position 0, data position 1.
     */
    private void handleSendReplyClick(View view) {
        mReplyContent = mAddCommentEdit.getText().toString().trim();
        if (StringUtil.isEmpty(mReplyContent)) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        // mReplyContent is assigned before this check so the result handler can still send it.
        if (!MemberSPUtils.getInstance().getAccountWeakRealNameStatus()) {
            SmartLog.i(TAG, "initWeakUserRealNameStatus");
            mUserRealNameModel.initWeakUserRealNameStatus();
            return;
        }
        addReply(0, 1, mReplyContent);
    }

    private void handleHeaderReplyInputClick(View view) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        if (!isLogin()) {
            goToLogin();
            return;
        }

        if (isChild()) {
            return;
        }
        mAtUserId = "";
        mAtReplyId = "";
        mAtNickName = "";
        String replyStr = mActivity.getString(R.string.comment_reply) + mCommentItemData.getNickName() + ":";
        hideBottomInputLayout();
        if (mOnCommentActionListener != null) {
            mOnCommentActionListener.onShowKeyBoard(-1, "", replyStr);
        }
    }

    /**
     * The in-progress flag blocks repeated taps until the request returns. Counter, colour and
     * icon change at once to the state after the toggle; the stored count and status change only
     * in likeAction on success, or are put back in handleLikeEvent on failure. Example: liked with
     * 1 like shows the like label, not liked with 4 likes shows 5.
     */
    private void handleHeaderLikeClick(View view) {
        if (mCommentItemData.isLikeActioning()) {
            SmartLog.d(TAG, "isLikeActioning");
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        if (!isLogin()) {
            goToLogin();
            return;
        }
        if (isChild()) {
            return;
        }
        mCommentItemData.setLikeActioning(true);
        if (mCommentItemData.getLikeStatus() == 1) {
            if (mCommentItemData.getLikesCount() == 1) {
                mCommentLikeTv.setText(mActivity.getString(R.string.comment_like));
            } else {
                String count = NumUtils.parseNumToCN(mCommentItemData.getLikesCount() - 1);
                mCommentLikeTv.setText(count);
            }
        } else {
            String count = NumUtils.parseNumToCN(mCommentItemData.getLikesCount() + 1);
            mCommentLikeTv.setText(count);
        }

        mCommentLikeTv.setTextColor(
                ContextCompat.getColor(mActivity, mCommentItemData.getLikeStatus() != 1
                        ? R.color.color_text_comment_liked : R.color.color_text_second_level));
        mCommentLikeIv.setSelected(mCommentItemData.getLikeStatus() != 1);

        // The event is a like when the comment is not yet liked. Position and data position -1
        // mark the header for the result handlers; object type is 0 here, where reply likes use 1.
        LikeEvent likeEvent = new LikeEvent(mCommentItemData.getLikeStatus() == 0);
        likeEvent.setPosition(-1);
        likeEvent.setDataPosition(-1);
        likeEvent.setObjectId(mCommentItemData.getCommentId());
        likeEvent.setObjectType(0);
        likeEvent.setObjectOwnerId(mCommentItemData.getResourceId());
        likeEvent.setResourceId(mCommentItemData.getResourceId());
        likeEvent.setResourceType(mResourceType);
        mCommentViewModel.likeOrUnLike(likeEvent);
    }

    private void handleHeaderReplyClick(View view) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        if (!isLogin()) {
            goToLogin();
            return;
        }

        if (isChild()) {
            return;
        }
        mAtUserId = "";
        mAtReplyId = "";
        mAtNickName = "";
        String replyStr = mActivity.getString(R.string.comment_reply) + mCommentItemData.getNickName() + ":";
        hideBottomInputLayout();
        if (mOnCommentActionListener != null) {
            mOnCommentActionListener.onShowKeyBoard(0, "", replyStr);
        }
    }

    /**
     * Retry from the error layout: requests again with the current cursor and shows the spinner.
     */
    private void handleLoadReplies(View view) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }

        mCommentViewModel.getReplyDataById(mResourceId, mResourceType, mCommentItemData.getCommentId(), mCursor);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the stored setting, not the event value, so the checkbox and label always match
     * preferences.
     */
    private void handleAnonymousSettingChanged(Boolean event) {
        boolean commentAnonymousSetting = SPGuideUtils.getInstance().getCommentAnonymousSetting();
        anonymouslyView.setChecked(commentAnonymousSetting);
        selectAnonymousView.setText(commentAnonymousSetting ? ResUtils.getString(mActivity, R.string.unselect_anonymous) : ResUtils.getString(mActivity, R.string.select_anonymous));
    }

    /**
     * Public entry for the host's input dialog. The reply target is whatever the last click stored
     * in the mAt fields, and the data position is one more than the given position: sendMessage(3,
     * text) uploads with position 3 and data position 4.
     */
    public void sendMessage(int dataPosition, String content) {
        addReply(dataPosition, dataPosition + 1, content);
    }

    /**
     * @param position     The location to show the popWindow
     * @param dataPosition The real position of the data
     * @param delegate     Data content
     * @param isSelf       Whether my own reply is
     */
    private void showActionPopWindow(int position, int dataPosition, DelegateType delegate, boolean isSelf) {
        // The pop-up gets both positions and whether the reply is the current user's own, and is
        // shown half the screen width in from the anchor's left edge.
        CommentPopWindow popWindow = new CommentPopWindow(mActivity, delegate, position, dataPosition, isSelf);
        int w = ScreenBuilderUtil.getScreenWidth(mActivity);
        int offsetX = w / 2;

        popWindow.setOnActionClickListener(new PopWindowActionListener());
        View item = getRecyclerViewItem(position);
        if (item instanceof RecyclerView) {
            return;
        }

        // showAsDropDown places the pop-up below the anchor; the negative y offset of item height
        // minus 24dp pulls it up so its top sits 24dp below the item's top. Example: a 120px row
        // at 3x density gives an offset of -(120 - 72) = -48.
        popWindow.showAsDropDown(item, offsetX, -(item.getHeight() - SizeUtils.dp2Px(mActivity, 24)));
        // When the pop-up closes, the activity window's alpha returns to fully opaque.
        popWindow.setOnDismissListener(this::handleRestoreWindowAlpha);
    }

    /**
     * Empty string when no comment item was read from the arguments.
     */
    public String getCommentId() {
        return mCommentItemData == null ? "" : mCommentItemData.getCommentId();
    }

    /**
     * Only replies can be reported; other delegate types are logged and ignored. The reply's text
     * and id, the text it answers, the resource name and the comment id reach the complaint page
     * as a HashMap extra.
     */
    private void addReport(String resourceId, DelegateType type) {
        if (!(type instanceof CommentReplyData)) {
            SmartLog.w(TAG, "onReportClick delegateType is unValid");
            return;
        }
        Intent intent = new Intent(mActivity, WebComplainActivity.class);
        intent.putExtra("accessToken", "");
        intent.putExtra("sceneId", 3);
        HashMap<String, String> additionalContext = new HashMap<>();
        CommentReplyData data = (CommentReplyData) type;
        intent.putExtra("subSceneId", 11);
        additionalContext.put("replyContent", data.getReply());
        additionalContext.put("replyId", data.getReplyId());
        additionalContext.put("commentContent", data.getAtReply());
        additionalContext.put("contentTitle", mResourceName);
        additionalContext.put("replyContentId", data.getCommentId());
        intent.putExtra("additionalContext", additionalContext);
        startActivity(intent);
    }

    /**
     * Returns silently if the clipboard service is not a ClipboardManager; otherwise sets a
     * plain-text clip and confirms with a toast.
     */
    private void copyToClipBoard(String content) {
        Object systemService = mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!(systemService instanceof ClipboardManager)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) systemService;
        ClipData clipData = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.comment_copy_success));
    }

    /**
     * With more pages, the end footer is removed and the loading footer stays. With none left, the
     * loading footer is removed if any footer exists, then the end footer is added when replies
     * exist and no footer remains; an empty list also removes the end footer.
     */
    private void refreshFooterView() {
        if (!mHasNextPage && mCommentDetailAdapter.getFooterCount() > 0) {
            mCommentDetailAdapter.removeFooterView(mHasNextPageView);
        }

        if (!mHasNextPage && !mReplyList.isEmpty()) {
            if (mCommentDetailAdapter.getFooterCount() <= 0) {
                mCommentDetailAdapter.addFooterView(mFooterView);
            }
        } else {
            mCommentDetailAdapter.removeFooterView(mFooterView);
        }
    }

    /**
     * Called after a delete with the count from before it; if more pages exist and that count was
     * 5 or fewer, the next page is fetched at once and the loading footer added.
     */
    private void tryToGetNextPage(int replyCount) {
        if (mHasNextPage && replyCount <= 5) {
            mCommentViewModel.getReplyDataById(mResourceId, mResourceType, mCommentItemData.getCommentId(),
                    mCursor);
            mCommentDetailAdapter.addFooterView(mHasNextPageView);
        }
    }

    /**
     * Builds the upload event from the current resource, comment id and reply target. Runs of two
     * or more newlines collapse to one, so "a\n\n\nb" is sent as "a\nb".
     */
    private void addReply(int position, int dataPosition, String replyContent) {
        UploadReplyEvent replyEvent = new UploadReplyEvent();
        replyEvent.setPosition(position);
        replyEvent.setDataPosition(dataPosition);
        replyEvent.setResourceId(mResourceId);
        replyEvent.setResourceType(mResourceType);
        replyEvent.setCommentId(getCommentId());
        replyEvent.setReply(replyContent.replaceAll("\\n{2,}", "\n"));
        replyEvent.setAtReplyId(mAtReplyId);
        replyEvent.setAtUserId(mAtUserId);
        replyEvent.setAtNickName(mAtNickName);
        mCommentViewModel.uploadCommentReply(replyEvent);
    }

    /**
     * Upload success: clears and disables the input bar, bumps the comment's reply count and the
     * header total, and puts a locally built reply at the top of the list. That reply is marked as
     * the creator's when the current account uploaded the resource.
     */
    private void addReplyEvent(UploadReplyResp replyResp) {
        mAddCommentEdit.setText("");
        mAddCommentImage.setSelected(false);
        mAddCommentImage.setClickable(false);
        int replyCount = mCommentItemData.getReplyCount();
        mCommentItemData.setReplyCount(replyCount + 1);
        mAllReplyCountTv.setText(mActivity.getResources()
                .getQuantityString(R.plurals.comment_reply_total_count, mCommentItemData.getReplyCount(),
                        NumberFormat.getInstance().format(mCommentItemData.getReplyCount())));

        UploadReplyEvent replyEvent = replyResp.getUploadReplyEvent();
        CommentReplyData data = new CommentReplyData();
        data.setReplyId(replyResp.getReplyId());
        data.setCommentId(replyEvent.getCommentId());
        data.setReply(replyEvent.getReply());

        data.setCreateStatus(MemberSPUtils.getInstance().getAccountUserId().equals(mResourceUserId) ? 1 : 0);
        data.setTime(System.currentTimeMillis());
        data.setUserId(MemberSPUtils.getInstance().getAccountUserId());
        // With anonymous on, the nickname is anonymized and the head picture left empty; otherwise
        // the account's nickname and profile picture are used.
        if (SPGuideUtils.getInstance().getCommentAnonymousSetting()) {
            data.setNickName(StringUtil.nickNameAnonymize(MemberSPUtils.getInstance().getAccountUserNickName()));
            data.setHeadPicture("");
        } else {
            data.setNickName(MemberSPUtils.getInstance().getAccountUserNickName());
            data.setHeadPicture(MemberSPUtils.getInstance().getAccountUserProfile());
        }

        data.setAtUserId(replyEvent.getAtUserId());
        data.setAtNickName(replyEvent.getAtNickName());
        data.setAtReplyId(replyEvent.getAtReplyId());
        // Data index 0 is adapter position 1, just below the header; the following rows are
        // rebound and the list scrolls to the new reply. Example: with 4 replies after the insert,
        // positions 1 to 4 are rebound.
        mReplyList.add(0, data);
        mCommentDetailAdapter.notifyItemInserted(1);
        if (mReplyList.size() != 1) {
            mCommentDetailAdapter.notifyItemRangeChanged(1, mReplyList.size());
        }
        mRecyclerView.scrollToPosition(1);
        ToastUtils.getInstance().showToast(mActivity, getString(R.string.add_comment_reply_success));
    }

    /**
     * Like success. A header event (position -1) updates the comment's status and count; a reply
     * event updates the reply at its data position and refreshes that row with the like_action
     * payload. The count moves by +1 for a like and -1 for an unlike, and each success is logged
     * for tracking.
     */
    private void likeAction(LikeEvent likeEvent) {
        if (likeEvent.getDataPosition() >= mReplyList.size()) {
            return;
        }
        likeTrack(likeEvent.isLike());
        if (likeEvent.getPosition() == -1) {
            mCommentItemData.setLikeActioning(false);
            mCommentItemData.setLikeStatus(likeEvent.isLike() ? 1 : 0);
            mCommentItemData.setLikesCount(mCommentItemData.getLikesCount() + (likeEvent.isLike() ? 1 : -1));
        } else {
            CommentReplyData data = mReplyList.get(likeEvent.getDataPosition());
            data.setLikeActioning(false);
            data.setLikeStatus(likeEvent.isLike() ? 1 : 0);
            data.setLikesCount(data.getLikesCount() + (likeEvent.isLike() ? 1 : -1));
            mReplyList.set(likeEvent.getDataPosition(), data);
            mCommentDetailAdapter.notifyItemChanged(likeEvent.getPosition(), "like_action");
        }
    }

    /**
     * Removes the reply at the data position, notifies the removal at the adapter position and
     * rebinds the rows after it when it was not last. Example: 5 replies, deleting data index 1 at
     * position 2 leaves 4, and rows 2 to 4 are rebound (4 + 1 - 2 = 3). The count then drops, and
     * tryToGetNextPage gets the count from before the delete.
     */
    private void deleteReplyEvent(ActionEvent event) {
        int oldPos = event.getPosition();
        int pos = event.getDataPosition();
        if (pos >= mReplyList.size()) {
            return;
        }
        mReplyList.remove(pos);
        mCommentDetailAdapter.notifyItemRemoved(oldPos);

        if (pos != mReplyList.size()) {
            mCommentDetailAdapter.notifyItemRangeChanged(oldPos, mReplyList.size() + 1 - oldPos);
        }
        int replyCount = mCommentItemData.getReplyCount();
        mCommentItemData.setReplyCount(replyCount - 1);
        mAllReplyCountTv.setText(mActivity.getResources()
                .getQuantityString(R.plurals.comment_reply_total_count, mCommentItemData.getReplyCount(),
                        NumberFormat.getInstance().format(mCommentItemData.getReplyCount())));

        ToastUtils.getInstance().showToast(mActivity, getString(R.string.comment_delete_success));

        tryToGetNextPage(replyCount);
    }

    /**
     * Resource type 0 logs template like or unlike events with the template name, id and column;
     * any other type logs tutorial events with course data.
     */
    private void likeTrack(boolean isLike) {
        if (mResourceType == 0) {
            TemplateJsonData templateJsonData = new TemplateJsonData();
            templateJsonData.setTemplateName(mResourceName);
            templateJsonData.setTemplateID(mResourceId);
            templateJsonData.setTemplateType(mCategoryId);
            TrackingManagementData.logEvent(isLike ? "510200000400" : "510200000500",
                    isLike ? "template_detail_comment_like" : "template_detail_comment_unlike",
                    templateJsonData);
        } else {
            CourseJsonData courseJsonData = new CourseJsonData();
            courseJsonData.setCourseID(mResourceId);
            courseJsonData.setCourseName(mResourceName);
            courseJsonData.setCourseColumn(mCategoryId);
            TrackingManagementData.logEvent(isLike ? "510300000400" : "510300000500",
                    isLike ? "tutorials_detail_comment_like" : "tutorials_detail_comment_unlike",
                    courseJsonData);
        }
    }

    /**
     * Row callbacks from the adapter; the private constructor keeps creation inside this fragment.
     */
    public class ReplyItemListener implements CommentDetailAdapter.OnActionClickListener {

        private ReplyItemListener() {
        }

        @Override
        public void onAddReply(CommentReplyData baseBean, int pos, int dataPosition) {
            // Same checks as the header reply; then the tapped reply's author, id and nickname
            // become the target, and the host opens input at pos with a reply-to-nickname hint.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            if (!isLogin()) {
                goToLogin();
                return;
            }

            if (isChild()) {
                return;
            }
            mAtUserId = baseBean.getUserId();
            mAtReplyId = baseBean.getReplyId();
            mAtNickName = baseBean.getNickName();
            String replyStr = mActivity.getString(R.string.comment_reply) + mAtNickName + ":";
            hideBottomInputLayout();
            if (mOnCommentActionListener != null) {
                mOnCommentActionListener.onShowKeyBoard(pos, "", replyStr);
            }
        }

        @Override
        public void onLikeAction(CommentReplyData data, int pos, int dataPosition) {
            // No network, login or in-progress checks run here. The event's position comes from
            // dataPosition and its data position from pos; likeAction and handleLikeEvent index
            // mReplyList by data position and notify the adapter by position. Object type is 1 and
            // the owner id is the comment id.
            LikeEvent likeEvent = new LikeEvent(data.getLikeStatus() == 0);
            likeEvent.setPosition(dataPosition);
            likeEvent.setDataPosition(pos);
            likeEvent.setObjectId(data.getReplyId());
            likeEvent.setObjectType(1);
            likeEvent.setObjectOwnerId(getCommentId());
            likeEvent.setResourceId(mResourceId);
            likeEvent.setResourceType(mResourceType);
            mCommentViewModel.likeOrUnLike(likeEvent);
        }

        @Override
        public void onLogin() {
            goToLogin();
        }


        @Override
        public void onLongClick(CommentReplyData v, int pos, int dataPosition) {
            // Not being logged in is only logged, and the pop-up still opens unless child mode is
            // on. isSelf compares the current account with the reply's author; showActionPopWindow
            // takes dataPosition as its anchor position and pos as its data position.
            if (!isLogin()) {
                SmartLog.i(TAG, "[ReplyItemListener] : Not logged in.");
            }
            if (isChild()) {
                return;
            }
            boolean isSelf = MemberSPUtils.getInstance().getAccountUserId().equals(v.getUserId());
            showActionPopWindow(dataPosition, pos, v, isSelf);
        }
    }

    /**
     * Pop-up menu callbacks; the private constructor keeps creation inside this fragment.
     */
    public class PopWindowActionListener implements CommentPopWindow.ActionOnClickListener {

        private PopWindowActionListener() {
        }

        @Override
        public void onCopyClick(DelegateType delegateType) {
            if (delegateType instanceof CommentReplyData) {
                CommentReplyData data = (CommentReplyData) delegateType;
                copyToClipBoard(data.getReply());
            } else {
                SmartLog.e(TAG, "onCopyClick delegateType is unValid");
            }
        }

        @Override
        public void onReportClick(DelegateType delegateType) {
            // Offline shows a toast; otherwise addReport checks the delegate type.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            addReport(mResourceId, delegateType);
        }

        @Override
        public void onDeleteClick(DelegateType delegateType, int position, int dataPosition) {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtils.getInstance().showToast(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            // Only replies can be deleted here; both positions go to the view model with the
            // comment and reply ids.
            if (delegateType instanceof CommentReplyData) {
                CommentReplyData data = (CommentReplyData) delegateType;
                mCommentViewModel.deleteCommentReply(position, dataPosition, mResourceId, mResourceType,
                        mCommentItemData.getCommentId(), data.getReplyId());
            } else {
                SmartLog.e(TAG, "onDeleteClick delegateType is unValid");
            }
        }
    }

    /**
     * Callbacks for the comment detail page
     */
    public interface OnCommentDetailActionListener {
        /**
         * Click through to input Dialog
         *
         * @param position pos
         * @param content  comment content
         * @param hint     hint
         */
        void onShowKeyBoard(int position, String content, String hint);

        /**
         * Update Count
         *
         * @param itemData  Data
         * @param replyList Reply List
         */
        void onUpdateComment(CommentItemData itemData, List<CommentReplyData> replyList);
    }
}
