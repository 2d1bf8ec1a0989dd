/*
 * Backs the list of secondary-category questions. items is filled from outside, and getView binds
 * each FaqKnowledgeItem title into a recycled row with fixed margins. Every bound row gets a
 * FaqSecondaryItemClickListener built from this adapter and the row's position.
 */
package com.huawei.phoneservice.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hms.videoeditor.apk.support.FaqKnowledgeResponse;
import com.huawei.hms.videoeditor.apk.support.FaqSecondaryItemClickListener;
import com.huawei.phoneservice.faq.R;
import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.faq.base.widget.ListItemRelativeLayout;

import java.util.ArrayList;

/**
 * Adapter for the secondary classification questions tab.
 *
 */
public class FaqSecondaryListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Must hold only FaqKnowledgeItem entries, because getView casts each one; getCount is simply
     * its size.
     */
    public ArrayList items = new ArrayList();
    public String moduleId;
    public String moduleName;
    public String categoryId;
    public String categoryName;
    public String productId;
    public String productName;
    public String countryCode;
    public String region;

    public String language;
    public String token;
    public String appVersion;
    public String faqUrl;
    public String sdkVersion;
    public String userId;
    public String channel;
    public String brand;
    public String model;
    public String platform;
    public String deviceType;


    /**
     * items starts empty, so the list shows no rows until a caller fills it.
     */
    public FaqSecondaryListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.faq_sdk_adapter_faq_secondary_list_item, parent, false);
            holder.titleView = convertView.findViewById(R.id.tv_name);
            holder.dividerView = convertView.findViewById(R.id.divider_view);
            holder.itemLayout = convertView.findViewById(R.id.item_rl);
            // The holder is kept in the tag so recycled rows reuse the views already looked up.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reapplied on every bind so recycled rows keep the same start and end margins.
        FaqTahitiUtils.setMargins(holder.itemLayout,context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start),
                context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end));
        // The divider is hidden only on the last row; for example, position 4 of 5 items.
        holder.dividerView.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
        holder.titleView.setText(((FaqKnowledgeResponse.FaqKnowledgeItem) items.get(position)).getTitle());
        // A fresh listener is attached on each bind because a recycled row may now show a
        // different position, and the previous listener would still carry the old one.
        convertView.setOnClickListener(new FaqSecondaryItemClickListener(this, position));

        return convertView;
    }

    public static final class ViewHolder {
        public TextView titleView;
        public View dividerView;
        public ListItemRelativeLayout itemLayout;
    }
}
