/*
 * Drives the app's cold start under Robolectric with native graphics. Each test first initialises
 * the editor library, then builds the launcher with a main/launcher intent and polls the shadow
 * application for the activity it starts next. The app answers from background threads that post
 * to the main looper, so polling alternates real sleeps with looper idles instead of idling once.
 * The agreeing test builds each activity on its own controller, so it hands the terms page's
 * result back to the launcher with receiveResult. It then reads MainActivity's on-screen texts and
 * draws its decor view to a PNG.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.terms.TermsWelcomeActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start as Android runs it: the manifest's Application, then the launcher activity with
 * the launcher intent. With no terms signed it asks for them; agreeing opens MainActivity with its
 * tabs. This is the README's start command: it prints what the screen shows and saves a
 * screenshot to target/screenshots/main-activity.png.
 */
@RunWith(NativeGraphicsTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Matches what the home screen sends: ACTION_MAIN with CATEGORY_LAUNCHER, addressed to
     * LauncherActivity by class name so no intent resolution is needed.
     */
    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        return intent;
    }

    /** The app's thread pool posts its answers to the main thread: waits for the next started activity. */
    private static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        // Polls at most 100 rounds of 50 ms, about five seconds plus idling, and returns null if
        // nothing started; getNextStartedActivity takes each start off the shadow's list, so two
        // calls never return the same intent.
        for (int i = 0; i < 100 && next == null; i++) {
            // The real sleep gives the pool's threads time to finish before the main looper is
            // idled to run what they posted.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Must run before any activity is built; launch() and the base-mode test both call it first.
     */
    private static void initLibrary() {
        // what the manifest's androidx-startup provider runs before the app starts
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
    }

    private static ActivityController<LauncherActivity> launch() {
        initLibrary();
        // setup() takes the launcher through create, start, post-create, resume and visible, so
        // its start logic has run before nextStarted polls.
        return Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup();
    }

    @Test
    public void firstOpenAsksForTheTerms() throws InterruptedException {
        // Robolectric must have built the manifest's Application (its test subclass extends
        // HuaweiVideoEditorApplication), or the start path would differ from a device.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HuaweiVideoEditorApplication);
        launch();
        Intent next = nextStarted();
        assertNotNull(next);
        // Compared by prefix, so any class in the terms package whose name starts with
        // TermsWelcome passes.
        assertTrue(next.getComponent().getClassName(),
            next.getComponent().getClassName().startsWith("com.huawei.hms.videoeditor.terms.TermsWelcome"));
    }

    @Test
    public void agreeingOpensMainActivityWithItsTabs() throws Exception {
        ActivityController<LauncherActivity> launcher = launch();
        Intent termsIntent = nextStarted();
        assertNotNull(termsIntent);

        // the user agrees to the terms (and answers the add-shortcut question if it is asked)
        launcher.pause();
        // The terms page is built from the very intent the launcher started; pausing the launcher
        // before and stopping it after follows Android's order when one activity covers another.
        TermsWelcomeActivity terms = Robolectric.buildActivity(TermsWelcomeActivity.class, termsIntent).setup().get();
        launcher.stop();
        terms.findViewById(R.id.btn_confirm).performClick();
        // Lets the confirm click's posted work run and show any follow-up dialog before it is
        // looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The shortcut question may not be asked, and getLatestDialog can return an older or
        // dismissed dialog, so all three checks come before clicking cancel.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_cancel) != null) {
            dialog.findViewById(R.id.tv_cancel).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Agreeing must both finish the terms page and set RESULT_OK; its result intent is what
        // the launcher receives next.
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());

        // back in the launcher with the terms' answer
        shadowOf(launcher.get()).receiveResult(termsIntent, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        // The launcher comes back to the foreground after the result, as on a device, and
        // nextStarted then waits for the start it makes.
        launcher.restart().resume();
        Intent mainIntent = nextStarted();
        assertNotNull(mainIntent);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // About one second of sleeps and idles lets MainActivity's background loads post their
        // results before the tabs are read; there is no condition to stop early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        TabLayout tabs = main.findViewById(R.id.home_tabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Four tabs in normal mode, against one in the base-mode test below.
        assertEquals(4, tabs.getTabCount());

        View decor = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("MainActivity shows: " + texts);
        // Expected texts come from resources, so the check follows the test's locale rather than
        // fixed strings.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.first_menu_cut)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.mine)));
        // The relative path resolves against the test JVM's working directory.
        saveScreenshot(decor, new File("target/screenshots/main-activity.png"));
    }

    @Test
    public void baseModeOpensTheClipPageAlone() {
        // base mode is chosen on the terms page; the launcher then forwards with "baseService"
        initLibrary();
        // Sets the saved flag and the extra as the launcher's forward would leave them, then
        // starts MainActivity directly instead of going through the launcher.
        SPGuideUtils.getInstance().saveBaseMode(true);
        Intent mainIntent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        mainIntent.putExtra("baseService", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TabLayout tabs = main.findViewById(R.id.home_tabLayout);
        // In base mode the tab strip is hidden but still holds one tab, and the base-service
        // layout shows instead.
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.base_service_layout).getVisibility());
    }

    private static void collectTexts(View view, List<String> texts) {
        // only what is on the screen: pages of the pager beside the current one are off it
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped so they don't pad the printed list.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // A hidden group already returned above, so its children are never visited even if they
        // are visible themselves.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void saveScreenshot(View view, File file) throws IOException {
        // Uses the laid-out decor size; createBitmap throws on a zero width or height, so the
        // activity must have been made visible by setup() first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The mkdirs result is ignored; if the folder can't be made, the stream below throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
