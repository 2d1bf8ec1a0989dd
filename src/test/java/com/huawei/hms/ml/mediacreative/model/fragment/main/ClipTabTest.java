/*
 * Drives MainActivity's clip tab under Robolectric and checks what each tap starts or changes.
 * Before each test, startAsTheApp points the process-wide project manager, its drafts store and
 * the drafts database at the current test's Application. startMain then builds the activity and
 * pumps the main looper while background work posts back. saveDraft writes a one-image project
 * through the editor so the drafts list has an entry, and draftIds and draft read the same store
 * the tab shows. openMenu and waitForThePool let the menu test copy, rename and delete a draft in
 * that order, each step working on the copy the previous step made.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerData;
import com.huawei.videoeditor.R;

import cloudserver.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The clip tab of MainActivity: a new project and the one-tap creation open the media picker, the server's banners
 * show, and saved drafts are listed, open in the editor, and are copied, renamed and deleted from their menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipTabTest {
    /**
     * Robolectric's Application for the running test. It is set in startAsTheApp and used for
     * contexts, files and the shadow's record of started activities.
     */
    private Application app;

    /**
     * Must finish before the activity is built. The editor library component and base are
     * initialised first, then the singletons that outlive a test are re-pointed, and storage
     * permissions are granted so drafts can be read and written.
     */
    @Before
    public void startAsTheApp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // ProjectManager is one per process and keeps the first Application's context: hand it this test's one
        Field contextRef = ProjectManager.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        // Only the manager's reference is replaced, not the manager itself, so the single instance
        // stays shared. Reflection is needed because the field is private.
        contextRef.set(ProjectManager.getInstance(), new WeakReference<Context>(app));
        // so do its drafts store and the drafts database (opened in the first Application's folder, gone after its
        // test): this test's drafts go to this test's database
        Field localData = ProjectManager.class.getDeclaredField("localDataManager");
        localData.setAccessible(true);
        Object drafts = localData.get(ProjectManager.getInstance());
        Field draftsContext = drafts.getClass().getDeclaredField("mContext");
        draftsContext.setAccessible(true);
        draftsContext.set(drafts, new WeakReference<Context>(app));
        AppUtilContext.init(app);
        Field database = DBManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        // Passing null as the target writes the static field, so the next DBManager user creates a
        // fresh instance instead of reusing the previous test's.
        database.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds MainActivity through create, start and resume with an explicit intent. It then waits
     * about one second in all: twenty rounds of a 50 ms sleep, which lets pool threads finish,
     * each followed by up to one second of main-looper tasks. This way the draft count and list
     * are filled before the caller looks.
     */
    private MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
            new Intent(app, MainActivity.class)).setup().get();
        // the drafts are read on the app's thread pool and posted back
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return main;
    }

    /**
     * Writes a 64 by 48 solid red PNG into the files folder, builds a one-lane project holding it
     * as an image asset, saves it as a draft and returns its id. The id is read before stopEditor
     * is called.
     */
    private String saveDraft() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        editor.saveProject();
        String projectId = editor.getProjectId();
        editor.stopEditor();
        return projectId;
    }

    /**
     * The extra is read with a default of true, so the check passes only if the activity
     * explicitly put false in the intent.
     */
    @Test
    public void newProjectOpensTheMediaPicker() throws InterruptedException {
        MainActivity main = startMain();
        main.findViewById(R.id.card_upload).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MediaPickActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("baseService", true));
    }

    /**
     * The extra is read with a default of 0, so a missing action_type fails the check instead of
     * matching by accident.
     */
    @Test
    public void oneTapCreationOpensThePickerForAFilm() throws InterruptedException {
        MainActivity main = startMain();
        main.findViewById(R.id.card_one).performClick();
        // The click's follow-up work is posted, so the looper runs before any dialog is looked
        // for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // where the device supports the AI selection and its model is not here yet, a hint comes first
        Dialog hint = ShadowDialog.getLatestDialog();
        // With no hint, or one already gone, the tap is skipped; otherwise its positive button is
        // pressed so the picker can start.
        if (hint != null && hint.isShowing()) {
            hint.findViewById(R.id.tv_positive).performClick();
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MediaPickActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1017, next.getIntExtra("action_type", 0));
    }

    /**
     * Serves a one-banner list from a local file-backed server and checks the banners ClipFragment
     * stores. The route file's path under the data folder mirrors the request path, and
     * grs.base.url sends the app to the port that start returns.
     */
    @Test
    public void theServersBannersAreShownOnTheClipPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        File data = new File(app.getFilesDir(), "server-data");
        File route = new File(data, "routes/v1/petalvideoeditor/client/banner/tourist/list.json");
        route.getParentFile().mkdirs();
        Files.write(route.toPath(), ("{\"banners\":[{\"id\":\"b1\",\"order\":1,\"title\":\"Spring films\","
            + "\"url\":\"https://example.com/spring\"}],\"total\":1,\"hasMore\":false}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        // The finally block stops the server and clears the property even when an assertion fails,
        // so later tests never aim at a stopped server.
        try {
            MainActivity main = startMain();
            ClipFragment clip = null;
            // The last ClipFragment found is kept. If there is none, clip stays null and reading
            // the instance field below throws.
            for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ClipFragment) {
                    clip = (ClipFragment) fragment;
                }
            }
            Field shown = ClipFragment.class.getDeclaredField("mHiBannerMoList");
            shown.setAccessible(true);
            // Polls up to 100 times, about five seconds of sleeping plus looper time, because the
            // list stays null until the response has been handled.
            for (int i = 0; i < 100 && shown.get(clip) == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            List<?> banners = (List<?>) shown.get(clip);
            assertNotNull(banners);
            assertEquals(1, banners.size());
            // The title comes only from the served JSON, so a match shows the response was parsed
            // into BannerData and stored.
            assertEquals("Spring films", ((BannerData) banners.get(0)).getBannerInfo().getTitle());
        } finally {
            CloudServer.stop();
            System.clearProperty("grs.base.url");
        }
    }

    @Test
    public void draftsAreListedAndOpenInTheEditor() throws Exception {
        String projectId = saveDraft();
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.content_list);
        // the drafts store is one per process, so drafts of tests before this one may be listed too
        int drafts = list.getAdapter().getItemCount();
        assertTrue(drafts >= 1);
        // The badge is compared with the adapter count, not with a fixed number, so it holds
        // however many earlier drafts are listed.
        assertEquals(String.valueOf(drafts), ((TextView) main.findViewById(R.id.home_draft_num)).getText().toString());

        // the newest draft comes first

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(projectId, next.getStringExtra("draftId"));
        assertEquals(2, next.getIntExtra("start_mode", 0));
    }

    /**
     * Ids of every draft the store reports, in its order. The store is read afresh on each call so
     * before-and-after lists can be compared.
     */
    private static List<String> draftIds() {
        List<String> ids = new ArrayList<>();
        for (HVEProject project : HVEProjectManager.getDraftProjects()) {
            ids.add(project.getProjectId());
        }
        return ids;
    }

    /**
     * Finds a draft by id in a fresh read of the store and returns null once it is gone, so a
     * caller that dereferences the result fails on a missing draft.
     */
    private static HVEProject draft(String projectId) {
        for (HVEProject project : HVEProjectManager.getDraftProjects()) {
            if (projectId.equals(project.getProjectId())) {
                return project;
            }
        }
        return null;
    }

    /** Taps the "more" button of the newest draft (the one just saved) and answers the row's menu. */
    private android.view.View openMenu(MainActivity main) throws ReflectiveOperationException {
        RecyclerView list = main.findViewById(R.id.content_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clip_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ClipFragment clip = null;
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClipFragment) {
                clip = (ClipFragment) fragment;
            }
        }
        // The popup lives in a private field and is read by reflection. The isShowing check proves
        // the tap opened it before its content view is handed back for a button tap.
        Field pop = ClipFragment.class.getDeclaredField("mActionPopWindow");
        pop.setAccessible(true);
        PopupWindow window = (PopupWindow) pop.get(clip);
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /**
     * Uses the same one-second pump as startMain, so each menu action's pool work and posted
     * updates land before the next menu opens.
     */
    private static void waitForThePool() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /**
     * The steps share state: the rename works on the copy made first and the delete removes that
     * copy, so each step waits for the pool before the next one.
     */
    @Test
    public void aDraftIsCopiedRenamedAndDeletedFromItsMenu() throws Exception {
        String projectId = saveDraft();
        String name = draft(projectId).getName();
        List<String> before = draftIds();
        MainActivity main = startMain();

        // copy: a new draft named after the first, numbered, listed first
        openMenu(main).findViewById(R.id.clip_popup_copy).performClick();
        // Removing the ids that existed before leaves only new drafts; exactly one left means the
        // copy made one draft.
        List<String> copies = draftIds();
        copies.removeAll(before);
        assertEquals(1, copies.size());
        String copyId = copies.get(0);
        // For a first draft named N, the copy must be named "N copy 1".
        assertEquals(name + " copy 1", draft(copyId).getName());
        waitForThePool();

        // rename: the dialog opens with the copy's name and OK writes the new one
        openMenu(main).findViewById(R.id.clip_popup_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText edit = rename.findViewById(R.id.home_clip_rename_edit);
        assertEquals(name + " copy 1", edit.getText().toString());
        // The spaces are there so the check below shows the dialog trims them: "  Holiday  " is
        // stored as "Holiday".
        edit.setText("  Holiday  ");
        rename.findViewById(R.id.home_clip_rename_dialog_ok).performClick();
        assertEquals("Holiday", draft(copyId).getName());
        waitForThePool();

        // delete: confirmed in its dialog, the copy is gone from the store and the list, the first draft stays
        RecyclerView list = main.findViewById(R.id.content_list);
        // Taken before the delete because the list may also hold earlier tests' drafts; it must
        // shrink by exactly one.
        int listed = list.getAdapter().getItemCount();
        openMenu(main).findViewById(R.id.clip_popup_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.home_clip_delete_dialog_ok).performClick();
        waitForThePool();
        // Equality with the ids read before the copy, order included, shows only the copy was
        // removed.
        assertEquals(before, draftIds());
        assertEquals(listed - 1, list.getAdapter().getItemCount());
        // The first draft is deleted last so it does not add to the lists later tests see.
        HVEProjectManager.deleteProject(projectId);
    }
}
