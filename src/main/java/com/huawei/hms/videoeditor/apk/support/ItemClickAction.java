/*
 * Click listener bound to one voice type row. When type is 1, it hands the adapter, the row's
 * VoiceType, its position and the clicked view to VoiceTypeAdapter.onItemClick, and other types
 * ignore clicks.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.VoiceType;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.VoiceTypeAdapter;

/**
 * Click listener of a voice type row: 1 selects it.
 */
public final class ItemClickAction implements View.OnClickListener {
    public final int type;

    public final VoiceTypeAdapter adapter;

    public final VoiceType item;

    /**
     * Captured when the listener is made, so the click reports this value rather than the row's
     * position at click time.
     */
    public final int position;

    public ItemClickAction(VoiceTypeAdapter adapter, VoiceType item, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.type == 1) {
            VoiceTypeAdapter.onItemClick(this.adapter, this.item, this.position, view);
        }
    }
}
