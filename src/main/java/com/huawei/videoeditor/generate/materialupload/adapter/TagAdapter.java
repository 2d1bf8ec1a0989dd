/*
 * Shows tags in a RecyclerView as "#" plus the tag text and lets the user select up to three of
 * them by tapping. Selection is held in two lists kept in step: the selected tag strings and the
 * positions of their rows. Binding marks a row selected when its position is in the position list.
 * Each accepted tap reports the selected tags to the registered listener and rebinds only that
 * row. notifyDataIndex moves every stored position one row later without rebinding, so callers
 * that shift rows must call it themselves.
 */
package com.huawei.videoeditor.generate.materialupload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.videoeditor.generate.network.response.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {
    private List<TagInfo> tagList;

    private List<String> selectList;

    private List<Integer> tagIndexList;

    private OnClickListener onItemClickListener;

    /**
     * The caller's list is kept as is, not copied, so getItemCount follows its current size; a
     * null list gives zero rows.
     */
    public TagAdapter(List<TagInfo> tagList) {
        this.tagList = new ArrayList<>();
        selectList = new ArrayList<>();
        tagIndexList = new ArrayList<>();
        this.tagList = tagList;
    }

    private void handleItemClick(int position, TagInfo bean, View view) {
        // Taps do nothing until setOnClickListener has been called, so no selection is recorded
        // before that.
        if (onItemClickListener == null) {
            return;
        }

        if (tagIndexList.contains(position)) {
            selectList.remove(bean.getTag());
            // The Integer cast picks remove(Object), which removes the position value rather than
            // the entry at that index.
            tagIndexList.remove((Integer) position);
        } else {
            // With three tags selected, a tap on a fourth row is ignored and the listener is not
            // called.
            if (selectList.size() >= 3) {
                return;
            }
            selectList.add(bean.getTag());
            tagIndexList.add(position);
        }
        onItemClickListener.onItemClick(selectList);
        notifyItemChanged(position);
    }

    public void notifyDataIndex() {
        for (int i = 0; i < tagIndexList.size(); i++) {
            tagIndexList.set(i, tagIndexList.get(i) + 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TagInfo bean = tagList.get(position);
        holder.lable.setText("#" + bean.getTag());
        holder.view.setSelected(false);
        for (Integer integer : tagIndexList) {
            if (position == integer) {
                holder.view.setSelected(true);
            }
        }
        holder.view.setOnClickListener(v -> handleItemClick(position, bean, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tagList == null ? 0 : tagList.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        onItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView lable;

        public ConstraintLayout view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(com.huawei.hms.videoeditor.ui.R.id.view);
            lable = itemView.findViewById(R.id.lable);
        }
    }

    public interface OnClickListener {
        void onItemClick(List<String> tagSelectList);
    }
}
