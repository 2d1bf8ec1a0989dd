package com.huawei.hms.videoeditor.ui.moment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.moment.adapter.TemplateSelectionAdapter;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateSelectionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A moment as the gallery's story opens it: the picked photos are made into a film with the moment's template, and
 * "export" runs that film through the engine's export; another template chosen and saved becomes the moment's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentActivityTest {
    private ArrayList<MediaData> photos;

    /**
     * The moment as the gallery's story opens it with three picked photos, once its film is put together; withMusic
     * puts the preset templates' music in place (the test then reads sound through MediaLibraryStandIn).
     */
    private MomentActivity open(boolean withMusic) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        // What the Application copies on start (DefaultSetMaterialsConstantsManager.copyThemeTemplateMaterials): under
        // Robolectric AssetManager.list walks a whole folder, which the copy reads as files, so the folders come from disk.
        for (String folder : new String[] {"filters", "transition", "effects"}) {
            copyFolder(new File("src/main/assets", folder), new File(MaterialsConstant.GALLERY_PATH));
        }
        // the preset templates' music, which the assets don't hold: a minute of sound each, as the decoder reads it
        for (Music music : withMusic ? Music.values() : new Music[0]) {
            File file = new File(MaterialsConstant.GALLERY_PATH, music.getPath());
            Files.write(file.toPath(), new byte[16]);
            MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            track.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), track, new byte[16]);
        }
        photos = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(app.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaData photo = new MediaData();
            photo.setPath(file.getPath());
            photo.setType(MediaData.MEDIA_IMAGE);
            photo.setWidth(32);
            photo.setHeight(24);
            photos.add(photo);
        }
        Intent intent = new Intent(app, MomentActivity.class);
        intent.putParcelableArrayListExtra("select_result", photos);
        intent.putExtra("highlight-cluster-code", "story-1");
        MomentActivity moment = Robolectric.buildActivity(MomentActivity.class, intent).setup().get();
        MomentViewModel model = new ViewModelProvider(moment).get(MomentViewModel.class);

        // The film is put together on a background thread: wait until the template's filter (its last part) is on.
        long deadline = System.currentTimeMillis() + 20000;
        while (model.getEditor().getTimeLine().getAllEffectLane().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return moment;
    }

    @Test
    public void thePickedPhotosBecomeTheMomentsFilm() throws Exception {
        MomentActivity moment = open(false);
        MomentViewModel model = new ViewModelProvider(moment).get(MomentViewModel.class);
        // on the background pool too, which other tests' Application starts may still keep busy
        HVEVideoLane lane = model.getEditor().getTimeLine().getAllVideoLane().get(0);

        List<HVEAsset> assets = lane.getAssets();
        assertEquals(3, assets.size());
        for (int i = 0; i < assets.size(); i++) {
            assertEquals(photos.get(i).getPath(), assets.get(i).getPath());
        }
        // the preset transitions join the photos, overlapping where one ends and the next starts
        List<HVEEffect> transitions = lane.getTransitionEffects();
        assertEquals(2, transitions.size());
        for (HVEEffect transition : transitions) {
            assertEquals(HVEEffect.HVEEffectType.TRANSITION, transition.getEffectType());
        }
        assertEquals(assets.get(1).getStartTime(), transitions.get(0).getStartTime());
        assertEquals(assets.get(0).getEndTime(), transitions.get(0).getEndTime());
        // and the template's preset filter covers the film
        HVEEffect filter = model.getEditor().getTimeLine().getAllEffectLane().get(0).getEffects().get(0);
        assertEquals(HVEEffect.HVEEffectType.FILTER, filter.getEffectType());
        assertTrue(filter.getEndTime() >= lane.getDuration());
    }

    @Test
    public void theExportRunsTheFilmThroughTheEngineAndReportsItsEnd() throws Exception {
        MomentActivity moment = open(false);
        MomentViewModel model = new ViewModelProvider(moment).get(MomentViewModel.class);
        // a tap on the film shows its controls, then "export" on the top bar
        moment.findViewById(R.id.preview_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        moment.findViewById(R.id.moment_export).performClick();
        assertTrue(model.isExportDialogShowing());

        // EGL has no display here, so no frame reaches the encoder: the export ends failed, which the page reports
        String failed = moment.getString(R.string.export_fail_simple);
        long deadline = System.currentTimeMillis() + 30000;
        while (!failed.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(model.isExportDialogShowing());
        assertFalse(moment.isFinishing());
    }

    @Test
    @Config(shadows = MediaLibraryStandIn.class)
    public void anotherTemplateChosenAndSavedBecomesTheMoments() throws Exception {
        MomentActivity moment = open(true);
        MomentViewModel model = new ViewModelProvider(moment).get(MomentViewModel.class);
        TemplateSelectionViewModel selection = new ViewModelProvider(moment).get(TemplateSelectionViewModel.class);
        String before = model.getTemplateId();
        // the film's controls, then "template": the device has no video selection model, so the preset templates
        moment.findViewById(R.id.preview_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        moment.findViewById(R.id.moment_edit_template_layout).performClick();
        RecyclerView list = null;
        long deadline = System.currentTimeMillis() + 20000;
        while ((list == null || list.findViewHolderForAdapterPosition(2) == null)
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list = moment.findViewById(R.id.rl_template_list);
        }
        TemplateSelectionAdapter templates = (TemplateSelectionAdapter) list.getAdapter();
        int other = templates.getSelectedPosition() == 1 ? 2 : 1;
        list.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.item_beauty_view).performClick();
        String chosen = templates.getSelectContentId();
        assertNotEquals(before, chosen);

        // the film is put together again with the chosen template, and "save" keeps it for the moment
        deadline = System.currentTimeMillis() + 20000;
        while (!chosen.equals(selection.getTemplateId()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        moment.findViewById(R.id.iv_moment_template_selection_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen, model.getTemplateId());
        // the chosen template's segments are filled with the picked photos
        Set<String> picked = new HashSet<>();
        for (MediaData photo : photos) {
            picked.add(photo.getPath());
        }
        Set<String> used = new HashSet<>();
        for (HVEAsset asset : model.getEditor().getTimeLine().getAllVideoLane().get(0).getAssets()) {
            used.add(asset.getPath());
        }
        assertEquals(picked, used);
    }

    private static void copyFolder(File from, File to) throws IOException {
        to.mkdirs();
        for (File child : from.listFiles()) {
            if (child.isDirectory()) {
                copyFolder(child, new File(to, child.getName()));
            } else {
                Files.copy(child.toPath(), new File(to, child.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
