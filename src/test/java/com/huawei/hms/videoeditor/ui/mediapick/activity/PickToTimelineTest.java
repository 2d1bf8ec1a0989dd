/*
 * Drives the picker as the clip page opens it and checks what the editor's first video lane holds
 * after import. Each test fills the gallery or a local material server, opens the picker and taps
 * items. importToEditor then presses next, builds the editor from the intent the picker started
 * and returns lane 0's assets. setUp runs the library initializers and installs an empty gallery
 * before any picker opens; tearDown undoes the process-wide state a test leaves: the editor, the
 * server, the grs.base.url property and the manager's selection.
 */
package com.huawei.hms.videoeditor.ui.mediapick.activity;

import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.PICTURES;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.VIDEOS;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.addPicture;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.addVideo;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.allFragments;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.await;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.idle;
import static com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediacrop.MediaCropActivity;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropImageFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialItemFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickPictureCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickVideoCommonFragment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * What the media picker (as the clip page's "new project" opens it) hands to the editor: the gallery's pictures and
 * videos in the order they were picked, stock media downloaded one after the other, a crop made in the preview; each
 * looked for on the editor's main lane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class PickToTimelineTest {
    /**
     * Hex string that stockItem writes into the key field of every stock item.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * Holds the server's data directory; it is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    private PickerScreen screen;

    private MediaPickActivity picker;

    /**
     * Null unless the test imported; tearDown destroys the editor only then.
     */
    private ActivityController<VideoClipsActivity> editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        PickerScreen.installGallery();
        // Network permissions for the stock media test, which downloads from a local server.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        if (editor != null) {
            // The editor is taken through its lifecycle and idled, so its posted work finishes
            // before the next test.
            editor.pause().stop().destroy();
            idle();
        }
        // The server, the URL that pointed the library at it and the selection all outlive the
        // test, so each is reset here.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        MediaPickManager.getInstance().destroy();
    }

    /**
     * A user's pace: a control drops a second tap within 0.5 s (wall clock) of its last.
     */
    private static void pause() throws InterruptedException {
        // 510 ms is the 0.5 s window plus a 10 ms margin; it has to be a real sleep, because
        // idling the looper moves only the looper's clock.
        Thread.sleep(510);
    }

    /**
     * The picker with the intent the clip page's "new project" sends.
     */
    private void openPicker() {
        Intent intent = new Intent(app, MediaPickActivity.class);
        intent.putExtra("baseService", false);
        screen = PickerScreen.open(intent);
        picker = screen.activity;
    }

    /**
     * The picker's "import": the editor opens on what was picked; its main lane.
     */
    private List<HVEAsset> importToEditor() {
        // Pressing next starts the editor; idling lets that start be recorded before it is read.
        picker.findViewById(R.id.tv_pick_next).performClick();
        idle();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), next.getComponent().getClassName());
        // The editor is built from the very intent the picker started, so it sees exactly what the
        // picker sent.
        editor = Robolectric.buildActivity(VideoClipsActivity.class, next).setup();
        idle();
        // Lane 0 is the main lane, where the picked media is placed.
        return UIHWEditorManager.getInstance().getEditor(editor.get()).getTimeLine().getVideoLane(0).getAssets();
    }

    @Test
    public void picturesAndVideosLandOnTheMainLaneInTheOrderPicked() throws Exception {
        // VIDEOS and PICTURES keep insertion order, so b.mp4 is index 0 and a.mp4 index 1; the
        // order array below relies on grid position 0 being index 0.
        addVideo(11, "b.mp4", 6000);
        addVideo(12, "a.mp4", 4000);
        addPicture(21, "one.png", 64, 48, Color.BLUE);
        addPicture(22, "two.png", 48, 64, Color.BLUE);
        openPicker();
        View videoTab = picker.findViewById(R.id.tv_video_fragment_pick_common);
        View pictureTab = picker.findViewById(R.id.tv_picture_fragment_pick_common);

        // video B, picture one, video A, picture two
        screen.tapItem(PickVideoCommonFragment.class, 2, 0);
        // After switching tabs, an idle is needed before the other page's grid is there.
        pictureTab.performClick();
        idle();
        // Each tapItem waits for a grid of two items before it taps.
        screen.tapItem(PickPictureCommonFragment.class, 2, 0);
        videoTab.performClick();
        idle();
        screen.tapItem(PickVideoCommonFragment.class, 2, 1);
        // Waits out the 0.5 s window before the next tap in the picture grid.
        pause();
        pictureTab.performClick();
        idle();
        screen.tapItem(PickPictureCommonFragment.class, 2, 1);
        // All four are selected, one per tap.
        assertEquals(4, MediaPickManager.getInstance().getSelectItemList().size());

        List<HVEAsset> lane = importToEditor();
        // The expected lane order is the pick order, not the gallery or type order: b.mp4,
        // one.png, a.mp4, two.png.
        String[] order = {VIDEOS.get(0).getPath(), PICTURES.get(0).getPath(), VIDEOS.get(1).getPath(),
            PICTURES.get(1).getPath()};
        assertEquals(order.length, lane.size());
        // Clips sit back to back: the first starts at 0 and each next one at the previous clip's
        // end, so any gap or overlap fails.
        long start = 0;
        for (int i = 0; i < order.length; i++) {
            HVEAsset clip = lane.get(i);
            assertEquals(order[i], clip.getPath());
            assertEquals(start, clip.getStartTime());
            start = clip.getEndTime();
        }
        assertTrue(lane.get(0) instanceof HVEVideoAsset);
        assertTrue(lane.get(2) instanceof HVEVideoAsset);
        // the pictures last the picker's default 3 s
        assertTrue(lane.get(1) instanceof HVEImageAsset);
        assertEquals(3000L, lane.get(1).getDuration());
        assertTrue(lane.get(3) instanceof HVEImageAsset);
        assertEquals(3000L, lane.get(3).getDuration());
    }

    /**
     * Writes a one-colour PNG into the server's files folder and returns its bytes; stockItem
     * points each item's file field at files/<name>.png in this folder.
     */
    private byte[] stockPicture(File files, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(files, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void twoStockPicturesPickedOneAfterTheOtherAreBothAddedAtTheirSize() throws Exception {
        // Gives the library an API key before any request is made.
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        File files = new File(data, "files");
        File materials = new File(data, "materials");
        // Both folders must be newly created, or the test stops here.
        assertTrue(files.mkdirs() && materials.mkdirs());
        // The two sizes differ, so the asserts at the end can tell the pictures apart and catch
        // swapped dimensions.
        stockPicture(files, "sea.png", 32, 24, Color.CYAN);
        stockPicture(files, "sky.png", 30, 40, Color.BLUE);
        // the library's father column, its one child column, two free pictures in it
        Files.write(new File(materials, "columns.json").toPath(),
            "[{\"columnId\":\"110000000000000011\",\"columnName\":\"Stock media\"}]".getBytes(StandardCharsets.UTF_8));
        // One content row for the column, with the id stock-pictures that both items name as their
        // column, followed by the two items.
        Files.write(new File(materials, "contents.json").toPath(),
            ("[{\"contentId\":\"stock-pictures\",\"columnId\":\"110000000000000011\",\"contentName\":\"Pictures\"},"
                + stockItem("sea") + "," + stockItem("sky") + "]").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port; the library is pointed at the returned port
        // through the grs.base.url property.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        openPicker();

        // The material tab loads its pages from the server.
        picker.findViewById(R.id.title_material_fragment_pick_common).performClick();
        idle();
        // the recently used page first, then the library's column
        ViewPager2 pages = picker.findViewById(R.id.viewpager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        // Page 1 is the library's column, selected without animation.
        pages.setCurrentItem(1, false);
        // ViewPager2 creates its page fragments only when it lays out, so the pager is measured
        // and laid out at 1080 by 1920.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        idle();
        RecyclerView[] items = new RecyclerView[1];
        // Searches every fragment, nested ones included, for the column page whose list holds at
        // least the two items; the list arrives from the server asynchronously, hence the polling.
        await(() -> {
            for (Fragment page : allFragments(picker.getSupportFragmentManager())) {
                if (page instanceof MaterialItemFragment && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(R.id.pager_recycler_view);
                    if (list.getAdapter() != null && list.getAdapter().getItemCount() >= 2) {
                        items[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        // a tap on each: authorised as a visitor, downloaded, decrypted, then picked
        List<MediaData> picked = MediaPickManager.getInstance().getSelectItemList();
        // laidOut lays the list out first, because view holders exist only for rows that have been
        // laid out.
        laidOut(items[0]).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits up to 300 rounds of 100 ms of looper time plus a 20 ms sleep for the download to
        // finish and the pick to land.
        await(() -> picked.size() == 1);
        // The second tap comes on the same list, so it waits out the 0.5 s window.
        pause();
        laidOut(items[0]).findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> picked.size() == 2);
        // The paths are taken from the selection before import, to compare with the lane.
        String[] paths = {picked.get(0).getPath(), picked.get(1).getPath()};

        List<HVEAsset> lane = importToEditor();
        assertEquals(2, lane.size());
        assertEquals(paths[0], lane.get(0).getPath());
        assertEquals(paths[1], lane.get(1).getPath());
        HVEImageAsset sea = (HVEImageAsset) lane.get(0);
        HVEImageAsset sky = (HVEImageAsset) lane.get(1);
        // Each image asset keeps its source's size: 32x24 for sea and 30x40 for sky.
        assertEquals(32, sea.getWidth());
        assertEquals(24, sea.getHeight());
        assertEquals(30, sky.getWidth());
        assertEquals(40, sky.getHeight());
    }

    /**
     * Builds one library item's JSON from its name. For "sea", the contentId, code and contentName
     * are all "sea", the file field is files/sea.png as stockPicture wrote it, and the column is
     * stock-pictures from contents.json.
     */
    private static String stockItem(String name) {
        return "{\"contentId\":\"" + name + "\",\"code\":\"" + name + "\",\"columnId\":\"stock-pictures\","
            + "\"contentName\":\"" + name + "\",\"type\":15,\"updateTime\":\"1\",\"picList\":[{\"url\":"
            + "\"http://127.0.0.1/" + name + "-preview.png\",\"type\":\"1\"}],\"file\":\"files/" + name + ".png\","
            + "\"key\":\"" + KEY + "\"}";
    }

    @Test
    public void aCropMadeInThePreviewReachesTheClip() throws Exception {
        // A 200x100 picture, so a quarter crop is 100x50 pixels.
        addPicture(31, "crop.png", 200, 100, Color.BLUE);
        openPicker();
        picker.findViewById(R.id.tv_picture_fragment_pick_common).performClick();
        idle();

        // the picture's preview, not ticked; its crop screen
        screen.grid(PickPictureCommonFragment.class, 1).findViewHolderForAdapterPosition(0).itemView
            .findViewById(R.id.if_full).performClick();
        idle();
        // The full-screen icon started the preview; its intent is read to build the preview
        // screen.
        Intent toPreview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        idle();
        // The preview's crop control starts the crop screen.
        preview.findViewById(R.id.ll_crop_pre_crop).performClick();
        idle();
        Intent toCrop = shadowOf(preview).getNextStartedActivity();
        assertEquals(MediaCropActivity.class.getName(), toCrop.getComponent().getClassName());
        MediaCropActivity crop = Robolectric.buildActivity(MediaCropActivity.class, toCrop).setup().get();
        idle();

        // the frame's top-left corner dragged to the middle of the shown picture, mirrored, confirmed
        NavHostFragment host = (NavHostFragment) crop.getSupportFragmentManager()
            .findFragmentById(R.id.fragment_container_media_crop);
        // The crop page is the navigation host's current destination.
        Fragment cropPage = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(cropPage instanceof MediaCropImageFragment);
        View cropView = cropPage.requireView();
        ImageView shown = cropView.findViewById(R.id.iv_crop_preview);
        // The picture's intrinsic bounds, mapped through the image matrix, give where it is drawn
        // in the view, so the touches land on its corner and centre.
        RectF picture = new RectF(0, 0, shown.getDrawable().getIntrinsicWidth(), shown.getDrawable().getIntrinsicHeight());
        shown.getImageMatrix().mapRect(picture);
        View frame = cropView.findViewById(R.id.crop_frame_view);
        // All three events share one timestamp: a press on the corner, a move to the centre and a
        // release there drag the frame's top-left corner.
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picture.left, picture.top, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, picture.centerX(),
            picture.centerY(), 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, picture.centerX(),
            picture.centerY(), 0));
        // Mirroring is turned on before confirming, so it travels with the crop.
        cropView.findViewById(R.id.tv_crop_mirror).performClick();
        cropView.findViewById(R.id.tv_crop_confirm).performClick();
        assertTrue(crop.isFinishing());
        // The crop screen finishes with the crop in its result intent.
        MediaData cropped = shadowOf(crop).getResultIntent().getParcelableExtra("crop_result_data");
        // a quarter of the picture
        assertEquals(0.5f, cropped.getGlRightTopX() - cropped.getGlLeftBottomX(), 0.02f);
        assertEquals(0.5f, cropped.getGlRightTopY() - cropped.getGlLeftBottomY(), 0.02f);

        // the crop screen's answer reaches the preview, the preview's the picker
        shadowOf(preview).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // The preview passes the crop on by finishing with RESULT_OK.
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The preview's answer reaches the picker the same way.
        shadowOf(picker).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idle();
        // The crop alone selected the picture, even though its tick was never pressed.
        assertEquals(1, MediaPickManager.getInstance().getSelectItemList().size());

        List<HVEAsset> lane = importToEditor();
        assertEquals(1, lane.size());
        HVEVisibleAsset clip = (HVEVisibleAsset) lane.get(0);
        assertEquals(PICTURES.get(0).getPath(), clip.getPath());
        // The mirroring chosen on the crop screen is set on the clip.
        assertTrue(clip.getHorizontalMirrorState());
        HVECut cut = clip.getHVECut();
        assertNotNull(cut);
        // The clip's cut matches the crop result to within 0.001 on every corner coordinate.
        assertEquals(cropped.getGlLeftBottomX(), cut.getGlLeftBottomX(), 0.001f);
        assertEquals(cropped.getGlLeftBottomY(), cut.getGlLeftBottomY(), 0.001f);
        assertEquals(cropped.getGlRightTopX(), cut.getGlRightTopX(), 0.001f);
        assertEquals(cropped.getGlRightTopY(), cut.getGlRightTopY(), 0.001f);
    }
}
