/*
 * Holds one video row: it passes its item view to BaseViewHolder and looks up the video_list image
 * only into a local variable, so no view is kept as a field.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;

public class VideoViewHolder extends BaseViewHolder {

    public VideoViewHolder(View itemView) {
        super(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.video_list);
    }
}
