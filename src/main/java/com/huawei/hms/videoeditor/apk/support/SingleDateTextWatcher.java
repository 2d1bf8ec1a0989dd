/*
 * Text watcher for a single-date field that keeps a date selector and a selection callback in
 * step. b stores the given date in the selector, or clears it when the date is null, and then
 * passes the selector's current value to the callback. a only reports an invalid selection to the
 * callback.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.SingleDateSelector;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

public final class SingleDateTextWatcher extends com.google.android.material.datepicker.a {
    public final SelectionCallback callback;
    public final SingleDateSelector selector;

    @Override // com.google.android.material.datepicker.a
    public final void b(@Nullable Long l) {
        // A null date clears the selection, and the callback then receives null.
        if (l == null) {
            this.selector.b = null;
        } else {
            this.selector.b = l.longValue();
        }
        SelectionCallback selectionCallback = this.callback;
        Long selected = this.selector.b;
        // The callback gets the value read back from the selector, not the argument, so it always
        // sees what the selector now holds.
        selectionCallback.onSelectionChanged(selected == null ? null : selected);
    }

    public SingleDateTextWatcher(SingleDateSelector singleDateSelector, String str, DateFormat dateFormat, TextInputLayout textInputLayout, CalendarConstraints calendarConstraints, SelectionCallback selectionCallback) {
        super(str, dateFormat, textInputLayout, calendarConstraints);
        this.selector = singleDateSelector;
        this.callback = selectionCallback;
    }

    @Override // com.google.android.material.datepicker.a
    public final void a() {
        this.callback.onInvalidSelection();
    }
}
