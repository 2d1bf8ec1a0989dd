/*
 * Shows the tutorials layout with dark status and navigation bar colors. Both colors are assigned
 * before super.onCreate, so they are in place when the base class's onCreate runs.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.os.Bundle;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;

public class TutorialsActivity extends BaseUiActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.home_color_FF181818;
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials, R.id.root_content);
    }
}
