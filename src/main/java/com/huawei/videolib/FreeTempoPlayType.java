/*
 * Three ways a free-tempo segment can be played; FreeTempoSegment starts with NORMAL.
 */
package com.huawei.videolib;

public enum FreeTempoPlayType {
    NORMAL,
    SPLIT_SCREEN,
    FREEZE;
}
