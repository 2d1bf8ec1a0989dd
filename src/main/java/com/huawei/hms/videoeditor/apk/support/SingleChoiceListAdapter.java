/*
 * List adapter for a single-choice dialog. It renders a fixed array of labels with the platform's
 * single-choice row layout and checks only the row at selectedIndex. A selectedIndex outside the
 * array's range leaves every row unchecked.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * The rows of the feedback screens' single-choice dialog: one checked row, the one selected.
 */
public final class SingleChoiceListAdapter extends BaseAdapter {
    private final CharSequence[] items;
    private final int selectedIndex;

    public SingleChoiceListAdapter(CharSequence[] items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list instead of failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // A row's position is also its id, since the labels carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a CheckedTextView from this same layout.
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        row.setText(items[position]);
        // This is set on every bind, so a recycled row never keeps a stale check mark.
        row.setChecked(position == selectedIndex);
        return row;
    }
}
