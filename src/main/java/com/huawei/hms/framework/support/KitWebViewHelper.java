/*
 * Adds extra APK paths to an app's AssetManager through reflection on hidden Android framework
 * methods, so resources packed in split APKs or in the system WebView package can be resolved
 * through the app's own Context. addApkAssets walks the app's split APKs and hands each path to
 * installResource. addWebViewResource asks WebViewFactory for the WebView package's Context, takes
 * its public source directory and registers it as a shared library. Failures are logged and end in
 * an early return, null or false rather than an exception.
 */
package com.huawei.hms.framework.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class KitWebViewHelper {
    private static final String TAG = "KitWebViewHelper";
    private static final String WEB_VIEW_FACTORY = "android.webkit.WebViewFactory";

    /**
     * Does nothing when the app has no split APKs: splitSourceDirs is null then, and the method
     * returns before touching the AssetManager.
     */
    public static void addApkAssets(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.w(TAG, "addApkAssets packageManager == null");
            return;
        }
        PackageInfo packageInfo = null;
        // A lookup failure is only logged; packageInfo then stays null and the check below ends
        // the method.
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "addApkAssets NameNotFoundException", e);
        } catch (RuntimeException e2) {
            Log.e(TAG, CommonUtils.newBuilderWith("addApkAssets RuntimeException").append(e2.getClass().getSimpleName()).toString());
        }
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            Log.w(TAG, "addApkAssets packageInfo == null || packageInfo.applicationInfo == null");
            return;
        }
        String[] splitSourceDirs = packageInfo.applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null) {
            Log.w(TAG, "addApkAssets splitSourceDirs == null");
            return;
        }
        for (String splitSourceDir : splitSourceDirs) {
            installResource(context, splitSourceDir);
        }
    }

    /**
     * Registers one APK path on the context's AssetManager via its hidden addAssetPath, logs the
     * returned Integer cookie, and logs rather than throws any reflection failure.
     */
    private static void installResource(Context context, String path) {
        AssetManager assets = context.getAssets();
        if (assets == null) {
            Log.w(TAG, "installResource assetManager == null");
            return;
        }
        try {
            // The lookup uses the runtime class of the AssetManager instance, and
            // getDeclaredMethod only sees methods declared on that exact class.
            Method declaredMethod = assets.getClass().getDeclaredMethod("addAssetPath", String.class);
            declaredMethod.setAccessible(true);
            Object cookie = declaredMethod.invoke(assets, path);
            Log.i(TAG, "installResource index = " + ((Integer) cookie).intValue());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "installResource NoSuchMethodException", e);
        }
    }

    /**
     * The context argument is not used; the path always comes from the WebViewFactory-based
     * lookup.
     */
    private static String getWebViewPath(Context context) {
        return getWebViewPathAboveN();
    }

    /**
     * Calls the static hidden WebViewFactory.getWebViewContextAndSetProvider to get the WebView
     * package's Context and returns that package's public APK path, or null on a null context or
     * any reflection error.
     */
    private static String getWebViewPathAboveN() {
        try {
            Class<?> cls = Class.forName(WEB_VIEW_FACTORY);
            final Method declaredMethod = cls.getDeclaredMethod("getWebViewContextAndSetProvider", new Class[0]);
            // setAccessible runs inside doPrivileged so the hidden method can be invoked below.
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override // java.security.PrivilegedAction
                public Object run() {
                    declaredMethod.setAccessible(true);
                    return null;
                }
            });
            Context context = (Context) declaredMethod.invoke(null, new Object[0]);
            if (context != null) {
                return context.getApplicationInfo().publicSourceDir;
            }
            return null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "getWebViewPathAboveN failed", e);
            return null;
        }
    }

    /**
     * Gets the WebView package name from WebViewFactory and resolves its public APK path through
     * PackageManager; returns null if the name is null or the package is not found.
     */
    private static String getWebViewPathAboveL(Context context) {
        try {
            Class<?> cls = Class.forName(WEB_VIEW_FACTORY);
            final Method declaredMethod = cls.getDeclaredMethod("getWebViewPackageName", new Class[0]);
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override // java.security.PrivilegedAction
                public Object run() {
                    declaredMethod.setAccessible(true);
                    return null;
                }
            });
            String packageName = (String) declaredMethod.invoke(null, new Object[0]);
            if (packageName != null) {
                return context.getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir;
            }
            return null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getWebViewPathAboveL failed", e);
            return null;
        }
    }

    /**
     * Returns true only when a WebView APK path was found and addAssetPathAsSharedLibrary returned
     * a positive cookie; for example, a cookie of 3 gives true, while 0 gives false.
     */
    public static boolean addWebViewResource(Context context) {
        final Method method;
        if (context == null) {
            Log.w(TAG, "addWebViewResource failed: context is null");
            return false;
        }
        String webViewPath = getWebViewPath(context);
        Log.i(TAG, "get webview path: " + webViewPath);
        // A null or empty path means the WebView lookup failed, so nothing is added.
        if (TextUtils.isEmpty(webViewPath)) {
            return false;
        }
        try {
            method = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary", String.class);
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override // java.security.PrivilegedAction
                public Object run() {
                    method.setAccessible(true);
                    return null;
                }
            });
            int cookie = ((Integer) method.invoke(context.getAssets(), webViewPath)).intValue();
            Log.w(TAG, "addWebViewResource:[" + cookie + "]");
            return cookie > 0;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, CommonUtils.newBuilderWith("addWebViewResource failed:").append(e.getMessage()).toString());
            return false;
        }
    }
}
