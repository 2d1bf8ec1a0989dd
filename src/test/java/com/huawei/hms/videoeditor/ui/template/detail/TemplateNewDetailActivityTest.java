/*
 * Drives TemplateNewDetailActivity under Robolectric, against a CloudServer on a free local port
 * whose data folder setUp fills with a template zip from CloudTemplates, a preview video, one
 * listing and one comment record. Each test opens the feed through open, which hands a single
 * template to MediaDataManager, starts the activity with the extras the search list passes, then
 * idles the main looper. Actions are clicks on views of the first pager page or of the more
 * dialog. Outcomes are read from the started intents, the view model, the server's records folder
 * or files written locally. No account is set up, so a sign-in picker is expected wherever one is
 * needed; one test sets a user id on MemberSPUtils and clears it before its asserts.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.complain.activity.WebComplainActivity;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.mediatemplate.CloudTemplates;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.ui.template.module.activity.TemplateEditActivity;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateDetailModel;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The template detail feed as the search list opens it (its preview video playing), against the cloud servers'
 * replacement and with no account signed in: the template is downloaded and used, a picked picture taking its slot in
 * the template's editing page; favourite, reply, like and a new comment ask for the sign-in and send nothing; the
 * comment sheet lists the server's comments; share offers the template's link; report opens the complaint page; save
 * downloads the preview video into the gallery folder; a maker's delete without an account is refused and the page
 * stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateNewDetailActivityTest {
    /**
     * A fresh directory for each test, deleted afterwards, so each server starts with only what
     * setUp writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written into the listing's key field; no assertion compares against it.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * Served as holiday.mp4, the preview the feed plays; the save test compares the gallery file
     * with these bytes exactly.
     */
    private static final byte[] VIDEO = "video bytes of the template's preview".getBytes(StandardCharsets.UTF_8);

    private File data;

    /**
     * Kept to build the preview URLs in open and to check the share link's prefix.
     */
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initializes the editor library component through AppInitializer, then AppUtilContext and
        // HmcBase, before the activity or any SDK call runs.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        data = folder.newFolder("server-data");
        // files holds the zip and the video, materials holds the listing, and records holds the
        // comments. The tests read the absence of favorites.json, likes.json and replies.json in
        // records as proof that nothing was sent.
        File files = new File(data, "files");
        File materials = new File(data, "materials");
        File records = new File(data, "records");
        files.mkdirs();
        materials.mkdirs();
        records.mkdirs();
        // The template zip built by CloudTemplates from a blue 32×24 picture.
        Files.write(new File(files, "holiday.zip").toPath(),
            CloudTemplates.zip(app, picture("cover.png", Color.BLUE), 1));
        Files.write(new File(files, "holiday.mp4").toPath(), VIDEO);
        // Unlike the download manager test, this entry has no columnId and no paid field.
        Files.write(new File(materials, "contents.json").toPath(), ("[{\"contentId\":\"holiday\",\"code\":\"holiday\","
            + "\"contentName\":\"Holiday trip\",\"kind\":\"template\",\"type\":13,\"updateTime\":\"1\","
            + "\"file\":\"files/holiday.zip\",\"key\":\"" + KEY + "\"}]").getBytes(StandardCharsets.UTF_8));
        // One comment on resource "holiday"; the comments test expects its text "Lovely colours"
        // in row 0 of the sheet.
        Files.write(new File(records, "comments.json").toPath(), ("[{\"commentId\":\"c1\",\"resourceId\":\"holiday\","
            + "\"comment\":\"Lovely colours\",\"userId\":\"u1\",\"nickName\":\"Ann\",\"time\":1700000000000}]")
            .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port; the returned port builds baseUrl, which
        // grs.base.url hands to the app.
        baseUrl = "http://127.0.0.1:" + CloudServer.start(0, data);
        System.setProperty("grs.base.url", baseUrl);
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Writes a 32×24 PNG of one colour into the app's files dir and returns it; used for the
     * template's cover and for the picture picked in the edit page.
     */
    private static File picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the main looper every 20 ms for the whole span without stopping early, so posted work
     * and server answers get time to land.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The detail feed as the search list opens it, on the listed template "holiday". */
    private TemplateNewDetailActivity open() throws Exception {
        return open(new Intent());
    }

    private TemplateNewDetailActivity open(Intent extras) throws Exception {
        // open() passes an empty Intent, so only the extras set below apply.
        MaterialsCutContent template = new MaterialsCutContent();
        template.setContentId("holiday");
        template.setCode("holiday");
        template.setContentName("Holiday trip");
        template.setAspectRatio("9*16");
        template.setDuration(15);
        // as the search list lists it: the preview video is its thumbnail and cover, which the feed plays
        template.setCoverUrl(baseUrl + "/files/files/holiday.mp4");
        template.setThumbImageUrl(baseUrl + "/files/files/holiday.mp4");
        MediaDataManager.getInstance().templateListToFrontData(Collections.singletonList(template));
        // Copies the caller's extras before setting the class; HVETemplatePosition 0 points at the
        // single template handed to MediaDataManager above.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), TemplateNewDetailActivity.class);
        intent.putExtra("HVETemplatePosition", 0);
        intent.putExtra("TEMPLATES_COLOUNM", "local");
        intent.putExtra("template_from", "template_search");
        // setup() takes the activity through create, start and resume; the 500 ms idle then lets
        // the first page bind.
        TemplateNewDetailActivity activity =
            Robolectric.buildActivity(TemplateNewDetailActivity.class, intent).setup().get();
        idle(500);
        return activity;
    }

    private static View page(TemplateNewDetailActivity activity) {
        // ViewPager2's first child is its inner RecyclerView, and the holder at adapter position 0
        // is the page of the one template.
        ViewPager2 pager = activity.findViewById(R.id.view_pager2);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void theTemplateIsDownloadedAndUsedWithAPickedPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        TemplateNewDetailActivity activity = open();
        // the feed downloads the shown template (its address by the sign route), decrypts and unpacks it
        HVETemplateDetailModel model = new ViewModelProvider(activity).get(HVETemplateDetailModel.class);
        long deadline = System.currentTimeMillis() + 20000;
        while (model.getTemplateResources().getValue() == null && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        assertNotNull("no template downloaded", model.getTemplateResources().getValue());

        // Use must start TemplateEditActivity for a result; the recorded intent is then used to
        // build that activity.
        page(activity).findViewById(R.id.tv_use_module).performClick();
        ShadowActivity.IntentForResult use = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(use);
        assertEquals(TemplateEditActivity.class.getName(), use.intent.getComponent().getClassName());
        TemplateEditActivity edit = Robolectric.buildActivity(TemplateEditActivity.class, use.intent).setup().get();
        idle(500);
        // The nav host's primary fragment must be VideoModuleEditFragment, and the template must
        // offer exactly one slot.
        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_home)
            .getChildFragmentManager().getPrimaryNavigationFragment() instanceof VideoModuleEditFragment);
        RecyclerView slots = edit.findViewById(R.id.module_edit_recycler);
        assertEquals(1, slots.getAdapter().getItemCount());

        // a tap on the slot picks a picture, which takes the slot's place
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The pick request is peeked, not taken, and its intent is what receiveResult needs to
        // deliver the RESULT_OK answer to.
        ShadowActivity.IntentForResult pick = shadowOf(edit).peekNextStartedActivityForResult();
        assertNotNull(pick);
        File red = picture("red.png", Color.RED);
        MediaData picked = new MediaData();
        picked.setPath(red.getPath());
        picked.setType(MediaData.MEDIA_IMAGE);
        picked.setWidth(32);
        picked.setHeight(24);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("preview_result", picked));
        // The edit intent's templateResUuid names the TemplateResource the edit page changes; the
        // loop waits up to 20 s for editable element 0 to take the red picture's path.
        TemplateResource resource = TemplateResource.getInstance(use.intent.getStringExtra("templateResUuid"));
        deadline = System.currentTimeMillis() + 20000;
        while (!red.getPath().equals(resource.getTemplateProperty().getEditableElements().get(0).getUrl())
            && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        assertEquals(red.getPath(), resource.getTemplateProperty().getEditableElements().get(0).getUrl());
    }

    @Test
    public void theFavouriteWithoutSignInAsksForTheAccount() throws Exception {
        TemplateNewDetailActivity activity = open();
        View page = page(activity);
        assertNotNull(page);
        // The favourite count text is kept so it can be checked as unchanged after the refused
        // tap.
        TextView count = page.findViewById(R.id.tv_collect);
        String before = count.getText().toString();
        page.findViewById(R.id.collect_layout).performClick();
        idle(1000);

        // the account picker, for the favourite's sign-in
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals("com.huawei.hms.support.picker.SignInHubActivity", signIn.intent.getComponent().getClassName());
        assertEquals(BasicsDataDelegate.COLLECT_ACTION_BY_LOGIN_CODE, signIn.requestCode);
        assertEquals(before, count.getText().toString());
        assertFalse(new File(data, "records/favorites.json").exists());
    }

    @Test
    public void theCommentsListTheServersAndAReplyOrLikeAsksForTheAccount() throws Exception {
        TemplateNewDetailActivity activity = open();
        page(activity).findViewById(R.id.comment_layout).performClick();
        idle(1500);

        // The sheet is found by the tag "commentFragment" followed by the template id.
        CommentFragment comments =
            (CommentFragment) activity.getSupportFragmentManager().findFragmentByTag("commentFragmentholiday");
        assertNotNull(comments);
        // The sheet is a dialog, so its views are searched in the dialog window's decor view.
        View sheet = comments.getDialog().getWindow().getDecorView();
        RecyclerView list = sheet.findViewById(R.id.common_recyclerview);
        View comment = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lovely colours", ((TextView) comment.findViewById(R.id.comment_content_tv)).getText().toString());

        // reply, like and a new comment need the account
        comment.findViewById(R.id.comment_reply_layout).performClick();
        idle(300);
        assertSignInAsked(activity);
        comment.findViewById(R.id.comment_like_layout).performClick();
        idle(300);
        assertSignInAsked(activity);
        sheet.findViewById(R.id.add_common_edit).performClick();
        idle(300);
        assertSignInAsked(activity);
        assertFalse(new File(data, "records/likes.json").exists());
        assertFalse(new File(data, "records/replies.json").exists());
    }

    private static void assertSignInAsked(TemplateNewDetailActivity activity) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals("com.huawei.hms.support.picker.SignInHubActivity", signIn.intent.getComponent().getClassName());
    }

    @Test
    public void aPageReboundFromTheMakersOwnPaidTemplateDropsItsUnlockTip() {
        Application app = RuntimeEnvironment.getApplication();
        // updateAuthorInfo is called directly, with no activity, on the same tip and lock views
        // both times.
        HwTextView tip = new HwTextView(app);
        ImageFilterView lock = new ImageFilterView(app);
        MemberSPUtils.getInstance().setAccountUserId("u1");
        // Signed in as "u1" with a paid template made by "u1", the tip must be visible.
        TemplateDetailItemAdapter.updateAuthorInfo(app, paidTemplateOf("u1"), new ImageFilterView(app),
            new HwTextView(app), new HwTextView(app), tip, lock);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Rebinding the same views to a paid template made by "u2" must hide both the tip and the
        // lock; the user id is cleared before the asserts, so a failure cannot leave it set for
        // later tests.
        TemplateDetailItemAdapter.updateAuthorInfo(app, paidTemplateOf("u2"), new ImageFilterView(app),
            new HwTextView(app), new HwTextView(app), tip, lock);
        MemberSPUtils.getInstance().setAccountUserId("");
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.GONE, lock.getVisibility());
    }

    private static TemplateDetailItemData paidTemplateOf(String userId) {
        UserBaseProfile maker = new UserBaseProfile();
        maker.setUserId(userId);
        MaterialsCutContent template = new MaterialsCutContent();
        // The strategyTag "paid" in properties marks the template as paid.
        template.setProperties("{\"strategyTag\":\"paid\"}");
        TemplateDetailItemData item = new TemplateDetailItemData();
        item.setUserBaseProfile(maker);
        item.setMaterialsCutContent(template);
        return item;
    }

    @Test
    public void theShareOffersTheTemplatesLink() throws Exception {
        TemplateNewDetailActivity activity = open();
        more(activity, R.id.share_layout);

        // offered once the server answers the template's address (the feed's own download may be under way)
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        for (long end = System.currentTimeMillis() + 20000; chooser == null && System.currentTimeMillis() < end; ) {
            idle(50);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT; its subject is the content
        // name and its text is a link on this server holding code=holiday.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Holiday trip", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // the link is the server's share page of this template
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(baseUrl + "/"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("code=holiday"));
    }

    @Test
    public void theReportOpensTheComplaintPageForTheTemplate() throws Exception {
        TemplateNewDetailActivity activity = open();
        more(activity, R.id.report_layout);

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertNotNull(report);
        assertEquals(WebComplainActivity.class.getName(), report.getComponent().getClassName());
        // The complaint page must get subSceneId 4 and a map naming the template by content id and
        // title.
        assertEquals(4, report.getIntExtra("subSceneId", 0));
        java.util.Map<?, ?> context = (java.util.Map<?, ?>) report.getSerializableExtra("additionalContext");
        assertEquals("holiday", context.get("contentId"));
        assertEquals("Holiday trip", context.get("contentTitle"));
    }

    private static void more(TemplateNewDetailActivity activity, int action) throws InterruptedException {
        // Opens the more dialog from the first page, then clicks the given action in the latest
        // dialog shown, leaving 1000 ms for whatever it starts.
        page(activity).findViewById(R.id.more_layout).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        idle(1000);
    }

    @Test
    public void theSaveDownloadsThePreviewIntoTheGallery() throws Exception {
        // Storage permissions are granted first, before the preview is written to public storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        TemplateNewDetailActivity activity = open();
        more(activity, R.id.save_layout);
        idle(2000);

        // The Pictures/VideoEditor folder must hold exactly one file, with the preview's bytes
        // unchanged.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "VideoEditor").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertArrayEquals(VIDEO, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void theMakersDeleteWithoutSignInIsRefusedAndTheTemplateStays() throws Exception {
        Intent creator = new Intent();
        // These extras open the feed as the maker's own page, with material status 3, so the more
        // dialog offers delete.
        creator.putExtra(BasicsDataDelegate.CREATOR_TYPE_KEY, BasicsDataDelegate.CREATOR_TYPE);
        creator.putExtra("MATERIAL_STATUS", 3);
        TemplateNewDetailActivity activity = open(creator);
        more(activity, R.id.delete_layout);
        // The latest dialog is now the delete confirmation, and tv_allow confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_allow).performClick();
        idle(1500);

        // Without an account the delete is refused: the activity does not finish, and the server's
        // listing still holds "holiday".
        assertFalse(activity.isFinishing());
        assertTrue(new String(Files.readAllBytes(new File(data, "materials/contents.json").toPath()),
            StandardCharsets.UTF_8).contains("\"holiday\""));
    }
}
