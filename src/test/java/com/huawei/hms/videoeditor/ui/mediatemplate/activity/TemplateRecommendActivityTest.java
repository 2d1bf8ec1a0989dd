/*
 * Sets up a local cloud server holding one template: a one-slot zip built by CloudTemplates plus
 * its content entry. The first test drives the editor's one-click film from a single 3 s picture;
 * the editor starts TemplateRecommendActivity for a result with the recommended list. The test
 * opens that activity from the same intent, waits until its ModuleEditViewModel's editor shows the
 * picture in the first slot, and checks the intent the edit button sends. waitFor covers the
 * background work by idling the main looper between short sleeps. The second test checks
 * MaterialAnalyzeUtils' trimming on its own, without using the server.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;

import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediatemplate.CloudTemplates;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.module.activity.VideoModuleDetailActivity;
import com.huawei.hms.videoeditor.ui.template.viewmodel.ModuleEditViewModel;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The one-click film: the editor's analysis of the clips asks the cloud servers' replacement for the templates whose
 * segments fit them (listed without their address) and opens the film screen with them; there the recommended
 * template's address is asked for by the sign route, the template downloaded and played with the picked picture in its
 * slot, and "edit" hands the template and the picture on to the slots' editing page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateRecommendActivityTest {
    /**
     * Key stored in the template's content entry next to its file.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Application shared by setup, the picture helper and the tests.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        // The template is written before the server starts on this folder.
        putTemplate(data);
        // The port the server returns goes into grs.base.url, which teardown clears again.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // Stops the server and drops its address, so the next test never reaches a stopped server.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Writes a 32 by 24 PNG of one colour into the app's files folder and returns it; a second
     * call with the same name overwrites the first file.
     */
    private File picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A template of one picture slot: template.json with the slot, the project, the template's own picture. */
    private void putTemplate(File data) throws Exception {
        // A blue cover, so the template's own picture can be told apart from the red one the test
        // picks.
        File cover = picture("cover.png", Color.BLUE);
        new File(data, "files").mkdirs();
        new File(data, "materials").mkdirs();
        // One picture, so the zip's template.json has exactly one slot.
        Files.write(new File(data, "files/holiday.zip").toPath(), CloudTemplates.zip(app, cover, 1));
        // One template entry with a single 3000 ms segment, the length of the picked picture; its
        // file field points at the zip just written.
        Files.write(new File(data, "materials/contents.json").toPath(),
            ("[{\"contentId\":\"holiday\",\"code\":\"holiday\",\"columnId\":\"recommended\",\"contentName\":\"Holiday\","
                + "\"type\":13,\"kind\":\"template\",\"updateTime\":\"1\",\"segments\":1,\"segmentDurations\":[3000],"
                + "\"file\":\"files/holiday.zip\",\"key\":\"" + KEY + "\"}]").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls the condition for up to 15 s, idling the main looper and sleeping 20 ms each round so
     * that background downloads and the results they post both move on, which makes at most about
     * 750 rounds. It returns the last check, so the caller's assertion message names the wait that
     * ran out.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void theEditorsOneClickFilmRecommendsTheTemplateThatFitsTheClipsAndPlaysItWithThem() throws Exception {
        // the servers' device list names this device for the analysis of the clips by template segments
        InfoStateUtil.getInstance().putStringKeyValueName("productModelForNOVA9", Build.MODEL, "productModelForNOVA9");
        // Storage permissions are added to setup's network ones before the editor opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Red, so the filled slot can be told from the template's blue cover by its path.
        File red = picture("red.png", Color.RED);
        MediaData picked = new MediaData();
        picked.setPath(red.getPath());
        picked.setType(MediaData.MEDIA_IMAGE);
        // One clip of 3000 ms matches the template's one segment of 3000 ms.
        picked.setDuration(3000L);
        picked.setWidth(32);
        picked.setHeight(24);
        ArrayList<MediaData> clips = new ArrayList<>();
        clips.add(picked);
        Intent intent = new Intent(app, VideoClipsActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("clips_entry_mode", (Parcelable) EntryMode.IMAGE_MEDIA_ENTER);
        intent.putParcelableArrayListExtra("select_result", clips);
        VideoClipsActivity editor = Robolectric.buildActivity(VideoClipsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The one-click film button sits in the top navigation bar fragment, not in the activity's
        // own layout.
        editor.getSupportFragmentManager().findFragmentById(R.id.id_top_nav_bar_fragment).getView()
            .findViewById(R.id.tv_auto).performClick();
        // Holds the first activity started for a result, set from inside the lambda.
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        assertTrue("no one-click film", waitFor(() -> {
            // compareAndSet keeps the first intent found, so later polls can replace it with
            // neither null nor a later intent.
            started.compareAndSet(null, shadowOf(editor).getNextStartedActivityForResult());
            return started.get() != null;
        }));
        assertEquals(TemplateRecommendActivity.class.getName(), started.get().intent.getComponent().getClassName());
        ArrayList<MaterialsCutContent> recommended =
            started.get().intent.getParcelableArrayListExtra("HVEAutoTemplateList");
        // Exactly one recommendation, the holiday template, since it is the only content and its
        // single 3 s segment fits the one 3 s clip.
        assertEquals(1, recommended.size());
        assertEquals("holiday", recommended.get(0).getContentId());

        // the film screen, opened as the editor opened it: the template is downloaded and played with the clip
        TemplateRecommendActivity film =
            Robolectric.buildActivity(TemplateRecommendActivity.class, started.get().intent).setup().get();
        // The film screen's view model owns the editor that plays the template.
        ModuleEditViewModel model = new ViewModelProvider(film).get(ModuleEditViewModel.class);
        // Done when the first asset of the first video lane is the red picture, which shows the
        // template was downloaded and its slot filled with the picked clip in place of the blue
        // cover.
        assertTrue("no film", waitFor(() -> model.getEditor() != null && model.getEditor().getTimeLine() != null
            && !model.getEditor().getTimeLine().getAllVideoLane().isEmpty()
            && !model.getEditor().getTimeLine().getVideoLane(0).getAssets().isEmpty()
            && red.getPath().equals(model.getEditor().getTimeLine().getVideoLane(0).getAssets().get(0).getPath())));

        // "edit" goes on to edit the template's slots with the picked picture
        film.findViewById(R.id.edit_layout).performClick();
        // Read right after the click, with no wait, so the edit page must be started
        // synchronously.
        ShadowActivity.IntentForResult edit = shadowOf(film).getNextStartedActivityForResult();
        assertNotNull("no edit page", edit);
        assertEquals(VideoModuleDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The template resource is passed as a uuid and looked up through
        // TemplateResource.getInstance.
        TemplateResource resource = TemplateResource.getInstance(edit.intent.getStringExtra("templateResUuid"));
        // One editable element: the single slot that CloudTemplates.zip wrote for one picture.
        assertEquals(1, resource.getTemplateProperty().getEditableElements().size());
        ArrayList<MaterialData> slots = edit.intent.getParcelableArrayListExtra("module_select_result");
        // The slot carries the picked red picture.
        assertEquals(red.getPath(), slots.get(0).getPath());
    }

    @Test
    public void aClipLongerThanItsSlotIsCutToTheSlotWithinThePartTheUserKept() {
        // a 10 s clip the user cut by 1 s at each end, for a template's 3 s video slot
        MediaData clip = new MediaData();
        clip.setPath(new File(app.getFilesDir(), "clip.mp4").getPath());
        clip.setType(MediaData.MEDIA_VIDEO);
        // Durations are in ms: a 10000 ms clip with 1000 ms cut from each end, so the kept part
        // runs from 1000 to 9000.
        clip.setDuration(10000);
        clip.setCutTrimIn(1000);
        clip.setCutTrimOut(1000);
        HVEEditableElement slot = new HVEEditableElement();
        slot.setAssetType(104);
        slot.setDuration(3000);
        HVEDataTemplateProperty property = new HVEDataTemplateProperty();
        property.setEditableElements(new ArrayList<>(Collections.singletonList(slot)));

        // The call writes the chosen cut into the slot's trim in and trim out, which are read
        // below.
        assertTrue(MaterialAnalyzeUtils.arrangeMaterialsByTemplate(new ArrayList<>(Collections.singletonList(clip)),
            property));
        // the slot plays 3 s of the clip: what is cut at its two ends and the slot make the whole clip
        assertEquals(10000, slot.getTrimIn() + 3000 + slot.getTrimOut());
        // Both cuts of at least 1000 keep the slot inside the kept part; for instance, a trim in
        // of 1000 gives a trim out of 10000 − 1000 − 3000 = 6000.
        assertTrue(slot.getTrimIn() >= 1000 && slot.getTrimOut() >= 1000);
    }
}
