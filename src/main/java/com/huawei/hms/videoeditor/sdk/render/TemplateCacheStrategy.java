/*
 * Picks out cached template directories that no project's asset paths refer to and returns their
 * canonical paths. resolvePaths gathers audio, video and image asset paths from the projects, then
 * checks each cache directory in that order. For each kind, it matches the directory name against
 * those paths with isNameReferenced, but only when the matching asset subdirectory exists inside
 * the directory.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TemplateCacheStrategy implements PathResolver {
    /**
     * 媒体类素材目录
     */
    private static final String videoAssetDir = "asset" + File.separator + "video";

    private static final String audioAssetDir = "asset" + File.separator + "audio";

    private static final String imageAssetDir = "asset" + File.separator + "image";

    public TemplateCacheStrategy() {
    }

    @Override
    public List<String> resolvePaths(List<HVEDataProject> projects, List<File> cacheItems, String extra) {
        SmartLog.i("TemplateCacheStrategy", "traverseDraftForVideoCache begin.");
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<String> independentCaches = new ArrayList<>();
        if (ArrayUtil.isEmpty(projects)) {
            SmartLog.w("TemplateCacheStrategy", "hveDataProjects is null or empty! return empty independentCache.");
            return independentCaches;
        }
        if (cacheItems == null) {
            SmartLog.w("TemplateCacheStrategy", "allCacheItems is null! return empty independentCache.");
            return independentCaches;
        }
        List<String> allVideoAssetPaths = DraftUtil.getAllVideoAssetPaths(projects);
        List<String> allAudioAssetPaths = DraftUtil.getAllAudioAssetPaths(projects);
        List<String> allImageAssetPaths = DraftUtil.getAllImageAssetPaths(projects);
        if (allVideoAssetPaths == null || allAudioAssetPaths == null || allImageAssetPaths == null) {
            SmartLog.e("TemplateCacheStrategy", "AssetPaths is null. For safe, return empty independentCache");
            return independentCaches;
        }
        for (File file : cacheItems) {
            String canonicalPath = null;
            // A directory whose canonical path can't be resolved is skipped and never appears in
            // the result.
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                IoExceptionLogger.logIoException(e, StringBuilders.create("get templateDir error."), "TemplateCacheStrategy");
                continue;
            }
            // Audio counts only when asset/audio exists inside the directory and its name occurs
            // in an audio asset path. The video and image checks below follow the same pattern.
            if (FileUtil.isPathExist(StringBuilders.create(canonicalPath).append(File.separator).append(audioAssetDir).toString()) ? isNameReferenced(new File(canonicalPath).getName(), allAudioAssetPaths) : false) {
                MessageLogger.log("depend by audio.", canonicalPath, "TemplateCacheStrategy");
            } else {
                boolean isNameReferenced = FileUtil.isPathExist(PathUtil.joinPath(canonicalPath, File.separator).append(videoAssetDir).toString()) ? isNameReferenced(new File(canonicalPath).getName(), allVideoAssetPaths) : false;
                if (isNameReferenced) {
                    MessageLogger.log("depend by video.", canonicalPath, "TemplateCacheStrategy");
                } else {
                    // A directory with none of the three asset subdirectories, or whose name
                    // occurs in no matching path, falls through to the independent list.
                    if (FileUtil.isPathExist(PathUtil.joinPath(canonicalPath, File.separator).append(imageAssetDir).toString())) {
                        isNameReferenced = isNameReferenced(new File(canonicalPath).getName(), allImageAssetPaths);
                    }
                    if (isNameReferenced) {
                        MessageLogger.log("depend by image.", canonicalPath, "TemplateCacheStrategy");
                    } else {
                        SmartLog.d("TemplateCacheStrategy", "this template is not depended. " + canonicalPath);
                        independentCaches.add(canonicalPath);
                    }
                }
            }
        }
        // Logs elapsed milliseconds and how many of the cache items were found unreferenced.
        SmartLog.d("TemplateCacheStrategy", "traverseDraftForTemplatePack cost: " + (System.currentTimeMillis() - currentTimeMillis) + " independentTemplate/allTemplateCaches " + independentCaches.size() + "/" + cacheItems.size());
        return independentCaches;
    }

    /**
     * Uses a plain substring test, so any path containing the name anywhere counts as a reference,
     * e.g. name t1 matches /a/t12/x.mp4. An empty list gives false.
     */
    private boolean isNameReferenced(String name, List<String> paths) {
        Iterator<String> iterator = paths.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().contains(name)) {
                return true;
            }
        }
        return false;
    }
}
