/*
 * Shows a bottom-sheet list of comments for one resource and lets the user add comments and
 * replies, like comments, and copy, delete or report entries. Arguments from newInstance are read
 * in initObject. Server results arrive through view-model LiveData and reach the private handlers
 * through the public static dispatch methods. Each handler edits the flat list mCommentList and
 * then notifies CommentAdapter. Paging passes mCursor on each query and replaces it from each
 * response. Text input runs through the host's OnCommentActionListener, while isAddReply and the
 * mAt fields record whether the next send is a comment or a reply, and to which comment.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hms.videoeditor.apk.support.ActionResultObserver;
import com.huawei.hms.videoeditor.apk.support.CategoryListObserver;
import com.huawei.hms.videoeditor.apk.support.CommentObserver;
import com.huawei.hms.videoeditor.apk.support.DispatchClickListener;
import com.huawei.hms.videoeditor.apk.support.ErrorRetryClickAction;
import com.huawei.hms.videoeditor.apk.support.ErrorStringObserver;
import com.huawei.hms.videoeditor.apk.support.FragmentClickHandler;
import com.huawei.hms.videoeditor.apk.support.FragmentDismissListener;
import com.huawei.hms.videoeditor.apk.support.FragmentResultObserver;
import com.huawei.hms.videoeditor.apk.support.HaSwitchListener;
import com.huawei.hms.videoeditor.apk.support.ResponseObserver;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.apk.support.ScrollToReplyTask;
import com.huawei.hms.videoeditor.apk.support.TopBarShareAction;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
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
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.complain.activity.WebComplainActivity;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentItemData;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.ui.template.comment.bean.ReplyControlData;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.DeleteCommentEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.LikeEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadCommentResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.UploadReplyResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListResp;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.CommentControlView;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.CommentItemView;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.CommentReplyView;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;
import com.huawei.hms.videoeditor.ui.template.comment.utils.RealNameDialogUtil;
import com.huawei.hms.videoeditor.ui.template.utils.CommentToastUtils;
import com.huawei.hms.videoeditor.ui.template.view.BaseSheetDialogFragment;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVEUserRealNameModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.videoeditor.ha.datainfo.bean.CourseJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模板评论列表管理框
 *
 */

public class CommentFragment extends BaseSheetDialogFragment {
    private static final String TAG = "CommentFragment";
    /**
     * Bundle keys, written by newInstance and read back in initObject.
     */
    private static final String RESOURCE_USER_ID_KEY = "resourceUserId";
    private static final String RESOURCE_ID_KEY = "resourceId";
    private static final String RESOURCE_TYPE_KEY = "resourceType";
    private static final String RESOURCE_NAME_KEY = "resourceName";
    private static final String RESOURCE_COLUMN_ID = "columnId";

    private ImageFilterView mCloseIv;
    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private CommentViewModel mCommentViewModel;
    private HVEUserRealNameModel mUserRealNameModel;

    private CommentAdapter mCommentAdapter;
    /**
     * Flat rows shown by the adapter: each CommentItemData is followed by its CommentReplyData
     * rows (same commentId) and, when its reply count is above 3, by one ReplyControlData row.
     * Positions carried by like and delete events index into this list, and every edit here is
     * followed by an adapter notify call.
     */
    private final List<DelegateType> mCommentList = new ArrayList<>();

    private RelativeLayout mErrorLayout;
    private RelativeLayout mNoDataLayout;
    private ConstraintLayout mLoadingLayout;
    private ImageFilterView errorImage;
    private TextView errorText;
    private RelativeLayout mAddCommentLayout;
    private ImageFilterView mAddCommentImage;
    private EditText mAddCommentEdit;
    /**
     * Selects the next send's target: set true by CommentItemListener.onAddReply, and reset to
     * false by the add-comment click and by autoShowKeyBoard.
     */
    private boolean isAddReply = false;
    /**
     * Paging cursor from the latest list response. It is empty before the first page loads, and
     * getCommentDataError uses that emptiness to pick the full error layout over a toast.
     */
    private String mCursor;
    /**
     * Server total, adjusted locally by +1 on add and -1 on delete. It drives the title, the
     * no-data layout and tryToGetNextPage.
     */
    private int mTotalCommentCount = 0;
    private HuaweiAccountManager accountManager;
    private CheckBox anonymouslyView;
    private TextView selectAnonymousView;
    /**
     * Column id, used only in the tracking payloads of likeTrack.
     */
    private String mCategoryId;
    // 资源userId，标识是谁创建的模板或者课程
    private String mResourceUserId = "";
    // 资源id,标识是模板或者课程
    private String mResourceId = "";
    // 资源类型
    private int mResourceType = 0;
    // 资源名称
    private String mResourceName = "";
    // at对应的评论id
    private String mAtReplyCommentId = "";
    // at对应的回复者id
    private String mAtReplyId = "";
    // at对应的回复的用户id
    private String mAtUserId = "";
    // at对应的回复的用户昵称
    private String mAtNickName = "";
    // 是否有下一页
    private boolean mHasNextPage = false;

    /**
     * Host callbacks; it may be null, so every call site checks it first.
     */
    private OnCommentActionListener mOnCommentActionListener;

    /**
     * Loading row shown as a footer while a further page is requested; mFooterView is the
     * end-of-list footer shown once no page remains.
     */
    private View mHasNextPageView;
    private View mFooterView;

    /**
     * 评论list条目点击事件监听器
     */
    public class CommentItemListener implements CommentItemView.OnActionClickListener {
        /**
         * Private constructor, so instances are created only inside this fragment (initObject).
         */
        private CommentItemListener() {}

        @Override
        public void onAddReply(CommentItemData commentData, int position, int removePosition) {
            // A reply to a comment needs network, a logged-in user (otherwise sign-in starts) and
            // a user outside the child age range, checked in that order.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }

            if (!isLogin()) {
                goToLogin();
                return;
            }

            if(isChild()){
                return;
            }

            isAddReply = true;
            // The reply targets the comment itself, so the at-fields are cleared and addReply
            // sends them empty.
            mAtReplyCommentId = commentData.getCommentId();
            mAtUserId = "";
            mAtReplyId = "";
            mAtNickName = "";
            // Hint text is the reply prefix string followed by the comment author's nickname and a
            // colon.
            String atNickName = mActivity.getString(com.huawei.hms.videoeditor.ui.R.string.comment_reply) + commentData.getNickName() + ":";
           // Hides the bottom bar while the host shows its keyboard input. The host can bring the
           // bar back through showBottomInputLayout.
           hideBottomInputLayout();

            if (mOnCommentActionListener != null) {
                mOnCommentActionListener.onShowKeyBoard(position, true, "",atNickName);
            }
        }

        @Override
        public void onLogin() {
            goToLogin();
        }

        @Override
        public void onLikeAction(CommentItemData commentData, int position, int removePosition) {
            // Toggles the like: a like request when likeStatus is 0, otherwise an unlike.
            LikeEvent event = new LikeEvent(commentData.getLikeStatus() == 0);
            // removePosition is the index that likeAction and onLikeEvent later read back to
            // locate the row in mCommentList; objectType 0 marks a comment.
            event.setPosition(removePosition);
            event.setObjectId(commentData.getCommentId());
            event.setObjectType(0);
            event.setObjectOwnerId(commentData.getResourceId());
            event.setResourceId(commentData.getResourceId());
            event.setResourceType(mResourceType);
            mCommentViewModel.likeOrUnLike(event);
        }

