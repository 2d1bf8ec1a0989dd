/*
 * Binds media items from a paged list into a grid of square thumbnails for a media picker and
 * turns taps into selection changes held in the shared MediaPickManager singleton.
 * onBindViewHolder sizes each cell, loads its thumbnail through GalleryManager, then sets the
 * duration, index badge, mask and imported or cropped label from the item and the manager's
 * destination type, and attaches click, preview and, for action types 1016 and 1021, long-click
 * handlers. A tap runs through clickItemView, which fills in missing size or duration and rejects
 * unusable videos, before onCommonHandleMediaChoose adds, removes or replaces a selection. The
 * preview button opens PreviewActivity with a list passed through WeakPreDataManager. When the
 * destination type is 1 at construction, a listener that redraws every item is registered with the
 * manager, and removeMaterialSelectListener unregisters it.
 */
package com.huawei.hms.videoeditor.ui.mediapick.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.manager.GalleryManager;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataDownSampleManager;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PreviewActivity;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.manager.WeakPreDataManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Items are the same for DiffUtil only when they are the same object, and have the same contents
 * when their paths match. The Activity is held weakly so the adapter does not keep it reachable,
 * and most entry points check it with ActivityUtils.isValid before use.
 */
public class MediaPickCommonAdapter extends PagedListAdapter<MediaData, MediaPickCommonAdapter.ViewHolder> {

    private static final String TAG = "MediaPickCommonAdapter";

    /**
     * Name of the SharedPreferences store that setImportView clears when the destination type is
     * 0.
     */
    public static final String SP_NAME = "template_data_sp";

    /**
     * Display time passed to ToastWrapper for the error toasts in the click handlers; the
     * selection-limit toast passes the same 700 as a literal.
     */
    public static final int TOAST_TIME = 700;

    /**
     * Upper bound applied separately to width and height of type-1 items; a value of 4096 passes
     * and 4097 fails.
     */
    private static final int MAX_VIDEO_WIDTH = 4096;

    /**
     * Shared selection state from MediaPickManager.getInstance(); selections, indices, max count
     * and destination type live there, not in this adapter.
     */
    private final MediaPickManager mCommonManager;

    /**
     * 1018 hides the preview button; 1016 and 1021 enable the long-click handler, the smaller
     * MEUIDM sizes and the smaller index text.
     */
    private final int mCommonActionType;

    /**
     * Forwarded unchanged to PreviewActivity as the "TYPE" extra.
     */
    private final int materialType;

    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Side length of each square cell and of every thumbnail request; 0 until setImageViewWidth is
     * called.
     */
    private int mCommonImageViewWidth;

    /**
     * Media the caller has already imported; an item whose path equals one of these shows the
     * imported label, and a null or empty list means nothing counts as imported.
     */
    private List<MediaData> commonInitMediaList;

    private WeakReference<Activity> activityWeakReference;

    /**
     * Minimum duration a video needs to be picked; -1 means no limit.
     */
    private long mCommonReplaceValidDuration = -1;

    /**
     * When false the adapter works in replacement mode: index badges are hidden and a tap reports
     * the item through notifyReplaceItemChange instead of adding a selection.
     */
    private boolean isCommonShowChoiceView = true;

    private ScreenType screenType = ScreenType.NORMAL;

    /**
     * Redraws every item when a selection changes, so index badges on other cells renumber as
     * well.
     */
    private MediaPickManager.OnMaterialSelectItemChangeLister onMaterialItemChangeLister =
            materialInfo -> notifyItemRangeChanged(0, getItemCount());

