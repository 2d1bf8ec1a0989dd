/*
 * Binds a list of TutorialsDelegate rows to a RecyclerView, drawing them through one registered
 * item delegate, TutorialsItemView. refreshWidthAndHeight forwards a size recalculation to the
 * inherited delegate manager.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials;

import android.content.Context;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsItemView;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RMCommandAdapter;

import java.util.List;

public class TutorialsPagerAdapter extends RMCommandAdapter<TutorialsDelegate> {

    public static final int TYPE_TUTORIALS_ITEM = 1;
    public static final int TYPE_TUTORIALS_ADS = 2;

    public TutorialsPagerAdapter(Context context, int spanCount, List<TutorialsDelegate> datas,
                                 TutorialsItemView.OnItemClickListener onItemClickListener) {
        super(context, datas);
        // Span count and click listener are fixed here, so a new span count needs a new adapter,
        // as TutorialsPagerFragment.initAdapter builds.
        addItemViewDelegate(TYPE_TUTORIALS_ITEM, new TutorialsItemView(context, spanCount, onItemClickListener));
    }

    public void refreshWidthAndHeight() {
        mItemViewDelegateManager.refreshWidthAndHeight();
    }

}
