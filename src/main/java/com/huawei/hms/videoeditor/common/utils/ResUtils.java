package com.huawei.hms.videoeditor.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.LayoutDirection;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Obtain various resource utility classes.
 *
 */
@KeepOriginal
public final class ResUtils {
    /**
     * Added before the int cast in the dp, sp and px conversions so that non-negative results
     * round half up instead of truncating. For example, 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, which casts to 28.
     */
    public static final float ROUNDING = 0.5F;

    /**
     * Tag for every error this class logs.
     */
    public static final String TAG = "ResUtils";

    /**
     * dp2Px
     *
     * @param dip float
     *
     * @return int
     *
     * @see ResUtils#getDisplayMetrics(Context)
     */
    @Deprecated
    public static int dp2Px(float dip) {
        // Without AppContext.getContext() there is no density to read, so the result is 0, which callers
        // cannot tell apart from a real zero-pixel size.
        if (AppContext.getContext() == null) {
            return 0;
        }
        Resources resources = AppContext.getContext().getResources();
        // density scales dp only and ignores the user's font scale; sp2Px uses scaledDensity for
        // that.
        float scale = resources.getDisplayMetrics().density;
        return (int) (dip * scale + ROUNDING);
    }

    /**
     * Obtain bool resources.
     *
     * @param resId int
     *
     * @return boolean
     */
    @Deprecated
    public static boolean getBoolean(int resId) {
        try {
            // A missing resource and a null AppContext.getContext() both give false, so false alone does
            // not mean the resource holds false.
            if (AppContext.getContext() == null) {
                return false;
            }
            return AppContext.getContext().getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * getColor
     *
     * @param id int
     *
     * @return int
     *
     */
    @Deprecated
    public static int getColor(int id) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            // The color is resolved with no theme, so theme attributes inside a color resource are
            // not applied. The fallback of 0 is also fully transparent black.
            return AppContext.getContext().getResources().getColor(id);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getColorStateList
     *
     * @param resId int
     *
     * @return ColorStateList
     *
     */
    @Deprecated
    public static ColorStateList getColorStateList(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            // Null means either AppContext.getContext() is unset or the resource is missing, so callers
            // must null-check.
            return AppContext.getContext().getResources().getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getConfiguration
     *
     * @return Configuration
     *
     * @see ResUtils#getConfiguration(Context)
     */
    @Deprecated
    public static Configuration getConfiguration() {
        // This requires AppContext.getContext() to be non-null, because getResources() dereferences it
        // unchecked and NullPointerException is not caught here.
        Resources resources = ResUtils.getResources();
        return resources.getConfiguration();
    }

    /**
     * getDimension
     *
     * @param resId int
     *
     * @return float
     *
     */
    @Deprecated
    public static float getDimension(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0.0f;
            }
            // The value comes back already scaled to pixels as a float; for example, 8 dp at
            // density 3 gives 24.0.
            return AppContext.getContext().getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getDimensionPixelOffset
     *
     * @param resId int
     *
     * @return int
     *
     * @see ResUtils#getDimensionPixelOffset(Context, int)
     */
    @Deprecated
    public static int getDimensionPixelOffset(int resId) {
        try {
            // Unlike its neighbours, this has no null guard of its own, so AppContext.getContext() must be
            // set. A pixel offset truncates the scaled dimension.
            return ResUtils.getResources().getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getDimensionPixelSize
     *
     * @param resId int
     *
     * @return int
     *
     */
    @Deprecated
    public static int getDimensionPixelSize(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            // The platform rounds to whole pixels and keeps any non-zero size at least 1 pixel,
            // whereas getDimensionPixelOffset truncates.
            return AppContext.getContext().getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getDisplayMetrics
     *
     * @return DisplayMetrics
     *
     * @see ResUtils#getDisplayMetrics(Context)
     */
    @Deprecated
    public static DisplayMetrics getDisplayMetrics() {
        // This requires AppContext.getContext() to be non-null; a NullPointerException from getResources()
        // propagates to the caller.
        return ResUtils.getResources().getDisplayMetrics();
    }

    /**
     * getDrawable
     *
     * @param resId int
     *
     * @return Drawable
     *
     */
    @Deprecated
    public static Drawable getDrawable(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            // The drawable is loaded without a theme, so theme attributes it references are not
            // resolved.
            return AppContext.getContext().getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getFloat
     *
     * @param resId int
     *
     * @return float
     *
     */
    @Deprecated
    public static float getFloat(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0.0F;
            }
            TypedValue value = new TypedValue();
            // Passing true resolves references, so a resource that points at another float
            // resource yields the target's value. The resolved value must be a float type, because
            // getFloat reinterprets the raw data bits whatever the type.
            AppContext.getContext().getResources().getValue(resId, value, true);
            return value.getFloat();
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getIdentifier
     *
     * @param name String
     * @param defType String
     * @param defPackage String
     *
     * @return int
     *
     */
    @Deprecated
    public static int getIdentifier(String name, String defType, String defPackage) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            // The platform returns 0 when nothing matches the name, type and package, which is the
            // same value returned here when AppContext.getContext() is null.
            return AppContext.getContext().getResources().getIdentifier(name, defType, defPackage);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getInt
     *
     * @param resId int
     *
     * @return int
     *
     */
    @Deprecated
    public static int getInt(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            return AppContext.getContext().getResources().getInteger(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getIntegerArray
     *
     * @param resId int
     *
     * @return int array
     *
     */
    @Deprecated
    public static int[] getIntegerArray(int resId) {
        try {
            if (AppContext.getContext() == null) {
                // Empty arrays rather than null are returned, so callers can iterate without a
                // check.
                return new int[0];
            }
            return AppContext.getContext().getResources().getIntArray(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return new int[0];
        }
    }

    /**
     * getQuantityString
     *
     * @param resId int
     * @param quantity int
     * @param formatArgs Object
     *
     * @return String
     *
     */
    @Deprecated
    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            // quantity picks the plural form by the current locale's rules before formatArgs are
            // substituted. The quantity is not inserted into the text unless it is also passed in
            // formatArgs.
            return AppContext.getContext().getResources().getQuantityString(resId, quantity, formatArgs);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getResources
     *
     * @return Resources
     *
     * @see ResUtils#getResources(Context)
     */
    @Deprecated
    public static Resources getResources() {
        // There is no null check here, so a call made before AppContext.getContext() is set throws
        // NullPointerException. The deprecated methods without their own guard (getConfiguration,
        // getDimensionPixelOffset, getDisplayMetrics, isDirectionLTR) depend on this and catch
        // only NotFoundException.
        return AppContext.getContext().getResources();
    }

    /**
     * Obtain string resources.
     *
     * @param resId int
     *
     * @return string
     *
     * @see ResUtils#getString(Context, int, Object...)
     */
    @Deprecated
    public static String getString(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            // The string is read through AppContext.getContext() itself rather than its Resources, so it
            // follows that context's configuration.
            return AppContext.getContext().getString(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Obtain an array of string resources.
     *
     * @param resId int
     *
     * @return string array
     *
     */
    @Deprecated
    public static String[] getStringArray(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return new String[0];
            }
            return AppContext.getContext().getResources().getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return new String[0];
        }
    }

    /**
     * isDirectionLTR
     *
     * @return boolean
     *
     * @see ResUtils#isDirectionLTR(Context)
     */
    @Deprecated
    public static boolean isDirectionLTR() {
        // This requires AppContext.getContext() to be non-null, because getResources() dereferences it
        // unchecked.
        Configuration config = ResUtils.getResources().getConfiguration();
        // Any direction other than LTR, including RTL, yields false.
        return config.getLayoutDirection() == LayoutDirection.LTR;
    }

    /**
     * px2Dp
     *
     * @param px float
     *
     * @return int
     *
     */
    @Deprecated
    public static int px2Dp(float px) {
        if (AppContext.getContext() == null) {
            return 0;
        }
        Resources resources = AppContext.getContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        // This is the inverse of dp2Px. For example, 100 px at density 2.75 gives 36.36, plus 0.5
        // is 36.86, which casts to 36.
        return (int) ((px / scale) + ROUNDING);
    }

    /**
     * sp2Px
     *
     * @param dip float
     *
     * @return int
     *
     */
    @Deprecated
    public static int sp2Px(float dip) {
        if (AppContext.getContext() == null) {
            return 0;
        }
        Resources resources = AppContext.getContext().getResources();
        // scaledDensity includes the user's font scale. For example, 14 sp at density 3 with font
        // scale 1.1 gives 14 × 3.3 = 46.2, plus 0.5 is 46.7, which casts to 46.
        float scale = resources.getDisplayMetrics().scaledDensity;
        return (int) (dip * scale + ROUNDING);
    }

    /**
     * getConfiguration
     *
     * @param context Context
     *
     * @return getConfiguration
     */
    public static Configuration getConfiguration(Context context) {
        try {
            // The Context overloads route through getResources(Context), so a null context falls
            // back to AppContext.getContext() instead of failing here.
            Resources resources = getResources(context);
            return resources.getConfiguration();
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getDisplayMetrics
     *
     * @param context Context
     *
     * @return getDisplayMetrics
     *
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        try {
            // Null is returned only when NotFoundException is thrown; a null context still returns
            // metrics from AppContext.getContext().
            Resources resources = getResources(context);
            return resources.getDisplayMetrics();
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * isDirectionLTR
     *
     * @param context Context
     *
     * @return isDirectionLTR
     *
     */
    public static boolean isDirectionLTR(Context context) {
        Resources resources = getResources(context);
        Configuration config = resources.getConfiguration();
        // A null context is judged by the direction of AppContext.getContext()'s configuration.
        return config.getLayoutDirection() == LayoutDirection.LTR;
    }

    /**
     * dp2Px
     *
     * @param context Context
     * @param dip float
     *
     * @return dp2Px
     *
     */
    public static int dp2Px(Context context, float dip) {
        try {
            Resources resources = getResources(context);
            float scale = resources.getDisplayMetrics().density;
            return (int) (dip * scale + ROUNDING);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getDimensionPixelOffset
     *
     * @param context Context
     * @param resId int
     *
     * @return getDimensionPixelOffset
     *
     */
    public static int getDimensionPixelOffset(Context context, int resId) {
        try {
            Resources resources = getResources(context);
            return resources.getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * Returns the resources of the given context, or the application's resources if there are none.
     *
     * @param context Context
     *
     * @return Resources
     */
    @NonNull
    public static Resources getResources(Context context) {
        // A null context, or one whose getResources() returns null, falls back to AppContext.getContext().
        // That fallback dereferences it unchecked, so the @NonNull result holds only while
        // AppContext.getContext() is non-null.
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources;
            }
        }
        return AppContext.getContext().getResources();
    }

    /**
     * px2Dp
     *
     * @param context Context
     * @param px float
     *
     * @return px2Dp
     *
     */
    public static int px2Dp(Context context, float px) {
        try {
            Resources resources = getResources(context);
            float scale = resources.getDisplayMetrics().density;
            return (int) ((px / scale) + ROUNDING);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * sp2Px
     *
     * @param context Context
     * @param dip float
     *
     * @return sp2Px
     *
     */
    public static int sp2Px(Context context, float dip) {
        try {
            Resources resources = getResources(context);
            // A null context uses AppContext.getContext()'s font scale, which may differ from the caller's
            // own context.
            float scale = resources.getDisplayMetrics().scaledDensity;
            return (int) (dip * scale + ROUNDING);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getBoolean
     *
     * @param context Context
     * @param id int
     *
     * @return getBoolean
     *
     */
    public static boolean getBoolean(Context context, int id) {
        try {
            Resources resources = getResources(context);
            return resources.getBoolean(id);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * getColor
     *
     * @param context Context
     * @param id int
     *
     * @return getColor
     *
     */
    public static int getColor(Context context, int id) {
        try {
            Resources resources = getResources(context);
            return resources.getColor(id);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getColorStateList
     *
     * @param context Context
     * @param id int
     *
     * @return getColorStateList
     *
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        try {
            Resources resources = getResources(context);
            return resources.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getDimension
     *
     * @param context Context
     * @param resId int
     *
     * @return getDimension
     *
     */
    public static float getDimension(Context context, int resId) {
        try {
            Resources resources = getResources(context);
            return resources.getDimension(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getDimensionPixelSize
     *
     * @param context Context
     * @param resId int
     *
     * @return getDimensionPixelSize
     *
     */
    public static int getDimensionPixelSize(Context context, int resId) {
        try {
            Resources resources = getResources(context);
            return resources.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getDrawable
     *
     * @param context Context
     * @param resId int
     *
     * @return getDrawable
     *
     */
    public static Drawable getDrawable(Context context, int resId) {
        try {
            Resources resources = getResources(context);
            return resources.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getIdentifier
     *
     * @param context Context
     * @param name String
     * @param defType String
     * @param defPackage String
     *
     * @return getIdentifier
     *
     */
    public static int getIdentifier(Context context, String name, String defType, String defPackage) {
        try {
            Resources resources = getResources(context);
            return resources.getIdentifier(name, defType, defPackage);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getInt
     *
     * @param context Context
     * @param resId int
     *
     * @return getInt
     *
     */
    public static int getInt(Context context, int resId) {
        try {
            Resources resources = getResources(context);
            return resources.getInteger(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getQuantityString
     *
     * @param context Context
     * @param resId int
     * @param quantity int
     * @param formatArgs Object
     *
     * @return getQuantityString
     *
     */
    public static String getQuantityString(Context context, int resId, int quantity, Object... formatArgs) {
        try {
            Resources resources = getResources(context);
            return resources.getQuantityString(resId, quantity, formatArgs);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getString
     *
     * @param resId int
     * @param formatArgs Object
     *
     * @return getString
     *
     */
    @Deprecated
    public static String getString(int resId, Object... formatArgs) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            return AppContext.getContext().getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * getFloat
     *
     * @param context Context
     * @param resId int
     *
     * @return getFloat
     *
     */
    public static float getFloat(Context context, int resId) {
        try {
            TypedValue value = new TypedValue();
            // Same as the deprecated getFloat: references are followed, and the resolved value
            // must be a float type.
            getResources(context).getValue(resId, value, true);
            return value.getFloat();
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * getIntegerArray
     *
     * @param context Context
     * @param resId int
     *
     * @return getIntegerArray
     *
     */
    public static int[] getIntegerArray(Context context, int resId) {
        try {
            Resources resources = getResources(context);
            return resources.getIntArray(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            // The empty array is returned only for a missing resource; a null context falls back
            // to AppContext.getContext() first.
            return new int[0];
        }
    }

    /**
     * getStringArray
     *
     * @param context Context
     * @param resId int
     *
     * @return getStringArray
     *
     */
    public static String[] getStringArray(Context context, int resId) {
        try {
            Resources resources = getResources(context);
            return resources.getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
            return new String[0];
        }
    }

    /**
     * getString
     *
     * @param context Context
     * @param resId int
     *
     * @return getString
     *
     */
    public static String getString(Context context, int resId) {
        // Unlike the other Context overloads, this one does not fall back to AppContext.getContext(), so a
        // null context yields null.
        if (context != null) {
            try {
                return context.getString(resId);
            } catch (Resources.NotFoundException e) {
                SmartLog.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * getString
     *
     * @param context Context
     * @param resId int
     * @param formatArgs Object
     *
     * @return getString
     *
     */
    public static String getString(Context context, int resId, Object... formatArgs) {
        if (context != null) {
            try {
                // formatArgs are substituted by the context's string formatting. A format mismatch
                // throws an exception that this catch does not handle.
                return context.getString(resId, formatArgs);
            } catch (Resources.NotFoundException e) {
                SmartLog.e(TAG, e.getMessage());
            }
        }
        return null;
    }
}
