package com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;

/**
 * The label (text background) page of the text style panel: the background colour palette and its opacity.
 */
public class LabelHolder extends RecyclerView.ViewHolder {
    public RecyclerView colorList;

    public MySeekBar opacitySeekBar;

    public LabelHolder(@NonNull View itemView) {
        super(itemView);
    }
}
