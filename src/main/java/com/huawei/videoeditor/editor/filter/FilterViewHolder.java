/*
 * Holds one selectable filter row: the whole row view, which the adapter uses as the click target,
 * and its FilterItemView child, looked up once by id so binding needs no further searches.
 */
package com.huawei.videoeditor.editor.filter;

import com.huawei.videoeditor.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.videoeditor.editor.ui.FilterItemView;

/**
 * FilterViewHolder
 * {@link android.support.v7.widget.RecyclerView.ViewHolder}
 */
public class FilterViewHolder extends RecyclerView.ViewHolder {
    View mFilterView;

    FilterItemView mFilterItemView;

    /**
     * constructor
     * @param itemView filter view
     */
    public FilterViewHolder(View itemView) {
        super(itemView);
        this.mFilterView = itemView;
        if (itemView != null) {
            mFilterItemView = (FilterItemView) itemView.findViewById(R.id.filter_tv);
        }
    }
}
