/*
 * Builds material listings from folders on external storage rather than from a network response.
 * getLocalColumnResp maps a column id to a subfolder and material type, and wraps every entry of
 * that folder in a single column. getLocalContent scans up to 20 entries of a folder, sorted by
 * FileModifiedComparator. For each material directory it collects a poster image, an archive it
 * unzips inside the directory, a video thumbnail and metadata from info.json. Entries that end up
 * with both a local path and a preview are saved through MaterialsLocalDataManager and returned.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Material utility class for locally stored test materials.
 */
public final class MaterialsLocalUtils {
    /**
     * Root of the test material tree; each column id below resolves to a subfolder of it.
     */
    private static final String testEffectDir = "/sdcard" + File.separator
        + "testEffect";

    /**
     * Returns an empty response when the root or the column folder is absent or empty. Otherwise
     * it returns one column holding one content per folder entry, each with content id "local" and
     * the column's type.
     */
    public static MaterialsCutColumnResp getLocalColumnResp(String typeId) {
        MaterialsCutColumnResp resp = new MaterialsCutColumnResp();
        File root = new File(testEffectDir);
        if (!root.exists()) {
            return resp;
        }
        if (!root.isDirectory()) {
            return resp;
        }
        // Defaults used when typeId matches no case: the folder path then becomes the root itself
        // and the type stays 101.
        String column = "";
        int type = 101;
        // typeId must be non-null, since a switch on a null String throws NullPointerException.
        // Some types share a value; for example, the video and watermark columns both use type 1.
        switch (typeId) {
            case "110000000000000011":
                column = "video";
                type = 1;
                break;
            case "110000000000000012":
                column = "animation" + File.separator + "视频动画";
                type = 5;
                break;
            case "110000000000000013":
                column = "audio" + File.separator + "音效";
                type = 12;
                break;
            case "110000000000000014":
                column = "sticker";
                type = 4;
                break;
            case "110000000000000015":
                column = "filter";
                type = 3;
                break;
            case "110000000000000017":
                column = "effect";
                type = 2;
                break;
            case "110000000000000018":
                column = "canvas";
                type = 10;
                break;
            case "110000000000000019":
                column = "audio" + File.separator + "音乐";
                type = 11;
                break;
            case "110000000000000020":
                column = "template";
                type = 13;
                break;
            case "110000000000000021":
                column = "font";
                type = 6;
                break;
            case "110000000000000022":
                column = "font" + File.separator + "花字";
                type = 7;
                break;
            case "110000000000000023":
                column = "font" + File.separator + "气泡";
                type = 8;
                break;
            case "110000000000000024":
                column = "animation" + File.separator + "文字动画";
                type = 9;
                break;
            case "110000000000000025":
                column = "animation" + File.separator + "贴纸动画";
                type = 18;
                break;
            case "110000000000000026":
                column = "font" + File.separator + "模板";
                type = 19;
                break;
            case "110000000000000027":
                column = "transition";
                type = 16;
                break;
            case "110000000000000029":
                column = "watermark";
                type = 1;
                break;
            case "110000000000000030":
                column = "cuverspeed";
                type = 21;
                break;
            case "110000000000000031":
                column = "mask";
                type = 17;
                break;
            case "110000000000000032":
                column = "stickerface";
                type = 22;
                break;
        }

        MaterialsCutColumn materialsCutColumn = new MaterialsCutColumn();
        materialsCutColumn.setColumnId(typeId);
        materialsCutColumn.setColumnName("栏目");
        materialsCutColumn.setType(type);
        String columnDir = root.getAbsolutePath() + File.separator + column;
        File columnFiles = new File(columnDir);
        // listFiles returns null when the folder does not exist or cannot be read, which leads to
        // the empty-response branch.
        File[] files = columnFiles.listFiles();
        if (files == null || files.length <= 0) {
            return resp;
        }
        List<MaterialsCutContent> materialsCutContentList = new ArrayList<>();
        // Every entry is listed, files and subfolders alike, with no filtering by name or
        // extension.
        for (File file : files) {
            MaterialsCutContent content = new MaterialsCutContent();
            content.setContentId("local");
            content.setType(type);
            content.setLocalPath(file.getPath());
            content.setContentName(file.getName());
            materialsCutContentList.add(content);
        }
        materialsCutColumn.setContents(materialsCutContentList);
        List<MaterialsCutColumn> columns = new ArrayList<>();
        columns.add(materialsCutColumn);
        resp.setMaterialsCutColumnList(columns);

        return resp;
    }

