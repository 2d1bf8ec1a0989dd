/*
 * Shared string constants: intent action, category and package names for launching an editor app
 * and for requesting content or edit material from a gallery app, plus the names target_package
 * and target_activity.
 */
package com.huawei.videolib;

public class LauncherConfig {
    public static final String ACTION_LAUNCHER = "com.huawei.videoeditor.action.LAUNCHER";
    public static final String CATEGORY_LAUNCHER = "com.huawei.videoeditor.category.LAUNCHER";
    public static final String APP_PACKAGE_NAME = "com.huawei.videoeditor";

    public static final String PACKAGE_GALLERY = "com.android.gallery3d";
    public static final String ACTION_GET_CONTENT_GALLERY = "com.huawei.gallery3d.action.GET_CONTENT";
    public static final String ACTION_GET_EDIT_MATERIAL_GALLERY = "com.huawei.gallery3d.action.GET_EDIT_MATERIAL";
    public static final String CATEGORY_DEFAULT_GALLERY = "android.intent.category.DEFAULT";
    public static final String TARGET_PACKAGE = "target_package";
    public static final String TARGET_ACTIVITY = "target_activity";
}
