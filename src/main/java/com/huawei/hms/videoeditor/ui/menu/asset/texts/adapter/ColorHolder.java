package com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;

/**
 * The text colour page of the text style panel: the colour palette and the text opacity.
 */
public class ColorHolder extends RecyclerView.ViewHolder {
    public RecyclerView colorList;

    public MySeekBar opacitySeekBar;

    public ColorHolder(@NonNull View itemView) {
        super(itemView);
    }
}
