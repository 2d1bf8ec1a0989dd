package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.CaptionRecognitionResult;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.adapter.CationRecognitionResultAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.extract.AudioExtractAdapter;
import com.huawei.hms.videoeditor.ui.menu.effects.object.ObjectAdapter;

/**
 * Dispatches by kind, so kind, adapter and data must match. With any mismatch, the casts in
 * onClick throw ClassCastException.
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

    /**
     * Always kind 1, the audio-extract case.
     */
    public ClickHandler(AudioExtractAdapter ca, int position, MediaData data) {
        this.kind = 1;
        this.adapter = ca;
        this.position = position;
        this.data = data;
    }

    public void onClick(View view) {
        switch (this.kind) {
            // Kind 0 is the caption result and 1 is audio extract. Any other value goes to the
            // object adapter.
            case 0:
                CationRecognitionResultAdapter.handleContentClick((CationRecognitionResultAdapter)this.adapter,
                    (CaptionRecognitionResult)this.data, this.position, view);
                return;
            case 1:
                AudioExtractAdapter.handleItemClick((AudioExtractAdapter)this.adapter, this.position, (MediaData)this.data, view);
                return;
            default:
                ObjectAdapter.handleItemClick((ObjectAdapter)this.adapter, (HVEAsset)this.data, this.position, view);
        }
    }
}
