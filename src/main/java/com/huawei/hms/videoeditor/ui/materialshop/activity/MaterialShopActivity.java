/*
 * A two-tab screen, image and video, over a ViewPager2 with swiping turned off. TabLayoutMediator
 * builds one tab per page and takes each title from mColumnList. onPageSelected records the
 * current page in mTopTabSelectIndex, and the adapter passes that value to each
 * MaterialsMediaFragment it creates. When a result comes back through onActivityResult with its
 * RESULT extra set to true, the activity hands that same intent back to its own caller and closes.
 */
package com.huawei.hms.videoeditor.ui.materialshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsMediaFragment;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.ArrayList;
import java.util.List;

/**
 * material shop
 */
public class MaterialShopActivity extends BaseUiActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private static final String TAG = "MaterialShopActivity";
    private static final int DEFAULT_SELECT_INDEX = 0;
    // top TabLayout
    private TabLayout mTabTopLayout;
    private ViewPager2 mViewPager;
    private List<String> mColumnList;
    private ImageView back;
    private int mTopTabSelectIndex;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_shop, R.id.content_layout);

        initView();
        initEvent();
    }

    private void initView() {
        back = findViewById(R.id.back);
        mTabTopLayout = findViewById(R.id.tablayout);
        // A scaleX of -1 mirrors the tab strip horizontally in right-to-left layouts; it is set
        // back to 1 otherwise.
        if (ScreenBuilderUtil.isRTL()) {
            mTabTopLayout.setScaleX(-1);
        } else {
            mTabTopLayout.setScaleX(1);
        }
        mViewPager = findViewById(R.id.viewpager);
        // With swiping off, the page changes only through tab taps, which the mediator turns into
        // page changes, or through setCurrentItem.
        mViewPager.setUserInputEnabled(false);
        // The order here sets both tab order and page order (0 is image, 1 is video), and
        // getItemCount reads this list's size.
        mColumnList = new ArrayList<>();
        mColumnList.add(getString(R.string.material_image));
        mColumnList.add(getString(R.string.video));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position != mTopTabSelectIndex) {
                    mTopTabSelectIndex = position;
                }
            }
        });

        FragmentStateAdapter viewPagerAdapter = new FragmentStateAdapter(this) {
            @Override
            @NonNull
            public Fragment createFragment(int position) {
                // Passes mTopTabSelectIndex rather than position, so the type a page is built for
                // depends on which page was last recorded as selected at the moment the adapter
                // creates it.
                return MaterialsMediaFragment.newInstance(mTopTabSelectIndex, true, DEFAULT_SELECT_INDEX);
            }

            @Override
            public int getItemCount() {
                return mColumnList.size();
            }
        };
        mViewPager.setAdapter(viewPagerAdapter);

        // Must come after setAdapter, because TabLayoutMediator.attach throws an
        // IllegalStateException if the ViewPager2 has no adapter yet.
        new TabLayoutMediator(mTabTopLayout, mViewPager, (tab, position) -> setTabTitle(this, tab, position)).attach();

        // Passing false jumps to the first page without a scroll animation.
        mViewPager.setCurrentItem(0, false);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        mTabTopLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
        // Runs after the back check, so the click is tracked even when the activity is finishing.
        AutoTrackClick.onViewClick(view);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab titles come from getString through bindTabTitle, so they are Strings and the cast
        // holds for these tabs.
        String customText = (String) tab.getText();
        if (customText == null) {
            return;
        }
        String columnName = customText.trim();
        if (TextUtils.isEmpty(columnName)) {
            return;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void bindTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(mColumnList.get(position));
    }

    /**
     * The mediator creates one tab per adapter item, so position stays below mColumnList's size
     * when used as an index.
     */
    public static void setTabTitle(MaterialShopActivity materialShopActivity, TabLayout.Tab tab, int position) {
        materialShopActivity.bindTabTitle(tab, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns only after super has run, so fragments still receive their result even when
        // there is no intent.
        if (intent == null) {
            return;
        }
        // Accepts only request codes with bits set above the low 16, as FragmentActivity produces
        // for requests started from a fragment. For example, 0x10001 >> 16 is 1 and passes, while
        // a code from 0 to 65535 gives 0 and is ignored.
        if (resultCode == RESULT_OK && requestCode >> 16 != 0) {
            SafeIntent safeIntent = new SafeIntent(intent);
            // If RESULT is true, the same intent is passed up as this activity's result and the
            // screen closes; otherwise the activity stays open.
            if (safeIntent.getBooleanExtra("RESULT", false)) {
                setResult(RESULT_OK, safeIntent);
                finish();
            }
        }
    }
}
