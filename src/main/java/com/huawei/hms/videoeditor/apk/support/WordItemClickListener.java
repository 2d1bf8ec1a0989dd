/*
 * Forwards each word selection from the replace-word adapter, with the selected list and clicked
 * position unchanged, to the upload template activity's static handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.videoeditor.generate.adapter.UploadReplaceWordAdapter;
import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;

import java.util.List;

/**
 * Forwards a click on a replaceable word of the template upload screen.
 */
public final class WordItemClickListener implements UploadReplaceWordAdapter.OnItemClickListener {
    public final UploadTemplateEditActivity activity;

    public WordItemClickListener(UploadTemplateEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectClick(List selectList, int position) {
        // selectList is a raw List passed on unchecked, so its element type is whatever the
        // adapter supplies.
        UploadTemplateEditActivity.onReplaceWordItemClick(this.activity, selectList, position);
    }
}
