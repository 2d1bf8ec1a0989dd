/*
 * Each page is an ImageView made in instantiateItem, added to the container and returned as that
 * page's key. isViewFromObject therefore compares by identity, and destroyItem removes that same
 * view. The owner fills items and must notify the adapter after changing them.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the picture preview: one picture a page, fitted to the screen.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    public final List<MediaItem> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // FIT_CENTER scales the whole picture to fit the page, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Glide.with(view) ties the load to this page's view, so it stops when the page is gone.
        Glide.with(imageView).load(items.get(position).getContentUri()).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
