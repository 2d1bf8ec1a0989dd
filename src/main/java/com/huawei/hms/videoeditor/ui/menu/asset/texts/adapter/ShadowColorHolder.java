package com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;

/**
 * The shadow page of the text style panel: the shadow colour palette, its opacity, blur, distance and angle.
 */
public class ShadowColorHolder extends RecyclerView.ViewHolder {
    public RecyclerView colorList;

    public MySeekBar opacitySeekBar;

    public MySeekBar blurSeekBar;

    public MySeekBar distanceSeekBar;

    public MySeekBar angleSeekBar;

    public ShadowColorHolder(@NonNull View itemView) {
        super(itemView);
    }
}
