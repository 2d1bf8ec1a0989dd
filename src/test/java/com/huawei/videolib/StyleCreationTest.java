/*
 * Asks the application's DataManager to create objects from path strings and checks what comes
 * back. Each IStyle.Common value, made into a style path with "album", must give a PlayStyle with
 * a filter and with music whose file exists and has at least one rhythm entry. Other paths show
 * that a part in braces is taken whole, even with slashes, spaces or commas, that a zoom_in head
 * title takes its default font size and padding and clones equal, and that a TailInfo's own path
 * resolves to a TailInfo again.
 */
package com.huawei.videolib;

import com.huawei.videoeditor.app.OldEditorTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.videoeditor.app.VideoEditApplication;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.style.PlayStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The data manager builds each style of the style panel with its music and filter, and the
 * filters, music and titles the panels pick from their paths.
 */
@RunWith(OldEditorTestRunner.class)
public class StyleCreationTest {
    private static DataManager dataManager() {
        // The cast only works when the runner installs VideoEditApplication as the test
        // application.
        return ((VideoEditApplication) RuntimeEnvironment.getApplication()).getDataManager();
    }

    @Test
    public void everyCommonStyleComesWithItsMusicAndFilter() {
        for (IStyle.Common common : IStyle.Common.values()) {
            PlayStyle style = dataManager().createObject(DataManager.makeCommonStylePath(common, "album"));
            assertNotNull(common.name(), style);
            assertNotNull(common.name(), style.getFilter());
            BgMusic music = style.getMusic();
            assertNotNull(common.name(), music);
            // The music path is the failure message, so a failing style names the missing file.
            assertTrue(music.getMusicPath(), new File(music.getMusicPath()).isFile());
            assertTrue(common.name(), music.getRhythm().size() > 0);
        }
    }

    @Test
    public void pathsKeepBracedPartsWhole() {
        // The braces keep "filters/16.jpg" as one part; the slash inside is not taken as a path
        // separator.
        IFilter filter = dataManager().createObject("/filter/assets/{filters/16.jpg}");
        assertEquals("filters/16.jpg", filter.getFilter());
        // The filter's parameter text round-trips: "0.25" unpacked comes back as "0.25" when
        // packed.
        filter.unpack("0.25");
        assertEquals("0.25", filter.pack());
        BgMusic local = dataManager().createObject("/bgm/local/{/sdcard/My Music/a,b.mp3}");
        assertEquals("/sdcard/My Music/a,b.mp3", local.getMusicPath());
        // The braced form is printed back unchanged, so the path string survives a round trip.
        assertEquals("/bgm/local/{/sdcard/My Music/a,b.mp3}", local.getPath().toString());
    }

    @Test
    public void headTitlesTakeTheStyleDefaults() {
        HeadInfo head = dataManager().createObject("/overlay/head/zoom_in");
        assertEquals(OverlayStyle.ZOOM_IN, head.getStyle());
        head.setMainText(head.createMainTitleBuilder().setContent("Trip").build());
        // 80 and 0.2 are the defaults expected for a zoom_in head's main title, compared with zero
        // tolerance.
        assertEquals(80.0f, head.getMainText().getFontSize(), 0.0f);
        assertEquals(0.2f, head.getMainText().getFontPadding(), 0.0f);
        HeadInfo copy = (HeadInfo) head.clone();
        assertTrue(copy.getMainText().equals(head.getMainText()));
    }

    @Test
    public void aTailMadeFromAStyleResolvesToATail() {
        Object tail = dataManager().createObject(new TailInfo(OverlayStyle.CUP).getPath());
        assertTrue(tail instanceof TailInfo);
    }
}
