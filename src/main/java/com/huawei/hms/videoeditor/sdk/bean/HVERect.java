/*
 * Holds a rectangle as four public integer edges that callers read and change directly; no
 * ordering between edges is enforced.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
/**
 * HVE rectangle with integer edges.
 */
public class HVERect {
    public int left;

    public int top;

    public int right;

    public int bottom;

    public HVERect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
