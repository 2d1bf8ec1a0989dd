/*
 * Runs the clip home screen: a list of saved draft projects, two cards that start new work, and a
 * banner inside a collapsing app bar. Draft projects come from MainViewModel. refresh asks it to
 * reload, and onDraftProjectsChanged filters each result into mDraftList, which the adapter and
 * the item callbacks index by position. A long press or the select counter puts the list into edit
 * mode, where items can be selected, all selected, or deleted. Deletion clears thumbnails no
 * remaining draft uses, then removes each project and its recorded audio. Banner lists from
 * BannerViewModel are applied by handleBannerData, and the app bar offset fades the banner.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.HomeRecordAdapter;
import com.huawei.hms.ml.mediacreative.model.BaseSettingActivity;
import com.huawei.hms.ml.mediacreative.model.view.CornersLayout;
import com.huawei.hms.ml.mediacreative.model.view.HomeClipPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog;
import com.huawei.hms.ml.mediacreative.utils.PetalServiceManager;
import com.huawei.hms.ml.mediacreative.viewmodel.MainViewModel;
import com.huawei.hms.videoeditor.apk.support.DialogCallbackHandler;
import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.CancelDialogListener;
import com.huawei.hms.videoeditor.apk.support.PopLocationRunnable;
import com.huawei.hms.videoeditor.apk.support.PopAnchorRunnable;
import com.huawei.hms.videoeditor.apk.support.ClipFragmentCallbacks;
import com.huawei.hms.videoeditor.apk.support.ClipClickListener;
import com.huawei.hms.videoeditor.apk.support.ClipOptionClickListener;
import com.huawei.hms.videoeditor.apk.support.PopDismissListener;
import com.huawei.hms.videoeditor.apk.support.ClipDataObserver;
import com.huawei.hms.videoeditor.apk.support.ClipFragmentListener;
import com.huawei.hms.videoeditor.apk.support.AudioTimerTask;
import com.huawei.hms.videoeditor.apk.support.AudioTimerRetryTask;
import com.huawei.hms.videoeditor.apk.support.AccretionSureAction;
import com.huawei.hms.videoeditor.apk.support.CurrentTimeObserver;
import com.huawei.hms.videoeditor.apk.support.ErrorStringObserver2;
import com.huawei.hms.videoeditor.apk.support.ClickDispatcher3;
import com.huawei.hms.videoeditor.apk.support.PipSeekCallback;
import com.huawei.hms.videoeditor.apk.support.ObserverDispatcher;
import com.huawei.hms.videoeditor.apk.support.AddAssetOnUiRunnable;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher2;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailDecoder;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.FullServiceDialog;
import com.huawei.hms.videoeditor.ui.ads.BannerViewModel;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.api.VideoEditorLaunchOption;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.bean.LibTimeDraftBean;
import com.huawei.hms.videoeditor.ui.common.utils.BannerUtils;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.AudioRecorderManager;
import com.huawei.hms.videoeditor.ui.common.view.banner.HiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.indicator.HiCircleIndicator;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterCallback;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.GrayController;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.HolidayGrayDataManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network.HolidayGrayResp;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.template.BannerDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerData;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;
import com.huawei.hms.videoeditor.ui.template.view.HwPrivacyJs;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDecoration;
import com.huawei.hms.videoeditor.view.decoration.RecyclerDivider;
import com.huawei.hms.videoeditor.view.decoration.manager.grid.BaseGridLayoutManager;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.ha.datainfo.bean.BannerJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Also listens for app bar offset changes, used to fade the banner, and for holiday gray config
 * results. onResume adds the offset listener and onPause removes it, so the fade only runs while
 * the fragment is resumed.
 */
public class ClipFragment extends BaseUiFragment implements AppBarLayout.OnOffsetChangedListener, HolidayGrayDataManager.OnGetHolidayGrayConfigListener {
    /**
     * Preference file name, paired with ONE_CREATE_KEY, holding whether the auto-create hint is
     * still shown before jumping to auto creation. A missing value reads as true in
     * onOneCardClick.
     */
    public static final String ONE_CREATE = "ONE_CREATE";
    public static final String ONE_CREATE_KEY = "ONE_CREATE_KEY";
    private static final String TAG = "ClipFragment";
    private FullServiceDialog fullServiceDialog;
    private TextView homeDraftNoText;
    private TextView homeNotice;
    private TextView homeSelectAll;
    private TextView homeSelectDelete;
    private LinearLayout homeSelectLayout;
    private TextView homeSelectNum;
    private View homeSetting;
    private HomeClipPopWindow mActionPopWindow;
    private CornersLayout mAddCardView;
    private AppBarLayout mAppBarLayout;
    private BannerDotManager mBannerDotManager;
    private BannerViewModel mBannerViewModel;
    private Guideline mCardBaseLine;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private View mContentBottomLine;
    private TextView mDraftClip;
    private List<HVEProject> mDraftList;
    private EditorTextView mDraftNum;
    private HiBanner mHiBanner;
    private List<? extends HiBannerMo> mHiBannerMoList;
    private HomeRecordAdapter mHomeRecordAdapter;
    private CornersLayout mOneCardView;
    private RecyclerView mRecyclerView;
    private MainViewModel mainViewModel;
    /**
     * Last app bar offset applied to the banner alpha; -1 means none yet. onPause resets it, so
     * the first offset after resuming is always applied.
     */
    private int mLastVerticalOffset = -1;
    /**
     * True while a banner list is being shown. handleBannerData uses it to choose an in-place data
     * update over a full banner setup, and the pause and resume handlers use it to stop or restart
     * banner playback.
     */
    private boolean mBannerIsShow = false;
    private boolean baseServiceMode = false;
    /**
     * Last login state seen from the sticky login_state bus. Starts false, so an initial false
     * emission does nothing and only a real change reloads the filter config and banners.
     */
    private boolean lastLoginState = false;
    private boolean isVideoEditorFaCard = false;
    /**
     * Drafts left after the pending delete. onDeleteConfirm sets it before deletion starts, and
     * deleteThumbnailAsset reads it to keep thumbnails that surviving drafts still use.
     */
    private volatile Vector<HVEProject> mRemainingProjects = new Vector<>();

    /**
     * A single listener instance is created with the fragment and handed to the adapter in
     * initEvent.
     */
    private final RecyclerViewClickListener mRecyclerViewClickListener = new RecyclerViewClickListener(this);

    /**
     * Forwards the adapter's item events to the fragment through a weak reference, so the adapter
     * never holds the fragment strongly. Each callback drops the event when the fragment has
     * already been collected.
     */
    public static class RecyclerViewClickListener implements HomeRecordAdapter.OnItemClickListener {
        private final WeakReference<ClipFragment> clickReference;

        public RecyclerViewClickListener(ClipFragment clipFragment) {
            this.clickReference = new WeakReference<>(clipFragment);
        }

        /**
         * A plain tap on a draft opens it in the editor, after the permission check in the
         * fragment's onItemClick.
         */
        @Override
        public void onItemClick(int position) {
            ClipFragment clipFragment = clickReference.get();
            if (clipFragment == null) {
                return;
            }
            clipFragment.onItemClick(position);
        }

        /**
         * Tap on an item's action button opens the copy, delete and rename pop window anchored to
         * that view.
         */
        @Override
        public void onActionClick(View view, HVEProject project, int position) {
            ClipFragment clipFragment = clickReference.get();
            if (clipFragment == null) {
                return;
            }
            clipFragment.onActionClick(view, project, position);
        }

        /**
         * Long press switches the list into multi-select edit mode.
         */
        @Override
        public void onItemLongClick() {
            ClipFragment clipFragment = clickReference.get();
            if (clipFragment == null) {
                return;
            }
            clipFragment.onItemLongClick();
        }

        /**
         * Selection changed in edit mode. selectedList is the adapter's current selection and
         * position is the item to redraw.
         */
        @Override
        public void onSelectClick(List<HVEProject> selectedList, int position) {
            ClipFragment clipFragment = clickReference.get();
            if (clipFragment == null) {
                return;
            }
            clipFragment.onSelectClick(selectedList, position);
        }
    }

