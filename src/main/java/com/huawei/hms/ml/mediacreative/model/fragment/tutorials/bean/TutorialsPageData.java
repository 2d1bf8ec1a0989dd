/*
 * Wraps one Tutorials response object as a tutorial list item whose item type is always 1, the
 * value TutorialsItemView.isForViewType checks before binding it.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;

public class TutorialsPageData implements TutorialsDelegate {
    private Tutorials data;

    public TutorialsPageData(Tutorials data) {
        this.data = data;
    }

    public Tutorials getData() {
        return data;
    }

    public void setData(Tutorials data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
