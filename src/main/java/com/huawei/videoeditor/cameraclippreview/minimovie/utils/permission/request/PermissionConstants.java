/*
 * Shared constants: a prefix for log tags and two distinct integer codes.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.request;

public interface PermissionConstants {

    String LOG_PREFIX = "EasyPermission_";

    int REQUEST_CODE = 1;

    int FORWARD_TO_SETTINGS = 2;

}
