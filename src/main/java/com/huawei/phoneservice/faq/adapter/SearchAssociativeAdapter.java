/*
 * Shows a list of associative words, one plain text row each, in an AdapterView. setData copies
 * the given items into the adapter's own list, and each row shows the word of the item at its
 * position.
 */
package com.huawei.phoneservice.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hms.videoeditor.apk.support.SearchAssociativeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The associative words of a search keyword, one a row.
 */
public class SearchAssociativeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter's own copy, so later changes to the list passed to setData do not show here.
     */
    private final List<SearchAssociativeItem> items = new ArrayList<>();

    public SearchAssociativeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown words; null shows none.
     */
    public void setData(List<SearchAssociativeItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it names a different item after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a row when one is given; simple_list_item_1's root is a TextView, which makes the
        // cast hold.
        View view = convertView != null ? convertView
            : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(items.get(position).getWord());
        return view;
    }
}
