package com.huawei.videolib;

/**
 * HEAD and TAIL make start wait for that overlay when it is not ready.
 */
public enum MagicPlayer$Segment {
    ALL,
    HEAD,
    TAIL;
}
