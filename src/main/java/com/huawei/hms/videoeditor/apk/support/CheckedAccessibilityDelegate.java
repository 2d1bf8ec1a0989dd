/*
 * Reports a view to accessibility services as checkable, with a checked state fixed when the
 * delegate is built, so showing a changed state needs a new delegate set on the view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class CheckedAccessibilityDelegate extends View.AccessibilityDelegate {
    public final boolean checked;

    public CheckedAccessibilityDelegate(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View hostView, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(hostView, info);
        info.setCheckable(true);
        info.setChecked(this.checked);
    }
}