        @Override
        public void onLongClick(CommentItemData commentData, int position, int removePosition) {
            // A missing login is only logged here, and the menu still opens. Only the child-mode
            // check stops it.
            if (!isLogin()) {
                SmartLog.i(TAG, "[CommentItemListener] : Not logged in.");
            }
            if(isChild()){
                return;
            }
            String accountUserId = MemberSPUtils.getInstance().getAccountUserId();
            // Delete is offered only when the stored account user id equals the comment author's
            // id.
            boolean hasDeleteAuth = accountUserId.equals(commentData.getUserId());
            // removePosition goes in as the adapter position, which is used to find the anchor row
            // for the pop-up.
            showActionPopWindow(removePosition, position, commentData, hasDeleteAuth);
        }
    }

    /**
     * 回复list条目点击事件监听器
     */
    public class ReplyItemListener implements CommentReplyView.OnActionClickListener {
        private ReplyItemListener() {}

        @Override
        public void onAddReply(CommentReplyData replyData) {
            // Tapping a reply row does not reply inline; it opens the detail of the parent
            // comment, found by the reply's commentId.
            openCommentDetail(replyData.getCommentId());
        }
    }

    /**
     * 控制条目点击事件监听器
     */
    public class ControlListener implements CommentControlView.OnActionClickListener {
        private ControlListener() {}

        @Override
        public void onControlAction(ReplyControlData controlData) {
            // The control row opens the same parent-comment detail as a reply tap.
            openCommentDetail(controlData.getCommentId());
        }
    }

    /**
     * 复制、删除和举报等条目的点击监听器
     */
    public class PopWindowActionListener implements CommentPopWindow.ActionOnClickListener {
        private PopWindowActionListener() {}

        @Override
        public void onCopyClick(DelegateType delegateType) {
            // Copies the comment text or the reply text, whichever row type was long-pressed; any
            // other type is only logged.
            if (delegateType instanceof CommentItemData) {
                CommentItemData commentItemData = (CommentItemData) delegateType;
                copyToClipBoard(commentItemData.getComment());
            } else if (delegateType instanceof CommentReplyData) {
                CommentReplyData replyData = (CommentReplyData) delegateType;
                copyToClipBoard(replyData.getReply());
            } else {
                SmartLog.e(TAG, "onCopyClick delegateType is unValid");
            }
        }

        @Override
        public void onDeleteClick(DelegateType delegateType, int position,
                                  int removePosition) {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            // Only comment rows can be deleted from here; a reply reaching this point is logged.
            // position is passed to deleteComment, and deleteCommentAction later reads the event
            // position as the index to remove.
            if (delegateType instanceof CommentItemData) {
                CommentItemData commentData = (CommentItemData) delegateType;
                mCommentViewModel.deleteComment(position, mResourceId, mResourceType, commentData.getCommentId());
            } else {
                SmartLog.e(TAG, "onDeleteClick delegateType is unValid");
            }
        }

        @Override
        public void onReportClick(DelegateType delegateType) {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            // Comments are reported as type 0 with the comment's resource id as reference. Replies
            // are reported as type 1 with the parent comment id as reference. addReport casts
            // delegateType according to this type, so the two must stay paired.
            if (delegateType instanceof CommentItemData) {
                CommentItemData commentData = (CommentItemData) delegateType;
                addReport(commentData.getCommentId(), 0, mResourceId, commentData.getResourceId(), delegateType);
            } else if (delegateType instanceof CommentReplyData) {
                CommentReplyData replyData = (CommentReplyData) delegateType;
                addReport(replyData.getReplyId(), 1, mResourceId, replyData.getCommentId(), delegateType);
            } else {
                SmartLog.e(TAG, "onReportClick delegateType is unValid");
            }
        }
    }

    /**
     * Stores every argument in the fragment's arguments Bundle, so they survive fragment
     * re-creation and are read back in initObject.
     */
    public static CommentFragment newInstance(String resourceUserId, String resourceId, int resourceType, String resourceName, String columnId) {
        Bundle args = new Bundle();
        args.putString(RESOURCE_USER_ID_KEY, resourceUserId);
        args.putString(RESOURCE_ID_KEY, resourceId);
        args.putInt(RESOURCE_TYPE_KEY, resourceType);
        args.putString(RESOURCE_NAME_KEY, resourceName);
        args.putString(RESOURCE_COLUMN_ID, columnId);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return com.huawei.hms.videoeditor.ui.R.layout.fragment_comment_dialog;
    }

    @Override
    public void initObject() {
        // SafeBundle wraps the arguments for reading. String values come back from getString as
        // stored, and the resource type defaults to 0 when missing.
        SafeBundle safeBundle = new SafeBundle(getArguments());
        mResourceUserId = safeBundle.getString(RESOURCE_USER_ID_KEY);
        mResourceId = safeBundle.getString(RESOURCE_ID_KEY);
        // likeTrack treats type 0 as the template branch and any other value as the course branch.
        mResourceType = safeBundle.getInt(RESOURCE_TYPE_KEY, 0);
        mResourceName = safeBundle.getString(RESOURCE_NAME_KEY);
        mCategoryId = safeBundle.getString(RESOURCE_COLUMN_ID);
        // An empty cursor makes the first query fetch the first page.
        mCursor = "";
        accountManager = new HuaweiAccountManager(mActivity);
        // The adapter gets the shared row list, one listener per row kind, and the resource
        // owner's user id.
        mCommentAdapter = new CommentAdapter(mActivity, mCommentList, new CommentItemListener(),
                new ReplyItemListener(), new ControlListener(), mResourceUserId);
        FilterLinearLayoutManager filterLinearLayoutManager = new FilterLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        // Uses mRecyclerView, so initView must have run before this method.
        mRecyclerView.setLayoutManager(filterLinearLayoutManager);
        mRecyclerView.setAdapter(mCommentAdapter);

        // Both footers are inflated once with the list as parent for layout params but not
        // attached, then added and removed as paging state changes.
        mHasNextPageView = LayoutInflater. from(mActivity).inflate(com.huawei.hms.videoeditor.ui.R.layout.comment_loading_item_view, mRecyclerView, false);
        mFooterView = LayoutInflater. from(mActivity).inflate(com.huawei.hms.videoeditor.ui.R.layout.comment_footer_item_view, mRecyclerView, false);
    }