    /**
     * Opens the tapped banner's target and logs the click. Banners without info or without a URL
     * are ignored.
     */
    private void onBannerClick(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int position) {
        if (hiBannerMo instanceof BannerData) {
            BannerData bannerData = (BannerData) hiBannerMo;
            if (bannerData.getBannerInfo() == null || TextUtils.isEmpty(bannerData.getBannerInfo().getUrl())) {
                return;
            }
            // When offline with a valid activity, a toast is shown and the click stops there. In
            // every other case the click goes on to the handler.
            if (!NetworkUtil.isNetworkConnected() && isValidActivity()) {
                ToastUtils.getInstance().showToast(this.mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            AppBarLayoutUtils.handleBannerClick(this.mActivity, bannerData.getBannerInfo());
            TrackingManagementData.logEvent("401400000002", "click_clip_banner_item", new BannerJsonData(bannerData.getBannerInfo().getId(), bannerData.getBannerInfo().getTitle()));
        }
    }

    /**
     * Binds one banner page: image shown, tips text hidden, and the preview URL loaded with Glide.
     * Items that are not BannerData keep whatever the recycled view showed.
     */
    private void bindBannerItem(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int position) {
        FrameLayout frameLayout = (FrameLayout) hiBannerViewHolder.findViewById(R.id.content_layout);
        ImageFilterView imageFilterView = (ImageFilterView) hiBannerViewHolder.findViewById(R.id.iv_image);
        HwTextView hwTextView = (HwTextView) hiBannerViewHolder.findViewById(R.id.tv_agd_tips);
        if (hiBannerMo instanceof BannerData) {
            BannerData bannerData = (BannerData) hiBannerMo;
            imageFilterView.setVisibility(View.VISIBLE);
            hwTextView.setVisibility(View.GONE);
            // override(1080) asks Glide to decode the image at 1080 pixels instead of full size.
            // The same empty drawable serves as placeholder and error image.
            Glide.with(this.mActivity).load(bannerData.getBannerInfo().getPreviewUrl()).override(1080).placeholder(R.drawable.banner_empty).error(R.drawable.banner_empty).into(imageFilterView);
        }
    }

    /**
     * Builds the banner from scratch: app bar state, autoplay and loop, indicator, interval,
     * layout, binder, then playback.
     */
    private void initHiBannerView(List<? extends HiBannerMo> bannerList) {
        // Set before the sameness check, so the flag tracks the latest list even when an identical
        // list returns early.
        this.mBannerIsShow = !bannerList.isEmpty();
        // An unchanged list returns here, so repeated cache or network deliveries of the same
        // banners do not rebuild the view.
        if (BannerUtils.isHiBannerMoListSame(this.mHiBannerMoList, new ArrayList<>(bannerList))) {
            return;
        }
        this.mHiBannerMoList = new ArrayList<>(bannerList);
        AppBarLayoutUtils.setAppBarEnable(this.mAppBarLayout, this.mCollapsingToolbarLayout, !bannerList.isEmpty());
        // Autoplay and loop only when there are more banners than fit on screen. Example: if three
        // fit, four banners scroll automatically and three stay still.
        if (bannerList.size() > BannerUtils.getShowBannerNum(this.context)) {
            this.mHiBanner.setAutoPlay(true);
            this.mHiBanner.setLoop(true);
        } else {
            this.mHiBanner.setAutoPlay(false);
            this.mHiBanner.setLoop(false);
        }
        // The dot indicator is only used in single-banner layouts. Multiple-banner layouts get
        // none.
        this.mHiBanner.setHiIndicator(!BannerUtils.isShowMultipleBanner(getActivity()) ? BannerUtils.createHiCircleIndicator(this.mActivity) : null);
        // Interval is in milliseconds, so pages advance every five seconds when autoplay is on.
        this.mHiBanner.setIntervalTime(5000);
        this.mHiBanner.setBannerData(R.layout.banner_item_layout, bannerList);
        this.mHiBanner.setBindAdapter(new CallbackDispatcher2(this, 9));
        startPlayBanner();
    }

    /**
     * Leaves edit mode: the select-all and delete buttons are reset, the adapter gets an empty
     * selection, the counter shows the zero quantity string and is hidden, and the notice
     * reappears.
     */
    private void hideEditStatus() {
        this.homeSelectAll.setText(R.string.home_select_all);
        this.homeSelectAll.setSelected(false);
        this.homeSelectDelete.setSelected(false);
        this.mHomeRecordAdapter.setSelectList(new ArrayList<>());
        // Both size calls are on fresh empty lists, so this always formats the zero form of the
        // plural.
        this.homeSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, new ArrayList().size(), Integer.valueOf(new ArrayList().size())));
        this.homeNotice.setVisibility(View.VISIBLE);
        this.homeSelectNum.setVisibility(View.GONE);
        this.homeSelectLayout.setVisibility(View.GONE);
        this.mHomeRecordAdapter.setIsEditStatus(false);
    }

    /**
     * Starts banner playback only while the fragment is visible, so a hidden tab does not animate.
     */
    private void startPlayBanner() {
        if (this.mHiBanner != null && isVisible()) {
            this.mHiBanner.startPlay();
        }
    }

    /**
     * Logs the long press, then enters edit mode with an empty selection.
     */
    private void onItemLongClick() {
        TrackingManagementData.logEvent("600000000600", "CLIP_PROJECTS_LONG_PRESS", null);
        showEditStatus();
    }

