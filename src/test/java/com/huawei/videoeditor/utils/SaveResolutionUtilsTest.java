/*
 * Checks SaveResolutionUtils: the saved size for a chosen export resolution, the resolution class
 * of a source size, and the index from which lower resolutions are offered.
 */
package com.huawei.videoeditor.utils;

import static org.junit.Assert.assertEquals;

import com.huawei.videoeditor.editor.param.VideoSize;
import com.huawei.videoeditor.utils.SaveResolutionUtils.VIDEO_RESOLUTION;

import org.junit.Test;

/**
 * The export resolutions offered for a video and the size saved at each.
 */
public class SaveResolutionUtilsTest {
    @Test
    public void aPortraitVideoIsScaledByItsShortSideKeepingEvenSides() {
        VideoSize source = new VideoSize(1080, 1920);
        // 1080x1920 at HD: the short side 1080 becomes 720 and the long side 1920 * 720 / 1080 =
        // 1280.
        assertEquals(new VideoSize(720, 1280),
            SaveResolutionUtils.getVideoSizeWithResolution(VIDEO_RESOLUTION.RESOLUTION_HD, source));
        // 1280 * 480 / 720 is 853.33; the expected 854 is the even side next to it.
        assertEquals(new VideoSize(480, 854),
            SaveResolutionUtils.getVideoSizeWithResolution(VIDEO_RESOLUTION.RESOLUTION_MEDIUM_SIZE, new VideoSize(720, 1280)));
        assertEquals(source, SaveResolutionUtils.getVideoSizeWithResolution(VIDEO_RESOLUTION.RESOLUTION_ORIGIN_SIZE, source));
    }

    @Test
    public void onlyResolutionsBelowTheSourceAreOffered() {
        assertEquals(VIDEO_RESOLUTION.RESOLUTION_FULL_HD, SaveResolutionUtils.calculateVideoResolution(1920, 1080));
        assertEquals(VIDEO_RESOLUTION.RESOLUTION_HD.ordinal(), SaveResolutionUtils.getResolutionEstimateStartIndex(1280, 720));
        // A 640x360 source gets the enum's length as start index, past every entry, so no
        // resolution is offered.
        assertEquals(VIDEO_RESOLUTION.values().length, SaveResolutionUtils.getResolutionEstimateStartIndex(640, 360));
    }
}
