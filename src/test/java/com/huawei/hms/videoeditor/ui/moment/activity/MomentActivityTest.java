package com.huawei.hms.videoeditor.ui.moment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * A moment as the gallery's story opens it: the picked photos are made into a film with the moment's template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentActivityTest {
    @Test
    public void thePickedPhotosBecomeTheMomentsFilm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        // What the Application copies on start (DefaultSetMaterialsConstantsManager.copyThemeTemplateMaterials): under
        // Robolectric AssetManager.list walks a whole folder, which the copy reads as files, so the folders come from disk.
        for (String folder : new String[] {"filters", "transition", "effects"}) {
            copyFolder(new File("src/main/assets", folder), new File(MaterialsConstant.GALLERY_PATH));
        }
        ArrayList<MediaData> photos = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(app.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaData photo = new MediaData();
            photo.setPath(file.getPath());
            photo.setType(MediaData.MEDIA_IMAGE);
            photo.setWidth(32);
            photo.setHeight(24);
            photos.add(photo);
        }
        Intent intent = new Intent(app, MomentActivity.class);
        intent.putParcelableArrayListExtra("select_result", photos);
        intent.putExtra("highlight-cluster-code", "story-1");
        MomentActivity moment = Robolectric.buildActivity(MomentActivity.class, intent).setup().get();
        MomentViewModel model = new ViewModelProvider(moment).get(MomentViewModel.class);

        HVEVideoLane lane = model.getEditor().getTimeLine().getAllVideoLane().get(0);
        // The film is put together on a background thread: wait until the template's filter (its last part) is on.
        long deadline = System.currentTimeMillis() + 20000;
        while (model.getEditor().getTimeLine().getAllEffectLane().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        List<HVEAsset> assets = lane.getAssets();
        assertEquals(3, assets.size());
        for (int i = 0; i < assets.size(); i++) {
            assertEquals(photos.get(i).getPath(), assets.get(i).getPath());
        }
        // the preset transitions join the photos, overlapping where one ends and the next starts
        List<HVEEffect> transitions = lane.getTransitionEffects();
        assertEquals(2, transitions.size());
        for (HVEEffect transition : transitions) {
            assertEquals(HVEEffect.HVEEffectType.TRANSITION, transition.getEffectType());
        }
        assertEquals(assets.get(1).getStartTime(), transitions.get(0).getStartTime());
        assertEquals(assets.get(0).getEndTime(), transitions.get(0).getEndTime());
        // and the template's preset filter covers the film
        HVEEffect filter = model.getEditor().getTimeLine().getAllEffectLane().get(0).getEffects().get(0);
        assertEquals(HVEEffect.HVEEffectType.FILTER, filter.getEffectType());
        assertTrue(filter.getEndTime() >= lane.getDuration());
    }

    private static void copyFolder(File from, File to) throws IOException {
        to.mkdirs();
        for (File child : from.listFiles()) {
            if (child.isDirectory()) {
                copyFolder(child, new File(to, child.getName()));
            } else {
                Files.copy(child.toPath(), new File(to, child.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
