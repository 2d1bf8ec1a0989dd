/*
 * Runs a two-page study center screen: a ViewPager2 with tabs for study records and favorite
 * tutorials, backed by two parallel lists of titles and fragment instances that both the pager
 * adapter and the tab titles read. onCreate finds the views, takes over any fragments the fragment
 * manager restored, builds the lists, attaches the adapter and tab mediator, then wires the
 * listeners. A sticky login_state observer either shows a child title in place of the tabs or
 * restores the full page set. The favorites fragment's login callback removes the current page and
 * sets a flag, so the next addPage call rebuilds the lists.
 */
package com.huawei.videoeditor.generate.studycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.studycenter.fragment.FavoriteFragment;
import com.huawei.videoeditor.generate.studycenter.fragment.StudyRecordFragment;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

public class StudyCenterActivity extends BaseUiActivity {
    private static final String TAG = "StudyCenterActivity";
    /**
     * Position of the study record page, which is shown first; tab logging treats this position as
     * the recent tab and every other position as liked tutorials.
     */
    private static final int DEFAULT_SELECT_INDEX = 0;
    private TabLayout mTabTopLayout;
    private ImageView mImageView;
    private ViewPager2 mViewPager2;
    private TextView mTextView;
    /**
     * Set by delPage after it removes a page and cleared by addPage; while it is true, the next
     * addPage call rebuilds both lists so the removed page comes back.
     */
    private boolean isChildChange;
    private TextView mChildView;
    /**
     * Created with the activity, or replaced by the copies the fragment manager restores;
     * initViewPager adds these same instances each time it rebuilds the lists.
     */
    private StudyRecordFragment studyRecordFragment = new StudyRecordFragment();
    private FavoriteFragment favoriteFragment = new FavoriteFragment();
    /**
     * Kept in step with mColumnList: entry i is the page at position i, and the adapter counts
     * pages from mColumnList, so any removal must drop the same index from both lists.
     */
    private List<Fragment> mFragmentList;
    private List<String> mColumnList;

