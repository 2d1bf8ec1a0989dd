package com.huawei.phoneservice.feedback.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The feedback lists' row holder: a plain RecyclerView holder the rows look their views up in.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
