/*
 * Each test starts a fresh editor and writes a one-script effect folder that appendEffect can
 * load, then asks LaneSizeCheckUtils for a lane over a time span. A lane is reused when nothing on
 * it overlaps the span; otherwise a new lane is added to the timeline. A span that starts exactly
 * where an item ends counts as free. Special effects, filters and text each get lanes of their own
 * kind.
 */
package com.huawei.hms.videoeditor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Where the menus put a new or copied special effect, filter or text: on a lane of its kind that is
 * free over the time, or on a new lane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaneSizeCheckUtilsTest {
    private HuaweiVideoEditor editor;

    private HVETimeLine timeLine;

    private String effectDir;

    @Before
    public void startEditor() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The library component and HmcBase are started before the editor is created, and
        // initEnvironment runs before the timeline is read.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        timeLine = editor.getTimeLine();
        File dir = new File(app.getFilesDir(), "special");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "config.json"))) {
            // config.json marks the folder as scriptable, with main.lua as its script; main.lua's
            // render returns the entity named InputTexture.
            out.write("{\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.lua"))) {
            out.write("function render(time) return getEntityById('InputTexture') end".getBytes(StandardCharsets.UTF_8));
        }
        effectDir = dir.getPath();
    }

    @After
    public void stop() {
        // Runs after every test, since startEditor creates a new editor each time.
        editor.stopEditor();
    }

    @Test
    public void aSpecialEffectGoesToAFreeEffectLaneOrANewOne() {
        // No lanes exist yet, so a new EFFECT lane is returned; the effect then fills 0–3000 on
        // it.
        HVEEffectLane first = LaneSizeCheckUtils.getSpecialFreeLan(editor, 0L, 3000L);
        assertNotNull(first);
        assertEquals(HVEEffectLane.HVEEffectLaneType.EFFECT, first.getLaneType());
        HVEEffect effect = first.appendEffect(new HVEEffect.Options("lua", "1", effectDir), 0L, 3000L);
        assertNotNull(effect);

        // overlapping the effect: a second lane
        HVEEffectLane second = LaneSizeCheckUtils.getSpecialFreeLan(editor, 1000L, 2000L);
        // The span 1000–2000 lies inside 0–3000, so the first lane is not free and a second EFFECT
        // lane is created, as the count of two shows.
        assertNotSame(first, second);
        // For 3000–5000 the empty second lane is also free, yet the next check gets the first, so
        // the earlier lane is chosen.
        assertEquals(2, timeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT).size());
        // only touching its end: the first lane again
        assertSame(first, LaneSizeCheckUtils.getSpecialFreeLan(editor, 3000L, 5000L));
        // a filter never shares the special effects' lanes
        HVEEffectLane filterLane = LaneSizeCheckUtils.getFilterFreeLan(editor, 0L, 3000L);
        assertEquals(HVEEffectLane.HVEEffectLaneType.ADJUST, filterLane.getLaneType());
    }

    @Test
    public void aTextGoesToAFreeStickerLaneOrANewOne() {
        HVEStickerLane first = LaneSizeCheckUtils.getStickerFreeLan(editor, 0L, 2000L);
        assertNotNull(first.appendWord("Hello", 0L, 2000L));

        // The span 1000–3000 overlaps the word at 0–2000, so a different sticker lane comes back;
        // 2000–3000 only meets the word's end, so the first lane is reused.
        assertNotSame(first, LaneSizeCheckUtils.getStickerFreeLan(editor, 1000L, 3000L));
        assertSame(first, LaneSizeCheckUtils.getStickerFreeLan(editor, 2000L, 3000L));
    }
}
