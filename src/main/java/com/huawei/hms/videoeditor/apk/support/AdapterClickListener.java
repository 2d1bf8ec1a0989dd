/*
 * Routes a view click to a static item-click handler on one of several RecyclerView adapter
 * classes, chosen by an action code fixed at construction. The stored adapter and position are
 * passed through unchanged, together with the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.creators.CreatorsAdapter;
import com.huawei.hms.videoeditor.ui.materialshop.adapter.PopularAdapter;
import com.huawei.hms.videoeditor.ui.moment.adapter.MomentPhotoAdapter;
import com.huawei.hms.videoeditor.ui.template.adapter.ModuleEditSelectAdapter;

public final class AdapterClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final int actionType;
    public final int position;

    /**
     * The second argument is the item position and the third is the action code that picks the
     * handler.
     */
    public AdapterClickListener(RecyclerView.Adapter adapter, int i, int i2) {
        this.actionType = i2;
        this.adapter = adapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0, 1 and 2 each select one adapter class; any other code takes the default branch,
        // so the adapter must then be a ModuleEditSelectAdapter or the cast throws
        // ClassCastException.
        switch (this.actionType) {
            case 0:
                CreatorsAdapter.onItemClicked((CreatorsAdapter) this.adapter, this.position, view);
                return;
            case 1:
                PopularAdapter.onItemClicked((PopularAdapter) this.adapter, this.position, view);
                return;
            case 2:
                MomentPhotoAdapter.onItemClicked((MomentPhotoAdapter) this.adapter, this.position, view);
                return;
            default:
                ModuleEditSelectAdapter.onItemClicked((ModuleEditSelectAdapter) this.adapter, this.position, view);
                return;
        }
    }
}
