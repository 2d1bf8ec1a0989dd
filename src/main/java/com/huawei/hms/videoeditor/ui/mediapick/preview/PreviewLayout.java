/*
 * Shows one medium of the preview list and plays it while the list's play detector has made this
 * page active. A video container lies under the image view, so hiding the image uncovers the video
 * that the shared MediaPreviewPlayManager plays into that container. Showing the image again
 * covers the paused video. Nothing starts playing while tracking is on.
 */
package com.huawei.hms.videoeditor.ui.mediapick.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.io.File;

/**
 * One page of the media preview: the picture, or the video's first frame with the video playing
 * over it while the page is the one the list's play detector picked.
 */
public class PreviewLayout extends FrameLayout implements IPreviewPlayTarget {
    private final ImageView mImageView;

    private final FrameLayout mVideoContainer;

    private MediaData mMediaData;

    /**
     * Set between startTracking and stopTracking. While it is set, onActive starts nothing.
     */
    private boolean isTracking;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoContainer = new FrameLayout(context);
        // Added first so that the image view, added after it, is drawn on top.
        addView(mVideoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the medium, fitted into maxWidth x maxHeight by its own proportions (0 leaves the size
     * to the parent); cacheSignKey, when given, tells Glide's cache this file's versions apart.
     */
    public void bindData(MediaData mediaData, String cacheSignKey, int maxWidth, int maxHeight) {
        mMediaData = mediaData;
        // Reshown on each bind because a page that played a video left the image hidden.
        mImageView.setVisibility(VISIBLE);
        if (mediaData == null || mediaData.getPath() == null) {
            mImageView.setImageDrawable(null);
            return;
        }
        if (maxWidth > 0 && maxHeight > 0 && mediaData.getWidth() > 0 && mediaData.getHeight() > 0) {
            // The smaller ratio fits both bounds. Example: bounds 1080x1920 and a 4000x3000
            // picture give min(0.27, 0.64) = 0.27, which makes 1080x810. Without layout params the
            // size is left alone.
            float scale = Math.min((float) maxWidth / mediaData.getWidth(), (float) maxHeight / mediaData.getHeight());
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = (int) (mediaData.getWidth() * scale);
                params.height = (int) (mediaData.getHeight() * scale);
                setLayoutParams(params);
            }
        }
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(new File(mediaData.getPath()));
        // The key becomes part of Glide's cache key, so a new key loads the file again instead of
        // reusing the cached image for that path.
        if (cacheSignKey != null) {
            request = request.signature(new ObjectKey(cacheSignKey));
        }
        request.into(mImageView);
    }

    public MediaData getMediaData() {
        return mMediaData;
    }

    @Override
    public View getOwner() {
        return this;
    }

    @Override
    public void onActive() {
        if (mMediaData == null || !mMediaData.isVideo() || isTracking) {
            return;
        }
        mImageView.setVisibility(GONE);
        MediaPreviewPlayManager.getInstance().play(mVideoContainer, mMediaData);
    }

    @Override
    public void inActive(boolean appInBackground) {
        // The player is shared, so this pauses whatever is playing. In the background the image
        // stays hidden.
        MediaPreviewPlayManager.getInstance().pause();
        if (!appInBackground) {
            mImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isPlaying() {
        // The player's flag is shared by all pages, so this page must also be a video with its
        // image hidden.
        return mMediaData != null && mMediaData.isVideo() && mImageView.getVisibility() != VISIBLE
            && MediaPreviewPlayManager.getInstance().isPlaying();
    }

    @Override
    public void startTracking() {
        isTracking = true;
        MediaPreviewPlayManager.getInstance().pause();
    }

    @Override
    public void stopTracking() {
        isTracking = false;
    }
}
