/*
 * Cleans one cache directory by deleting its oldest unreferenced entries once the directory grows
 * past a size threshold. The constructor measures the directory and records whether it is over the
 * limit, and CacheManager queues only such tasks. getDeleteCaches must run first: it refuses while
 * an editor instance exists, and it asks CacheManager for the entries no draft project uses,
 * storing them in independentCaches. deleteCaches then sorts those entries oldest first and
 * removes them until the percentage quota is met, an entry younger than the expiry window is
 * reached, or a newly opened editor stops it. Analytics events are posted for the stopping cases.
 */
package com.huawei.hms.videoeditor.sdk.cache;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.LogWrapper;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type Cache clean task.
 *
 */
@KeepOriginalForApp
public class CacheCleanTask {
    private static final String TAG = "CacheCleanTask";

    /**
     * Expiry window of 15 days (15 × 86,400,000 ms); entries modified more recently than this are
     * never deleted.
     */
    private static final long TIME_THRESHOLD_MS = 1296000000;

    private String dir;
    private String type;
    private double sizeThresholdMB;
    /**
     * Fraction of independent caches that may be deleted in one run; the four-argument constructor
     * keeps 1, so every expired candidate may go.
     */
    private double deletePercent = 1;
    /**
     * Captured once at construction, so it reflects the directory size at that moment, not when
     * the task is executed.
     */
    private boolean isReachedLimit = false;
    private Context context;

    /**
     * Filled by getDeleteCaches and consumed by deleteCaches; until then it is empty, and
     * deleteCaches returns without deleting.
     */
    private List<String> independentCaches = new ArrayList<>();

    /**
     * Construct a task to clean cache
     *
     * @param context Context
     * @param type Cache type
     * @param dir Cache directory
     * @param sizeThresholdMB Cache max size
     */
    @KeepOriginalForApp
    public CacheCleanTask(Context context, String type, String dir, double sizeThresholdMB) {
        this.context = context;
        this.type = type;
        this.dir = dir;
        this.sizeThresholdMB = sizeThresholdMB;
        // Evaluated eagerly so CacheManager.addCleanTask can drop tasks whose directory is below
        // the threshold without measuring it again.
        this.isReachedLimit = checkReachedLimit();
    }

    /**
     * Construct a task to clean cache
     *
     * @param context Context
     * @param type Cache type
     * @param dir Cache directory
     * @param sizeThresholdMB Cache max size
     * @param deletePercent Cache delete percent
     */
    @KeepOriginalForApp
    public CacheCleanTask(Context context, String type, String dir, double sizeThresholdMB, double deletePercent) {
        this.context = context;
        this.type = type;
        this.dir = dir;
        this.sizeThresholdMB = sizeThresholdMB;
        // Values below 0, or above 1 by more than 0.001, are replaced by 0, which makes
        // getDeleteNum return 0 so the task deletes nothing.
        if (deletePercent < 0 || deletePercent - 1 > 0.001) {
            SmartLog.e(TAG, "illegal deletePercent. use default: 0");
            deletePercent = 0;
        }
        this.deletePercent = deletePercent;
        this.isReachedLimit = checkReachedLimit();
    }

    /**
     * check dir has reached the limited
     *
     * @return true reached the limited
     */
    private boolean checkReachedLimit() {
        boolean reachedLimit;
        // A missing directory counts as under the limit, so the task is never queued.
        if (!FileUtil.isPathExist(dir)) {
            SmartLog.e(TAG, "dir is not exist. dir:" + dir);
            return false;
        }
        File file = new File(dir);
        double dirSize = FileSizeUtil.formetFileSize(FileUtils.getFolderSize(file), 3);
        // The limit counts as reached only when the size exceeds the threshold by at least 0.001;
        // with a threshold of 100, a size of 100.0005 is not reached but 100.002 is.
        if (dirSize - sizeThresholdMB < 0.001) {
            SmartLog.e(TAG, "dir size is NOT reached the limit. dir size: " + dirSize + " MB "
                         + " type: " + type);
            reachedLimit = false;
        } else {
            String builder = "dir size is reached the limit. dir size: " + dirSize + " MB " + " type: ";
            BuilderUtil.appendLabel(new StringBuilder(builder), type, TAG);
            reachedLimit = true;
        }
        return reachedLimit;
    }

