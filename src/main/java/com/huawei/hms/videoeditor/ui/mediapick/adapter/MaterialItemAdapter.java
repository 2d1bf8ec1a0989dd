/*
 * Shows one stock-material column as a grid and turns taps into downloads or selections in
 * MediaPickManager's shared selection. The hosting page drives the download state: it calls
 * addDownloadMaterial when a download starts, resetUI to show or hide progress, and
 * removeDownloadMaterial when the download ends, and it fills in the local path. It then rebinds
 * the grid. A material counts as picked when the selection holds a MediaData whose path equals its
 * local path with an index above 0. Until a material has a local path, a tap only asks the
 * listener to download it.
 */
package com.huawei.hms.videoeditor.ui.mediapick.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of one stock media column: a thumbnail of each material with its length, its selection
 * number once picked and a progress bar while it downloads. A material is downloaded on its first tap
 * and picked (added to the picker's selection) once it is on the device; in single choice it is then
 * the picker's answer.
 */
public class MaterialItemAdapter extends RecyclerView.Adapter<MaterialItemAdapter.MaterialHolder> {
    private final Context mContext;

    private final boolean isMultipleChoice;

    private final List<MaterialsCutContent> mList;

    private final int mLayoutId;

    private final int mActionType;

    /**
     * Compared by content id, not by object, in isDownloading and removeDownloadMaterial.
     */
    private final List<MaterialsCutContent> mDownloadingList = new ArrayList<>();

    private final List<MaterialsCutContent> mFirstScreenList = new ArrayList<>();

    private final List<MediaData> mInitMediaList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    /**
     * The row at this position shows the select mark even if it is not in the selection; -1 marks
     * no row.
     */
    private int mSelectPosition = -1;

    /**
     * Set to false when a download is requested and back to true in removeDownloadMaterial, so
     * only one download can be started at a time from a tap.
     */
    private boolean isItemClick = true;

    private boolean isShowDownloading = true;

    /**
     * Milliseconds, compared with getDurationMs in onItemClicked.
     */
    private long mReplaceValidDuration;

    /**
     * 0 or less keeps the layout's own size; a positive value makes each thumbnail a square of
     * that many pixels.
     */
    private int mImageViewWidth;

    public MaterialItemAdapter(Context context, boolean isMultipleChoice, List<MaterialsCutContent> list, int layoutId,
        int actionType) {
        mContext = context;
        this.isMultipleChoice = isMultipleChoice;
        mList = list;
        mLayoutId = layoutId;
        mActionType = actionType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public void setItemClick(boolean itemClick) {
        isItemClick = itemClick;
    }

    /**
     * Whether progress is shown on the downloading items (false while a download is being started).
     */
    public void resetUI(boolean showDownloading) {
        isShowDownloading = showDownloading;
    }

    /**
     * A replacement must last at least this long (0: any length).
     */
    public void setReplaceValidDuration(long validDuration) {
        mReplaceValidDuration = validDuration;
    }

    public void setInitMediaList(List<MediaData> mediaList) {
        mInitMediaList.clear();
        mInitMediaList.addAll(mediaList);
    }

    public void addFirstScreenMaterial(MaterialsCutContent content) {
        // Duplicates, judged by equals, are skipped.
        if (!mFirstScreenList.contains(content)) {
            mFirstScreenList.add(content);
        }
    }

    public void addDownloadMaterial(MaterialsCutContent content) {
        if (!mDownloadingList.contains(content)) {
            mDownloadingList.add(content);
        }
    }

    /**
     * Its download has ended (done or failed): taps on the materials are taken again.
     */
    public void removeDownloadMaterial(String contentId) {
        isItemClick = true;
        // Walks backwards so that removing an entry does not shift the next one to be checked, and
        // removes every entry with that id.
        for (int i = mDownloadingList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mDownloadingList.get(i).getContentId(), contentId)) {
                mDownloadingList.remove(i);
            }
        }
    }

    public void setImageViewWidth(int width) {
        mImageViewWidth = width;
    }

    private boolean isDownloading(MaterialsCutContent content) {
        for (MaterialsCutContent item : mDownloadingList) {
            if (TextUtils.equals(item.getContentId(), content.getContentId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts as a video if its thumbnail URL contains ".mp4" or its type is 1; anything else is
     * treated as a picture.
     */
    private static boolean isVideo(MaterialsCutContent content) {
        if (content.getThumbImageUrl() != null && content.getThumbImageUrl().contains(".mp4")) {
            return true;
        }
        return content.getType() == 1;
    }

    /**
     * Treats the stored duration as seconds, where 0 means 3 seconds. For example, 5 gives 5000 ms
     * and shows as "5.0s", and 0 gives 3000 ms.
     */
    private static long getDurationMs(MaterialsCutContent content) {
        return content.getDuration() == 0 ? 3000L : content.getDuration() * 1000L;
    }

    /**
     * Matches the local path against MediaPickManager's selection. A material with no local path
     * is never found, so it never shows as picked.
     */
    private MediaData findSelected(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        for (MediaData mediaData : MediaPickManager.getInstance().getSelectItemList()) {
            if (path.equals(mediaData.getPath())) {
                return mediaData;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public MaterialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MaterialHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialHolder holder, int position) {
        MaterialsCutContent content = mList.get(position);
        if (mImageViewWidth > 0) {
            ViewGroup.LayoutParams params = holder.mImage.getLayoutParams();
            params.width = mImageViewWidth;
            params.height = mImageViewWidth;
            holder.mImage.setLayoutParams(params);
        }
        // Once the file is downloaded, the local file is shown instead of the preview URL.
        String thumb = TextUtils.isEmpty(content.getLocalPath()) ? content.getPreviewImageUrl() : content.getLocalPath();
        Glide.with(mContext).load(thumb).into(holder.mImage);
        holder.mDuration.setVisibility(isVideo(content) ? View.VISIBLE : View.GONE);
        holder.mDuration.setText(String.format(Locale.ROOT, "%.1fs", getDurationMs(content) / 1000.0f));
        boolean downloading = isDownloading(content);
        holder.mProgress.setVisibility(downloading && isShowDownloading ? View.VISIBLE : View.GONE);
        // The download badge shows only for a material that is not on the device and not already
        // downloading.
        holder.mDownload.setVisibility(TextUtils.isEmpty(content.getLocalPath()) && !downloading ? View.VISIBLE : View.GONE);
        MediaData selected = findSelected(content.getLocalPath());
        boolean isSelected = selected != null && selected.getIndex() > 0;
        // The selection number shows only in multiple choice; the select mark below shows in
        // either mode.
        holder.mIndex.setVisibility(isSelected && isMultipleChoice ? View.VISIBLE : View.GONE);
        holder.mIndex.setText(isSelected ? String.valueOf(selected.getIndex()) : "");
        holder.mSelect.setVisibility(isSelected || position == mSelectPosition ? View.VISIBLE : View.GONE);
        // The layout position stays valid right after notifyDataSetChanged, when a finished download taps the item.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder.getLayoutPosition()));
    }

    private void onItemClicked(int position) {
        // Rejects a stale position, such as -1 from a recycled holder, and does nothing while no
        // listener is set.
        if (position < 0 || position >= mList.size() || mOnItemClickListener == null) {
            return;
        }
        MaterialsCutContent content = mList.get(position);
        if (TextUtils.isEmpty(content.getLocalPath())) {
            // A second tap while any download is pending, or on this same material, is ignored.
            if (isItemClick && !isDownloading(content)) {
                isItemClick = false;
                mOnItemClickListener.onDownloadClick(position, true);
            }
            return;
        }
        // Rejects only a video that is too short: with 5000 ms required, a 2 s material (2000 ms)
        // is ignored, while pictures always pass.
        if (mReplaceValidDuration > 0 && isVideo(content) && getDurationMs(content) < mReplaceValidDuration) {
            return;
        }
        MediaPickManager manager = MediaPickManager.getInstance();
        MediaData selected = findSelected(content.getLocalPath());
        // A tap on a picked material unpicks it; the manager renumbers the rest.
        if (selected != null && selected.getIndex() > 0) {
            manager.removeSelectItemAndSetIndex(selected);
        } else {
            MediaData mediaData = manager.getMediaData(content.getLocalPath());
            boolean video = isVideo(content);
            mediaData.setMimeType(video ? "video/mp4" : "image");
            mediaData.setType(video ? MediaData.MEDIA_VIDEO : MediaData.MEDIA_IMAGE);
            mediaData.setPath(content.getLocalPath());
            mediaData.setDuration(getDurationMs(content));
            if (!video) {
                // a picture's real size (a video's is read from its file when it is picked)
                BitmapFactory.Options bounds = BitmapDecodeUtils.getBitmapOptions(content.getLocalPath());
                mediaData.setWidth(bounds.outWidth);
                mediaData.setHeight(bounds.outHeight);
            }
            mediaData.setCoverUrl(content.getPreviewImageUrl());
            mediaData.setName("material");
            // In single choice the method returns here, so the listener's onItemClick is not
            // called.
            if (!isMultipleChoice) {
                // single choice (a replacement): the tap is the answer, as in the gallery's grid
                manager.notifyReplaceItemChange(mediaData);
                return;
            }
            manager.addSelectItemAndSetIndex(mContext, mediaData);
        }
        // Runs after a pick or an unpick in multiple choice, so the page can rebind the grid.
        mOnItemClickListener.onItemClick(position, true);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onDownloadClick(int position, boolean itemClick);

        void onItemClick(int position, boolean itemClick);
    }

    static class MaterialHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;

        final TextView mDuration;

        final TextView mIndex;

        final View mSelect;

        final View mDownload;

        final ProgressBar mProgress;

        MaterialHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.material_item_image);
            mDuration = itemView.findViewById(R.id.material_item_duration);
            mIndex = itemView.findViewById(R.id.material_item_index);
            mSelect = itemView.findViewById(R.id.material_item_select);
            mDownload = itemView.findViewById(R.id.material_item_download);
            mProgress = itemView.findViewById(R.id.material_item_progress);
        }
    }
}
