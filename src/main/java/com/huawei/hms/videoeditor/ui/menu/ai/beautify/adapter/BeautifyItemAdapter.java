/*
 * Binds two parallel inputs, a name resource array and an image list, into rows by position. The
 * row count is the shorter of the two. Selection, greying and the slider values are set from
 * outside, and each setter redraws every row. The values list is offset by one because row 0 has
 * no slider. A tap goes to the listener only when the adapter is not greyed and a listener is set.
 * The listener receives the row's name resource id as the item.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.beautify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

/**
 * The beautify items: "none" first, then the sliders, each with its icon and name. The selected item
 * is highlighted, a slider whose value is not 0 carries a mark, and greyed items take no taps.
 */
public class BeautifyItemAdapter extends RecyclerView.Adapter<BeautifyItemAdapter.ViewHolder> {
    private static final float GRAY_ALPHA = 0.4f;

    private final Context mContext;

    private final int[] mNameIds;

    private final List<Integer> mImages;

    /**
     * Index i belongs to row i + 1. It may be null, which leaves every row unmarked.
     */
    private List<Float> mMarkList;

    /**
     * -1 leaves no row selected.
     */
    private int mSelectPosition = -1;

    private boolean isGraying;

    private OnItemClickListener mOnItemClickListener;

    public BeautifyItemAdapter(Context context, int[] nameIds, List<Integer> images) {
        mContext = context;
        mNameIds = nameIds;
        mImages = images;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Redraws all rows, since both the old and the new selected row change look.
     */
    public void setmSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public void setGraying(boolean graying) {
        isGraying = graying;
        notifyDataSetChanged();
    }

    /**
     * The values of the sliders, in item order from item 1.
     */
    public void setMarkList(List<Float> markList) {
        mMarkList = markList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_beautify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.icon.setImageResource(mImages.get(position));
        holder.name.setText(mNameIds[position]);
        holder.itemView.setSelected(position == mSelectPosition);
        // Row 0 is never marked. With values [0.5, 0, 0.3], rows 1 and 3 are marked and row 2 is
        // not. Rows past the end of the list are unmarked.
        boolean marked = position > 0 && mMarkList != null && position - 1 < mMarkList.size()
            && mMarkList.get(position - 1) != 0f;
        // INVISIBLE keeps the mark's space, so rows keep the same layout whether marked or not.
        holder.mark.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
        // Greying dims every row alike; the selection highlight is kept.
        holder.itemView.setAlpha(isGraying ? GRAY_ALPHA : 1f);
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (isGraying || mOnItemClickListener == null) {
                return;
            }
            // The position is read at tap time, not captured at bind time, because rows can move
            // after binding. NO_POSITION means the row is being removed, and the tap is dropped.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(holder, mNameIds[adapterPosition], adapterPosition);
            }
        }));
    }

    @Override
    public int getItemCount() {
        // With 6 names and 5 images there are 5 rows, so both lookups in onBindViewHolder stay in
        // range.
        return Math.min(mNameIds.length, mImages.size());
    }

    public interface OnItemClickListener {
        /**
         * item is the row's name resource id, boxed as an Integer.
         */
        void onItemClick(RecyclerView.ViewHolder parent, Object item, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        final TextView name;

        final View mark;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_beautify_item);
            name = itemView.findViewById(R.id.tv_beautify_item);
            mark = itemView.findViewById(R.id.v_beautify_mark);
        }
    }
}
