/*
 * Collects the media paths that saved draft projects reference and finds the cache files that none
 * of them reference. The getAll*AssetPaths methods gather image, video or audio paths from each
 * project's timeline. incrementPathCounts tallies those paths into a shared map.
 * findUnmappedCanonicalPaths then returns the cache files whose link path and real path are both
 * missing from that map. The map has to be filled before the lookup, otherwise every existing file
 * is reported.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DraftUtil {
    /**
     * 返回不在计数表中的文件的真实路径
     *
     * 软链接路径和真实路径都不在 pathCounts 中的文件才会被添加到返回的列表中
     */
    public static List<String> findUnmappedCanonicalPaths(Map<String, Integer> pathCounts,
        List<File> files, String cachePath) {
        ArrayList<String> unmappedPaths = new ArrayList<>();
        for (File file : files) {
            // 对于软链接，需要同时判断 real 路径和软链接两种情况。
            String softLink = cachePath + File.separator + file.getName();
            // Left empty when getCanonicalPath throws; the error is logged and the loop continues.
            String canonicalPath = "";
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                SmartLog.e("CacheManageUtil", "error in matchInMap()." + e.getMessage());
            }
            SmartLog.d("CacheManageUtil", "softLink: " + softLink + "  canonicalPath: " + canonicalPath);
            // A file is considered only when both the link path under cachePath and the resolved
            // real path exist. Otherwise it is skipped and never returned.
            if (!FileUtil.isPathExist(softLink) || !FileUtil.isPathExist(canonicalPath)) {
                SmartLog.w("CacheManageUtil", "path/file is not exist! softLinkPath: " + softLink + " canonicalPath: " + canonicalPath);
                continue;
            }

            Integer softCount = pathCounts.get(softLink);
            Integer realCount = pathCounts.get(canonicalPath);
            // Either key being present counts as referenced, so a file that is counted only under
            // its link path is not returned. The value added to the result is the real path.
            if (null == softCount && null == realCount) {
                unmappedPaths.add(canonicalPath);
            }
        }
        return unmappedPaths;
    }

    /**
     * Returns null, not an empty list, when projects is null. Null projects and projects without a
     * timeline are skipped. Duplicate paths across projects are kept, and incrementPathCounts
     * counts each occurrence.
     */
    public static List<String> getAllImageAssetPaths(List<HVEDataProject> projects) {
        SmartLog.d("CacheManageUtil", "getAllImageAssetPathsOfAllProjects() begin.");
        ArrayList<String> allImageAssetPaths = new ArrayList<>();
        if (projects == null) {
            SmartLog.e("CacheManageUtil", "hveDataProjects is null or empty, return null.");
            return null;
        }

        for (HVEDataProject dataProject : projects) {
            if (dataProject == null || dataProject.getTimeline() == null) {
                SmartLog.w("CacheManageUtil", "video: hveDataProject is null. continue.");
                continue;
            }
            List<String> imageAssetPaths = dataProject.getTimeline().getImageAssetPathList();
            // The timeline's list is added as it is, so duplicates and empty strings pass through.
            // getAllAudioAssetPaths, by contrast, drops empty URIs.
            allImageAssetPaths.addAll(imageAssetPaths);
        }
        SmartLog.d("CacheManageUtil", "getAllImageAssetPathsOfAllProjects() end. allImageAssetPaths size:" + allImageAssetPaths.size());
        return allImageAssetPaths;
    }

    /**
     * Same contract as getAllImageAssetPaths, but it reads the timeline's video path list.
     */
    public static List<String> getAllVideoAssetPaths(List<HVEDataProject> projects) {
        SmartLog.d("CacheManageUtil", "getAllVideoAssetPathsOfAllProjects() begin.");
        ArrayList<String> allVideoAssetPaths = new ArrayList<>();
        if (projects == null) {
            SmartLog.e("CacheManageUtil", "hveDataProjects is null or empty, return null.");
            return null;
        }

        for (HVEDataProject dataProject : projects) {
            if (dataProject == null || dataProject.getTimeline() == null) {
                SmartLog.w("CacheManageUtil", "video: hveDataProject is null. continue.");
                continue;
            }
            List<String> videoAssetPaths = dataProject.getTimeline().getVideoAssetPathList();
            allVideoAssetPaths.addAll(videoAssetPaths);
        }
        SmartLog.d("CacheManageUtil", "getAllVideoAssetPathsOfAllProjects() end. allVideoAssetPaths size:" + allVideoAssetPaths.size());
        return allVideoAssetPaths;
    }

    /**
     * Collects the URIs of assets on lanes of type 0 across all projects. Asset lists that are
     * null and empty URIs are skipped, and null is returned when projects is null. Assets are
     * gathered in a first pass and their URIs are filtered in a second.
     */
    public static List<String> getAllAudioAssetPaths(List<HVEDataProject> projects) {
        SmartLog.d("CacheManageUtil", "getAllAudioAssetPathsOfAllProjects() begin.");
        ArrayList<String> allAudioAssetPaths = new ArrayList<>();
        if (projects == null) {
            SmartLog.e("CacheManageUtil", "hveDataProjects is null or empty, return null.");
            return null;
        }
        ArrayList<HVEDataAsset> dataAssets = new ArrayList<>();
        for (HVEDataProject dataProject : projects) {
            if (dataProject == null || dataProject.getTimeline() == null) {
                SmartLog.w("CacheManageUtil", "audio: hveDataProject is null. continue.");
                continue;
            }
            List<HVEDataLane> hveDataLaneList = dataProject.getTimeline().getAssetLaneList();
            for (HVEDataLane dataLane : hveDataLaneList) {
                // 只处理音频轨道
                if (dataLane.getType() != 0) {
                    continue;
                }
                List<HVEDataAsset> audioAssetList = dataLane.getAssetList();
                if (audioAssetList == null) {
                    SmartLog.w("CacheManageUtil", "audioAssetList is null.");
                    continue;
                }
                dataAssets.addAll(audioAssetList);
            }
        }

        for (HVEDataAsset dataAsset : dataAssets) {
            String audioPath = dataAsset.getUri();
            if (TextUtils.isEmpty(audioPath)) {
                SmartLog.w("CacheManageUtil", "audioPath is null or empty. continue.");
                continue;
            }
            allAudioAssetPaths.add(audioPath);
        }
        SmartLog.d("CacheManageUtil", "getAllAudioAssetPathsOfAllProjects() end. allAudioAssetPaths size:" + allAudioAssetPaths.size());
        return allAudioAssetPaths;
    }

    /**
     * Adds one per occurrence. For example, [a, b, a] added to an empty map gives a=2 and b=1.
     * pathCounts is changed in place, and a path seen in two projects ends with a count of 2.
     */
    public static void incrementPathCounts(Map<String, Integer> pathCounts, List<String> list) {
        for (String path : list) {
            Integer cnt2 = pathCounts.get(path);

            cnt2 = cnt2 == null ? 0 : cnt2;
            pathCounts.put(path, cnt2 + 1);
        }
    }
}
