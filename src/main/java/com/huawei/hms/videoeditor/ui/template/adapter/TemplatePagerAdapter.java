/*
 * Drives a template list on RMCommandAdapter by registering one view delegate per item type. The
 * short constructor registers only template items, and the long one also registers native-ad and
 * app-gallery delegates. The adapter also tracks a set of "first screen" materials keyed by
 * content id. Callers add materials as they appear and remove them as they finish. When a removal
 * empties the set, an analytics event is posted with the count that was reached.
 */
package com.huawei.hms.videoeditor.ui.template.adapter;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10007;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RMCommandAdapter;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateAdsView;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateAgdView;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateItemView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TemplatePagerAdapter.
 */

public class TemplatePagerAdapter extends RMCommandAdapter<TemplateDelegate> {
    private static final String TAG = "TemplatePagerAdapter";

    public static final int TYPE_TEMPLATE_ITEM = 1;

    public static final int TYPE_TEMPLATE_ADS = 2;

    public static final int TYPE_TEMPLATE_AGD = 3;

    /**
     * Insertion-ordered and keyed by content id, so adding the same id twice keeps the first
     * entry.
     */
    private final Map<String, MaterialsCutContent> mFirstScreenMap = new LinkedHashMap<>();

    /**
     * Set to the map size after each add and not lowered by removals, so it keeps the size after
     * the last add. For example, adding A, B, A gives 2, and removing both still posts 2.
     */
    private int mFirstScreenCount = 0;

    /**
     * Only the TYPE_TEMPLATE_ITEM delegate is registered here: a list without ads.
     */
    public TemplatePagerAdapter(Context context, int mColumns, boolean mRefresh,
        List<TemplateDelegate> datas, TemplateItemView.OnItemClickListener onItemClickListener) {
        super(context, datas);
        addItemViewDelegate(TYPE_TEMPLATE_ITEM,
            new TemplateItemView(context, mColumns, mRefresh, onItemClickListener));
    }

    /**
     * Also shows the ads of the list: native ads and app-gallery ads, whose clicks go to onAgdClickListener.
     */
    public TemplatePagerAdapter(Context context, int mColumns, boolean mRefresh, List<TemplateDelegate> datas,
        TemplateItemView.OnItemClickListener onItemClickListener, TemplateAgdView.OnItemClickListener onAgdClickListener) {
        // The template-item delegate is registered first through the short constructor, then the
        // two ad types are added.
        this(context, mColumns, mRefresh, datas, onItemClickListener);
        addItemViewDelegate(TYPE_TEMPLATE_ADS, new TemplateAdsView(context, mColumns));
        addItemViewDelegate(TYPE_TEMPLATE_AGD, new TemplateAgdView(context, mColumns, onAgdClickListener));
    }

    public void addFirstScreenMaterial(MaterialsCutContent materialsCutContent) {
        if (null != materialsCutContent) {
            final String contentId = materialsCutContent.getContentId();
            if (!mFirstScreenMap.containsKey(contentId)) {
                mFirstScreenMap.put(contentId, materialsCutContent);
            }
            mFirstScreenCount = mFirstScreenMap.size();
        }
    }

    public void removeFirstScreenMaterial(MaterialsCutContent materialsCutContent) {
        // The else branch runs both for null input and for an empty map, such as a remove with no
        // earlier add.
        if (null != materialsCutContent && mFirstScreenMap.size() != 0) {
            final String contentId = materialsCutContent.getContentId();
            mFirstScreenMap.remove(contentId);
            // The event fires only on the removal that empties the map, passing that last material
            // and the recorded count.
            if (mFirstScreenMap.size() == 0) {
                SmartLog.w(TAG, "HianalyticsEvent10007 postEvent");
                HianalyticsEvent10007.postEvent(materialsCutContent, mFirstScreenCount,
                    System.currentTimeMillis(), true, 200);
            }
        } else {
            SmartLog.e(TAG, "input materials is null");
        }
    }

    public int getFirstScreenCount() {
        return mFirstScreenCount;
    }

    public void refreshWidthAndHeight() {
        // Forwards to the delegate manager so the registered delegates recompute their item sizes.
        mItemViewDelegateManager.refreshWidthAndHeight();
    }
}
