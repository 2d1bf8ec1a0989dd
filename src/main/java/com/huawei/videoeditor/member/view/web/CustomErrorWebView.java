/*
 * Layout shown when a web page fails to open. It keeps at most one refresh listener, replaced on
 * each set call, and can hide itself from layout.
 */
package com.huawei.videoeditor.member.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页跳转失败时的展示布局
 */

public class CustomErrorWebView extends LinearLayout {

    /**
     * Never holds more than one entry, because setNetworkRefreshListener clears the list before
     * adding.
     */
    private final List<NetworkListener> mNetworkRefreshListeners = new ArrayList<>();

    public CustomErrorWebView(Context context) {
        // Each shorter constructor forwards to the next, so every path ends in the three-argument
        // super call with a default style of 0.
        this(context, null);
    }

    public CustomErrorWebView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomErrorWebView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNetworkRefreshListener(NetworkListener refreshListener) {
        // Clearing first makes each call a replacement rather than an addition; a null argument is
        // still stored as the single entry.
        mNetworkRefreshListeners.clear();
        mNetworkRefreshListeners.add(refreshListener);
    }

    public void setHide() {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        this.setVisibility(View.GONE);
    }

    //加载刷新
    public interface NetworkListener {
        //刷新
        void onRefresh();
    }
}
