/*
 * RecyclerView adapter for media previews over the mimeTypes list held by ListenerHolder, with its
 * view holders created by a_2.a.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class MediaPreviewAdapter2 extends ListenerHolder {

    public MediaPreviewAdapter2(List list) {
        super(list);
    }

    @Override
    public final int getItemViewType(int i) {
        // Any MIME type starting with video gives type 2 and every other type gives 1; for
        // example, video/mp4 gives 2 and image/png gives 1.
        return this.mimeTypes.get(i).getMimeType().startsWith("video") ? 2 : 1;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return com.huawei.phoneservice.feedback.media.impl.adapter.holder.preview.a.a_2
                .a(viewGroup, i);
    }
}
