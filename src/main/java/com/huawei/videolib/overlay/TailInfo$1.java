package com.huawei.videolib.overlay;

/**
 * Declares no fields or methods, so it carries no state or behavior.
 */
class TailInfo$1 {
}
