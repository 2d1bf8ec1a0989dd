/*
 * Runs the export screen's upload flows against a local server process. Setup prepares storage, an
 * AVC encoder and permissions, and points ProjectManager and HVEApplication at this test's
 * application, restoring both in tearDown. It starts CloudServer on a temporary folder, publishes
 * its address in the "grs.base.url" system property and signs in user "u1". It then builds an
 * editor with two 3000-long pictures and a text, saves the project, and registers a 1280x720, 6 s
 * video track for the path the result page is given. Tests script server replies by writing JSON
 * files under the data folder with serverData. They then drive the screens and read back what the
 * server recorded under records/: sent.json for request paths and the uploads folder for bodies.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivityTest.find;
import static com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivityTest.view;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.render.EditorStateMachine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.hnc.CoverSetManager;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageEditActivity;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.LaneRelativeLayout;
import com.huawei.videoeditor.generate.HncActivity;
import com.huawei.videoeditor.generate.hnc.HncViewModel;
import com.huawei.videoeditor.generate.materialupload.template.TemplateAdapterSelectActivity;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;
import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The export screen's upload step, as a signed-in user reaches it: a project of two clips and a text exported from
 * the editor's top bar (the export's own callback hands the result page its finished video), then upload offered as
 * the user's identity on the server allows: a creator uploads the project as a template or the video as a tutorial,
 * with the cover picked from the album in the editor's cover panel, an HNC user publishes it to the HNC gateway with
 * a source and two cards. Also the settings page's size estimate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class ExportUploadTest {
    /**
     * Gives each test a fresh folder for the server's data, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the reply files that serverData writes and the records the server writes:
     * records/sent.json and records/uploads.
     */
    private File data;

    /**
     * Base address of the local server, ending in the port CloudServer.start returned.
     */
    private String server;

    private VideoClipsActivity editorScreen;

    /**
     * A 16-byte file whose media track is registered on the extractor shadow, so code reading it
     * sees 1280x720 at 30 fps for 6 s.
     */
    private File video;

    /**
     * Reflective handle on ProjectManager's private contextRef field, kept so tearDown can write
     * the saved value back.
     */
    private Field contextRef;

    /**
     * The value contextRef held before setup replaced it.
     */
    private Object firstContext;

    @Before
    public void setUp() throws Exception {
        // Same free space and encoder as in ExportActivityTest's setup.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                .build())
            .build());
        Application app = RuntimeEnvironment.getApplication();
        // Network permissions are granted along with storage, since the upload flows talk to the
        // local server.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // ProjectManager keeps the context of the process's first Application (see DraftStoreTest)
        contextRef = ProjectManager.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        firstContext = contextRef.get(ProjectManager.getInstance());
        // Replaced only for this test's length; tearDown restores firstContext.
        contextRef.set(ProjectManager.getInstance(), new WeakReference<Context>(app));
        // MaterialsConstant keeps the files folder of the process's first Application, and the upload page uploads
        // only files under the app context's files folder: here both name that folder
        File firstFiles = new File(MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH).getParentFile().getParentFile();
        // The wrapper returns itself from getApplicationContext. Code that asks for the
        // application context therefore still gets the overridden getFilesDir.
        HVEApplication.getInstance().setAppContext(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getFilesDir() {
                return firstFiles;
            }
        });
        data = folder.newFolder("server-data");
        // Given port 0 and the data folder; the returned port completes the server's base address.
        server = "http://127.0.0.1:" + CloudServer.start(0, data);
        // A JVM-wide system property, so tearDown clears it before other tests in the process can
        // see it.
        System.setProperty("grs.base.url", server);
        // The upload options on the result page are offered only to a signed-in user; here the
        // user id and token are both "u1".
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountUserId("u1");
        MemberSPUtils.getInstance().setAccountTokenValue("u1");

        // a project of two picture clips and a text
        ArrayList<MediaData> media = new ArrayList<>();
        // Two pictures in different colors; their file names are looked for later in the uploaded
        // project JSON.
        media.add(picture(app, "beach.png", Color.BLUE));
        media.add(picture(app, "hills.png", Color.GREEN));
        Intent intent = new Intent(app, VideoClipsActivity.class);
        intent.putExtra("clips_entry_mode", (Parcelable) EntryMode.LOCAL_MEDIA_SELECT_ENTER);
        intent.putParcelableArrayListExtra("select_result", media);
        editorScreen = Robolectric.buildActivity(VideoClipsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Adds the text "Summer" on a new sticker lane, spanning 0 to 2000 in the same units as
        // the clips' 3000 durations.
        editor().getTimeLine().appendStickerLane().appendWord("Summer", 0L, 2000L);
        // the text panel's history record saves the draft
        editor().saveProject();

        // the video the export writes: 1280x720, 6 s
        video = new File(app.getFilesDir(), "Pictures/VideoEditor/petal_1.mp4");
        // A fresh files folder has no Pictures/VideoEditor folders yet.
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[16]);
        // KEY_DURATION is in microseconds, so 6000000 gives 6 s. The extractor shadow reports this
        // track for the video's data source.
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[16]);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setup's process-wide changes: restores ProjectManager's context, clears the app
        // context, stops the server, removes the property and signs the user out.
        contextRef.set(ProjectManager.getInstance(), firstContext);
        HVEApplication.getInstance().setAppContext(null);
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        MemberSPUtils.getInstance().setAccountLogin(false);
        MemberSPUtils.getInstance().setAccountUserId("");
        MemberSPUtils.getInstance().setAccountTokenValue(null);
    }

    /**
     * Checks only the " MB" suffix, not the figure; the text is the failure message.
     */
    @Test
    public void theSizeEstimateIsShownInMegabytes() {
        ExportActivity export = openExportFromTheTopBar();
        String size = ((TextView) export.findViewById(R.id.tv_export_size)).getText().toString();
        assertTrue(size, size.endsWith(" MB"));
    }

    /**
     * Tests the template upload, the only flow that also sets a cover through the editor's cover
     * panel and starts a real export.
     */
    @Test
    public void aCreatorUploadsTheProjectAsATemplate() throws Exception {
        // the cover panel (a tap on the cover at the head of the tracks): a picture tapped in the album, through the
        // picker's crop step
        ((LaneRelativeLayout) editorScreen.findViewById(R.id.cover_layout)).preformViewClick();
        shadowOf(Looper.getMainLooper()).idle();
        editorScreen.findViewById(R.id.cover_tab_album).performClick();
        editorScreen.findViewById(R.id.cover_album_import).performClick();
        // The import starts the media picker for a result; PickerScreen then plays the picker from
        // that intent.
        ShadowActivity.IntentForResult album = shadowOf(editorScreen).getNextStartedActivityForResult();
        assertEquals(MediaPickActivity.class.getName(), album.intent.getComponent().getClassName());
        // Sets up a gallery holding one yellow 1280x720 picture, "sunset.png", for the picker to
        // list.
        PickerScreen.installGallery();
        PickerScreen.addPicture(1, "sunset.png", 1280, 720, Color.YELLOW);
        PickerScreen picker = PickerScreen.open(album.intent);
        picker.tapPicture(0);
        // Tapping the picture leads to the crop screen. handBack passes the confirmed crop back to
        // the picker, and answer delivers the picker's result to the editor.
        Intent crop = picker.nextStarted(CoverImageEditActivity.class);
        CoverImageEditActivity cropScreen = Robolectric.buildActivity(CoverImageEditActivity.class, crop).setup().get();
        cropScreen.findViewById(R.id.cover_crop_confirm).performClick();
        PickerScreen.handBack(cropScreen, picker.activity, crop);
        picker.answer(editorScreen, album.intent);
        // The picker's "select_result" names the cover file; its bytes are compared with the
        // uploaded poster.png at the end.
        File cover = new File(shadowOf(picker.activity).getResultIntent().getStringExtra("select_result"));
        // An identity reply with isHncUser 0 and one role with roleId 1, the identity this test
        // and the tutorial test use.
        serverData("routes/v1/petalvideoeditor/user/identity/query.json", "{\"isHncUser\":0,\"roles\":[{\"roleId\":1}]}");
        uploadData();
        // One column with one content, "Travel", which fillIn later finds on screen by that text.
        serverData("materials/columns.json", "[{\"columnId\":\"110000000000000020\",\"columnName\":\"Templates\"}]");
        serverData("materials/contents.json",
            "[{\"contentId\":\"cat-travel\",\"columnId\":\"110000000000000020\",\"contentName\":\"Travel\"}]");
        ExportActivity export = openExportFromTheTopBar();
        // Here the export is actually started and must reach EXPORTING before the result is handed
        // over.
        exportStarted(export);
        View upload = uploadOffered(export);
        // With this identity the popup hides line3_clip_popup.
        assertEquals(View.GONE, upload.findViewById(R.id.line3_clip_popup).getVisibility());
        upload.findViewById(R.id.template_upload).performClick();

        // the template's editable items: the two pictures, then the text
        Intent next = shadowOf(export).getNextStartedActivity();
        assertEquals(UploadTemplateEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("video_path"));
        UploadTemplateEditActivity items = Robolectric.buildActivity(UploadTemplateEditActivity.class, next)
            .setup().get();
        // the preview's surface gets its size, as the device's would
        editor().onSurfaceChangedSize(640, 480);
        shadowOf(Looper.getMainLooper()).idle();
        TextView nextStep = items.findViewById(R.id.tv_next);
        // Taps next twice, idling the looper after each tap and pausing 600 ms of real time
        // between them. The upload page's start is expected only after the second tap.
        nextStep.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        nextStep.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(items).getNextStartedActivity();
        assertEquals(TemplateTutorialsUploadActivity.class.getName(), next.getComponent().getClassName());

        // the upload page: title, description, category, the adapter mode "use complete", the terms
        ActivityController<TemplateTutorialsUploadActivity> page =
            Robolectric.buildActivity(TemplateTutorialsUploadActivity.class, next).setup();
        ViewGroup screen = (ViewGroup) page.get().getWindow().getDecorView();
        fillIn(screen, "Travel");
        // The adapter info row starts TemplateAdapterSelectActivity for a result, where "use
        // complete" is chosen.
        view(screen, com.huawei.videoeditor.R.id.layout_adapter_info).performClick();
        ShadowActivity.IntentForResult modes = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals(TemplateAdapterSelectActivity.class.getName(), modes.intent.getComponent().getClassName());
        TemplateAdapterSelectActivity mode = Robolectric.buildActivity(TemplateAdapterSelectActivity.class,
            modes.intent).setup().get();
        mode.findViewById(com.huawei.videoeditor.R.id.rb_use_complete).performClick();
        // Pauses and resumes the page, as returning from the mode screen would.
        page.pause().resume();
        agreeAndUpload(screen);

        // config.zip inside the recorded body holds the project JSON, named by the project id, and
        // template.json. In template.json, "use complete" shows up as "templateAdapterMode":1.
        byte[] body = uploaded();
        byte[] config = entryBytes(body, "config.zip");
        String project = entry(config, editor().getProjectId() + ".json");
        assertTrue(project, project.contains("beach.png") && project.contains("hills.png"));
        String template = entry(config, "template.json");
        assertTrue(template, template.contains("\"templateAdapterMode\":1"));
        assertTrue(template, template.contains("editableElements"));
        // the template's cover is the picture chosen, and the project's draft keeps it
        assertTrue(Arrays.equals(Files.readAllBytes(cover.toPath()), entryBytes(body, "poster.png")));
        assertEquals(1, HVEProjectManager.getProjectData(editor().getProjectId()).getTimeline().getVideoCoverLane()
            .getAssetList().size());
    }

    @Test
    public void aCreatorUploadsTheVideoAsATutorial() throws Exception {
        serverData("routes/v1/petalvideoeditor/user/identity/query.json", "{\"isHncUser\":0,\"roles\":[{\"roleId\":1}]}");
        uploadData();
        serverData("tutorials/categories.json", "[{\"id\":\"cat-edit\",\"name\":\"Editing\",\"index\":1}]");
        ExportActivity export = openExportFromTheTopBar();
        // The tutorial test skips the export start and goes straight to the result page's popup.
        uploadOffered(export).findViewById(R.id.cursor_upload).performClick();

        Intent next = shadowOf(export).getNextStartedActivity();
        assertEquals(TemplateTutorialsUploadActivity.class.getName(), next.getComponent().getClassName());
        // The tutorial path opens the same upload page as the template path, with
        // "course_selected" set to true.
        assertTrue(next.getBooleanExtra("course_selected", false));
        TemplateTutorialsUploadActivity page =
            Robolectric.buildActivity(TemplateTutorialsUploadActivity.class, next).setup().get();
        ViewGroup screen = (ViewGroup) page.getWindow().getDecorView();
        fillIn(screen, "Editing");
        // the cover picked on the cover page
        view(screen, com.huawei.videoeditor.R.id.cover_image).performClick();
        ShadowActivity.IntentForResult coverPage = shadowOf(page).getNextStartedActivityForResult();
        // Feeds back RESULT_OK with "coverPath" set to beach.png without running the cover page
        // itself.
        shadowOf(page).receiveResult(coverPage.intent, Activity.RESULT_OK,
            new Intent().putExtra("coverPath", new File(page.getFilesDir(), "beach.png").getPath()));
        agreeAndUpload(screen);

        // The body's info.json must carry the title set by fillIn and the category id "cat-edit"
        // from the categories reply.
        String info = entry(uploaded(), "info.json");
        assertTrue(info, info.contains("Sea trip") && info.contains("cat-edit"));
    }

    @Test
    public void anHncUserPublishesTheVideoWithASourceAndTwoCards() throws Exception {
        // An identity with isHncUser 1 and no roles leads to the HNC option.
        serverData("routes/v1/petalvideoeditor/user/identity/query.json", "{\"isHncUser\":1,\"roles\":[]}");
        // One provider with one source, "Daily"; the source list shows it at position 0.
        serverData("routes/hncgateway/v1/userauthentication.json", "{\"code\":\"0\",\"cpInfos\":[{\"cpName\":"
            + "\"News\",\"cpId\":\"cp-1\",\"sourceInfos\":[{\"sourceId\":\"s-1\",\"sourceName\":\"Daily\"}]}]}");
        // chunkUploadSize is 10485760 bytes, that is 10 × 1024 × 1024.
        serverData("routes/hncgateway/v1/getuploadparam.json", "{\"code\":\"0\",\"uploadParams\":[{\"fileId\":"
            + "\"file-1\",\"chunkUploadSize\":\"10485760\",\"uploadAuthCode\":\"auth-1\"}]}");
        serverData("routes/hncgateway/v1/submitcontent.json", "{\"code\":\"0\"}");
        // the poster is made from the video's frame: the host's frame decoder here is Robolectric's platform shadow
        Bitmap frame = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Registers a red 960x540 frame at time 1 for the video's data source; the poster check
        // below expects this red.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1L, frame);
        ExportActivity export = openExportFromTheTopBar();
        View upload = uploadOffered(export);
        // With this identity the popup hides line1_clip_popup.
        assertEquals(View.GONE, upload.findViewById(R.id.line1_clip_popup).getVisibility());
        upload.findViewById(R.id.hnc_upload).performClick();

        Intent next = shadowOf(export).getNextStartedActivity();
        assertEquals(HncActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("video_path"));
        HncActivity hnc = Robolectric.buildActivity(HncActivity.class, next).setup().get();
        // the source, from the user's providers
        HncViewModel model = new ViewModelProvider(hnc).get(HncViewModel.class);
        // Waits until the view model has loaded the user info list from the server; the source
        // list is empty before that.
        await(() -> model.getUserInfoList().getValue() != null);
        hnc.findViewById(com.huawei.videoeditor.R.id.name_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sources = hnc.getSupportFragmentManager().findFragmentByTag("searchFragment").requireView()
            .findViewById(com.huawei.videoeditor.R.id.source_recyclerview);
        // Measures and lays out the list by hand at 1080x1200. RecyclerView creates view holders
        // only during layout, so findViewHolderForAdapterPosition would return null without this.
        sources.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        sources.layout(0, 0, 1080, 1200);
        sources.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((TextView) hnc.findViewById(com.huawei.videoeditor.R.id.et_module_describe)).setText("Sea trip");
        // the two cards, as the cover page hands each back with the editor that made it
        card(hnc, com.huawei.videoeditor.R.id.small_select_layout, "beach.png");
        card(hnc, com.huawei.videoeditor.R.id.horizontal_select_layout, "hills.png");
        hnc.findViewById(com.huawei.videoeditor.R.id.card_add).performClick();

        // submitcontent is the last request awaited; once it is recorded, the earlier upload-param
        // and chunk requests are checked directly.
        await(() -> sent("/hncgateway/v1/submitcontent"));
        assertTrue(sent("/hncgateway/v1/getuploadparam"));
        assertTrue(sent("/hncgateway/v1/uploadchunkfile"));
        // the one chunk: the package with the video and its poster, made from the frame
        byte[] poster = entryBytes(uploaded(), "poster.png");
        // Reads pixel (1,1) and allows slack on each channel (red above 240, green and blue below
        // 16), since the red frame passes through image encoding.
        int pixel = BitmapFactory.decodeByteArray(poster, 0, poster.length).getPixel(1, 1);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    /**
     * Taps a card slot, expects CoverSetActivity to start for a result, and answers with result
     * code 200. The answer carries the picture's path, the FROM_IMAGE cover type and the uuid of
     * the card editor from CoverSetManager.
     */
    private void card(HncActivity hnc, int card, String picture) {
        hnc.findViewById(card).performClick();
        Intent coverPage = shadowOf(hnc).getNextStartedActivityForResult().intent;
        assertEquals(CoverSetActivity.class.getName(), coverPage.getComponent().getClassName());
        shadowOf(hnc).receiveResult(coverPage, 200, new Intent()
            .putExtra("select_result", new File(hnc.getFilesDir(), picture).getPath())
            .putExtra("HVE_CARD_TYPE", HVETimeLine.HVECoverType.FROM_IMAGE)
            .putExtra("uuid", CoverSetManager.getCardHwVideoEditor(hnc).getUuid()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the server replacement recorded a request to the path. */
    private boolean sent(String path) {
        // Returns false when sent.json is missing or unreadable, so await keeps polling instead of
        // failing at once. Matching is a plain text search for the path in quotes.
        try {
            File records = new File(data, "records/sent.json");
            return records.exists() && new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8)
                .contains("\"" + path + "\"");
        } catch (IOException e) {
            return false;
        }
    }

    private HuaweiVideoEditor editor() {
        // Looked up on every call, from the editor screen built in setup.
        return UIHWEditorManager.getInstance().getEditor(editorScreen);
    }

    /**
     * The same tap and build as ExportActivityTest's helper, without its intent assertions.
     */
    private ExportActivity openExportFromTheTopBar() {
        editorScreen.getSupportFragmentManager().findFragmentById(R.id.id_top_nav_bar_fragment).getView()
            .findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(editorScreen).getNextStartedActivity();
        return Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
    }

    /** Export is tapped: the export runs on the editor, past its start with the project's cover. */
    private void exportStarted(ExportActivity export) throws InterruptedException {
        export.findViewById(R.id.tv_export_start).performClick();
        await(() -> editor().getStateMachine().getState() == EditorStateMachine.EXPORTING);
    }

    /** The export finishes (as its callback hands the result on); the result page offers upload; its choices. */
    private View uploadOffered(ExportActivity export) throws InterruptedException {
        // Hands over a finished result directly, then waits up to 20 s for the upload button to
        // become visible before tapping it.
        export.showExportSuccess(new ExportResult(Uri.parse("content://media/external/video/media/9"),
            video.getPath(), true));
        shadowOf(Looper.getMainLooper()).idle();
        View button = export.findViewById(R.id.tv_export_upload);
        await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The upload choices appear in the most recently shown popup; its content view is returned
        // for the caller to tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Where templates and tutorials go (the server's upload addresses), the upload terms, the tags. */
    private void uploadData() throws Exception {
        // A single upload address serves both the materials and tutorials info replies. It points
        // at the server's /upload/file-1 with POST and maxUploadNum 1, and uploaded() later reads
        // the bodies from records/uploads.
        String address = "{\"fileId\":\"file-1\",\"url\":\"" + server + "/upload/file-1\",\"method\":\"POST\","
            + "\"headers\":{},\"maxUploadNum\":1}";
        serverData("routes/v1/petalvideoeditor/client/material/upload/info.json", address);
        serverData("routes/v1/petalvideoeditor/client/tutorials/upload/info.json", address);
        // the upload terms (525) are at version 1, not yet agreed to
        serverData("terms/versions.json", "[{\"agrType\":525,\"version\":1}]");
        serverData("routes/v1/petalvideoeditor/client/tag/list.json", "{\"tags\":[{\"tag\":\"Sea\"}]}");
    }

    private void fillIn(ViewGroup screen, String category) throws InterruptedException {
        // The category appears only once its list has loaded from the server. The title "Sea trip"
        // is later checked in the tutorial's info.json.
        await(() -> find(screen, category) != null);
        ((TextView) view(screen, com.huawei.videoeditor.R.id.et_module_title)).setText("Sea trip");
        ((TextView) view(screen, com.huawei.videoeditor.R.id.et_module_describe)).setText("Two days by the sea");
        find(screen, category).performClick();
    }

    private void agreeAndUpload(ViewGroup screen) throws InterruptedException {
        View terms = view(screen, com.huawei.videoeditor.R.id.checkbox);
        // Waits for the terms checkbox to show, then clicks it only if not already selected, since
        // a click would toggle it off.
        await(() -> terms.getVisibility() == View.VISIBLE);
        if (!terms.isSelected()) {
            terms.performClick();
        }
        view(screen, com.huawei.videoeditor.R.id.card_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The package the upload page sent to the upload address. */
    private byte[] uploaded() throws Exception {
        File uploads = new File(data, "records/uploads");
        // Waits for at least one recorded upload and returns the first file listed; listFiles
        // gives no order, so each test expects a single upload.
        await(() -> uploads.listFiles() != null && uploads.listFiles().length > 0);
        File[] files = uploads.listFiles();
        assertNotNull(files);
        return Files.readAllBytes(files[0].toPath());
    }

    private void serverData(String path, String json) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static MediaData picture(Application app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File image = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData picture = new MediaData();
        picture.setPath(image.getPath());
        picture.setType(MediaData.MEDIA_IMAGE);
        picture.setDuration(3000L);
        picture.setWidth(1280);
        picture.setHeight(720);
        return picture;
    }

    /** A named entry of the zip carried in a form upload's body (or of a zip). */
    private static byte[] entryBytes(byte[] body, String name) throws Exception {
        // Skips ahead to the first zip local-file header, the bytes 'P','K',3,4, so a form body
        // with headers before the zip still parses; a bare zip keeps start at 0. If no header is
        // found, the loop stops with three or fewer bytes left, no entry is read, and an empty
        // array is returned.
        int start = 0;
        while (start + 3 < body.length
            && !(body[start] == 'P' && body[start + 1] == 'K' && body[start + 2] == 3 && body[start + 3] == 4)) {
            start++;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Matches on the name's ending, so "poster.png" also finds "dir/poster.png"; the
                // first match wins, and readAllBytes returns only that entry's data.
                if (entry.getName().endsWith(name)) {
                    return zip.readAllBytes();
                }
            }
        }
        return new byte[0];
    }

    private static String entry(byte[] body, String name) throws Exception {
        return new String(entryBytes(body, name), StandardCharsets.UTF_8);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper each round. The final
        // assertTrue checks the condition once more, so the test fails only if it is still false
        // at the deadline.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
