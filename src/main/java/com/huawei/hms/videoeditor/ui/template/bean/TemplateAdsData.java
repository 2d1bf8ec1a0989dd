package com.huawei.hms.videoeditor.ui.template.bean;

import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;

/**
 * A native ad shown as an item of a template list.
 */
public class TemplateAdsData implements TemplateDelegate {
    private NativeAd data;

    public TemplateAdsData(NativeAd data) {
        this.data = data;
    }

    public NativeAd getData() {
        return data;
    }

    public void setData(NativeAd data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
