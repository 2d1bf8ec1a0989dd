package com.huawei.videolib;

/**
 * 视频片段信息
 */
public class VideoSegment {
    // 片段开始时间，单位MS
    private final int mStart;

    // 片段结束时间，单位MS
    private final int mEnd;

    // 片段源文件路径
    private String mFilePath;

    /**
     * 视频片段信息构造函数
     *
     * @param start 开始时间
     * @param end 结束时间
     */
    public VideoSegment(int start, int end) {
        // Times are in milliseconds and stored exactly as given; they cannot change afterwards.
        mStart = start;
        mEnd = end;
    }

    /**
     * 获取结束时间
     *
     * @return 结束时间
     */
    public int getEnd() {
        return mEnd;
    }

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getFilePath() {
        // Null until setFilePath is called; the path is the only mutable field.
        return mFilePath;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    public int getStart() {
        return mStart;
    }

    /**
     * 设置文件路径
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
