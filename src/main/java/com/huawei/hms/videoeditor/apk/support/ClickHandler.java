package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.CaptionRecognitionResult;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.adapter.CationRecognitionResultAdapter;

/**
 * Routes a row click to a handler chosen by kind; the adapter and data are cast to the types that
 * kind expects.
 */
public final class ClickHandler implements View.OnClickListener {
    // selects which adapter handles the click
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final Object data;

    public ClickHandler(RecyclerView.Adapter ca, Object data, int position, int kind) {
        this.kind = kind;
        this.adapter = ca;
        this.data = data;
        this.position = position;
    }

    public void onClick(View view) {
        switch (this.kind) {
            // Kind 0 is the caption result.
            case 0:
                // The casts throw ClassCastException if the adapter or data do not match kind 0's
                // types. Any other kind falls out of the switch and the click does nothing.
                CationRecognitionResultAdapter.handleContentClick((CationRecognitionResultAdapter)this.adapter,
                    (CaptionRecognitionResult)this.data, this.position, view);
                return;
        }
    }
}
