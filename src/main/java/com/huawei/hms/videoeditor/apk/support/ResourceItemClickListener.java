/*
 * Adapter item-click listener for the template upload screen that hands each selection click to a
 * static handler on the activity. It passes along the activity captured at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.videoeditor.generate.adapter.UploadReplaceResourceAdapter;
import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;

import java.util.List;

/**
 * Forwards a click on a replaceable resource of the template upload screen.
 */
public final class ResourceItemClickListener implements UploadReplaceResourceAdapter.OnItemClickListener {
    public final UploadTemplateEditActivity activity;

    public ResourceItemClickListener(UploadTemplateEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectClick(List selectList, int position) {
        // The adapter's selection list and clicked position go through untouched; the activity's
        // handler decides what they mean.
        UploadTemplateEditActivity.onReplaceResourceItemClick(this.activity, selectList, position);
    }
}
