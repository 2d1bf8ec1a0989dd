package com.huawei.hms.ml.mediacreative.model.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The clip tab of MainActivity: a new project opens the media picker, and saved drafts are listed and open in
 * the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipTabTest {
    private Application app;

    @Before
    public void startAsTheApp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // ProjectManager is one per process and keeps the first Application's context: hand it this test's one
        Field contextRef = ProjectManager.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        contextRef.set(ProjectManager.getInstance(), new WeakReference<Context>(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
            new Intent(app, MainActivity.class)).setup().get();
        // the drafts are read on the app's thread pool and posted back
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return main;
    }

    private String saveDraft() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        editor.saveProject();
        String projectId = editor.getProjectId();
        editor.stopEditor();
        return projectId;
    }

    @Test
    public void newProjectOpensTheMediaPicker() throws InterruptedException {
        MainActivity main = startMain();
        main.findViewById(R.id.card_upload).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MediaPickActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("baseService", true));
    }

    @Test
    public void draftsAreListedAndOpenInTheEditor() throws Exception {
        String projectId = saveDraft();
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.content_list);
        // the drafts store is one per process, so drafts of tests before this one may be listed too
        int drafts = list.getAdapter().getItemCount();
        assertTrue(drafts >= 1);
        assertEquals(String.valueOf(drafts), ((TextView) main.findViewById(R.id.home_draft_num)).getText().toString());

        // the newest draft comes first

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(projectId, next.getStringExtra("draftId"));
        assertEquals(2, next.getIntExtra("start_mode", 0));
    }
}
