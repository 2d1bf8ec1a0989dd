/*
 * Lists the creator's picture materials in a paged two-column staggered grid, with a usage figure
 * whose period is picked from a popup menu, and lets items be opened in a detail screen or
 * deleted. The lifecycle order matters: initView binds the views, initObject then builds the three
 * view models, the list, the adapter and the grid on those views, and initData and initEvent
 * register observers on those models. Arriving pages, errors and empty results flow through the
 * material model's LiveData into handlers that switch between loading, error, empty and list
 * views. The shared fields pageNum and mIsRefresh decide whether a page replaces or extends
 * mPicturesList, and deletePosition records which item a delete, from the popup or from the detail
 * screen, removes.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorVideoAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.bean.StatisticalTime;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.CreatorInfoViewModel;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.HVECreatorMaterialModel;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialDetailActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.template.network.delete.HVECreatorDeleteModel;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticDaily;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticTotal;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridSpaceDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatorPicturesFragment extends LazyFragment {
    private static final String TAG = "CreatorPicturesFragment";
    private CreatorVideoAdapter mCreatorPicturesAdapter;
    /**
     * The same list object is handed to the adapter in initObject, so it is changed in place and
     * each change is followed by an adapter notify call.
     */
    private List<UserMaterialsCutContent> mPicturesList;
    /**
     * Cleared and refilled with exactly one entry each time a detail screen is opened.
     */
    private final List<MaterialInfo> mPicturesDetailsList = new ArrayList<>();
    /**
     * Handed to the adapter at construction; this class adds no entries to it.
     */
    private final Map<String, StrategyInfo> mStringStrategyInfoMap = new HashMap<>();
    private HiRecyclerView mPicturesRecyclerView;
    /**
     * Mirrors the material model's hasMore value; when false, loadMorePictures ends paging instead
     * of requesting another page.
     */
    private boolean mPicturesHasNextPage = false;
    private HiRefreshLayout picturesRefreshLayout;
    private HVECreatorMaterialModel mCreatorMaterialModel;
    /**
     * When true, the next list that arrives replaces the grid contents instead of being appended;
     * it is set by pull-to-refresh, onResume and deletes that shrink the list, and cleared when a
     * page or error arrives or a next page is requested.
     */
    private boolean mIsRefresh = false;
    /**
     * One-based page number; it grows only on a non-reload load-more and is reset to 1 by refresh
     * and by deletes that shrink the list.
     */
    private int pageNum = 1;
    private NestedScrollView mPicturesErrorLayout;
    private NestedScrollView mPicturesLoadingLayout;
    private NestedScrollView mEmptyLayout;
    private TextView mTvEmpty;
    private String localSavePath;
    private HVECreatorDeleteModel mHVECreatorDeleteModel;
    /**
     * Index of the item a delete should remove, or -1 when none is recorded; it is checked against
     * the list bounds before use.
     */
    private int deletePosition = -1;
    private boolean isVideo;
    /**
     * Used both as the activity request code and as the value of the CREATOR_TYPE extra.
     */
    private static final int CODE = 1;
    private static final String CREATOR_TYPE = "CreatorVideo";
    /**
     * Read from the fragment arguments; only the first request compares it with 15.
     */
    private int mUploadType;
    private CreatorInfoViewModel mCreatorInfoPicViewModel;
    private TextView mRotationSelectList;
    private LinearLayout mRotationSelectSort;
    /**
     * Formatted usage strings for the menu periods; while they are still null,
     * setValidTransLanguage shows a formatted zero.
     */
    private String mPicDayYesTimeUsage;
    private String mPicDay15TimeUsage;
    private String mPicDay30TimeUsage;
    private List<AggregatedStatisticDaily> mStatisticDailies;
    /**
     * Set when the creator statistics request fails; while true, every menu choice shows "--"
     * instead of a number.
     */
    private boolean mIsCreatorInfoError;
    private String mPicTotal;
    /**
     * Daily usage entries collected from the statistics response and summed for the 15- and 30-day
     * figures.
     */
    private final List<StatisticalTime> picStatisticalTimes = new ArrayList<>();
    private CreatorPopWindow mPopWindow;
    private CreatorPopupView mCommonPopupView;
    private TextView mTvPicUseInfo;
    /**
     * If fewer items than this remain after a delete, the first page is fetched again.
     */
    private static final int DELETE_LISTSIZE = 10;
    private boolean isFirst;

    /**
     * Stores the upload type under "upload_type", which initObject reads back.
     */
    public static CreatorPicturesFragment newInstance(int uploadType) {
        Bundle bundle = CommonUtils.newBundleWithInt("upload_type", uploadType);
        CreatorPicturesFragment fragment = new CreatorPicturesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_creator_template_layout;
    }

    @Override
    public void initView(View rootView) {
        // The image folder under the default upload path; onMaterialsLoaded hands it to the model
        // when converting each page.
        localSavePath = EditorUtils.appendTwoStrings(
                new StringBuilder().append(MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH), File.separator, "image");

        final AppBarLayout mAppBarLayout = rootView.findViewById(R.id.appbar_layout);
        mRotationSelectSort = rootView.findViewById(R.id.creator_select_sort);
        mRotationSelectList = rootView.findViewById(R.id.creator_select_list);
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.cl_comment);
        // INVISIBLE rather than GONE, so the hidden comment and favourite blocks still take up
        // space in the layout.
        constraintLayout.setVisibility(View.INVISIBLE);
        ConstraintLayout constraintLayout1 = rootView.findViewById(R.id.cl_fav);
        constraintLayout1.setVisibility(View.INVISIBLE);
        TextView viewTags = rootView.findViewById(R.id.tv_title);
        String title = getString(R.string.creator_pic_title);
        viewTags.setText(title);
        TextView viewTemplate = rootView.findViewById(R.id.tv_use);
        String use = getString(R.string.creator_down);
        viewTemplate.setText(use);
        mTvPicUseInfo = rootView.findViewById(R.id.tv_use_info);
        mPicturesRecyclerView = rootView.findViewById(R.id.template_recycler_view);
        picturesRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mEmptyLayout = rootView.findViewById(R.id.empty_scrollview);
        mTvEmpty = rootView.findViewById(R.id.empty_text);
        picturesRefreshLayout.setRefreshOverView(new HiBesselOverView(mContext));
        picturesRefreshLayout.setDisableRefreshScroll(false);

        mPicturesErrorLayout = rootView.findViewById(R.id.error_scrollview);
        mPicturesLoadingLayout = rootView.findViewById(R.id.loading_scrollview);
        isVideo = false;

        // The behavior may be null if the layout params carry none, so the drag callback is only
        // installed when one exists; returning true lets the app bar be dragged directly.
        AppBarLayout.Behavior mBaseBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        if (mBaseBehavior != null) {
            mBaseBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }
        AppBarLayoutUtils.setAppBarEnable(mAppBarLayout, rootView.findViewById(R.id.collapsing_toolbar_layout), true);
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> updateRefreshForOffset(appBarLayout, verticalOffset));
    }

    private void updateRefreshForOffset(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0); for
        // example, an offset of -40 while collapsing turns it off.
        picturesRefreshLayout.setRefresh(verticalOffset >= 0);
    }

    private void initCreatorMenu() {
        // The menu needs at least four entries: index 0 for yesterday, 1 and 2 as format strings
        // filled with 15 and 30, and 3 for the total. This matches the four click handlers below.
        String[] rotationMenu = mContext.getResources().getStringArray(R.array.creator_menu);
        if (rotationMenu == null || rotationMenu.length < 4) {
            return;
        }
        rotationMenu[1] = String.format(rotationMenu[1], 15);
        rotationMenu[2] = String.format(rotationMenu[2], 30);
        ArrayList<String> menuList = new ArrayList<>(Arrays.asList(rotationMenu));
        mRotationSelectList.setText(rotationMenu[0]);

        int popupWidth;
        // The popup is built once; on later calls its width is taken from the measured content
        // view instead.
        if (mCommonPopupView == null) {
            mCommonPopupView = new CreatorPopupView(mActivity, menuList, false);
            popupWidth = mCommonPopupView.getPopupWidth();
        } else {
            popupWidth = mCommonPopupView.getContentView().getMeasuredWidth();
        }

        // Each handler labels the selector and shows the usage string cached for that period; if
        // the statistics request failed, the "--" placeholder overwrites the number.
        mCommonPopupView.setOnActionClickListener(new CreatorPopupView.OnActionClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void on15Click() {
                mRotationSelectList.setText(rotationMenu[1]);
                setValidTransLanguage(mTvPicUseInfo, mPicDay15TimeUsage);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void on30Click() {
                mRotationSelectList.setText(rotationMenu[2]);
                setValidTransLanguage(mTvPicUseInfo, mPicDay30TimeUsage);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onOtherClick() {
                mRotationSelectList.setText(rotationMenu[3]);
                setValidTransLanguage(mTvPicUseInfo, mPicTotal);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onYesClick() {
                mRotationSelectList.setText(rotationMenu[0]);
                setValidTransLanguage(mTvPicUseInfo, mPicDayYesTimeUsage);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }
        });

        // The width is captured now, so every later opening uses the value read here.
        mRotationSelectSort.setOnClickListener(new OnClickRepeatedListener(v -> showCommonPopupView(popupWidth, v)));
    }

    private void showCommonPopupView(int popupWidth, View view) {
        // The x offset is the anchor width minus the popup width plus 2. For an anchor 300 wide
        // and a popup 200 wide the offset is 102, so the popup's right edge sits 2 px past the
        // anchor's right edge. The y offset raises the popup 40 px above the anchor's bottom.
        mCommonPopupView.showAsDropDown(mRotationSelectSort, mRotationSelectSort.getWidth() - popupWidth + 2,
                mRotationSelectSort.getHeight() - 40);
        // Closing the menu brings the window back to full opacity.
        mCommonPopupView.setOnDismissListener(() -> restoreWindowAlpha());
    }

    /**
     * Static entry point that lets code outside the class run the private alpha reset.
     */
    public static void resetWindowAlpha(CreatorPicturesFragment fragment) {
        fragment.restoreWindowAlpha();
    }

    // Resets the activity window to full opacity once the menu closes
    private void restoreWindowAlpha() {
        // Skipped when the activity is no longer valid, so no window is touched after teardown.
        if (ActivityUtils.isValid(mActivity)) {
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            attributes.alpha = 1.0f;
            mActivity.getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void initData() {
        // The loading view is shown before the first page request, and the result handlers hide it
        // again.
        mPicturesLoadingLayout.setVisibility(View.VISIBLE);
        requestCreatorPictureData();
        // All four observers are bound to this fragment.
        mCreatorMaterialModel.getErrorString().observe(this, s -> onMaterialsError(s));
        mCreatorMaterialModel.getHasMore().observe(this, hasMore -> onHasMoreChanged(hasMore));
        mCreatorMaterialModel.getMaterialsCutContentList().observe(this, list -> onMaterialsLoaded(list));
        mCreatorMaterialModel.getEmptyString().observe(this, s -> onMaterialsEmpty(s));
    }

    /**
     * On the first page the whole error view is shown; on later pages the loaded items stay in
     * place and the recycler view is told that the load failed.
     */
    private void onMaterialsError(String message) {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        mPicturesLoadingLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        if (mIsRefresh) {
            picturesRefreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (pageNum != 1) {
            mPicturesErrorLayout.setVisibility(View.GONE);
            mPicturesRecyclerView.loadFinished(false, mPicturesHasNextPage);
        } else {
            mPicturesErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onHasMoreChanged(Boolean hasMore) {
        mPicturesHasNextPage = hasMore;
    }

    /**
     * Converts the raw page through the model using localSavePath. A refresh replaces the whole
     * list, while a next page is appended and only the new range is announced; for example, 16
     * shown plus 16 new gives notifyItemRangeInserted(16, 16).
     */
    private void onMaterialsLoaded(List list) {
        ArrayList<UserMaterialsCutContent> uploadData = mCreatorMaterialModel.getUploadData(localSavePath, list);
        mCreatorMaterialModel.initMaterialsLikeData(uploadData, 15);
        mPicturesLoadingLayout.setVisibility(View.GONE);
        if (mIsRefresh) {
            picturesRefreshLayout.refreshFinished();
            mIsRefresh = false;
            mPicturesList.clear();
            mPicturesList.addAll(uploadData);
            mCreatorPicturesAdapter.notifyDataSetChanged();
        } else {
            int size = mPicturesList.size();
            mPicturesList.addAll(uploadData);
            mCreatorPicturesAdapter.notifyItemRangeInserted(size, uploadData.size());
        }
        // The 200 ms delay lets the insert settle before the footer is finished and load-more is
        // re-armed; the Handler uses the current thread's looper, which is the main thread for
        // LiveData observers.
        new Handler().postDelayed(() -> finishLoadAndEnableMore(), 200L);
    }

    private void finishLoadAndEnableMore() {
        mPicturesRecyclerView.loadFinished(true, mPicturesHasNextPage);
        enableLoadMore();
    }

    /**
     * The empty view appears only when nothing is already listed; for later pages the load is
     * simply reported as finished.
     */
    private void onMaterialsEmpty(String message) {
        if (mPicturesList.isEmpty()) {
            showEmptyLayout();
        }
        if (pageNum != 1) {
            mPicturesRecyclerView.loadFinished(true, mPicturesHasNextPage);
        }
    }

    private void enableLoadMore() {
        // Registers loadMorePictures as the callback the recycler view calls when more items are
        // wanted.
        mPicturesRecyclerView.enableLoadMore(isReload -> loadMorePictures(isReload), 6);
    }

    /**
     * Without a next page, the footer is finished and nothing is requested. A reload retries the
     * current page without advancing pageNum, and mIsRefresh is cleared so the response is
     * appended.
     */
    private void loadMorePictures(boolean isReload) {
        if (!mPicturesHasNextPage) {
            mPicturesRecyclerView.loadFinished(!isReload, false);
            return;
        }
        if (!isReload) {
            pageNum++;
        }
        mIsRefresh = false;
        FrameworkDrmFactory.appendAndLogInfo(CommonUtils.newStringBuilder("enableLoadMore requestData:"), pageNum, TAG);
        mCreatorMaterialModel.initMaterialLiveData(15, 16, pageNum, true);
    }

    @Override
    public void initEvent() {
        // Needs the views and view models from initView and initObject, so it must run after both.
        initCreatorMenu();
        mCreatorPicturesAdapter.setOnItemClickListener(position -> openMaterialDetail(position));
        mCreatorPicturesAdapter.setOnClickListener((position, view, content) -> onItemMoreClick(position, view, content));
        mHVECreatorDeleteModel.getErrorString().observe(this, s -> onDeleteError(s));
        mPicturesErrorLayout.setOnClickListener(new OnClickRepeatedListener(v -> onErrorLayoutClick(v)));
        mHVECreatorDeleteModel.getMaterialsDelete().observe(this, s -> onDeleteSuccess(s));
        // A refresh hides every overlay and requests page 1 with mIsRefresh set, so the response
        // replaces the list.
        picturesRefreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public boolean enableRefresh() {
                return true;
            }

            @Override
            public void onRefresh() {
                mIsRefresh = true;
                pageNum = 1;
                mEmptyLayout.setVisibility(View.GONE);
                mPicturesLoadingLayout.setVisibility(View.GONE);
                mPicturesErrorLayout.setVisibility(View.GONE);
                mCreatorMaterialModel.initMaterialLiveData(15, 16, pageNum, true);
            }
        });

        mCreatorInfoPicViewModel.getStatisticTotalLiveData().observe(this, list -> onStatisticTotals(list));
        mCreatorInfoPicViewModel.getStatisticDailyLiveData().observe(this, list -> onStatisticDailies(list));
        mCreatorInfoPicViewModel.getErrorString().observe(this, s -> onCreatorInfoError(s));
    }

    /**
     * Builds a single MaterialInfo for the tapped item and sets its type to 15 on the list element
     * itself. The nickname profile is always set as user info but is added to STRLIST only when
     * the nickname is non-empty. The preview URL is sent only when the model reports that no parse
     * is loading; otherwise an empty string is sent. The position is recorded so that a delete
     * reported back by the detail screen removes this item.
     */
    private void openMaterialDetail(int position) {
        ArrayList<UserBaseProfile> profiles = new ArrayList<>();
        MaterialInfo materialInfo = new MaterialInfo();
        UserMaterialsCutContent content = mPicturesList.get(position);
        content.setType(15);
        materialInfo.setCutContent(content);
        UserBaseProfile profile = new UserBaseProfile();
        String nickName = MemberSPUtils.getInstance().getAccountUserNickName();
        if (!TextUtils.isEmpty(nickName)) {
            profile.setDisplayName(nickName);
            profiles.add(profile);
        }
        materialInfo.setUserInfo(profile);
        int state = content.getState();
        mPicturesDetailsList.clear();
        mPicturesDetailsList.add(materialInfo);
        Intent intent = new Intent(mActivity, MaterialDetailActivity.class);
        String localPreview = !mCreatorMaterialModel.isParseVideoLoading(content) ? content.getPreviewImageUrl() : "";
        intent.putExtra(CREATOR_TYPE, CODE);
        intent.putExtra("MATERIAL_DATA", mPicturesDetailsList.get(0));
        intent.putExtra("jump_key", true);
        // The cast holds because initObject creates mPicturesList as an ArrayList.
        intent.putExtra("MEDIALIST", (ArrayList<UserMaterialsCutContent>) mPicturesList);
        intent.putParcelableArrayListExtra("STRLIST", profiles);
        intent.putExtra("media_current_page_number", pageNum);
        intent.putExtra("media_current_position", position);
        intent.putExtra("MATERIAL_STATUS", state);
        intent.putExtra("IS_READ_VIDEO_FROM_LOCAL", localPreview);
        deletePosition = position;
        startActivityForResult(intent, CODE);
    }

    /**
     * Records the position before the popup opens, so a delete confirmed from it removes the right
     * row.
     */
    private void onItemMoreClick(int position, View view, UserMaterialsCutContent content) {
        deletePosition = position;
        showUploadPopWindow(view, content);
    }

    /**
     * Closes the loading dialog that showDeleteDialog opened before the request.
     */
    private void onDeleteError(String message) {
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(mContext, getString(R.string.service_illegal)).show();
    }

    private void onErrorLayoutClick(View view) {
        mPicturesLoadingLayout.setVisibility(View.VISIBLE);
        mPicturesErrorLayout.setVisibility(View.GONE);
        requestCreatorPictureData();
    }

    /**
     * The item at deletePosition is removed before the dialog closes and the success toast
     * appears.
     */
    private void onDeleteSuccess(String message) {
        showDeleteResultPositionView();
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(mContext, getString(R.string.comment_delete_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only entries of resource type 15 are used; if several match, the last one's usage is kept.
     */
    private void onStatisticTotals(List<AggregatedStatisticTotal> totals) {
        SmartLog.i(TAG, "aggregatedStatisticTotals value is : " + totals);
        mIsCreatorInfoError = false;
        for (AggregatedStatisticTotal total : totals) {
            if (total.getResourceType() == 15) {
                mPicTotal = NumUtils.parseNumToCN(String.valueOf(total.getUsage()));
            }
        }
    }

    /**
     * The text is first reset to a formatted zero and is replaced only if an entry for yesterday
     * exists. Each matching entry is also stored for the 15- and 30-day sums, which are computed
     * after the loop.
     */
    private void onStatisticDailies(List<AggregatedStatisticDaily> statisticDailies) {
        SmartLog.i(TAG, "aggregatedStatisticDailies value is : " + statisticDailies);
        mStatisticDailies = statisticDailies;
        mIsCreatorInfoError = false;
        setValidTransLanguage(mTvPicUseInfo, "");
        for (AggregatedStatisticDaily daily : mStatisticDailies) {
            if (daily.getResourceType() == 15) {
                int statisticDate = daily.getStatisticDate();
                String yesDayTime = TimeUtils.getYesDayTime();
                SmartLog.i(TAG, "yesStr and statisticDate value is " + yesDayTime + "," + statisticDate);
                // The integer date is compared to TimeUtils' string as text, so both must use the
                // same digit layout.
                if (String.valueOf(statisticDate).equals(yesDayTime)) {
                    mPicDayYesTimeUsage = NumUtils.parseNumToCN(String.valueOf(daily.getUsage()));
                    setValidTransLanguage(mTvPicUseInfo, mPicDayYesTimeUsage);
                }
                StatisticalTime statisticalTime = new StatisticalTime();
                statisticalTime.setStatisticDate(statisticDate);
                statisticalTime.setUsage(daily.getUsage());
                statisticalTime.setFav(daily.getFavoriteNum());
                statisticalTime.setComment(daily.getCommentNum());
                picStatisticalTimes.add(statisticalTime);
            }
        }
        day15TimeByPic();
        day30TimeByPic();
    }

    /**
     * Records the failure so that later menu choices also show the placeholder.
     */
    private void onCreatorInfoError(String message) {
        FrameworkDrmFactory.logInfoConcat("mCreatorInfoPicViewModel getErrorString s value is : ", message, TAG);
        mIsCreatorInfoError = true;
        setErrorTransLanguage();
    }

    @Override
    public void initObject() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUploadType = bundle.getInt("upload_type");
        }
        // Passing this fragment to ViewModelProvider scopes all three models to it, so they
        // survive configuration changes together.
        mCreatorMaterialModel = new ViewModelProvider(this, mFactory).get(HVECreatorMaterialModel.class);
        mHVECreatorDeleteModel = new ViewModelProvider(this, mFactory).get(HVECreatorDeleteModel.class);
        mCreatorInfoPicViewModel = new ViewModelProvider(this, mFactory).get(CreatorInfoViewModel.class);
        mPicturesList = new ArrayList<>();
        mCreatorPicturesAdapter = new CreatorVideoAdapter(mContext, (ArrayList<UserMaterialsCutContent>) mPicturesList,
                mStringStrategyInfoMap, isVideo);

        MStaggeredGridLayoutManager manager = new MStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mPicturesRecyclerView.restoreSaveStateIfPossible();
        mPicturesRecyclerView.setLayoutManager(manager);
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) mPicturesRecyclerView.getItemAnimator();
        if (defaultItemAnimator != null) {
            // Turning off change animations stops rows from cross-fading when the
            // notifyItemRangeChanged calls after a delete update them.
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }
        mPicturesRecyclerView.setHasFixedSize(true);
        mPicturesRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int mSpace = SizeUtils.dp2Px(mActivity, 8);
        mPicturesRecyclerView.addItemDecoration(new GridSpaceDecoration(mSpace, false));

        mPicturesRecyclerView.setAdapter(mCreatorPicturesAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mPicturesRecyclerView);

        // Starts the statistics request for resource type 15, whose results reach the observers
        // registered in initEvent.
        CreatorInfoEvent creatorInfoEvent = new CreatorInfoEvent();
        creatorInfoEvent.setResourceType(15);
        mCreatorInfoPicViewModel.getCreatorInfo(creatorInfoEvent);
    }

    /**
     * Sums the usage of every stored entry whose date is on or after the 15-day cutoff; for
     * example, usages 3 and 5 inside the window give "8" before NumUtils formatting.
     * Integer.parseInt throws NumberFormatException if the cutoff string is not a plain integer.
     */
    private void day15TimeByPic() {
        long day15Time = 0;
        for (StatisticalTime picStatisticalTime : picStatisticalTimes) {
            if (picStatisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get15DayTime())) {
                day15Time += picStatisticalTime.getUsage();
            }
        }
        mPicDay15TimeUsage = NumUtils.parseNumToCN(String.valueOf(day15Time));
    }

    /**
     * Same summing as day15TimeByPic, with the 30-day cutoff.
     */
    private void day30TimeByPic() {
        long day30Time = 0;
        for (StatisticalTime picStatisticalTime : picStatisticalTimes) {
            if (picStatisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get30DayTime())) {
                day30Time += picStatisticalTime.getUsage();
            }
        }
        mPicDay30TimeUsage = NumUtils.parseNumToCN(String.valueOf(day30Time));
    }

    private void requestCreatorPictureData() {
        // The last argument is true only when the fragment was created with upload type 15.
        mCreatorMaterialModel.initMaterialLiveData(15, 16, pageNum, mUploadType == 15);
    }

    /**
     * A null or empty usage shows zero formatted for the current locale. Both branches pass 0 as
     * the quantity, so only the format argument differs.
     */
    private void setValidTransLanguage(TextView tvUseInfo, String timeUsage) {
        String useInfo;
        if (TextUtils.isEmpty(timeUsage)) {
            useInfo = mActivity.getResources()
                    .getQuantityString(R.plurals.creator_times, 0, NumberFormat.getInstance().format(0));
        } else {
            useInfo = mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, timeUsage);
        }
        tvUseInfo.setText(useInfo);
    }

    private void setErrorTransLanguage() {
        // The "--" placeholder marks that the usage figure could not be loaded.
        String useInfo = mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, "--");
        mTvPicUseInfo.setText(useInfo);
    }

    private void showDeleteDialog(UserMaterialsCutContent userMaterialsCutContent) {
        ClipDeleteDialog clipDeleteDialog = new ClipDeleteDialog(mContext, getString(R.string.delete_creator_list_content));
        clipDeleteDialog.show();
        clipDeleteDialog.setOnPositiveClickListener(new ClipDeleteDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // The loading dialog stays open until the delete model reports success or an
                // error, and both handlers close it.
                LoadingDialogUtils.getInstance().showDialog(mActivity, mActivity.getString(R.string.creator_delete),
                        true, false, false);
                detailDelete(userMaterialsCutContent);
            }
        });
    }

    private void detailDelete(UserMaterialsCutContent userMaterialsCutContent) {
        // Deletes by the item's code as a one-element list of type "material"; the response goes
        // to onDeleteSuccess or onDeleteError.
        ArrayList<String> msgIds = new ArrayList<>();
        msgIds.add(userMaterialsCutContent.getCode());
        mHVECreatorDeleteModel.initDeleteLiveData(msgIds, "material");
    }

    /**
     * Acts only when deletePosition is a valid index. Removing an item that was not last also
     * renumbers the rows after it, and if fewer than DELETE_LISTSIZE remain, page 1 is fetched as
     * a refresh. For example, 12 items minus index 3 leaves 11, so notifyItemRangeChanged(3, 8)
     * runs with no reload. With 9 items, deleting index 2 leaves 8, so a reload starts.
     */
    private void showDeleteResultPositionView() {
        if (mPicturesList != null && mPicturesList.size() > 0 && mPicturesList.size() > deletePosition
                && deletePosition >= 0) {
            mPicturesList.remove(deletePosition);
            mCreatorPicturesAdapter.notifyItemRemoved(deletePosition);
            if (deletePosition != mPicturesList.size()) {
                mCreatorPicturesAdapter.notifyItemRangeChanged(deletePosition, mPicturesList.size() - deletePosition);
                if (mPicturesList.size() < DELETE_LISTSIZE) {
                    pageNum = 1;
                    mIsRefresh = true;
                    mCreatorMaterialModel.initMaterialLiveData(15, 16, pageNum, true);
                }
            }
            // Covers removing the last row as well: deleting the only item leaves deletePosition
            // equal to the new size 0, which skips the block above, so the reload happens here.
            if (mPicturesList.isEmpty()) {
                pageNum = 1;
                mIsRefresh = true;
                mCreatorMaterialModel.initMaterialLiveData(15, 16, pageNum, true);
            }
        }
    }

    /**
     * Also finishes any running pull-to-refresh, so the spinner does not stay on over the empty
     * view.
     */
    private void showEmptyLayout() {
        mPicturesErrorLayout.setVisibility(View.GONE);
        mPicturesLoadingLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        picturesRefreshLayout.refreshFinished();
        mTvEmpty.setText(R.string.no_pictures_publish);
    }

    /**
     * The popup is created and initialised once; later calls take its width from the content view.
     * The delete listener is rebound every time so it acts on the current item, and the negative x
     * offset places the popup's right edge at the anchor's left edge.
     */
    private void showUploadPopWindow(View anchor, UserMaterialsCutContent userMaterialsCutContent) {
        int popWidth;
        if (mPopWindow == null) {
            mPopWindow = new CreatorPopWindow(mActivity);
            mPopWindow.init();
            popWidth = mPopWindow.getPopWidth();
        } else {
            popWidth = mPopWindow.getContentView().getWidth();
        }
        mPopWindow.setUserMaterialsCutContent(userMaterialsCutContent);
        mPopWindow.setOnActionClickListener(new CreatorPopWindow.DeleteOnClickListener() {
            @Override
            public void onDelete() {
                showDeleteDialog(userMaterialsCutContent);
            }
        });
        mPopWindow.showAsDropDown(anchor, -popWidth, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen counts. Its DELETE_POSITION extra
        // overrides the position recorded when the screen was opened, which otherwise stays in
        // use.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE:
                    if (data != null) {
                        deletePosition = data.getIntExtra("DELETE_POSITION", deletePosition);
                    }
                    showDeleteResultPositionView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isMultiWindow = MultiWindowUtil.getIsMultiWindow(mActivity);
        // Item widths are recomputed and the whole grid redrawn only outside multi-window mode.
        if (!isMultiWindow && mCreatorPicturesAdapter != null) {
            mCreatorPicturesAdapter.refreshItemWidth();
            mCreatorPicturesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog that may still be open, so it does not outlive the fragment.
        LoadingDialogUtils.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume marks the next response as a refresh, so data arriving next replaces the
        // list instead of extending it, unless a next-page request is made first.
        mIsRefresh = true;
    }

    /**
     * Static entry point to the private detail-opening method.
     */
    public static void openMaterialDetail(CreatorPicturesFragment fragment, int position) {
        fragment.openMaterialDetail(position);
    }

    /**
     * Static entry point to the private more-button handler.
     */
    public static void onItemMoreClick(CreatorPicturesFragment fragment, int position, View view,
        UserMaterialsCutContent content) {
        fragment.onItemMoreClick(position, view, content);
    }
}
