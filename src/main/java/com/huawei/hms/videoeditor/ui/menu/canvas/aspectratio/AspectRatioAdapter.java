/*
 * Binds the canvas ratio rows: each row shows the icon at its index and a label built from the
 * ratio's width and height. The row at selectPosition is drawn as selected, and a click reports
 * the row's current adapter position to the listener.
 */
package com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio;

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
 * The canvas ratios, each with its icon (same index) and its label; one row is shown as selected.
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder> {
    private final List<AspectRatioUtil.AspectRatio> ratioList;

    private final List<Integer> iconList;

    private final Context context;

    /**
     * Starts at 0, so the first ratio shows as selected until the caller sets another.
     */
    private int selectPosition = 0;

    private OnItemClickListener onItemClickListener;

    public AspectRatioAdapter(List<AspectRatioUtil.AspectRatio> ratioList, List<Integer> iconList, Context context) {
        this.ratioList = ratioList;
        this.iconList = iconList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        // Only stores the index; rows redraw their selected state after the caller notifies the
        // adapter.
        this.selectPosition = selectPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_aspect_ratio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AspectRatioUtil.AspectRatio aspectRatio = ratioList.get(position);
        // Entries past the icon list (the swapped screen size) reuse the screen icon.
        holder.icon.setImageResource(iconList.get(Math.min(position, iconList.size() - 1)));
        holder.name.setText(
            AspectRatioUtil.getAspectRatioTxt(context, aspectRatio.getWidth(), aspectRatio.getHeight()));
        holder.itemView.setSelected(position == selectPosition);
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (onItemClickListener != null) {
                // Read at click time rather than captured at bind, so the position stays right
                // after rows move; it can be NO_POSITION (-1) while the row is being removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null ratio list shows no rows.
        return ratioList == null ? 0 : ratioList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_aspect_ratio);
            name = itemView.findViewById(R.id.tv_aspect_ratio);
        }
    }
}
