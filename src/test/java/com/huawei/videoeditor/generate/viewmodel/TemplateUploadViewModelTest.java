/*
 * Checks two parts of template generation. The first test builds a template folder with a project
 * JSON, an image asset, a top-level cover named poster, a preview video and info.json, then calls
 * jsonZipFile. It compares the file entries of the outer tpl-1.zip and of config.zip as sorted
 * sets. The second test builds an editor whose effect lane holds a mask, adds two editable
 * elements on lanes 0 and 1, and expects support version 3.0.0. The write, names and entries
 * helpers hold the file setup and zip listing used by the first test.
 */
package com.huawei.videoeditor.generate.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.videoeditor.generate.utils.TemplateGenerateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Packing a generated template for upload: config.zip holds the project files (not the top-level cover or preview),
 * and the upload archive "<id>.zip" holds config.zip, info.json, the cover and the preview video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateUploadViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void templateZipNestsTheConfigBesideCoverAndPreview() throws Exception {
        // The folder and the project both carry the id tpl-1, and the outer archive is expected as
        // tpl-1.zip inside this same folder.
        File dir = folder.newFolder("tpl-1");
        write(new File(dir, "tpl-1/tpl-1.json"), "{\"id\":\"tpl-1\"}");
        // Two files are named poster: this one under asset/image must land in config.zip, and the
        // top-level one below only in the outer archive. That is how the assertions tell project
        // content from the cover.
        write(new File(dir, "asset/image/poster.png"), "png");
        write(new File(dir, "poster"), "cover");
        write(new File(dir, "preview.mp4"), "video");
        // info.json is kept as a File because jsonZipFile takes it as its own argument. The
        // assertions expect it in both archives.
        File info = write(new File(dir, "info.json"), "{\"name\":\"t\"}");
        HVEDataProject project = new HVEDataProject("tpl-1");
        TemplateResource resource = new TemplateResource();
        resource.setProject(project);
        Application app = RuntimeEnvironment.getApplication();

        // config.zip is written beside the project files. The outer archive's expected entry name
        // shows that CONFIG_NAME is config.zip.
        String config = dir.getPath() + File.separator + TemplateUploadViewModel.CONFIG_NAME;
        new TemplateUploadViewModel(app).jsonZipFile(dir.getPath(), config, info, app, resource);

        // Sets are compared, so entry order in the archive does not matter. Directory entries are
        // left out by entries().
        assertEquals(names("config.zip", "info.json", "poster", "preview.mp4"), entries(new File(dir, "tpl-1.zip")));
        // the project's cover asset stays in the config; the top-level cover and preview do not
        assertEquals(names("asset/image/poster.png", "info.json", "tpl-1/tpl-1.json"), entries(new File(config)));
    }

    @Test
    public void aMaskedProjectOnTwoLanesNeedsTheMaskVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // The library component is initialized before the editor is created, as the Application
        // here is a plain one.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        HVEEffect mask = new HVEEffect(new WeakReference<>(editor), new HVEEffect.Options("mask", "1", ""),
            HVEEffect.HVEEffectType.MASK);
        // The mask effect covers positions 0 to 2000 on a newly appended effect lane.
        editor.getTimeLine().appendEffectLane().insertEffect(mask, 0L, 2000L);
        List<HVEEditableElement> elements = new ArrayList<>();
        // Elements get lane orders 0 and 1, giving the two lanes that, together with the mask,
        // make the case named by the test.
        for (int lane = 0; lane < 2; lane++) {
            elements.add(new HVEEditableElement());
            elements.get(lane).setLaneOrder(lane);
        }
        assertEquals("3.0.0", TemplateGenerateUtils.getTemplateSupportVersion(editor, elements).get());
        // Stops the editor created for this test once the version has been read.
        editor.stopEditor();
    }

    /**
     * Creates any missing parent folders, writes the text as UTF-8 and returns the file, so a
     * caller can keep it as the test does with info.json.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Set<String> names(String... names) {
        // A TreeSet makes the expected names order-free and comparable with the set built by
        // entries().
        return new TreeSet<>(java.util.Arrays.asList(names));
    }

    /**
     * Reads the archive with a ZipInputStream that try-with-resources closes, walking entries
     * until getNextEntry returns null. Only non-directory entries are collected, so nested paths
     * appear as full names such as asset/image/poster.png.
     */
    private static Set<String> entries(File zip) throws Exception {
        Set<String> names = new TreeSet<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
        }
        return names;
    }
}
