package com.huawei.videoeditor.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.WeakHashMap;

/**
 * navigation bar invisible the height of 0
 */

@SuppressWarnings("checkstyle:MagicNumber")
public class NavigationBarHandler extends BroadcastReceiver {
    /**
     * use to position control is support navigation bar
     */
    public static final boolean IS_SUPPORT_NAVIGATION_BAR = SystemPropertiesEx.getBoolean("ro.config.hw_navigationbar",
        false);

    /**
     * minimum screen resolution
     */
    private static final int MIN_SCREEN_LENGTH = 600;

    /**
     * action of navigation bar status
     */
    private static final String NAVIGATION_ACTION = "com.huawei.navigationbar.statuschange";

    /**
     * key of navigation bar status
     */
    private static final String KEY_NAVIGATION_BAR_STATUS = "navigationbar_is_min";

    /**
     * key of navigation bar action's extras
     */
    private static final String KEY_NAVIGATION_BAR_EXTRA = "minNavigationBar";

    private static final String TAG = "NavigationBarHandler";

    private static final int NAVIGATION_BAR_HIDE = 1;
    private static final int NAVIGATION_BAR_SHOW = 0;
    /**
     * Both heights are read once here, so later resource changes are not picked up.
     */
    private final int mBarHeightPort;
    private final int mBarHeightLand;

    /**
     * Weak keys let an otherwise unreferenced listener drop out without removeListener. The values
     * are unused, so the map acts as a weak set.
     */
    private WeakHashMap<Listener, Object> mListeners = new WeakHashMap<>();

    private Context mContext;

    /**
     * 0 equals NAVIGATION_BAR_SHOW, so the bar counts as visible until a status is read.
     */
    private int mBarStatus = 0;

    /**
     * constructor of navigation bar handler while the phone is support navigation bar
     *
     * @param context application context
     */
    public NavigationBarHandler(@NonNull Context context) {
        mContext = context;
        mBarHeightPort = context.getResources().getDimensionPixelSize(
            context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        mBarHeightLand = context.getResources().getDimensionPixelSize(
            context.getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android"));
        // The listener set is still empty here, so the notify below reaches no one. Listeners get
        // the current state when added instead.
        register();
        updateStatus();
        notifyNavigationBarChanged();
    }

    /**
     * notify listener  that the layout is changed
     */
    private synchronized void notifyNavigationBarChanged() {
        // Runs under the instance lock. A listener that adds or removes listeners during this loop
        // modifies the map mid-iteration and causes ConcurrentModificationException.
        for (Listener listener : mListeners.keySet()) {
            listener.onNavigationBarChanged(mBarStatus == NAVIGATION_BAR_SHOW, getHeight());
        }
    }

    /**
     * add the BroadcastReceiver
     */
    private void register() {
        // Only senders holding the REBOOT permission can deliver this broadcast to the receiver.
        mContext.registerReceiver(this, new IntentFilter(NAVIGATION_ACTION), Manifest.permission.REBOOT, null);
    }

    /**
     * read the navigation bar status from settings
     *
     * @return desk status is updated or not
     */
    private boolean updateStatus() {
        boolean result = false;
        // A missing setting reads as shown. The returned changed-flag is ignored by both callers.
        int barStatus = Settings.Global.getInt(mContext.getContentResolver(), KEY_NAVIGATION_BAR_STATUS,
            NAVIGATION_BAR_SHOW);
        if (mBarStatus != barStatus) {
            mBarStatus = barStatus;
            result = true;
        }
        return result;
    }

    /**
     * add listener and call to onNavigationBarChanged
     *
     * @param listener notify to listener the changes info
     */
    public synchronized void addListener(Listener listener) {
        if (listener != null && !mListeners.containsKey(listener)) {
            mListeners.put(listener, null);
            // A new listener gets the current visibility and height at once; adding the same
            // listener again does nothing.
            listener.onNavigationBarChanged(mBarStatus == NAVIGATION_BAR_SHOW, getHeight());
        }
    }

    /**
     * call with instant get height
     *
     * @return on height from bottom
     */
    public final int getHeight() {
        // Returns 0 when the bar is hidden or when the device property reports no navigation bar.
        return mBarStatus == NAVIGATION_BAR_SHOW && IS_SUPPORT_NAVIGATION_BAR ?
            LayoutHelper.isPort() ? mBarHeightPort : mBarHeightLand : 0;
    }

    /**
     * get Navigation Bar Location On Screen
     *
     * @return navigation Bar Location on screen
     */
    public Rect getNavigationBarLocation() {
        int screenHeight = LayoutHelper.getScreenHeight();
        int screenWidth = LayoutHelper.getScreenWidth();
        // A shorter side of at most 600 dp counts as a phone. On a phone in landscape the bar is a
        // strip on the right edge; otherwise it runs along the bottom. Example at density 3:
        // 2340x1080 in landscape with height 126 gives Rect(2214, 0, 2340, 1080).
        boolean isPhoneProduct = (screenHeight > screenWidth ? screenWidth : screenHeight)
            <= ScreenUtils.dp2px(MIN_SCREEN_LENGTH);
        return isPhoneProduct && !LayoutHelper.isPort() ? new Rect(screenWidth - getHeight(), 0, screenWidth,
            screenHeight) : new Rect(0, screenHeight - getHeight(), screenWidth, screenHeight);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.e(TAG, "in onReceive : intent is null");
            return;
        }
        if (context == null) {
            Log.e(TAG, "in onReceive : context is null");
        }
        String action = intent.getAction();
        if (!NAVIGATION_ACTION.equals(action)) {
            return;
        }
        int barStatus;
        // An extra of true means hidden; an absent extra counts as shown.
        if (intent.getBooleanExtra(KEY_NAVIGATION_BAR_EXTRA, false)) {
            barStatus = NAVIGATION_BAR_HIDE;
        } else {
            barStatus = NAVIGATION_BAR_SHOW;
        }
        // A repeated broadcast with the same state notifies no one.
        if (mBarStatus != barStatus) {
            mBarStatus = barStatus;
            notifyNavigationBarChanged();
        }
    }

    /**
     * remove navigation bar's listener
     *
     * @param listener application to navigation bar change listener
     */
    public synchronized void removeListener(Listener listener) {
        if (listener != null && mListeners.containsKey(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * remove navigation bar register broadcast
     */
    public void unregister() {
        // Pairs with the registration in the constructor. Calling it a second time makes the
        // platform throw IllegalArgumentException.
        mContext.unregisterReceiver(this);
    }

    /**
     * force update navigation bar height
     */
    public void update() {
        // Re-reads the setting, then notifies every listener even if nothing changed.
        updateStatus();
        notifyNavigationBarChanged();
    }

    /**
     * interface for navigation bar change
     */
    public interface Listener {
        /**
         * navigation bar change  behaviors
         *
         * @param visibility bar visible or not
         * @param height bar's new height
         */
        void onNavigationBarChanged(boolean visibility, int height);
    }
}
