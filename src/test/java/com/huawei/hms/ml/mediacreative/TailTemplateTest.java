package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The video tail's text template that the app ships (assets text_template, copied on start): the tail's title word
 * is made from it as the timeline's tail makes it, with the template's two texts and canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class TailTemplateTest {
    @Test
    public void theShippedTailTemplateGivesTheTailItsTwoTitles() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // the folder as the app ships it (assets/text_template) and copies it on start
        File content = new File("src/main/assets/text_template");

        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        try {
            for (String tail : new String[] {"text_template_tail1", "text_template_tail2"}) {
                HVEWordAsset title = editor.getTimeLine().appendStickerLane()
                    .appendWordFromTemplate(new File(content, tail).getPath(), "", 0, 3000);
                assertNotNull(tail, title);
                // the template's own canvas
                assertEquals(900, title.getWidth());
                assertEquals(320, title.getHeight());
                assertEquals(Arrays.asList("Video Editor", "Video Editor"), title.getAllTextInTemplate());
                title.setTextInTemplate("Clips", 0);
                title.setTextInTemplate("by me", 1);
                assertEquals(Arrays.asList("Clips", "by me"), title.getAllTextInTemplate());
            }
        } finally {
            editor.stopEditor();
        }
    }
}