    /**
     * get the number of caches to delete
     *
     * @param cacheNum number of cache paths
     * @return number of caches to delete
     */
    private int getDeleteNum(int cacheNum) {
        // Floors the product so the quota never rounds up: deletePercent 0.5 with 7 candidates
        // gives 3.5, then 3.
        Double deleteNum = deletePercent * cacheNum;
        deleteNum = Math.floor(deleteNum);
        return deleteNum.intValue();
    }

    private void postNoExpiredEvent() {
        // Re-measures the directory from disk, so the event is posted only if the directory is
        // still over the limit after the deletions done so far; only the five listed types post,
        // and any other type just logs.
        if (!checkReachedLimit()) {
            return;
        }
        switch (type) {
            case CacheType.CACHE_REVERSE:
                HianalyticsEvent10000.postEvent(1251L);
                break;
            case CacheType.CACHE_SEGMENTATION:
                HianalyticsEvent10000.postEvent(1252L);
                break;
            case CacheType.CACHE_HW_MUSIC:
                HianalyticsEvent10000.postEvent(1254L);
                break;
            case CacheType.CACHE_FREEZE:
                HianalyticsEvent10000.postEvent(1255L);
                break;
            case CacheType.CACHE_DOWNSAMPLING:
                HianalyticsEvent10000.postEvent(1253L);
                break;
            default:
                SmartLog.d(TAG, "do not need to postNoExpiredEvent.");
                break;
        }
    }

    private void postNoIndependentEvent(int deleteNum, int independentCacheNums) {
        if (!checkReachedLimit()) {
            return;
        }
        // Equality means every candidate was deleted and the directory is still over the limit, so
        // nothing more could be removed.
        if (deleteNum == independentCacheNums) {
            postNoIndependentEventImpl();
        }
    }

    /**
     * Called both here and from getDeleteCaches when no candidates exist; types outside the five
     * listed only log.
     */
    private void postNoIndependentEventImpl() {
        switch (type) {
            case CacheType.CACHE_REVERSE:
                HianalyticsEvent10000.postEvent(1231L);
                break;
            case CacheType.CACHE_SEGMENTATION:
                HianalyticsEvent10000.postEvent(1232L);
                break;
            case CacheType.CACHE_HW_MUSIC:
                HianalyticsEvent10000.postEvent(1234L);
                break;
            case CacheType.CACHE_FREEZE:
                HianalyticsEvent10000.postEvent(1235L);
                break;
            case CacheType.CACHE_DOWNSAMPLING:
                HianalyticsEvent10000.postEvent(1233L);
                break;
            default:
                SmartLog.d(TAG, "do not need to postNoIndependentEvent.");
                break;
        }
    }

    /**
     * existing caches paths sorted by last modified time in ASC
     *
     * @param caches caches path
     * @return sorted caches
     */
    private List<String> sortByCreateTime(List<String> caches) {
        List<String> sortedCache = new ArrayList<>();
        for (String path : caches) {
            // File.lastModified returns 0 for a missing file, so dropping such paths keeps them
            // from sorting first as if long expired.
            if (!FileUtil.isPathExist(path)) {
                SmartLog.e(TAG, "sortByCreateTime(): path is null. continue.");
                continue;
            }
            sortedCache.add(path);
        }
        // Ascending order by last-modified time puts the oldest entry first, which deleteCaches
        // relies on to stop at the first unexpired entry.
        Collections.sort(sortedCache, new ModifiedTimeComparator());
        return sortedCache;
    }

