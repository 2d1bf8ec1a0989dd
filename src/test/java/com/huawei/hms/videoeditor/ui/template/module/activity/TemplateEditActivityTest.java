/*
 * Robolectric test that builds a one-picture template in place, opens TemplateEditActivity on it,
 * replaces the picture through the media picker and checks what export receives, with no server.
 * template() builds a project with the editor SDK, saves it, reads its data back, and registers it
 * with one editable slot through TemplateResource.addTemplateRes; the uuid of the returned
 * resource is what the activity's intent carries. picture() writes a solid-colour PNG to the app's
 * files dir. idle() runs the main looper for a fixed time, because these steps give no view state
 * to wait on.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Using a template as the detail page hands it on: the template's picture slot is listed, a tap on the selected slot
 * picks a replacement, the picked picture takes the slot's place in the template's editor, and export goes on to
 * the export screen with the template's editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateEditActivityTest {
    /**
     * Set in setUp and used by the helpers to reach the files dir and to create editors.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The runner's Application is a plain one, so the library's startup component is started
        // here by hand.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
    }

    private File picture(String name, int color) throws Exception {
        // A 32×24 bitmap filled with one colour; the quality of 100 is ignored, as PNG is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        // The stream is closed before the file is returned, so the PNG is complete when read.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // No early exit: this always waits the full time, unlike the polling loops in the other
        // tests.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A downloaded template's resource: a project of one picture and the picture as its one editable slot. */
    private TemplateResource template(File cover) {
        // A separate editor is used only to build and save the project; it is stopped once the
        // saved data is read back by its project id.
        HuaweiVideoEditor author = HuaweiVideoEditor.create(app);
        author.initEnvironment();
        author.getTimeLine().appendVideoLane().appendImageAsset(cover.getPath());
        author.saveProject();
        HVEDataProject project = HVEProjectManager.getProjectData(author.getProjectId());
        author.stopEditor();
        // The project has just the one lane and one asset appended above, so the first of each is
        // the picture.
        HVEDataLane lane = project.getTimeline().getAssetLaneList().get(0);
        HVEDataAsset asset = lane.getAssetList().get(0);
        HVEEditableElement slot = new HVEEditableElement();
        slot.setAssetType(asset.getType());
        slot.setLaneType(lane.getType());
        slot.setUrl(cover.getPath());
        // The slot takes the asset's span (end minus start) and the cover's path, and the test
        // later checks that this url changes.
        slot.setDuration(asset.getEndTime() - asset.getStartTime());
        HVEDataTemplateProperty property = new HVEDataTemplateProperty();
        property.setEditableElements(Collections.singletonList(slot));
        TemplateResource resource = new TemplateResource();
        resource.setProject(project);
        resource.setTemplateProperty(property);
        // The returned resource is kept: its uuid goes into the intent, and its template property
        // is what the replacement is checked on.
        return TemplateResource.addTemplateRes(resource);
    }

    @Test
    public void aSlotIsReplacedAndTheTemplateGoesToExport() throws Exception {
        TemplateResource resource = template(picture("cover.png", Color.BLUE));
        Intent intent = new Intent(app, TemplateEditActivity.class);
        intent.putExtra("templateResUuid", resource.getTemplateResUuid());
        intent.putExtra("templateId", "holiday");
        intent.putExtra("name", "Holiday");
        TemplateEditActivity activity = Robolectric.buildActivity(TemplateEditActivity.class, intent).setup().get();
        // Gives the activity half a second for its navigation to settle before the nav host's
        // primary fragment is read.
        idle(500);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_home);
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof VideoModuleEditFragment);

        RecyclerView slots = activity.findViewById(R.id.module_edit_recycler);
        // One row, because the template has one editable element.
        assertEquals(1, slots.getAdapter().getItemCount());

        // a tap on the selected slot picks its replacement
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).peekNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(MediaPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's gallery is set up only after the pick request is seen, then given one red
        // picture that the picker screen taps and returns to the activity.
        PickerScreen.installGallery();
        File red = new File(PickerScreen.addPicture(1, "red.png", 32, 24, Color.RED).getPath());
        PickerScreen screen = PickerScreen.open(pick.intent);
        screen.tapPicture(0);
        screen.answer(activity, pick.intent);
        // Three seconds for the picked picture to reach the template before it is checked.
        idle(3000);
        // Checked on the resource object returned by template(), so the activity updates that same
        // template property.
        assertEquals(red.getPath(), resource.getTemplateProperty().getEditableElements().get(0).getUrl());

        activity.findViewById(R.id.module_edit_export).performClick();
        // Export must start ExportActivity for a result, with 102 as its exportType extra.
        ShadowActivity.IntentForResult export = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExportActivity.class.getName(), export.intent.getComponent().getClassName());
        assertEquals(102, export.intent.getIntExtra("exportType", 0));
        // the editor handed to the export plays the picked picture in the slot's place
        HuaweiVideoEditor editor = HuaweiVideoEditor.getInstance(export.intent.getStringExtra("editor_uuid"));
        assertEquals(red.getPath(), editor.getTimeLine().getVideoLane(0).getAssets().get(0).getPath());
    }
}
