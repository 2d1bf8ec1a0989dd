/*
 * Tests the AI items of the editor's clip and filter rows by driving them through EditorMenus on
 * an editor opened with two pictures, made fresh before each test and closed after it. A typical
 * path is: tab, then item by menu code, then agreeToHint to accept the AIHintDialog, then the
 * panel fragment on top of the menu. Results are read from the latest toast or dialog, from view
 * models fetched through the menu's own factory, and from the effect list of the first asset on
 * video lane 0. The Gallery provider is registered under the media store authority only by the
 * album test, and it answers queries from a static array of picture paths that the test fills and
 * writes to disk first.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.AlbumAdapter;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.ExclusiveFilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunLimitViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingPreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The AI items of the clip and filter rows, worked from the editor's menu: each asks its consent first; AI fun offers
 * what the device's feature list names, checks the account's quota before an effect that counts, and reports a
 * feature it cannot run.
 */
@RunWith(RobolectricTestRunner.class)
public class AiClipMenuTest {
    /**
     * Adapter position in the first menu row passed to menus.tab; the clip row holds MENU_AI_FUN
     * and MENU_BLOCK_FACE, and position 6 holds MENU_AI_FILTER.
     */
    private static final int CLIP_TAB = 0;

    private static final int FILTER_TAB = 6;

    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        // as the host application does at its start
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
        // Two pictures and no video, so the water walk test gets a picture as its clip and the
        // timeline can play and seek without the engine's native sound decoder.
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    /**
     * Every AI item here shows this dialog before its panel, so this call must come right after
     * item(...); it fails if the latest dialog is another type or already dismissed.
     */
    private void agreeToHint() {
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof AIHintDialog);
        assertTrue(hint.isShowing());
        menus.click(hint.findViewById(R.id.tv_positive));
    }

    /**
     * Opens AI fun on the picture under the playhead (the bundled feature list names every AI fun feature for any
     * device) and taps the feature's tile.
     */
    private void tapAiFun(int nameRes) throws InterruptedException {
        menus.tab(CLIP_TAB);
        menus.item("MENU_AI_FUN");
        agreeToHint();
        RecyclerView list = menus.panel(AiFunFragment.class).getView().findViewById(R.id.recycler_view_ai_fun);
        // Captured before the tap so the wait can tell a new dialog from this one: it ends on
        // either a toast or a different dialog. If neither arrives within 15 s, await simply
        // returns and the caller's assertions fail.
        Dialog hint = ShadowDialog.getLatestDialog();
        menus.click(tile(list, menus.activity.getString(nameRes)));
        // the effect is started on the panel's own thread: wait for what it tells
        menus.await(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != hint);
    }

    /**
     * Lays out and checks every adapter position through itemAt, which asserts a holder exists,
     * and returns the first tile whose label matches; contentEquals compares against whatever
     * CharSequence the label holds. Tiles without the label view are skipped.
     */
    private View tile(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View tile = menus.itemAt(list, i);
            TextView label = tile.findViewById(R.id.item_name_ai_fun);
            if (label != null && name.contentEquals(label.getText())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Only the first asset of lane 0 is checked, and the cast holds because both opened assets are
     * pictures.
     */
    private boolean hasEffect(HVEEffect.HVEEffectType type) {
        HVEVisibleAsset picture = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        return picture.getEffectTypeList().contains(type);
    }

    @Test
    public void aiFunSmileAndFaceReenactWithNoAccountAskForSignInAndAddNothing() throws Exception {
        tapAiFun(R.string.face_smile);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof CommonBottomDialog);
        assertTrue(signIn.isShowing());
        // signing in finds no account: the quota is never asked for, no smile is made
        menus.click(signIn.findViewById(R.id.tv_allow));
        // A null value means the smile quota LiveData was never set, since no request was made.
        assertNull(menus.viewModel(AiFunLimitViewModel.class).getLimitAiFaceSmileCount().getValue());
        assertFalse(hasEffect(HVEEffect.HVEEffectType.FACE_SMILE));

        // the face reenact tile of the same panel asks the same before its own quota
        RecyclerView list = menus.panel(AiFunFragment.class).getView().findViewById(R.id.recycler_view_ai_fun);
        menus.click(tile(list, menus.activity.getString(R.string.motion_photo)));
        // The reenact tile shows its own prompt, so the wait is for any dialog other than the
        // smile one.
        menus.await(() -> ShadowDialog.getLatestDialog() != signIn);
        Dialog reenactSignIn = ShadowDialog.getLatestDialog();
        assertTrue(reenactSignIn instanceof CommonBottomDialog);
        assertTrue(reenactSignIn.isShowing());
        menus.click(reenactSignIn.findViewById(R.id.tv_allow));
        assertNull(menus.viewModel(AiFunLimitViewModel.class).getLimitAiPersonPhotoCount().getValue());
        assertFalse(hasEffect(HVEEffect.HVEEffectType.FACEREENACT));
    }

    @Test
    public void aiFunOilPaintingWithNoModelReportsTheFailure() throws Exception {
        tapAiFun(R.string.oil_painting);
        // This is the toast that tapAiFun stopped waiting on.
        assertEquals(menus.activity.getString(R.string.result_illegal), ShadowToast.getTextOfLatestToast());
        assertFalse(hasEffect(HVEEffect.HVEEffectType.OILPAINTING));
    }

    @Test
    public void aiFunWaterWalkTakesVideosOnly() throws Exception {
        tapAiFun(R.string.dynamic_ghost);
        // Both clips are pictures, so the panel refuses with this toast before any effect is made.
        assertEquals(menus.activity.getString(R.string.ai_fun_only_support_video), ShadowToast.getTextOfLatestToast());
        assertFalse(hasEffect(HVEEffect.HVEEffectType.WATERWALK));
    }

    @Test
    public void faceBlockingTellsItsLimitOnceAndOpensThePreview() {
        menus.tab(CLIP_TAB);
        menus.item("MENU_BLOCK_FACE");
        // 20 serves both to pick the plural form and as its argument; the toast appears on the
        // tap, before the hint is agreed to.
        assertEquals(menus.activity.getResources().getQuantityString(R.plurals.face_blocking_max_face, 20, 20),
            ShadowToast.getTextOfLatestToast());
        agreeToHint();
        // panel(Class) asserts that a panel is open and casts it, so this line alone fails the
        // test if the top panel is another type.
        menus.panel(FaceBlockingPreviewFragment.class);
    }

    /**
     * The phone's media store: the pictures, or those whose path holds the text asked for.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance Robolectric builds can read paths set by the test; it
         * must be filled before the first query, because the loop in query reads it directly.
         */
        static String[] pictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection. DATA gets the full path, DISPLAY_NAME the
            // file name, and the type and 720x720 size match the PNGs the test writes; any other
            // column, such as ids or dates, gets 1L.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String picture : pictures) {
                // The selection text is ignored. The first argument has its % wildcards stripped
                // and is matched as a plain substring of the path, so "%Pictures%" keeps only
                // .../Pictures/sea.png.
                if (args != null && !picture.contains(args[0].replace("%", ""))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DATA: row[i] = picture; break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = new File(picture).getName(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/png"; break;
                        case MediaStore.MediaColumns.WIDTH: row[i] = 720; break;
                        case MediaStore.MediaColumns.HEIGHT: row[i] = 720; break;
                        default: row[i] = 1L;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The album only reads, so type lookups and writes return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aFolderOfTheAlbumShowsItsPicturesAndOneGoesToTheFilterModelWhichThisHostLacks() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The two pictures sit in separate folders so that the folder list holds two entries. Both
        // files exist as real PNGs before the provider is registered, so the album can load them.
        Gallery.pictures = new String[] {new File(files, "DCIM/sky.png").getPath(),
            new File(files, "Pictures/sea.png").getPath()};
        for (String picture : Gallery.pictures) {
            new File(picture).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        menus.tab(FILTER_TAB);
        menus.item("MENU_AI_FILTER");
        agreeToHint();
        View panel = menus.panel(ExclusiveFilterPanelFragment.class).getView();
        RecyclerView album = panel.findViewById(R.id.rv_filter_album);
        RecyclerView folders = panel.findViewById(R.id.rv_filter_album_folders);
        // Both lists fill off the main thread, so the test polls their counts instead of asserting
        // at once.
        menus.await(() -> album.getAdapter().getItemCount() == 2 && folders.getAdapter().getItemCount() == 2);
        // the folders of the pictures are listed; the one picked narrows the album to its picture
        assertEquals("Pictures", ((TextView) menus.itemAt(folders, 1).findViewById(R.id.tv)).getText().toString());
        menus.click(menus.itemAt(folders, 1));
        AlbumAdapter pictures = (AlbumAdapter) album.getAdapter();
        menus.await(() -> pictures.getItemCount() == 1);
        assertEquals(1, pictures.getItemCount());
        // Narrowed to Pictures, the one remaining entry is sea.png, at index 1 of the array.
        assertEquals(Gallery.pictures[1], pictures.getCurrentList().get(0).getPath());
        menus.click(menus.itemAt(album, 0));
        // the on-device model is not on this host: its load fails and the panel says so
        String failed = menus.activity.getString(R.string.exclusive_filter_make_failed);
        menus.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The failed model load leaves the timeline with no effect lane.
        assertTrue(menus.editor.getTimeLine().getAllEffectLane().isEmpty());
    }

    @Test
    public void aiFilterOpensItsPanelAfterTheHint() {
        menus.tab(FILTER_TAB);
        menus.item("MENU_AI_FILTER");
        agreeToHint();
        menus.panel(ExclusiveFilterPanelFragment.class);
    }
}
