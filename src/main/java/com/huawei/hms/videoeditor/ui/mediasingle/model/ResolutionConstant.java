package com.huawei.hms.videoeditor.ui.mediasingle.model;

/**
 * Resolution constant mode type
 *
 */
public class ResolutionConstant {

    // Full HD
    public static final int RESOLUTION_FULL_HIGH = 3;

    // HD
    public static final int RESOLUTION_HIGH = 2;

    // Standard definition
    public static final int RESOLUTION_MEDIUM = 1;

    // Original size(default)
    public static final int RESOLUTION_NORMAL = 0;
}
