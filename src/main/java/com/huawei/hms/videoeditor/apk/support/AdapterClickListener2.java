/*
 * Click listener that forwards a view click to one of two static item-click handlers, picked by
 * which constructor built it. Each constructor stores its adapter, position, payload and holder in
 * shared Object-typed fields and fixes kind. onClick then casts those fields back to the types
 * that constructor took and passes the clicked view along with them.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.mediapick.adapter.MediaPickCommonAdapter;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingInfo;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceBlockingListAdapter;

/**
 * AdapterClickListener
 */
public final class AdapterClickListener2 implements View.OnClickListener {

    /**
     * Set only by the constructors: 0 for the media-pick form and 1 for the face-blocking form.
     */
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final Object payload;
    public final Object holder;

    /**
     * AdapterClickListener
     * @param adapter adapter
     * @param position position
     * @param payload activity
     * @param holder holder
     */
    public AdapterClickListener2(MediaPickCommonAdapter adapter, int position, Activity payload, MediaPickCommonAdapter.ViewHolder holder) {
        this.kind = 0;
        this.adapter = adapter;
        this.position = position;
        this.payload = payload;
        this.holder = holder;
    }

    /**
     * AdapterClickListener
     * @param adapter adapter
     * @param payload face blocking info
     * @param holder check box
     * @param position position
     */
    public AdapterClickListener2(FaceBlockingListAdapter adapter, FaceBlockingInfo payload, CheckBox holder, int position) {
        this.kind = 1;
        this.adapter = adapter;
        this.payload = payload;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 goes to the media-pick handler and every other value falls to the face-blocking
        // handler. The casts in each branch hold because the constructor that set kind also stored
        // matching types.
        switch (this.kind) {
            case 0:
                MediaPickCommonAdapter.handleItemClick((MediaPickCommonAdapter) this.adapter, this.position, (Activity) this.payload, (MediaPickCommonAdapter.ViewHolder) this.holder, view);
                return;
            default:
                FaceBlockingListAdapter.handleItemClick((FaceBlockingListAdapter) this.adapter, (FaceBlockingInfo) this.payload, (CheckBox) this.holder, this.position, view);
                return;
        }
    }
}
