/*
 * Shared constants for permission requests: two request codes and a prefix for log tags.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils;

/**
 * Permission constants
 *
 */
public interface PermissionConstants {
    /**
     * Request code
     */
    int REQUEST_CODE = 1;

    int FORWARD_TO_SETTINGS = 2;

    String LOG_PREFIX = "EasyPermission_";
}
