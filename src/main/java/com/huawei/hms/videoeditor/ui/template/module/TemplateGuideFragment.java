/*
 * Shows a fixed layout resource with a dark navigation bar colour; all of its base class's other
 * setup hooks are left empty, so the fragment adds no data, events or observers.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.os.Bundle;
import android.view.View;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.common.BaseFragment;

public class TemplateGuideFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate runs, so the colour is already in place while the base
        // class's onCreate executes.
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);

    }
    @Override
    public int getContentViewId() {
        return R.layout.fragment_template_guide;
    }

    @Override
    public void initObject() {

    }

    @Override
    public void initView(View contentView) {

    }

    @Override
    public void initViewModelObserve() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initData() {

    }

}
