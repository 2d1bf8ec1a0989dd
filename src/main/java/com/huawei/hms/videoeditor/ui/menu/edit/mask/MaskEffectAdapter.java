/*
 * Fills each mask item with its name, preview and state marks. The state comes from two things set
 * from outside: mSelectPosition and the map of content ids being downloaded. A tap on an item
 * without a local path starts a download through onDownloadClick, and a tap on any other item
 * reports onItemClick.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.mask;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the mask materials. An item not yet downloaded shows a download mark, one downloading shows
 * its progress; at most one item is shown as selected (-1: none).
 */
public class MaskEffectAdapter extends RCommandAdapter<MaterialsCutContent> {
    /**
     * The map is keyed by content id, so the progress mark follows the item rather than the row it
     * is bound to.
     */
    private final Map<String, MaterialsCutContent> mDownloadingMap = new LinkedHashMap<>();

    /**
     * convert removes each id from this map as soon as it binds that item.
     */
    private final Map<String, MaterialsCutContent> mFirstScreenMap = new LinkedHashMap<>();

    /**
     * This is compared with the adapter position, not the data position, so -1 matches no row.
     */
    private volatile int mSelectPosition = -1;

    private OnItemClickListener mOnItemClickListener;

    public MaskEffectAdapter(Context context, List<MaterialsCutContent> list, int layoutId) {
        super(context, list, layoutId);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int position) {
        mSelectPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Duplicate ids are ignored.
     */
    public void addDownloadMaterial(MaterialsCutContent content) {
        if (!mDownloadingMap.containsKey(content.getContentId())) {
            mDownloadingMap.put(content.getContentId(), content);
        }
    }

    public void removeDownloadMaterial(String contentId) {
        mDownloadingMap.remove(contentId);
    }

    /**
     * Remembers an item of the first screen until its preview has loaded.
     */
    public void addFirstScreenMaterial(MaterialsCutContent content) {
        if (!mFirstScreenMap.containsKey(content.getContentId())) {
            mFirstScreenMap.put(content.getContentId(), content);
        }
    }

    @Override
    public void convert(RViewHolder holder, MaterialsCutContent content, int position, int dataPosition) {
        ImageView imageView = holder.getView(R.id.item_image_view_mask_effect);
        View selectView = holder.getView(R.id.item_select_view_mask_effect);
        ImageView downloadView = holder.getView(R.id.item_download_view_mask_effect);
        View progressView = holder.getView(R.id.item_progress_mask_effect);
        TextView nameView = holder.getView(R.id.item_name_mask_effect);

        nameView.setText(content.getContentName());
        // Loads the remote preview when the content has a URL, and otherwise its bundled drawable
        // id.
        Glide.with(mContext)
            .load(!StringUtil.isEmpty(content.getPreviewImageUrl()) ? content.getPreviewImageUrl()
                : Integer.valueOf(content.getLocalDrawableId()))
            .into(imageView);
        mFirstScreenMap.remove(content.getContentId());

        selectView.setVisibility(mSelectPosition == position ? View.VISIBLE : View.INVISIBLE);
        // An item counts as downloaded when it has a non-empty local path. The download mark shows
        // only when the item is neither downloaded nor downloading.
        boolean downloaded = !StringUtil.isEmpty(content.getLocalPath());
        boolean downloading = mDownloadingMap.containsKey(content.getContentId());
        downloadView.setVisibility(downloaded || downloading ? View.GONE : View.VISIBLE);
        progressView.setVisibility(downloading ? View.VISIBLE : View.GONE);

        // Every bind sets a fresh listener that closes over this content, its positions and its
        // marks.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener == null) {
                return;
            }
            // A tap on an item not yet downloaded downloads it; a download already running is left
            // alone.
            if (StringUtil.isEmpty(content.getLocalPath())) {
                // Only addDownloadMaterial fills this map. Until the caller registers the
                // download, a second tap calls onDownloadClick again.
                if (mDownloadingMap.containsKey(content.getContentId())) {
                    return;
                }
                // The marks are switched at once, without waiting for a rebind, so the tap gives
                // feedback straight away.
                downloadView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                mOnItemClickListener.onDownloadClick(position, dataPosition);
                return;
            }
            mOnItemClickListener.onItemClick(position, dataPosition);
        }));
    }

    public interface OnItemClickListener {
        void onDownloadClick(int position, int dataPosition);

        void onItemClick(int position, int dataPosition);
    }
}
