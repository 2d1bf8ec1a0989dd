/*
 * Runs CreatorCenterActivity, and the material picker it starts, against a local CloudServer. The
 * server answers with the creator's works overview and info from a temporary folder, with u1
 * signed in. The first test seeds the picker's gallery with one oversized picture and waits for
 * the pager to settle on the kind that has uploads. It then opens the upload popup through its
 * private field and follows the picker intent until a tap on the picture raises the size toast.
 * The second test calls HVECreatorMaterialModel.getUploadData directly on a draft folder on disk,
 * without the server. tearDown stops the server, signs out and destroys the pick-manager
 * singleton.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.startup.AppInitializer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.HVECreatorMaterialModel;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickPictureCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The creator centre as the mine tab opens it: it opens on the first kind of work the creator has uploaded, and its
 * upload menu starts the material picker for pictures, which refuses a picture over its size limit, naming the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorCenterActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // Storage permissions are granted along with the network ones, for the picker and the
        // gallery file it opens.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File data = folder.newFolder("server-data");
        File overview = new File(data, "routes/v1/petalvideoeditor/user/creator/works/overview.json");
        overview.getParentFile().mkdirs();
        // no pictures or videos yet, three templates
        Files.write(overview.toPath(), ("{\"worksOverview\":[{\"type\":15,\"uploadAmount\":0},"
            + "{\"type\":1,\"uploadAmount\":0},{\"type\":13,\"uploadAmount\":3},{\"type\":1000,\"uploadAmount\":1}]}")
            .getBytes(StandardCharsets.UTF_8));
        // Written two directories above the overview, so the file sits at
        // routes/v1/petalvideoeditor/user/creator/info.json.
        Files.write(new File(overview.getParentFile().getParentFile(), "info.json").toPath(),
            "{\"totalList\":[{\"resourceType\":13,\"uploadNum\":3,\"usage\":5}],\"dailyList\":[]}"
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; the returned port becomes the base url the
        // app is pointed at.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountUserId("u1");
        // The token is set equal to the user id, as in the other server-backed tests.
        MemberSPUtils.getInstance().setAccountTokenValue("u1");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        MemberSPUtils.getInstance().setAccountLogin(false);
        MemberSPUtils.getInstance().setAccountUserId("");
        MemberSPUtils.getInstance().setAccountTokenValue(null);
        // The pick manager is a singleton, so it is destroyed to keep the picker's state from
        // carrying into the next test.
        MediaPickManager.getInstance().destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 20 seconds of 100 ms main-looper steps with short real sleeps between them; on
        // timeout it returns without failing, and the next assertion reports it.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void itOpensOnTheUploadedKindAndUploadsPictures() throws Exception {
        // The gallery is installed and the picture added before the centre opens, so the picker
        // started later finds the picture there.
        PickerScreen.installGallery();
        MediaData picture = PickerScreen.addPicture(1, "large.png", 1080, 1080, Color.BLUE);
        // 21 MiB, over the 20 MiB a creator's picture may have
        try (RandomAccessFile file = new RandomAccessFile(picture.getPath(), "rw")) {
            // 21L << 20 is 21 × 1,048,576 = 22,020,096 bytes; setLength grows the file to that
            // length, past the picture limit.
            file.setLength(21L << 20);
        }
        CreatorCenterActivity center = Robolectric.buildActivity(CreatorCenterActivity.class,
            new Intent(app, CreatorCenterActivity.class)).setup().get();
        ViewPager2 pager = center.findViewById(R.id.viewpager);
        // The kinds with uploads are 13 (3 works) and 1000 (1 work); 13 comes first, third in the
        // overview, so the pager is expected at index 2 once the overview has loaded.
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(2, pager.getCurrentItem());

        center.findViewById(R.id.center_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup isn't reached through the view tree but through the activity's private
        // uploadPopWindow field by reflection, so renaming that field breaks this test.
        Field field = CreatorCenterActivity.class.getDeclaredField("uploadPopWindow");
        field.setAccessible(true);
        PopupWindow upload = (PopupWindow) field.get(center);
        upload.getContentView().findViewById(R.id.uploadpic).performClick();
        // The picker is started for a result, so its intent is taken from the for-result queue
        // rather than the plain started-activity one.
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(MaterialPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // TYPE carries the same code as the overview's first kind, 15, and max_count caps the
        // selection at 200 items.
        assertEquals(15, pick.intent.getIntExtra("TYPE", 0));
        assertEquals(200, pick.intent.getIntExtra("max_count", 0));

        MaterialPickActivity picker = Robolectric.buildActivity(MaterialPickActivity.class, pick.intent).setup().get();
        // Position 0 of the picture fragment's grid holds the one picture added, so this tap
        // submits the oversized file.
        PickerScreen.grid(picker, PickPictureCommonFragment.class, 1).findViewHolderForAdapterPosition(0).itemView
            .performClick();
        PickerScreen.idle();
        // 21 MiB is over the 20 MB limit, so the tap is refused with a toast that names the limit.
        assertEquals("Pick pic size 20 MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorkWithoutCodeIsNotRebuiltFromTheDraftBeforeIt() throws Exception {
        // The draft lives under works/save/d1, inside the works folder passed to getUploadData
        // below.
        File draft = new File(folder.getRoot(), "works/save/d1");
        draft.mkdirs();
        // elementName "pets,Draft" is expected to yield the content name Draft, the part after the
        // comma.
        Files.write(new File(draft, "localInfo.json").toPath(),
            "{\"code\":\"c1\",\"elementName\":\"pets,Draft\"}".getBytes(StandardCharsets.UTF_8));
        // an upload still being parsed has no name yet and is shown from its local draft
        UserMaterialsCutContent parsing = new UserMaterialsCutContent();
        parsing.setCode("c1");
        parsing.setUploadStatus(2);
        // This work has no code, so no draft is matched to it even though d1's work comes just
        // before it in the list; it keeps its own name.
        UserMaterialsCutContent published = new UserMaterialsCutContent();
        published.setContentName("Sunset");
        List<UserMaterialsCutContent> works = new HVECreatorMaterialModel(app)
            .getUploadData(new File(folder.getRoot(), "works").getPath(), Arrays.asList(parsing, published));
        // Both works come back in input order: the first named from its draft, the second by its
        // own content name.
        assertEquals(2, works.size());
        assertEquals("Draft", works.get(0).getContentName());
        assertEquals("Sunset", works.get(1).getContentName());
    }
}
