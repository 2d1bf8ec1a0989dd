/*
 * Wraps a native ad as a tutorials list item, with item type 2, so the ad delegate can render it
 * among other rows.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean;

import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;

public class TutorialsAdData implements TutorialsDelegate {
    private NativeAd data;

    public TutorialsAdData(NativeAd data) {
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
        // Type 2 marks ad rows; TutorialsAdView.isForViewType selects items by this value.
        return 2;
    }
}
