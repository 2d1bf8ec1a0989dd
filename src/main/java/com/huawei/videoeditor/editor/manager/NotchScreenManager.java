/*
 * A single shared instance tracks the system notch display setting and the window cutout for the
 * editor. registerContentObserver stores the application, takes the status bar height as the notch
 * height, reads the current setting and registers an observer on that secure setting once. Each
 * later change rereads the value and notifies every registered listener under a shared lock.
 * setFlagsForNotch and getSafeMarginRect both depend on the stored setting, which holds the
 * default until registration reads the real value. The cutout mode is written by reflection, and
 * only when the platform's layout params class declares that field.
 */
package com.huawei.videoeditor.editor.manager;

import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.videoeditor.app.VideoEditApplication;
import com.huawei.videoeditor.utils.LogTAG;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NotchScreenManager {
    /* 是否是刘海屏的标识:优先读系统属性ro.config.hw_notch_size，若该属性不为空，则为刘海屏，为空则不为刘海屏 */
    private static final boolean IS_NOTCH_PROP =
        !"".equals(SystemPropertiesEx.get("ro.config.hw_notch_size", ""));
    /* 开关标识KEY */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
	static final String TAG = LogTAG.getAppTag("NotchScreenManager");
    /* Switch status default value */
    private static final int DISPLAY_NOTCH_STATUS_DEFAULT = 0;
    /**
     * Probed once at class load; when false, setFlagsForNotch returns without touching the window.
     */
    private static final boolean HAS_LAYOUT_IN_DISPLAY_CUTOUT_MODE =
        hasField("android.view.WindowManager$LayoutParams", "layoutInDisplayCutoutMode");
    /**
     * Written when the device has no notch property or the setting is not the default.
     */
    private static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT = 0;
    /* WindowManager.LayoutParams中 layoutInDisplayCutoutMode 参数值1 */
    private static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;
    /**
     * Guards mListenerList for add, remove and the notify loop. It is static while the list
     * belongs to the instance, which works because only one instance exists.
     */
    private static final Object sLock = new Object();
    private static final NotchScreenManager sInstance = new NotchScreenManager();
    /**
     * Null until registerContentObserver gets a non-null application; updateNotchSwitch reads
     * nothing while it is null.
     */
    private VideoEditApplication mVideoEditApplication;
    /**
     * Keeps registration single: repeated registerContentObserver calls reread the setting but add
     * no second observer.
     */
    private boolean mIsRegistered = false;
    /**
     * Last value read from the secure setting. Only the default 0 lets getSafeMarginRect return
     * real insets and lets setFlagsForNotch pick the ALWAYS mode.
     */
    private int mCurrentNotchStatus = DISPLAY_NOTCH_STATUS_DEFAULT;
    /**
     * Stays 0 until registerContentObserver fills it.
     */
    private int mNotchHeight = 0;
    private ArrayList<NotchScreenModeChangeListener> mListenerList = new ArrayList<NotchScreenModeChangeListener>();
    /**
     * ContentObserver for Notch Screen switch.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "Begin to change notchScreen switch state.");
            // Rereads the setting and notifies listeners whether or not selfChange is set.
            updateNotchSwitch();
        }
    };

    public static NotchScreenManager getInstance() {
        return sInstance;
    }

    /**
     * Any Throwable, whether the class or the field is not found, yields false.
     */
    private static boolean hasField(String className, String fieldName) {
        boolean ret = false;
        try {
            Class.forName(className).getDeclaredField(fieldName);
            ret = true;
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * updateNotchSwitch.
     */
    final void updateNotchSwitch() {
        if (mVideoEditApplication != null) {
            // A missing setting reads as 0, the default.
            mCurrentNotchStatus = Settings.Secure.getInt(
                mVideoEditApplication.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
            Log.d(TAG, "NotchScreen switch changed, now state is: " + mCurrentNotchStatus);
            // Reads the size once, then calls each non-null listener while the lock is held.
            synchronized (sLock) {
                NotchScreenModeChangeListener listener;
                int size = mListenerList.size();
                for (int i = 0; i < size; i++) {
                    listener = mListenerList.get(i);
                    if (listener != null) {
                        listener.onNotchScreenModeChanged();
                    }
                }
            }
        }
    }

    /**
     * add Listener
     * @param notchScreenModeChangeListener notchScreenModeChangeListener
     */
    public void addListener(NotchScreenModeChangeListener notchScreenModeChangeListener) {
        synchronized (sLock) {
            // Null and duplicate listeners are ignored, so each listener is called at most once
            // per change.
            if (notchScreenModeChangeListener != null && !mListenerList
                .contains(notchScreenModeChangeListener)) {
                mListenerList.add(notchScreenModeChangeListener);
            }
        }
    }

    /**
     * Get notch height.
     *
     * @return Int.
     */
    public int getNotchHeight() {
        /* 暂时取status bar高度获取刘海屏高度 */
        return mNotchHeight;
    }

    /**
     * getNotchProp
     * @return IS_NOTCH_PROP
     */
    public boolean getNotchProp() {
        return IS_NOTCH_PROP;
    }

    public Rect getSafeMarginRect(Activity activity) {
        // Each early return gives an all-zero rect: no activity or decor view, a non-default
        // setting, insets not yet available, or no cutout.
        if (activity == null || activity.getWindow().getDecorView() == null) {
            return new Rect(0,0,0,0);
        }
        if (mCurrentNotchStatus != DISPLAY_NOTCH_STATUS_DEFAULT) {
            return new Rect(0,0,0,0);
        }

        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return new Rect(0,0,0,0);
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return new Rect(0,0,0,0);
        }

        // Rect takes left, top, right, bottom; for example, a top cutout with an 80 px safe inset
        // gives Rect(0, 80, 0, 0).
        return new Rect(displayCutout.getSafeInsetLeft(),
            displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(),
            displayCutout.getSafeInsetBottom());
    }

    /**
     * registerContentObserver
     * @param videoEditApplication videoEditApplication
     */
    public void registerContentObserver(VideoEditApplication videoEditApplication) {
        // A null application is ignored and leaves earlier state unchanged.
        if (videoEditApplication != null) {
            mVideoEditApplication = videoEditApplication;
            /* 刘海屏高度取status bar高度 */
            mNotchHeight = mVideoEditApplication.getResources().getDimensionPixelSize(
                mVideoEditApplication.getResources().getIdentifier(
                    "android:dimen/status_bar_height", null, null));
            // Read before registering, so the current value is in place even if no change ever
            // arrives.
            updateNotchSwitch();
            if (!mIsRegistered) {
                Log.d(TAG, "Register NotchScreen ContentObserver");
                // The true flag also delivers changes for URIs below the setting's URI.
                mVideoEditApplication.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(DISPLAY_NOTCH_STATUS), true, mObserver);
                mIsRegistered = true;
            }
        }
    }

    /**
     * removeListener
     * @param notchScreenModeChangeListener notchScreenModeChangeListener
     */
    public void removeListener(NotchScreenModeChangeListener notchScreenModeChangeListener) {
        synchronized (sLock) {
            if (notchScreenModeChangeListener != null) {
                mListenerList.remove(notchScreenModeChangeListener);
            }
        }
    }

    public void setFlagsForNotch(Activity activity) {
        if (!HAS_LAYOUT_IN_DISPLAY_CUTOUT_MODE || activity == null) {
            return;
        }
        /* 刘海屏且开关为默认值时，设置内容可以延伸到刘海区域 */
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // ALWAYS (1) is chosen only when the notch property is set and the setting is 0. For
        // example, property set with setting 0 gives 1, and property set with setting 1 gives 0.
        int cutOutMode = (!IS_NOTCH_PROP || mCurrentNotchStatus != DISPLAY_NOTCH_STATUS_DEFAULT)
                ? LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT : LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        try {
            // The field is looked up on the concrete attributes class, using the same name that
            // was probed at class load.
            Field layoutInDisplayCutoutMode = attributes.getClass().getDeclaredField(
                    "layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setInt(attributes, cutOutMode);
            // The changed params are passed back through setAttributes so the window applies the
            // new mode.
            window.setAttributes(attributes);
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "NoSuchFieldException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(TAG, "IllegalAccessException: " + e.getMessage());
        }
    }

    /**
     * unregisterContentObserver
     */
    public void unRegisterContentObserver() {
        // Acts only while registered, so a repeated call or a call before registration does
        // nothing. Whenever the flag is true, mVideoEditApplication has been set.
        if (mIsRegistered) {
            Log.d(TAG, "unRegister NotchScreen ContentObserver");
            mVideoEditApplication.getContentResolver().unregisterContentObserver(mObserver);
            mIsRegistered = false;
        }
    }

    /**
     * Notch Screen switch change listener.
     *
     */
    public interface NotchScreenModeChangeListener {
        /**
         * Notify notch region show mode changed.
         */
        void onNotchScreenModeChanged();
    }
}
