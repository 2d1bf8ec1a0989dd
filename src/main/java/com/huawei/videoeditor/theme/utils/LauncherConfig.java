package com.huawei.videoeditor.theme.utils;

/**
 * theme configuration
 *
 */
public class LauncherConfig {
    /**
     * package name
     */
    public static final String APP_PACKAGE_NAME = "com.huawei.videoeditor";
}
