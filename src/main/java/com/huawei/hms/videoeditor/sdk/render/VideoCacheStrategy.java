/*
 * Finds cache files under a root path by comparing them with the asset paths used across a list of
 * draft projects. resolvePaths gathers asset paths from every project, counts them per path, and
 * passes the counts and the cache items to DraftUtil, returning its result. Missing inputs give an
 * empty list rather than an error.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VideoCacheStrategy implements PathResolver {

    /**
     * True makes DraftUtil.getAllImageAssetPaths the source of asset paths; false uses
     * getAllVideoAssetPaths.
     */
    private boolean includeAllAssets;

    public VideoCacheStrategy(boolean includeAllAssets) {
        this.includeAllAssets = includeAllAssets;
    }

    @Override
    public final List<String> resolvePaths(List<HVEDataProject> hveDataProjects, List<File> allCacheItems, String cacheRootPath) {
        List<String> canonicalPath;
        SmartLog.i("VideoCacheStrategy", "start traverseDraft.");
        SmartLog.i("VideoCacheStrategy", "traverseDraftForVideoCache begin.");
        long currentTimeMillis = System.currentTimeMillis();
        List<String> emptyCache = new ArrayList();
        HashMap<String, Integer> uriDraftsMap = new HashMap<>();
        // Each of the three guard cases logs a message and falls through to the empty list built
        // above.
        if (ArrayUtil.isEmpty(hveDataProjects)) {
            SmartLog.w("VideoCacheStrategy", "hveDataProjects is null or empty! return empty independentCache.");
        } else if (allCacheItems == null) {
            SmartLog.w("VideoCacheStrategy", "allCacheItems is null! return empty independentCache.");
        } else {
            List<String> allAssetPaths = this.includeAllAssets ? DraftUtil.getAllImageAssetPaths(hveDataProjects) : DraftUtil.getAllVideoAssetPaths(hveDataProjects);
            if (allAssetPaths == null) {
                SmartLog.e("VideoCacheStrategy", "allVideoAssetPaths is null. For safe, return empty independentCache");
            } else {
                // Counts must be filled before the lookup. uriDraftsMap.size() in the log is the number
                // of distinct asset paths.
                DraftUtil.incrementPathCounts(uriDraftsMap, allAssetPaths);
                canonicalPath = DraftUtil.findUnmappedCanonicalPaths(uriDraftsMap, allCacheItems, cacheRootPath);
                // allCacheItems.size() here relies on the earlier null check on allCacheItems.
                SmartLog.d("VideoCacheStrategy", "traverseDraftForVideoCache cost: " + (System.currentTimeMillis() - currentTimeMillis) + " independentCache/allCacheItems/uriDraftsMap: " + canonicalPath.size() + "/" + allCacheItems.size() + "/" + uriDraftsMap.size());
                return canonicalPath;
            }
        }
        canonicalPath = emptyCache;
        return canonicalPath;
    }
}
