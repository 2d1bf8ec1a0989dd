/*
 * Click handler that advances a MaterialCalendar by one month. It takes the first visible position
 * plus one and, only if that index is still below the adapter's item count, sets the current month
 * from the months adapter. On the last month the click does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.MonthsPagerAdapter;

public final class NextMonthClickListener implements View.OnClickListener {

    public final MaterialCalendar calendar;

    public final MonthsPagerAdapter monthsPagerAdapter;

    public NextMonthClickListener(MaterialCalendar calendar, MonthsPagerAdapter monthsPagerAdapter) {
        this.calendar = calendar;
        this.monthsPagerAdapter = monthsPagerAdapter;
    }

    public void onClick(View view) {
        int nextPosition = this.calendar.getLayoutManager().findFirstVisibleItemPosition() + 1;
        // For example, with 12 items and position 11 first visible, nextPosition is 12 and the
        // click is ignored.
        if (nextPosition < this.calendar.recyclerView.getAdapter().getItemCount()) {
            this.calendar.setCurrentMonth(this.monthsPagerAdapter.getPageMonth(nextPosition));
        }
    }
}
