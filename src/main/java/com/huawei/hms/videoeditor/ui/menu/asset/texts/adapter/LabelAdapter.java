/*
 * Draws each colour of the list as an oval swatch of a fixed square size. One selected position
 * gets a white ring. A click updates that position before the outside listener runs.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row of colour swatches. The swatch clicked is the selected one (drawn with a frame); its view
 * carries its colour as tag, for the click listener given.
 */
public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Integer> mColors;

    private final int mSwatchSize;

    private View.OnClickListener mOnClickListener;

    /**
     * -1 means no swatch is selected.
     */
    private int mSelectedPosition = -1;

    public LabelAdapter(List<Integer> colors, int swatchSize) {
        mColors = colors;
        mSwatchSize = swatchSize;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Selects the swatch of this colour, or none when the palette has no such colour.
     */
    public void setSelectedColor(int color) {
        int old = mSelectedPosition;
        // indexOf gives -1 for a colour not in the list, and the first match for a repeated one.
        // The list is redrawn only when the position changes.
        mSelectedPosition = mColors.indexOf(color);
        if (old != mSelectedPosition) {
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mSwatchSize, mSwatchSize);
        // The gap after each swatch is a quarter of its size: 40 px gives 10 px.
        params.setMarginEnd(mSwatchSize / 4);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int color = mColors.get(position);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (position == mSelectedPosition) {
            // The ring width is a tenth of the size: 40 px gives 4 px.
            drawable.setStroke(mSwatchSize / 10, 0xFFFFFFFF);
        }
        holder.itemView.setBackground(drawable);
        holder.itemView.setTag(color);
        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            // The position is negative when the holder is no longer bound, so the click is
            // ignored.
            if (adapterPosition < 0) {
                return;
            }
            // The swatch is selected first, so the outside listener already sees the new
            // getSelectedPosition.
            setSelectedPosition(adapterPosition);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mColors.size();
    }
}
