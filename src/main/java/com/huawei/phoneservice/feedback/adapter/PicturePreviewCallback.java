/*
 * Connects taps on a reply picture to the detail activity in the same way as MediaPreviewCallback:
 * the flag true requests a download into the given views, and false opens the preview over every
 * locally available item in the adapter's shared mediaList, starting at the tapped one.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.feedback.ui.FeedDetailsActivity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.List;

public final class PicturePreviewCallback implements ReplyMediaAdapter.OnMediaClickListener {

    public final FeedDetailAdapter adapter;

    @Override
    public final void onMediaClick(ImageView imageView, RelativeLayout relativeLayoutStart, RelativeLayout relativeLayoutEnd, ImageView imageViewStart, String previewUrl, String attachId, long size, boolean previewEnabled) {
        // Does nothing while adapter.listener is null; otherwise the listener must be a
        // FeedDetailsActivity.
        if (adapter.listener != null) {
            if (previewEnabled) {
                ((FeedDetailsActivity) adapter.listener).downloadMedia(previewUrl, attachId, imageView, relativeLayoutStart, relativeLayoutEnd, imageViewStart, size);
            } else {
                // The preview spans all rows' media, not just this reply picture, so the user can
                // move between every available item.
                List<MediaItem> mediaList = FeedDetailAdapter.buildMediaItems(adapter, adapter.mediaList);
                int index = FeedDetailAdapter.findMediaIndex(adapter, mediaList, attachId);
                // An index of -1 means the picture has no local file yet, and the tap does
                // nothing.
                if (index != -1) {
                    ((FeedDetailsActivity) adapter.listener).previewMedia(mediaList, index);
                }
            }
        }
    }

    public PicturePreviewCallback(FeedDetailAdapter feedDetailAdapter) {
        this.adapter = feedDetailAdapter;
    }
}
