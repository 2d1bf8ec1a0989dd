/*
 * Copies the bundled filter, transition, effect, text-template and background-music asset folders
 * into MaterialsConstant.GALLERY_PATH. It also builds maps from material keys to directories under
 * that path. The copy methods do the disk work and log the elapsed time. The path getters only
 * build strings and never check that the files exist, so the matching copy should run before any
 * returned path is opened. The auto-template map extends the theme map, and the auto copy includes
 * the theme copy.
 */
package com.huawei.hms.videoeditor.ui.template.constant;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.template.Music;

import java.io.File;
import java.util.HashMap;

public class DefaultSetMaterialsConstantsManager {

    /**
     * Filter names used as extra keys in the auto-template map, each aliasing a numbered filter
     * directory; for example, with GALLERY_PATH G, the first maps to G/04.
     */
    public static final String AUTO_TEMPLATE_FOOD_FILTER_NAME = "奶茶";
    public static final String AUTO_TEMPLATE_LANDSCAPE_FILTER_NAME = "海洋";
    public static final String AUTO_TEMPLATE_PARTY_FILTER_NAME = "暖阳";
    public static final String AUTO_TEMPLATE_FAMILY_FILTER_NAME = "清晨";
    public static final String AUTO_TEMPLATE_CULTURE_FILTER_NAME = "青苔";
    public static final String AUTO_TEMPLATE_VINTAGE_FILTER_NAME = "摩登";
    private static final String TAG = "MinMovieMaterialsConstants";

