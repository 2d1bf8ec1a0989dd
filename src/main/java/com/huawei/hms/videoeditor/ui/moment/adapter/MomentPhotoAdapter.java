/*
 * Shows media items as a grid of square cells whose side is imageWidth pixels, each with a Glide
 * thumbnail, a duration label for videos and a numbered selection badge. Binding first checks that
 * the Activity is still valid; if it is not, the cell is left unbound. setViewData fills the views
 * from the item's index and video flag. setMonitor wires taps to an OnItemClickListener, which
 * must be registered before any tap and receives the position plus whether the item was
 * unselected.
 */
package com.huawei.hms.videoeditor.ui.moment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.List;

public class MomentPhotoAdapter extends RecyclerView.Adapter<MomentPhotoAdapter.MomentPhotoViewHolder> {
    private static final String TAG = "MomentPhotoAdapter";

    /**
     * Held weakly, so the adapter does not keep the Activity from being collected.
     */
    private final WeakReference<Activity> weakReference;
    private List<MediaData> allList;
    private int imageWidth;
    private OnItemClickListener onItemClickListener;

    public MomentPhotoAdapter(Activity activity, List<MediaData> allList, final int imageWidth) {
        this.allList = allList;
        this.imageWidth = imageWidth;
        weakReference = new WeakReference<>(activity);
    }

    /**
     * Every bind sets the cell's layout params and Glide size from this value, so a new width
     * redraws all rows.
     */
    public void setImageWidth(final int imageWidth) {
        this.imageWidth = imageWidth;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MomentPhotoViewHolder holder, final int position) {
        Activity activity = weakReference.get();
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.w(TAG, "MomentPhotoAdapter onBindViewHolder: activity is null");
            return;
        }
        setViewData(activity, holder, position);
        setMonitor(holder, position);
    }

    @NonNull
    @Override
    public MomentPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_photo, parent, false);
        return new MomentPhotoViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return allList == null ? 0 : allList.size();
    }

    private void setViewData(Activity activity, @NonNull MomentPhotoViewHolder holder, final int position) {
        final MediaData mediaData = allList.get(position);
        if (mediaData == null) {
            return;
        }
        // Square cell: width and height both take imageWidth, replacing the layout params the
        // inflated view had.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(imageWidth,
            imageWidth);
        holder.itemView.setLayoutParams(params);

        // The cache key is the path plus the stored stamp (0 if unset), so changing the stamp
        // forces every thumbnail to reload instead of reusing a cached copy.
        long signature = SharedPreferenceUtil.get("cache_signature_name").getLong("cache_signature_key", 0L);
        String cacheSignKey = mediaData.getPath() + signature;
        // override decodes the image at the cell size. The same drawable serves as the placeholder
        // while loading and as the fallback when loading fails.
        RequestBuilder<?> apply = (RequestBuilder<?>) Glide.with(activity).asDrawable().override(imageWidth, imageWidth);
        apply = apply.load(mediaData.getPath());
        apply.placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg)
            .signature(new com.bumptech.glide.signature.ObjectKey(cacheSignKey))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(holder.ivItemImage);

        boolean isVideo = mediaData.isVideo();
        // Photos use INVISIBLE rather than GONE, so the label still takes its space and the cell
        // layout is the same for photos and videos.
        holder.tvDuration.setVisibility(View.VISIBLE);
        if (isVideo) {
            holder.tvDuration.setText(TimeUtils.makeTimeString(activity,mediaData.getDuration()));
        } else {
            holder.tvDuration.setVisibility(View.INVISIBLE);
        }

        int index = mediaData.getIndex();
        // An index above 0 is the item's place in the selection order. It is shown, formatted for
        // the current locale, on the selected badge; 0 or below gives an empty plain badge. For
        // example, index 3 shows "3" on the selected background.
        if (index > 0) {
            holder.tvIndex.setText(NumberFormat.getInstance().format(index));
            holder.tvIndex.setBackgroundResource(R.drawable.ic_checkbox_selected_index);
        } else {
            holder.tvIndex.setText("");
            holder.tvIndex.setBackgroundResource(R.drawable.index_checkbox_normal);
        }
    }

    private void setMonitor(@NonNull MomentPhotoViewHolder holder, final int position) {
        // The item object is captured at bind time, but its index is read again when the tap
        // happens.
        final MediaData mediaData = allList.get(position);

        holder.ivIfFull.setOnClickListener(new OnClickRepeatedListener(v -> {
            onItemClickListener.onFullClick(position);
        }));

        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mediaData == null) {
                SmartLog.w(TAG, "setMonitor:mediaData is null");
                return;
            }
            // An unselected item (index 0 or less) reports isNavigate true, and a selected one
            // reports false.
            if (mediaData.getIndex() <= 0) {
                onItemClickListener.onItemClick(position, true);
            } else {
                onItemClickListener.onItemClick(position, false);
            }
        }));
    }

    public static class MomentPhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageFilterView ivItemImage;
        public ImageFilterView ivIfFull;
        public TextView tvDuration;
        public TextView tvIndex;

        public MomentPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItemImage = itemView.findViewById(R.id.item_image_view);
            ivIfFull = itemView.findViewById(R.id.if_full);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvIndex = itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     *    Called when the preview is clicked
     */
    public interface OnItemClickListener {
        /**
         * Click the listening method
         */
        void onItemClick(int position, boolean isNavigate);

        /**
         * Large mode
         */
        void onFullClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
