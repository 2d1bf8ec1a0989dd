package com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;

/**
 * The layout page of the text style panel: the spacing between letters and between lines, and the alignment.
 */
public class SetTypeHolder extends RecyclerView.ViewHolder {
    public MySeekBar wordSpaceSeekBar;

    public MySeekBar rowSpaceSeekBar;

    public View alignLeft;

    public View alignCenter;

    public View alignRight;

    public SetTypeHolder(@NonNull View itemView) {
        super(itemView);
    }
}