    /**
     * Registering with the manager happens here, so each adapter built while the destination type
     * is 1 must be paired with a call to removeMaterialSelectListener.
     */
    public MediaPickCommonAdapter(Activity activity, int actionType, boolean isCommonShowChoiceView, int materialType) {
        super(new DiffUtil.ItemCallback<MediaData>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
                return TextUtils.equals(oldItem.getPath(), newItem.getPath());
            }
        });
        activityWeakReference = new WeakReference<>(activity);
        this.materialType = materialType;
        this.isCommonShowChoiceView = isCommonShowChoiceView;
        mCommonActionType = actionType;
        mCommonManager = MediaPickManager.getInstance();
        if (mCommonManager.getDestinationType() == 1) {
            mCommonManager.addOnSelectMaterialItemChangeListener(onMaterialItemChangeLister);
        }
    }


    /**
     * remove media status change listener
     */
    public void removeMaterialSelectListener() {
        if (mCommonManager.getDestinationType() == 1) {
            mCommonManager.removeOnSelectMaterialItemChangeListener(onMaterialItemChangeLister);
            onMaterialItemChangeLister = null;
        }
    }

    /**
     * The list is kept by reference for isCommonImport, so later changes by the caller show on the
     * next bind; its size goes to the manager as the imported count unless the list is null or
     * cancelUpdateMediaCount is true.
     */
    public void setCommonInitMediaList(List<MediaData> initMediaList, boolean cancelUpdateMediaCount) {
        commonInitMediaList = initMediaList;
        if (initMediaList != null && !cancelUpdateMediaCount) {
            int importedSize = initMediaList.size();
            mCommonManager.setImportedSize(importedSize);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding is skipped entirely once the Activity is gone, leaving the holder with whatever
        // it last showed.
        Activity activity = activityWeakReference.get();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        if (MediaPickManager.getInstance().getDestinationType() == 1) {
            // For destination type 1 the duration limit follows the manager on each bind,
            // overwriting any value from setReplaceValidDuration.
            mCommonReplaceValidDuration =
                mCommonManager.getCurrentDuration();
        }
        if (mCommonActionType == 1018) {
            holder.mCommonPreviewIv.setVisibility(View.GONE);
        }

        // Cells are forced square at the configured width before any content is set.
        holder.mCommonContentLayout.setLayoutParams(
            new RelativeLayout.LayoutParams(mCommonImageViewWidth, mCommonImageViewWidth));
        SmartLog.d(TAG, "position:" + position);
        SmartLog.d(TAG, "getBindingAdapterPosition:" + holder.getBindingAdapterPosition());
        // The binding position is used instead of the passed position and checked against the item
        // count, so an unbound holder or one past the end is left untouched.
        if (holder.getBindingAdapterPosition() >= getItemCount() || holder.getBindingAdapterPosition() < 0) {
            return;
        }
        MediaData mediaData = getItem(holder.getBindingAdapterPosition());
        // getItem can return null for a placeholder that has not loaded yet, so such a cell keeps
        // its previous content.
        if (mediaData == null) {
            return;
        }
        // The media ID is narrowed from long to int for the thumbnail call.
        setVideoThumbnail(activity, mediaData.getType(), mediaData.getPath(),
            (int) mediaData.getMediaID(), mediaData.getUri(), holder.mCommonMediaIv);
        setDurationText(activity, holder, mediaData);
        // On MEUIDM screens with action 1016 or 1021 the preview and index views shrink to 16dp
        // and the label texts to 8sp and 10sp.
        if (screenType == ScreenType.MEUIDM && (mCommonActionType == 1016
            || mCommonActionType == 1021)) {
            setViewLayoutParams(holder.mCommonPreviewIv, SizeUtils.dp2Px(16), SizeUtils.dp2Px(16));
            setViewLayoutParams(holder.mCommonIndexTv, SizeUtils.dp2Px(16), SizeUtils.dp2Px(16));
            holder.mCommonHasImportTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            holder.mCommonDurationTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        // Order matters: setItemView paints the badge and mask first, then setImportView may hide
        // the index and preview views for some destination types.
        setItemView(holder, mediaData);
        setImportView(activity, holder, mediaData);
        // Both clicks resolve the item at click time through the holder.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
            SmartLog.d(TAG, "onHandleMediaChoose position:" + position);
            clickItemView(activity, holder);
        }));
        holder.mCommonPreviewIv.setOnClickListener(new OnClickRepeatedListener(
            view -> clickPreviewItem(activity, holder, mediaData, position)));
        // Only action types 1016 and 1021 get the long-click handler.
        if (mCommonActionType != 1016 &&
            mCommonActionType != 1021) {
            return;
        }
        holder.mCommonContentLayout.setOnLongClickListener(view -> {
            // Returning false leaves the long press unhandled; the field is read at press time, so
            // a listener set after binding still receives it.
            if (onItemLongClickListener == null) {
                return false;
            }
            onItemLongClickListener.onItemLongClick(view, mediaData, mCommonActionType);
            return true;
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item uses the same layout; viewType is ignored.
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_module_pick_video_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Validates a tapped item before choosing it, showing a toast and stopping at the first failed
     * check, in the order: unreadable file, oversize video for destination 8 or 10, too-short
     * video for destination 1 or 10.
     */
    private void clickItemView(Activity activity, ViewHolder holder) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (holder.getBindingAdapterPosition() < 0 || holder.getBindingAdapterPosition() >= getItemCount()) {
            return;
        }
        MediaData mediaData = getItem(holder.getBindingAdapterPosition());
        if (mediaData == null) {
            return;
        }
        // A zero width or height, or a type-1 item with zero duration, counts as incomplete;
        // HVEUtil reads the real values from the file and they are written back into the
        // MediaData, so later binds and checks see them.
        if (mediaData.getWidth() == 0 || mediaData.getHeight() == 0 ||
            (mediaData.getType() == 1 && mediaData.getDuration() == 0L)) {
            HVEVisibleFormatBean videoProperty = HVEUtil.getVideoProperty(mediaData.getPath());
            // A file HVEUtil cannot read gets a toast and a failed analytics event, and is not
            // chosen.
            if (videoProperty == null) {
                ToastWrapper.makeTextWithShow(activity,
                    activity.getResources().getString(R.string.error_file_tips_single_video), TOAST_TIME);
                HianalyticsEvent10003 hianalyticsEvent10003 = HianalyticsEvent10003.create(mediaData.getPath());
                if (hianalyticsEvent10003 != null) {
                    hianalyticsEvent10003.postEvent(false, mediaData.getPath(), "local", String.valueOf(5402));
                }
                return;
            }
            mediaData.setWidth(videoProperty.getWidth());
            mediaData.setHeight(videoProperty.getHeight());
            mediaData.setDuration(videoProperty.getDuration());
        }
        // Example: a 4096x2160 video passes, a 4097x2160 one fails; items of a type other than 1
        // skip this check.
        if ((mCommonManager.getDestinationType() == 8
            || mCommonManager.getDestinationType() == 10)
            && mediaData.getType() == 1
            && (mediaData.getWidth() > MAX_VIDEO_WIDTH || mediaData.getHeight() > MAX_VIDEO_WIDTH)) {
            ToastWrapper.makeTextWithShow(activity,
                activity.getResources().getString(R.string.error_file_tips_single_video), TOAST_TIME);
            HianalyticsEvent10003 hianalyticsEvent10003 = HianalyticsEvent10003.create(mediaData.getPath());
            if (hianalyticsEvent10003 != null) {
                hianalyticsEvent10003
                    .postEvent(false, mediaData.getPath(), "local", String.valueOf(5402));
            }
            return;
        }
        // A video must reach both the manager's current duration and mCommonReplaceValidDuration;
        // with the -1 default only the first applies, so a current duration of 3000 rejects a
        // video of 2500.
        if (((MediaPickManager.getInstance().getDestinationType() == 1) ||
            (MediaPickManager.getInstance().getDestinationType() == 10))
            && mediaData.getType() == 1 &&
            (mediaData.getDuration() < MediaPickManager.getInstance().getCurrentDuration() ||
                mediaData.getDuration() < mCommonReplaceValidDuration)) {
            TrackingManagementData.logEvent("500100003003", "cannot_import",
                TemplateDotManager.getBaseJsonData());
            ToastWrapper.makeTextWithShow(activity,
                activity.getResources().getString(R.string.video_duration_too_short_text), TOAST_TIME);
            return;
        }
        // The binding position is read again here, at click time, rather than taken from the bind.
        onCommonHandleMediaChoose(holder.getBindingAdapterPosition(), mediaData, holder);
    }

    /**
     * Runs the same probing as clickItemView, but rejects oversize or zero-duration type-1 items
     * for every destination type. The preview list goes to WeakPreDataManager under
     * "media_list_key", cleared first, and the start index goes into the intent as "position_key".
     */
    private void clickPreviewItem(Activity activity, ViewHolder holder, MediaData mediaData, int position) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        if (holder == null || mediaData == null) {
            return;
        }
        if (holder.getBindingAdapterPosition() < 0 || holder.getBindingAdapterPosition() >= getItemCount()) {
            return;
        }
        MediaData currentMediaData = getItem(holder.getBindingAdapterPosition());
        if (currentMediaData == null) {
            return;
        }
        if (currentMediaData.getWidth() == 0 || currentMediaData.getHeight() == 0 ||
            (currentMediaData.getType() == 1 && currentMediaData.getDuration() == 0L)) {
            HVEVisibleFormatBean videoProperty = HVEUtil.getVideoProperty(mediaData.getPath());
            if (videoProperty == null) {
                ToastWrapper.makeTextWithShow(activity,
                    activity.getResources().getString(R.string.error_file_tips_single_video), TOAST_TIME);
                HianalyticsEvent10003 hianalyticsEvent10003 = HianalyticsEvent10003.create(mediaData.getPath());
                if (hianalyticsEvent10003 != null) {
                    hianalyticsEvent10003
                        .postEvent(false, mediaData.getPath(), "local", String.valueOf(5402));
                }
                return;
            }
            currentMediaData.setWidth(videoProperty.getWidth());
            currentMediaData.setHeight(videoProperty.getHeight());
            currentMediaData.setDuration(videoProperty.getDuration());
        }
        if (currentMediaData.getType() == 1 &&
            (currentMediaData.getWidth() > MAX_VIDEO_WIDTH || currentMediaData.getHeight() > MAX_VIDEO_WIDTH ||
                currentMediaData.getDuration() == 0L)) {
            ToastWrapper.makeTextWithShow(activity,
                activity.getResources().getString(R.string.error_file_tips_single_video), TOAST_TIME);
            HianalyticsEvent10003 hianalyticsEvent10003 = HianalyticsEvent10003.create(mediaData.getPath());
            if (hianalyticsEvent10003 != null) {
                hianalyticsEvent10003.postEvent(false, mediaData.getPath(), "local", String.valueOf(5402));
            }
            return;
        }
        // When down-sampling is forced, only the tapped item is processed and previewed, so the
        // start index is 0; the failure and cancel callbacks do nothing, so no preview opens in
        // those cases.
        if (SystemUtils.isForceDownSample(activity)) {
            ArrayList<MediaData> mediaList = new ArrayList<>();
            mediaList.add(currentMediaData);
            MediaDataDownSampleManager mediaDataDownSampleManager = new MediaDataDownSampleManager(activity);
            mediaDataDownSampleManager.downSampleList(mediaList, new MediaDataDownSampleManager.DownSampleCallBack() {
                @Override
                public void onSuccess(ArrayList<MediaData> downSampleMediaList) {
                    if (ArrayUtil.isEmpty(downSampleMediaList)) {
                        return;
                    }
                    Intent intent = new Intent(activity, PreviewActivity.class);
                    intent.putExtra("action_type", mCommonActionType);
                    intent.putExtra("TYPE", materialType);
                    WeakPreDataManager.getInstance().clear();
                    WeakPreDataManager.getInstance().putData("media_list_key", downSampleMediaList);
                    intent.putExtra("position_key", 0);
                    activity.startActivityForResult(intent, MediaPickCommonFragment.REQ_PREVIEW_CODE);
                }

                @Override
                public void onFailed(String reason) {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // Copies the loaded list, so the preview keeps its own list and the current binding
            // position indexes into it.
            ArrayList<MediaData> sampleMediaList = new ArrayList<>(getCurrentList());
            if (!sampleMediaList.isEmpty()) {
                Intent intent = new Intent(activity, PreviewActivity.class);
                intent.putExtra("action_type", mCommonActionType);
                intent.putExtra("TYPE", materialType);
                WeakPreDataManager.getInstance().clear();
                WeakPreDataManager.getInstance().putData("media_list_key", sampleMediaList);
                intent.putExtra("position_key", holder.getBindingAdapterPosition());
                activity.startActivityForResult(intent, MediaPickCommonFragment.REQ_PREVIEW_CODE);
            }
        }
    }

    /**
     * Destination type 3 always adds the item; replacement mode reports it and returns; type 1
     * adds unless canNextStep() is true, which shows the upper-limit toast; other types toggle the
     * item, where index 0 means unselected.
     */
    private void onCommonHandleMediaChoose(int position, MediaData mediaData, ViewHolder holder) {
        Activity activity = activityWeakReference.get();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        if (mCommonManager.getDestinationType() == 3) {
            mCommonManager.addSelectItemAndSetIndex(activity, mediaData);
        } else {
            if (!isCommonShowChoiceView) {
                // only receive user choosing
                if (mCommonReplaceValidDuration > 0 &&
                    FileUtil.isVideo(mediaData.getPath()) &&
                    mediaData.getDuration() < mCommonReplaceValidDuration) {
                    return;
                }
                mCommonManager.notifyReplaceItemChange(mediaData);
                return;
            }
            if(MediaPickManager.getInstance().getDestinationType() == 1){
                if(MediaPickManager.getInstance().canNextStep()){
                    ToastWrapper.makeTextWithShow(activity,
                        activity.getResources().getString(R.string.selected_upper_limit), 700);
                }else{
                    MediaPickManager.getInstance().addMaterialSelectItemAndSetIndex(mediaData);
                }
            }else{
                // The content description is updated for accessibility before the manager changes
                // the selection.
                if (mediaData.getIndex() == 0) {
                    holder.mCommonMediaIv.setContentDescription(activity.getString(R.string.checked));
                    mCommonManager.addSelectItemAndSetIndex(activity, mediaData);
                } else {
                    holder.mCommonMediaIv.setContentDescription(activity.getString(R.string.check_out));
                    // renumber the selections that follow the de-selected one
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }
                    MediaData removeItem = getItem(position);
                    if (removeItem == null) {
                        return;
                    }
                    // Walks the manager's list from the removed item's index to its end, passing
                    // each list position to setNewIndexForSelectItem; removing index 2 from a list
                    // of 4 visits entries 2 and 3.
                    for (int i = removeItem.getIndex(); i < mCommonManager.getSelectItemList().size(); i++) {
                        MediaData selectMedia = mCommonManager.getSelectItemList().get(i);
                        mCommonManager.setNewIndexForSelectItem(selectMedia, i);
                    }
                    // Removal runs after the renumbering loop.
                    mCommonManager.removeSelectItemAndSetIndex(mediaData);
                }
            }
        }

    }

    /**
     * Videos show their duration minus both trims; a duration of 10000 with trim-in 2000 and
     * trim-out 1000 is formatted by TimeUtils as 7000. Other items hide the label and clear the
     * mask.
     */
    private void setDurationText(Activity activity, ViewHolder holder, MediaData mediaData) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        if (holder == null || mediaData == null) {
            return;
        }
        if (mediaData.isVideo()) {
            holder.mCommonDurationTv.setVisibility(View.VISIBLE);
            if (mediaData.getCutTrimOut() > 0 || mediaData.getCutTrimIn() > 0) {
                holder.mCommonDurationTv.setText(
                    TimeUtils.makeTimeString(activity,
                        (mediaData.getDuration() - mediaData.getCutTrimIn() - mediaData.getCutTrimOut())));
            } else {
                holder.mCommonDurationTv.setText(TimeUtils.makeTimeString(activity, mediaData.getDuration()));
            }
        } else {
            holder.mCommonDurationTv.setVisibility(View.GONE);
            // setItemView runs later in the bind and may repaint this mask for a selected item.
            holder.mCommonMaskView.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * The label shows when the item is selected, imported or cropped and the destination type is
     * not 1, 2 or 3; the cropped text wins over the imported text because it is set last.
     * Afterwards, type 1 hides index and preview, and replacement mode hides the index and shows
     * preview only for types 3, 7 and 8.
     */
    private void setImportView(Activity activity, ViewHolder holder, MediaData mediaData) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        if (holder == null || mediaData == null) {
            return;
        }
        boolean showImport = mediaData.getIndex() > 0 || isCommonImport(mediaData) || isCommonCropped(mediaData);
        int destinationType = mCommonManager.getDestinationType();
        boolean notDestinationManager =
            (destinationType != 3)
            && (destinationType != 2)
            && (destinationType != 1);
        if (!showImport || !notDestinationManager) {
            holder.mCommonHasImportTv.setVisibility(View.GONE);
            holder.mCommonHasImportTv.setContentDescription(
                activity.getResources().getString(R.string.app_cancel));
        } else {
            // Type 0 shows the label only for imported items, so a selected or cropped item that
            // is not imported stays hidden; the SP_NAME store is cleared on each such bind.
            if (destinationType == 0) {
                SharedPreferenceUtil.get(SP_NAME).clear();
                if (isCommonImport(mediaData)) {
                    holder.mCommonHasImportTv.setVisibility(View.VISIBLE);
                } else {
                    holder.mCommonHasImportTv.setVisibility(View.GONE);
                }
            } else {
                holder.mCommonHasImportTv.setVisibility(View.VISIBLE);
            }
            if (mediaData.getIndex() > 0 || isCommonImport(mediaData)) {
                holder.mCommonHasImportTv.setText(R.string.media_imported);
                holder.mCommonHasImportTv.setContentDescription(
                    activity.getResources().getString(R.string.media_imported));
            }
            if (isCommonCropped(mediaData)) {
                holder.mCommonHasImportTv.setText(R.string.media_cropped);
                holder.mCommonHasImportTv.setContentDescription(
                    activity.getResources().getString(R.string.media_cropped));
            }
        }
        // These visibility changes run whatever the label outcome, and type 1 returns before the
        // replacement-mode branch.
        if (mCommonManager.getDestinationType() == 1) {
            holder.mCommonIndexTv.setVisibility(View.GONE);
            holder.mCommonPreviewIv.setVisibility(View.GONE);
            return;
        }
        if (!isCommonShowChoiceView) {
            holder.mCommonIndexTv.setVisibility(View.GONE);
            if (destinationType == 3
                || destinationType == 7
                || destinationType == 8) {
                holder.mCommonPreviewIv.setVisibility(View.VISIBLE);
            } else {
                holder.mCommonPreviewIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan by path that skips null entries, so each bind compares up to the list's length
     * of paths.
     */
    private boolean isCommonImport(MediaData mediaData) {
        if (ArrayUtil.isEmpty(commonInitMediaList)) {
            return false;
        }
        boolean imported = false;
        for (MediaData importMediaData : commonInitMediaList) {
            if (importMediaData == null) {
                continue;
            }
            if (TextUtils.equals(importMediaData.getPath(), mediaData.getPath())) {
                imported = true;
                break;
            }
        }
        return imported;
    }

    /**
     * Any positive trim or any nonzero GL corner coordinate counts as cropped; only an item with
     * all of them zero is not.
     */
    private boolean isCommonCropped(MediaData mediaData) {
        boolean shouldCropped = mediaData.getCutTrimOut() > 0 || mediaData.getCutTrimIn() > 0
                || mediaData.getGlLeftBottomX() != 0;
        boolean greaterCropped = mediaData.getGlLeftBottomY() != 0 || mediaData.getGlRightTopX() != 0
                || mediaData.getGlRightTopY() != 0;
        return shouldCropped || greaterCropped;
    }

    /**
     * An unselected item gets an empty checkbox, and a video shorter than a set duration limit
     * gets the grey mask. A selected item shows a plain tick when only one pick is allowed,
     * otherwise its index number.
     */
    private void setItemView(ViewHolder holder, MediaData mediaData) {
        if (holder == null || mediaData == null) {
            return;
        }
        if (mediaData.getIndex() == 0) {
            holder.mCommonIndexTv.setText("");
            holder.mCommonIndexTv.setBackgroundResource(R.drawable.index_checkbox_normal);
            if (mediaData.isVideo()) {
                if (mCommonReplaceValidDuration == -1) {
                    holder.mCommonMaskView.setBackgroundResource(R.color.transparent);
                } else if (mediaData.getDuration() < mCommonReplaceValidDuration) {
                    holder.mCommonMaskView.setBackgroundResource(R.drawable.color_ccc_70_0_bg);
                } else {
                    holder.mCommonMaskView.setBackgroundResource(R.color.transparent);
                }
            }
        } else {
            if (mCommonManager.getMaxSelectCount() == 1) {
                holder.mCommonIndexTv.setBackgroundResource(R.drawable.ic_checkbox_selected_enabled);
                holder.mCommonIndexTv.setText("");
            } else {
                boolean isMeuidmScreen = screenType == ScreenType.MEUIDM;
                boolean gallerySelectTwoFont = mCommonActionType == 1016
                        || mCommonActionType == 1021;
                // Indices below 100 use 14sp unless on MEUIDM with action 1016 or 1021; index 7 on
                // a normal screen gets 14sp, index 120 gets 10sp.
                if (mediaData.getIndex() < 100 && (!isMeuidmScreen || !gallerySelectTwoFont)) {
                    holder.mCommonIndexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    holder.mCommonIndexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                // NumberFormat.getInstance() uses the default locale, so digits and grouping
                // follow the device settings.
                holder.mCommonIndexTv.setText(NumberFormat.getInstance().format(mediaData.getIndex()));
                holder.mCommonIndexTv.setContentDescription(NumberFormat.getInstance().format(mediaData.getIndex()));
                holder.mCommonIndexTv.setBackgroundResource(R.drawable.ic_checkbox_selected_index);
            }
            // Selected items get the grey mask except for destination 3, and for destination 2
            // only when the choice view is shown.
            if (mCommonManager.getDestinationType() != 3
                    && mCommonManager.getDestinationType() != 2) {
                holder.mCommonMaskView.setBackgroundResource(R.drawable.color_ccc_70_0_bg);
            } else {
                if (mCommonManager.getDestinationType() == 2
                        && isCommonShowChoiceView) {
                    holder.mCommonMaskView.setBackgroundResource(R.drawable.color_ccc_70_0_bg);
                } else {
                    holder.mCommonMaskView.setBackgroundResource(R.color.transparent);
                }
            }
        }
    }

    /**
     * Tags the view with the path in GalleryManager before loading. Type 0 loads a picture; other
     * types try setThumb and, when it returns false, show a placeholder and take an image from the
     * video. Every request uses the cell width for both sides.
     */
    private void setVideoThumbnail(Activity activity, int type, String path, int mediaID, Uri uri, ImageView imageView) {
        GalleryManager.getInstance().setTag(path, imageView);
        if (type == 0) {
            imageView.setImageDrawable(activity.getDrawable(R.drawable.color_20_100_8_bg));
            GalleryManager.getInstance().setPictureImage(activity, path, mCommonImageViewWidth, mCommonImageViewWidth, R.drawable.color_20_100_8_bg, R.drawable.color_20_100_8_bg, imageView);
        } else {
            if (GalleryManager.getInstance().setThumb(activity, path, mCommonImageViewWidth, mCommonImageViewWidth, R.drawable.color_20_100_8_bg, R.drawable.color_20_100_8_bg, imageView)) {
                return;
            }
            imageView.setImageDrawable(activity.getDrawable(R.drawable.color_20_100_8_bg));
            GalleryManager.getInstance().setImageFromVideo(activity, path, false, uri, mediaID, R.drawable.color_20_100_8_bg, R.drawable.color_20_100_8_bg, mCommonImageViewWidth, mCommonImageViewWidth, imageView);
        }
    }

    /**
     * Reuses the view's existing params, which must be RelativeLayout.LayoutParams or the cast
     * throws ClassCastException.
     */
    private void setViewLayoutParams(View view, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Must be set before items bind, since cells and thumbnails are sized from it.
     */
    public void setImageViewWidth(int imageViewWidth) {
        mCommonImageViewWidth = imageViewWidth;
    }

    /**
     * Stored in the shared manager, so it also applies to every other user of MediaPickManager.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        mCommonManager.setMaxSelectCount(maxSelectCount);
    }

    /**
     * Pass -1 to turn the limit off; with destination type 1 the next bind overwrites it.
     */
    public void setReplaceValidDuration(long validDuration) {
        mCommonReplaceValidDuration = validDuration;
    }

    /**
     * Takes effect for items bound afterwards; cells already on screen keep their state until
     * rebound.
     */
    public void setCommonShowChoiceView(boolean isCommonShowChoiceView) {
        this.isCommonShowChoiceView = isCommonShowChoiceView;
    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
    }

    public void removeItemLongClickListener() {
        onItemLongClickListener = null;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, MediaData mediaData, int action);
    }

    /**
     * Looks up the cell's views once at creation so binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mCommonContentLayout;

        public ImageFilterView mCommonMediaIv;

        public View mCommonMaskView;

        public ImageFilterView mCommonPreviewIv;

        public TextView mCommonHasImportTv;

        public TextView mCommonDurationTv;

        public TextView mCommonIndexTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCommonContentLayout = itemView.findViewById(R.id.content_layout);
            mCommonMediaIv = itemView.findViewById(R.id.iv_media);
            mCommonMaskView = itemView.findViewById(R.id.mask_view);
            mCommonPreviewIv = itemView.findViewById(R.id.if_full);
            mCommonHasImportTv = itemView.findViewById(R.id.tv_has_import);
            mCommonDurationTv = itemView.findViewById(R.id.tv_duration);
            mCommonIndexTv = itemView.findViewById(R.id.tv_index);
        }
    }

}
