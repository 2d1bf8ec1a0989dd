package com.huawei.hms.ml.mediacreative.model.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.ActivityClickListener;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * The message center of the mine page: hosts a MessagesFragment of type "First" in the
 * fragment_mine_news container. The fragment looks up the title bar views (back, title, clear,
 * select count) in this activity.
 */
public class MineNewsActivity extends BaseUiActivity {
    private ImageView mButtonBack;

    private int contentId;

    /**
     * Back click, reached through ActivityClickHandler2.
     */
    public static void onBackClick(MineNewsActivity activity, View view) {
        activity.finish();
    }

    /**
     * Swallows clicks on the fragment container, so they don't reach the page below.
     */
    public static void ignoreClick(View view) {
    }

    private void initObject() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(contentId, MessagesFragment.newInstance(MessagesFragment.TYPE_FIRST));
        transaction.commitNow();
    }

    private void initView() {
        contentId = R.id.fragment_mine_news;
        mButtonBack = findViewById(R.id.back_mine);
        findViewById(contentId).setOnClickListener(ActivityClickListener.mineNewsClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_news, R.id.root_content);
        // initView sets contentId, so it must run before initObject.
        initView();
        if (savedInstanceState == null) {
            initObject();
        }
        mButtonBack.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler2(this, 10)));
    }
}
