/*
 * Handles a tap in the model list as a single choice. It clears every item's selected flag, marks
 * the tapped item, stores its value as the dialog's selectedModel, redraws the list and enables
 * the confirm view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class ModelItemClickListener implements AdapterView.OnItemClickListener {
    public final ModelListAdapter adapter;
    public final ModelDialogHelper owner;

    public ModelItemClickListener(ModelDialogHelper helper, ModelListAdapter listAdapter) {
        this.owner = helper;
        this.adapter = listAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        List<ModelListData.Item> list = this.adapter.items;
        // With no items, the tap changes nothing.
        if (list == null) {
            return;
        }
        for (ModelListData.Item entry : list) {
            entry.selected = false;
        }
        ModelListData.Item item = this.adapter.getItem(i);
        // If no item is returned for the position, every item stays unselected. The dialog's
        // previous choice and the confirm view's state are left as they were.
        if (item != null) {
            this.owner.dialog.selectedModel = item.getValue();
            item.selected = true;
            this.adapter.notifyDataSetChanged();
            this.owner.dialog.confirmView.setEnabled(true);
        }
    }
}
