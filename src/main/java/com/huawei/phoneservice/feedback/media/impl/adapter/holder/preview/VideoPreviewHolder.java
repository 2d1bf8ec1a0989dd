/*
 * Preview page for a video item with three states: poster (play icon and still image), loading
 * (video view and progress bar) and playing (video view only). Tapping the play icon starts the
 * item's path, and the first rendered frame switches the page to playing. onHide pauses playback,
 * and onShow returns the page to the poster. Taps on the still image go to the click listener.
 */
package com.huawei.phoneservice.feedback.media.impl.adapter.holder.preview;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.MediaItem;
import com.huawei.hms.videoeditor.apk.support.VideoClickListener;
import com.huawei.hms.videoeditor.apk.support.VideoTapListener;
import com.huawei.phoneservice.feedback.R;

public class VideoPreviewHolder extends PreviewHolder {
    private final ImageView playIcon;
    private final VideoView videoView;
    private final ProgressBar progressBar;

    public VideoPreviewHolder(@NonNull View itemView) {
        super(itemView);
        this.playIcon = itemView.findViewById(R.id.iv_play_video);
        this.progressBar = itemView.findViewById(R.id.progress);
        this.videoView = itemView.findViewById(R.id.player);
    }

    @Override
    public void scaleDisplay(MediaItem mediaItem) {
        // ignore
    }

    @Override
    public void onShow() {
        // Each show resets the page to the poster state and registers the player listeners again.
        showPoster();
        // On completion the player starts again, so the video loops until the page is hidden.
        videoView.setOnCompletionListener(MediaPlayer::start);
        videoView.setOnInfoListener((mediaPlayer, what, extra) -> onVideoInfo(mediaPlayer, what, extra));
    }

    @Override
    public void bind(MediaItem mediaItem) {
        super.bind(mediaItem);
        // VideoClickListener and VideoTapListener are given this holder, and dispatchClick and
        // dispatchViewTap are the static entries that reach the private startVideo and onViewTap.
        playIcon.setOnClickListener(new VideoClickListener(this, mediaItem, 2));
        previewImage.setOnViewTapListener(new VideoTapListener(this));
    }

    @Override
    public void onHide() {
        // Only pauses playback. Returning to the poster state is left to the next onShow.
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void onViewTap(View view, float x, float y) {
        clickListener.listener.onSelectorClick(view, getAdapterPosition());
    }

    private void showPoster() {
        playIcon.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
    }

    /**
     * previewImage is left visible here, and showVideo hides it once the first frame renders.
     */
    private void showLoading() {
        videoView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
    }

    private void showVideo() {
        progressBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
    }

    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        // Returns true, marking the event handled, only for the rendering-start event. All other
        // info events return false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            showVideo();
            return true;
        }
        return false;
    }

    private void startVideo(MediaItem mediaItem, View view) {
        // The loading state is shown before the path is set, so the progress bar is visible while
        // the player prepares.
        showLoading();
        videoView.setVideoPath(mediaItem.getPath());
        videoView.start();
    }


    public static void dispatchViewTap(VideoPreviewHolder holder, View view, float x, float y) {
        holder.onViewTap(view, x, y);
    }

    public static void dispatchClick(VideoPreviewHolder holder, MediaItem mediaItem, View view) {
        holder.startVideo(mediaItem, view);
    }
}
