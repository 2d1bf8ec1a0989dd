/*
 * Screen reader helpers. One checks whether Android accessibility is on. The other two use
 * View.AccessibilityDelegate objects to remove the click or long-click flag and action from what a
 * screen reader is told about a view.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Screen reader helpers.
 */
public final class AccessibilityUtil {
    private AccessibilityUtil() {
    }

    public static boolean isAccessibilityEnabled(Context context) {
        // A null context, or a service that is not an AccessibilityManager, counts as
        // accessibility being off.
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return service instanceof AccessibilityManager && ((AccessibilityManager) service).isEnabled();
    }

    /**
     * Stops the screen reader from announcing the view as clickable.
     */
    public static void createDisableClickDelegate(View view, Context context) {
        // The delegate is installed only if accessibility is on at the time of the call; turning
        // it on later leaves the view without it. Installing it replaces any delegate the view
        // already had.
        if (view == null || !isAccessibilityEnabled(context)) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // super fills in the default node info first; the lines after it then override
                // those defaults.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                // The action is removed as well as the flag, so the screen reader neither
                // announces a click nor offers one.
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    /**
     * A delegate that stops the screen reader from announcing a view as long-clickable.
     */
    public static View.AccessibilityDelegate createDisableLongClickDelegate() {
        // Unlike the click helper, this returns a new delegate on every call whatever the
        // accessibility state, and leaves installing it to the caller.
        return new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setLongClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
            }
        };
    }
}
