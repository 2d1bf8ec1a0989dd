/*
 * Asks the launcher to pin, or updates, a home-screen shortcut that opens this app. There are two
 * flavours, and both use the same shortcut id. The main flavour uses ACTION,
 * SHORTCUT_LOCALHOST_URI, ShortCutLauncherActivity and the app logo and name. The icon flavour
 * uses ICON_ACTION, ICON_SHORTCUT_LOCALHOST_URI, IconShortCutLauncherActivity and an icon and
 * label chosen by the caller. A pin request needs a foreground activity or service and a launcher
 * that supports pinning. The refresh methods rewrite the shortcut already registered under that id
 * in place. isShortcutExist reads the ids of the shortcuts already pinned.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;

import java.util.ArrayList;
import java.util.List;

public class ShortcutUtils {
    private static final String TAG = "ShortcutUtils";

    /**
     * This is the only instance, reached through getInstance(). It exists to carry the
     * isCreatShortcut flag, because every other member of the class is static.
     */
    private static final ShortcutUtils INSTANCE = new ShortcutUtils();

    /**
     * This content URI is for launcher favourites on the home screen. It can be passed to
     * queryByProvider as its uri argument.
     */
    public static final String ACTION_QUERY_SHORTCUT = "content://com.huawei.android.launcher.settings/favorites?notify=true";

    /**
     * This is the matching favourites URI for the app drawer, and it can also be passed to
     * queryByProvider.
     */
    public static final String ACTION_QUERY_SHORTCUT_DRAWER = "content://com.huawei.android.launcher.settings/drawer_favorites?notify=true";

    /**
     * This action, together with SHORTCUT_LOCALHOST_URI as the data, forms the intent that the
     * main-flavour shortcut fires.
     */
    public static final String ACTION = "com.huawei.videoeditor.action.START_LAUNCHER";

    public static final String PACKAGEACTIVITY_NAME = "com.huawei.videoeditor.app.ShortCutLauncherActivity";

    public static final String SHORTCUT_LOCALHOST_URI = "petalclip://localhost";

    /**
     * Both flavours use this one id, so pinning or updating either flavour replaces whichever
     * shortcut the launcher holds under it.
     */
    public static final String SHORTCUT_LOCALHOST_ID = "LOCALHOST";

    public static final int SHORTCUT_LOCALHOST_ICON = R.drawable.logo;

    public static final int SHORTCUT_LOCALHOST_NAME = R.string.app_name;

    public static final String SHORTCUT_DIALOG_SHOW_KEY = "shortcut_dialog_show_key";

    public static final String SHORTCUT_DIALOG_SHOW_NAME = "shortcut_dialog_show_name";

    /**
     * This is the data URI for the icon flavour, used with ICON_ACTION and
     * ICON_PACKAGEACTIVITY_NAME.
     */
    public static final String ICON_SHORTCUT_LOCALHOST_URI = "petalclip_icon://localhost";

    public static final String ICON_ACTION = "com.huawei.videoeditor.action.START_LAUNCHER_ICON";

    public static final String ICON_PACKAGEACTIVITY_NAME = "com.huawei.videoeditor.app.IconShortCutLauncherActivity";

    /**
     * This is a public mutable flag on the singleton. addShortCut(Context) resets it to false
     * after sending its pin request.
     */
    public boolean isCreatShortcut = false;

    public static ShortcutUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Requests a pin of the main shortcut. It returns quietly on a null context, when nothing is
     * in the foreground, or when the launcher cannot pin. NewApi lint is suppressed here, so the
     * caller must make sure the device supports the ShortcutManager pin APIs.
     */
    @SuppressLint("NewApi")
    public static void addShortCut(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "addShortCut context is null");
            return;
        }
        // Pin requests are accepted only while the app has a foreground activity or service, so
        // the method logs and gives up early rather than sending a request that cannot succeed.
        if (!ActivityUtils.isForeground()) {
            SmartLog.w(TAG, " must have a foreground activity or a foreground service");
            return;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // If the launcher cannot pin shortcuts, the method returns without logging anything.
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }
        Uri uri = Uri.parse(SHORTCUT_LOCALHOST_URI);
        Intent shortcutIntent = new Intent(ACTION, uri);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the launcher start the activity from outside any task of this app.
        // RESET_TASK_IF_NEEDED brings an existing task back to its root state.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Setting the package limits resolution of ACTION to components inside this app.
        shortcutIntent.setPackage(context.getPackageName());
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, SHORTCUT_LOCALHOST_ID)
                .setIcon(Icon.createWithResource(context, SHORTCUT_LOCALHOST_ICON))
                .setShortLabel(context.getString(SHORTCUT_LOCALHOST_NAME))
                .setLongLabel(context.getString(SHORTCUT_LOCALHOST_NAME))
                .setIntent(shortcutIntent)
                .setActivity(new ComponentName(context, PACKAGEACTIVITY_NAME))
                .build();

        // The callback is a broadcast with an empty intent and request code 0. FLAG_UPDATE_CURRENT
        // reuses any matching PendingIntent.
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
        // The flag is cleared as soon as the request is sent. The user's answer in the launcher
        // dialog is not awaited.
        getInstance().isCreatShortcut = false;
    }

    /**
     * Builds the same main shortcut as addShortCut(Context), but reports the outcome as a boolean.
     * It returns false on a null context, when nothing is in the foreground, or when pinning is
     * unsupported. It does not touch isCreatShortcut.
     */
    @SuppressLint("NewApi")
    public static boolean addShortCutForResult(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "addShortCutForResult context is null!");
            return false;
        }
        if (!ActivityUtils.isForeground()) {
            SmartLog.w(TAG, "addShortCutForResult must have a foreground activity or a foreground service");
            return false;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return false;
        }
        Uri uri = Uri.parse(SHORTCUT_LOCALHOST_URI);
        Intent shortcutIntent = new Intent(ACTION, uri);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.setPackage(context.getPackageName());
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, SHORTCUT_LOCALHOST_ID)
                .setShortLabel(context.getString(SHORTCUT_LOCALHOST_NAME))
                .setLongLabel(context.getString(SHORTCUT_LOCALHOST_NAME))
                .setIcon(Icon.createWithResource(context, SHORTCUT_LOCALHOST_ICON))
                .setIntent(shortcutIntent)
                .setActivity(new ComponentName(context, PACKAGEACTIVITY_NAME))
                .build();

        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        // Returns ShortcutManager's own result for the request. The user's choice in the pin
        // dialog is not part of this value.
        return shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
    }

    /**
     * Returns true only if a pinned shortcut's id equals id. Matching is by exact, case-sensitive
     * String.equals on the id. An empty or null id, a missing application context, a missing
     * ShortcutManager, or a failed lookup all give false.
     */
    public static boolean isShortcutExist(String id, String openMode) {
        if (TextUtils.isEmpty(id)) {
            SmartLog.w(TAG, "isShortcutExist  shortcutId is empty");
            return false;
        }
        Context context = MediaApplication.getContext();
        if (context == null) {
            SmartLog.e(TAG, "isShortcutExist context is null");
            return false;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager == null) {
            SmartLog.e(TAG, "ShortcutManager is null");
            return false;
        }
        List<ShortcutInfo> pinnedShortcuts = new ArrayList<>();
        boolean pinnedExists = false;
        // Any exception from getPinnedShortcuts is logged and swallowed. The list then stays
        // empty, and the method reports false.
        try {
            pinnedShortcuts.addAll(shortcutManager.getPinnedShortcuts());
        } catch (Exception e) {
            SmartLog.e(TAG, "isShortcutExist", e);
        }
        if (ArrayUtil.isEmpty(pinnedShortcuts)) {
            SmartLog.i(TAG, "getPinnedShortcuts is null");
            return false;
        }
        int pinnedShortcutSize = pinnedShortcuts.size();
        if (pinnedShortcutSize > 0) {
            for (int i = 0; i < pinnedShortcutSize; i++) {
                String shortcutId = pinnedShortcuts.get(i).getId();
                // The loop stops at the first match. For example, with pinned ids [A, LOCALHOST]
                // and id LOCALHOST, it returns true on the second entry.
                if (id.equals(shortcutId)) {
                    pinnedExists = true;
                    break;
                }
            }
        }
        SmartLog.i(TAG, "pinnedExists = " + pinnedExists);
        return pinnedExists;
    }

    /**
     * Asks the launcher's content provider whether any row's intent column contains openMode as a
     * substring. For example, openMode "x" becomes the LIKE pattern "%x%". A null openMode becomes
     * the literal text "%null%" through string concatenation.
     */
    private static boolean queryByProvider(String uri, String openMode) {
        String[] selectionArguments = new String[]{"%" + openMode + "%"};
        Uri con = Uri.parse(uri);
        boolean pinnedExists = false;
        Cursor cursor = null;
        try {
            cursor = MediaApplication.getContext().getContentResolver()
                    .query(con,
                            null,
                            "intent like ?",
                            selectionArguments,
                            null);
            // A null cursor, zero rows, or any exception during the query all leave the result as
            // false.
            if (cursor != null && cursor.getCount() > 0) {
                pinnedExists = true;
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "queryByProvider", e);
        } finally {
            // The cursor is closed in finally, so it is released on both the success path and the
            // exception path.
            CloseUtils.close(cursor);
        }
        return pinnedExists;
    }

    /**
     * Rewrites the main-flavour shortcut under the shared id through updateShortcuts. The count of
     * dynamic shortcuts is only logged and does not gate the update. Nothing happens if the
     * launcher cannot pin.
     */
    @SuppressLint("NewApi")
    public static void refreshShortcut(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "refreshShortcut context is null");
            return;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        boolean isRequestPinShortcutSupported = shortcutManager.isRequestPinShortcutSupported();
        List<ShortcutInfo> dyShortcutInfos = shortcutManager.getDynamicShortcuts();
        SmartLog.i(TAG, "dynamicShortcuts = " + dyShortcutInfos.size());
        if (isRequestPinShortcutSupported) {
            Uri uri = Uri.parse(SHORTCUT_LOCALHOST_URI);
            Intent shortcutIntent = new Intent(ACTION, uri);
            shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.setPackage(context.getPackageName());
            List<ShortcutInfo> dynamicShortcutEntries = new ArrayList<>();
            ShortcutInfo dynamicShortcutEntry = new ShortcutInfo.Builder(context, SHORTCUT_LOCALHOST_ID)
                    .setIcon(Icon.createWithResource(context, SHORTCUT_LOCALHOST_ICON))
                    .setShortLabel(context.getString(SHORTCUT_LOCALHOST_NAME))
                    .setLongLabel(context.getString(SHORTCUT_LOCALHOST_NAME))
                    .setIntent(shortcutIntent)
                    .setActivity(new ComponentName(context, PACKAGEACTIVITY_NAME))
                    .build();
            dynamicShortcutEntries.add(dynamicShortcutEntry);
            // updateShortcuts changes only a shortcut that is already registered under this id. It
            // does not add a new one, and its boolean result is ignored here.
            shortcutManager.updateShortcuts(dynamicShortcutEntries);
        }
    }

    /**
     * This is the icon-flavour counterpart of addShortCut(Context). shortId is a drawable resource
     * and shortName a string resource, used for both the short and long labels. isCreatShortcut is
     * left untouched.
     */
    @SuppressLint("NewApi")
    public static void addShortCut(Context context, int shortId, int shortName) {
        if (context == null) {
            SmartLog.e(TAG, "addShortCut context is null");
            return;
        }
        if (!ActivityUtils.isForeground()) {
            SmartLog.w(TAG, " must have a foreground activity or a foreground service");
            return;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }
        Uri uri = Uri.parse(ICON_SHORTCUT_LOCALHOST_URI);
        Intent shortcutIntent = new Intent(ICON_ACTION, uri);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.setPackage(context.getPackageName());
        // The builder still uses SHORTCUT_LOCALHOST_ID, so the icon shortcut takes the place of
        // any main shortcut the launcher holds.
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, SHORTCUT_LOCALHOST_ID)
                .setIcon(Icon.createWithResource(context, shortId))
                .setShortLabel(context.getString(shortName))
                .setLongLabel(context.getString(shortName))
                .setIntent(shortcutIntent)
                .setActivity(new ComponentName(context, ICON_PACKAGEACTIVITY_NAME))
                .build();

        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
    }

    /**
     * Rewrites the shortcut under the shared id as the icon flavour, using the caller's drawable
     * and string resources. Its gates are the same as refreshShortcut(Context).
     */
    @SuppressLint("NewApi")
    public static void refreshShortcut(Context context, int shortId, int shortName) {
        if (context == null) {
            SmartLog.e(TAG, "refreshShortcut context is null");
            return;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        boolean isRequestPinShortcutSupported = shortcutManager.isRequestPinShortcutSupported();
        List<ShortcutInfo> dyShortcutInfos = shortcutManager.getDynamicShortcuts();
        SmartLog.i(TAG, "dynamicShortcuts = " + dyShortcutInfos.size());
        if (isRequestPinShortcutSupported) {
            Uri uri = Uri.parse(ICON_SHORTCUT_LOCALHOST_URI);
            Intent shortcutIntent = new Intent(ICON_ACTION, uri);
            shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.setPackage(context.getPackageName());
            List<ShortcutInfo> dynamicShortcutEntries = new ArrayList<>();
            ShortcutInfo dynamicShortcutEntry = new ShortcutInfo.Builder(context, SHORTCUT_LOCALHOST_ID)
                    .setIcon(Icon.createWithResource(context, shortId))
                    .setShortLabel(context.getString(shortName))
                    .setLongLabel(context.getString(shortName))
                    .setIntent(shortcutIntent)
                    .setActivity(new ComponentName(context, ICON_PACKAGEACTIVITY_NAME))
                    .build();
            dynamicShortcutEntries.add(dynamicShortcutEntry);
            shortcutManager.updateShortcuts(dynamicShortcutEntries);
        }
    }

    /**
     * Switches the shortcut under the shared id back to the app name, logo, ACTION and
     * SHORTCUT_LOCALHOST_URI. It returns false on a null context, when pinning is unsupported, or
     * when the app has no dynamic shortcuts published. Otherwise it returns the result of
     * updateShortcuts.
     */
    @SuppressLint("NewApi")
    public static boolean refreshShortcutToMain(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "refreshShortcutToMain context is null!");
            return false;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        boolean isRequestPinShortcutSupported = shortcutManager.isRequestPinShortcutSupported();
        List<ShortcutInfo> dyShortcutInfos = shortcutManager.getDynamicShortcuts();
        if (!isRequestPinShortcutSupported || ArrayUtil.isEmpty(dyShortcutInfos)) {
            return false;
        }
        Uri uri = Uri.parse(ShortcutUtils.SHORTCUT_LOCALHOST_URI);
        Intent shortcutIntent = new Intent(ShortcutUtils.ACTION, uri);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.setPackage(context.getPackageName());
        List<ShortcutInfo> dynamicShortcutEntries = new ArrayList<>();
        // This entry pairs the main action, URI, label and logo with ICON_PACKAGEACTIVITY_NAME as
        // the component it belongs to.
        ShortcutInfo dynamicShortcutEntry = new ShortcutInfo.Builder(context, ShortcutUtils.SHORTCUT_LOCALHOST_ID)
                .setShortLabel(context.getString(ShortcutUtils.SHORTCUT_LOCALHOST_NAME))
                .setLongLabel(context.getString(ShortcutUtils.SHORTCUT_LOCALHOST_NAME))
                .setIcon(Icon.createWithResource(context, ShortcutUtils.SHORTCUT_LOCALHOST_ICON))
                .setIntent(shortcutIntent)
                .setActivity(new ComponentName(context, ShortcutUtils.ICON_PACKAGEACTIVITY_NAME))
                .build();
        dynamicShortcutEntries.add(dynamicShortcutEntry);
        // The boolean is passed straight through, so a false from ShortcutManager reaches the
        // caller unchanged.
        return shortcutManager.updateShortcuts(dynamicShortcutEntries);
    }
}
