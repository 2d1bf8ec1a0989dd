/*
 * Three constants, REPLACE, RESTORE and CUT; reordering them changes their ordinal values.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils;

public enum DottingType {
    REPLACE,

    RESTORE,

    CUT
}
