/*
 * Binds each HVEAsset into a TemplateVideoCropView thumbnail, giving every row the same image and
 * crop durations. The crop duration is fixed at construction, while the image duration can be
 * changed later through the setter.
 */
package com.huawei.hms.videoeditor.ui.template.adapter;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.mediacrop.TemplateVideoCropView;

import java.util.List;

/**
 * Thumbnails of video clips.
 */
public class TemplateThumbnailAdapter extends RCommandAdapter<HVEAsset> {
    private final long cropDuration;
    /**
     * Changing this does not rebind rows on its own; the new value reaches a row the next time
     * convert runs for it.
     */
    private long imageDuration;

    public TemplateThumbnailAdapter(Context context, List<HVEAsset> data, int layoutId, long imageDuration,
        long cropDuration) {
        super(context, data, layoutId);
        this.imageDuration = imageDuration;
        this.cropDuration = cropDuration;
    }

    @Override
    public void convert(RViewHolder holder, HVEAsset videoAsset, int position, int viewType) {
        TemplateVideoCropView videoCropView = (TemplateVideoCropView) holder.getView(R.id.iv_thumbnail_view);
        // Durations are set before the asset so the view already has them when it receives the
        // asset.
        videoCropView.setThumbDuration(imageDuration, cropDuration);
        videoCropView.setVideoAsset(videoAsset);
    }

    public long getImageDuration() {
        return imageDuration;
    }

    public void setImageDuration(long imageDuration) {
        this.imageDuration = imageDuration;
    }
}
