/*
 * Forwards a tap on a question media item to the adapter's media click listener with the flag
 * false, which MediaPreviewCallback treats as opening the preview rather than downloading. The
 * tapped views are passed on in their stored order, together with the media's download URL, attach
 * ID and size.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;

public final class MediaListClickListener implements View.OnClickListener {

    public final QuestionMediaAdapter adapter;

    public final int position;

    public final ImageView imageView;

    public final RelativeLayout layoutA;

    public final RelativeLayout layoutB;

    public final ImageView imageView2;

    public final FeedMedia media;

    public MediaListClickListener(QuestionMediaAdapter adapter, int position, ImageView imageView, RelativeLayout layoutA, RelativeLayout layoutB, ImageView imageView2, FeedMedia media) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.imageView2 = imageView2;
        this.media = media;
    }

    @Override
    public final void onClick(View v) {
        // Taps that NoDoubleClickUtil judges to be a double click are ignored, and nothing happens
        // while no media click listener is set.
        if (NoDoubleClickUtil.isDoubleClick(v)) return;
        if (adapter.mediaClickListener != null) {
            // The media size must parse as a long, or the tap throws NumberFormatException.
            adapter.mediaClickListener.onMediaClick(imageView, layoutA, layoutB, imageView2, media.getDownloadURL(), media.getAttachId(), Long.parseLong(media.getSize()), false);
        }
    }
}
