/*
 * Hosts a LikeTemplateFragment in the my-like container and closes when the back icon is tapped;
 * the container id is set before initObject, which needs it.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.template.LikeTemplateFragment;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class MyLikeActivity extends BaseUiActivity {
    private int contentId;
    private ImageView mBackIv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like,R.id.root_content);
        contentId = R.id.frame_layout_my_like;

        mBackIv = findViewById(R.id.iv_back_my_like);
        initObject();
        initEvent();
    }

    private void initObject() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // Skips adding when the manager is destroyed or the container already holds a fragment,
        // such as one restored after the activity is recreated, so no duplicate is stacked on top.
        if (mFragmentManager.isDestroyed() || mFragmentManager.findFragmentById(contentId) != null) {
            return;
        }
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        LikeTemplateFragment  mLikeTemplateFragment = LikeTemplateFragment.newInstance(0);
        mTransaction.add(contentId, mLikeTemplateFragment);
        // The transaction is committed asynchronously; the fragment is attached once the manager
        // runs pending transactions.
        mTransaction.commit();

    }

    private void initEvent() {
        mBackIv.setOnClickListener(new OnClickRepeatedListener(v -> finish()));
    }
}
