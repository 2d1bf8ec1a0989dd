/*
 * Adapts the media list held by ListenerHolder to a RecyclerView grid. getItemViewType maps each
 * item's mime type to a view type, and onCreateViewHolder inflates the matching layout. Videos get
 * a holder that shows duration; all other items get the default image holder.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.media.impl.adapter.holder.media.DefaultMediaItemHolder;
import com.huawei.phoneservice.feedback.media.impl.adapter.holder.media.VideoDurationHolder;

import java.util.List;

public final class MediaGridAdapter extends ListenerHolder {
    public MediaGridAdapter(List list) {
        super(list);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        BaseEntity baseEntity = this.items.get(position);
        // A "video" prefix gives type 2; every other mime type, images and unknown ones alike,
        // gives type 1. For example, "video/mp4" maps to 2 and "image/png" maps to 1.
        if (baseEntity.getMimeType().startsWith("video")) {
            return 2;
        }
        baseEntity.getMimeType().startsWith("image");
        return 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Type 1 inflates the image layout.
        if (viewType == 1) {
            return new DefaultMediaItemHolder(from.inflate(R.layout.feedback_sdk_item_grid_image, viewGroup, false));
        }
        // Any type other than 1 or 2 is logged and falls back to the image holder, so a holder is
        // always returned.
        if (viewType != 2) {
            FaqLogger.e("MediaDefaultViewHolder", "MediaDefaultViewHolder default!!!");
            return new DefaultMediaItemHolder(from.inflate(R.layout.feedback_sdk_item_grid_image, viewGroup, false));
        }
        return new VideoDurationHolder(from.inflate(R.layout.feedback_sdk_item_grid_video, viewGroup, false));
    }
}
