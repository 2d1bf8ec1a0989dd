package com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;

/**
 * The stroke page of the text style panel: the stroke colour palette and the stroke width.
 */
public class StrokesColorHolder extends RecyclerView.ViewHolder {
    public RecyclerView colorList;

    public MySeekBar finenessSeekBar;

    public StrokesColorHolder(@NonNull View itemView) {
        super(itemView);
    }
}
