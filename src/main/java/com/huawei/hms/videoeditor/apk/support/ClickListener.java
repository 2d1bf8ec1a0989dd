package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.adapter.HomeRecordAdapter;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.ui.template.adapter.TemplateWordListAdapter;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateWordData;
import com.huawei.videoeditor.generate.materialupload.MaterialUploadActivity;

/**
 * One listener class for three click targets. type 0 goes to HomeRecordAdapter, 1 to
 * TemplateWordListAdapter, and any other value to MaterialUploadActivity. owner and item must have
 * the classes the matching cast expects.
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

    /**
     * Always uses type 1, the TemplateWordListAdapter path.
     */
    public ClickListener(TemplateWordListAdapter inst, int position, TemplateWordData data) {
        this.type = 1;
        this.owner = inst;
        this.position = position;
        this.item = data;
    }


    @Override
    public void onClick(View v) {
        switch (this.type) {
            case 0:
                HomeRecordAdapter.onProjectClick((HomeRecordAdapter)owner,(HVEProject) item, position, v);
                break;
            case 1:
                TemplateWordListAdapter.invokeItemClick((TemplateWordListAdapter)owner, position, (TemplateWordData) item, v);
                break;
            default:
                MaterialUploadActivity.onTagItemClick((MaterialUploadActivity) owner, (View) item, position, v);
                break;
        }
    }
}
