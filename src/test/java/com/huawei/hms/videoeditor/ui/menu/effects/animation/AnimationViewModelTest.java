/*
 * Drives AnimationViewModel directly against a real editor holding one image clip, with no server
 * involved. Setup initialises the library and writes a blue PNG. It then creates the editor with
 * that image on a new video lane and registers the editor under the activity's hash code, so the
 * view model built with the same code can find it. Each animation is a local folder holding
 * config.json and main.lua, wrapped in a MaterialsCutContent whose id becomes the effect id.
 * Teardown unregisters the editor before stopping it.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.viewmodel.AnimationViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The clip animation menu: a downloaded animation goes on the clip as its enter or leave animation
 * (one of each), its length changes, and "none" takes it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationViewModelTest {
    /**
     * Its hash code is the key under which the editor is registered and later looked up.
     */
    private Activity activity;

    private Application app;

    private HuaweiVideoEditor editor;

    private HVEImageAsset clip;

    private AnimationViewModel viewModel;

    @Before
    public void openEditor() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The library component and HmcBase are initialised before HuaweiVideoEditor.create is
        // called.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // A 64 by 48 solid blue PNG gives the image clip a real file to load.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = HuaweiVideoEditor.create(app);
        // The environment is initialised before the timeline receives its video lane.
        editor.initEnvironment();
        clip = editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view model looks the editor up by this key, so registration must come before the
        // view model is constructed.
        UIHWEditorManager.getInstance().putEditor(activity.hashCode(), editor);
        viewModel = new AnimationViewModel(app, activity.hashCode());
    }

    @After
    public void closeEditor() {
        UIHWEditorManager.getInstance().removeEditor(activity.hashCode());
        editor.stopEditor();
    }

    private MaterialsCutContent animation(String id) throws IOException {
        // Each id gets its own folder named anim plus the id. The mkdirs assertion fails if the
        // folder already exists, so each id may be used only once per test.
        File dir = new File(app.getFilesDir(), "anim" + id);
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "config.json"))) {
            // The config declares a scriptable anim effect whose script path is main.lua, which is
            // written into the same folder.
            out.write("{\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\",\"effectType\":\"anim\",\"effectName\":\"Fade\"}"
                .getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.lua"))) {
            out.write("function render(time) return getEntityById('InputTexture') end".getBytes(StandardCharsets.UTF_8));
        }
        MaterialsCutContent content = new MaterialsCutContent();
        content.setContentId(id);
        content.setContentName("anim" + id);
        // Only the id, name and local path are set. The path points at the ready folder, so
        // nothing has to be downloaded.
        content.setLocalPath(dir.getPath());
        return content;
    }

    @Test
    public void enterAndLeaveAnimationsGoOnTheClipChangeLengthAndComeOff() throws IOException {
        // A fresh clip has no enter animation.
        assertNull(viewModel.getEnterAnimation(clip));

        // 500 is the duration and enter_animation the slot. The returned effect is the same object
        // the clip then reports.
        HVEEffect enter = viewModel.appendAnimation(clip, animation("7"), 500, "enter_animation");
        assertNotNull(enter);
        assertEquals(enter, viewModel.getEnterAnimation(clip));
        assertEquals("7", viewModel.getEnterAnimation(clip).getOptions().getEffectId());
        assertNull(viewModel.getLeaveAnimation(clip));

        // A leave animation of 400 sits alongside the enter one, so both slots are filled at once.
        assertNotNull(viewModel.appendAnimation(clip, animation("8"), 400, "leave_animation"));
        assertEquals("8", viewModel.getLeaveAnimation(clip).getOptions().getEffectId());

        // Changing the enter length from 500 to 800 returns true, and the effect then reads back
        // 800.
        assertTrue(viewModel.setAnimationDuration(clip, 800, "enter_animation"));
        assertEquals(800, viewModel.getEnterAnimation(clip).getDuration());

        // Removing needs the editor the panel takes from its activity.
        assertFalse(viewModel.removeAnimation(clip, "enter_animation"));
        viewModel.getEditor(activity);
        assertTrue(viewModel.removeAnimation(clip, "enter_animation"));
        assertNull(viewModel.getEnterAnimation(clip));
        // Removal clears only the named slot: the enter animation is gone and the leave animation
        // stays.
        assertNotNull(viewModel.getLeaveAnimation(clip));
    }
}
