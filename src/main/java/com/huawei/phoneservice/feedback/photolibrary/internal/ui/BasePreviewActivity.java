/*
 * FeedbackAbstractBaseActivity.onCreate sets the layout from getLayoutResource; this onCreate then
 * finds the pager and attaches an empty adapter for subclasses to fill. Because getRequiredViewIds
 * is empty, no view gets the screen's spacing. The page hooks are left to subclasses.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.internal.ui.adapter.PreviewPagerAdapter;
import com.huawei.phoneservice.feedback.ui.FeedBaseActivity;

/**
 * Base of the picture previews: the pictures in a pager, swiped one by one.
 */
public abstract class BasePreviewActivity extends FeedBaseActivity {
    public ViewPager viewPager;
    public PreviewPagerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The super call sets the content view, so findViewById only works after it.
        super.onCreate(savedInstanceState);
        viewPager = findViewById(R.id.feedback_sdk_preview_pager_vendor);
        // Empty at first; subclasses add items and notify it.
        adapter = new PreviewPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.feedback_sdk_activity_preview_vendor;
    }

    @Override
    public int[] getRequiredViewIds() {
        // An empty array means the spacing loop in the base onCreate runs zero times.
        return new int[0];
    }

    @Override
    public TextView getActionBarTitleView() {
        // The platform's title id is looked up by name at run time and then searched for in this
        // window's views.
        int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        return (TextView) getWindow().findViewById(id);
    }

    public abstract void onPageReady();

    public abstract void onPageCleared();

    public abstract void onPageRefreshed();
}
