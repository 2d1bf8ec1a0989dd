/*
 * Classifies the current device and window as tablet, expanded big screen, magic window or
 * landscape, and scales sizes by display density. Density scaling compares the Configuration's
 * densityDpi with the initial display density. getDefaultDesityDpi reads that density by
 * reflection on WindowManagerGlobal and returns 0 when the reflection fails. isPAD decides from a
 * system property on Huawei-brand ROMs and from the screen-layout size class elsewhere.
 * isBigScreenExpand and isBigView combine these tests with FoldScreenUtil and the magic-window
 * check.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.res.Configuration;

import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.atomic.AtomicInteger;

@KeepOriginal
public class PadUtil {
    private static final String CHARACTERISTICS = "ro.build.characteristics";
    private static final String DEFAULT = "default";
    private static final String NOSDCARD = "nosdcard";
    private static final String TABLET = "tablet";
    private static final String TAG = "PadUtil";

    /**
     * Scales value by the default density over the current density. Example: value = 100, default
     * 480, current 540 gives 48000 / 540 = 88 after integer division. If the default query yields
     * 0, the result is 0.
     */
    public static int bigViewValue(Context context, int value) {
        if (context == null) {
            return value;
        }
        return (value * getDefaultDesityDpi()) / context.getResources().getConfiguration().densityDpi;
    }

    public static int getDefaultDesityDpi() {
        AtomicInteger atomicInteger = new AtomicInteger(0);
        // A lambda cannot assign a local variable, so the AtomicInteger carries the density out of
        // it; the value stays 0 if the reflective query fails.
        AccessController.doPrivileged((PrivilegedAction<Object>) () -> queryDisplayDensity(atomicInteger));
        return atomicInteger.get();
    }

    public static boolean isBigScreenExpand(Context context) {
        if (context == null) {
            return false;
        }
        // True for any pad, or for an expanded foldable that isBaliDevice rejects and that is not
        // in a magic window. The fold checks use the application context and the magic check uses
        // the given one.
        return isPAD(context.getApplicationContext()) || (FoldScreenUtil.isFoldableScreenExpand(context.getApplicationContext()) && !FoldScreenUtil.isBaliDevice() && !isHwMagic(context));
    }

    public static boolean isBigView(Context context) {
        if (context == null) {
            return false;
        }
        // True when the current density exceeds the initial one, for example 540 against 480, and
        // the window is landscape or a magic window. If the default query gave 0, any positive
        // density passes.
        return context.getResources().getConfiguration().densityDpi > getDefaultDesityDpi() && (isLandspace(context) || isHwMagic(context));
    }

    public static boolean isHwMagic(Context context) {
        if (context == null) {
            return false;
        }
        // The magic-window state is recognised only by these markers in the Configuration's string
        // form.
        String configuration = context.getResources().getConfiguration().toString();
        return configuration.contains("hwMultiwindow-magic") || configuration.contains("hw-magic-windows");
    }

    public static boolean isLandspace(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPAD(Context context) {
        boolean isPad = false;
        // On Huawei-brand ROMs the system property decides and context is not used; elsewhere a
        // null context gives false.
        if (RomUtil.getSupportHuaweiBrand()) {
            try {
                String deviceType = SystemPropertiesEx.get(CHARACTERISTICS, "default");
                isPad = deviceType != null && deviceType.equalsIgnoreCase(TABLET);
                // isGLGStatus overrides the property and forces true.
                if (FoldScreenUtil.isGLGStatus()) {
                    isPad = true;
                }
                SmartLog.d(TAG, "PadUtil Huawei mDeviceType = " + deviceType + " , isPad = " + isPad);
                return isPad;
            } catch (RuntimeException unused) {
                // Control then falls through to return isPad. That is false if the property read
                // threw, or the value already set if a later call threw.
                SmartLog.d(TAG, "Didn't find class SystemPropertiesEx.");
            }
        } else if (context == null) {
            return false;
        } else {
            // The LARGE and XLARGE size classes count as pads unless FoldScreenUtil reports a
            // foldable.
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE && !FoldScreenUtil.isFoldable()) {
                return true;
            }
        }
        return isPad;
    }

    private static Object queryDisplayDensity(AtomicInteger atomicInteger) {
        Object obj = 0;
        try {
            Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            Method method = cls.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object windowManagerService = method.invoke(cls);
            // getInitialDisplayDensity is called with argument 0, and its Integer result is
            // written into atomicInteger.
            Method densityMethod = windowManagerService.getClass().getMethod("getInitialDisplayDensity", new Class[]{Integer.TYPE});
            densityMethod.setAccessible(true);
            atomicInteger.set(((Integer) densityMethod.invoke(windowManagerService, new Object[]{0})).intValue());
        } catch (ClassNotFoundException unused) {
            SmartLog.e(TAG, "Class Not Found Exception");
        } catch (NoSuchMethodException unused2) {
            SmartLog.e(TAG, "No Such Method Exception");
        } catch (IllegalAccessException unused3) {
            SmartLog.e(TAG, "Illegal Access Exception");
        } catch (InvocationTargetException unused4) {
            SmartLog.e(TAG, "Invocation Target Exception");
        }
        // The result travels only through atomicInteger; the returned object is the constant 0
        // that the PrivilegedAction lambda passes on.
        return obj;
    }

    /**
     * Public entry to the same reflective query. It writes into the caller's AtomicInteger without
     * going through doPrivileged.
     */
    public static Object queryInitialDisplayDensity(AtomicInteger atomicInteger) {
        return queryDisplayDensity(atomicInteger);
    }
}