    /**
     * Copies the filters, transition and effects asset folders into the gallery path in that order
     * and logs their total cost in milliseconds at debug level.
     */
    public static void copyThemeTemplateMaterials() {
        Long startTime = System.currentTimeMillis();
        String galleryPath = MaterialsConstant.GALLERY_PATH;
        // 复制滤镜
        FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(), "filters", galleryPath);
        // 复制转场
        FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(), "transition", galleryPath);
        // 复制特效
        FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(), "effects", galleryPath);
        Long costTime = System.currentTimeMillis() - startTime;
        SmartLog.d(TAG, "copy theme assets cost " + costTime + "ms");
    }

    @KeepOriginal
    public static HashMap<String, String> getThemeTemplateMaterialsPath() {
        // A new map is built on every call, so a caller may add entries, as
        // getAutoTemplateMaterialsPath does, without affecting other callers.
        HashMap<String, String> materialsMap = new HashMap<>();
        String galleryPath = MaterialsConstant.GALLERY_PATH;

        // Filter keys are asset-relative paths of each filter's preview image, mapped to that
        // filter's directory: with GALLERY_PATH G, /filters/15/15.jpg maps to G/15.
        materialsMap.put("/filters/15/15.jpg", galleryPath + "/15");
        materialsMap.put("/filters/36/36.jpg", galleryPath + "/36");
        materialsMap.put("/filters/01/01.jpg", galleryPath + "/01");
        materialsMap.put("/filters/02/02.jpg", galleryPath + "/02");
        materialsMap.put("/filters/03/03.jpg", galleryPath + "/03");
        materialsMap.put("/filters/04/04.jpg", galleryPath + "/04");
        materialsMap.put("/filters/05/05.jpg", galleryPath + "/05");
        materialsMap.put("/filters/06/06.jpg", galleryPath + "/06");
        materialsMap.put("/filters/13/13.jpg", galleryPath + "/13");
        materialsMap.put("/filters/14/14.jpg", galleryPath + "/14");
        materialsMap.put("/filters/16/16.jpg", galleryPath + "/16");
        materialsMap.put("/filters/19/19.jpg", galleryPath + "/19");
        materialsMap.put("/filters/base/base.jpg", galleryPath + "/base");
        // The remaining keys are plain names, and some share a directory: 透镜放大 and 透镜 both give
        // G/zoomoutfilter, and 叠化 and 黑化 both give G/addeffect.
        materialsMap.put("video_musk", galleryPath + "/mast_effect");
        materialsMap.put("effect_fading_black", galleryPath + "/effect_fading_black");
        materialsMap.put("camera_move_left", galleryPath + "/camera_move_left");
        materialsMap.put("黑场", galleryPath + "/blackeffect");
        materialsMap.put("放大", galleryPath + "/zoomout");
        materialsMap.put("叠化", galleryPath + "/addeffect");
        materialsMap.put("融化", galleryPath + "/dissolve");
        materialsMap.put("上移", galleryPath + "/moveup");
        materialsMap.put("下移", galleryPath + "/movedown");
        materialsMap.put("左移", galleryPath + "/moveleft");
        materialsMap.put("缩小", galleryPath + "/zoomin");
        materialsMap.put("模糊", galleryPath + "/blur");
        materialsMap.put("故障", galleryPath + "/wrongeffect");
        materialsMap.put("盛放", galleryPath + "/flower");
        materialsMap.put("快速左移", galleryPath + "/moveleftfaster");
        materialsMap.put("快速右移", galleryPath + "/moverightfaster");
        materialsMap.put("透镜放大", galleryPath + "/zoomoutfilter");
        materialsMap.put("透镜", galleryPath + "/zoomoutfilter");
        materialsMap.put("旋转", galleryPath + "/rotateeffect");
        materialsMap.put("白场", galleryPath + "/whiteeffect");
        materialsMap.put("炫光", galleryPath + "/glareeffect");
        materialsMap.put("右移", galleryPath + "/moveright");
        materialsMap.put("右甩", galleryPath + "/throwright");
        materialsMap.put("黑化", galleryPath + "/addeffect");
        materialsMap.put("blur_start", galleryPath + "/blur_start");
        materialsMap.put("blur_end", galleryPath + "/blur_end");
        return materialsMap;
    }

    /**
     * Runs the theme copy first, then copies text_template and bgm. The cost logged here at info
     * level therefore covers all five folders, while the theme part is also logged separately at
     * debug level.
     */
    public static void copyAutoTemplateMaterials() {
        String galleryPath = MaterialsConstant.GALLERY_PATH;
        Long startTime = System.currentTimeMillis();
        copyThemeTemplateMaterials();
        FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(), "text_template",
                galleryPath + "");
        FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(), "bgm", galleryPath + "");
        Long costTime = System.currentTimeMillis() - startTime;
        SmartLog.i(TAG, "copy auto assets cost " + costTime + "ms");
    }

    @KeepOriginal
    public static HashMap<String, String> getAutoTemplateMaterialsPath() {
        HashMap<String, String> materialsMap;
        String galleryPath = MaterialsConstant.GALLERY_PATH;
        // Starts from a fresh theme map and puts more entries. HashMap.put replaces the value for
        // an equal key, so blur_start and blur_end are rewritten with the same values, and any
        // later key equal to an earlier one wins.
        materialsMap = getThemeTemplateMaterialsPath();
        materialsMap.put(AUTO_TEMPLATE_FOOD_FILTER_NAME, galleryPath + "/04");
        materialsMap.put(AUTO_TEMPLATE_LANDSCAPE_FILTER_NAME, galleryPath + "/16");
        materialsMap.put(AUTO_TEMPLATE_PARTY_FILTER_NAME, galleryPath + "/14");
        materialsMap.put(AUTO_TEMPLATE_FAMILY_FILTER_NAME, galleryPath + "/36");
        materialsMap.put(AUTO_TEMPLATE_CULTURE_FILTER_NAME, galleryPath + "/05");
        materialsMap.put(AUTO_TEMPLATE_VINTAGE_FILTER_NAME, galleryPath + "/02");
        materialsMap.put("text_template_tea", galleryPath + "/text_template_tea");
        materialsMap.put("blur_start", galleryPath + "/blur_start");
        materialsMap.put("blur_end", galleryPath + "/blur_end");

        // Each music entry is keyed by the track's name and points to G, then the platform file
        // separator, then the track's path, giving G/ followed by Music.TRAVEL.getPath() on
        // Android.
        materialsMap.put(Music.TRAVEL.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.TRAVEL.getPath()).toString());
        materialsMap.put(Music.SPORT.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.SPORT.getPath()).toString());
        materialsMap.put(Music.CITY.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.CITY.getPath()).toString());
        materialsMap.put(Music.FAMILY.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.FAMILY.getPath()).toString());
        materialsMap.put(Music.VINTAGE.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.VINTAGE.getPath()).toString());
        materialsMap.put(Music.PARTY.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.PARTY.getPath()).toString());
        materialsMap.put(Music.NIGHT.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.NIGHT.getPath()).toString());
        materialsMap.put(Music.LANDSCAPE.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.LANDSCAPE.getPath()).toString());
        materialsMap.put(Music.FOOD.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.FOOD.getPath()).toString());
        materialsMap.put(Music.CULTURE.getName(), new StringBuilder(galleryPath).append(File.separator)
                .append(Music.CULTURE.getPath()).toString());

        return materialsMap;
    }
}
