/*
 * Tests MaskEffectViewModel on a real editor with no activity. Setup writes a red 64x48 PNG, puts
 * it on a new video lane, registers the editor under a made-up activity key and points the view
 * model at that clip. Each test builds mask material folders on disk, hands them to selectResource
 * and reads the MASK effects back from the clip.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The mask menu on a clip: a downloaded mask material goes on the clip (one mask a clip), inverting
 * flips it, "none" takes it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaskEffectViewModelTest {
    /**
     * The key under which the editor is registered; the view model is built with the same key,
     * which is how it reaches this editor.
     */
    private static final int ACTIVITY = 4242;

    private Application app;

    private HuaweiVideoEditor editor;

    private HVEImageAsset clip;

    private MaskEffectViewModel viewModel;

    @Before
    public void openEditor() throws IOException {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        clip = editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        UIHWEditorManager.getInstance().putEditor(ACTIVITY, editor);
        viewModel = new MaskEffectViewModel(app, ACTIVITY);
        viewModel.setCurrentHveAsset(clip);
    }

    @After
    public void closeEditor() {
        // Unregisters the key before stopping the editor, so nothing looks up a stopped editor
        // under it.
        UIHWEditorManager.getInstance().removeEditor(ACTIVITY);
        editor.stopEditor();
    }

    /**
     * A rectangle mask, the shape these tests start from.
     */
    private MaterialsCutContent maskMaterial(String id) throws IOException {
        return maskMaterial(id, "RectangleMask");
    }

    /**
     * Each call makes its own folder named after the id. mkdirs returns false when the folder
     * already exists, so the assertion allows each id only once per test. The folder gets a
     * config.json with the script path and effect name, and a main.lua whose render returns the
     * InputTexture entity. The content points at the folder through its local path.
     */
    private MaterialsCutContent maskMaterial(String id, String effectName) throws IOException {
        File dir = new File(app.getFilesDir(), "mask" + id);
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "config.json"))) {
            out.write(("{\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\",\"effectType\":\"mask\",\"effectName\":\""
                + effectName + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.lua"))) {
            out.write("function render(time) return getEntityById('InputTexture') end".getBytes(StandardCharsets.UTF_8));
        }
        MaterialsCutContent content = new MaterialsCutContent();
        content.setContentId(id);
        content.setContentName("mask" + id);
        content.setLocalPath(dir.getPath());
        return content;
    }

    @Test
    public void aPickedMaskGoesOnTheClipInvertsAndComesOff() throws IOException {
        viewModel.selectResource(maskMaterial("1"));
        List<HVEEffect> masks = clip.getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        assertEquals(1, masks.size());
        HVEEffect first = masks.get(0);
        assertEquals("1", first.getOptions().getEffectId());
        // The effect id comes from the content id, and a fresh mask starts not inverted.
        assertEquals(0f, first.getFloatVal("INVERT"), 0f);
        // the preview's mask overlay is handed the clip to draw its shape
        shadowOf(Looper.getMainLooper()).idle();
        // Read after idling the main looper, so any posted update of the LiveData has landed.
        assertSame(clip, viewModel.getSelectMaskCloudData().getValue());

        viewModel.setIsInverse(true);
        // Inverting changes the same effect object in place.
        assertEquals(1f, first.getFloatVal("INVERT"), 0f);

        // another mask replaces the first and keeps the inversion
        viewModel.selectResource(maskMaterial("2"));
        masks = clip.getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        assertEquals(1, masks.size());
        assertNotSame(first, masks.get(0));
        assertEquals(1f, masks.get(0).getFloatVal("INVERT"), 0f);

        viewModel.removeCurrentEffect();
        assertTrue(clip.getEffectsWithType(HVEEffect.HVEEffectType.MASK).isEmpty());
    }

    @Test
    public void aRectangleSwitchedToACircleKeepsItsSize() throws IOException {
        // the rectangle starts as a square of half the picture's shorter side: 24 on 64x48
        viewModel.selectResource(maskMaterial("1"));
        // Same folder layout with only the effect name changed, so this pick replaces the
        // rectangle with a circle.
        viewModel.selectResource(maskMaterial("2", "MASKEFFCT_CIRCLE"));
        HVEEffect circle = clip.getEffectsWithType(HVEEffect.HVEEffectType.MASK).get(0);
        // the circle takes that side, as a part of the picture's height: 24 / 48
        assertEquals(0.5f, circle.getFloatVal("MASKWIDTH"), 1e-6f);
        assertEquals(0.5f, circle.getFloatVal("MASKHEIGHT"), 1e-6f);
    }
}
