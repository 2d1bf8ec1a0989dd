/*
 * Loads the material calendar's look from the current theme. The style found for
 * materialCalendarStyle is read through the MaterialCalendar attribute set, each day and year
 * state gets an ItemStyle, and the range fill color becomes a Paint. All fields are set once in
 * the constructor, and the TypedArray is recycled at the end.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.google.android.material.R$attr;
import com.google.android.material.R$styleable;
import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarStyles {
    @NonNull
    public final ItemStyle dayInvalidStyle;
    @NonNull
    public final ItemStyle dayStyle;
    @NonNull
    public final ItemStyle daySelectedStyle;
    @NonNull
    public final ItemStyle dayTodayStyle;
    @NonNull
    public final ItemStyle yearSelectedStyle;
    @NonNull
    public final ItemStyle yearStyle;
    @NonNull
    public final ItemStyle yearTodayStyle;
    @NonNull
    public final Paint rangeFillPaint;

    public CalendarStyles(@NonNull Context context) {
        // ThemeAttrUtils.resolveResourceId resolves materialCalendarStyle, passing along the
        // MaterialCalendar class name; the resulting style id decides which values the attribute
        // set returns.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(ThemeAttrUtils.resolveResourceId(context, R$attr.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()), R$styleable.MaterialCalendar);
        // Each getResourceId falls back to 0 when the style lacks that attribute, and the 0 is
        // passed to ItemStyle.create unchanged.
        this.dayStyle = ItemStyle.create(context, obtainStyledAttributes.getResourceId(R$styleable.MaterialCalendar_dayStyle, 0));
        this.dayInvalidStyle = ItemStyle.create(context, obtainStyledAttributes.getResourceId(R$styleable.MaterialCalendar_dayInvalidStyle, 0));
        this.daySelectedStyle = ItemStyle.create(context, obtainStyledAttributes.getResourceId(R$styleable.MaterialCalendar_daySelectedStyle, 0));
        this.dayTodayStyle = ItemStyle.create(context, obtainStyledAttributes.getResourceId(R$styleable.MaterialCalendar_dayTodayStyle, 0));
        // rangeFillColor must be non-null, because its default color is read below for the paint.
        ColorStateList rangeFillColor = DimensionUtils.getColorStateList(context, obtainStyledAttributes, R$styleable.MaterialCalendar_rangeFillColor);
        this.yearStyle = ItemStyle.create(context, obtainStyledAttributes.getResourceId(R$styleable.MaterialCalendar_yearStyle, 0));
        this.yearSelectedStyle = ItemStyle.create(context, obtainStyledAttributes.getResourceId(R$styleable.MaterialCalendar_yearSelectedStyle, 0));
        this.yearTodayStyle = ItemStyle.create(context, obtainStyledAttributes.getResourceId(R$styleable.MaterialCalendar_yearTodayStyle, 0));
        Paint paint = new Paint();
        this.rangeFillPaint = paint;
        paint.setColor(rangeFillColor.getDefaultColor());
        // Recycle only after the last read, because a recycled TypedArray throws if it is used
        // again.
        obtainStyledAttributes.recycle();
    }
}
