package com.huawei.hms.videoeditor.ui.moment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.CloudTemplates;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.moment.adapter.TemplateSelectionAdapter;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateSelectionViewModel;

import cloudserver.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A moment as the gallery's story opens it: the picked photos are made into a film with the moment's template, and
 * "export" runs that film through the engine's export; another template chosen and saved becomes the moment's; a
 * cloud template chosen (recommended and served by the cloud servers' replacement) offers "edit", which opens the
 * editor on the moment's project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentActivityTest {
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        while (!isFilterOn(model) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return moment;
    }

    private static boolean isFilterOn(MomentViewModel model) {
        List<HVEEffectLane> lanes = model.getEditor().getTimeLine().getAllEffectLane();
        return !lanes.isEmpty() && !lanes.get(0).getEffects().isEmpty();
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

        // the device reports no free room here (no StatFs stats), so the export ends failed, which the page reports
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
    public void theMomentsPickerShowsTheTotalTime() throws Exception {
        MomentActivity moment = open(false);
        // what the app's Application sets on start (the picker colours its texts through it)
        Context before = MediaApplication.getContext();
        MediaApplication.setContext(RuntimeEnvironment.getApplication());
        try {
            // the film's controls, then "adjust": the picker of the moment's photos, which sums their times
            moment.findViewById(R.id.preview_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            moment.findViewById(R.id.moment_adjust).performClick();
            ViewGroup picker = null;
            long deadline = System.currentTimeMillis() + 20000;
            while (picker == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                picker = (ViewGroup) ((ViewGroup) moment.findViewById(R.id.fl_moment_photo)).getChildAt(0);
            }
            // the picker's own line under its list (the photos in its grid have a time view of the same id)
            View duration = picker.getChildAt(picker.indexOfChild(picker.findViewById(R.id.rv_selected)) + 1);
            assertEquals(R.id.tv_duration, duration.getId());
            // photos add no time
            assertEquals("Total duration 00:00", ((TextView) duration).getText().toString());
        } finally {
            MediaApplication.setContext(before);
        }
    }

    @Test
    public void inAGapTheStripIsToldWhenTheNextClipStarts() {
        // the film's main-lane clips start at 0, 3300 and 9000; the first is selected and playback is at 3100
        ArrayList<MediaData> clips = new ArrayList<>();
        for (long start : new long[] {0L, 3300L, 9000L}) {
            MediaData clip = new MediaData();
            clip.setLaneOrder(0);
            clip.setStartTime(start);
            clips.add(clip);
        }
        MomentViewModel model = new MomentViewModel(RuntimeEnvironment.getApplication());
        // the next clip is 200 ms away, so the strip keeps its selection
        assertEquals(3300L, model.getNextCloudStartTime(3100L, clips, 0));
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

    @Test
    public void aCloudTemplateChosenOpensTheMomentsProjectInTheEditor() throws Exception {
        // the cloud servers' replacement holds one template of three picture slots, and the AI model is on the device
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HVEApplication.getInstance().setApiKey("api-key");
        // what the platform's services framework does for the app before it starts (the AI kit reads its context)
        AGConnectInstance.initialize(app);
        File data = folder.newFolder("server-data");
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        try {
            MomentActivity moment = open(false);
            SharedPreferenceUtil.get("AiModelSpName").put("HAS_DOWNLOAD_AI_MODEL", true);
            putTemplate(data);
            MomentViewModel model = new ViewModelProvider(moment).get(MomentViewModel.class);
            TemplateSelectionViewModel selection =
                new ViewModelProvider(moment).get(TemplateSelectionViewModel.class);
            moment.findViewById(R.id.preview_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            moment.findViewById(R.id.moment_edit_template_layout).performClick();

            // the recommended cloud template follows the moment's own in the list: chosen, it is downloaded and
            // filled with the picked photos
            RecyclerView list = null;
            long deadline = System.currentTimeMillis() + 20000;
            while ((list == null || list.findViewHolderForAdapterPosition(1) == null)
                && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                list = moment.findViewById(R.id.rl_template_list);
            }
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_beauty_view).performClick();
            assertEquals("trip", ((TemplateSelectionAdapter) list.getAdapter()).getSelectContentId());
            deadline = System.currentTimeMillis() + 20000;
            while (!"trip".equals(selection.getTemplateId()) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("trip", selection.getTemplateId());

            // "edit" opens the editor on the moment's project
            View edit = moment.findViewById(R.id.tv_template_section_edit);
            assertEquals(View.VISIBLE, edit.getVisibility());
            edit.performClick();
            ShadowActivity.IntentForResult started = shadowOf(moment).getNextStartedActivityForResult();
            assertEquals(VideoClipsActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(model.getEditor().getProjectId(), started.intent.getStringExtra("projectId"));
            VideoClipsActivity editor =
                Robolectric.buildActivity(VideoClipsActivity.class, started.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Set<String> picked = new HashSet<>();
            for (MediaData photo : photos) {
                picked.add(photo.getPath());
            }
            Set<String> clips = new HashSet<>();
            HuaweiVideoEditor opened = UIHWEditorManager.getInstance().getEditor(editor);
            for (HVEAsset asset : opened.getTimeLine().getVideoLane(0).getAssets()) {
                clips.add(asset.getPath());
            }
            assertEquals(picked, clips);
        } finally {
            SharedPreferenceUtil.get("AiModelSpName").clear();
            CloudServer.stop();
            System.clearProperty("grs.base.url");
        }
    }

    /**
     * A template of three picture slots: template.json with the slots, the project, the template's own picture. Its id
     * is its own: the materials database outlives a test, and another test's downloaded template of the same id would
     * be taken as this one.
     */
    private static void putTemplate(File data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        File cover = new File(app.getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String template = "{\"contentId\":\"trip\",\"code\":\"trip\",\"columnId\":\"recommended\","
            + "\"contentName\":\"Trip\",\"type\":13,\"kind\":\"template\",\"updateTime\":\"1\","
            + "\"segments\":3,\"segmentDurations\":[3000,3000,3000]";
        File recommend = new File(data, "routes/v1/petalvideoeditor/recommend/template/recommend.json");
        recommend.getParentFile().mkdirs();
        new File(data, "files").mkdirs();
        new File(data, "materials").mkdirs();
        Files.write(new File(data, "files/trip.zip").toPath(), CloudTemplates.zip(app, cover, 3));
        Files.write(new File(data, "materials/contents.json").toPath(),
            ("[" + template + ",\"file\":\"files/trip.zip\",\"key\":\"" + KEY + "\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // the recommendation by the photos' features, which the server works out: this template
        Files.write(recommend.toPath(), ("{\"contentList\":[" + template + "}]}").getBytes(StandardCharsets.UTF_8));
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
