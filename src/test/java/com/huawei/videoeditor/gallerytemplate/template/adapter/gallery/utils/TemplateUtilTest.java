/*
 * Writes a two-segment portrait script into a temporary template folder, passes the folder inside
 * a GalleryTemplateEvent to TemplateUtil.getTemplateResourceFromPath, and checks the
 * TemplateResource it builds. The project's first lane must hold one asset per segment. The first
 * clip's path must be resolved against the folder, and each clip's times must come from the
 * segment's target time range. The template property must list exactly one editable element. The
 * editor library is initialized through AppInitializer before the call.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.event.GalleryTemplateEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A story template of the theme manager opened for editing (JumpIntentUtil's template edit): its portrait script is
 * turned into an editor project whose video lane holds the template's clips, at the script's times and speed, and
 * whose editable element is the clip the template leaves for the user's own media.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateUtilTest {
    /**
     * Two materials: v1 is a video at clips/a.mp4 lasting 3000 ms, and v2 is a photo with an empty
     * path lasting 2000 ms. Segment s1 places v1 on 0 to 3000 and s2 places v2 on 3000 to 5000, so
     * together they fill the script's 5000 ms duration.
     */
    private static final String SCRIPT = "{\"id\":\"story-1\",\"name\":\"Seaside\",\"head_title\":\"Sea\","
        + "\"head_sub_title\":\"Summer\",\"duration\":5000,\"canvas_config\":{\"ratio\":\"9:16\"},"
        + "\"materials\":{\"videos\":[{\"id\":\"v1\",\"type\":\"video\",\"path\":\"clips/a.mp4\",\"duration\":3000},"
        + "{\"id\":\"v2\",\"type\":\"photo\",\"path\":\"\",\"duration\":2000}],\"audios\":[],\"effects\":[],"
        + "\"transitions\":[]},"
        + "\"tracks\":[{\"id\":\"t1\",\"type\":\"video\",\"segments\":["
        + "{\"id\":\"s1\",\"material_id\":\"v1\",\"speed\":1.0,\"clip\":{\"rotation\":0},\"volume\":1.0,"
        + "\"target_timerange\":{\"start\":0,\"duration\":3000},\"source_timerange\":{\"start\":0,\"duration\":3000}},"
        + "{\"id\":\"s2\",\"material_id\":\"v2\",\"speed\":1.0,\"clip\":{\"rotation\":0},\"volume\":0.0,"
        + "\"target_timerange\":{\"start\":3000,\"duration\":2000},\"source_timerange\":{\"start\":0,\"duration\":2000}}"
        + "]}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStoryTemplateBecomesAnEditorProject() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initializes the editor library component for Robolectric's application before any of its
        // project classes are built.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        File template = folder.newFolder("story-1");
        // The script is read from com.huawei.movietemplate/VideoEditorScriptPort.json below the
        // template path, so its parent folder has to be created first.
        File script = new File(template, "com.huawei.movietemplate/VideoEditorScriptPort.json");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        GalleryTemplateEvent event = new GalleryTemplateEvent();
        event.setLayout(2);
        event.setModel(1);
        event.setTemplatePath(template.getPath());

        TemplateResource resource = TemplateUtil.getTemplateResourceFromPath(event, "theme_template");

        assertNotNull(resource);
        HVEDataProject project = resource.getProject();
        // The template id is taken from the script's name, Seaside, not from its id, story-1.
        assertEquals("Seaside", project.getTemplateId());
        HVEDataLane videoLane = project.getTimeline().getAssetLaneList().get(0);
        assertEquals(2, videoLane.getAssetList().size());
        HVEDataAsset first = videoLane.getAssetList().get(0);
        // The relative path clips/a.mp4 is joined to the template folder's canonical path, so the
        // comparison must use getCanonicalPath as well.
        assertEquals(template.getCanonicalPath() + "/clips/a.mp4", first.getUri());
        assertEquals(0L, first.getStartTime());
        // End time is start plus target duration, 0 + 3000 = 3000, and the second asset then
        // starts where the first ends.
        assertEquals(3000L, first.getEndTime());
        assertEquals(3000L, videoLane.getAssetList().get(1).getStartTime());
        // the clip the template leaves without a file is the one the user fills in
        assertEquals(1, resource.getTemplateProperty().getEditableElements().size());
        // Its duration, 2000, is that of v2, the photo material whose path is empty.
        assertEquals(2000L, resource.getTemplateProperty().getEditableElements().get(0).getDuration());
    }
}
