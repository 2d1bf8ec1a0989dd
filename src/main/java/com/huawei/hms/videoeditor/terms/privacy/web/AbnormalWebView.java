/*
 * A LinearLayout container that can hide itself and holds at most one NetworkRefreshListener; the
 * one- and two-argument constructors chain to the three-argument form with defStyleAttr 0.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.tools.Views;

import java.util.ArrayList;
import java.util.List;

public class AbnormalWebView extends LinearLayout{
    private static final String TAG = "CoustAbnormalWebView";

    private final List<NetworkRefreshListener> mNetworkRefreshListeners = new ArrayList<>();

    public void addNetworkRefreshListener(NetworkRefreshListener listener) {
        // Clearing before adding keeps at most one listener, so each call replaces the previous
        // one instead of adding to it.
        mNetworkRefreshListeners.clear();
        mNetworkRefreshListeners.add(listener);
    }

    public AbnormalWebView(Context context) {
        this(context,null);
    }

    public AbnormalWebView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AbnormalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hide() {
        SmartLog.i(TAG,"hide");
        // GONE also removes the view from layout, unlike INVISIBLE.
        Views.setVisibility(this, GONE);
    }

    public interface NetworkRefreshListener{
        void onRefresh();
    }
}
