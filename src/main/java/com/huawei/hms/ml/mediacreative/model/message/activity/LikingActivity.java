/*
 * Shows the liking message screen by adding a LikingFragment into the fragment_liking_message
 * container and closing when the back button is tapped. onCreate sets the layout, then runs
 * initView before initObject and initEvent, since both read contentId or mButtoBack, which
 * initView assigns.
 */
package com.huawei.hms.ml.mediacreative.model.message.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * like message small class
 *
 */
public class LikingActivity extends BaseUiActivity {
    public static final int RESULT_NO_READING_LIKING = 3001;

    private int contentId;

    private ImageView mButtoBack;

    private void initObject() {
        FragmentManager manager = getSupportFragmentManager();
        // Skips the add when the manager is destroyed or the container already holds a fragment,
        // such as one restored after recreation, so no duplicate is stacked.
        if (manager.isDestroyed() || manager.findFragmentById(contentId) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(contentId, new LikingFragment());
        transaction.commit();
    }

    private void initView() {
        contentId = R.id.fragment_liking_message;
        mButtoBack = findViewById(R.id.liking_back);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liking, R.id.root_content);
        initView();
        initObject();
        initEvent();
    }

    private void initEvent() {
        mButtoBack.setOnClickListener(new OnClickRepeatedListener(view -> {
            finish();
        }));
    }
}
