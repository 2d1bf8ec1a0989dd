/*
 * Binds a list of MediaData items into rows that each show the item's image, loaded from its path
 * with Glide. Taps on a row, or on its delete icon, go to one OnItemClickListener as
 * position-based callbacks. The base RCommandAdapter calls convert for each row. The listener is
 * set separately and may be absent, in which case taps do nothing.
 */
package com.huawei.hms.ml.mediacreative.creators;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class CreatorsAdapter extends RCommandAdapter<MediaData> {
    /**
     * Single receiver for both the show and the delete callbacks; it is null until
     * setOnItemClickListener runs, and each handler checks it before calling.
     */
    private OnItemClickListener mOnItemClickListener;

    public CreatorsAdapter(Context context, List<MediaData> mediaDataList, final int layoutId) {
        super(context, mediaDataList, layoutId);
    }

    @Override
    public void convert(RViewHolder holder, MediaData mediaData, final int position, int viewType) {
        final ImageFilterView showView = holder.getView(R.id.show_image);
        final ImageFilterView deleteView = holder.getView(R.id.delete_image);
        Glide.with(mContext).load(mediaData.getPath()).into(showView);

        // The position is captured when the row is bound, so a later tap reports the index from
        // that bind. Both listeners are wrapped in OnClickRepeatedListener.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> handleShowClick(position, view)));
        deleteView.setOnClickListener(new OnClickRepeatedListener(view -> handleDeleteClick(position, view)));
    }

    private void handleShowClick(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemShowClick(position);
        }
    }

    private void handleDeleteClick(int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemDeleteClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemDeleteClick(int position);

        void onItemShowClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
