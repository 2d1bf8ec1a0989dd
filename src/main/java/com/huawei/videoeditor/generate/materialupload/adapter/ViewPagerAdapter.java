/*
 * Serves a fixed list of prebuilt views as ViewPager pages. A page's view is added to the
 * container when the page is created and removed when it is destroyed, and the view itself is the
 * page key, compared by identity. Returning POSITION_NONE makes the pager recreate every page on
 * notifyDataSetChanged.
 */
package com.huawei.videoeditor.generate.materialupload.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> viewList = new ArrayList<>();

    public ViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view can have only one parent, so destroyItem must have removed it before it is added
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.POSITION_NONE;
    }
}
