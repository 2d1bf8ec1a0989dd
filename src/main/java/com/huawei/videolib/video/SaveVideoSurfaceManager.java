package com.huawei.videolib.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.view.Surface;

import com.huawei.videolib.IRenderSurfaceListener;

/**
 * A video surface of the save thread, fed by its own decoder and extractor. The decode time is
 * that of the last frame rendered to the surface.
 */
public class SaveVideoSurfaceManager extends VideoSurfaceManager {
    private MediaCodec mVideoDecoder;

    private MediaExtractor mMediaExtractor;

    private long mDecodeTimeUs;

    public SaveVideoSurfaceManager(Surface surface, int surfaceId, IRenderSurfaceListener callback) {
        super(surface, surfaceId, callback);
    }

    public MediaCodec getVideoDecoder() {
        return mVideoDecoder;
    }

    public void setVideoDecoder(MediaCodec videoDecoder) {
        mVideoDecoder = videoDecoder;
    }

    public MediaExtractor getMediaExtractor() {
        return mMediaExtractor;
    }

    public void setMediaExtractor(MediaExtractor mediaExtractor) {
        mMediaExtractor = mediaExtractor;
    }

    public long getDecodeTimeUs() {
        return mDecodeTimeUs;
    }

    public void setDecodeTimeUs(long decodeTimeUs) {
        mDecodeTimeUs = decodeTimeUs;
    }

    /**
     * Stops and frees the decoder and the extractor, and frees the surface for the next material.
     */
    @Override
    public void onSurfaceUnBind() {
        super.onSurfaceUnBind();
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
        if (mMediaExtractor != null) {
            mMediaExtractor.release();
            mMediaExtractor = null;
        }
        mDecodeTimeUs = 0;
    }
}
