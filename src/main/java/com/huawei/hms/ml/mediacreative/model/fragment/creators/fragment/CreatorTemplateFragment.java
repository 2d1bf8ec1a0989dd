/*
 * Shows the signed-in creator's published templates as a paged, pull-to-refreshable staggered
 * grid, with a header of usage, favourite and comment counts that can be switched between
 * yesterday, the last 15 days, the last 30 days and all time. Template pages come from
 * HVECreatorMaterialModel, statistics from CreatorInfoViewModel and deletions from
 * HVECreatorDeleteModel, and each reports back through LiveData observers registered in initData
 * and initEvent. The fields pageNum, mIsRefresh and mTemplateHasNextPage are shared by the load,
 * refresh, error and delete paths, and they decide whether a result replaces mTemplateList or is
 * appended to it. A first item with no preview URL is rebuilt from a locally saved info.json.
 * Deleting through the item menu or the detail screen removes the row and may reload page 1.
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorTemplateAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.bean.StatisticalTime;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.CreatorInfoViewModel;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.HVECreatorMaterialModel;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ml.mediacreative.utils.TutorialsUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;
import com.huawei.hms.videoeditor.ui.template.network.delete.HVECreatorDeleteModel;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticDaily;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticTotal;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.utils.UserMaterialsDataConvert;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridSpaceDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatorTemplateFragment extends LazyFragment {
    private static final String TAG = "CreatorTemplateFragment";

    /**
     * When a deletion leaves fewer items than this, and the removed row was not the last one, page
     * 1 is requested again as a refresh.
     */
    private static final int DELETE_LISTSIZE = 10;
    private CreatorTemplateAdapter creatorTemplateAdapter;
    private ConstraintLayout mClFav;
    private CreatorPopupView mCommonPopupView;
    private CreatorInfoViewModel mCreatorInfoTemplateViewModel;
    private HVECreatorMaterialModel mCreatorMaterialModel;
    private NestedScrollView mEmptyLayout;
    private TextView mEmptyStr;
    private HVECreatorDeleteModel mHVECreatorDeleteModel;
    /**
     * Set to true by onCreatorInfoError and back to false when total or daily statistics arrive;
     * while it is true, every period handler in the menu overwrites the three counters with "--"
     * after filling them.
     */
    private boolean mIsCreatorInfoError;
    private CreatorPopWindow mPopWindow;
    private HiRecyclerView mRecyclerView;
    private TextView mRotationSelectList;
    private LinearLayout mRotationSelectSort;
    private List<AggregatedStatisticDaily> mStatisticDailies;
    /**
     * Counter strings already formatted by NumUtils.parseNumToCN: totals, then 15-day, 30-day and
     * yesterday values. The menu handlers copy them into the three counter views, and a value that
     * was never set shows as zero through setValidTransLanguage.
     */
    private String mTemplateCommentTotal;
    private String mTemplateDay15TimeComment;
    private String mTemplateDay15TimeFav;
    private String mTemplateDay15TimeUsage;
    private String mTemplateDay30TimeComment;
    private String mTemplateDay30TimeFav;
    private String mTemplateDay30TimeUsage;
    private String mTemplateDayYesTimeComment;
    private String mTemplateDayYesTimeFav;
    private String mTemplateDayYesTimeUsage;
    private NestedScrollView mTemplateErrorLayout;
    private String mTemplateFavTotal;
    /**
     * The same list instance is handed to the adapter in initObject, so each change to it here is
     * followed by the matching adapter notify call.
     */
    private List<UserMaterialsCutContent> mTemplateList;
    private NestedScrollView mTemplateLoadingLayout;
    private String mTemplateUsageTotal;
    private TextView mTvTemplateCommentInfo;
    private TextView mTvTemplateFavInfo;
    private TextView mTvTemplateUseInfo;

    private HiRefreshLayout refreshLayout;
    /**
     * Holds the items kept from the latest materials result, with the rebuilt local upload at
     * index 0 if there is one. It is reused to request like counts again when the detail screen
     * returns result code 16001.
     */
    public ArrayList<UserMaterialsCutContent> localTemplateLists;
    /**
     * Base folder under which the local upload's template/save/info.json is read.
     */
    private String localSavePath;
    /**
     * Taken from the "upload_type" argument; requestCreatorTemplateData passes true as the last
     * argument only when it equals 13.
     */
    private int mUploadType;

    /**
     * Mirrors the view model's has-more LiveData. onLoadMore sends a request only while this is
     * true, and it is forwarded to the recycler view and to the detail screen.
     */
    private boolean mTemplateHasNextPage = false;

    /**
     * When true, the next materials result replaces mTemplateList instead of being appended. It is
     * set by pull-to-refresh, onResume and reloads after a deletion, and cleared once a result or
     * an error has been handled.
     */
    private boolean mIsRefresh = false;

    /**
     * The page number sent with each request, starting at 1. Refreshes reset it to 1, onLoadMore
     * increments it, and an error on page 1 shows the full-screen error layout.
     */
    private int pageNum = 1;

    /**
     * Passed to the adapter when it is created; this class only hands the map over.
     */
    private final Map<String, StrategyInfo> mStringStrategyInfoMap = new HashMap<>();

    /**
     * The row whose menu or detail screen was opened most recently, and so the row removed after a
     * successful delete. It is -1 until then, and removal happens only for an index inside the
     * list.
     */
    private int deletePosition = -1;

    /**
     * One entry is appended for each daily statistic of resource type 13 that arrives; the 15-day
     * and 30-day sums are computed over all stored entries.
     */
    private final List<StatisticalTime> templateStatisticalTimes = new ArrayList<>();

    /**
     * Stores the upload type in the arguments bundle, where initObject reads it back, so the value
     * survives the fragment being recreated.
     */
    public static CreatorTemplateFragment newInstance(int uploadType) {
        Bundle bundle = new Bundle();
        bundle.putInt("upload_type", uploadType);
        CreatorTemplateFragment creatorTemplateFragment = new CreatorTemplateFragment();
        creatorTemplateFragment.setArguments(bundle);
        return creatorTemplateFragment;
    }

    /**
     * Adds up usage, favourites and comments of every stored daily entry whose date is at or after
     * the 15-day cut-off, then formats the sums. Example: entries with usages 3 and 5 inside the
     * window give "8" as the input to parseNumToCN. With no entries, all three become the
     * formatted form of "0".
     */
    private void day15TimeByPic() {
        long usageTotal = 0;
        long favTotal = 0;
        long commentTotal = 0;
        for (StatisticalTime statisticalTime : this.templateStatisticalTimes) {
            // The cut-off string is parsed again on every iteration and compared numerically with
            // the entry date; a non-numeric value would throw NumberFormatException.
            if (statisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get15DayTime())) {
                usageTotal += statisticalTime.getUsage();
                favTotal += statisticalTime.getFav();
                commentTotal += statisticalTime.getComment();
            }
        }
        this.mTemplateDay15TimeUsage = NumUtils.parseNumToCN(String.valueOf(usageTotal));
        this.mTemplateDay15TimeFav = NumUtils.parseNumToCN(String.valueOf(favTotal));
        this.mTemplateDay15TimeComment = NumUtils.parseNumToCN(String.valueOf(commentTotal));
    }

    /**
     * Same summation as day15TimeByPic, but against the 30-day cut-off, filling the 30-day
     * strings.
     */
    private void day30TimeByPic() {
        long usageTotal = 0;
        long favTotal = 0;
        long commentTotal = 0;
        for (StatisticalTime statisticalTime : this.templateStatisticalTimes) {
            if (statisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get30DayTime())) {
                usageTotal += statisticalTime.getUsage();
                favTotal += statisticalTime.getFav();
                commentTotal += statisticalTime.getComment();
            }
        }
        this.mTemplateDay30TimeUsage = NumUtils.parseNumToCN(String.valueOf(usageTotal));
        this.mTemplateDay30TimeFav = NumUtils.parseNumToCN(String.valueOf(favTotal));
        this.mTemplateDay30TimeComment = NumUtils.parseNumToCN(String.valueOf(commentTotal));
    }

    /**
     * Deletes one template by its code. Only the code is sent, with type "material", and the
     * result comes back through onDeleteSuccess or onDeleteError.
     */
    private void detailDelete(UserMaterialsCutContent userMaterialsCutContent) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(userMaterialsCutContent.getCode());
        LoadingDialogUtils instance = LoadingDialogUtils.getInstance();
        FragmentActivity activity = this.mActivity;
        // The blocking loading dialog opens before the request, and both delete observers dismiss
        // it, so neither result path may skip the dismiss call.
        instance.showDialog(activity, activity.getString(R.string.creator_delete), true, false, false);
        this.mHVECreatorDeleteModel.initDeleteLiveData(arrayList, "material");
    }

    /**
     * Reads the "tags" string from the saved info JSON. Empty input gives "".
     */
    private String getTemplateTag(String extraJson) {
        if (TextUtils.isEmpty(extraJson)) {
            return "";
        }
        try {
            // JSONObject.getString throws JSONException when the key is missing and for malformed
            // JSON; both cases end in the catch and give "".
            return new JSONObject(extraJson).getString("tags");
        } catch (JSONException unused) {
            SmartLog.e(TAG, "template tag is exception");
            return "";
        }
    }

    /**
     * Builds the period selector from the creator_menu array and wires each popup choice to the
     * cached counter strings.
     */
    private void initCreatorMenu() {
        String[] stringArray = this.mContext.getResources().getStringArray(R.array.creator_menu);
        // At least four entries are needed: index 0 is yesterday, 1 and 2 are filled with 15 and
        // 30 by String.format, and 3 is all time. With fewer entries, no label, listener or click
        // handler is set up.
        if (stringArray != null && stringArray.length >= 4) {
            stringArray[1] = String.format(stringArray[1], 15);
            stringArray[2] = String.format(stringArray[2], 30);
            final ArrayList arrayList = new ArrayList(Arrays.asList(stringArray));
            this.mRotationSelectList.setText(stringArray[0]);
            final int popupWidth;
            // The popup is created once and reused. Its width comes from getPopupWidth on first
            // creation and from the measured content view on later calls.
            if (this.mCommonPopupView == null) {
                this.mCommonPopupView = new CreatorPopupView(this.mActivity, arrayList, false);
                popupWidth = this.mCommonPopupView.getPopupWidth();
            } else {
                popupWidth = this.mCommonPopupView.getContentView().getMeasuredWidth();
            }
            // Each handler sets the label from the same formatted list, then copies that period's
            // cached strings into the three counter views.
            this.mCommonPopupView.setOnActionClickListener(new CreatorPopupView.OnActionClickListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void on15Click() {
                    CreatorTemplateFragment.this.mRotationSelectList.setText((CharSequence) arrayList.get(1));
                    CreatorTemplateFragment creatorTemplateFragment = CreatorTemplateFragment.this;
                    creatorTemplateFragment.setValidTransLanguage(creatorTemplateFragment.mTvTemplateUseInfo,
                            creatorTemplateFragment.mTemplateDay15TimeUsage);
                    CreatorTemplateFragment creatorTemplateFragment2 = CreatorTemplateFragment.this;
                    creatorTemplateFragment2.setValidTransLanguage(creatorTemplateFragment2.mTvTemplateFavInfo,
                            creatorTemplateFragment2.mTemplateDay15TimeFav);
                    CreatorTemplateFragment creatorTemplateFragment3 = CreatorTemplateFragment.this;
                    creatorTemplateFragment3.setValidTransLanguage(creatorTemplateFragment3.mTvTemplateCommentInfo,
                            creatorTemplateFragment3.mTemplateDay15TimeComment);
                    // This runs after the values are filled, so "--" replaces any stale numbers
                    // while the statistics request is in error.
                    if (CreatorTemplateFragment.this.mIsCreatorInfoError) {
                        CreatorTemplateFragment.this.setErrorTransLanguage();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void on30Click() {
                    CreatorTemplateFragment.this.mRotationSelectList.setText((CharSequence) arrayList.get(2));
                    CreatorTemplateFragment creatorTemplateFragment = CreatorTemplateFragment.this;
                    creatorTemplateFragment.setValidTransLanguage(creatorTemplateFragment.mTvTemplateUseInfo,
                            creatorTemplateFragment.mTemplateDay30TimeUsage);
                    CreatorTemplateFragment creatorTemplateFragment2 = CreatorTemplateFragment.this;
                    creatorTemplateFragment2.setValidTransLanguage(creatorTemplateFragment2.mTvTemplateFavInfo,
                            creatorTemplateFragment2.mTemplateDay30TimeFav);
                    CreatorTemplateFragment creatorTemplateFragment3 = CreatorTemplateFragment.this;
                    creatorTemplateFragment3.setValidTransLanguage(creatorTemplateFragment3.mTvTemplateCommentInfo,
                            creatorTemplateFragment3.mTemplateDay30TimeComment);
                    if (CreatorTemplateFragment.this.mIsCreatorInfoError) {
                        CreatorTemplateFragment.this.setErrorTransLanguage();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onOtherClick() {
                    CreatorTemplateFragment.this.mRotationSelectList.setText((CharSequence) arrayList.get(3));
                    CreatorTemplateFragment creatorTemplateFragment = CreatorTemplateFragment.this;
                    creatorTemplateFragment.setValidTransLanguage(creatorTemplateFragment.mTvTemplateUseInfo,
                            creatorTemplateFragment.mTemplateUsageTotal);
                    CreatorTemplateFragment creatorTemplateFragment2 = CreatorTemplateFragment.this;
                    creatorTemplateFragment2.setValidTransLanguage(creatorTemplateFragment2.mTvTemplateFavInfo,
                            creatorTemplateFragment2.mTemplateFavTotal);
                    CreatorTemplateFragment creatorTemplateFragment3 = CreatorTemplateFragment.this;
                    creatorTemplateFragment3.setValidTransLanguage(creatorTemplateFragment3.mTvTemplateCommentInfo,
                            creatorTemplateFragment3.mTemplateCommentTotal);
                    if (CreatorTemplateFragment.this.mIsCreatorInfoError) {
                        CreatorTemplateFragment.this.setErrorTransLanguage();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onYesClick() {
                    CreatorTemplateFragment.this.mRotationSelectList.setText((CharSequence) arrayList.get(0));
                    CreatorTemplateFragment creatorTemplateFragment = CreatorTemplateFragment.this;
                    creatorTemplateFragment.setValidTransLanguage(creatorTemplateFragment.mTvTemplateUseInfo,
                            creatorTemplateFragment.mTemplateDayYesTimeUsage);
                    CreatorTemplateFragment creatorTemplateFragment2 = CreatorTemplateFragment.this;
                    creatorTemplateFragment2.setValidTransLanguage(creatorTemplateFragment2.mTvTemplateFavInfo,
                            creatorTemplateFragment2.mTemplateDayYesTimeFav);
                    CreatorTemplateFragment creatorTemplateFragment3 = CreatorTemplateFragment.this;
                    creatorTemplateFragment3.setValidTransLanguage(creatorTemplateFragment3.mTvTemplateCommentInfo,
                            creatorTemplateFragment3.mTemplateDayYesTimeComment);
                    if (CreatorTemplateFragment.this.mIsCreatorInfoError) {
                        CreatorTemplateFragment.this.setErrorTransLanguage();
                    }
                }
            });
            // popupWidth is captured when the menu is set up, so every later popup placement uses
            // that width.
            this.mRotationSelectSort.setOnClickListener(
                    new OnClickRepeatedListener(view -> showMenuPopup(popupWidth, view)));
        }
    }

    /**
     * With no next page, this only reports completion. Otherwise isClick false advances to the next
     * page, while isClick true re-requests the current pageNum without advancing.
     */
    private void onLoadMore(boolean isClick) {
        if (!this.mTemplateHasNextPage) {
            // With no next page, only the recycler view is told that loading ended: the first
            // argument is the inverse of isClick and the second says there is no further page.
            this.mRecyclerView.loadFinished(!isClick, false);
            return;
        }
        if (!isClick) {
            // Advancing the page and clearing mIsRefresh makes onMaterialsLoaded append the result
            // rather than replace the list.
            this.pageNum++;
            this.mIsRefresh = false;
        }
        SmartLog.i(TAG, "enableLoadMore requestData:" + this.pageNum);
        // Paged requests always pass true as the last argument, whatever mUploadType is.
        this.mCreatorMaterialModel.initMaterialLiveData(13, 16, this.pageNum, true);
    }

    /**
     * Static entry point that forwards to the private restoreWindowAlpha of the given fragment.
     */
    public static void restoreWindowAlpha(CreatorTemplateFragment fragment) {
        fragment.restoreWindowAlpha();
    }

    /**
     * Resets the host window's alpha to fully opaque, but only while the activity is still valid;
     * it is used as the menu popup's dismiss listener.
     */
    private void restoreWindowAlpha() {
        if (ActivityUtils.isValid(this.mActivity)) {
            WindowManager.LayoutParams attributes = this.mActivity.getWindow().getAttributes();
            attributes.alpha = 1.0f;
            this.mActivity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Places the menu so its right edge lines up near the selector's right edge. Example: a
     * selector 300 px wide and a popup 200 px wide give x = 300 - 200 + 2 = 102, with y = selector
     * height - 40.
     */
    private void showMenuPopup(int popupWidth, View view) {
        this.mCommonPopupView.showAsDropDown(this.mRotationSelectSort, this.mRotationSelectSort.getWidth() - popupWidth + 2,
                this.mRotationSelectSort.getHeight() - 40);
        // The dismiss listener is set again on every show, so the window alpha is restored
        // whichever way the popup closes.
        this.mCommonPopupView.setOnDismissListener(this::restoreWindowAlpha);
    }

    /**
     * Handles a failed template request: it shows a toast, clears the loading and empty layouts,
     * and ends any pull-to-refresh in progress.
     */
    private void onMaterialsError(String errorMessage) {
        ToastUtils.getInstance().showToast(this.mActivity, this.mActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        this.mTemplateLoadingLayout.setVisibility(View.GONE);
        this.mEmptyLayout.setVisibility(View.GONE);
        if (this.mIsRefresh) {
            this.refreshLayout.refreshFinished();
            this.mIsRefresh = false;
        }
        // A failed later page keeps the loaded list and only ends the load-more footer. A failure
        // on page 1 shows the error layout, whose click handler retries.
        if (this.pageNum != 1) {
            this.mTemplateErrorLayout.setVisibility(View.GONE);
            this.mRecyclerView.loadFinished(false, this.mTemplateHasNextPage);
        } else {
            this.mTemplateErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stored for onLoadMore, onListShown, onMaterialsError, onMaterialsEmpty and
     * openTemplateDetail to read.
     */
    private void onHasMoreChanged(Boolean hasMore) {
        this.mTemplateHasNextPage = hasMore;
    }

    /**
     * Runs 200 ms after a page is shown: it ends the load-more state with the current has-next
     * flag and registers the load-more callback again.
     */
    private void onListShown() {
        this.mRecyclerView.loadFinished(true, this.mTemplateHasNextPage);
        enableLoadMore();
    }

    /**
     * Turns a page of results into displayed rows, keeping only items with a non-empty preview
     * URL.
     */
    private void onMaterialsLoaded(List contentList) {
        this.localTemplateLists = new ArrayList<>();
        // The loop stops at the first null element, so any items after it are ignored.
        for (int i = 0; i < contentList.size(); i++) {
            UserMaterialsCutContent userMaterialsCutContent = (UserMaterialsCutContent) contentList.get(i);
            if (userMaterialsCutContent == null) {
                break;
            }
            String previewImageUrl = userMaterialsCutContent.getPreviewImageUrl();
            if (previewImageUrl != null && !previewImageUrl.isEmpty()) {
                this.localTemplateLists.add(userMaterialsCutContent);
            }
        }
        UserMaterialsCutContent firstContent = null;
        if (!contentList.isEmpty()) {
            firstContent = (UserMaterialsCutContent) contentList.get(0);
        }
        // The first item without a preview is the local upload; fill it from the saved template info
        if (firstContent != null && StringUtil.isEmpty(firstContent.getPreviewImageUrl())) {
            // The upload status and code come from the server item and are written back after the
            // local fields are applied.
            int uploadStatus = firstContent.getUploadStatus();
            String code = firstContent.getCode();
            // The saved template info is read from localSavePath/template/save/info.json.
            String infoJson = FileUtil.readJsonFile(this.localSavePath + File.separator + "template/save" + File.separator + "info.json");
            // Gson returns null for null or empty input; in that case the preview-less first item
            // is not shown, because the loop above already skipped it.
            UserMaterialsCutContent localContent = new Gson().fromJson(infoJson, UserMaterialsCutContent.class);
            if (localContent != null) {
                this.mEmptyLayout.setVisibility(View.GONE);
                long duration = localContent.getDuration();
                int segments = localContent.getSegments();
                String aspectRatio = localContent.getAspectRatio();
                String description = localContent.getDescription();
                String elementName = localContent.getElementName();
                // Only the last comma-separated part of the element name is kept, for example
                // "a,b,c" becomes "c".
                if (elementName != null && elementName.contains(",")) {
                    String[] split = elementName.split(",");
                    if (split.length > 0) {
                        elementName = split[split.length - 1];
                    }
                }
                // The preview shown for the local upload is the path stored in the TEMPLATE_UPLOAD
                // preferences; it is "" if none was saved.
                String previewPath = SharedPreferenceUtil.get("TEMPLATE_UPLOAD").getString("TEMPLATE_UPLOAD_PREVIEW_PATH", "");
                firstContent.setState(0);
                firstContent.setAspectRatio(aspectRatio);
                firstContent.setDescription(description);
                firstContent.setUploadStatus(uploadStatus);
                firstContent.setDuration(duration);
                firstContent.setSegments(segments);
                firstContent.setCode(code);
                firstContent.setContentId(code);
                firstContent.setPreviewImageUrl(previewPath);
                firstContent.setContentName(elementName);
                firstContent.setTagsList(TutorialsUtil.createSplitByComma(getTemplateTag(infoJson)));
                // Inserted at index 0 so the rebuilt local upload leads the page, since the loop
                // above skipped it for having no preview URL.
                this.localTemplateLists.add(0, firstContent);
            }
        }
        // Like counts are requested only for this page's items; onMaterialsLikeLoaded merges them
        // into mTemplateList by content id.
        this.mCreatorMaterialModel.initMaterialsLikeData(this.localTemplateLists, 13);
        this.mTemplateLoadingLayout.setVisibility(View.GONE);
        // A refresh replaces the whole list. Otherwise the page is appended; for example, 8
        // existing rows plus 6 new ones insert positions 8 through 13.
        if (this.mIsRefresh) {
            this.refreshLayout.refreshFinished();
            this.mIsRefresh = false;
            this.mTemplateList.clear();
            this.mTemplateList.addAll(this.localTemplateLists);
            this.creatorTemplateAdapter.notifyDataSetChanged();
        } else {
            int size = this.mTemplateList.size();
            this.mTemplateList.addAll(this.localTemplateLists);
            this.creatorTemplateAdapter.notifyItemRangeInserted(size, this.localTemplateLists.size());
        }
        // The short delay lets the newly inserted rows be laid out before the load-more state is
        // reset.
        new Handler().postDelayed(this::onListShown, 200L);
    }

    /**
     * Merges like and statistic data into the displayed rows by matching content ids. An empty or
     * null result is only logged.
     */
    private void onMaterialsLikeLoaded(List likeCountList) {
        if (likeCountList != null && likeCountList.size() != 0) {
            for (int i = 0; i < this.mTemplateList.size(); i++) {
                UserMaterialsCutContent userMaterialsCutContent = this.mTemplateList.get(i);
                if (userMaterialsCutContent != null) {
                    Iterator it = likeCountList.iterator();
                    while (it.hasNext()) {
                        // Each element is cast to UserMaterialsCutContent, so the list is expected
                        // to hold only that type.
                        MaterialsCutContent materialsCutContent = (UserMaterialsCutContent) it.next();
                        if (materialsCutContent != null && materialsCutContent.getContentId().equals(userMaterialsCutContent.getContentId())) {
                            // Every match copies the data onto the displayed item and rebinds that
                            // row; a row that matches several entries is rebound once per match.
                            UserMaterialsDataConvert.convertMaterialsCutContent(userMaterialsCutContent, materialsCutContent);
                            this.creatorTemplateAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
            return;
        }
        SmartLog.i(TAG, "materialsDetailsCutContents is null");
    }

    /**
     * Shows the empty layout only when nothing is displayed; for a later page it also ends the
     * load-more footer with the current has-next flag.
     */
    private void onMaterialsEmpty(String message) {
        if (this.mTemplateList.isEmpty()) {
            showEmptyLayout();
        }
        if (this.pageNum != 1) {
            this.mRecyclerView.loadFinished(true, this.mTemplateHasNextPage);
        }
    }

    /**
     * Closes the loading dialog opened by detailDelete and reports the failure in a toast.
     */
    private void onDeleteError(String message) {
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(this.mContext, getString(R.string.service_illegal)).show();
    }

    /**
     * Retry from the error layout: it shows the loading layout again and re-requests the current
     * pageNum.
     */
    private void onErrorLayoutClick(View view) {
        this.mTemplateLoadingLayout.setVisibility(View.VISIBLE);
        this.mTemplateErrorLayout.setVisibility(View.GONE);
        requestCreatorTemplateData();
    }

    /**
     * The row is removed first, which may start a page-1 reload; the loading dialog is then closed
     * and success is announced.
     */
    private void onDeleteSuccess(String message) {
        showDeleteResultPositionView();
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(this.mContext, getString(R.string.comment_delete_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the all-time counters from the entry of resource type 13. If several such entries
     * arrive, the last one wins. Receiving data clears the error flag.
     */
    private void onStatisticTotalChanged(List statisticTotals) {
        SmartLog.d(TAG, "aggregatedStatisticTotals value is : " + statisticTotals);
        this.mIsCreatorInfoError = false;
        for (AggregatedStatisticTotal aggregatedStatisticTotal : (List<AggregatedStatisticTotal>) statisticTotals) {
            if (aggregatedStatisticTotal.getResourceType() == 13) {
                this.mTemplateUsageTotal = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticTotal.getUsage()));
                this.mTemplateFavTotal = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticTotal.getFavoriteNum()));
                this.mTemplateCommentTotal = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticTotal.getCommentNum()));
            }
        }
    }

    /**
     * Resets the three counters to zero, then shows yesterday's values if an entry for that date
     * exists. Every entry of resource type 13 is recorded for the 15-day and 30-day sums.
     */
    private void onStatisticDailyChanged(List statisticDailies) {
        SmartLog.i(TAG, "aggregatedStatisticDailies value is : " + statisticDailies);
        this.mStatisticDailies = statisticDailies;
        this.mIsCreatorInfoError = false;
        // Resetting first means a missing entry for yesterday leaves zeros on screen rather than
        // older numbers.
        setValidTransLanguage(this.mTvTemplateUseInfo, "");
        setValidTransLanguage(this.mTvTemplateFavInfo, "");
        setValidTransLanguage(this.mTvTemplateCommentInfo, "");
        for (AggregatedStatisticDaily aggregatedStatisticDaily : this.mStatisticDailies) {
            if (aggregatedStatisticDaily.getResourceType() == 13) {
                int statisticDate = aggregatedStatisticDaily.getStatisticDate();
                String yesDayTime = TimeUtils.getYesDayTime();
                SmartLog.i(TAG, "yesStr and statisticDate value is " + yesDayTime + "," + statisticDate);
                // The match compares the decimal string of the int date with the string from
                // TimeUtils.getYesDayTime.
                if (String.valueOf(statisticDate).equals(yesDayTime)) {
                    this.mTemplateDayYesTimeUsage = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticDaily.getUsage()));
                    this.mTemplateDayYesTimeFav = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticDaily.getFavoriteNum()));
                    this.mTemplateDayYesTimeComment = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticDaily.getCommentNum()));
                    setValidTransLanguage(this.mTvTemplateUseInfo, this.mTemplateDayYesTimeUsage);
                    setValidTransLanguage(this.mTvTemplateFavInfo, this.mTemplateDayYesTimeFav);
                    setValidTransLanguage(this.mTvTemplateCommentInfo, this.mTemplateDayYesTimeComment);
                }
                // Each entry of type 13 is added to templateStatisticalTimes, whether or not it is
                // yesterday's.
                StatisticalTime statisticalTime = new StatisticalTime();
                statisticalTime.setStatisticDate(statisticDate);
                statisticalTime.setUsage(aggregatedStatisticDaily.getUsage());
                statisticalTime.setFav(aggregatedStatisticDaily.getFavoriteNum());
                statisticalTime.setComment(aggregatedStatisticDaily.getCommentNum());
                this.templateStatisticalTimes.add(statisticalTime);
            }
        }
        // Both sums are recomputed after every daily update, over all entries stored so far.
        day15TimeByPic();
        day30TimeByPic();
    }

    /**
     * Records the error and puts "--" in all three counters until statistics arrive again.
     */
    private void onCreatorInfoError(String errorMessage) {
        SmartLog.e(TAG, "mCreatorInfoTemplateViewModel getErrorString s value is : " + errorMessage);
        this.mIsCreatorInfoError = true;
        setErrorTransLanguage();
    }

    /**
     * Opens the detail screen for one row by passing a one-item list through MediaDataManager, so
     * the detail position is always 0.
     */
    private void openTemplateDetail(int position) {
        ArrayList<MaterialsCutContent> arrayList = new ArrayList<>();
        List<UserMaterialsCutContent> list = this.mTemplateList;
        if (list != null && position <= list.size()) {
            UserMaterialsCutContent userMaterialsCutContent = this.mTemplateList.get(position);
            // An empty cover URL falls back to the thumbnail URL before the item is handed over.
            if (TextUtils.isEmpty(userMaterialsCutContent.getCoverUrl())) {
                userMaterialsCutContent.setCoverUrl(userMaterialsCutContent.getThumbImageUrl());
            }
            arrayList.add(userMaterialsCutContent);
            String previewImageUrl = userMaterialsCutContent.getPreviewImageUrl();
            boolean isRemotePreview = previewImageUrl != null && (previewImageUrl.startsWith("http") || previewImageUrl.startsWith("https"));
            Intent intent = new Intent(this.mActivity, TemplateNewDetailActivity.class);
            MediaDataManager.getInstance().templateListToFrontData(arrayList);
            intent.putExtra("HVETemplatePosition", 0);
            intent.putExtra("HAS_NEXT_PAGE_KEY", this.mTemplateHasNextPage);
            intent.putExtra("CreatorTemplate", 1);
            intent.putExtra("READ_FROM_HTTP", isRemotePreview);
            if (!isRemotePreview) {
                intent.putExtra("LOCAL_VIDEO_PATH", "file://" + SharedPreferenceUtil.get("TEMPLATE_UPLOAD").getString("TEMPLATE_UPLOAD_VIDEO_PATH", ""));
                intent.putExtra("HVETemplateCategoryId", arrayList.get(0).getCategoryId());
            }
            // Remembered so that a RESULT_OK from the detail screen removes this row in
            // onActivityResult.
            this.deletePosition = position;
            intent.putExtra("MATERIAL_STATUS", userMaterialsCutContent.getState());
            // Request code 1001 is the one checked in onActivityResult.
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Records the row for a possible delete, then shows its action popup.
     */
    private void onItemMoreClick(int position, View view, UserMaterialsCutContent userMaterialsCutContent) {
        this.deletePosition = position;
        showTempUploadPopWindow(view, userMaterialsCutContent);
    }

    /**
     * Loads the current page. Only mUploadType 13 passes true as the last argument; every other
     * value passes false.
     */
    private void requestCreatorTemplateData() {
        if (this.mUploadType == 13) {
            SmartLog.i(TAG, "uploadType value is : " + this.mUploadType);
            this.mCreatorMaterialModel.initMaterialLiveData(13, 16, this.pageNum, true);
        } else {
            this.mCreatorMaterialModel.initMaterialLiveData(13, 16, this.pageNum, false);
        }
    }

    /**
     * Puts "--" in the three counters through the creator_times plural resource.
     */
    private void setErrorTransLanguage() {
        this.mTvTemplateUseInfo.setText(this.mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, "--"));
        this.mTvTemplateFavInfo.setText(this.mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, "--"));
        this.mTvTemplateCommentInfo.setText(this.mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, "--"));
    }

    /**
     * An empty count is shown as a locale-formatted 0. The quantity passed to getQuantityString is
     * always 0, so the same plural form is chosen for every count.
     */
    private void setValidTransLanguage(TextView textView, String count) {
        textView.setText(TextUtils.isEmpty(count) ? this.mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, NumberFormat.getInstance().format(0L)) : this.mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, count));
    }

    /**
     * Asks for confirmation; detailDelete runs only on the positive button.
     */
    private void showDeleteDialog(UserMaterialsCutContent userMaterialsCutContent) {
        ClipDeleteDialog clipDeleteDialog = new ClipDeleteDialog(this.mContext, getString(R.string.delete_creator_list_content));
        clipDeleteDialog.show();
        clipDeleteDialog.setOnPositiveClickListener(() -> detailDelete(userMaterialsCutContent));
    }

    /**
     * Removes the row at deletePosition and rebinds the rows after it. Example: 12 rows with 3
     * deleted leaves 11, so rows 3 to 10 are rebound and no reload follows. From 9 rows, deleting
     * row 2 leaves 8, which is below DELETE_LISTSIZE, so page 1 is refreshed.
     */
    private void showDeleteResultPositionView() {
        List<UserMaterialsCutContent> list = this.mTemplateList;
        if (list != null && list.size() > 0) {
            int size = this.mTemplateList.size();
            int position = this.deletePosition;
            if (size > position && position >= 0) {
                this.mTemplateList.remove(position);
                this.creatorTemplateAdapter.notifyItemRemoved(this.deletePosition);
                // Removing the last row needs no rebinding of later rows and, in this branch,
                // starts no reload.
                if (this.deletePosition != this.mTemplateList.size()) {
                    this.creatorTemplateAdapter.notifyItemRangeChanged(this.deletePosition,
                            this.mTemplateList.size() - this.deletePosition);
                    if (this.mTemplateList.size() < DELETE_LISTSIZE) {
                        this.pageNum = 1;
                        this.mIsRefresh = true;
                        this.mCreatorMaterialModel.initMaterialLiveData(13, 16, 1, true);
                    }
                }
                // An emptied list always triggers a page-1 refresh.
                if (this.mTemplateList.isEmpty()) {
                    this.pageNum = 1;
                    this.mIsRefresh = true;
                    this.mCreatorMaterialModel.initMaterialLiveData(13, 16, 1, true);
                }
            }
        }
    }

    /**
     * Hides the error and loading layouts, shows the empty message and ends any pull-to-refresh.
     */
    private void showEmptyLayout() {
        if (this.mTemplateErrorLayout.getVisibility() == View.VISIBLE) {
            this.mTemplateErrorLayout.setVisibility(View.GONE);
        }
        if (this.mTemplateLoadingLayout.getVisibility() == View.VISIBLE) {
            this.mTemplateLoadingLayout.setVisibility(View.GONE);
        }
        if (this.mEmptyLayout.getVisibility() == View.GONE) {
            this.mEmptyLayout.setVisibility(View.VISIBLE);
        }
        this.mEmptyLayout.setVisibility(View.VISIBLE);
        this.refreshLayout.refreshFinished();
        this.mEmptyStr.setText(R.string.no_template_publish);
    }

    /**
     * Creates the item action popup on first use and reuses it later, binding it to the chosen
     * item each time.
     */
    private void showTempUploadPopWindow(View view, UserMaterialsCutContent userMaterialsCutContent) {
        int popWidth;
        if (this.mPopWindow == null) {
            this.mPopWindow = new CreatorPopWindow(this.mActivity);
            this.mPopWindow.init();
            popWidth = this.mPopWindow.getPopWidth();
        } else {
            popWidth = this.mPopWindow.getContentView().getWidth();
        }
        this.mPopWindow.setUserMaterialsCutContent(userMaterialsCutContent);
        this.mPopWindow.setOnActionClickListener(() -> showDeleteDialog(userMaterialsCutContent));
        // The negative x offset of the popup's width opens the popup to the left of the tapped
        // view.
        this.mPopWindow.showAsDropDown(view, -popWidth, 0);
    }

    /**
     * Registers onLoadMore with the recycler view, passing 6 as the second argument.
     */
    private void enableLoadMore() {
        this.mRecyclerView.enableLoadMore(this::onLoadMore, 6);
    }

    /**
     * Pull-to-refresh is allowed only while the app bar offset is 0 or more, which is when the app
     * bar is fully expanded.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.refreshLayout.setRefresh(verticalOffset >= 0);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_creator_template_layout;
    }

    @Override
    public void initView(View view) {
        // Set before anything reads it: onMaterialsLoaded builds the info.json path from it.
        this.localSavePath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        this.mRotationSelectSort = (LinearLayout) view.findViewById(R.id.creator_select_sort);
        this.mRotationSelectList = (TextView) view.findViewById(R.id.creator_select_list);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.creator_template_title));
        ((TextView) view.findViewById(R.id.tv_use)).setText(getString(R.string.creator_down));
        this.mTvTemplateUseInfo = (TextView) view.findViewById(R.id.tv_use_info);
        this.mClFav = (ConstraintLayout) view.findViewById(R.id.cl_fav);
        this.mTvTemplateFavInfo = (TextView) view.findViewById(R.id.tv_fav_info);
        // The favourites block is VISIBLE (0) only when template likes are enabled, and GONE (8)
        // otherwise.
        this.mClFav.setVisibility(CommentSwitchManager.getInstance().isTemplateLikeEnable() ? 0 : 8);
        this.mTvTemplateCommentInfo = (TextView) view.findViewById(R.id.tv_comment_info);
        this.mRecyclerView = (HiRecyclerView) view.findViewById(R.id.template_recycler_view);
        this.refreshLayout = (HiRefreshLayout) view.findViewById(R.id.refresh_layout);
        this.mEmptyLayout = (NestedScrollView) view.findViewById(R.id.empty_scrollview);
        this.refreshLayout.setRefreshOverView(new HiBesselOverView(this.mContext));
        this.refreshLayout.setDisableRefreshScroll(false);
        this.mTemplateErrorLayout = (NestedScrollView) view.findViewById(R.id.error_scrollview);
        this.mEmptyStr = (TextView) view.findViewById(R.id.empty_text);
        this.mTemplateLoadingLayout = (NestedScrollView) view.findViewById(R.id.loading_scrollview);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            // canDrag always returns true, so dragging the app bar directly is always allowed.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout2) {
                    return true;
                }
            });
        }
        AppBarLayoutUtils.setAppBarEnable(appBarLayout, (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout), true);
        // Each change in the app bar offset updates whether pull-to-refresh is enabled.
        appBarLayout.addOnOffsetChangedListener((offsetLayout, verticalOffset) -> onAppBarOffsetChanged(offsetLayout, verticalOffset));
    }

    @Override
    public void initData() {
        // The first request is sent before the observers are attached; LiveData delivers its
        // latest value to an observer when it is added, so an early result still reaches these
        // handlers.
        this.mTemplateLoadingLayout.setVisibility(View.VISIBLE);
        requestCreatorTemplateData();
        // These observers use the fragment as owner and feed the load, error, has-more, like-count
        // and empty handlers above.
        this.mCreatorMaterialModel.getErrorString().observe(this, message -> onMaterialsError(message));
        this.mCreatorMaterialModel.getHasMore().observe(this, hasMore -> onHasMoreChanged(hasMore));
        this.mCreatorMaterialModel.getMaterialsCutContentList().observe(this, list -> onMaterialsLoaded(list));
        this.mCreatorMaterialModel.getMaterialsLikeCount().observe(this, list -> onMaterialsLikeLoaded(list));
        this.mCreatorMaterialModel.getEmptyString().observe(this, message -> onMaterialsEmpty(message));
    }

    @Override
    public void initEvent() {
        initCreatorMenu();
        // Tapping a row opens its detail screen, and the item's more button opens the delete
        // popup; both record deletePosition.
        this.creatorTemplateAdapter.setOnItemClickListener(position -> openTemplateDetail(position));
        this.creatorTemplateAdapter.setOnClickListener(
                (position, view, content) -> onItemMoreClick(position, view, content));
        this.mHVECreatorDeleteModel.getErrorString().observe(this, message -> onDeleteError(message));
        this.mTemplateErrorLayout.setOnClickListener(new OnClickRepeatedListener(view -> onErrorLayoutClick(view)));
        // Observed with the fragment's view as owner, so it is removed when the view is destroyed.
        this.mHVECreatorDeleteModel.getMaterialsDelete().observe(getViewLifecycleOwner(), message -> onDeleteSuccess(message));
        // Pull-to-refresh returns to page 1 in replace mode, hiding every overlay layout before
        // the request.
        this.refreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public boolean enableRefresh() {
                return true;
            }

            @Override
            public void onRefresh() {
                CreatorTemplateFragment.this.mIsRefresh = true;
                CreatorTemplateFragment.this.pageNum = 1;
                CreatorTemplateFragment.this.mTemplateLoadingLayout.setVisibility(View.GONE);
                CreatorTemplateFragment.this.mEmptyLayout.setVisibility(View.GONE);
                CreatorTemplateFragment.this.mTemplateErrorLayout.setVisibility(View.GONE);
                CreatorTemplateFragment.this.mCreatorMaterialModel.initMaterialLiveData(13, 16, CreatorTemplateFragment.this.pageNum, true);
            }
        });
        // Statistics observers fill the cached counter strings and the on-screen counters.
        this.mCreatorInfoTemplateViewModel.getStatisticTotalLiveData().observe(this, list -> onStatisticTotalChanged(list));
        this.mCreatorInfoTemplateViewModel.getStatisticDailyLiveData().observe(this, list -> onStatisticDailyChanged(list));
        this.mCreatorInfoTemplateViewModel.getErrorString().observe(this, message -> onCreatorInfoError(message));
    }

    @Override
    public void initObject() {
        // Missing arguments leave mUploadType at 0, which requests with false as the last
        // argument.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mUploadType = arguments.getInt("upload_type");
        }
        // All three view models are scoped to this fragment and built with mFactory.
        this.mCreatorMaterialModel = new ViewModelProvider(this, this.mFactory).get(HVECreatorMaterialModel.class);
        this.mHVECreatorDeleteModel = new ViewModelProvider(this, this.mFactory).get(HVECreatorDeleteModel.class);
        this.mCreatorInfoTemplateViewModel = new ViewModelProvider(this, this.mFactory).get(CreatorInfoViewModel.class);
        this.mTemplateList = new ArrayList<>();
        // The adapter receives mTemplateList itself, so the list must not be reassigned later or
        // the adapter would keep showing the old one.
        this.creatorTemplateAdapter = new CreatorTemplateAdapter(this.mContext, this.mTemplateList, this.mStringStrategyInfoMap);
        MStaggeredGridLayoutManager mStaggeredGridLayoutManager = new MStaggeredGridLayoutManager(2, 1);
        // mRecyclerView is used here, so initView must already have run.
        this.mRecyclerView.restoreSaveStateIfPossible();
        this.mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        SimpleItemAnimator itemAnimator = (DefaultItemAnimator) this.mRecyclerView.getItemAnimator();
        // Turning off change animations means notifyItemChanged from like updates rebinds the row
        // without a cross-fade.
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setOverScrollMode(2);
        this.mRecyclerView.addItemDecoration(new GridSpaceDecoration(SizeUtils.dp2Px(this.mActivity, 8.0f), false));
        this.mRecyclerView.setAdapter(this.creatorTemplateAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(this.mRecyclerView);
        // Starts the statistics request for resource type 13; its results reach the observers
        // registered in initEvent.
        CreatorInfoEvent creatorInfoEvent = new CreatorInfoEvent();
        creatorInfoEvent.setResourceType(13);
        this.mCreatorInfoTemplateViewModel.getCreatorInfo(creatorInfoEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK from the detail screen removes the row recorded in deletePosition, as after an
        // in-list delete.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            showDeleteResultPositionView();
        }
        // Result code 16001 re-requests like data for the last loaded page so the counts shown are
        // current.
        if (requestCode == 1001 && resultCode == 16001) {
            this.mCreatorMaterialModel.initMaterialsLikeData(this.localTemplateLists, 13);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // In multi-window mode the item widths are left unchanged.
        if (MultiWindowUtil.getIsMultiWindow(this.mActivity)) {
            return;
        }
        if (this.creatorTemplateAdapter != null) {
            this.creatorTemplateAdapter.refreshItemWidth();
            this.creatorTemplateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Closes any delete loading dialog still open before the fragment is destroyed.
        LoadingDialogUtils.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * The next materials load after resuming replaces the list rather than appending, unless it
     * is a next page.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.mIsRefresh = true;
    }

    /**
     * Static entry point that forwards to the private openTemplateDetail of the given fragment.
     */
    public static void openTemplateDetail(CreatorTemplateFragment fragment, int position) {
        fragment.openTemplateDetail(position);
    }

    /**
     * Static entry point that forwards to the private onItemMoreClick of the given fragment.
     */
    public static void onItemMoreClick(CreatorTemplateFragment fragment, int position, View view,
        UserMaterialsCutContent content) {
        fragment.onItemMoreClick(position, view, content);
    }
}
