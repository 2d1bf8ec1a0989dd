package com.huawei.videoeditor.editor.data;

import com.huawei.videoeditor.utils.SaveResolutionUtils$VIDEO_RESOLUTION;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.PlayStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * One snapshot of the editable project state. Its style stays null until a style is loaded.
 */
class ProjectInfo$ProjectSavedInfo {
    PlayStyle style;

    IFilter filter;

    BgMusic bgMusic;

    HeadInfo headInfo;

    TailInfo tailInfo = new TailInfo(OverlayStyle.NONE);

    float ratio = 0.5625f;

    SaveResolutionUtils$VIDEO_RESOLUTION resolution = SaveResolutionUtils$VIDEO_RESOLUTION.RESOLUTION_ORIGIN_SIZE;

    /**
     * -1 until a style supplies a limit.
     */
    int durationLimitMs = -1;

    List<MediaFileInfo> mediaFileinfo = new ArrayList<>();

    int musicState = 0;

    /**
     * Style, filter, music, head and tail are shared references. Media entries are cloned into
     * this list, which is cleared and refilled in place, so later changes to the source's entries
     * are not reflected here.
     */
    final void copy(ProjectInfo$ProjectSavedInfo savedInfo) {
        style = savedInfo.style;
        filter = savedInfo.filter;
        bgMusic = savedInfo.bgMusic;
        headInfo = savedInfo.headInfo;
        tailInfo = savedInfo.tailInfo;
        ratio = savedInfo.ratio;
        resolution = savedInfo.resolution;
        durationLimitMs = savedInfo.durationLimitMs;
        mediaFileinfo.clear();
        for (MediaFileInfo mediaFileInfo : savedInfo.mediaFileinfo) {
            mediaFileinfo.add((MediaFileInfo) mediaFileInfo.clone());
        }
        musicState = savedInfo.musicState;
    }

    /**
     * Order counts: the same entries in another order are a change. A null list is a change.
     */
    private boolean isMaterialChange(List<MediaFileInfo> newMediaFileinfo) {
        if (newMediaFileinfo == null || mediaFileinfo.size() != newMediaFileinfo.size()) {
            return true;
        }
        int size = newMediaFileinfo.size();
        for (int i = 0; i < size; i++) {
            MediaFileInfo newMediaFile = newMediaFileinfo.get(i);
            if (!mediaFileinfo.get(i).equals(newMediaFile)) {
                return true;
            }
        }
        return false;
    }

    final boolean isSame(ProjectInfo$ProjectSavedInfo savedInfo) {
        // Any missing part on either side makes the snapshots count as different.
        if (filter == null || savedInfo.filter == null || bgMusic == null || savedInfo.bgMusic == null || headInfo == null || savedInfo.headInfo == null || savedInfo.tailInfo == null || style == null || savedInfo.style == null) {
            return false;
        }
        boolean kit = true;
        // Filter paths and music paths compare case-insensitively. Filter levels differing by less
        // than 0.1 match. Ratios within 0.01 match, for example 0.5625 and 0.57.
        boolean filterSame = filter.getPath().toString().equalsIgnoreCase(savedInfo.filter.getPath().toString()) && Math.abs(filter.getLevel() - savedInfo.filter.getLevel()) < 0.1f;
        boolean musicSame = bgMusic.getMusicPath().equalsIgnoreCase(savedInfo.bgMusic.getMusicPath()) && musicState == savedInfo.musicState;
        boolean headSame = headInfo.equals(savedInfo.headInfo) && tailInfo.getStyle() == savedInfo.tailInfo.getStyle();
        boolean ratioSame = Math.abs(ratio - savedInfo.ratio) <= 0.01f && resolution == savedInfo.resolution;
        boolean styleSame = style.getPath().toString().equals(savedInfo.style.getPath().toString()) && durationLimitMs == savedInfo.durationLimitMs;
        if (!filterSame || !musicSame || !ratioSame || !headSame || !styleSame || isMaterialChange(savedInfo.mediaFileinfo)) {
            kit = false;
        } else {
            kit = true;
        }
        return kit;
    }

    final boolean isStyleModify(ProjectInfo$ProjectSavedInfo savedInfo) {
        boolean isModify = false;
        // Returns false when the style paths differ. A plain style switch is not a modification.
        if (filter == null || savedInfo.filter == null || bgMusic == null || savedInfo.bgMusic == null || headInfo == null || savedInfo.headInfo == null || savedInfo.tailInfo == null || style == null || savedInfo.style == null || !style.getPath().toString().equals(savedInfo.style.getPath().toString())) {
            return false;
        }
        boolean filterModify = true;
        // At a level difference of exactly 0.1, this counts as unmodified, while isSame counts it
        // as different.
        if (filter.getPath().toString().equalsIgnoreCase(savedInfo.filter.getPath().toString()) && !(Math.abs(filter.getLevel() - savedInfo.filter.getLevel()) > 0.1f)) {
            filterModify = false;
        }
        boolean musicModify = true;
        if (bgMusic.getMusicPath().equalsIgnoreCase(savedInfo.bgMusic.getMusicPath()) && musicState == savedInfo.musicState) {
            musicModify = false;
        }
        boolean headModify = true;
        if (headInfo.equals(savedInfo.headInfo) && tailInfo.getStyle() == savedInfo.tailInfo.getStyle()) {
            headModify = false;
        }
        boolean styleModify = false;
        // The paths are already known to match, so only a changed durationLimitMs sets this.
        if (style.getPath().equals(savedInfo.style.getPath()) && durationLimitMs != savedInfo.durationLimitMs) {
            styleModify = true;
        }
        if (filterModify || musicModify || headModify || styleModify || isMaterialChange(savedInfo.mediaFileinfo)) {
            isModify = true;
        }
        return isModify;
    }
}
