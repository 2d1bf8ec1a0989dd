/*
 * Runs the media picker against a local cloud server whose data folder is written in setup: one
 * column, a child content folder, and one picture entry with a file and a key. The test opens the
 * picker in picture-in-picture mode and switches to the material tab and its column page. It waits
 * for the listed item, taps it, and checks that the activity finishes with a MediaData whose file
 * bytes equal the PNG written in setup. The MediaPickManager singleton keeps listeners across
 * tests, so the test clears them first and teardown destroys the manager.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.allFragments;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.await;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.laidOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The picker's stock media from the cloud servers' replacement (stubs/cloudserver): the library's column is listed,
 * a tap on a picture asks for it (visitor authorisation), downloads and decrypts it; in the picker's single choice
 * (adding a picture-in-picture) the file is then the picker's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class MaterialFragmentTest {
    /**
     * Key written into the picture's content entry next to its file path; only the server data
     * uses it.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * Gives each test a fresh folder for the server's data, removed afterwards, so files from one
     * run never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * PNG bytes of the cyan picture written in setup; the test compares the picker's resulting
     * file against them byte for byte.
     */
    private byte[] picture;

    /**
     * Prepares the app, then writes every file the server serves, and only then starts the server
     * on that folder.
     */
    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // Network permissions for the server calls and storage permissions for the downloaded
        // file.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HVEApplication.getInstance().setApiKey("api-key");
        // files holds the bytes that the content entries point to (files/sea.png); materials holds
        // the column and content lists as JSON.
        File data = folder.newFolder("server-data");
        File files = new File(data, "files");
        File materials = new File(data, "materials");
        // mkdirs returns false when a folder cannot be made, so setup stops here instead of
        // failing later on a write.
        assertTrue(files.mkdirs() && materials.mkdirs());
        // A 32 by 24 picture, so the width of 32 checked at the end can only come from this file.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and these bytes are the exact
        // reference for the final comparison.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        picture = bytes.toByteArray();
        Files.write(new File(files, "sea.png").toPath(), picture);
        // the library's father column, its one child column, a free picture in it
        Files.write(new File(materials, "columns.json").toPath(),
            "[{\"columnId\":\"110000000000000011\",\"columnName\":\"Stock media\"}]".getBytes(StandardCharsets.UTF_8));
        // Two entries: the "stock-pictures" folder under the column, then "sea" inside it, whose
        // file field names files/sea.png relative to the data folder and whose key is KEY.
        Files.write(new File(materials, "contents.json").toPath(),
            ("[{\"contentId\":\"stock-pictures\",\"columnId\":\"110000000000000011\",\"contentName\":\"Pictures\"},"
                + "{\"contentId\":\"sea\",\"code\":\"sea\",\"columnId\":\"stock-pictures\",\"contentName\":\"Sea\","
                + "\"type\":15,\"updateTime\":\"1\",\"picList\":[{\"url\":\"http://127.0.0.1/sea-preview.png\",\"type\":\"1\"}],\"file\":\"files/sea.png\",\"key\":\"" + KEY + "\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // The port the server returns goes into grs.base.url, which teardown clears again.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    /**
     * Stops the server, drops the address property and destroys the picker manager singleton, so
     * the next test starts without this test's server, address or listeners.
     */
    @After
    public void stopServer() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        MediaPickManager.getInstance().destroy();
    }

    @Test
    public void stockPictureUsedAsAReplacementIsThePickersAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the shared manager without the pages that earlier tests' screens left in it
        MediaPickManager.getInstance().sOnSelectItemChangeListenerList.clear();
        // the picker as adding a picture-in-picture opens it: one item, no selection bar
        ActivityController<MediaPickActivity> picker = Robolectric.buildActivity(MediaPickActivity.class,
            new Intent(app, MediaPickActivity.class).putExtra(MediaPickActivity.ACTION_TYPE,
                MediaPickActivity.ACTION_ADD_PIP));
        // setup() runs the activity through create, start, resume and visible, so the picker's
        // views exist before the tab is clicked.
        MediaPickActivity activity = picker.setup().get();
        // Switches to the material tab; its pages load asynchronously, which is why an idle and a
        // wait follow.
        activity.findViewById(R.id.title_material_fragment_pick_common).performClick();
        PickerScreen.idle();
        // the recently used page first, then the library's column
        ViewPager2 pages = activity.findViewById(R.id.viewpager);
        // The recently used page sits at index 0 and the column at index 1, so the count must be
        // exactly 2 before index 1 is chosen.
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        // false turns off the scroll animation, so the page switches at once.
        pages.setCurrentItem(1, false);
        // An exact 1080 by 1920 size and a layout let the pager build the selected page's fragment
        // view, which the search below needs.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        // Gives posted work from the page switch 300 ms of main looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the found list back.
        RecyclerView[] items = new RecyclerView[1];
        // Looks for a MaterialItemFragment whose view exists and whose list has at least one item,
        // which shows that the server's content list has arrived.
        await(() -> {
            for (Fragment page : allFragments(activity.getSupportFragmentManager())) {
                if (page instanceof MaterialItemFragment && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(R.id.pager_recycler_view);
                    if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                        items[0] = list;
                        return true;
                    }
                }
            }
            // false keeps await polling until the items appear.
            return false;
        });
        // a tap on the picture: authorised as a visitor, downloaded, decrypted, then the picker's answer
        laidOut(items[0]).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker finishes itself once the tap's download is done, so isFinishing marks the end
        // of that work.
        await(activity::isFinishing);
        // 200 is the result code the test expects the picker to set for this chosen item.
        assertEquals(200, shadowOf(activity).getResultCode());
        // The answer travels as a parcelable MediaData under "select_result".
        MediaData used = shadowOf(activity).getResultIntent().getParcelableExtra("select_result");
        assertEquals(MediaData.MEDIA_IMAGE, used.getType());
        // 32 is the width of the bitmap made in setup.
        assertEquals(32, used.getWidth());
        // Equal bytes show that the downloaded and decrypted file is exactly the PNG written to
        // files/sea.png.
        assertArrayEquals(picture, Files.readAllBytes(new File(used.getPath()).toPath()));
        // once the picker is gone, the shared manager no longer calls its column pages
        picker.pause().stop().destroy();
        // The picker is destroyed before this check, so the item fragments have had their chance
        // to unregister from the manager.
        assertTrue(MediaPickManager.getInstance().sOnSelectItemChangeListenerList.stream()
            .noneMatch(listener -> listener instanceof MaterialItemFragment));
    }
}
