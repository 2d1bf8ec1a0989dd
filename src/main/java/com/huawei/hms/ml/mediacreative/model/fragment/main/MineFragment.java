package com.huawei.hms.ml.mediacreative.model.fragment.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.bean.AgdStatusInfo;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.CreatorCenterActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.CreatorInfoViewModel;
import com.huawei.hms.ml.mediacreative.model.fragment.template.LikeTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsActivity;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.MessageNoReading;
import com.huawei.hms.ml.mediacreative.model.message.viewmodel.MessageListViewModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.huawei.hms.videoeditor.common.BaseFragment;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdInfo;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.GrayController;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportUploadViewModel;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticTotal;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.IAccountReceiverListener;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.account.receiver.HuaweiAccountBroadcastReceiver;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.huawei.videoeditor.member.viewmodel.MemberViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account screen: a header that collapses with the app bar, the avatar and nickname, creator
 * statistics, an unread-message dot, and a pager of liked templates. It listens to the app bar
 * offset only between onResume and onPause.
 */
public class MineFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private static final int DEFAULT_SELECT_INDEX = 0;

    private static final int GUIDE_INSTALL_APP_GALLERY = 2222;

    private static final int LOGIN_MODE_CLICK = 1;

    private static final int LOGIN_MODE_SILENT = 0;

    private static final int OPEN_ACCOUNT_CENTER_RESULT_CODE = 9527;

    private static final String TAG = "Member-MineFragment";

    private static final long LOAD_URL_TIME_OUT = 10 * 60 * 1000;

    /**
     * The fragment is held through a WeakReference, so the registered listener does not keep the
     * fragment alive. Callbacks that arrive after the fragment has been collected are dropped.
     */
    public static class ReceiverListener implements IAccountReceiverListener {
        private final WeakReference<MineFragment> receiverReference;

        @Override
        public void onAccountSignOutReceiver(String oldAccountName, String newAccountName) {
            MineFragment frag = receiverReference.get();
            if (frag == null) {
                return;
            }
            frag.onAccountSignOutReceiver(oldAccountName, newAccountName);
        }

        private ReceiverListener(MineFragment frag) {
            receiverReference = new WeakReference<>(frag);
        }

        @Override
        public void onAccountSignInReceiver() {
            MineFragment frag = receiverReference.get();
            if (frag == null) {
                return;
            }
            frag.onAccountSignInReceiver();
        }
    }

    private List<AgdStatusInfo> mAdInfoList;

    private List<AdInfo> mAdSourceInfos;

    private int mAnchorPoint;

    private AppBarLayout mAppBarLayout;

    private long mBack2LoadUrlTime;

    private Button mBtnOpenStart;

    private TextView mChildModeTv;

    private List<String> mColumnList;

    private View mCreatorLayout;

    private NestedScrollView mEmptyLayout;

    private HuaweiAccountBroadcastReceiver mHuaweiAccountBroadcastReceiver;

    private ImageFilterView mImageLogin;

    private String mLoadUrl;

    private Drawable mLoginHeadDrawable;

    private MotionLayout mMotionLayout;

    private TextView mNoLoginTv;

    private Map<Integer, LikeTemplateFragment> mPageFragmentMap;

    private TabLayout mTabTopLayout;

    private TextView mTvChildLike;

    private TextView mTvComment;

    private TextView mTvFavInfo;

    private TextView mTvFovar;

    private TextView mTvLogin;

    private TextView mTvReviewInfo;

    private TextView mTvWork;

    private TextView mTvWorksInfo;

    private ViewPager2 mViewPager2;

    private FrameLayout loadingLayout;

    private ImageView mineMessages;

    private TextView mineMessageStatus;

    private ImageView homeSetting;

    private CreatorInfoViewModel mCreatorInfoViewModel;

    private ExportUploadViewModel mExportUploadViewModel;

    private HuaweiAccountManager mAccountManager;

    private MemberViewModel mMemberViewModel;

    private MessageListViewModel mMessageListViewModel;

    /**
     * Created with the fragment so that the account manager and the broadcast receiver share one
     * listener instance.
     */
    private final ReceiverListener mReceiverListener = new ReceiverListener(this);

    private boolean lastLoginState = false;

    private boolean isChildStyle = false;

    /**
     * 当前顶部TabLayout选中Index
     */
    private int mTopTabSelectIndex = DEFAULT_SELECT_INDEX;

    private boolean isLoadingCenter;

    @Override
    public void initViewModelObserve() {

    }

    @Override
    public void initData() {
        // 初始化模板Tab数据
        mColumnList.add(getString(R.string.template_like));
        initObserve();
        getAccountInfo(true);
    }

    @Override
    public void initEvent() {
        homeSetting.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(requireActivity(), SettingActivity.class);
            requireActivity().startActivityForResult(intent, 4674);
        }));
        mineMessages.setOnClickListener(new OnClickRepeatedListener(v -> {
            TrackingManagementData.logEvent("603000000200", "MY_MESSAGE", null);
            if (!MemberSPUtils.getInstance().getAccountLogin()) {
                mAccountManager.signInAccount(MineFragment.this);
            } else {
                startActivity(new Intent(requireActivity(), MineNewsActivity.class));
            }
        }));
        mImageLogin.setOnClickListener(new OnClickRepeatedListener(this::onAvatarClickEvent));
        mTvLogin.setOnClickListener(new OnClickRepeatedListener(v -> userInfoClick()));
        mTvChildLike.setOnClickListener(new OnClickRepeatedListener(v -> {
            SmartLog.d(TAG, "Click mTvChildLike==" + mTvChildLike);
        }));
        mBtnOpenStart.setOnClickListener(new OnClickRepeatedListener(v -> {
            openCreatorActivity();
        }));
        // Tracks the selected page so that new pages are created with the current index.
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position != mTopTabSelectIndex) {
                    mTopTabSelectIndex = position;
                }
            }
        });
    }

    @Override
    public void initObject() {
        mColumnList = new ArrayList<>();
        mAdSourceInfos = new ArrayList<>();
        mAdInfoList = new ArrayList<>();
        mPageFragmentMap = new HashMap<>();
        // The collapse distance is 101dp converted to pixels, and it is the divisor in
        // onOffsetChanged.
        mAnchorPoint = SizeUtils.dp2Px(context, 101);
        mMemberViewModel = new ViewModelProvider(mActivity).get(MemberViewModel.class);
        mExportUploadViewModel = new ViewModelProvider(mActivity).get(ExportUploadViewModel.class);
        mMessageListViewModel = new ViewModelProvider(mActivity).get(MessageListViewModel.class);
        mCreatorInfoViewModel = new ViewModelProvider(mActivity).get(CreatorInfoViewModel.class);
        mAccountManager = new HuaweiAccountManager(mActivity);
        mAccountManager.registerHuaweiAccountSignOutListener(mReceiverListener);
        registerHuaweiAccountBroadCastReceiver();
        // 初始化ViewPager2
        initViewPager();
    }

    public void initObserve() {
        initRefreshAccountObserve();
        initNoReadingMessageByTypeObserve();
        //设置是否上传身份
        mExportUploadViewModel.getHasUploadIdentity().observe(mActivity, aBoolean -> showOperateLayout(aBoolean));
        mMemberViewModel.getErrorString().observe(this, s -> {
            SmartLog.e(TAG, "Error string ==" + s);
        });
        mMessageListViewModel.getNoReadingErrorMsg().observe(this, s -> {
            SmartLog.d(TAG, "getNoReadingErrorMsg");
            mineMessageStatus.setVisibility(View.GONE);
        });

        HiDataBusUtils.INSTANCE.<Boolean>with("login_state").observerSticky(mActivity, true, (Boolean aBoolean) -> {
            SmartLog.i(TAG, "initData login_state_event aBoolean ==" + aBoolean);
            // The value is compared with the last one seen, which starts as false. A sticky false
            // delivered on first observation therefore does nothing, and only real changes reach
            // updateAccount.
            if (lastLoginState == aBoolean) {
                return;
            }
            lastLoginState = aBoolean;
            mMemberViewModel.updateAccount(aBoolean);
        });
        mCreatorInfoViewModel.getStatisticTotalLiveData().observe(this, aggregatedStatisticTotals -> {
            SmartLog.i(TAG, "aggregatedStatisticTotals value is " + aggregatedStatisticTotals);
            // A null or empty list shows "0", while errors below show "--", so a failed query and
            // a query with no data stay distinguishable.
            if (null == aggregatedStatisticTotals) {
                mTvWorksInfo.setText("0");
                mTvFavInfo.setText("0");
                mTvReviewInfo.setText("0");
            } else {
                if (aggregatedStatisticTotals.isEmpty()) {
                    mTvWorksInfo.setText("0");
                    mTvFavInfo.setText("0");
                    mTvReviewInfo.setText("0");
                } else {
                    // Only entries of resource type 0 are shown. If several match, the last one
                    // wins. If none match, the previous text stays.
                    for (AggregatedStatisticTotal total : aggregatedStatisticTotals) {
                        //统计信息
                        if (total.getResourceType() == 0) {
                            mTvWorksInfo.setText(NumUtils.parseNumToCN(total.getUploadNum()));
                            mTvFavInfo.setText(NumUtils.parseNumToCN(String.valueOf(total.getFavoriteNum())));
                            mTvReviewInfo.setText(NumUtils.parseNumToCN(String.valueOf(total.getCommentNum())));
                        }
                    }
                }
            }
        });
        mCreatorInfoViewModel.getErrorString().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                SmartLog.e(TAG, "mCreatorInfoViewModel getErrorString s value is : " + s);
                mTvWorksInfo.setText("--");
                mTvFavInfo.setText("--");
                mTvReviewInfo.setText("--");
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        mAppBarLayout = view.findViewById(R.id.appbar_layout);
        mMotionLayout = view.findViewById(R.id.motion_layout);
        mImageLogin = view.findViewById(R.id.round_image_login);
        mTvLogin = view.findViewById(R.id.tv_login);
        mineMessages = view.findViewById(R.id.img_login_chat);
        mineMessageStatus = view.findViewById(R.id.img_login_chat_status);
        homeSetting = view.findViewById(R.id.img_login_setting);
        mTabTopLayout = view.findViewById(R.id.tab_top_layout);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mNoLoginTv = view.findViewById(R.id.no_template);
        mChildModeTv = view.findViewById(R.id.child_content_view);
        mTvChildLike = view.findViewById(R.id.child_like_title);
        loadingLayout = view.findViewById(R.id.loading_layout);
        mCreatorLayout = view.findViewById(R.id.creator_layout);
        mBtnOpenStart = view.findViewById(R.id.btn_open_creator);
        mTvWorksInfo = view.findViewById(R.id.tv_works_info);
        mTvFavInfo = view.findViewById(R.id.tv_favorite_info);
        mTvReviewInfo = view.findViewById(R.id.tv_comment_info);

        mTvComment = view.findViewById(R.id.tv_review);
        mTvFovar = view.findViewById(R.id.tv_favorite);
        mTvWork = view.findViewById(R.id.tv_works);

        //兼容处理语言的字符串
        if (LanguageUtils.isZh() || LanguageUtils.isEn()) {
            // Chinese and English labels use 12sp, and other languages use 10sp.
            mTvWork.setTextSize(12);
            mTvFovar.setTextSize(12);
            mTvComment.setTextSize(12);
        } else {
            mTvWork.setTextSize(10);
            mTvFovar.setTextSize(10);
            mTvComment.setTextSize(10);
        }

        if (ScreenBuilderUtil.isRTL()) {
            // A horizontal scale of -1 mirrors the tabs for right-to-left layouts.
            mTabTopLayout.setScaleX(-1);
        } else {
            mTabTopLayout.setScaleX(1);
        }

        mViewPager2 = view.findViewById(R.id.viewpager);

        //无障碍
        AccessibilityUtil.createDisableClickDelegate(mTvChildLike,mActivity);
        AccessibilityUtil.createDisableClickDelegate(mTvLogin,mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SmartLog.i(TAG, " onActivityResult signInAccount");
        // The account-centre result hides the loading overlay shown by userInfoClick and allows
        // the next open.
        if (requestCode == OPEN_ACCOUNT_CENTER_RESULT_CODE) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
            isLoadingCenter = false;
        }
        // Sign-in results with request code 8888 flag the login on MainActivity and are then
        // passed to handleSignInIntent as a click-mode sign-in.
        if (requestCode == 8888) {
            if (null != mActivity && mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).setAccountLogin(true);
            }
            //处理登陆流程
            mAccountManager.handleSignInIntent(data, new AccountLoginStatusListener(LOGIN_MODE_CLICK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLog.i(TAG, "onDestroy ");
        // This balances the listener and receiver registrations made in initObject.
        mAccountManager.unRegisterHuaweiAccountSignOutListener(mReceiverListener);
        if (mHuaweiAccountBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mHuaweiAccountBroadcastReceiver);
        }
        // The sticky "login_state" channel is cleared on destroy, so a new instance does not
        // receive a stale value.
        HiDataBusUtils.INSTANCE.with("login_state").remove();
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    private int mLastVerticalOffset = -1;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout repeats the same offset while idle. Equal values are skipped so the motion
        // progress and page scroll are not reapplied.
        if (mLastVerticalOffset == verticalOffset) {
            return;
        }
        mLastVerticalOffset = verticalOffset;

        // Collapse progress is the scrolled distance over mAnchorPoint, capped at 1. With
        // mAnchorPoint at 303 px (101dp at density 3), an offset of -150 gives about 0.495, and
        // -400 gives 1.
        float ratio = Math.abs(verticalOffset) * 1.0f / (mAnchorPoint * 1.0f);
        mMotionLayout.setProgress(Math.min(ratio, 1f));

        // 获取当前正在加载的Fragment以及Tab
        if (null != mViewPager2) {
            int currentItemIndex = mViewPager2.getCurrentItem();
            LikeTemplateFragment fragment = mPageFragmentMap.get(currentItemIndex);
            // The current page may scroll only while the app bar is fully expanded (offset 0). The
            // page is found through mPageFragmentMap, so it must have been recorded by
            // createFragment.
            if (null != fragment) {
                fragment.enableScroll(verticalOffset == 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The last offset is reset on pause so that a value cached before pausing does not cause
        // the first offset after resume to be skipped.
        mLastVerticalOffset = -1;
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isValidActivity()) {
            GrayController.removeGray(mActivity.getWindow().getDecorView());
        }
        checkAccountInfo();
        if (mAppBarLayout != null) {
            // Offset callbacks are registered only while the fragment is resumed, and removed in
            // onPause.
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
        // Returning to the fragment also clears any account-centre loading state left from before.
        isLoadingCenter = false;
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            SmartLog.i(TAG, "[onResume] loadingLayout.setVisibility(View.GONE);");
            loadingLayout.setVisibility(View.GONE);
        }
        refreshData();
    }

    public void openAccountCenter() {
        // The flag is set before the token check and cleared again when no token is stored.
        isLoadingCenter = true;
        String accessToken = MemberSPUtils.getInstance().getAccountTokenValue();
        if (TextUtils.isEmpty(accessToken)) {
            isLoadingCenter = false;
            SmartLog.e(TAG, "openAccountCenter at is null");
            return;
        }
        Uri uri = Uri.parse("hwid://com.huawei.hwid/AccountCenter");
        startActivityForResult(new Intent("android.intent.action.VIEW", uri), OPEN_ACCOUNT_CENTER_RESULT_CODE);
    }

    public void setLoadUrl(String loadUrl) {
        mLoadUrl = loadUrl;
        // Records when the URL was stored so that onSignInSuccessEvent can check its age.
        mBack2LoadUrlTime = System.currentTimeMillis();
    }

    private void initViewPager() {
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // 当前要显示的Fragment
                LikeTemplateFragment destinationFragment = LikeTemplateFragment.newInstance(mTopTabSelectIndex);
                // Each created page is recorded under its position so onOffsetChanged can reach
                // the current page.
                mPageFragmentMap.put(position, destinationFragment);
                return destinationFragment;
            }

            @Override
            public int getItemCount() {
                // The page count is read from mColumnList on every call.
                return mColumnList.size();
            }
        };
        mViewPager2.setAdapter(adapter);
        new TabLayoutMediator(mTabTopLayout, mViewPager2, (tab, position) -> tab.setText(mColumnList.get(position))).attach();
        // Starts on the first tab without animation.
        mViewPager2.setCurrentItem(0, false);
    }

    private void checkAccountInfo() {
        mAccountManager.checkSignInAccount(new HuaweiAccountManager.IAccountLoginStatusListener() {
            @Override
            public void onSignInSuccessEvent(String newLoginAccount) {
                SmartLog.i(TAG, "[onSignInSuccessEvent] accountToken is " + (StringUtil.isEmpty(newLoginAccount) ? "null" : "not null"));
            }

            @Override
            public void onSignOutEvent() {
                SmartLog.i(TAG
                        , "[onSignInSuccessEvent] onSignOutEvent :");
            }

            // A failed check shows the logged-out layout.
            @Override
            public void onSignInErrorEvent(int errorCode) {
                SmartLog.i(TAG, "checkAccountInfo onSignInErrorEvent errorCode ==" + errorCode);
                showNoLoginLayout();
            }

            // Only error and change events update the UI here. A change resets the message views,
            // shows the logged-out layout and then reloads the account.
            @Override
            public void onSignInChangeEvent(String newLoginAccount) {
                SmartLog.i(TAG, "[onSignInSuccessEvent] accountToken is " + (StringUtil.isEmpty(newLoginAccount) ? "null" : "not null"));
                mineMessages.setVisibility(!MediaApplication.isBaseVersion() ? View.VISIBLE : View.GONE);
                mineMessageStatus.setVisibility(View.GONE);
                showNoLoginLayout();
                getAccountInfo(true);
            }

            @Override
            public void onSingInAccountInfo(AccountInfo accountInfo) {
                SmartLog.i(TAG, "[onSingInAccountInfo] checkAccountInfo callback");
            }
        });
    }

    private void initNoReadingMessageByTypeObserve() {
        mMessageListViewModel.getNoReadingMessageByType().observe(this, noReadingMessageListResp -> {
            SmartLog.d(TAG, "noReadingMessageListResp：true");
            int systemNotify = 0;
            int reply = 0;
            // Query type 2 is counted as replies and type 3 as system notifications. Other types
            // are ignored, and if a type repeats, its last count wins.
            for (MessageNoReading messageNoReading : noReadingMessageListResp.getList()) {
                if (messageNoReading.getQueryType() == 2) {
                    reply = messageNoReading.getCount();
                } else if (messageNoReading.getQueryType() == 3) {
                    systemNotify = messageNoReading.getCount();
                }
            }
            // The dot appears when either count is positive, and never in the base version.
            if (reply <= 0 && systemNotify <= 0) {
                mineMessageStatus.setVisibility(View.GONE);
            } else {
                // 基础版 去掉小红点
                mineMessageStatus.setVisibility(MediaApplication.isBaseVersion() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initRefreshAccountObserve() {
        mMemberViewModel.getRefreshAccountInfo().observe(this, accountInfoResp -> {
            // A null refresh result drops the screen to the logged-out operate layout but keeps
            // the name and avatar already shown.
            if (accountInfoResp == null) {
                //刷新账号异常
                showOperateLayout(false);
                SmartLog.w(TAG, "Refresh account bean is null");
                return;
            }
            SmartLog.d(TAG, "getRefreshAccountInfo observe");
            String avatar = accountInfoResp.getHeadPictureURL();
            String nickName = accountInfoResp.getDisplayName();
            // Without a nickname, nothing below runs: name, avatar, content description and stored
            // profile all stay as they were.
            if (TextUtils.isEmpty(nickName)) {
                SmartLog.e(TAG, "Refresh account displayName is null");
                return;
            }
            SmartLog.i(TAG, "Refresh account name  ");
            MemberSPUtils.getInstance().setAccountUserNickName(nickName);
            mTvLogin.setText(nickName);
            //头像数据页面加载
            RequestBuilder builder = Glide.with(mActivity).asBitmap().load(avatar).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.img_login_head).dontAnimate();
            // Disk and memory caches are skipped, so each refresh downloads the head picture
            // again. A failed load falls back to img_login_head.
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mImageLogin.setImageBitmap(resource);
                }
            });
            if (TextUtils.isEmpty(avatar)) {
                if (null == mLoginHeadDrawable) {
                    mLoginHeadDrawable = ResUtils.getDrawable(mActivity, R.drawable.img_login_head);
                }
                // The default head drawable is cached in mLoginHeadDrawable and only loaded when
                // the view does not already show that instance.
                if (mImageLogin.getDrawable() != mLoginHeadDrawable && mActivity != null) {
                    Glide.with(mActivity).load(mLoginHeadDrawable).into(mImageLogin);
                }
                SmartLog.e(TAG, "Refresh account head url is null");
                return;
            }
            // The logged-in content description and stored profile are updated only when a head
            // picture URL exists.
            setLoginContentDescription(true);
            //保存用户信息，以便在本地获取
            MemberSPUtils.getInstance().setAccountUserProfile(avatar);
        });
    }

    /**
     * Logged out: the logged-out layout is shown and a silent sign-in starts. Logged in with
     * isReLoad: a silent sign-in starts if the token is missing, otherwise the view model is told
     * the account is logged in. Logged in without isReLoad: nothing happens.
     */
    public void getAccountInfo(final boolean isReLoad) {
        //先判断是否已经登录
        boolean isLogin = MemberSPUtils.getInstance().getAccountLogin();
        SmartLog.i(TAG, "get accountInfo  login " + isLogin);
        if (!isLogin) {
            showOperateLayout(false);
            mAccountManager.signInSilentAccount(true, new AccountLoginStatusListener(LOGIN_MODE_SILENT));
        } else {
            if (isReLoad) {
                String accountToken = MemberSPUtils.getInstance().getAccountTokenValue();
                if (TextUtils.isEmpty(accountToken)) {
                    SmartLog.i(TAG, "[getAccountInfo] accountToken is null and re get");
                    mAccountManager.signInSilentAccount(true, new AccountLoginStatusListener(LOGIN_MODE_SILENT));
                } else {
                    mMemberViewModel.updateAccount(true);
                }
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        //查询账号信息
        String accountToken = MemberSPUtils.getInstance().getAccountTokenValue();
        // Without a stored token nothing is queried and the views keep their state.
        if (TextUtils.isEmpty(accountToken)) {
            SmartLog.w(TAG, "refreshData accountToken is null");
            return;
        }
        // The child flag is read again on every refresh. showNoLoginLayout resets it to false.
        isChildStyle = ChildModelUtils.getInstance().isChildAgeRange();
        //家长控制模式下，不调用获取未读消息个数接口
        if (!isChildStyle && !MediaApplication.isBaseVersion()) {
            // Unread counts are queried only outside child mode and outside the base version.
            // Otherwise both the message icon and its dot are hidden.
            mineMessages.setVisibility(View.VISIBLE);
            ArrayList<Integer> types = new ArrayList<>();
            types.add(2);
            types.add(3);
            mMessageListViewModel.initNoReadingMessageByType(types);
        } else {
            mineMessages.setVisibility(View.GONE);
            mineMessageStatus.setVisibility(View.GONE);
        }
        //查询创作统计数据
        CreatorInfoEvent creatorInfoEvent = new CreatorInfoEvent();
        creatorInfoEvent.setResourceType(0);
        mCreatorInfoViewModel.getCreatorInfo(creatorInfoEvent);
        //刷新账号信息
        mMemberViewModel.refreshAccountInfo(accountToken);
        //获取上传信息
        mExportUploadViewModel.getUploadState();
    }

    private void registerHuaweiAccountBroadCastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        mIntentFilter.addAction("com.huawei.hwid.loginSuccess.anonymous");
        mHuaweiAccountBroadcastReceiver = new HuaweiAccountBroadcastReceiver(mReceiverListener);
        // The receiver is registered for account removal and anonymous login success, and it
        // forwards to mReceiverListener.
        if (null != mActivity) {
            mActivity.registerReceiver(mHuaweiAccountBroadcastReceiver, mIntentFilter);
        }
    }

    /**
     * 当前是否以登录的方式进行登录操作
     */
    private boolean isLoginRequest = false;

    public class AccountLoginStatusListener implements HuaweiAccountManager.IAccountLoginStatusListener {
        private int loginMode;

        public AccountLoginStatusListener(int mode) {
            loginMode = mode;
        }

        @Override
        public void onSignInChangeEvent(String at) {
            SmartLog.e(TAG, "onSignInChangeEvent");
            mMemberViewModel.refreshAccountInfo(at);
            // The account is refreshed with the new token from the change event.
            isLoginRequest = false;
        }

        @Override
        public void onSignInSuccessEvent(String at) {
            SmartLog.i(TAG, "onSignInSuccessEvent is Success");
            isLoginRequest = false;

            if (TextUtils.isEmpty(mLoadUrl)) {
                SmartLog.i(TAG, "loadUrl is null");
                return;
            }
            // A pending URL is opened only within LOAD_URL_TIME_OUT of setLoadUrl: 10 * 60 * 1000
            // = 600000 ms, which is ten minutes. Older URLs are ignored and stay stored.
            if (System.currentTimeMillis() - mBack2LoadUrlTime > LOAD_URL_TIME_OUT) {
                //返回待登陆页面已经超过10分钟，则不再跳转
                SmartLog.i(TAG, "loadUrl time out");
                return;
            }

            // In the child age range a toast is shown in place of the web page, and mLoadUrl is
            // kept.
            if(ChildModelUtils.getInstance().isChildAgeRange()){
                if(mActivity == null){
                    return;
                }
                ToastUtils.getInstance().showToast(mActivity,getString(R.string.marketing_activities_hints));
                return;
            }

            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("url", mLoadUrl);
            intent.putExtra("show_title", false);
            ActivityUtils.safeStartActivity(mActivity, intent);
            // The URL is cleared once opened, so a later sign-in success does not open it again.
            mLoadUrl = null;
        }

        @Override
        public void onSignOutEvent() {
            isLoginRequest = false;
            showOperateLayout(false);
        }

        @Override
        public void onSignInErrorEvent(final int errorCode) {
            SmartLog.i(TAG, "onSignInErrorEvent errorCode ==" + errorCode);
            isLoginRequest = false;
            showNoLoginLayout();
            final String accessToken = MemberSPUtils.getInstance().getAccountTokenValue();
            // With no token left, the logged-out layout from showNoLoginLayout stands as it is.
            if (TextUtils.isEmpty(accessToken)) {
                return;
            }

            // showNoLoginLayout has already applied the logged-out operate layout. It is applied
            // again only when a token is still stored.
            showOperateLayout(false);
        }

        @Override
        public void onSingInAccountInfo(final AccountInfo accountInfo) {
            SmartLog.i(TAG, "onSingInAccountInfo  is Success");
            isLoginRequest = false;
            if (null == accountInfo) {
                SmartLog.e(TAG, "onSignInAccountInfo accountInfo  is null");
                return;
            }
            if (!VideoEditorApplication.getInstance().isThirdPartyEnter) {
                if (mActivity != null) {
                    TermsUserManager.checkUpdateTerms(mActivity);
                }
                ArrayList<Integer> types = new ArrayList<>();
                types.add(525);
                TermsSignedManager.uploadLocalTerms(types);
            }
            refreshData();
            // Silent sign-ins push the logged-in state to the member view model here. Click
            // sign-ins do not, because onActivityResult has already flagged the login on
            // MainActivity.
            if (loginMode != LOGIN_MODE_CLICK) {
                mMemberViewModel.updateAccount(true);
            }
            String ageRange = accountInfo.getAgeRange();
            if (TextUtils.isEmpty(ageRange)) {
                SmartLog.e(TAG, "onSignInAccountInfo ageRange  is null");
                return;
            }
            // Age range "1" or "2" closes HaManager. Any other value leaves HaManager unchanged,
            // and it is never reopened here.
            if (ageRange.equals("1") || ageRange.equals("2")) {
                //家长模式 true
                HaManager.getInstance().setClosed(true);
            }
            isLoginRequest = false;
        }
    }

    private void onAvatarClickEvent(View view) {
        userInfoClick();
    }

    private void userInfoClick() {
        SmartLog.i(TAG, "[userInfoClick] start invoke");
        TrackingManagementData.logEvent("603000000100", "AVATAR", null);
        if(!NetworkUtil.isNetworkConnected()){
            ToastUtils.getInstance().showToast(mActivity,getString(R.string.result_illegal));
            return;
        }
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            // Only one interactive sign-in runs at a time. Every AccountLoginStatusListener
            // callback clears isLoginRequest, which lets a later click try again.
            if (isLoginRequest){
                SmartLog.i(TAG,"is Logining,ignore this login request");
                return;
            }
            isLoginRequest = true;
            setLoginContentDescription(false);
            SmartLog.w(TAG, "Click at is null");
            mAccountManager.signInAccount(this);
            return;
        }
        setLoginContentDescription(true);
        // A header at progress 0.85 or less opens the account centre. A header collapsed further
        // is first expanded, and the account centre is not opened on that click.
        if (mMotionLayout.getProgress() <= 0.85f) {
            // isLoadingCenter stops repeated clicks from launching the account centre twice. It is
            // cleared on the account-centre result, in onResume, and when no token is stored.
            if (!isLoadingCenter) {
                loadingLayout.setVisibility(View.VISIBLE);
                openAccountCenter();
            }
        } else {
            mAppBarLayout.setExpanded(true);
        }
    }

    private void onAccountSignInReceiver() {
        SmartLog.i(TAG, "onAccountSignOutReceiver sign in ");
        if (mAccountManager != null) {
            // A sign-in broadcast triggers a silent sign-in. After success, onSingInAccountInfo
            // marks the account as logged in.
            mAccountManager.signInSilentAccount(true, new AccountLoginStatusListener(LOGIN_MODE_SILENT));
        }
    }

    private void onAccountSignOutReceiver(String oldAccountName, String newAccountName) {
        SmartLog.i(TAG, "onAccountSignOutReceiver sign out ");
        //账号退出
        showNoLoginLayout();
    }

    private void openCreatorActivity() {
        TrackingManagementData.logEvent("700900000100", "CREATOR_CENTER", null);
        Intent intent = new Intent(mActivity, CreatorCenterActivity.class);
        startActivity(new SafeIntent(intent));
    }

    /**
     * 未登录时的页面布局
     */
    private void showNoLoginLayout() {
        // The child flag is cleared first so that showOperateLayout below takes the non-child
        // branch.
        isChildStyle = false;
        String defaultText = ResUtils.getString(mActivity, R.string.mine_title_text1);
        if (!TextUtils.isEmpty(defaultText)) {
            mTvLogin.setText(defaultText);
        }
        // Besides resetting the views, this also signs the account manager out and marks the view
        // model as logged out.
        mMemberViewModel.updateAccount(false);
        Drawable drawable = ResUtils.getDrawable(mActivity, R.drawable.img_login_head);
        if (null != mActivity) {
            Glide.with(mActivity).load(drawable).placeholder(drawable).error(drawable).into(mImageLogin);
            mAccountManager.signOutAccount(mActivity);
            SmartLog.i(TAG, "signOutAccount");
        }
        setLoginContentDescription(false);
        showOperateLayout(false);
        mTabTopLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mNoLoginTv.setVisibility(View.VISIBLE);
        mChildModeTv.setVisibility(View.GONE);
        mViewPager2.setVisibility(View.GONE);
    }


    private void showOperateLayout(boolean isLogin) {
        // Child style takes priority: the list and creator area are hidden and statistics show
        // "--", whatever isLogin says.
        if (isChildStyle) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mChildModeTv.setVisibility(View.VISIBLE);
            mNoLoginTv.setVisibility(View.GONE);
            mViewPager2.setVisibility(View.GONE);
            mTabTopLayout.setVisibility(View.INVISIBLE);
            mTvChildLike.setVisibility(View.GONE);
            mCreatorLayout.setVisibility(View.GONE);
            mTvWorksInfo.setText("--");
            mTvFavInfo.setText("--");
            mTvReviewInfo.setText("--");
        } else {
            // On a pad the creator area is always hidden and no statistics are requested.
            if (PadUtil.isPAD(mActivity)) {
                mEmptyLayout.setVisibility(View.GONE);
                mChildModeTv.setVisibility(View.GONE);
                mNoLoginTv.setVisibility(View.VISIBLE);
                mViewPager2.setVisibility(View.VISIBLE);
                mTabTopLayout.setVisibility(View.INVISIBLE);
                mTvChildLike.setVisibility(View.VISIBLE);
                mCreatorLayout.setVisibility(View.GONE);

            } else {
                // The list and empty view follow the stored login flag, while the creator area
                // follows isLogin. The two can therefore disagree.
                boolean isLoginOn = MemberSPUtils.getInstance().getAccountLogin();
                mViewPager2.setVisibility(isLoginOn ? View.VISIBLE : View.GONE);
                mEmptyLayout.setVisibility(isLoginOn ? View.GONE : View.VISIBLE);
                mNoLoginTv.setVisibility(isLoginOn ? View.GONE : View.VISIBLE);
                mChildModeTv.setVisibility(View.GONE);
                mTabTopLayout.setVisibility(View.INVISIBLE);
                mTvChildLike.setVisibility(View.VISIBLE);

                // The base version always hides the creator area, even after it was made visible
                // just above.
                mCreatorLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
                if (MediaApplication.isBaseVersion()) {
                    mCreatorLayout.setVisibility(View.GONE);
                }

                // Logging in triggers a fresh statistics query, and logging out shows "--" at
                // once.
                if (isLogin) {
                    CreatorInfoEvent creatorInfoEvent = new CreatorInfoEvent();
                    creatorInfoEvent.setResourceType(0);
                    mCreatorInfoViewModel.getCreatorInfo(creatorInfoEvent);
                    SmartLog.i(TAG, "getCreatorInfo start.");
                } else {
                    mTvWorksInfo.setText("--");
                    mTvFavInfo.setText("--");
                    mTvReviewInfo.setText("--");

                }
            }
        }
    }


    private void setLoginContentDescription(boolean isLogined) {
        // getResources needs the fragment to be attached, so calls made before attach or after
        // detach are ignored.
        if (!isAdded()) {
            return;
        }
        if (isLogined) {
            mImageLogin.setContentDescription(getResources().getString(R.string.account_center));
        } else {
            mImageLogin.setContentDescription(getResources().getString(R.string.mine_title_text1));
        }
    }

}
