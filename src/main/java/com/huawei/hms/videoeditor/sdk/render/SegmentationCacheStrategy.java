/*
 * Works out which segmentation cache entries to report by scanning draft projects. For every asset
 * on a lane of type 1, each segmentation effect's source file is hashed with SHA-256 to get a
 * folder name under the cache root, and only folders that exist on disk are kept. The kept paths
 * are counted into a path-to-count map through DraftUtil. DraftUtil.findUnmappedCanonicalPaths,
 * given that map, every cache item and the root, produces the returned list. A null or empty
 * project list, or a null cache list, gives an empty list.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SegmentationCacheStrategy implements PathResolver {
    @Override
    public List<String> resolvePaths(List<HVEDataProject> hveDataProjects, List<File> allCacheItems, String segmentCacheRootPath) {
        SmartLog.i("SegCacheStrategy", "traverseDraftForSegmentation begin.");
        long startTime = System.currentTimeMillis();
        List<String> independentCache = new ArrayList<>();
        // This map is filled only from the paths referenced by drafts and is then the reference
        // set for the final comparison.
        HashMap<String, Integer> uriDraftsMap = new HashMap<>();
        // With no drafts, the method reports nothing rather than every cache item.
        if (ArrayUtil.isEmpty(hveDataProjects)) {
            SmartLog.w("SegCacheStrategy", "hveDataProjects is null or empty! return empty independentCache.");
            return independentCache;
        }

        if (allCacheItems == null) {
            SmartLog.w("SegCacheStrategy", "allCacheItems is null! return empty independentCache.");
            return independentCache;
        }

        // collect the cached segmentation folders referenced by all drafts
        SmartLog.d("CacheManageUtil", "getAllSegEffectPathsOfAllProjects() begin.");
        List<String> allSegEffectPaths = new ArrayList<>();
        if (hveDataProjects == null) {
            SmartLog.e("CacheManageUtil", "hveDataProjects is null or empty, return null.");
            allSegEffectPaths = null;
        } else {
            List<HVEDataAsset> dataAssets = new ArrayList<>();
            Iterator<HVEDataProject> projectIterator = hveDataProjects.iterator();
            while (projectIterator.hasNext()) {
                for (HVEDataLane lane : projectIterator.next().getTimeline().getAssetLaneList()) {
                    // Lanes of any other type add no paths, even if their assets carry
                    // segmentation effects.
                    if (lane.getType() != 1) {
                        continue;
                    }
                    List<HVEDataAsset> dataAssetList = lane.getAssetList();
                    if (dataAssetList == null) {
                        SmartLog.w("CacheManageUtil", "dataAssetList is null.");
                        continue;
                    }
                    dataAssets.addAll(dataAssetList);
                }
            }
            for (HVEDataAsset asset : dataAssets) {
                for (HVEDataEffect effect : asset.getEffectList()) {
                    // Only effects of type SEGMENTATION lead to cache folders; other effects are
                    // skipped.
                    if (effect.getEffectType() != HVEEffect.HVEEffectType.SEGMENTATION) {
                        continue;
                    }
                    // Assets of type 102 are hashed with the second Sha256Utils flag false, and
                    // all others with it true. The flag's meaning lives in Sha256Utils.
                    boolean isType102 = asset.getType() == 102;
                    String segmentationPath = effect.getSegmentationPath();
                    String folderName;
                    // An empty segmentation path gives an empty folder name. The path built from
                    // it still goes through the existence check below.
                    if (TextUtils.isEmpty(segmentationPath)) {
                        SmartLog.e("CacheManageUtil", "oriVideoPath is null or empty! return empty String.");
                        folderName = "";
                    } else {
                        folderName = Sha256Utils.getBytesSha256(new File(segmentationPath), !isType102);
                        if (TextUtils.isEmpty(folderName)) {
                            SmartLog.e("CacheManageUtil",
                                    "folder name wrong! maybe check effect.getSegmentationPath()");
                        }
                    }
                    // For a root of /cache/seg and a hash H, this gives /cache/seg/ followed by H,
                    // joined with the platform separator.
                    String fullPath = segmentCacheRootPath + File.separator + folderName;
                    // Referenced folders already gone from disk are left out, so they never enter
                    // the count map.
                    if (!FileUtil.isPathExist(fullPath)) {
                        SmartLog.w("CacheManageUtil", "fullPath is not exist. continue." + fullPath);
                        continue;
                    }
                    // There is no de-duplication here, so a folder used by several effects or
                    // drafts is added once for each of them.
                    allSegEffectPaths.add(fullPath);
                }
            }
            SmartLog.d("CacheManageUtil",
                    "getAllSegEffectPathsOfAllProjects() end. allSegEffectPaths size:" + allSegEffectPaths.size());
        }
        if (allSegEffectPaths == null) {
            SmartLog.e("SegCacheStrategy", "allSegEffectPaths is null. For safe, return empty independentCache");
        } else {
            // Counts are built before the comparison, because findUnmappedCanonicalPaths reads the
            // filled map.
            DraftUtil.incrementPathCounts(uriDraftsMap, allSegEffectPaths);
            independentCache = DraftUtil.findUnmappedCanonicalPaths(uriDraftsMap, allCacheItems, segmentCacheRootPath);
            // The log reports the elapsed time and the sizes of the result, the cache list and the
            // map.
            SmartLog.d("SegCacheStrategy", "traverseDraftForSegmentation cost: " + (System.currentTimeMillis() - startTime) + " independentCache/allCacheItems/uriDraftsMap: " + independentCache.size() + "/" + allCacheItems.size() + "/" + uriDraftsMap.size());
        }

        return independentCache;
    }

}
