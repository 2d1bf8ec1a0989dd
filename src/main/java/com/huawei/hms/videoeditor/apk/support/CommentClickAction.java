/*
 * Captures an adapter, a row's view holder and its position at construction. On click, when type
 * is 0, it passes all three together with the clicked view to a static adapter method; any other
 * type ignores the click.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.adapter.CationRecognitionResultAdapter;

/**
 * Click listener of a caption result row: 0 toggles its check box.
 */
public final class CommentClickAction implements View.OnClickListener {
    public final int type;

    public final CationRecognitionResultAdapter adapter;

    public final CationRecognitionResultAdapter.ViewHolder holder;

    public final int position;

    public CommentClickAction(CationRecognitionResultAdapter adapter, CationRecognitionResultAdapter.ViewHolder holder,
        int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.type == 0) {
            CationRecognitionResultAdapter.dispatchCheckboxClick(this.adapter, this.holder, this.position, view);
        }
    }
}
