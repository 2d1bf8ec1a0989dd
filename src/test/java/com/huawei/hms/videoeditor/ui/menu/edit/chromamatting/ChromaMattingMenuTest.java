package com.huawei.hms.videoeditor.ui.menu.edit.chromamatting;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/**
 * Chroma cutout from the menu of a selected picture-in-picture: the colour under the centre of its frame is keyed out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromaMattingMenuTest {
    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    @Test
    public void theColourOfTheSelectedPictureInPictureIsKeyedOut() throws Exception {
        // the material the app copies from its assets ("chroma") on start; Robolectric's asset listing names whole
        // paths, so the test copies it from the source tree
        Path assets = Paths.get("src/main/assets/chroma");
        try (Stream<Path> files = Files.walk(assets)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = Paths.get(MaterialsConstant.DEFAULT_PATH).resolve(assets.relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // the green picture as a picture-in-picture at the playhead
        String green = menus.editor.getTimeLine().getVideoLane(0).getAssets().get(1).getPath();
        HVEImageAsset pip = menus.editor.getTimeLine().appendVideoLane().appendImageAsset(green, 0);
        menus.select(pip);
        menus.item("MENU_CUTOUT");
        ChromaMattingFragment panel = menus.panel(ChromaMattingFragment.class);
        // colour, strength, shadow
        menus.click(menus.itemAt(panel.getView().findViewById(R.id.rv_chroma), 0));
        List<HVEEffect> keys = pip.getEffectsWithType(HVEEffect.HVEEffectType.CHROMAKEY);
        assertEquals(1, keys.size());
        // drawn with the shipped material
        assertEquals(Paths.get(MaterialsConstant.DEFAULT_PATH, HVEEffect.CHROMA_KEY_PATH).toString(),
            keys.get(0).getOptions().getEffectPath());
        assertEquals(0, keys.get(0).getIntVal("colorR"));
        assertEquals(255, keys.get(0).getIntVal("colorG"));
        assertEquals(0, keys.get(0).getIntVal("colorB"));
    }
}
