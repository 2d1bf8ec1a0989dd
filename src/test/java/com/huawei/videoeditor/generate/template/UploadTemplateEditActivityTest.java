/*
 * Drives the template edit page over a real draft built with the editor SDK inside Robolectric.
 * The test writes a PNG, builds a project with one image on a video lane and one word on a sticker
 * lane, saves it, and opens the page with the editor's UUID and a preview path. It toggles the
 * only picture off and on, moves through the picture and text lists with "next", and then checks
 * the intent sent to the upload page and the static mSelectedUploadList. Because that list is
 * static and the project is saved to storage, the @After method clears the list, deletes the
 * project and stops the editor.
 */
package com.huawei.videoeditor.generate.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;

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
 * Editing a template before upload: the draft's picture and text are listed as what users of the template may
 * replace (all chosen at first); unchoosing the last picture holds "next" back, and "next" goes from the pictures to
 * the texts, then on to the upload page with the editor and preview, the chosen items handed over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTemplateEditActivityTest {
    private HuaweiVideoEditor editor;

    @After
    public void dropTheDraft() {
        // mSelectedUploadList is static, so without clearing it a later test would start with this
        // test's two items.
        UploadTemplateEditActivity.mSelectedUploadList.clear();
        HVEProjectManager.deleteProject(editor.getProjectId());
        editor.stopEditor();
    }

    @Test
    public void chosenPicturesAndTextsGoOnToTheUploadPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // ProjectManager keeps the context of the process's first Application (see DraftStoreTest)
        Field contextRef = ProjectManager.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        contextRef.set(ProjectManager.getInstance(), new WeakReference<Context>(app));
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File image = new File(app.getFilesDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor is created, and then initEnvironment runs before its timeline is used.
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        // The single image on a new video lane becomes the one replaceable picture, and the word
        // on a sticker lane, from 0 to 2000 ms, becomes the one text.
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        editor.getTimeLine().appendStickerLane().appendWord("Hello", 0L, 2000L);
        // Saving stores the draft, so the page can find both assets through the editor's UUID.
        editor.saveProject();
        Intent intent = new Intent(app, UploadTemplateEditActivity.class)
            .putExtra(UploadTemplateEditActivity.EDITOR_UUID, editor.getUuid())
            .putExtra(UploadTemplateEditActivity.VIDEO_PATH, "/sdcard/Movies/preview.mp4");

        UploadTemplateEditActivity activity = Robolectric.buildActivity(UploadTemplateEditActivity.class, intent)
            .setup().get();
        // the preview's surface gets its size, as the device's would
        editor.onSurfaceChangedSize(640, 480);
        // Idling after the size change lets the page finish binding its lists before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pictures = activity.findViewById(R.id.rv_replace_material);
        TextView next = activity.findViewById(R.id.tv_next);
        // One row for the single image; select-all starts selected because every item is chosen at
        // first.
        assertEquals(1, pictures.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.material_select_all).isSelected());

        // unchoose the only picture: nothing left to upload as replaceable, "next" waits
        View item = item(pictures);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no picture chosen, "next" is disabled.
        assertFalse(next.isEnabled());
        Thread.sleep(600);
        // The row is fetched again instead of reusing item, since the first click may have rebound
        // it.
        item(pictures).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the picture again enables "next" once more.
        assertTrue(next.isEnabled());

        // next: the texts, then the upload page
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first "next" the text chooser shows and the picture chooser hides, with one
        // row for the single word.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_choose_word).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_choose_video).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_replace_word)).getAdapter().getItemCount());
        Thread.sleep(600);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The second "next" starts the upload page, passing the same UUID and preview path it
        // received.
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateTutorialsUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(editor.getUuid(), upload.getStringExtra(UploadTemplateEditActivity.EDITOR_UUID));
        assertEquals("/sdcard/Movies/preview.mp4", upload.getStringExtra(UploadTemplateEditActivity.VIDEO_PATH));
        // Two chosen items are handed over: the picture at index 0 and the word.
        assertEquals(2, UploadTemplateEditActivity.mSelectedUploadList.size());
        TemplateListBean picture = UploadTemplateEditActivity.mSelectedUploadList.get(0);
        // The picture item's cover path is the image file placed on the timeline.
        assertEquals(image.getPath(), picture.getCoverPath());
        assertTrue(picture.isSelect());
    }

    /**
     * Measures and lays out the list at 1080 by 400 so it creates its rows, then returns the row
     * at position 0; findViewHolderForAdapterPosition gives null for a position with no row.
     */
    private static View item(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
