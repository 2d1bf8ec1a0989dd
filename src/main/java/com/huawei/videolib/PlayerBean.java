package com.huawei.videolib;

/**
 * Mutable holder for one media entry: a file path, a media type code, start and end times, and
 * clip begin and end times for the part cut from the source. The constructor sets only the first
 * four; both clip times read 0 until their setters run. No setter validates its value, so start
 * may exceed end.
 */
public class PlayerBean {

    /**
     * Type codes read by getMediaType; the constructor and setMediaType store any other int
     * unchanged.
     */
    public static final int MEDIA_TYPE_PICTURE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    private float mStartTime;
    private float mEndTime;
    private String mFilePath;
    private int mMediaType;

    // 起始裁剪位置，结束裁剪位置
    private float mVideoClipBeginTime = 0;
    private float mVideoClipEndTime;


    public PlayerBean(float startTime, float endTime, String filePath, int mediaType) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mFilePath = filePath;
        this.mMediaType = mediaType;
    }

    public float getEndTime() {
        return mEndTime;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public float getmVideoClipBeginTime() {
        return mVideoClipBeginTime;
    }

    public float getmVideoClipEndTime() {
        return mVideoClipEndTime;
    }

    public void setEndTime(float endTime) {
        this.mEndTime = endTime;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public void setStartTime(float startTime) {
        this.mStartTime = startTime;
    }

    public void setmVideoClipBeginTime(float videoClipBeginTime) {
        this.mVideoClipBeginTime = videoClipBeginTime;
    }

    public void setmVideoClipEndTime(float videoClipEndTime) {
        this.mVideoClipEndTime = videoClipEndTime;
    }


}
