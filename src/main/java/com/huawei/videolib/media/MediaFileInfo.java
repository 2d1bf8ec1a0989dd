package com.huawei.videolib.media;

import java.util.Objects;

/**
 * One input file: its path, its media type (1 image, 2 video), its size and rotation, and the
 * status the caller gave it (added, modified or deleted).
 */
public class MediaFileInfo implements Cloneable {
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final int MEDIA_TYPE_VIDEO = 2;

    private final String mFilePath;
    private final int mMediaType;
    private int mWidth;
    private int mHeight;
    private int mRotation;
    private boolean mIsDelete;
    private boolean mIsAdd;
    private boolean mIsModify;

    public MediaFileInfo(String filePath, int mediaType) {
        mFilePath = filePath;
        mMediaType = mediaType;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getMediaType() {
        return mMediaType;
    }

    /**
     * "image" or "video", the names the style materials use.
     */
    public String getFileType() {
        return mMediaType == MEDIA_TYPE_IMAGE ? "image" : "video";
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    public void setDelete() {
        mIsDelete = true;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public void setAdd() {
        mIsAdd = true;
    }

    public boolean isModify() {
        return mIsModify;
    }

    public void setModify() {
        mIsModify = true;
    }

    /**
     * A copy with the same values; null only if copying is refused.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Path, type, size and rotation; the status flags are not compared.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MediaFileInfo)) {
            return false;
        }
        MediaFileInfo other = (MediaFileInfo) object;
        return Objects.equals(mFilePath, other.mFilePath) && mMediaType == other.mMediaType && mWidth == other.mWidth
            && mHeight == other.mHeight && mRotation == other.mRotation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFilePath, mMediaType, mWidth, mHeight, mRotation);
    }
}
