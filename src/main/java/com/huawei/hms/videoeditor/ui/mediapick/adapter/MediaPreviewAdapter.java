/*
 * Fills the preview's pages, one medium each, by handing each item to the PreviewLayout in its
 * page.
 */
package com.huawei.hms.videoeditor.ui.mediapick.adapter;

import android.content.Context;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewLayout;

import java.util.List;

/**
 * The pages of the media preview, one a medium (the item layout holds a PreviewLayout with id
 * preview_layout).
 */
public class MediaPreviewAdapter extends RCommandAdapter<MediaData> {
    public MediaPreviewAdapter(Context context, List<MediaData> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(RViewHolder holder, MediaData itemData, int layoutPosition, int dataPosition) {
        PreviewLayout previewLayout = holder.getView(R.id.preview_layout);
        // Binds only the medium; the other three arguments are always null, 0 and 0 here.
        previewLayout.bindData(itemData, null, 0, 0);
    }
}
