package com.huawei.hms.videoeditor.commonutils.screentype;

/**
 * Window width classes: NORMAL below 600dp, MEUIDM from 600dp, LARGE from 840dp.
 */
public enum ScreenType {
    NORMAL,
    MEUIDM,
    LARGE
}
