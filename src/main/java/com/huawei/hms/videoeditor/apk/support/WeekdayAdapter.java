/*
 * Supplies one TextView per weekday for a calendar header row, starting at the calendar's first
 * day of week. getItem and getView turn a position into a Calendar day-of-week value by adding
 * firstDayOfWeek and wrapping past the week length. A single Calendar is shared by every getView
 * call.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R$layout;
import com.google.android.material.R$string;

import java.util.Calendar;
import java.util.Locale;

public final class WeekdayAdapter extends BaseAdapter {
    @NonNull
    public final Calendar calendar = UtcDateUtils.getUtcCalendarOf(null);
    /**
     * Field 7 is Calendar.DAY_OF_WEEK, so this is the largest day number, 7 for a Gregorian
     * calendar.
     */
    public final int daysInWeek = this.calendar.getMaximum(7);
    public final int firstDayOfWeek = this.calendar.getFirstDayOfWeek();

    public int getCount() {
        return this.daysInWeek;
    }

    @Nullable
    public Object getItem(int position) {
        if (position >= this.daysInWeek) {
            return null;
        }
        // Positions outside the week return null from the check above. Example: with Monday (2)
        // first, position 6 gives 8, which is above 7, so it wraps to 1 (Sunday).
        int day = position + this.firstDayOfWeek;
        int days = this.daysInWeek;
        if (day > days) {
            return Integer.valueOf(day - days);
        }
        return Integer.valueOf(day);
    }

    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @SuppressLint("WrongConstant")
    @Nullable
    public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        // A recycled view is reused as is. Otherwise one is inflated without attaching it to the
        // parent.
        if (view == null) {
            textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R$layout.mtrl_calendar_day_of_week, viewGroup, false);
        }
        int day = position + this.firstDayOfWeek;
        // The shared calendar must be set to this day before either display name is read, or a
        // previous position's day would show.
        this.calendar.set(7, day > this.daysInWeek ? day - this.daysInWeek : day);
        // Style 4 is Calendar.NARROW_FORMAT in the view's configured locale. The content
        // description below uses the long name in the default locale.
        textView.setText(this.calendar.getDisplayName(7, 4, textView.getResources().getConfiguration().locale));
        textView.setContentDescription(String.format(viewGroup.getContext().getString(R$string.mtrl_picker_day_of_week_column_header), this.calendar.getDisplayName(7, 2, Locale.getDefault())));
        return textView;
    }
}
