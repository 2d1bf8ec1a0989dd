/*
 * Error-state container that WebActivity uses when the main page fails to load. The host registers
 * one NetworkRefreshListener here and calls hide() to take the view out of layout once a reload
 * starts.
 */
package com.huawei.hms.ml.mediacreative.model.privacy.web;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hms.videoeditor.ui.common.tools.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * weblayout
 *
 */
public class AbnormalWebView extends LinearLayout {
    // log tag
    public static final String TAG = "AbnormalWebView";

    // 监听器
    public final List<NetworkRefreshListener> mNetworkRefreshListeners = new ArrayList<>();

    public AbnormalWebView(Context context) {
        super(context, null, 0);
    }

    public AbnormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AbnormalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加监听器
     * @param listener 参数
     */
    public void addNetworkRefreshListener(NetworkRefreshListener listener) {
        // Clearing the list first keeps only the most recently added listener, so adding again
        // replaces the old one instead of stacking it.
        mNetworkRefreshListeners.clear();
        mNetworkRefreshListeners.add(listener);
    }

    /**
     * 隐藏view
     */
    public void hide() {
        Log.i(TAG, "hide");
        // GONE, not INVISIBLE, so the view also stops taking space in the parent layout.
        Views.setVisibility(this, View.GONE);
    }

    /**
     * Callback a host implements to react to a refresh request; WebActivity's implementation
     * reloads its URL and then hides this view.
     */
    public interface NetworkRefreshListener {
        void onRefresh();
    }
}
