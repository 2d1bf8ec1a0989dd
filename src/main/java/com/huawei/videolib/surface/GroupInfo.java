package com.huawei.videolib.surface;

/**
 * One matched material of the style: where it plays on the time line and which file it shows.
 * The clip fields are set for videos only.
 */
public class GroupInfo {
    public int groupId;

    public int type;

    public int startMs;

    public int endMs;

    public String path;

    public int width;

    public int height;

    public int rotation;

    public int clipStartMs;

    public int clipEndMs;

    public int durationMs;
}