    /**
     * get if need to delete caches
     *
     * @return if need to delete caches
     */
    public boolean getDeleteCaches() {
        // An open editor may be using these files, so the whole task is refused and an analytics
        // event is posted.
        if (HuaweiVideoEditor.hasEditor()) {
            SmartLog.e(TAG, "now has editor instance! Reject to execute delete task.");
            HianalyticsEvent10000.postEvent(1213L);
            return false;
        }
        // Synchronous query that matches directory entries against the project data CacheManager
        // loaded in its last init; executeTasks runs init before calling this.
        independentCaches = CacheManager.getInstance().getIndependentCacheItems(type, dir);
        if (ArrayUtil.isEmpty(independentCaches)) {
            String builder = "independentCaches is empty. nothing can be deleted. Delete Task not continue. type: ";
            SmartLog.w(TAG, new StringBuilder(builder).append(type).toString());
            postNoIndependentEventImpl();
            return false;
        }
        return true;
    }

    /**
     * delete caches
     *
     */
    public void deleteCaches() {
        // Guards against getDeleteCaches having stored a null list.
        if (independentCaches == null) {
            String builder = "independentCaches is null. nothing is deleted. type: ";
            SmartLog.e(TAG, new StringBuilder(builder).append(type).toString());
            return;
        }
        if (ArrayUtil.isEmpty(independentCaches)) {
            String builder = "independentCaches is empty. nothing can be deleted. type: ";
            BuilderUtil.appendLabel(new StringBuilder(builder), type, TAG);
            return;
        }

        // Replaces the candidate list with the existing paths in oldest-first order, so the quota
        // and the final count comparison both use this filtered size.
        independentCaches = sortByCreateTime(independentCaches);
        int limitNum = getDeleteNum(independentCaches.size());
        int index = 0;
        // Taken once so every entry is judged against the same instant.
        long baselineTime = System.currentTimeMillis();
        LogWrapper.write("start delete. limit num is ", limitNum, TAG);
        for (String path : independentCaches) {
            if (index >= limitNum) {
                LogWrapper.write("delete nums reached the limit: ", index, TAG);
                break;
            }
            long lastModifiedTime = new File(path).lastModified();
            // Because the list is sorted oldest first, the first unexpired entry means the rest
            // are at least as new, so the loop stops instead of skipping. For example, an entry
            // modified 10 days ago gives lastModified + 15 days > now and ends the run.
            if (lastModifiedTime + TIME_THRESHOLD_MS > baselineTime) {
                StringBuilder builder = new StringBuilder("this cache is not expired. do not delete.");
                builder.append(" cache: ").append(path);
                builder.append(" lastModifiedTime:").append(lastModifiedTime);
                builder.append(" expiredTimeInterval:").append(TIME_THRESHOLD_MS);
                builder.append(" baselineTime:").append(baselineTime);
                SmartLog.d(TAG, builder.toString());
                BuilderUtil.appendLabel(new StringBuilder("cache is not expired. break.  type:"), type, TAG);
                postNoExpiredEvent();
                break;
            }
            // Checked before every deletion, so an editor created mid-run stops the task; entries
            // already deleted stay deleted.
            if (HuaweiVideoEditor.hasEditor()) {
                String message = "when deleting, exist editor instance. Stop delete! Now deleted nums: ";
                StringBuilder stringBuilder = new StringBuilder(message);
                SmartLog.e(TAG, stringBuilder.append(index).append(" type: ").append(type).toString());
                HianalyticsEvent10000.postEvent(1214L);
                break;
            }
            // The return value is ignored, so index counts every path handed to FileUtil.delete,
            // whatever its outcome.
            FileUtil.delete(this.context, path);
            index++;
        }

        // With index equal to the filtered candidate count, every candidate was deleted;
        // postNoIndependentEvent then reports if the directory is still too large.
        postNoIndependentEvent(index, independentCaches.size());
        BuilderUtil.appendLabel(new StringBuilder("delete finish. delete nums: ").append(index).append(" type: "),
                type, TAG);
    }

    /**
     * get if reached the limit
     *
     * @return true reached the limit
     */
    public boolean isReachedLimit() {
        // Returns the value computed by the constructor; it is not refreshed after deleteCaches.
        return isReachedLimit;
    }
}
