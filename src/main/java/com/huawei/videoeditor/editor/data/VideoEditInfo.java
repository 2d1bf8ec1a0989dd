package com.huawei.videoeditor.editor.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The data for each video frame on the timeline bar
 */
public class VideoEditInfo {
    private String mFilePath;
    /**
     * This is a list because updateNextInfo appends the timestamps of merged frames. The first
     * entry is always the one given to the constructor.
     */
    private List<Integer> mTimestamp;
    private int mMediaType;
    private Bitmap mThumbnailBitmap;
    private int mGroupId;
    private int mClipStartMs;
    private int mClipEndMs;

    /**
     * Constructor of VideoEditInfo
     *
     * @param groupId  Tag of file
     * @param filePath The file path of the corresponding video
     * @param mediaType The type of the corresponding media
     * @param timestamp The timestamp of the frame
     * @param bitmap The thumbnail bitmap of the current frame
     */
    public VideoEditInfo(int groupId, String filePath, int mediaType, int timestamp, Bitmap bitmap) {
        mTimestamp = new ArrayList<>();
        mGroupId = groupId;
        mFilePath = filePath;
        mMediaType = mediaType;
        mTimestamp.add(timestamp);
        mThumbnailBitmap = bitmap;
    }

    /**
     * Joins the two bitmaps side by side. For example, 160x90 and 160x120 give 320x120. The
     * shorter image is top-aligned, and the area below it stays transparent.
     */
    private Bitmap addBitmapsTogether(Bitmap firstBitmap, Bitmap secondBitmap) {
        final int width = firstBitmap.getWidth() + secondBitmap.getWidth();
        final int height = firstBitmap.getHeight() > secondBitmap.getHeight() ? firstBitmap.getHeight() :
                secondBitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);

        newCanvas.drawBitmap(firstBitmap, 0f, 0f, null);
        newCanvas.drawBitmap(secondBitmap, firstBitmap.getWidth(), 0f, null);
        return newBitmap;
    }

    /**
     * @param obj as the target object which be compared with this object
     * @return Is the two objects the same?
     */
    @Override
    public boolean equals(Object obj) {
        // Equality compares thumbnail width, group, media type and path, ignoring case. Timestamps
        // and the clip range are not compared. Both thumbnails must be non-null.
        if (obj instanceof VideoEditInfo) {
            final VideoEditInfo targetInfo = (VideoEditInfo) obj;
            return targetInfo.getThumbnailBitmap().getWidth() == mThumbnailBitmap.getWidth() &&
                    targetInfo.getGroup() == mGroupId &&
                    targetInfo.mMediaType == mMediaType &&
                    targetInfo.mFilePath.equalsIgnoreCase(mFilePath);
        }
        return false;
    }

    /**
     * @return end time of clipping
     */
    public int getClipEndMs() {
        return mClipEndMs;
    }

    /**
     * @return start time of clipping
     */
    public int getClipStartMs() {
        return mClipStartMs;
    }

    /**
     * @return File Path of current object
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * @return TagId for current object
     */
    public int getGroup() {
        return mGroupId;
    }

    /**
     * @return the media type of current viewing object
     */
    public int getMediaType() {
        return mMediaType;
    }

    /**
     * @return the thumbnail bitmap of current viewing object
     */
    public Bitmap getThumbnailBitmap() {
        return mThumbnailBitmap;
    }

    /**
     * @return the first timestamp of current viewing object
     */
    public int getTimestamp() {
        // Never empty, because the constructor always adds one entry.
        return mTimestamp.get(0);
    }

    /**
     * @return the hash code for current object
     */
    @Override
    public int hashCode() {
        return mGroupId + caseInsensitiveHash(mFilePath) + mThumbnailBitmap.getWidth();
    }

    private static int caseInsensitiveHash(String text) {
        int hash = 0;
        for (int i = 0; i < text.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
        }
        return hash;
    }
    /**
     * Update the clip range
     *
     * @param clipStartMs start timestamp Milliseconds
     * @param clipEndMs End timestamp Milliseconds
     */
    public void updateClip(int clipStartMs, int clipEndMs) {
        mClipStartMs = clipStartMs;
        mClipEndMs = clipEndMs;
    }

    /**
     * Update the next timestampInfo
     *
     * @param videoEditInfo input with nextInfo
     */
    public void updateNextInfo(VideoEditInfo videoEditInfo) {
        // Frames from another group are ignored. A merge widens the thumbnail, which changes
        // equals and hashCode, so don't merge an object while it is stored in a hash-based
        // collection.
        if (mGroupId == videoEditInfo.mGroupId) {
            this.mTimestamp.addAll(videoEditInfo.mTimestamp);
            mThumbnailBitmap = addBitmapsTogether(mThumbnailBitmap, videoEditInfo.mThumbnailBitmap);
        }
    }
}