    @Override
    public void initView(View view) {
        mCloseIv = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.iv_close);
        mTitleTv = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.tv_title);
        mRecyclerView = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.common_recyclerview);
        mErrorLayout = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.error_layout);
        mNoDataLayout = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.no_data_layout);
        mLoadingLayout = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.loading_layout);
        errorImage = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.error_image);
        errorText = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.error_text);
        mAddCommentLayout = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.add_common_layout);
        mAddCommentEdit = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.add_common_edit);
        mAddCommentImage = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.add_common_image);
        anonymouslyView = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.comment_anonymously_select);
        // Restores the stored anonymous choice. The label shows the opposite action: the unselect
        // text when anonymity is already on.
        boolean commentAnonymousSetting = SPGuideUtils.getInstance().getCommentAnonymousSetting();
        anonymouslyView.setChecked(commentAnonymousSetting);
        selectAnonymousView = view.findViewById(R.id.tv_select_anonymous);
        selectAnonymousView.setText(commentAnonymousSetting ? ResUtils.getString(mActivity, com.huawei.hms.videoeditor.ui.R.string.unselect_anonymous) : ResUtils.getString(mActivity, com.huawei.hms.videoeditor.ui.R.string.select_anonymous));
        //解决编辑框获取焦点导致的软键盘弹出的问题
        mAddCommentEdit.setInputType(InputType.TYPE_NULL);
        // 按钮不可点击
        mAddCommentImage.setSelected(false);
        // The send button starts disabled; showBottomInputLayout enables it once non-empty text is
        // set.
        mAddCommentImage.setClickable(false);
        mAddCommentEdit.setAccessibilityDelegate(AccessibilityUtil.createDisableLongClickDelegate());
    }

    @Override
    public void initEvent() {
        mCloseIv.setOnClickListener(new ErrorRetryClickAction(this, 23));

        // Sticky bus observer for "switch_anonymous". The posted Boolean is ignored, and the
        // stored preference is re-read so the checkbox and label follow what was saved.
        HiDataBusUtils.INSTANCE.<Boolean>with("switch_anonymous").observerSticky(this, true, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                boolean accountModel = SPGuideUtils.getInstance().getCommentAnonymousSetting();
                anonymouslyView.setChecked(accountModel);
                selectAnonymousView.setText(accountModel ? ResUtils.getString(mActivity, com.huawei.hms.videoeditor.ui.R.string.unselect_anonymous) : ResUtils.getString(mActivity, com.huawei.hms.videoeditor.ui.R.string.select_anonymous));
            }
        });

        mErrorLayout.setOnClickListener(new OnClickRepeatedListener(new FragmentClickHandler(this, 25)));

        mAddCommentEdit.setOnClickListener(new OnClickRepeatedListener(new TopBarShareAction(this, 3)));

        mAddCommentImage.setOnClickListener(new OnClickRepeatedListener(new DispatchClickListener(this, 25)));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is considered only once scrolling has settled.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                // No paging while the adapter reports fewer items than its original item count.
                if (mCommentAdapter.getItemCount() < mCommentAdapter.getOriginalItemCount()) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Without a next page, or before a layout manager is attached, nothing is loaded.
                if (!mHasNextPage || layoutManager == null) {
                    //没有下一页 或者layoutManager为null；
                    return;
                }

                // Loads more only when the very last item is fully visible. For example, with 12
                // items it fires only when position 11 is completely on screen. The query
                // continues from mCursor, and the loading footer is added right after it.
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItem == layoutManager.getItemCount() - 1) {
                    mCommentViewModel.queryCommentList(mResourceId, mResourceType, mCursor);
                    mCommentAdapter.addFooterView(mHasNextPageView);
                }
            }
        });

        anonymouslyView.setOnCheckedChangeListener(new HaSwitchListener(this, 3));
    }

    @Override
    public void initData() {
        // Offline at start shows the error layout instead of querying. The first load is then
        // retried through onRefreshClick.
        if (!NetworkUtil.isNetworkConnected()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        getCommentList();
    }

    @Override
    public void initObserver() {
        // Both view models come from the shared mFactory. initData and every request path use
        // mCommentViewModel, so this must run before them.
        mCommentViewModel = new ViewModelProvider(this, mFactory).get(CommentViewModel.class);
        mUserRealNameModel = new ViewModelProvider(this, mFactory).get(HVEUserRealNameModel.class);
        // Each LiveData is observed with this fragment as lifecycle owner, so results are
        // delivered only while the fragment is active.
        mCommentViewModel.getCommentResp().observe(this, new ResponseObserver(this, 0));

        mCommentViewModel.getCommentErrorString().observe(this, new ErrorStringObserver(this, 0));

        mCommentViewModel.getUploadCommentResp().observe(this, new ActionResultObserver(this, 0));

        mCommentViewModel.getUploadCommentError().observe(this, new CommentObserver(this, 0));

        mCommentViewModel.getUploadReplyResp().observe(this, new CategoryListObserver(this, 6));

        mCommentViewModel.getUploadReplyError().observe(this, new FragmentResultObserver(this, 14));

        mCommentViewModel.getActionResp().observe(this, new ResponseObserver(this, 1));

        mCommentViewModel.getActionErrorString().observe(this, new ErrorStringObserver(this, 1));

        mCommentViewModel.getLikeError().observe(this, new ActionResultObserver(this, 1));

        // Real-name check results arrive here; the result handling is in onWeakRealNameResult.
        mUserRealNameModel.getWeakRealNameStatus().observe(this, new CommentObserver(this, 1));
    }

    // 登录请求的返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request started by goToLogin is handled. Once account info arrives, the
        // terms are checked for updates, and the other sign-in callbacks do nothing.
        if (requestCode == HuaweiAccountManager.ACCOUNT_RESULT_CODE) {
            accountManager.handleSignInIntent(data, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSignInChangeEvent(String event) {}

                @Override
                public void onSignInErrorEvent(int errorCode) {}

                @Override
                public void onSignInSuccessEvent(String event) {}

                @Override
                public void onSignOutEvent() {}

                @Override
                public void onSingInAccountInfo(AccountInfo accountInfo) {
                    TermsUserManager.checkUpdateTerms(mActivity);
                }
            });
        }
    }

    public void hideFragment() {
        // The bottom-sheet behavior may not exist yet, so it is null-checked. Setting STATE_HIDDEN
        // slides the sheet away.
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * 根据ID找到对应的评论
     *
     * @param commentId 评论ID
     * @return 评论
     */
    private CommentItemData getCommentDetailByCommentId(String commentId) {
        // Linear scan over the row list. It returns the first comment row with that id, or null
        // when the id is empty or not found.
        if (StringUtil.isEmpty(commentId)) {
            SmartLog.e(TAG, "getCommentDetailByCommentId commentId is null");
            return null;
        }
        for (DelegateType delegateType : mCommentList) {
            if (!(delegateType instanceof CommentItemData)) {
                continue;
            }
            CommentItemData commentData = (CommentItemData) delegateType;
            if (commentData.getCommentId().equals(commentId)) {
                return commentData;
            }
        }
        return null;
    }

    /**
     * 根据commentId 获取评论的索引
     *
     * @param commentId 评论ID
     * @return 评论的索引， 不存在返回-1
     */
    private int getCommentIndexByCommentId(String commentId) {
        // Returns the row index of the comment with that id, or -1 when absent; callers check for
        // -1 before inserting relative to it.
        int commentIndex = -1;
        for (int i = 0; i < mCommentList.size(); i++) {
            DelegateType delegateType = mCommentList.get(i);
            if (!(delegateType instanceof CommentItemData)) {
                continue;
            }
            CommentItemData commentData = (CommentItemData) delegateType;
            if (commentData.getCommentId().equals(commentId)) {
                commentIndex = i;
                break;
            }
        }
        return commentIndex;
    }

    /**
     * 根据commentId 获取回复评论在list中的数量
     *
     * @param commentId 评论ID
     * @return 回复评论在list中的数量
     */
    private int getCommentReplyCountByCommentId(String commentId) {
        // Counts the reply rows directly after the comment, stopping at the first non-reply or at
        // a reply of another comment. A trailing control row is therefore not counted. For an
        // unknown id the scan starts at row 0.
        int count = 0;
        int startIndex = getCommentIndexByCommentId(commentId);
        for (int i = startIndex + 1; i < mCommentList.size(); i++) {
            DelegateType delegateType = mCommentList.get(i);
            if (!(delegateType instanceof CommentReplyData)) {
                break;
            }
            CommentReplyData replyData = (CommentReplyData) delegateType;
            if (!replyData.getCommentId().equals(commentId)) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * 根据commentId 获取控制类评论的索引
     *
     * @param commentId 评论ID
     * @return 控制类评论的索引
     */
    private int getControlIndexByCommentId(String commentId) {
        // Finds the "more replies" control row for a comment, or -1 when the comment has at most
        // three replies shown and no control row.
        int commentIndex = -1;
        for (int i = 0; i < mCommentList.size(); i++) {
            DelegateType delegateType = mCommentList.get(i);
            if (!(delegateType instanceof ReplyControlData)) {
                continue;
            }
            ReplyControlData controlData = (ReplyControlData) delegateType;
            if (controlData.getCommentId().equals(commentId)) {
                commentIndex = i;
                break;
            }
        }
        return commentIndex;
    }

    private View getRecyclerViewItem(int removePosition) {
        // Only bound rows have a view holder. For an unbound or out-of-range position, the
        // RecyclerView itself is returned, and showActionPopWindow treats that as "no anchor".
        if (removePosition >= 0 && removePosition < mCommentList.size()) {
            RViewHolder holder = (RViewHolder) mRecyclerView.findViewHolderForAdapterPosition(removePosition);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return mRecyclerView;
    }

    private void openCommentDetail(String commentId) {
        // Offline taps show a toast. Unknown comment ids and a missing listener do nothing.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        CommentItemData commentData = getCommentDetailByCommentId(commentId);
        if (mOnCommentActionListener != null && commentData != null) {
            mOnCommentActionListener.onCommentDetail(commentData);
        }
    }

    private void copyToClipBoard(String content) {
        Object systemService = mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard service lookup is type-checked. A copy succeeds and toasts only when a
        // ClipboardManager is returned.
        if (systemService instanceof ClipboardManager) {
            ClipboardManager cm = (ClipboardManager) systemService;
            ClipData data = ClipData.newPlainText("Label", content);
            cm.setPrimaryClip(data);
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(com.huawei.hms.videoeditor.ui.R.string.comment_copy_success));
        }
    }

    private boolean isLogin(){
        // A user counts as logged in when the stored login info value is non-empty.
        String accountUserId = MemberSPUtils.getInstance().getLoginUserInfoValue();
        return !StringUtil.isEmpty(accountUserId);
    }

    private void goToLogin() {
        // Starts account sign-in only when not logged in; the result returns through
        // onActivityResult.
        if (isLogin()) {
            return;
        }
        SmartLog.d(TAG, "goToLogin");
        accountManager.signInAccount(this);
    }

    private void autoShowKeyBoard() {
        // Runs after each page response. When the list is still empty and the user can comment,
        // the add-comment keyboard opens at position 0 right away.
        if (mCommentList.isEmpty() && isLogin() && !isChild() && NetworkUtil.isNetworkConnected()) {
            isAddReply = false;
            hideBottomInputLayout();
            if (mOnCommentActionListener != null) {
                mOnCommentActionListener.onShowKeyBoard(0,true,"",getString(com.huawei.hms.videoeditor.ui.R.string.add_comment_hint));
            }
        }
    }

    /**
     * 点击添加评论按钮的操作
     *
     * @param view View
     */
    public static void dispatchAddCommentClick(CommentFragment commentFragment, View view) {
        // Public static forwarder that reaches the private click handler with the fragment passed
        // explicitly.
        commentFragment.onAddCommentClick(view);
    }

    private void onAddCommentClick(View v) {
        // Same gates as replying: network, then login, then the child age range.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }

        if (!isLogin()) {
            goToLogin();
            return;
        }

        if(isChild()){
            return;
        }

        isAddReply = false;
        hideBottomInputLayout();
        if (mOnCommentActionListener != null) {
            // The current text of the bottom field is handed on as prefill, so a draft carries
            // over into the keyboard input.
            mOnCommentActionListener.onShowKeyBoard(0,true,mAddCommentEdit.getText().toString().trim(),getString(com.huawei.hms.videoeditor.ui.R.string.add_comment_hint));
        }
    }

    private boolean isChild() {
        // Child mode blocks replying, commenting, the long-press menu and the automatic keyboard.
        return ChildModelUtils.getInstance().isChildAgeRange();
    }

    /**
     * 查询评论列表
     */
    private void getCommentList() {
        // Without a resource id, no query is sent and the loading layout is not shown.
        if (StringUtil.isEmpty(mResourceId)) {
            return;
        }
        mCommentViewModel.queryCommentList(mResourceId, mResourceType, mCursor);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void sendAddCommentMessage() {
        // Sends the bottom field's text at position 0. Text that is empty after trimming is
        // ignored, and offline only toasts.
        String addCommentEdit = mAddCommentEdit.getText().toString().trim();
        if (StringUtil.isEmpty(addCommentEdit)) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        if (isAddReply) {
            addReply(0, addCommentEdit);
        } else {
            addComment(0, addCommentEdit);
        }
    }

    /**
     * Unlike sendAddCommentMessage, this checks neither empty text nor network. It only picks
     * reply or comment from isAddReply.
     */
    public void sendMessage(int position,String content){
        if(isAddReply){
            addReply(position, content);
        }else{
            addComment(position, content);
        }
    }

    /**
     * 点击加载评论失败或者无网络时候的页面重试按钮的操作
     *
     * @param view View
     */
    public static void dispatchRefreshClick(CommentFragment commentFragment, View view) {
        commentFragment.onRefreshClick(view);
    }

    private void onRefreshClick(View v) {
        // Retries with the current cursor. After a failed first load the cursor is still empty, so
        // the first page is fetched again.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        mCommentViewModel.queryCommentList(mResourceId, mResourceType, mCursor);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 处理请求获取评论列表的回调
     *
     * @param searchCommentListResp 获取到的评论列表数据
     */
    public static void dispatchCommentListResp(CommentFragment commentFragment, SearchCommentListResp searchCommentListResp) {
        // Public static forwarder to the private list-response handler.
        commentFragment.onCommentListResp(searchCommentListResp);
    }

    private void onCommentListResp(SearchCommentListResp searchCommentListResp) {
        // Loading is hidden even for a null response. In that case the error layout keeps its
        // current state.
        mLoadingLayout.setVisibility(View.GONE);

        if (searchCommentListResp == null) {
            SmartLog.e(TAG, "searchCommentListResp is null");
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        // Responses are appended rather than replacing rows. The cursor, the has-more flag and the
        // total all come from the latest page.
        mCursor = searchCommentListResp.getCursor();
        mHasNextPage = searchCommentListResp.isHasMore();
        mTotalCommentCount = searchCommentListResp.getTotal();
        parseCommentItem(searchCommentListResp.getComments());
        autoShowKeyBoard();
        // The title, the no-data layout, the footers and the host count are refreshed only after
        // the new rows are in.
        updateCommentCount();
    }

    /**
     * 处理请求获取评论列表错误
     *
     * @param errorCode 获取评论列表错误码
     */
    public static void dispatchCommentDataError(CommentFragment commentFragment, long errorCode) {
        commentFragment.getCommentDataError(errorCode);
    }

    private void getCommentDataError(long errorCode) {
        mLoadingLayout.setVisibility(View.GONE);
        String errorTips = "";
        // Offline failures get the network message; failures while online get the generic
        // load-failure text.
        if (!NetworkUtil.isNetworkConnected()) {
            errorTips = getResources().getString(com.huawei.hms.videoeditor.ui.R.string.result_illegal);
        } else {
            errorTips = getResources().getString(com.huawei.hms.videoeditor.ui.R.string.comment_error);
        }

        // With an empty cursor no page has loaded yet, so the whole error layout replaces the
        // list. Failures on later pages leave the list and only toast.
        if (StringUtil.isEmpty(mCursor)) {
            RelativeLayout.LayoutParams errorImageParams = (RelativeLayout.LayoutParams) errorImage.getLayoutParams();
            // 关闭评论功能
            if (errorCode == 40900004014L) {
                // The comments-closed state shows a 120dp empty-state image, while the generic
                // error uses a 40dp icon with the tip chosen above.
                errorImageParams.width = SizeUtils.dp2Px(120f);
                errorImageParams.height = SizeUtils.dp2Px(120f);
                errorImage.setImageResource(com.huawei.hms.videoeditor.ui.R.drawable.comment_no_data);
                errorTips = getResources().getString(com.huawei.hms.videoeditor.ui.R.string.comment_closed);
                errorText.setText(errorTips);
            } else {
                errorImageParams.width = SizeUtils.dp2Px(40f);
                errorImageParams.height = SizeUtils.dp2Px(40f);
                errorImage.setImageResource(com.huawei.hms.videoeditor.ui.R.drawable.pic_error);
                errorText.setText(errorTips);
            }
            errorImage.setLayoutParams(errorImageParams);
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            // On later pages the comments-closed code still swaps in the closed message, but as a
            // toast.
            if (errorCode == 40900004014L) {
                errorTips = getResources().getString(com.huawei.hms.videoeditor.ui.R.string.comment_closed);
            }
            ToastUtils.getInstance().showToast(mActivity, errorTips);
        }
    }

    /**
     * 处理添加评论的回调
     *
     * @param uploadCommentResp 发评论接口响应
     */
    public static void dispatchAddCommentAction(CommentFragment commentFragment, UploadCommentResp uploadCommentResp) {
        commentFragment.addCommentAction(uploadCommentResp);
    }

    /**
     * 添加评论
     *
     * @param uploadCommentResp
     */
    private void addCommentAction(UploadCommentResp uploadCommentResp) {
        // Clears the field and disables send before building the row, so a repeat tap has nothing
        // to send.
        mAddCommentEdit.setText("");
        mAddCommentImage.setSelected(false);
        mAddCommentImage.setClickable(false);
        // The new row is built locally from the request event plus the server's new comment id,
        // without reloading the list.
        UploadCommentEvent uploadCommentEvent = uploadCommentResp.getUploadCommentEvent();
        // 添加到列表显示
        CommentItemData commentData = new CommentItemData();
        commentData.setResourceId(uploadCommentEvent.getResourceId());
        commentData.setComment(uploadCommentEvent.getComment());
        commentData.setCommentId(uploadCommentResp.getCommentId());
        // createStatus is 1 when the current user owns the resource, otherwise 0.
        int createStatus = MemberSPUtils.getInstance().getAccountUserId().equals(mResourceUserId) ? 1 : 0;
        commentData.setCreateStatus(createStatus);
        commentData.setTime(System.currentTimeMillis());
        String accountUserId = MemberSPUtils.getInstance().getAccountUserId();
        commentData.setUserId(accountUserId);
        String nickName = MemberSPUtils.getInstance().getAccountUserNickName();
        // With anonymity on, the row shows the anonymized nickname and no avatar; otherwise it
        // shows the stored nickname and profile picture.
        if(SPGuideUtils.getInstance().getCommentAnonymousSetting()){
            commentData.setNickName(StringUtil.nickNameAnonymize(nickName));
            commentData.setHeadPicture("");
        }else {
            commentData.setNickName(nickName);
            commentData.setHeadPicture(MemberSPUtils.getInstance().getAccountUserProfile());
        }
        mCommentList.add(0, commentData);
        // After inserting at 0, rows 1 to size-1 are re-bound so any position they captured is
        // refreshed. For example, growing from 5 to 6 rows re-binds positions 1 to 5.
        mCommentAdapter.notifyItemInserted(0);
        if (mCommentList.size() != 1) {
            mCommentAdapter.notifyItemRangeChanged(1, mCommentList.size() - 1);
        }
        mRecyclerView.scrollToPosition(0);

        // The local total rises by one; updateCommentCount then refreshes the title, the no-data
        // layout and the host.
        mTotalCommentCount++;
        updateCommentCount();
        ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.add_comment_success));
    }

    /**
     * 添加评论的异常返回
     *
     * @param uploadCommentError
     */
    public static void dispatchAddCommentError(CommentFragment commentFragment, MaterialsException uploadCommentError) {
        commentFragment.onAddCommentError(uploadCommentError);
    }

    private void onAddCommentError(MaterialsException exception) {
        SmartLog.e(TAG, "add comment error :" + exception);
        CommentToastUtils.addOrReplyErrorToast(mActivity, exception);
    }

    /**
     * 处理添加回复的回调
     *
     * @param uploadReplyResp 发回复接口响应
     */
    public static void dispatchAddReplyResp(CommentFragment commentFragment, UploadReplyResp uploadReplyResp) {
        commentFragment.addReplyEvent(uploadReplyResp);
    }

    private void addReplyEvent(UploadReplyResp uploadReplyResp) {
        // Clears the field and disables send, as after adding a comment.
        mAddCommentEdit.setText("");
        mAddCommentImage.setSelected(false);
        mAddCommentImage.setClickable(false);
        UploadReplyEvent uploadReplyEvent = uploadReplyResp.getUploadReplyEvent();

        CommentReplyData data = new CommentReplyData();
        data.setReplyId(uploadReplyResp.getReplyId());
        // The parent comment id is taken from the request event, which carries mAtReplyCommentId.
        data.setCommentId(uploadReplyEvent.getCommentId());

        data.setReply(uploadReplyEvent.getReply());
        int createStatus = MemberSPUtils.getInstance().getAccountUserId().equals(mResourceUserId) ? 1 : 0;
        data.setCreateStatus(createStatus);
        data.setTime(System.currentTimeMillis());
        String accountUserId = MemberSPUtils.getInstance().getAccountUserId();
        data.setUserId(accountUserId);
        String accountUserName = MemberSPUtils.getInstance().getAccountUserNickName();

        if(SPGuideUtils.getInstance().getCommentAnonymousSetting()){
            data.setNickName(StringUtil.nickNameAnonymize(accountUserName));
            data.setHeadPicture("");
        }else {
            data.setNickName(accountUserName);
            data.setHeadPicture(MemberSPUtils.getInstance().getAccountUserProfile());
        }

        // The at-fields echo those sent in the request, so the row shows the same reply target.
        data.setAtUserId(uploadReplyEvent.getAtUserId());
        data.setAtNickName(uploadReplyEvent.getAtNickName());
        data.setAtReplyId(uploadReplyEvent.getAtReplyId());

        // When the parent comment is no longer in the list, the reply is not shown at all.
        int commentIndex = getCommentIndexByCommentId(uploadReplyEvent.getCommentId());
        CommentItemData commentData = getCommentDetailByCommentId(uploadReplyEvent.getCommentId());
        if (commentData == null) {
            return;
        }
        int replyCount = commentData.getReplyCount();
        commentData.setReplyCount(replyCount + 1);
        // 刚添加的回复排在第一个
        mCommentList.add(commentIndex + 1, data);
        // At most three reply rows stay under a comment. For example, a comment at 10 with replies
        // at 11–13: the new reply goes in at 11, the old ones shift to 12–14, and row 14
        // (commentIndex+4) is dropped.
        if (replyCount >= 3 && mCommentList.size() > commentIndex + 4) {
            mCommentList.remove(commentIndex + 4);
        }
        // With a control row, a total above three just updates its count, while a lower total
        // removes it. Without one, a total now above three adds it after the third reply, at
        // commentIndex+4.
        int controlIndex = getControlIndexByCommentId(commentData.getCommentId());
        if (controlIndex != -1) {
            if (commentData.getReplyCount() > 3) {
                DelegateType lastDelegateType = mCommentList.get(controlIndex);
                if (lastDelegateType instanceof ReplyControlData) {
                    ReplyControlData controlData = (ReplyControlData) lastDelegateType;
                    controlData.setTotalReplyCount(commentData.getReplyCount());
                    mCommentList.set(controlIndex, controlData);
                }
            } else {
                mCommentList.remove(controlIndex);
            }
        } else {
            if (commentData.getReplyCount() > 3) {
                ReplyControlData controlData = new ReplyControlData();
                controlData.setTotalReplyCount(commentData.getReplyCount());
                controlData.setCommentId(commentData.getCommentId());
                mCommentList.add(commentIndex + 4, controlData);
            }
        }
        // Several rows may have moved, so the whole list is re-bound rather than notified by
        // ranges.
        mCommentAdapter.notifyDataSetChanged();

        // The scroll is posted so it runs on a later main-thread pass, after the data-set change
        // has been applied.
        mRecyclerView.post(new ScrollToReplyTask(this, commentIndex, 4));
    }

    public static void dispatchAddReplyError(CommentFragment fragment, MaterialsException e) {
        fragment.onAddReplyError(e);
    }

    private void onAddReplyError(MaterialsException e) {
        SmartLog.e(TAG, "add reply error :" + e);
        CommentToastUtils.addOrReplyErrorToast(mActivity, e);
    }

    /**
     * 发回复之后，自动滚动到对应位置
     *
     * @param commentIndex 需要自动滚动的评论在所有列表的位置
     */
    public static void dispatchScrollToReplyItem(CommentFragment commentFragment, int commentIndex) {
        commentFragment.scrollToReplyItem(commentIndex);
    }

    private void scrollToReplyItem(int commentIndex) {
        // commentIndex+1 is where addReplyEvent put the new reply, directly under its comment.
        mRecyclerView.scrollToPosition(commentIndex + 1);
        ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.add_comment_reply_success));
    }

    /**
     * 添加回复
     *
     * @param position
     * @param replyMessage
     */
    private void addReply(int position, String replyMessage) {
        // The reply goes to mAtReplyCommentId with the current at-fields. position is only carried
        // in the event.
        UploadReplyEvent replyEvent = new UploadReplyEvent();
        replyEvent.setPosition(position);
        replyEvent.setResourceId(mResourceId);
        replyEvent.setResourceType(mResourceType);
        replyEvent.setCommentId(mAtReplyCommentId);
        // Collapses runs of two or more newlines into one. For example, "a\n\n\nb" is sent as
        // "a\nb".
        String reply = replyMessage.replaceAll("\\n{2,}", "\n");
        replyEvent.setReply(reply);
        replyEvent.setAtReplyId(mAtReplyId);
        replyEvent.setAtUserId(mAtUserId);
        replyEvent.setAtNickName(mAtNickName);
        mCommentViewModel.uploadCommentReply(replyEvent);
    }

    /**
     * 添加评论
     *
     * @param position 添加到的位置
     * @param commentMessage 评论的消息
     */
    private void addComment(int position, String commentMessage) {
        // Unlike a reply, a comment also carries the resource name.
        UploadCommentEvent commentEvent = new UploadCommentEvent();
        commentEvent.setPosition(position);
        commentEvent.setResourceId(mResourceId);
        commentEvent.setResourceType(mResourceType);
        commentEvent.setResourceName(mResourceName);
        // 合并连续的换行
        String comment = commentMessage.replaceAll("\\n{2,}","\n");
        commentEvent.setComment(comment);
        mCommentViewModel.uploadComment(commentEvent);
    }

    /**
     * 评论操作（复制、删除、举报）的弹窗
     *
     * @param adapterPosition 适配器位置
     * @param removePosition 在列表中的位置（包括评论和回复）
     * @param delegateType 类型（评论类型或者回复类型）
     * @param hasDeleteAuth 是否有删除权限
     */
    private void showActionPopWindow(int adapterPosition, int removePosition, DelegateType delegateType,
                                     boolean hasDeleteAuth) {
        // The pop-up opens half a screen width to the right of the row's left edge.
        CommentPopWindow popWindow = new CommentPopWindow(mActivity, delegateType, adapterPosition,
                removePosition, hasDeleteAuth);
        int screenWidth = ScreenBuilderUtil.getScreenWidth(mActivity);
        int horizontalOffset = screenWidth / 2;
        popWindow.setOnActionClickListener(new PopWindowActionListener());
        // 长按位置的mRecyclerView的view
        View popWindowParentView = getRecyclerViewItem(adapterPosition);
        if (popWindowParentView instanceof RecyclerView) {
            // Without a bound row view to anchor to, no pop-up is shown.
            return;
        }
        // showAsDropDown places the pop-up below the anchor, and the negative offset of (row
        // height − 24dp) lifts it. Its top therefore sits 24dp below the row's top: for a 100px
        // row at 3x density, 24dp is 72px, so the offset is −28px.
        popWindow.showAsDropDown(popWindowParentView, horizontalOffset,
                -(popWindowParentView.getHeight() - SizeUtils.dp2Px(mActivity,24)));
        // The dismiss handler restores the window alpha to fully opaque.
        popWindow.setOnDismissListener(new FragmentDismissListener(this, 1));
    }

    /**
     * 处理点赞和删除的回调
     *
     * @param responseResp
     */
    public static void dispatchActionResp(CommentFragment commentFragment, ActionResp responseResp) {
        commentFragment.onActionResp(responseResp);
    }

    private void onActionResp(ActionResp responseResp) {
        // Like results and delete results share one response LiveData and are routed by event
        // class. Other event types are only logged.
        ActionEvent actionEvent = responseResp.getActionEvent();
        if (actionEvent instanceof LikeEvent) {
            likeAction((LikeEvent) actionEvent);
        } else if (actionEvent instanceof DeleteCommentEvent) {
            deleteCommentAction(actionEvent);
        } else {
            SmartLog.e(TAG, "iEvent is unValid");
        }
    }

    /**
     * 处理点赞和删除的异常返回
     *
     * @param actionErrorString
     */
    public static void dispatchActionErrorString(CommentFragment commentFragment, String actionErrorString) {
        commentFragment.onActionErrorString(actionErrorString);
    }

    private void onActionErrorString(String actionErrorString) {
        // The error string from the view model is shown to the user as is.
        SmartLog.e(TAG, "getActionErrorString：" + actionErrorString);
        ToastUtils.getInstance().showToast(mActivity, actionErrorString);
    }

    /**
     * 处理点赞失败
     *
     * @param e
     */
    public static void dispatchLikeEvent(CommentFragment commentFragment, LikeEvent e) {
        commentFragment.onLikeEvent(e);
    }

    private void onLikeEvent(LikeEvent e) {
        // 还原点赞状态并解除锁定
        if (e.getPosition() < mCommentList.size()) {
            int position = e.getPosition();
            DelegateType delegateType = mCommentList.get(e.getPosition());
            if (delegateType instanceof CommentItemData) {
                CommentItemData itemData = (CommentItemData) delegateType;
                // Restores the pre-request state: a failed like leaves likeStatus at 0, a failed
                // unlike at 1. The count is left as it was and the in-progress flag is cleared.
                itemData.setLikeStatus(e.isLike() ? 0 : 1);
                itemData.setLikesCount(itemData.getLikesCount());
                itemData.setLikeActioning(false);
                mCommentList.set(position, itemData);
                // The "like_action" payload triggers a partial re-bind of just that row instead of
                // a full bind.
                mCommentAdapter.notifyItemChanged(position, "like_action");
            } else {
                SmartLog.e(TAG, "delegateType is unValid");
            }
        }
    }

    /**
     * 点击发送评论按钮，未实名时先查询实名状态
     *
     * @param v View
     */
    public static void dispatchWeakRealNameClick(CommentFragment fragment, View v) {
        fragment.onWeakRealNameClick(v);
    }

    private void onWeakRealNameClick(View view) {
        // Once the account is marked as weakly real-name verified, sending skips the check.
        // Otherwise the model is asked, and onWeakRealNameResult receives the outcome.
        boolean weakRealNameStatus = MemberSPUtils.getInstance().getAccountWeakRealNameStatus();
        if (!weakRealNameStatus) {
            SmartLog.i(TAG, "initWeakUserRealNameStatus");
            mUserRealNameModel.initWeakUserRealNameStatus();
        } else {
            sendAddCommentMessage();
        }
    }

    public static void dispatchAnonymousCheckChanged(CommentFragment fragment, CompoundButton button, boolean isChecked) {
        fragment.onAnonymousCheckChanged(button, isChecked);
    }

    private void onAnonymousCheckChanged(CompoundButton button, boolean isChecked) {
        // The choice is persisted, and addCommentAction and addReplyEvent read it when building
        // the local row.
        SPGuideUtils.getInstance().setCommentAnonymousSetting(isChecked);
        selectAnonymousView.setText(isChecked ? ResUtils.getString(mActivity, com.huawei.hms.videoeditor.ui.R.string.unselect_anonymous) : ResUtils.getString(mActivity, com.huawei.hms.videoeditor.ui.R.string.select_anonymous));
    }

    /**
     * 处理实名认证的回调
     *
     * @param passed true 成功 false 失败
     */
    public static void dispatchWeakRealNameResult(CommentFragment fragment, Boolean passed) {
        fragment.onWeakRealNameResult(passed);
    }

    private void onWeakRealNameResult(Boolean passed) {
        // A pass is cached so later sends skip the check, and the pending message is then sent. A
        // failure shows the real-name dialog only if the activity is still valid.
        if (passed) {
            MemberSPUtils.getInstance().setAccountWeakRealNameStatus(true);
            sendAddCommentMessage();
        } else {
            if(ActivityUtils.isValid(mActivity)) {
                RealNameDialogUtil.showRealNameDialog(this, mActivity);
            }
        }
    }

    /**
     * 点赞或取消点赞成功后对评论列表数据更新
     *
     * @param event
     */
    private void likeAction(LikeEvent event) {
        // The row is resolved from the event position, bounded only above, and must be a comment
        // row.
        if (event.getPosition() < mCommentList.size()) {
            int position = event.getPosition();
            DelegateType delegateType = mCommentList.get(event.getPosition());
            if (delegateType instanceof CommentItemData) {
                CommentItemData itemData = (CommentItemData) delegateType;
                itemData.setLikeActioning(false);
                itemData.setLikeStatus(event.isLike() ? 1 : 0);
                // On success the status follows the request and the count moves by one: a comment
                // with 7 likes becomes 8 after a like, and 6 after an unlike.
                itemData.setLikesCount(itemData.getLikesCount() + (event.isLike() ? 1 : -1));
                mCommentAdapter.notifyItemChanged(position, "like_action");

                likeTrack(event.isLike());
            } else {
                SmartLog.e(TAG, "delegateType is unValid");
            }
        }
    }

    /**
     * 点赞和取消点赞事件上报
     *
     * @param isLike 是否点赞
     */
    private void likeTrack(boolean isLike) {
        // 模板问答评论点赞/取消点赞
        if (mResourceType == 0) {
            // Template payload with name, id and column as type, logged under the like or unlike
            // event id and name.
            TemplateJsonData templateJsonData = new TemplateJsonData();
            templateJsonData.setTemplateName(mResourceName);
            templateJsonData.setTemplateID(mResourceId);
            templateJsonData.setTemplateType(mCategoryId);
            TrackingManagementData.logEvent(isLike ? "510200000400" : "510200000500", isLike ? "template_detail_comment_like" : "template_detail_comment_unlike", templateJsonData);
        } else {
            // 教程问答评论点赞/取消点赞
            CourseJsonData courseJsonData = new CourseJsonData();
            courseJsonData.setCourseID(mResourceId);
            courseJsonData.setCourseName(mResourceName);
            courseJsonData.setCourseColumn(mCategoryId);
            TrackingManagementData.logEvent(isLike ? "510300000400" : "510300000500", isLike ? "tutorials_detail_comment_like" : "tutorials_detail_comment_unlike", courseJsonData);
        }
    }

    /**
     * 删除评论的事件
     *
     * @param actionEvent
     */
    private void deleteCommentAction(ActionEvent actionEvent) {
        // The event's position is the row to delete. Stale positions past the end, or rows that
        // are no longer comments, are ignored.
        int removePosition = actionEvent.getPosition();
        if (removePosition >= mCommentList.size()) {
            return;
        }
        DelegateType delegateType = mCommentList.get(removePosition);
        if (!(delegateType instanceof CommentItemData)) {
            return;
        }
        CommentItemData commentItemData = (CommentItemData) delegateType;
        // With a control row, everything from the comment through the control row is removed. For
        // example, comment 4, replies 5–7 and control 8: the range [4, 9) is cleared and 5 rows
        // are notified removed.
        int controlCount = getControlIndexByCommentId(commentItemData.getCommentId());
        if (controlCount != -1) {
            if (removePosition <= controlCount + 1) {
                mCommentList.subList(removePosition, controlCount + 1).clear();
            }
            mCommentAdapter.notifyItemRangeRemoved(removePosition, controlCount - removePosition + 1);
        } else {
            // Without a control row and with at most three replies, the comment and its reply rows
            // go together. For example, index 4 with 2 replies clears [4, 7). With more replies
            // and no control row, only the comment row is removed.
            if (commentItemData.getReplyCount() <= 3) {
                mCommentList.subList(removePosition, removePosition + commentItemData.getReplyCount() + 1).clear();
                mCommentAdapter.notifyItemRangeRemoved(removePosition, commentItemData.getReplyCount() + 1);
            } else {
                mCommentList.remove(removePosition);
                mCommentAdapter.notifyItemRemoved(removePosition);
            }
        }

        // Rows after the removed block have shifted up, so they are re-bound to refresh any
        // position they captured.
        if (removePosition < mCommentList.size()) {
            mCommentAdapter.notifyItemRangeChanged(removePosition, mCommentList.size() - removePosition);
        }

        mTotalCommentCount--;
        updateCommentCount();
        // May fetch another page right away when few comments remain.
        tryToGetNextPage();
        ToastUtils.getInstance().showToast(mActivity, getString(com.huawei.hms.videoeditor.ui.R.string.comment_delete_success));
    }

    private void hideBottomInputLayout() {
        // Hidden while the host shows its keyboard input; showBottomInputLayout makes it visible
        // again.
        mAddCommentLayout.setVisibility(View.GONE);
    }

    public void showBottomInputLayout(String content) {
        // Puts returned text back into the field with the caret at the end. A failing setSelection
        // is only logged, so the bar still appears.
        mAddCommentEdit.setText(content);
        try {
            mAddCommentEdit.setSelection(mAddCommentEdit.getText().length());
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "showBottomInputLayout setSelection "+e.getMessage());
        }
        mAddCommentLayout.setVisibility(View.VISIBLE);
        // 输入内容不为空,按钮可以点击
        mAddCommentImage.setSelected(!StringUtil.isEmpty(content));
        mAddCommentImage.setClickable(!StringUtil.isEmpty(content));
    }

    /**
     * 修改已存在的评论
     *
     * @param commentData
     * @param replies
     */
    public void updateCommentData(CommentItemData commentData, List<CommentReplyData> replies) {
        // Replaces the reply rows shown under an existing comment with the given list. Comments
        // not in the list are ignored.
        int commentPosition = getCommentIndexByCommentId(commentData.getCommentId());
        if (commentPosition == -1) {
            return;
        }
        // 清除已存在的回复
        int count = getCommentReplyCountByCommentId(commentData.getCommentId());
        // Each removal at commentPosition+1 shifts the next reply into that slot, so count
        // removals clear exactly the contiguous reply rows.
        for (int i = 0; i < count; i++) {
            mCommentList.remove(commentPosition + 1);
        }
        // 添加回复
        if (!replies.isEmpty()) {
            mCommentList.addAll(commentPosition + 1, replies);
        }
        // The control row is kept with an updated total, or removed, using the same rule as
        // addReplyEvent. A new one is placed at commentPosition+4, right after three reply rows.
        int controlIndex = getControlIndexByCommentId(commentData.getCommentId());
        if (controlIndex != -1) {
            if (commentData.getReplyCount() > 3) {
                DelegateType lastDelegateType = mCommentList.get(controlIndex);
                if (lastDelegateType instanceof ReplyControlData) {
                    ReplyControlData controlData = (ReplyControlData) lastDelegateType;
                    controlData.setTotalReplyCount(commentData.getReplyCount());
                    mCommentList.set(controlIndex, controlData);
                }
            } else {
                mCommentList.remove(controlIndex);
            }
        } else {
            if (commentData.getReplyCount() > 3) {
                ReplyControlData controlData = new ReplyControlData();
                controlData.setTotalReplyCount(commentData.getReplyCount());
                controlData.setCommentId(commentData.getCommentId());
                mCommentList.add(commentPosition + 4, controlData);
            }
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    private void parseCommentItem(List<CommentItemData> commentItems) {
        // Appends each comment, then its replies stamped with the comment's id so that lookups by
        // commentId find them.
        for (int i = 0; i < commentItems.size(); i++) {
            CommentItemData commentData = commentItems.get(i);
            mCommentList.add(commentData);
            if (commentData.getReplies() == null || commentData.getReplies().isEmpty()) {
                continue;
            }
            for (CommentReplyData subData : commentData.getReplies()) {
                subData.setCommentId(commentData.getCommentId());
                mCommentList.add(subData);
            }
            // 显示控制条目
            if (commentData.getReplyCount() > 3) {
                if (commentData.getReplies().size() > commentData.getReplyCount()) {
                    SmartLog.e(TAG, "cloud replyCount num is error");
                } else {
                    ReplyControlData controlData = new ReplyControlData();
                    controlData.setCommentId(commentData.getCommentId());
                    controlData.setTotalReplyCount(commentData.getReplyCount());
                    mCommentList.add(controlData);
                }
            }
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * 是否尝试获取下一页内容
     */
    private void tryToGetNextPage() {
        // Fetches the next page only when one exists and at most five comments remain. For
        // example, deleting down from 6 to 5 triggers a fetch, while 7 to 6 does not.
        if (!mHasNextPage || mTotalCommentCount > 5) {
            return;
        }

        mCommentViewModel.queryCommentList(mResourceId, mResourceType, mCursor);
        mCommentAdapter.addFooterView(mHasNextPageView);
    }

    // 更新列表评论数量
    private void updateCommentCount() {
        // The count is passed both as the plural quantity and as the format argument.
        mTitleTv.setText(getResources().getQuantityString(R.plurals.total_comment_num,
                mTotalCommentCount, mTotalCommentCount));
        // The no-data layout appears exactly when the total is 0.
        mNoDataLayout.setVisibility(mTotalCommentCount == 0 ? View.VISIBLE : View.GONE);

        refreshFooterView();
        if (mOnCommentActionListener != null) {
            mOnCommentActionListener.onCommentCountChange(mTotalCommentCount);
        }
    }

    private void refreshFooterView() {
        // Without a next page, the loading footer is taken out whenever any footer is present.
        if (!mHasNextPage && mCommentAdapter.getFooterCount() > 0) {
            mCommentAdapter.removeFooterView(mHasNextPageView);
        }

        // The end footer is shown only when no page remains and rows exist, and only if no footer
        // is already present. In every other case it is removed.
        if (!mHasNextPage && !mCommentList.isEmpty()) {
            if (mCommentAdapter.getFooterCount() <= 0) {
                mCommentAdapter.addFooterView(mFooterView);
            }
        } else {
            mCommentAdapter.removeFooterView(mFooterView);
        }
    }

    public String getResourceId() {
        return mResourceId;
    }

    public static void dispatchShowActionPopWindowDismiss(CommentFragment fragment) {
        fragment.onShowActionPopWindowDismiss();
    }

    private void onShowActionPopWindowDismiss() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Sets the activity window alpha back to 1.
        lp.alpha = 1F;
        mActivity.getWindow().setAttributes(lp);
    }

    public static void dispatchCloseClick(CommentFragment fragment, View v) {
        fragment.onCloseClick(v);
    }

    private void onCloseClick(View v) {
        // Close only hides the bottom sheet through its behavior.
        hideFragment();
    }

    private void addReport(String typeId, int type, String contentId, String refId, DelegateType delegateType) {
        // Opens the complaint web page with a fixed scene id and a sub-scene that differs between
        // comments and replies. The content details travel as the "additionalContext" map extra.
        Intent intent = new Intent(mActivity, WebComplainActivity.class);
        intent.putExtra("accessToken", "");
        intent.putExtra("sceneId", 3);
        HashMap<String, String> map = new HashMap<>();
        if (type == 0) {
            CommentItemData commentItemData = (CommentItemData) delegateType;
            intent.putExtra("subSceneId", 10);
            map.put("commentContent", commentItemData.getComment());
            map.put("commentId", typeId);
            map.put("postId", refId);
            map.put("contentTitle", mResourceName);
        } else {
            CommentReplyData commentReplyData = (CommentReplyData) delegateType;
            intent.putExtra("subSceneId", 11);
            map.put("replyContent", commentReplyData.getReply());
            map.put("replyId", typeId);
            // For a reply, the replied-to text goes under "commentContent" and the parent comment
            // id under "replyContentId".
            map.put("commentContent", commentReplyData.getAtReply());
            map.put("contentTitle", mResourceName);
            map.put("replyContentId", refId);
        }
        intent.putExtra("additionalContext", map);
        startActivity(intent);
    }

    public void setOnCommentActionListener(OnCommentActionListener onCommentActionListener) {
        // The host sets this to receive keyboard, detail and count callbacks; until then those
        // calls are skipped.
        this.mOnCommentActionListener = onCommentActionListener;
    }

    /**
     * 模板详情评论 回调事件
     */
    public interface OnCommentActionListener {
        /**
         * 评论区域点击事件回调
         *
         * @param commentItemData 评论内容
         */
        void onCommentDetail(CommentItemData commentItemData);
        /**
         * Asks the host to show input with the given prefill content and hint. position is 0 for
         * new comments and the tapped row's position for replies, and sendMessage accepts a
         * position back.
         */
        void onShowKeyBoard(int position,boolean isShow,String content,String hint);

        /**
         * 评论数量改变
         *
         * @param totalCommentCount 评论总数
         */
        void onCommentCountChange(int totalCommentCount);
    }
}
