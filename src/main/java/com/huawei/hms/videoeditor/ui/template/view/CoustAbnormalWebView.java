/*
 * LinearLayout that can hide itself and keeps a refresh listener for network retries; its listener
 * list holds only the last listener set.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.hms.videoeditor.ui.common.tools.Views;

import java.util.ArrayList;
import java.util.List;

public class CoustAbnormalWebView extends LinearLayout {
    private static final String TAG = "CoustAbnormalWebView";

    private final List<NetworkListener> mNetworkRefreshListeners = new ArrayList<>();

    public CoustAbnormalWebView(Context context) {
        this(context, null);
    }

    public void setNetworkRefreshListener(NetworkListener networkRefreshListener) {
        // Clearing first makes each call replace the previous listener, so the list never grows
        // beyond one entry.
        mNetworkRefreshListeners.clear();
        mNetworkRefreshListeners.add(networkRefreshListener);
    }

    public CoustAbnormalWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoustAbnormalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHide() {
        // GONE removes the view from layout as well as from drawing.
        Views.setVisibility(this, GONE);
    }

    public interface NetworkListener {
        void onRefresh();
    }
}
