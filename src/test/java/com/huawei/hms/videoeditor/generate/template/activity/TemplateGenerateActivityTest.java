/*
 * Builds a real editor draft holding one PNG image and opens TemplateGenerateActivity with that
 * editor's uuid. It checks that the material list shows one item whose cover path is the image.
 * The editor is kept in a field so that the @After step can delete its project and stop it after
 * the test.
 */
package com.huawei.hms.videoeditor.generate.template.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * The template generation page opened with an editor's uuid, as its code reads it: the draft's picture is listed
 * as the template's material.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateGenerateActivityTest {
    private HuaweiVideoEditor editor;

    @After
    public void dropTheDraft() {
        // Deletes the saved project by id while the editor still exists, then stops the editor.
        HVEProjectManager.deleteProject(editor.getProjectId());
        editor.stopEditor();
    }

    @Test
    public void theEditorsPictureIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // ProjectManager keeps the context of the process's first Application (see DraftStoreTest)
        Field contextRef = ProjectManager.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        // Points ProjectManager at this test's application through reflection, wrapped in a
        // WeakReference<Context> as the field is set here.
        contextRef.set(ProjectManager.getInstance(), new WeakReference<Context>(app));
        // A 64 by 48 solid blue PNG in the files dir gives the draft a real image.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File image = new File(app.getFilesDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = HuaweiVideoEditor.create(app);
        // initEnvironment runs before the timeline is edited. saveProject then stores the draft
        // that the activity loads through the uuid extra.
        editor.initEnvironment();
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        editor.saveProject();
        Intent intent = new Intent(app, TemplateGenerateActivity.class).putExtra("editor_uuid", editor.getUuid());

        TemplateGenerateActivity activity = Robolectric.buildActivity(TemplateGenerateActivity.class, intent)
            .setup().get();
        // Runs the main looper's pending tasks so the activity finishes loading the draft before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView materials = activity.findViewById(R.id.rv_template);
        assertEquals(1, materials.getAdapter().getItemCount());
        // mTemplateList is static on the activity, so it is read from the class. Its first entry's
        // cover path must equal the image path.
        assertEquals(image.getPath(), TemplateGenerateActivity.mTemplateList.get(0).getCoverPath());
    }
}
