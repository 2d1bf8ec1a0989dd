/*
 * Gives the attached view an accessibility hint that names the calendar mode a tap would switch
 * to, based on which frame is showing now.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.R$string;
import com.google.android.material.datepicker.MaterialCalendar;

public final class DatePickerAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final MaterialCalendar datePicker;

    public DatePickerAccessibilityDelegate(MaterialCalendar calendar) {
        this.datePicker = calendar;
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final void onInitializeAccessibilityNodeInfo(View view, @NonNull AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        // Calling super first keeps the default node info, and only the hint is overridden
        // afterward.
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        // 0 is View.VISIBLE: while the day frame shows, the hint offers year selection, and
        // INVISIBLE or GONE both give the day-selection hint.
        accessibilityNodeInfoCompat.setHintText(this.datePicker.dayFrame.getVisibility() == 0 ? this.datePicker.getString(R$string.mtrl_picker_toggle_to_year_selection) : this.datePicker.getString(R$string.mtrl_picker_toggle_to_day_selection));
    }
}
