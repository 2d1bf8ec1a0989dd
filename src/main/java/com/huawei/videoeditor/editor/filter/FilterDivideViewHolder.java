/*
 * Holds the divider and the start and end spacer rows, which carry no data, so binding them only
 * logs.
 */
package com.huawei.videoeditor.editor.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FilterDivideViewHolder extends RecyclerView.ViewHolder {

    /**
     * constructor.
     * @param itemView item.
     */
    public FilterDivideViewHolder(View itemView) {
        super(itemView);
    }
}