    /**
     * Attached to the favorites fragment on each list rebuild; a true login flag removes whichever
     * page is current.
     */
    private FavoriteFragment.FavoriteFragmentLoginListener favoriteLoginListener = new FavoriteFragment.FavoriteFragmentLoginListener() {
        @Override
        public void onLoginDetail(boolean loginFlag) {
            if (loginFlag) {
                delPage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so both values are already in place when the base
        // activity's onCreate runs.
        statusBarColor = com.huawei.videoeditor.member.R.color.home_color_FF181818;
        navigationBarColor = com.huawei.videoeditor.member.R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_center, R.id.root_content);
        // Order matters: views must exist before initData uses the pager and tabs, and initObject
        // must run before initData so the lists hold restored fragments rather than the field
        // defaults.
        initView();
        initObject();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TermsUserManager.destroyUpdateSignInfo();
    }

    private void initObject() {
        // On a first launch no such fragments exist and the field defaults stay; after recreation
        // the restored instances replace them, so the pager and the login listener act on the
        // fragments actually shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudyRecordFragment) {
                studyRecordFragment = (StudyRecordFragment) fragment;
            } else if (fragment instanceof FavoriteFragment) {
                favoriteFragment = (FavoriteFragment) fragment;
            }
        }
    }

    private void initData() {
        initViewPager();
        ChildModelUtils.getInstance().isChildAgeRange();
        showChildView(ChildModelUtils.getInstance().isChildAgeRange());
        // The adapter is set before the mediator attaches, because TabLayoutMediator needs a pager
        // with an adapter; tab titles come from mColumnList through applyTabTitle.
        mViewPager2.setAdapter(myPagerAdapter);
        new TabLayoutMediator(mTabTopLayout,mViewPager2, (tab, position) -> applyTabTitle(tab, position)).attach();
        mViewPager2.setCurrentItem(DEFAULT_SELECT_INDEX, false);
        // Logs the screen opening and the default first tab here, because the tab listener is only
        // added later in initEvent.
        TrackingManagementData.logEvent("510400000000",
                "tutorials_study_center", null);
        TrackingManagementData.logEvent("510400000100",
                "tutorials_study_center_recently", null);
    }

    private void initEvent() {
        mTextView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartLog.i(TAG, "mTextView OnClick");
                finish();
                AutoTrackClick.onViewClick(view);
            }
        }));
        mImageView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartLog.i(TAG, "mImageView OnClick");
                finish();
                AutoTrackClick.onViewClick(view);
            }
        }));
        // Sticky observation delivers the latest posted state on registration as well as later
        // changes: a logged-in user in the child age range gets the child title, and anyone else
        // gets the tabs plus a rebuild if delPage ran earlier.
        HiDataBusUtils.INSTANCE.<Boolean>with("login_state").observerSticky(StudyCenterActivity.this, true, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLogin) {
                if (isLogin && ChildModelUtils.getInstance().isChildAgeRange()) {
                    showChildView(true);
                } else {
                    showChildView(false);
                    addPage();
                }
            }
        });
        mTabTopLayout.addOnTabSelectedListener(new StudyCenterActivity.MOnTabSelectedListener());
    }

    private void showChildView(boolean isChild){
        if(isChild){
            // INVISIBLE keeps the tab bar's layout space, while the child title uses GONE in the
            // other branch and takes none.
            mTabTopLayout.setVisibility(View.INVISIBLE);
            mChildView.setVisibility(View.VISIBLE);
        } else {
            mTabTopLayout.setVisibility(View.VISIBLE);
            mChildView.setVisibility(View.GONE);
        }
    }

    public void addPage() {
        // Rebuilds only after a delPage; otherwise the lists stay as they are.
        if (isChildChange) {
            initViewPager();
            myPagerAdapter.notifyDataSetChanged();
        }
        isChildChange = false;
    }

    public void delPage() {
        isChildChange = true;
        // Removes the current position from both lists; for example, on the favorites tab (index
        // 1) only the study record page remains and the page count drops from 2 to 1, after which
        // the record data is refreshed.
        int index = mViewPager2.getCurrentItem();
        mFragmentList.remove(index);
        mColumnList.remove(index);
        myPagerAdapter.notifyDataSetChanged();
        studyRecordFragment.refreshStudyRecordData(true);
    }

    private void initView() {
        mImageView = findViewById(R.id.iv_back);
        mTextView = findViewById(R.id.tv_title);
        mTabTopLayout = findViewById(R.id.tab_top_layout);
        mChildView = findViewById(R.id.tv_child_title);
        mViewPager2 = findViewById(R.id.viewpager);
        mViewPager2.setUserInputEnabled(false);
    }

    private FragmentStateAdapter myPagerAdapter = new FragmentStateAdapter(this) {
        @Override
        @NonNull
        public Fragment createFragment(int position) {
            // Returns the stored instance for the position instead of creating one, so the pager
            // shows the fragments this activity holds references to.
            return mFragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return mColumnList.size();
        }
    };

    private void initViewPager() {
        // Builds new lists rather than clearing the old ones: position 0 is study records and
        // position 1 is favorites, and the login listener is set again on each rebuild.
        mColumnList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
        mColumnList.add(getString(R.string.study_record));
        mFragmentList.add(studyRecordFragment);
        mColumnList.add(getString(R.string.study_like_tutorials));
        favoriteFragment.setLoginListener(favoriteLoginListener);
        mFragmentList.add(favoriteFragment);
    }

    private void applyTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(mColumnList.get(position));
    }


    /**
     * Static, so it holds no reference to the activity; it logs one tracking event for each tab
     * selection.
     */
    public static class MOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private MOnTabSelectedListener() {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            TrackingManagementData.logEvent(position == DEFAULT_SELECT_INDEX ? "510400000100" : "510400000200",
                    position == DEFAULT_SELECT_INDEX ? "tutorials_study_center_recently" : "tutorials_study_center_like_tutorials", null);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
