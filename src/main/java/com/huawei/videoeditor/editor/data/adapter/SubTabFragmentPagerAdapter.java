/*
 * Keeps a list of fragments, one per sub tab, as pages of a ViewPager, and keeps the tab widget
 * and the pager in step both ways. Page fragments are added, attached and detached in one fragment
 * transaction. That transaction is collected across instantiateItem and destroyItem calls and
 * committed in finishUpdate. setPrimaryItem tracks the page in view and gives only that page menu
 * visibility and the user-visible hint.
 */
package com.huawei.videoeditor.editor.data.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import huawei.widget.HwSubTabWidget;

import java.util.ArrayList;

/**
 * Pages of fragments behind a row of sub tabs: a tab click shows its page, and a page swipe
 * selects its tab. Pages are attached to the activity's fragment manager under a tag made of the
 * pager's id and the page's position.
 */
public class SubTabFragmentPagerAdapter extends PagerAdapter
    implements ViewPager.OnPageChangeListener, HwSubTabWidget.SubTabListener {
    private final FragmentManager mFragmentManager;

    private final ViewPager mViewPager;

    private final HwSubTabWidget mSubTabWidget;

    /**
     * Page order. A tab's position is the index of its fragment here, found again through the
     * fragment stored as the tab's tag.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    private FragmentTransaction mCurTransaction;

    private Fragment mCurrentPrimaryItem;

    public SubTabFragmentPagerAdapter(Activity activity, ViewPager pager, HwSubTabWidget subTabWidget) {
        mFragmentManager = activity.getFragmentManager();
        mViewPager = pager;
        mSubTabWidget = subTabWidget;
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Adds a tab with its page; the arguments go to the fragment.
     */
    public void addSubTab(HwSubTabWidget.SubTab subTab, Fragment fragment, Bundle args, boolean isSelected) {
        fragment.setArguments(args);
        subTab.setTag(fragment);
        subTab.setSubTabListener(this);
        mFragments.add(fragment);
        mSubTabWidget.addSubTab$5912b8d6(subTab, isSelected);
        notifyDataSetChanged();
    }

    /**
     * Drops every tab and page; the fragments themselves are removed by the caller.
     */
    public void removeAllSubTabs() {
        mFragments.clear();
        mSubTabWidget.removeAllSubTabs();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The transaction is begun lazily and shared by every instantiateItem and destroyItem call
        // until finishUpdate commits it.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        // A fragment already in the manager under this tag, such as one detached by destroyItem,
        // is attached again rather than added a second time. Otherwise the list's fragment at this
        // position is added.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = mFragments.get(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Pages other than the current primary one start hidden from the menu and not visible to
        // the user; setPrimaryItem turns these on for the page shown.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager under its tag, so instantiateItem can find
        // it again.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Allowing state loss keeps a commit made after the activity saved its state from
            // throwing. executePendingTransactions runs the commit at once, so page views exist
            // when the pager matches them in isViewFromObject.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mSubTabWidget.setSubTabScrollingOffsets(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        mSubTabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSubTabSelected(HwSubTabWidget.SubTab subTab) {
        // indexOf gives -1 for a tab whose tag is not one of these fragments, and such a tab moves
        // no page.
        int position = mFragments.indexOf(subTab.getTag());
        if (position >= 0) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTabWidget.SubTab subTab) {
    }

    @Override
    public void onSubTabReselected(HwSubTabWidget.SubTab subTab) {
    }
}
