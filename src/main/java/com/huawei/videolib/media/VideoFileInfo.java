/*
 * Builds the metadata record for a video: scan reads width, height, duration and rotation through
 * MediaMetadataRetriever, then normalizes the clip window, the part of the video to use. Clip
 * bounds, duration and the parent's identity define equality and hashing. Highlight reel, voice
 * segments, scores and video type are attached later by setters and take no part in it. Changing
 * either clip bound marks the record modified and raises the clip-changed flag.
 */
package com.huawei.videolib.media;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.huawei.videolib.Segment;
import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.util.Utils;

import java.util.List;

public class VideoFileInfo extends MediaFileInfo {
    private int mClipEndMs;
    private int mClipStartMs = 0;
    /**
     * Becomes true on the first setClipStart or setClipEnd call; nothing in this class clears it.
     */
    private boolean mClipChanged = false;
    private int mDurationMs;
    private List<Segment> mHighlightReel;
    private List<List<Double>> mScore;
    /**
     * Holds one of the TYPE_ constants below, TYPE_NORMAL by default.
     */
    private int mVideoType = 0;
    private List<Segment> mVoiceSegment;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPOTLIGHT_REEL = 1;
    public static final int TYPE_HIGHLIGHT_REEL = 2;
    public static final int TYPE_QUICK_ACTION = 3;
    public static final int TYPE_SLOW_ACTION = 4;
    public static final int TYPE_TIMELAPSED = 5;

    public VideoFileInfo(String path) {
        super(path, MEDIA_TYPE_VIDEO);
        scan(path);
        mClipEndMs = mDurationMs;

    }

    public VideoFileInfo(String path, int clipstartMs, int clipEndMs) {
        super(path, MEDIA_TYPE_VIDEO);
        // Clip bounds are stored before scan so that scan can replace out-of-range values once the
        // duration is known.
        mClipStartMs = clipstartMs;
        mClipEndMs = clipEndMs;
        scan(path);
    }

    private void scan(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            DfxGuard.getPolicy().onExtractVideo();
            retriever.setDataSource(path);
            String videoWidth = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Missing or unparsable dimensions become -1.
            setWidth(Utils.parseIntSafely(videoWidth, -1));
            setHeight(Utils.parseIntSafely(videoHeight, -1));

            String  str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration becomes 0, which is logged but not treated as an error.
            mDurationMs = Utils.parseIntSafely(str, 0);
            if (mDurationMs == 0){
                Log.w("VideoFileInfo", "parse duration failed");
            }

            str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            setRotation(Utils.parseIntSafely(str, 0));

            // E.g. bounds (-100, 0) on an 8000 ms video become [0, 8000]; a positive end past the
            // duration is kept as given.
            if (mClipStartMs < 0) {
                mClipStartMs = 0;
            }
            if (mClipEndMs <= 0) {
                mClipEndMs = mDurationMs;
            }

        } catch (IllegalArgumentException e) {
            setDelete();
        } finally {
            // Hands the retriever to Utils.release on every exit, including the exception path.
            Utils.release(retriever);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof VideoFileInfo) {
            // Two records of the same file with different clip windows are unequal.
            return ((VideoFileInfo) object).mClipEndMs == this.mClipEndMs &&
                    (((VideoFileInfo)object).mClipStartMs == this.mClipStartMs) &&
                    ((VideoFileInfo) object).mDurationMs == this.mDurationMs &&
                    super.equals(object);
        }
        return false;
    }

    public int getClipEndMs() {
        return this.mClipEndMs;
    }

    public int getClipStartMs() {
        return this.mClipStartMs;
    }

    public int getDurationMs() {
        return this.mDurationMs;
    }

    public List<Segment> getHighlightReel() {
        return this.mHighlightReel;
    }

    public List<List<Double>> getScore() {
        return this.mScore;
    }

    public int getVideoType() {
        return this.mVideoType;
    }

    public List<Segment> getVoiceSegment() {
        return this.mVoiceSegment;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields that equals compares, using the usual multiplier 31, so equal
        // records hash alike.
        return (((((super.hashCode() * 31) + this.mClipEndMs) * 31) + this.mClipStartMs) * 31) + this.mDurationMs;
    }

    public boolean isClipChanged() {
        return this.mClipChanged;
    }

    public void setClipEnd(int clipEndMs) {
        // No range check here: the value is stored as given, unlike the normalization in scan.
        mClipEndMs = clipEndMs;
        setModify();
        mClipChanged = true;
    }

    public void setClipStart(int clipstartMs) {
        mClipStartMs = clipstartMs;
        setModify();
        mClipChanged = true;
    }

    public void setHighlightReel(List<Segment> highlightReel) {
        this.mHighlightReel = highlightReel;
    }

    public void setScore(List<List<Double>> score) {
        this.mScore = score;
    }

    public void setVideoType(int videoType) {
        this.mVideoType = videoType;
    }

    public void setVoiceSegment(List<Segment> voiceSegment) {
        this.mVoiceSegment = voiceSegment;
    }

    @Override
    public String toString() {
        return "video:" + getFilePath() + "[" + getClipStartMs() + "," + getClipEndMs() + "]";
    }
}
