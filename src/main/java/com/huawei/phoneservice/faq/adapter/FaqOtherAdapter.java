/*
 * Feeds a list view with FAQ items flagged "N", the counterpart of the hot adapter. addOtherItems
 * appends matching items without clearing earlier ones, and getView binds each title into a
 * recycled row with fixed start and end margins and a divider hidden on the last row.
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
import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.faq.base.widget.ListItemRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the other FAQ list.
 *
 */
public class FaqOtherAdapter extends BaseAdapter {
    /**
     * Holds only FaqKnowledgeItem entries, since getView casts each one.
     */
    public ArrayList items;
    public Context context;
    private static final String NOT_HOT = "N";

    /**
     * Adds the non-hot items of the given list.
     *
     * @param list The data list.
     */
    public final void addOtherItems(List<FaqKnowledgeResponse.FaqKnowledgeItem> list) {
        // A null list is ignored, and repeated calls keep appending, so the same item can appear
        // twice.
        if (list != null) {
            // Items with any flag other than "N", null included, are dropped.
            for (FaqKnowledgeResponse.FaqKnowledgeItem item : list) {
                //Only items that are not hot issues are added.
                if (NOT_HOT.equals(item.getHotFlag())) {
                    items.add(item);
                }
            }
        }
    }

    public FaqOtherAdapter(Context context) {
        items = new ArrayList();
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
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
            // Inflated without a parent, so the inflater does not apply layout params from the
            // row's root element.
            convertView = inflater.inflate(R.layout.faq_sdk_adapter_hot_issues_item, null, false);
            holder.titleView = convertView.findViewById(R.id.hot_tv);
            holder.dividerView = convertView.findViewById(R.id.hot_item_img);
            holder.itemLayout = convertView.findViewById(R.id.item_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Margins are set on every bind, not only at inflation, so a recycled row always gets the
        // same start and end inset.
        FaqTahitiUtils.setMargins(holder.itemLayout,context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start),
                context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end));
        // With 3 items, only position 2 hides its divider.
        holder.dividerView.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
        holder.titleView.setText(((FaqKnowledgeResponse.FaqKnowledgeItem) items.get(position)).getTitle());
        return convertView;
    }

    public static final class ViewHolder {
        public TextView titleView;
        public View dividerView;
        public ListItemRelativeLayout itemLayout;
    }
}
