/*
 * Holds the shared state of one timeline material: source path, size and rotation copied from a
 * MediaFileInfo at construction, plus timeline times in seconds, aspect ratio, type string and
 * animation segments that strategies in this package assign directly. The getters expose these
 * through the Material interface, turning seconds into whole milliseconds.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.material.Material;

import java.util.ArrayList;

/**
 * <p>This is abstract of Material, and all other specific Material should extend this one. </p>
 */
public abstract class AbstractMaterial implements Material {
    float mAspectRatio;

    ArrayList<SegmentInfo> mCurvedAnimation;

    double mEndTimeSec;

    String mMediaUri;

    double mStartTimeSec;

    String mType;

    int mWidth;

    int mHeight;

    int mRotation;

    /**
     * This constructor is used for the entered media file.
     * @param mediaFileInfo MediaFileInfo
     */
    AbstractMaterial(MediaFileInfo mediaFileInfo) {
        // Only these four fields are set here; times, type, aspect ratio and animation stay at
        // their defaults until package code assigns them.
        mMediaUri = mediaFileInfo.getFilePath();
        mWidth = mediaFileInfo.getWidth();
        mHeight = mediaFileInfo.getHeight();
        mRotation = mediaFileInfo.getRotation();
    }

    @Override
    public float getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    public ArrayList<SegmentInfo> getCurvedAnimation() {
        return mCurvedAnimation;
    }

    @Override
    public int getEndTimeMs() {
        // The int cast truncates toward zero, so 1.2345 s gives 1234 ms.
        return (int)(mEndTimeSec * 1000);
    }

    @Override
    public String getFilePath() {
        return mMediaUri;
    }

    @Override
    public String getFileType() {
        return mType;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getMediaType() {
        // Only the exact string "image" maps to 1; any other value, including null, maps to 2.
        return "image".equals(mType) ? 1 : 2;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    @Override
    public int getStartTimeMs() {
        return (int)(mStartTimeSec * 1000);
    }

    @Override
    public int getWidth() {
        return mWidth;
    }
}
