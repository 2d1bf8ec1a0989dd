package com.huawei.videolib;

/**
 * A plain value holder. Nothing here checks the times or the media type.
 */
public class PlayerBean {

    /**
     * mMediaType is meant to hold one of these, but the constructor and setter accept any int.
     */
    public static final int MEDIA_TYPE_PICTURE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    private float mStartTime;
    private float mEndTime;
    private String mFilePath;
    private int mMediaType;

    // 起始裁剪位置，结束裁剪位置
    private float mVideoClipBeginTime = 0;
    /**
     * Both clip times are 0 until set, so an unset clip range starts and ends at 0.
     */
    private float mVideoClipEndTime;


    /**
     * Values are stored as given, with no check that start is before end.
     */
    public PlayerBean(float mStartTime, float mEndTime, String mFilePath, int mMediaType) {
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mFilePath = mFilePath;
        this.mMediaType = mMediaType;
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

    public void setEndTime(float mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setMediaType(int mMediaType) {
        this.mMediaType = mMediaType;
    }

    public void setStartTime(float mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setmVideoClipBeginTime(float mVideoClipBeginTime) {
        this.mVideoClipBeginTime = mVideoClipBeginTime;
    }

    public void setmVideoClipEndTime(float mVideoClipEndTime) {
        this.mVideoClipEndTime = mVideoClipEndTime;
    }


}
