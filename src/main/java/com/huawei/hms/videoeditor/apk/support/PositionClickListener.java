/*
 * Routes a view click and a stored position to one of several static click handlers, chosen by
 * type and applied to the target object given at construction. Types 0 through 6 each cast the
 * target to a specific adapter, view or activity. Any other type treats the target as a
 * ListenerHolder and calls its item listener if one is set.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsItemView;
import com.huawei.hms.videoeditor.ui.mediatemplate.adapter.TemplateRecommendAdapter;
import com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio.AspectRatioAdapter;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageAdapter;
import com.huawei.hms.videoeditor.ui.moment.adapter.MomentPhotoSelectAdapter;
import com.huawei.hms.videoeditor.ui.template.adapter.SearchHotQueryAdapter;
import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;

public final class PositionClickListener implements View.OnClickListener {
    public final int type;
    public final int position;

    public final Object target;

    /**
     * The argument order differs from the field order: the second argument is the position and the
     * third is the type.
     */
    public PositionClickListener(Object obj, int i, int i2) {
        this.type = i2;
        this.target = obj;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.target;
        int i2 = this.position;
        // Each branch casts the target, so its class must match the type, or the click throws
        // ClassCastException.
        switch (i) {
            case 0:
                TutorialsItemView.dispatchItemClick((TutorialsItemView) obj, i2, view);
                return;
            case 1:
                TemplateRecommendAdapter.dispatchItemClick((TemplateRecommendAdapter) obj, i2, view);
                return;
            case 2:
                AspectRatioAdapter.dispatchItemClick((AspectRatioAdapter) obj, i2, view);
                return;
            case 3:
                CoverImageAdapter.dispatchItemClick((CoverImageAdapter) obj, i2, view);
                return;
            case 4:
                MomentPhotoSelectAdapter.dispatchItemClick((MomentPhotoSelectAdapter) obj, i2, view);
                return;
            case 5:
                SearchHotQueryAdapter.invokeItemClick((SearchHotQueryAdapter) obj, i2, view);
                return;
            case 6:
                SearchTemplateActivity.showSortPopup((SearchTemplateActivity) obj, i2, view);
                return;
            default:
                ListenerHolder listenerHolder = (ListenerHolder) obj;
                ListenerHolder.ItemClickListener itemClickListener = listenerHolder.itemClickListener;
                // A ListenerHolder with no listener set ignores the click.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, i2);
                    return;
                }
                return;
        }
    }
}
