/*
 * Forwards a click to the dubbing style adapter's static item-click handler, passing along the
 * stored adapter, row position and clicked view. The handler is called only when the listener was
 * built with type 2.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingStyleAdapter;

/**
 * Click listener of a dubbing style row: 2 reports the click at its position.
 */
public final class ItemClickHandler implements View.OnClickListener {
    public final int type;

    public final TextAiDubbingStyleAdapter adapter;

    public final int position;

    public ItemClickHandler(TextAiDubbingStyleAdapter adapter, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With any other type value the click is left unhandled and nothing is reported.
        if (this.type == 2) {
            TextAiDubbingStyleAdapter.performItemClick(this.adapter, this.position, view);
        }
    }
}
