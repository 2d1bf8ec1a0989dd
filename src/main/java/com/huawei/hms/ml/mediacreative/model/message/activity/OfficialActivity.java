/*
 * Shows the official message list by putting a MessagesFragment of type "official" into the
 * fragment_official_message container, with a back icon that finishes the activity.
 */
package com.huawei.hms.ml.mediacreative.model.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class OfficialActivity extends BaseUiActivity {
    private static final String TYPE = "official";

    private ImageView mButtoBack;

    /**
     * The container view id. It is set in initView, so initView must run before initObject.
     */
    private int contentId;
    private void initObject() {

        FragmentManager mFragmentManager = getSupportFragmentManager();

        // Skips the add when the manager is destroyed or the container already holds a fragment,
        // for example one restored after recreation. This keeps a second list from being stacked
        // on top.
        if (mFragmentManager.isDestroyed() || mFragmentManager.findFragmentById(contentId) != null) {
            return;
        }

        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        mFragmentTransaction.add(contentId, MessagesFragment.newInstance(TYPE));

        // commitNow attaches the fragment synchronously instead of scheduling it.
        mFragmentTransaction.commitNow();

    }

    private void initView() {
        contentId = R.id.fragment_official_message;
        mButtoBack = findViewById(R.id.back_mine);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official, R.id.root_content);

        initView();
        initObject();
        initEvent();
    }

    private void initEvent() {
        mButtoBack.setOnClickListener(new OnClickRepeatedListener(this::closeActivity));
    }

    private void closeActivity(View view) {
        finish();
    }
}
