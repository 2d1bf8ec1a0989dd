/*
 * Turns a module APK path into a Context whose class loader loads that APK. getDynamicContext
 * reads the archive's package info and asks ClassLoaderPathManager for the dex and native library
 * paths. It then builds a DexClassLoader parented to the host loader and wraps the host context so
 * that only getClassLoader changes.
 */
package com.huawei.hms.videoeditor.ai.loader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.videoeditor.ai.loader.classloaderstrategy.ClassLoaderPathManager;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import dalvik.system.DexClassLoader;

/**
 * Builds the context of a plugin module: the host context whose class loader loads the module
 * APK (and its native libraries laid out next to it).
 */
public final class DynamicContextFactory {
    private static final String TAG = "DynamicContextFactory";

    private DynamicContextFactory() {
    }

    /**
     * Returns null when no dex path can be made; each call builds a new class loader.
     */
    public static Context getDynamicContext(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        // A missing PackageManager gives a null PackageInfo, which is still passed on to both path
        // helpers.
        PackageInfo packageInfo = packageManager == null ? null : packageManager.getPackageArchiveInfo(apkPath, 0);
        String dexPath = ClassLoaderPathManager.makeDexPath(context, apkPath, packageInfo);
        if (dexPath == null) {
            SmartLog.e(TAG, "The module is not a readable apk.");
            return null;
        }
        String nativePath = ClassLoaderPathManager.makeNativePath(context, apkPath, packageInfo);
        // The host class loader is the parent, so under the usual parent-first delegation, classes
        // it can load come from the host rather than the module.
        final ClassLoader classLoader = new DexClassLoader(dexPath, context.getCodeCacheDir().getAbsolutePath(),
            nativePath, context.getClassLoader());
        return new ContextWrapper(context) {
            @Override
            public ClassLoader getClassLoader() {
                return classLoader;
            }
        };
    }
}
