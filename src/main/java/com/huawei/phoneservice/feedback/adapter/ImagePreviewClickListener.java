/*
 * Handles a tap on a question media item that still needs downloading: it hides the tapped image
 * and forwards the views to update, plus the media's download URL, attach ID and size, to the
 * adapter's media click listener with the flag true. MediaPreviewCallback treats that flag as a
 * download request.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;

public final class ImagePreviewClickListener implements View.OnClickListener {

    public final QuestionMediaAdapter adapter;

    public final ImageView imageView;

    public final int position;

    public final ImageView downloadView;

    public final RelativeLayout layoutA;

    public final RelativeLayout layoutB;

    public final FeedMedia media;

    public ImagePreviewClickListener(QuestionMediaAdapter adapter, ImageView imageView, int position, ImageView downloadView, RelativeLayout layoutA, RelativeLayout layoutB, FeedMedia media) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.position = position;
        this.downloadView = downloadView;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.media = media;
    }

    @Override
    public final void onClick(View v) {
        // Taps that NoDoubleClickUtil judges to be a double click are ignored.
        if (NoDoubleClickUtil.isDoubleClick(v)) return;
        if (adapter.mediaClickListener != null) {
            // The image is hidden before the request is made, and nothing in this class shows it
            // again.
            imageView.setVisibility(View.GONE);

            // The media size must parse as a long, or the tap throws NumberFormatException.
            adapter.mediaClickListener.onMediaClick(downloadView, layoutA, layoutB, imageView, media.getDownloadURL(), media.getAttachId(), Long.parseLong(media.getSize()), true);
        }
    }
}
