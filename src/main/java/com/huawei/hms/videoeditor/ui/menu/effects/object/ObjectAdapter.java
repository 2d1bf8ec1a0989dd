/*
 * RecyclerView adapter listing effect targets: a fixed "all" tile followed by one tile per asset
 * in the given list, each labelled with its lane number. onBindViewHolder marks the single
 * selected position and loads each asset's thumbnail on a new background thread, posting the
 * bitmap back to the view. A tag token on the ImageView drops results that arrive after the holder
 * was rebound. Clicks report only the adapter position, so the listener must map positions back to
 * lanes itself.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;

import java.util.List;

/**
 * The effect target list: "all lanes" first, then one tile a video lane showing its first clip.
 * Adapter position 0 is "all"; position i + 1 is lane asset i.
 */
public class ObjectAdapter extends RecyclerView.Adapter<ObjectAdapter.ViewHolder> {
    /**
     * Target edge in pixels for image thumbnails; it sets the decode subsampling.
     */
    private static final int THUMB_SIZE = 120;

    private final Context mContext;

    private final List<HVEAsset> mAssets;

    /**
     * Adapter position of the highlighted tile; it stays 0, the "all" tile, until
     * setSelectPosition changes it.
     */
    private int mSelectPosition = 0;

    private OnItemClickListener mOnItemClickListener;

    public ObjectAdapter(Context context, List<HVEAsset> assets) {
        mContext = context;
        mAssets = assets;
    }

    /**
     * Shows a thumbnail read off the main thread.
     */
    public static void applyBitmap(ObjectAdapter adapter, Bitmap bitmap, ImageView imageView) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Rebinds every tile because both the old and the new selection change their look.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_object_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setSelected(position == mSelectPosition);
        // Reads the holder's position at click time rather than the bound one, and ignores clicks
        // while the holder has no position.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(adapterPosition);
            }
        });
        holder.selectView.setVisibility(position == mSelectPosition ? View.VISIBLE : View.INVISIBLE);
        // The all tile has no asset. Clearing the tag makes any thumbnail still loading for this
        // recycled holder get dropped.
        if (position == 0) {
            holder.nameTv.setText(R.string.panels_object_all);
            holder.imageView.setImageResource(R.drawable.ico_qiangdu);
            holder.imageView.setTag(null);
            return;
        }
        HVEAsset asset = mAssets.get(position - 1);
        // Lane numbers are shown from 1, so lane index 0 reads as lane 1.
        holder.nameTv.setText(mContext.getString(R.string.panels_object_lane, asset.getLaneIndex() + 1));
        // Cleared first so a recycled holder does not show the previous asset's picture while the
        // new one loads.
        holder.imageView.setImageDrawable(null);
        ImageView imageView = holder.imageView;
        // A fresh token per bind: the posted callback applies its bitmap only if the view still
        // carries this exact token.
        Object token = new Object();
        imageView.setTag(token);
        new Thread(() -> {
            Bitmap bitmap = readThumbnail(asset);
            imageView.post(() -> {
                if (imageView.getTag() == token) {
                    applyBitmap(this, bitmap, imageView);
                }
            });
        }, "ObjectThumbnail").start();
    }

    /**
     * Runs on the worker thread. Images are decoded from the file; any other type is treated as
     * video and a frame is grabbed. Returns null when the retriever fails.
     */
    private static Bitmap readThumbnail(HVEAsset asset) {
        if (asset.getType() == HVEAsset.HVEAssetType.IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the sample size is chosen before any
            // pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(asset.getPath(), options);
            // Shorter side divided by THUMB_SIZE, at least 1. A 1920x1080 image gives 1080 / 120 =
            // 9; a 100x80 image gives 0, which is raised to 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(asset.getPath(), options);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(asset.getPath());
            // MediaMetadataRetriever takes microseconds, so the trim-in point is multiplied by
            // 1000; for example, 2500 becomes 2500000.
            return retriever.getFrameAtTime(asset.getTrimIn() * 1000);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the all tile at position 0.
        return mAssets.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        final TextView nameTv;

        final View selectView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            nameTv = itemView.findViewById(R.id.tv);
            selectView = itemView.findViewById(R.id.item_select_view);
        }
    }
}
