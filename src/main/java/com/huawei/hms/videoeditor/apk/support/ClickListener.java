package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.adapter.HomeRecordAdapter;
import com.huawei.hms.videoeditor.sdk.HVEProject;

/**
 * Click listener of a project row: type 0 goes to HomeRecordAdapter. owner and item must have the
 * classes the cast expects.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object item;
    public final int position;
    public final int type;
    public ClickListener(Object owner, Object item, int position, int type) {
        this.type = type;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        HomeRecordAdapter.onProjectClick((HomeRecordAdapter)owner,(HVEProject) item, position, v);
    }
}
