/*
 * Maps a requested font path to a font file the word engine can load, falling back to a stored
 * default font path when nothing resolves. setDefaultFontFile both stores that default and hands
 * it straight to WordEngine, so the native engine and later lookups use the same path.
 */
package com.huawei.hms.videoeditor.sdk.engine.word;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.FontConfigParser;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;

import java.io.File;

/**
 * For font management
 */
public class FontFileManager {
    private static String defaultFontFile = "";

    /**
     * Created and parsed lazily by WordEngine.prepareAndSetText while holding a lock on
     * FontFileManager.class, then reused for every later engine.
     */
    public static FontConfigParser systemFontLoader = null;

    /**
     * Find font file
     *
     * @param path
     * @return font file
     */
    @KeepOriginal
    public static String locateFontFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return defaultFontFile;
        }
        File file = new File(path);

        // Checks run in this order: a directory resolves through its asset description, an
        // existing file is used as given, and anything else is tried under the app's files
        // directory before the default is returned.
        if (file.isDirectory()) {
            return AssetBeanAnalyer.create(path).getAssetPath();
        } else if (file.isFile()) {
            return path;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator);
            String filePath = TagUtils.appendWithTag(builder, path);
            if (LogUtils.isFile2(filePath)) {
                return filePath;
            }
        }

        return defaultFontFile;
    }

    /**
     * Set default font file
     *
     * @param path
     */
    @KeepOriginal
    public static void setDefaultFontFile(String path) {
        defaultFontFile = AssetBeanAnalyer.create(path).getAssetPath();
        WordEngine.setDefaultFontFilePath(defaultFontFile);
    }

    /**
     * getDefaultFontFile
     *
     * @return defaultFontFile
     */
    public static String getDefaultFontFile() {
        return defaultFontFile;
    }
}
