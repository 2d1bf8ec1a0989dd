package com.huawei.hms.videoeditor.ui.mediacrop.fragment;

/**
 * Crops a video for a template slot: as MediaCropVideoFragment, but the kept part is as long as the slot
 * (the "media_duration" extra) and moves as a whole.
 */
public class TemplateCropVideoFragment extends MediaCropVideoFragment {
    private long spanLength() {
        return mediaDuration > 0 && mediaDuration < duration ? mediaDuration : duration;
    }

    @Override
    protected void onTrimChanged(boolean startMoved) {
        long span = spanLength();
        if (startMoved) {
            int start = (int) Math.min(trimInBar.getProgress(), duration - span);
            trimInBar.setProgress(start);
            trimOutBar.setProgress((int) (start + span));
        } else {
            int end = (int) Math.max(trimOutBar.getProgress(), span);
            trimOutBar.setProgress(end);
            trimInBar.setProgress((int) (end - span));
        }
    }
}
