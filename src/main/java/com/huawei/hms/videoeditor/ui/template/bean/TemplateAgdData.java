package com.huawei.hms.videoeditor.ui.template.bean;

import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailResp;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;

/**
 * An app-gallery (AGD) ad shown as an item of a template list.
 */
public class TemplateAgdData implements TemplateDelegate {
    private AgdDetailResp data;

    public TemplateAgdData(AgdDetailResp data) {
        this.data = data;
    }

    public AgdDetailResp getData() {
        return data;
    }

    public void setData(AgdDetailResp data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
