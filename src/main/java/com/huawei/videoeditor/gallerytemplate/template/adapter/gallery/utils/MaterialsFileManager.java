/*
 * Copies bundled filter assets into per-filter directories under MaterialsConstant.GALLERY_PATH. A
 * lazily created singleton holds the asset path of the shared "root" filter folder. Each
 * conversion first copies that root into the target directory, then creates an "images" subfolder
 * and copies a filter.jpg into it. convertAllGalleryFilterMaterials walks every asset folder under
 * "filter". convertGalleryFilterMaterials handles one material ID and takes its image from disk,
 * resolved through getRealFilterPath.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Converts the filter materials bundled with the gallery into materials library entries
 * and manages these materials.
 */
public class MaterialsFileManager {
    private static final String TAG = "MaterialsFileManager";

    /**
     * Set once by getInstance under the class lock and never cleared.
     */
    private static MaterialsFileManager mInstance;

    private String materialsFilterRootPath;

    /**
     * Builds the root asset path from the pieces "filter", the separator and "root"; every
     * conversion copies from it.
     */
    private MaterialsFileManager() {
        materialsFilterRootPath = EditorUtils.appendTwoStrings(CommonUtils.newBuilderWith("filter"),
            File.separator, "root");
    }

    /**
     * The null check and the creation both run under the class lock, so concurrent first calls
     * still create one instance.
     */
    public static MaterialsFileManager getInstance() {
        synchronized (MaterialsFileManager.class) {
            if (mInstance == null) {
                mInstance = new MaterialsFileManager();
            }
        }
        return mInstance;
    }

    /**
     * Returns assetsPath when it exists. Otherwise it keeps the file name, climbs two levels and
     * checks each child of that directory for the same name: for /a/b/x/lut.png it tries
     * /a/b/<child>/lut.png. Returns null when nothing matches.
     */
    private String getRealFilterPath(String assetsPath) {
        String path = null;
        if (CommonUtils.fileExists(assetsPath)) {
            path = assetsPath;
        } else {
            File parentFile = new File(assetsPath);
            String lutFileName = parentFile.getName();
            parentFile = parentFile.getParentFile();
            parentFile = parentFile.getParentFile();
            // listFiles returns null when the path is not a directory or cannot be read; its order
            // is unspecified, so it decides which match wins when several children hold the file.
            File[] filterPaths = parentFile.listFiles();
            if (filterPaths == null) {
                return null;
            }
            for (File filterFile : filterPaths) {
                File realFile = new File(
                    EditorUtils.appendTwoStrings(new StringBuilder().append(filterFile), File.separator, lutFileName));
                if (realFile.exists()) {
                    path = filterFile + File.separator + lutFileName;
                    break;
                }
            }
        }
        return path;
    }

    /**
     * copy pre-set filters from gallery to materials library directory.
     */
    public void convertAllGalleryFilterMaterials() {
        try {
            AssetManager assetManager = HVEApplication.getInstance().getAppContext().getAssets();
            // Lists the entry names directly under the "filter" asset folder.
            String[] filterDirs = assetManager.list("filter");

            for (String filterDir : filterDirs) {
                File temp = new File(filterDir);

                // The shared root folder is skipped, since it is copied into every target rather
                // than being a filter of its own.
                if (temp.getName().equals("root")) {
                    continue;
                }

                String lutPath = MaterialsConstant.GALLERY_PATH + File.separator + temp.getName();
                // The root assets are copied before the images folder exists, so the target
                // directory is filled first.
                FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(), materialsFilterRootPath, lutPath);
                File images = new File(lutPath + File.separator + "images");
                // A failure to create the folder is only logged; the image copy below is still
                // attempted.
                if (!images.exists() && !images.mkdirs()) {
                    SmartLog.e(TAG, "fail to make dir file");
                }
                // The preview is copied from the assets at filter/<dir>/filter.jpg, not from disk.
                FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(),
                    "filter" + File.separator + filterDir + File.separator + "filter.jpg",
                    lutPath + File.separator + "images" + File.separator
                        + "filter.jpg");
            }
        } catch (IOException e) {
            // An IOException ends the whole loop; folders already converted stay in place.
            SmartLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * copy pre-set filters to the materials directory by ID, two steps are next:
     * 1. copy the filter root assets to the material directory
     * 2. copy the filter file found for the input path to the images sub-directory
     *
     * @param materialId ID
     * @param inputPath path
     * @return path of the copied image, or the empty lookup result if the filter file was not found
     */
    public String convertGalleryFilterMaterials(String materialId, String inputPath) {
        // An empty or null path throws instead of returning a value.
        if (TextUtils.isEmpty(inputPath)) {
            SmartLog.e(TAG, "input path is null.");
            throw new NullPointerException();
        }

        String lutPath =
            EditorUtils.appendTwoStrings(new StringBuilder().append(MaterialsConstant.GALLERY_PATH), File.separator,
                materialId);

        // This copy and the folder creation happen even when no filter image is found later.
        FileUtils.copyAssets(HVEEditorLibraryApplication.getContext(), materialsFilterRootPath, lutPath);

        File images = new File(FrameworkDrmFactory.concatThree(lutPath, File.separator, "images"));

        if (!images.exists() && !images.mkdirs()) {
            SmartLog.e(TAG, "fail to make dir file");
        }

        String realLutPath = getRealFilterPath(inputPath);
        if (TextUtils.isEmpty(realLutPath)) {
            // getRealFilterPath returns either the non-empty input or a found path, so this
            // returns null only when no file was found, with no image copied.
            return realLutPath;
        }

        // Unlike the bulk method, the source image is a file on disk, copied to
        // <lutPath>/images/filter.jpg.
        FileUtil.copyFile(realLutPath,
            StringFormatter.concatFive(lutPath, File.separator, "images",
                File.separator, "filter.jpg"));

        return lutPath + File.separator + "images" + File.separator
            + "filter.jpg";
    }

}
