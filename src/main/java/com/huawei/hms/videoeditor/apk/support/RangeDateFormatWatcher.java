/*
 * Subclass of the material date picker's base class a that links a RangeDateSelector to two text
 * input layouts and a SelectionCallback. The constructor passes the pattern, date format, first
 * layout and constraints to the superclass and keeps the rest. Both overrides write the selector's
 * field e and then call RangeDateSelector.c with the selector, both layouts and the callback.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.RangeDateSelector;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

public final class RangeDateFormatWatcher extends com.google.android.material.datepicker.a {

    public final RangeDateSelector rangeSelector;

    public final TextInputLayout startLayout;

    public final TextInputLayout endLayout;

    public final SelectionCallback callback;

    public RangeDateFormatWatcher(RangeDateSelector rangeDateSelector, String str, DateFormat dateFormat, TextInputLayout textInputLayout, CalendarConstraints calendarConstraints, TextInputLayout textInputLayout2, TextInputLayout textInputLayout3, SelectionCallback dateSelector) {
        super(str, dateFormat, textInputLayout, calendarConstraints);
        this.rangeSelector = rangeDateSelector;
        this.startLayout = textInputLayout2;
        this.endLayout = textInputLayout3;
        this.callback = dateSelector;
    }

    @Override
    public void a() {
        // Clearing e before calling c means c works from a null value in this case.
        this.rangeSelector.e = null;
        RangeDateSelector.c(this.rangeSelector, this.startLayout, this.endLayout, this.callback);
    }

    @Override
    public void b(@Nullable Long l2) {
        // Stores the given value, which may be null, in e before c runs, so c sees the new value.
        this.rangeSelector.e = l2;
        RangeDateSelector.c(this.rangeSelector, this.startLayout, this.endLayout, this.callback);
    }

}
