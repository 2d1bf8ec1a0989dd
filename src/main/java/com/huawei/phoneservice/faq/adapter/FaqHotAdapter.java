/*
 * Feeds a list view with FAQ items flagged as hot. addHotItems keeps only entries whose hot flag
 * is "Y", optionally clearing the old ones first, and getView binds each title into a recycled row
 * whose divider is hidden on the last row.
 */
package com.huawei.phoneservice.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hms.videoeditor.apk.support.FaqKnowledgeResponse;
import com.huawei.phoneservice.faq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the hot FAQ tab.
 *
 */
public class FaqHotAdapter extends BaseAdapter {

    /**
     * Raw list of FaqKnowledgeItem; getView casts each entry, so nothing else may be added.
     */
    public ArrayList items;
    public Context context;
    private static final String IS_HOT = "Y";


    public FaqHotAdapter(Context context) {
        items = new ArrayList();
        this.context = context;
    }

    /**
     * Adds hotlist data, with the input parameter indicating whether to clear the existing data.
     *
     * @param list The data list of items to be added.
     * @param flag Indicates whether to clear the original data.
     */
    public final void addHotItems(List<FaqKnowledgeResponse.FaqKnowledgeItem> list, boolean flag) {
        // A null list changes nothing, even when flag asks for a clear.
        if (list != null) {
            if (flag) {
                items.clear();
            }
            for (FaqKnowledgeResponse.FaqKnowledgeItem item : list) {
                // Comparing from the constant's side skips items with a null flag instead of
                // throwing.
                if (IS_HOT.equals(item.getHotFlag())) {
                    items.add(item);
                }
            }
        }

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions give null rather than an exception.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.faq_sdk_adapter_hot_issues_item, parent, false);
            holder.titleView = convertView.findViewById(R.id.hot_tv);
            holder.dividerView = convertView.findViewById(R.id.hot_item_img);
            // The holder is kept in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(((FaqKnowledgeResponse.FaqKnowledgeItem) items.get(position)).getTitle());
        // Only the last row hides its divider: with 3 items, position 2 is GONE while 0 and 1 stay
        // VISIBLE.
        holder.dividerView.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public static final class ViewHolder {
        public TextView titleView;
        public View dividerView;
    }
}
