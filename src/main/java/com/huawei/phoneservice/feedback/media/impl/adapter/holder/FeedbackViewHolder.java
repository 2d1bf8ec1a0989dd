/*
 * Base for the feedback media RecyclerView holders. It measures the display once per holder,
 * derives the height left below the status bar, and keeps a listener that subclasses call when
 * their views are clicked. Subclasses supply bind for one item and onShow and onHide for page
 * visibility.
 */
package com.huawei.phoneservice.feedback.media.impl.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.ListenerHolder;
import com.huawei.hms.videoeditor.apk.support.ScreenUtil;

public abstract class FeedbackViewHolder<T> extends RecyclerView.ViewHolder {
    public final int screenWidth;
    public final int screenHeight;
    /**
     * Screen height minus the status bar height, or the full screen height when the status bar
     * lookup failed.
     */
    public final int contentHeight;
    public ListenerHolder<T, ?> clickListener;

    public FeedbackViewHolder(@NonNull View itemView) {
        super(itemView);
        this.screenWidth = ScreenUtil.getDisplayMetrics(itemView.getContext()).widthPixels;
        this.screenHeight = ScreenUtil.getDisplayMetrics(itemView.getContext()).heightPixels;
        Context context = itemView.getContext();
        // Read the status bar height once from the framework's internal dimension resources
        if (ScreenUtil.statusBarHeight == -1) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int resourceId = (Integer) dimenClass.getField("status_bar_height").get(dimenInstance);
                ScreenUtil.statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                    | NoSuchFieldException | IllegalArgumentException e) {
                // Any reflection failure stores 0, which also stops later holders from trying
                // again.
                ScreenUtil.statusBarHeight = 0;
            }
        }
        // Example: a 2340 px tall display with an 80 px status bar gives a contentHeight of 2260.
        this.contentHeight = screenHeight - ScreenUtil.statusBarHeight;
    }

    public void setClickListener(ListenerHolder<T, ?> clickListener) {
        this.clickListener = clickListener;
    }

    public abstract void bind(T item);

    public abstract void onShow();

    public abstract void onHide();
}
