/*
 * Preview page for an image item. The picture is loaded through PreviewHolder, and taps on it go
 * to the click listener with the page's adapter position. Showing and hiding the page need no
 * extra work.
 */
package com.huawei.phoneservice.feedback.media.impl.adapter.holder.preview;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.DelegatingCallback;
import com.huawei.hms.videoeditor.apk.support.MediaItem;

public class ImagePreviewHolder extends PreviewHolder {
    public ImagePreviewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void bind(MediaItem mediaItem) {
        super.bind(mediaItem);
        // DelegatingCallback is given this holder, and dispatchViewTap is the static entry by
        // which outside code can reach the private onViewTap.
        previewImage.setOnViewTapListener(new DelegatingCallback(this));
    }

    private void onViewTap(View view, float x, float y) {
        // The tap coordinates are not used. setClickListener must have been called before the
        // first tap.
        clickListener.listener.onSelectorClick(view, getAdapterPosition());
    }

    public static void dispatchViewTap(ImagePreviewHolder holder, View view, float x, float y) {
        holder.onViewTap(view, x, y);
    }
}
