/*
 * Reads the screen layout direction from the context's resource configuration and caches it in a
 * static flag, and picks which gallery package name to use by asking the package manager whether
 * the newer package is present. isLayoutRTL returns only the cached flag, so checkLayoutRTL must
 * run first.
 */
package com.huawei.videoeditor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

/**
 * VideoEditor Toolkits such as check app exist and layoutRTL
 *
 */
public class VideoEditorUtils {
    private static final String TAG = "VideoEditorUtils";
    private static final String NEW_PACKAGE_GALLERY = "com.huawei.photos";
    private static final String OLD_PACKAGE_GALLERY = "com.android.gallery3d";
    /**
     * Stays false until checkLayoutRTL runs with a non-null context; a null context leaves it
     * unchanged.
     */
    private static boolean sLayoutRTL = false;

    public static boolean checkLayoutRTL(Context context) {
        if (context == null) {
            Log.e(TAG, "in checkLayoutRTL : context is null");
            return false;
        }
        Resources res = context.getResources();
        // The mask keeps only the layout-direction bits of screenLayout.
        final int requestedLayoutDirection = res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK;
        sLayoutRTL = requestedLayoutDirection == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
        return requestedLayoutDirection == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
    }

    public static String getGalleryPackageName(Context context) {
        if (context == null) {
            Log.e(TAG, "getGalleryPackageName context is null");
            // With no context, the newer package is assumed without any lookup.
            return NEW_PACKAGE_GALLERY;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // MATCH_UNINSTALLED_PACKAGES lets this also find a package uninstalled with its
                // data kept.
                ApplicationInfo info = packageManager.getApplicationInfo(NEW_PACKAGE_GALLERY,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
                if (info != null) {
                    return NEW_PACKAGE_GALLERY;
                }
                return OLD_PACKAGE_GALLERY;
            } catch (NameNotFoundException nameNotFoundException) {
                Log.e(TAG, "checkAppExist nameNotFoundException");
            }
        }
        Log.w(TAG, "checkRelatedAppExist " + NEW_PACKAGE_GALLERY + " is not found");
        // Reached when the package manager is null or the lookup throws, so the older package is
        // the fallback.
        return OLD_PACKAGE_GALLERY;
    }

    public static boolean isLayoutRTL() {
        return sLayoutRTL;
    }
}