    /**
     * Stores the base-service flag in the arguments. getContentViewId reads it back to choose the
     * layout and set baseServiceMode.
     */
    public static ClipFragment newInstance(boolean isBaseService) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("baseService", isBaseService);
        ClipFragment clipFragment = new ClipFragment();
        clipFragment.setArguments(bundle);
        return clipFragment;
    }

    /**
     * Permission callback for the add card. When every permission is granted, performClick runs
     * the card's registered click listener again. A partial or full denial does nothing.
     */
    private void onAddCardPermissionResult(boolean isAllGranted, List grantedList, List deniedList) {
        if (isAllGranted) {
            this.mAddCardView.performClick();
        }
    }

    /**
     * Same as the add card callback, but for the one-tap card.
     */
    private void onOneCardPermissionResult(boolean isAllGranted, List grantedList, List deniedList) {
        if (isAllGranted) {
            this.mOneCardView.performClick();
        }
    }

    /**
     * Writes true under the hint key, so the next eligible one-tap card click still posts the hint
     * step instead of jumping straight to auto creation.
     */
    private static void keepAutoHintEnabled() {
        SharedPreferenceUtil.get(ONE_CREATE).put(ONE_CREATE_KEY, true);
    }

    /**
     * Re-places an open action pop after a configuration change. The pop is dismissed when its
     * saved position is out of range for mDraftList or the list view is gone.
     */
    private void dealPopShowLocation() {
        HomeClipPopWindow homeClipPopWindow = this.mActionPopWindow;
        if (homeClipPopWindow != null && homeClipPopWindow.isShowing()) {
            int attachPos = this.mActionPopWindow.getAttachPos();
            // Example: with three drafts, attachPos 3 or -1 is out of range, so the pop is
            // dismissed rather than anchored to a missing row.
            if (attachPos < 0 || this.mDraftList == null || attachPos >= this.mDraftList.size()) {
                this.mActionPopWindow.dismiss();
                SmartLog.i(TAG, "dealPopShowLocation attachPos out of bounds!");
                return;
            }
            View view = this.mRecyclerView;
            if (view == null) {
                this.mActionPopWindow.dismiss();
                SmartLog.i(TAG, "dealPopShowLocation mRecyclerView is null!");
                return;
            }
            // Posting defers the re-anchoring until the list view processes its queued work, after
            // the new configuration's layout, rather than using stale item positions.
            view.post(new PopLocationRunnable(this, attachPos, 0));
        }
    }

    /**
     * Updates the edit-mode controls after one item's selection changes. Select-all turns on only
     * when every draft is selected, and delete is enabled while at least one is.
     */
    private void onSelectClick(List<HVEProject> selectedList, int position) {
        TrackingManagementData.logEvent("600000000800", "CLIP_PROJECTS_LONG_PRESS_SELECT", null);
        // Example: with 4 drafts, selecting the fourth item gives 4 == 4, so select-all turns on
        // and its text switches to the deselect string. Unselecting one turns it off again.
        this.homeSelectAll.setSelected(selectedList.size() == this.mDraftList.size());
        if (this.homeSelectAll.isSelected()) {
            this.homeSelectAll.setText(R.string.home_select_all_deselect);
        } else {
            this.homeSelectAll.setText(R.string.home_select_all);
        }
        // The delete button's selected state is what onSelectDeleteClick checks before acting.
        this.homeSelectDelete.setSelected(selectedList.size() != 0);
        this.mHomeRecordAdapter.notifyItemChanged(position);
        this.homeSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, selectedList.size(), Integer.valueOf(selectedList.size())));
    }

    private void onActionClick(View view, HVEProject project, int position) {
        showActionPopWindow(view, project, position);
    }

    /**
     * Enters edit mode: buttons reset, the notice is made invisible (its space kept), and the
     * counter and select bar are shown before the adapter switches to edit display.
     */
    private void showEditStatus() {
        this.homeSelectAll.setText(R.string.home_select_all);
        this.homeSelectAll.setSelected(false);
        this.homeSelectDelete.setSelected(false);
        this.homeNotice.setVisibility(View.INVISIBLE);
        this.homeSelectNum.setVisibility(View.VISIBLE);
        this.homeSelectLayout.setVisibility(View.VISIBLE);
        this.mHomeRecordAdapter.setIsEditStatus(true);
    }

    private void onItemClick(int position) {
        // When checkPermission returns false, the callback captures position and loads the same draft
        // once permission is granted. A denial does nothing.
        if (checkPermission((isAllGranted, grantedList, deniedList) -> onItemPermissionResult(position, isAllGranted, grantedList, deniedList))) {
            loadDraft2Editor(position);
        }
    }

    /**
     * Resumes a draft open that was waiting on permissions. A denial leaves the tap without
     * effect.
     */
    private void onItemPermissionResult(int position, boolean isAllGranted, List grantedList, List deniedList) {
        if (isAllGranted) {
            loadDraft2Editor(position);
        }
    }

    /**
     * Shows the auto-create explanation dialog, skipped when the activity is not valid. Cancelling
     * goes to the shared cancel listener.
     */
    private void showAutoCreateHint() {
        if (!isValidActivity()) {
            return;
        }
        AIHintDialog aIHintDialog = new AIHintDialog(this.mActivity, getString(R.string.auto_template), getString(R.string.auto_mark_description));
        aIHintDialog.setOnPositiveClickListener(new ClipFragmentCallbacks(this));
        aIHintDialog.setOnCancelClickListener(CancelDialogListener.INSTANCE);
        aIHintDialog.show();
    }

    /**
     * Stores false under the hint key, so later one-tap card clicks jump straight to auto
     * creation, then jumps now.
     */
    private void onAutoHintConfirm() {
        SharedPreferenceUtil.get(ONE_CREATE).put(ONE_CREATE_KEY, false);
        jumpAutoCreate();
    }

    /**
     * Leaves edit mode and opens the media picker with action_type 1017, resetting the template
     * position to 0 before logging and animating.
     */
    private void jumpAutoCreate() {
        hideEditStatus();
        Intent intent = new Intent(this.mActivity, MediaPickActivity.class);
        // The picker reads this action code. The add card flow sends none and passes the
        // baseService flag instead.
        intent.putExtra("action_type", 1017);
        startActivity(intent);
        TemplateDotManager.setTemplatePosition(0);
        TrackingManagementData.logEventIn("200800000000", "start_recommend", null);
        this.mActivity.overridePendingTransition(R.anim.anim_from_bottom, R.anim.slide_silent);
    }

    /**
     * Renames in the project manager, leaves edit mode, reloads the drafts, and reruns initData,
     * which re-inits the filter config and requests cached banners.
     */
    private void onRenameConfirm(HVEProject project, String newName) {
        HVEProjectManager.updateProjectName(project.getProjectId(), newName);
        hideEditStatus();
        refresh();
        initData();
    }

    /**
     * Starts a new clip from the picker. When checkPermission returns false, the method returns at
     * once and the listener passed to it receives the permission result.
     */
    private void onAddCardClick(View view) {
        if (!checkPermission(new ClipFragmentListener(this))) {
            return;
        }
        TrackingManagementData.logEvent("600000000200", "START_CLIP", null);
        hideEditStatus();
        Intent intent = new Intent(this.mActivity, MediaPickActivity.class);
        // Passes the base-service mode on, so the picker can work in the same mode as this screen.
        intent.putExtra("baseService", this.baseServiceMode);
        startActivity(intent);
        this.mActivity.overridePendingTransition(R.anim.anim_from_bottom, R.anim.slide_silent);
    }

    /**
     * Opens the draft at a list position in the editor. An empty list or an out-of-range position
     * only logs a warning.
     */
    private void loadDraft2Editor(int position) {
        // Position comes from an adapter callback and can be stale after a reload, so it is
        // bounds-checked against the current mDraftList.
        if (!ArrayUtil.isEmpty(this.mDraftList) && position >= 0 && position < this.mDraftList.size()) {
            HVEProject hVEProject = this.mDraftList.get(position);
            if (this.context == null) {
                return;
            }
            TrackingManagementData.logEvent("600000000201", "CLIP_PROJECTS_CLICK", null);
            // A project with an ID opens in draft start mode 2 with that ID. Without an ID the
            // editor is launched with no options.
            if (!StringUtil.isEmpty(hVEProject.getProjectId())) {
                MediaApplication.getInstance().launchEditorActivity(this.context, new VideoEditorLaunchOption.Builder().setStartMode(2).setDraftId(hVEProject.getProjectId()).build());
            } else {
                MediaApplication.getInstance().launchEditorActivity(this.context, null);
            }
            return;
        }
        FrameworkDrmFactory.logWarnWithInt("mDraftList is null ,or invalid position: ", position, TAG);
    }

    /**
     * Confirmation dialog for deleting the given projects. Shown only with a context, a non-empty
     * selection and a non-empty draft list.
     */
    private void showDeleteDialog(List<HVEProject> selectedProjects) {
        if (this.context != null && !ArrayUtil.isEmpty(selectedProjects) && !ArrayUtil.isEmpty(this.mDraftList)) {
            ClipDeleteDialog clipDeleteDialog = new ClipDeleteDialog(this.context);
            clipDeleteDialog.show();
            // The listener is set after show, and the selected list is handed to it for the
            // confirm path.
            clipDeleteDialog.setOnPositiveClickListener(new PipSeekCallback(this, selectedProjects, 5));
        }
    }

    /**
     * Records which drafts survive before the deletion task is submitted to the thread pool, so
     * the background work can tell shared thumbnails apart.
     */
    private void onDeleteConfirm(List<HVEProject> selectedProjects) {
        // Replaces the field with a new Vector instead of mutating it. Combined with volatile, a
        // thread reading it sees either the old set or the full new one.
        this.mRemainingProjects = getUnSelectedProjects(selectedProjects);
        ThreadPoolUtil.submit(new AudioTimerTask(this, selectedProjects, 8));
    }

    /**
     * Rename dialog for one project. Needs the activity and returns quietly without it.
     */
    private void showRenameDialog(HVEProject hVEProject) {
        if (this.mActivity == null) {
            return;
        }
        ClipRenameDialog clipRenameDialog = new ClipRenameDialog(this.mActivity, hVEProject);
        clipRenameDialog.show();
        clipRenameDialog.setOnPositiveClickListener(new DialogCallbackHandler(this, hVEProject, 4));
    }

    /**
     * Shows the copy, delete and rename pop for one draft. The pop is created and sized on first
     * use, and later calls reuse it with its laid-out content size.
     */
    private void showActionPopWindow(View view, HVEProject hVEProject, int pos) {
        HomeClipPopWindow homeClipPopWindow = this.mActionPopWindow;
        final int popWidth;
        final int popHeight;
        if (homeClipPopWindow == null) {
            this.mActionPopWindow = new HomeClipPopWindow(this.mActivity);
            this.mActionPopWindow.init();
            // A fresh pop has no laid-out content view yet, so its size comes from the pop's own
            // width and height getters, padded by 40 and 10.
            popWidth = this.mActionPopWindow.getHomeClipPopWidth() + 40;
            popHeight = this.mActionPopWindow.getHomeClipPopHeight() + 10;
        } else {
            // After the first show the content view has real measurements, which are used
            // directly.
            popWidth = homeClipPopWindow.getContentView().getWidth();
            popHeight = this.mActionPopWindow.getContentView().getHeight();
        }
        // The pop remembers the project and its list position. dealPopShowLocation later reads
        // that position to re-anchor after a configuration change.
        this.mActionPopWindow.setPosition(hVEProject);
        this.mActionPopWindow.setAttachPos(pos);
        // A new listener is set on every show, capturing this call's pos, so actions always refer
        // to the row that opened the pop.
        this.mActionPopWindow.setOnActionClickListener(new HomeClipPopWindow.ActionOnClickListener() {
            @Override
            public void onCopyClick() {
                TrackingManagementData.logEventIn("600000000400", "CLIP_PROJECTS_COPY", null);
                if (ClipFragment.this.context == null) {
                    return;
                }
                if (!ArrayUtil.isEmpty(ClipFragment.this.mDraftList) && pos < ClipFragment.this.mDraftList.size() && pos >= 0) {
                    HVEProject project = ClipFragment.this.mDraftList.get(pos);
                    if (project == null) {
                        return;
                    }
                    // Copy numbering is kept per source project. Example: a project copied twice
                    // before stores 2, so this copy uses 3 in its name.
                    int copyTimes = InfoStateUtil.getInstance().getCopyDraftTimes(project.getProjectId()) + 1;
                    // Locale.ROOT only governs the format call. The counter itself is written in
                    // the device's number format by NumberFormat.
                    String copyName = String.format(Locale.ROOT, ClipFragment.this.context.getString(R.string.home_select_delete_copy_name_text), project.getName(), NumberFormat.getInstance().format(copyTimes));
                    // The count is saved only when the copy succeeds, so a failed copy does not
                    // use up a number. Success also reloads the drafts.
                    if (HVEProjectManager.copyDraft(project.getProjectId(), copyName)) {
                        InfoStateUtil.getInstance().putCopyDraftTimes(project.getProjectId(), copyTimes);
                        ClipFragment.this.refresh();
                        ToastWrapper.makeText(ClipFragment.this.context, ClipFragment.this.context.getString(R.string.home_select_delete_copy_success), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastWrapper.makeText(ClipFragment.this.context, ClipFragment.this.context.getString(R.string.home_select_delete_copy_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                TrackingManagementData.logEventIn("600000000500", "CLIP_PROJECTS_DELETE", null);
                List<HVEProject> list = new ArrayList<>();
                // Deleting from the pop wraps the single draft in a list so it goes through the
                // same confirmation dialog and delete path as multi-select.
                if (ClipFragment.this.mDraftList != null && !ClipFragment.this.mDraftList.isEmpty() && pos < ClipFragment.this.mDraftList.size() && pos >= 0) {
                    list.add(ClipFragment.this.mDraftList.get(pos));
                    ClipFragment.this.showDeleteDialog(list);
                }
            }

            @Override
            public void onRenameClick(HVEProject project) {
                TrackingManagementData.logEventIn("600000000300", "CLIP_PROJECTS_RENAME", null);
                ClipFragment.this.showRenameDialog(project);
            }
        });
        // The first row shows the menu below the anchor, other rows show it above.
        if (pos != 0 && pos != 1) {
            // Rows other than positions 0 and 1 open the pop above the button, through a runnable
            // posted so the anchor has been laid out.
            view.post(new PopAnchorRunnable(this, view, popWidth, popHeight));
        } else {
            view.post(() -> showPopBelow(view, popWidth, popHeight));
        }
        // Dismissing the pop calls back into the fragment, which restores the window alpha to 1.0
        // in onPopDismiss.
        this.mActionPopWindow.setOnDismissListener(new PopDismissListener(this, 0));
    }

    /**
     * Opens the pop below its anchor, right edges lined up. Example: popWidth 300 and an anchor 48
     * wide give an x offset of -252. The y offset of -popHeight/3 pulls it up over the anchor's
     * bottom edge.
     */
    private void showPopBelow(View view, int popWidth, int popHeight) {
        if (ActivityUtils.isValid(getActivity()) && this.mActionPopWindow != null && view != null) {
            this.mActionPopWindow.showAsDropDown(view, (-popWidth) + view.getWidth(), (-popHeight) / 3);
        }
    }

    /**
     * The gap argument comes from the caller. Activity, pop and anchor are checked again because
     * this runs from a posted runnable.
     */
    private void showPopAbove(View view, int popWidth, int popHeight, int gap) {
        if (ActivityUtils.isValid(getActivity()) && this.mActionPopWindow != null && view != null) {
            // showAsDropDown measures from the anchor's bottom edge. A y offset of -popHeight -
            // anchorHeight - gap therefore places the pop above the anchor with that gap.
            // Example: 200 + 48 + 10 gives y = -258.
            this.mActionPopWindow.showAsDropDown(view, (-popWidth) + view.getWidth(), (-popHeight) - view.getHeight() - gap);
        }
    }

    /**
     * Handles completion of a delete. The count uses mDraftList as it is now, before refresh
     * reloads the drafts.
     */
    private void onDraftsDeleted() {
        if (!ArrayUtil.isEmpty(this.mDraftList)) {
            // Drafts left: show the formatted count. None left: hide the count instead of showing
            // 0.
            this.mDraftNum.setText(NumberFormat.getInstance().format(this.mDraftList.size()));
        } else {
            this.mDraftNum.setVisibility(View.GONE);
        }
        hideEditStatus();
        refresh();
    }

    /**
     * Deletes thumbnails first, while every project's data can still be read, then each project
     * and its recorded audio files. The UI update is handed to the main thread with runOnUiThread.
     */
    private void deleteProjects(List<HVEProject> projects) {
        deleteThumbnailAsset(projects);
        for (HVEProject project : projects) {
            String projectId = project.getProjectId();
            HVEProjectManager.deleteProject(projectId);
            AudioRecorderManager.deleteAllAudioFile(projectId);
        }
        // Skipped when the activity is no longer valid, so a delete that finishes after leaving
        // the screen touches no views.
        if (isValidActivity()) {
            this.mActivity.runOnUiThread(new AddAssetOnUiRunnable(this, 11));
        }
    }

    /**
     * Clears thumbnails only for video paths that no surviving draft uses. Example: deleting A
     * (paths x, y) while keeping B (paths y, z) clears x and keeps y.
     */
    private void deleteThumbnailAsset(List<HVEProject> projects) {
        Vector<String> deletedPaths = getAssetPaths(projects);
        Vector<String> remainingPaths = getAssetPaths(this.mRemainingProjects);
        for (String path : deletedPaths) {
            // Vector.contains is a linear scan, so this check costs deleted paths times remaining
            // paths.
            if (!remainingPaths.contains(path)) {
                HmcThumbnailDecoder.clearThumbnail(path);
            }
        }
    }

    /**
     * Gathers the video asset paths from each project's timeline into one Vector. A path used by
     * several projects appears once per project.
     */
    private Vector<String> getAssetPaths(List<HVEProject> projects) {
        Vector<String> vector = new Vector<>();
        for (HVEProject project : projects) {
            vector.addAll(HVEProjectManager.getProjectData(project.getProjectId()).getTimeline().getVideoAssetPathList());
        }
        return vector;
    }

    /**
     * Applies a banner list. An empty list collapses the app bar. A non-empty list sets up
     * tracking, then either updates the banner in place or builds it through initHiBannerView.
     */
    private void handleBannerData(List<? extends HiBannerMo> bannerList) {
        if (ArrayUtil.isEmpty(bannerList)) {
            AppBarLayoutUtils.setAppBarEnable(this.mAppBarLayout, this.mCollapsingToolbarLayout, false);
            return;
        }
        // A banner that was hidden (error, child mode, no data) needs the app bar turned back on
        // first.
        if (!this.mBannerIsShow && !ArrayUtil.isEmpty(bannerList)) {
            AppBarLayoutUtils.setAppBarEnable(this.mAppBarLayout, this.mCollapsingToolbarLayout, true);
        }
        // Tracking is set up on every non-empty delivery, including in child age mode, which
        // returns right after.
        AppBarLayoutUtils.initHiBannerTrack(getLifecycle(), this.mAppBarLayout, this.mHiBanner, bannerList, 1, this.mBannerDotManager, TAG);
        // In the child age range the app bar stays enabled, but banner content is never built or
        // updated here.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            return;
        }
        // Already showing in single-banner layout: same list returns, a new list is swapped in
        // with updateBannerData instead of a full rebuild.
        if (this.mBannerIsShow && !BannerUtils.isShowMultipleBanner(this.mActivity)) {
            if (BannerUtils.isHiBannerMoListSame(this.mHiBannerMoList, new ArrayList<>(bannerList))) {
                return;
            }
            this.mHiBannerMoList = new ArrayList<>(bannerList);
            // Same autoplay rule as initHiBannerView: auto-scroll and loop only when the list
            // exceeds the visible banner count.
            if (bannerList.size() > BannerUtils.getShowBannerNum(this.context)) {
                this.mHiBanner.setAutoPlay(true);
                this.mHiBanner.setLoop(true);
            } else {
                this.mHiBanner.setAutoPlay(false);
                this.mHiBanner.setLoop(false);
            }
            HiCircleIndicator indicator = !BannerUtils.isShowMultipleBanner(this.mActivity) ? BannerUtils.createHiCircleIndicator(this.mActivity) : null;
            this.mHiBanner.setHiIndicator(indicator);
            this.mHiBanner.updateBannerData(bannerList);
            startPlayBanner();
        } else {
            initHiBannerView(bannerList);
        }
    }

    /**
     * Drafts not in the selection, in list order. Membership uses List.contains, so HVEProject's
     * equals decides what counts as selected.
     */
    private Vector<HVEProject> getUnSelectedProjects(List<HVEProject> selectedProjects) {
        Vector<HVEProject> vector = new Vector<>();
        for (HVEProject hVEProject : this.mDraftList) {
            // Example: drafts A, B, C with A and C selected give a Vector holding only B.
            if (!selectedProjects.contains(hVEProject)) {
                vector.add(hVEProject);
            }
        }
        return vector;
    }

    @Override
    public int getContentViewId() {
        // Also sets baseServiceMode and isVideoEditorFaCard. These are the only assignments of the
        // two flags, read later by initEvent, initViewModelObserve, onResume and the click
        // handlers.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.baseServiceMode = arguments.getBoolean("baseService", false);
        }
        if (this.mActivity != null) {
            this.isVideoEditorFaCard = new SafeIntent(this.mActivity.getIntent()).getBooleanExtra("is_video_editor_fa_card", false);
        }
        // Base-service mode uses its own layout. initEvent wires the setting button only in that
        // mode.
        if (this.baseServiceMode) {
            return R.layout.fragment_main_clip_base;
        }
        return R.layout.fragment_main_clip;
    }

    @Override
    public void initData() {
        // A null callback reloads the AI filter config without a follow-up. The login change
        // handler passes a callback that reloads banners.
        AIFilterManager.getInstance().initFilterConfigures(null);
        // Loads cached banner data. The network request happens in onResume and on login changes.
        this.mBannerViewModel.getBannerCacheDateFromService(0);
    }

    @Override
    public void initEvent() {
        // Clicks go through OnClickRepeatedListener wrappers, each pairing a fragment reference
        // with an integer code.
        this.mDraftClip.setOnClickListener(new OnClickRepeatedListener(new ClipClickListener(this, 0)));
        this.homeSelectNum.setOnClickListener(new OnClickRepeatedListener(new ClipOptionClickListener(this, 0)));
        this.homeSelectDelete.setOnClickListener(new OnClickRepeatedListener(new ClickDispatcher3(this, 2)));
        this.homeSelectAll.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler(this, 6)));
        this.mHiBanner.setOnBannerClickListener(new ClipFragmentListener(this));
        this.mAddCardView.setOnClickListener(new OnClickRepeatedListener(new AccretionSureAction(this, 5)));
        this.mOneCardView.setOnClickListener(new OnClickRepeatedListener(new ClipClickListener(this, 1)));

        this.mHomeRecordAdapter.setOnItemClickListener(this.mRecyclerViewClickListener);
        // The back callback is registered with this fragment as lifecycle owner, so androidx only
        // runs it while the fragment is started and removes it when the fragment is destroyed.
        if (isValidActivity()) 
            this.mActivity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (mHomeRecordAdapter.getIsEditStatus()) {
                        hideEditStatus();
                        homeSelectAll.setSelected(false);
                        homeSelectDelete.setSelected(false);
                    } else {
                        mActivity.finish();
                    }
                }
            });
        
        // The setting button exists and is wired only in base-service mode.
        if (this.baseServiceMode) {
            this.homeSetting.setOnClickListener(new OnClickRepeatedListener(new ClipOptionClickListener(this, 1)));
        }
        // Sticky observation delivers the last posted login state at once. onLoginStateChanged
        // then ignores values equal to lastLoginState.
        HiDataBusUtils.INSTANCE.with("login_state").observerSticky(this, false, new ClipDataObserver(this, 1));
 
    }

    @Override
    public void initObject() {
        // Both view models are scoped to this fragment through the base class's factory.
        this.mBannerViewModel = new ViewModelProvider(this, this.mFactory).get(BannerViewModel.class);
        this.mainViewModel = new ViewModelProvider(this, this.mFactory).get(MainViewModel.class);
        // Created once and given to the adapter. onDraftProjectsChanged clears and refills this
        // same instance instead of replacing it, so the adapter's list and the positions used by
        // callbacks stay in step.
        this.mDraftList = new ArrayList<>();
        this.mRecyclerView.setHasFixedSize(true);
        SimpleItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // Turning off change animations stops notifyItemChanged from cross-fading an item when its
        // selection toggles.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        this.mRecyclerView.setItemAnimator(defaultItemAnimator);
        // mHomeRecordAdapter must exist before initEvent sets its click listener and before any
        // observer calls notifyDataSetChanged.
        this.mHomeRecordAdapter = new HomeRecordAdapter(this.context, this.mDraftList);
        // The screen type manager picks the column count, with 2 as the default passed in. A count
        // of 1 gives a linear list.
        setRecycleViewLayoutManager(ScreenTypeManager.getInstance().getSpaneCount(this.mActivity, 2));
        this.mRecyclerView.setAdapter(this.mHomeRecordAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(this.mRecyclerView);
    }

    @Override
    public void initView(View view) {
        // Registers for holiday gray config results, delivered to onSuccess or onError.
        this.mBannerDotManager = new BannerDotManager();
        HolidayGrayDataManager.getInstance().addHolidayGrayConfigListener(this);
        this.homeSelectNum = (TextView) view.findViewById(R.id.home_select_num);
        this.homeNotice = (TextView) view.findViewById(R.id.home_notice);
        this.mDraftClip = (TextView) view.findViewById(R.id.home_draft_clip);
        this.mDraftNum = (EditorTextView) view.findViewById(R.id.home_draft_num);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.content_list);
        this.mCardBaseLine = (Guideline) view.findViewById(R.id.guide_line);
        this.mAddCardView = (CornersLayout) view.findViewById(R.id.card_upload);
        this.mOneCardView = (CornersLayout) view.findViewById(R.id.card_one);
        this.homeSelectLayout = (LinearLayout) view.findViewById(R.id.home_select_layout);
        this.homeSelectDelete = (TextView) view.findViewById(R.id.home_select_delete);
        this.homeSelectAll = (TextView) view.findViewById(R.id.home_select_all);
        this.homeDraftNoText = (TextView) view.findViewById(R.id.home_draft_no_text);
        // Shows the zero form of the selection counter until something is selected.
        this.homeSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, 0, 0));
        this.mAppBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        this.mCollapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);
        this.mHiBanner = (HiBanner) view.findViewById(R.id.home_clip_banner);
        this.homeSetting = view.findViewById(R.id.img_login_setting);
        this.mContentBottomLine = view.findViewById(R.id.content_bottom_line);
        // Sizes the banner from a 1080 by 607 reference ratio. onConfigurationChanged repeats this
        // when the screen changes.
        BannerUtils.setBannerLayout(this.mHiBanner, this.mActivity, 1080, 607);
        // Needs mAddCardView and mOneCardView, which are looked up above, since it edits their
        // layout params.
        showAutoTemplate();
        // On big views the notice and draft title get scaled text sizes and margins, derived from
        // dp dimensions.
        if (PadUtil.isBigView(this.mActivity)) {
            this.homeNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, PadUtil.bigViewValue(this.mActivity, (int) getResources().getDimension(R.dimen.dp_9)));
            this.mDraftClip.setTextSize(TypedValue.COMPLEX_UNIT_SP, PadUtil.bigViewValue(this.mActivity, (int) getResources().getDimension(R.dimen.dp_6)));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.homeNotice.getLayoutParams();
            layoutParams.setMargins(0, PadUtil.bigViewValue(this.mActivity, (int) getResources().getDimension(R.dimen.dp_9)), 0, 0);
            this.homeNotice.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.mDraftClip.getLayoutParams();
            int bigViewValue = PadUtil.bigViewValue(this.mActivity, (int) getResources().getDimension(R.dimen.dp_17));
            layoutParams2.setMargins(0, bigViewValue, PadUtil.bigViewValue(this.mActivity, (int) getResources().getDimension(R.dimen.dp_24)), bigViewValue);
            this.mDraftClip.setLayoutParams(layoutParams2);
        }
    }

    @Override
    public void initViewModelObserve() {
        // The draft list observer follows the view lifecycle, so it stops with the view. The
        // banner observers use the fragment itself.
        this.mainViewModel.getDraftProjects().observe(getViewLifecycleOwner(), new CurrentTimeObserver(this, 3));
        // Base-service mode shows no banners, so none of the banner streams are observed.
        if (this.baseServiceMode) {
            return;
        }
        // Two observers watch the same error stream, each with its own code.
        this.mBannerViewModel.getClipBannerError().observe(this, new CoverTimeObserver(this, 1));
        this.mBannerViewModel.getClipBannerError().observe(this, new ObserverDispatcher(this, 2));
        this.mBannerViewModel.getClipBannerCacheList().observe(this, new ClipDataObserver(this, 0));
        this.mBannerViewModel.getClipBannerList().observe(this, new ErrorStringObserver2(this, 3));
    }

    /**
     * Rebuilds the list layout for a column count: one column gives a vertical linear list with an
     * 8 dp divider, more give a grid with 12 dp spacing.
     */
    private void setRecycleViewLayoutManager(int spanCount) {
        for (int index = 0; index < this.mRecyclerView.getItemDecorationCount(); index++) {
            this.mRecyclerView.removeItemDecorationAt(index);
        }
        // Example: a span count of 1 uses the linear manager and RecyclerDivider. A count of 3
        // uses a three-column grid and GridItemDecoration.
        if (spanCount == 1) {
            FilterLinearLayoutManager linearLayoutManager = new FilterLinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
            this.mRecyclerView.setLayoutManager(linearLayoutManager);
            this.mRecyclerView.addItemDecoration(new RecyclerDivider(this.context, 1, SizeUtils.dp2Px(this.context, 8.0f), ContextCompat.getColor(this.context, R.color.edit_background)));
            return;
        }
        BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(this.context, spanCount);
        this.mRecyclerView.setLayoutManager(baseGridLayoutManager);
        this.mRecyclerView.addItemDecoration(new GridItemDecoration(SizeUtils.dp2Px(this.context, 12.0f), spanCount));
    }

    /**
     * Asks the view model to reload the draft projects. The result arrives through the draft
     * LiveData observed in initViewModelObserve.
     */
    private void refresh() {
        this.mainViewModel.initDraftProjects();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // The fragment redoes its layout work by hand on a configuration change instead of being
        // recreated.
        super.onConfigurationChanged(configuration);
        FullServiceDialog fullServiceDialog = this.fullServiceDialog;
        // An open full-service dialog is shown again so it fits the new configuration.
        if (fullServiceDialog != null && fullServiceDialog.isShowing()) {
            this.fullServiceDialog.showDialog();
        }
        // Card heights, column count, card split, banner size and banner playback are recomputed
        // in turn for the new screen.
        showAutoTemplate();
        int spaneCount = ScreenTypeManager.getInstance().getSpaneCount(this.mActivity, 2);
        ScreenType screenType = ScreenTypeManager.getInstance().getScreenType();
        setRecycleViewLayoutManager(spaneCount);
        refreshBaseLine(screenType);
        // A full redraw is needed because items may now sit in a different column layout.
        this.mHomeRecordAdapter.notifyDataSetChanged();
        BannerUtils.setBannerLayout(this.mHiBanner, this.mActivity, 1080, 607);
        startPlayBanner();
        // Last step, so an open action pop re-anchors against the list after its new layout
        // manager is set.
        dealPopShowLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops banner playback before the banner is detached from the app bar helper and the view
        // is destroyed.
        HiBanner hiBanner = this.mHiBanner;
        if (hiBanner != null) {
            hiBanner.onStop();
        }
        AppBarLayoutUtils.removeHiBanner(this.mHiBanner, 1);
        super.onDestroyView();
    }

    @Override 
    public void onError(String errorMessage) {
        EditorUtils.logDebugConcat("holiday config get error =", errorMessage, TAG);
    }

    @Override 
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Repeated offsets are dropped, so the alpha is only recomputed when the bar actually
        // moves.
        if (this.mLastVerticalOffset == verticalOffset) {
            return;
        }
        this.mLastVerticalOffset = verticalOffset;
        // Banner alpha is 1 at full expansion and falls to 0 at full collapse. Example: with a
        // scroll range of 400, an offset of -100 gives 1 - 100/400 = 0.75. A zero range keeps it at 1.
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float abs = totalScrollRange == 0 ? 1.0f : 1.0f - (float) Math.abs(verticalOffset) / totalScrollRange;
        SmartLog.d(TAG, "bannerAlpha:" + abs);
        this.mHiBanner.setAlpha(abs);
    }

    @Override 
    public void onPause() {
        super.onPause();
        // Resetting to -1 makes sure the first offset callback after resume updates the alpha
        // again.
        this.mLastVerticalOffset = -1;
        AppBarLayout appBarLayout = this.mAppBarLayout;
        if (appBarLayout != null) {
            // Pairs with addOnOffsetChangedListener in onResume, so listeners do not pile up
            // across pause and resume cycles.
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        HiBanner hiBanner = this.mHiBanner;
        // Only a banner marked as showing is stopped here, matching the resume check.
        if (hiBanner != null && this.mBannerIsShow) {
            hiBanner.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads drafts on every resume, so changes made in the editor or picker appear on
        // return.
        refresh();

        // Applies the current screen type's card split. onConfigurationChanged does the same for
        // screen changes.
        refreshBaseLine(ScreenTypeUtil.getScreenType(this.mActivity));
        AppBarLayout appBarLayout = this.mAppBarLayout;
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        HiBanner hiBanner = this.mHiBanner;
        if (hiBanner != null && this.mBannerIsShow) {
            hiBanner.onResume(getContext());
        }
        // The network banner request runs only in normal mode and when not opened from the video
        // editor card flag.
        if (!this.baseServiceMode && !this.isVideoEditorFaCard && this.mBannerViewModel != null) {
            SmartLog.d(TAG, "getBannerDateFromService");
            this.mBannerViewModel.getBannerDateFromService(0);
        }
        boolean isChildAgeRange = ChildModelUtils.getInstance().isChildAgeRange();
        // Base-service mode, the child age range, or the card flag with a toolbar present all hide
        // the banner, after any request above has been started.
        if (this.baseServiceMode || isChildAgeRange || (this.isVideoEditorFaCard && this.mCollapsingToolbarLayout != null)) {
            this.mBannerIsShow = false;
            AppBarLayoutUtils.setAppBarEnable(this.mAppBarLayout, this.mCollapsingToolbarLayout, false);
        }
        if (isChildAgeRange) {
            AppBarLayoutUtils.setAppBarEnable(this.mAppBarLayout, this.mCollapsingToolbarLayout, false);
        }
        // Applies gray styling to the fragment view when the activity is valid.
        if (isValidActivity()) {
            GrayController.makeGray(getView());
        }
    }

    @Override 
    public void onSuccess(HolidayGrayResp holidayGrayResp) {
         // Applies the received holiday gray config to this fragment's view while the activity is
         // valid.
         if (isValidActivity()) {
            GrayController.getHolidayGrayConfig(holidayGrayResp, getView());
        }
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    // Static entry points invoked by the listener, observer and runnable classes.

    public static void onDraftsDeleted(ClipFragment clipFragment) {
        clipFragment.onDraftsDeleted();
    }

    /**
     * Window alpha is restored through the fragment, since the dismiss listener holds only this
     * reference.
     */
    public static void onPopDismiss(ClipFragment clipFragment) {
        clipFragment.onPopDismiss();
    }

    public static void onOneCardPermissionResult(ClipFragment clipFragment, boolean isAllGranted, List grantedList, List deniedList) {
        clipFragment.onOneCardPermissionResult(isAllGranted, grantedList, deniedList);
    }

    /**
     * Static with no fragment argument, since it only writes the preference through
     * keepAutoHintEnabled.
     */
    public static void onAutoHintCancel() {
        keepAutoHintEnabled();
    }

    public static void onOneCardClick(ClipFragment clipFragment, View view) {
        clipFragment.onOneCardClick(view);
    }

    public static void onBannerClick(ClipFragment clipFragment, HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int position) {
        clipFragment.onBannerClick(hiBannerViewHolder, hiBannerMo, position);
    }

    public static void onDraftClipClick(ClipFragment clipFragment, View view) {
        clipFragment.onDraftClipClick(view);
    }

    public static void onAutoHintConfirm(ClipFragment clipFragment) {
        clipFragment.onAutoHintConfirm();
    }

    public static void onAddCardPermissionResult(ClipFragment clipFragment, boolean isAllGranted, List grantedList, List deniedList) {
        clipFragment.onAddCardPermissionResult(isAllGranted, grantedList, deniedList);
    }

    public static void showAutoCreateHint(ClipFragment clipFragment) {
        clipFragment.showAutoCreateHint();
    }

    /**
     * Re-shows the action pop at an adapter position; see the private showPopAtPosition for the
     * visibility checks.
     */
    public static void showPopAtPosition(ClipFragment clipFragment, int position) {
        clipFragment.showPopAtPosition(position);
    }

    public static void onBannerError(ClipFragment clipFragment, String errorMessage) {
        clipFragment.onBannerError(errorMessage);
    }

    public static void onSelectDeleteClick(ClipFragment clipFragment, View view) {
        clipFragment.onSelectDeleteClick(view);
    }

    /**
     * Boxed Boolean from the login bus, unboxed in onLoginStateChanged.
     */
    public static void onLoginStateChanged(ClipFragment clipFragment, Boolean isLoggedIn) {
        clipFragment.onLoginStateChanged(isLoggedIn);
    }

    public static void onRenameConfirm(ClipFragment clipFragment, HVEProject project, String newName) {
        clipFragment.onRenameConfirm(project, newName);
    }

    public static void onAddCardClick(ClipFragment clipFragment, View view) {
        clipFragment.onAddCardClick(view);
    }

    public static void bindBannerItem(ClipFragment clipFragment, HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int position) {
        clipFragment.bindBannerItem(hiBannerViewHolder, hiBannerMo, position);
    }

    public static void onSelectNumClick(ClipFragment clipFragment, View view) {
        clipFragment.onSelectNumClick(view);
    }

    public static void handleBannerData(ClipFragment clipFragment, List<? extends HiBannerMo> bannerList) {
        clipFragment.handleBannerData(bannerList);
    }

    public static void onBannerLoadError(ClipFragment clipFragment, String errorMessage) {
        clipFragment.onBannerLoadError(errorMessage);
    }

    /**
     * Confirm path of the delete dialog, passing the list it was opened with.
     */
    public static void onDeleteConfirm(ClipFragment clipFragment, List<HVEProject> selectedProjects) {
        clipFragment.onDeleteConfirm(selectedProjects);
    }

    public static void onSelectAllClick(ClipFragment clipFragment, View view) {
        clipFragment.onSelectAllClick(view);
    }

    public static void onDraftProjectsChanged(ClipFragment clipFragment, List<HVEProject> projects) {
        clipFragment.onDraftProjectsChanged(projects);
    }

    public static void onSettingClick(ClipFragment clipFragment, View view) {
        clipFragment.onSettingClick(view);
    }

    /**
     * Deletes files and projects, then updates the UI through runOnUiThread, so it can be run on a
     * worker thread.
     */
    public static void deleteProjects(ClipFragment clipFragment, List<HVEProject> projects) {
        clipFragment.deleteProjects(projects);
    }

    /**
     * Receives a gap from the caller, used as the vertical space between pop and anchor.
     */
    public static void showPopAbove(ClipFragment clipFragment, View view, int popWidth, int popHeight, int gap) {
        clipFragment.showPopAbove(view, popWidth, popHeight, gap);
    }

    /**
     * Sets the window alpha back to full when the action pop closes.
     */
    private void onPopDismiss() {
        backgroundAlpha(1.0f);
    }

    /**
     * Sets the host window's alpha from 0.0 to 1.0 through its layout attributes. Does nothing
     * when the activity is not valid.
     */
    public void backgroundAlpha(float f2) {
        if (isValidActivity()) {
            WindowManager.LayoutParams attributes = this.mActivity.getWindow().getAttributes();
            attributes.alpha = f2;
            this.mActivity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Moves the guideline between the two start cards and picks matching backgrounds for the
     * screen type.
     */
    private void refreshBaseLine(ScreenType screenType) {
        Guideline guideline = this.mCardBaseLine;
        if (guideline != null) {
            // Medium and large screens split the cards evenly at 0.5 with left and right
            // backgrounds. All other types give the first card 0.67 of the width.
            if (screenType != ScreenType.MEUIDM && screenType != ScreenType.LARGE) {
                guideline.setGuidelinePercent(0.67f);
                if (this.mAddCardView != null && this.mOneCardView != null) {
                    this.mAddCardView.setBackgroundResource(R.drawable.home_add_media_bg);
                    this.mOneCardView.setBackgroundResource(R.drawable.home_one_media_bg);
                    return;
                }
                return;
            }
            guideline.setGuidelinePercent(0.5f);
            if (this.mAddCardView != null && this.mOneCardView != null) {
                this.mAddCardView.setBackgroundResource(R.drawable.home_left_add_media_bg);
                this.mOneCardView.setBackgroundResource(R.drawable.home_right_one_media_bg);
            }
        }
    }

    private void showAutoTemplate()
    {
        // Both start cards get the same height: 88 dp in pixels, scaled on big views.
        int cardHeight = getResources().getDimensionPixelSize(R.dimen.dp_88);
        if (HwPrivacyJs.isBigView(this.mActivity)) {
            cardHeight = HwPrivacyJs.bigViewValue(this.mActivity, cardHeight);
        }
        // The params objects are changed in place, without calling setLayoutParams afterwards.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.mAddCardView.getLayoutParams();
        layoutParams.height = cardHeight;
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.mOneCardView.getLayoutParams();
        layoutParams2.height = cardHeight;
    }

    /**
     * Re-anchors the action pop to a list position after layout changes. The pop is dismissed
     * first and shown again only when its row and button are still on screen.
     */
    private void showPopAtPosition(int position) {
        if (!isValidActivity()) {
            SmartLog.i(TAG, "dealPopShowLocation but Activity is not Valid!");
            return;
        }
        // A missing layout manager or an item view that is no longer laid out (scrolled away)
        // leaves the pop dismissed.
        RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            SmartLog.i(TAG, "dealPopShowLocation but layoutManager is null!");
            this.mActionPopWindow.dismiss();
            return;
        }
        // findViewByPosition returns null for positions not laid out now, so an off-screen row
        // dismisses the pop.
        View findViewByPosition = layoutManager.findViewByPosition(position);
        if (findViewByPosition == null) {
            SmartLog.i(TAG, "dealPopShowLocation but attachItemView is null!");
            this.mActionPopWindow.dismiss();
            return;
        }

        View findViewById = findViewByPosition.findViewById(R.id.clip_more);
        // Dismissed before re-showing, so the pop is never shown twice while moving.
        this.mActionPopWindow.dismiss();
        if (findViewById != null && this.mContentBottomLine != null) {
            int[] iArr = new int[2];
            findViewById.getLocationOnScreen(iArr);
            int[] iArr2 = new int[2];
            this.mContentBottomLine.getLocationOnScreen(iArr2);
            // Compares screen Y values. Example: a button at y 900 above a bottom line at y 1200
            // re-shows the pop. A button at y 1300 is past the line, so the pop stays closed.
            if (iArr[1] < iArr2[1]) {
                showActionPopWindow(findViewById, this.mDraftList.get(position), position);
                return;
            }
            return;
        }
        SmartLog.i(TAG, "dealPopShowLocation but attachView or ContentBottomLine is null!");
    }

    /**
     * One-tap card: in base-service mode it offers full service instead. Otherwise, after
     * permissions, it jumps to auto creation or first runs the hint step.
     */
    private void onOneCardClick(View view) {
        if (this.baseServiceMode && this.mActivity != null) {
            // The dialog is kept in fullServiceDialog so onConfigurationChanged can show it again.
            FullServiceDialog fullServiceDialog = new FullServiceDialog(this.mActivity, new BaseServiceDialog.AccretionServiceCallBack() {
                @Override 
                public void onCancel(DialogInterface dialogInterface) {
                }

                @Override
                public void onBaseService(DialogInterface dialogInterface) {
                }

                // Only confirm acts: it logs the choice, initializes app permissions and calls
                // reStart with the activity. Cancel and base service are no-ops.
                @Override 
                public void onConfirm(DialogInterface dialogInterface) {
                    TrackingManagementData.logEvent("601000002002", "base_services_mode_full_tip_ok", null);
                    HuaweiVideoEditorApplication.getInstance().initPermission();
                    PetalServiceManager.reStart(ClipFragment.this.mActivity);
                }
            });
            this.fullServiceDialog = fullServiceDialog;
            fullServiceDialog.showDialog();
            return;
        }
        // When checkPermission returns false, the method returns and the callbacks object passed
        // in receives the permission result.
        if (!checkPermission(new ClipFragmentCallbacks(this))) {
            return;
        }
        // Example: no videoSelection support, or an AI model already downloaded, jumps straight to
        // auto creation. Support with no model falls to the hint preference.
        boolean checkIsSupport = SystemUtils.checkIsSupport("videoSelection");
        boolean hasDownloadedAiModel = SharedPreferenceUtil.get("AiModelSpName").getBoolean("HAS_DOWNLOAD_AI_MODEL", false);

        if (!checkIsSupport || hasDownloadedAiModel) {
            jumpAutoCreate();
            return;
        }
        // The preference defaults to true, so a first-time user gets the hint step.
        // onAutoHintConfirm turns it off.
        if (SharedPreferenceUtil.get(ONE_CREATE).getBoolean(ONE_CREATE_KEY, true)) {
            this.mOneCardView.post(new AudioTimerRetryTask(this,4));
            return;
        }
          jumpAutoCreate();
    }

    /**
     * Opens base settings with request code 4674. Started on the activity, so the result goes to
     * the activity rather than this fragment.
     */
    private void onSettingClick(View view) {
        Intent intent = new Intent(requireActivity(), BaseSettingActivity.class);
        requireActivity().startActivityForResult(intent, 4674);
    }

    /**
     * Reacts to login changes by reloading the AI filter config and then the banners.
     */
    private void onLoginStateChanged(Boolean isLoggedIn) {
        SmartLog.i(TAG, "initData login_state_event aBoolean ==" + isLoggedIn);
        // Example: lastLoginState false and a sticky false does nothing. A later true is stored,
        // then the filter reload and banner request follow.
        if (this.lastLoginState == isLoggedIn.booleanValue()) {
            return;
        }
        this.lastLoginState = isLoggedIn;
        // Banners are requested after the filter reload finishes, on success and on error alike.
        // Base-service mode and a missing view model skip it.
        AIFilterManager.getInstance().initFilterConfigures(new AIFilterCallback() {
            @Override
            public void onError() {
                if (!ClipFragment.this.baseServiceMode && ClipFragment.this.mBannerViewModel != null) {
                    ClipFragment.this.mBannerViewModel.getBannerDateFromService(0);
                }
            }

            @Override
            public void onSuccess() {
                if (!ClipFragment.this.baseServiceMode && ClipFragment.this.mBannerViewModel != null) {
                    ClipFragment.this.mBannerViewModel.getBannerDateFromService(0);
                }
            }
        });
    }

    /**
     * Draft title tap: the title text turns white and initData reruns.
     */
    private void onDraftClipClick(View view) {
        this.mDraftClip.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        initData();
    }

    /**
     * Counter tap toggles edit mode. Leaving edit mode clears the selection through
     * hideEditStatus.
     */
    private void onSelectNumClick(View view) {
        TrackingManagementData.logEvent("600000000700", "CLIP_PROJECTS_LONG_PRESS_CANCEL", null);
        // The adapter's edit flag is the single source of edit mode, also read by the back
        // callback.
        if (this.mHomeRecordAdapter.getIsEditStatus()) {
            hideEditStatus();
            this.homeSelectAll.setSelected(false);
            this.homeSelectDelete.setSelected(false);
        } else {
            showEditStatus();
        }
    }

    /**
     * Acts only when the delete button is marked selected, which onSelectClick and
     * onSelectAllClick set when a selection exists.
     */
    private void onSelectDeleteClick(View view) {
        if (this.homeSelectDelete.isSelected()) {
            TrackingManagementData.logEvent("600000000902", "CLIP_PROJECTS_LONG_PRESS_SELECT_DELETE", null);
            HianalyticsEvent11005.postEvent("Draft", "Delete", null, null);
            // An empty selection shows a long toast instead of opening the confirmation.
            if (this.mHomeRecordAdapter.getSelectList().isEmpty()) {
                Toast.makeText(this.context, getText(R.string.home_select_num4), Toast.LENGTH_LONG).show();
            } else {
                showDeleteDialog(this.mHomeRecordAdapter.getSelectList());
            }
        }
    }

    /**
     * Toggles between selecting every draft and none, updating button states, the counter and
     * every item.
     */
    private void onSelectAllClick(View view) {
        if (this.homeSelectAll.isSelected()) {
            TrackingManagementData.logEvent("600000000900", "CLIP_PROJECTS_LONG_PRESS_ALL_SELECT", null);
            this.homeSelectAll.setText(R.string.home_select_all);
            this.homeSelectAll.setSelected(false);
            this.homeSelectDelete.setSelected(false);
            this.mHomeRecordAdapter.setSelectList(new ArrayList<>());
            this.homeSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, new ArrayList().size(), Integer.valueOf(new ArrayList().size())));
        } else {
            TrackingManagementData.logEvent("600000000901", "CLIP_PROJECTS_LONG_PRESS_ALL_SELECT_CANCEL", null);
            this.homeSelectAll.setText(R.string.home_select_all_deselect);
            this.homeSelectAll.setSelected(true);
            this.homeSelectDelete.setSelected(true);
            // Passes mDraftList itself as the selection, so the counter and onSelectClick's size
            // comparison both see every draft.
            this.mHomeRecordAdapter.setSelectList(this.mDraftList);
            this.homeSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, this.mDraftList.size(), Integer.valueOf(this.mDraftList.size())));
        }
        this.mHomeRecordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown draft list from a new project list, sets the title, count and empty text,
     * then leaves edit mode.
     */
    private void onDraftProjectsChanged(List<HVEProject> projects) {
        // Cleared first, so an empty or null result leaves no drafts shown.
        this.mDraftList.clear();
        if (!ArrayUtil.isEmpty(projects)) {
            for (HVEProject project : projects) {
                LibTimeDraftBean libTimeDraftBean = TemplateUtils.getLibTimeDraftByProjectId(project.getProjectId());
                // A draft is shown when it has neither template project info nor a lib-time draft
                // record, or when its lib-time record is flagged to show on home. Example:
                // template info but no record gives hidden. A record flagged true gives shown.
                if (TemplateUtils.getProjectInfoByEditorId(this.context, project.getProjectId()) == null && libTimeDraftBean == null
                        || libTimeDraftBean != null && libTimeDraftBean.getIsShowHome()) {
                    this.mDraftList.add(project);
                }
            }
            // The title and count stay hidden in base-service mode. The count is set either way.
            if (!this.baseServiceMode) {
                this.mDraftClip.setVisibility(View.VISIBLE);
                this.mDraftNum.setVisibility(View.VISIBLE);
            }
            // Every project may have been filtered out, so the filtered list is checked again, not
            // the input.
            if (!ArrayUtil.isEmpty(this.mDraftList)) {
                this.homeDraftNoText.setVisibility(View.GONE);
                if (!this.baseServiceMode) {
                    this.mDraftNum.setVisibility(View.VISIBLE);
                }
                this.mDraftNum.setText(NumberFormat.getInstance().format(this.mDraftList.size()));
            } else {
                // Sets the count text to a formatted zero and hides it, showing the empty text
                // instead.
                this.mDraftNum.setText(NumberFormat.getInstance().format(0L));
                this.mDraftNum.setVisibility(View.GONE);
                this.homeDraftNoText.setVisibility(View.VISIBLE);
            }
        } else if (!this.baseServiceMode) {
            // A null or empty input shows the empty text and title and hides the count, only
            // outside base-service mode.
            this.homeDraftNoText.setVisibility(View.VISIBLE);
            this.mDraftClip.setVisibility(View.VISIBLE);
            this.mDraftNum.setVisibility(View.GONE);
        }
        // One full redraw after refilling, since items can be added, removed and reordered at
        // once.
        this.mHomeRecordAdapter.notifyDataSetChanged();
        // Any selection made before the reload is dropped, since positions may now point to other
        // drafts.
        hideEditStatus();
    }

    /**
     * Logs the error, marks the banner as not showing and collapses the app bar, so the next good
     * list takes the full setup path.
     */
    private void onBannerError(String errorMessage) {
        CommonUtils.logError("get Banner error : ", errorMessage, TAG);
        this.mBannerIsShow = false;
        AppBarLayoutUtils.setAppBarEnable(this.mAppBarLayout, this.mCollapsingToolbarLayout, false);
    }

    /**
     * Logs and hides the banner exactly as onBannerError does, for the other banner error stream.
     */
    private void onBannerLoadError(String errorMessage) {
        CommonUtils.logError("get Banner error : ", errorMessage, TAG);
        this.mBannerIsShow = false;
        AppBarLayoutUtils.setAppBarEnable(this.mAppBarLayout, this.mCollapsingToolbarLayout, false);
    }

}
