/*
 * Wraps one MaterialsCutContent so that it can serve as an item through TemplateDelegate, and
 * reports a fixed item type.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;

public class TemplatePageData implements TemplateDelegate {
    private MaterialsCutContent data;

    public TemplatePageData(MaterialsCutContent data) {
        this.data = data;
    }

    public MaterialsCutContent getData() {
        return data;
    }

    public void setData(MaterialsCutContent data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        // Returns 1 whatever the data is, even when data is null.
        return 1;
    }

}