    /**
     * Returns null for a null or empty path, and an empty list when the path is not an existing
     * directory. Otherwise it returns the accepted materials; the list is raw and holds
     * MaterialsCutContent objects.
     */
    public static List getLocalContent(String path) {
        if (TextUtils.isEmpty(path)) {
            SmartLog.e("MaterialsLocalUtils", "input path is null");
            return null;
        }
        SmartLog.i("MaterialsLocalUtils", "getLocalContent start time: " + System.currentTimeMillis());
        File file = new File(path);
        MaterialsLocalDataManager localStoreManager = new MaterialsLocalDataManager();
        List resultList = new ArrayList<>();
        if (file.exists() && file.isDirectory()) {
            SmartLog.i("MaterialsLocalUtils", "getLocalContent getFileSort start time: " + System.currentTimeMillis());
            List<File> files = new ArrayList<>();
            File[] fs = new File(path).listFiles();
            if (fs != null && fs.length > 0) {
                for (File f : fs) {
                    files.add(f);
                }
                // Entries are processed in the order FileModifiedComparator defines, which decides
                // which 20 entries get past the cap below.
                Collections.sort(files, new FileModifiedComparator());
            }
            SmartLog.i("MaterialsLocalUtils", "getLocalContent getFileSort start time: " + System.currentTimeMillis());
            // offset counts every entry examined, not only accepted ones. A folder whose first 20
            // entries are plain files or incomplete materials therefore yields fewer than 20
            // results.
            int offset = 0;
            // only show request for 20 items.
            for (File resFile : files) {
                if (offset >= 20) {
                    break;
                }
                SmartLog.i("MaterialsLocalUtils", "getLocalContent unzip start time: " +  resFile + " : " + System.currentTimeMillis());
                MaterialsCutContent reslContent = new MaterialsCutContent();

                // Only subdirectories are treated as materials; a plain file still uses one of the
                // 20 slots and produces nothing.
                if (resFile.exists() && resFile.isDirectory()) {
                    File[] resFiles = resFile.listFiles();
                    // Every scan assigns a freshly generated id, so the same folder gets a new
                    // content id on each call.
                    reslContent.setContentId("test" + IdUtil.genId());
                    reslContent.setContentName(resFile.getName());
                    reslContent.setMinSDKVer("1.1.10.345");
                    if (resFiles != null) {
                        for (File element : resFiles) {
                            String resElePath = element.getAbsolutePath();
                            // Only the first child ending in /asset is searched for a preview;
                            // once a preview URL is set, later asset folders are ignored.
                            if (StringUtil.isEmpty(reslContent.getPreviewImageUrl())
                                && resElePath.endsWith("/asset")) {
                                // icon
                                String iconFolder = resElePath;
                                String iconUrl = "";
                                if (!StringUtil.isEmpty(iconFolder)) {
                                    File icon = new File(iconFolder);
                                    if (icon.exists() && icon.isDirectory()) {
                                        File[] iconList = icon.listFiles();
                                        if (iconList != null) {
                                            String iconFolder2 = "";
                                            for (File iconEle : iconList) {
                                                // The first child ending in /image is used. Within
                                                // it, whichever of poster.png, poster.jpg or
                                                // poster.gif listFiles returns first becomes the
                                                // preview.
                                                if (iconEle.getAbsolutePath().endsWith("/image")) {
                                                    iconFolder2 = iconEle.getAbsolutePath();
                                                    break;
                                                }
                                            }
                                            if (!StringUtil.isEmpty(iconFolder2)) {
                                                File iconFile = new File(iconFolder2);
                                                if (iconFile.exists() && iconFile.isDirectory()) {
                                                    File[] iconFiles = iconFile.listFiles();
                                                    if (iconFiles != null) {
                                                        for (File iconF : iconFiles) {
                                                            String iconUrl2 = iconF.getAbsolutePath();
                                                            if (iconUrl2.endsWith("poster.png")
                                                                || iconUrl2.endsWith("poster.jpg")
                                                                || iconUrl2.endsWith("poster.gif")) {
                                                                iconUrl = iconUrl2;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!StringUtil.isEmpty(iconUrl)) {
                                    BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(iconUrl);
                                    // The aspect ratio is built from the options' outWidth and
                                    // outHeight as width*height, for example "720*1280" for a 720
                                    // by 1280 poster.
                                    reslContent.setAspectRatio(options.outWidth + "*" + options.outHeight);
                                    reslContent.setPreviewImageUrl(iconUrl);
                                }
                            }
                            // Any child ending in zip is unpacked into a folder named test inside
                            // the material directory.
                            if (resElePath.endsWith("zip")) {
                                reslContent.setLocalZipPath(resElePath);
                                String unzipPath = new File(resFile, "test").getAbsolutePath();
                                try {
                                    // An existing test folder is reused without unzipping again,
                                    // so changes to the archive take effect only after that folder
                                    // is removed.
                                    if (!new File(unzipPath).exists()) {
                                        ZipUtils.unzipFile(resElePath, unzipPath);
                                    }
                                } catch (Exception e) {
                                    ExceptionReporter.reportException(e, new StringBuilder("unzip error."), "MaterialsLocalUtils");
                                    // On failure the remaining children are not scanned and
                                    // localPath is not set from this archive, which normally drops
                                    // the material at the final check.
                                    break;
                                }
                                reslContent.setLocalPath(unzipPath);
                                // Materials under the font template folder are also passed to
                                // TextTemplateCloudDataUtils.applyTestFontConfig; the match is a
                                // literal prefix test on the absolute path.
                                if (resElePath.startsWith("/sdcard/testEffect/font/模板/")) {
                                    TextTemplateCloudDataUtils.applyTestFontConfig(unzipPath);
                                }
                            }
                            // A video in the directory becomes the thumbnail URL; with several
                            // videos, the last one listed wins.
                            if (resElePath.endsWith("mp4")) {
                                reslContent.setThumbImageUrl(resElePath);
                            }
                            // Only top-level keys of the JSON object are read. Unknown keys are
                            // skipped with skipValue, so nested values do not derail the loop.
                            if (resElePath.endsWith("info.json")) {
                                FileInputStream inputStream = null;
                                InputStreamReader isr = null;
                                try {
                                    inputStream = new FileInputStream(resElePath);
                                    isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                                    com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(isr);
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        String name = reader.nextName();
                                        if (name.equals("elementName")) {
                                            String value = reader.nextString();
                                            // Names longer than three characters lose their first
                                            // three, so "01_Glow" becomes "Glow"; names of three
                                            // characters or fewer are kept whole.
                                            if (value.length() > 3) {
                                                value = value.substring(3);
                                            }
                                            reslContent.setContentName(value);
                                        } else if (name.equals("description")) {
                                            reslContent.setDescription(reader.nextString());
                                        } else if (name.equals("duration")) {
                                            reslContent.setDuration(reader.nextLong());
                                        } else if (name.equals("segments")) {
                                            reslContent.setSegments(reader.nextInt());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endObject();
                                } catch (IOException e) {
                                    SmartLog.e("MaterialsLocalUtils", e.getMessage());
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException ex) {
                                            SmartLog.e("MaterialsLocalUtils", ex.getMessage());
                                        }
                                    }
                                    if (isr != null) {
                                        try {
                                            isr.close();
                                        } catch (IOException ex) {
                                            SmartLog.e("MaterialsLocalUtils", ex.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A material is saved and returned only when it has both an unpacked path and a
                // preview image.
                if (!TextUtils.isEmpty(reslContent.getLocalPath()) && !TextUtils.isEmpty(
                    reslContent.getPreviewImageUrl())) {
                    localStoreManager.updateMaterialsCutContent(reslContent);
                    resultList.add(reslContent);
                }
                offset++;
            }
            EditorUtils.logInfoWithTimestamp(new StringBuilder("getLocalContent end time: "), "MaterialsLocalUtils");
        }
        return resultList;
    }
}
