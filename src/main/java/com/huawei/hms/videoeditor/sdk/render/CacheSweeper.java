/*
 * Frees space in the down-sampling output folder. When the files directly inside it exceed 2 GiB,
 * it asks CacheManager which cached items may be deleted, keeps only those present in the folder,
 * sorts them oldest first by last-modified time and deletes from the front until about a fifth of
 * the space is freed. The result goes to the callback: 0 when finished or when there is nothing to
 * do, and -1 when the cache query fails.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.cache.CacheManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Clears cached down-sampled videos from the output folder once they take too much space.
 */
public final class CacheSweeper {
    private static final String TAG = "Sweeper";

    public void sweep(final HVEDownSamplingManager.HVEDownSamplingCallback callback) {
        // 2147483648 bytes is 2 GiB; a folder at or below that size reports 0 at once without
        // querying the cache.
        if (computeStorageSize() <= 2147483648L) {
            SmartLog.i(TAG, "no need to clear file, storage size " + computeStorageSize());
            callback.onFinished(0);
            return;
        }
        SmartLog.i(TAG, "before delete, storage size " + computeStorageSize());
        String outputDir = DownSamplingManager.getOutputDir();
        // The folder is listed once, before the asynchronous query, and filterFiles matches
        // against this listing.
        final File[] outputFiles = (new File(outputDir)).listFiles();

        CacheManager.getInstance().getIndependentCacheItems("downsampling", outputDir,
                new CacheManager.CacheManagerCallback() {
                    @Override
                    public void onSuccess(List<String> stringList) {
                        // A null or empty answer means nothing can be deleted, which is still
                        // reported as success.
                        if (stringList == null || stringList.isEmpty()) {
                            SmartLog.i(TAG, "no deletable file");
                            callback.onFinished(0);
                            return;
                        }
                        List<File> deletableFiles = new LinkedList<>();
                        for (int i = 0; i < stringList.size(); i++) {
                            deletableFiles.add(new File(stringList.get(i)));
                        }
                        List<File> filteredFiles = filterFiles(deletableFiles, outputFiles);
                        if (filteredFiles.isEmpty()) {
                            SmartLog.i(TAG, "no deletable file after filter");
                            callback.onFinished(0);
                            return;
                        }
                        List<File> orderedFiles = orderFilesByLastModifiedTime(filteredFiles);
                        List<File> fileList = pickFilesToDelete(orderedFiles);

                        SmartLog.i(TAG, "delete file size " + fileList.size());
                        deleteFiles(fileList);
                        CostLogUtil.logCost(new StringBuilder("after delete, storage size "), getStorageSize(), TAG);
                        // Reports 0 even if some deletions failed, because deleteFiles only logs
                        // those.
                        callback.onFinished(0);
                    }

                    @Override
                    public void onFailed() {
                        SmartLog.e(TAG, "getIndependentCacheItems failed");
                        callback.onFinished(-1);
                    }
                });
    }

    // only files in the output folder can be deleted.
    private List<File> filterFiles(List<File> deletableFiles, File[] outputFiles) {
        List<File> mustDeleteFiles = new LinkedList<>();
        for (File file : deletableFiles) {
            boolean deletable = false;
            for (File outputFile : outputFiles) {
                // File.equals compares abstract path names, so a cache entry matches only when its
                // path string has the same form as the path in the folder listing.
                if (outputFile.equals(file)) {
                    deletable = true;
                    mustDeleteFiles.add(file);
                    break;
                }
            }
            if (!deletable) {
                SmartLog.i(TAG, "discard file " + file.getName());
            }
        }
        return mustDeleteFiles;
    }

    private List<File> orderFilesByLastModifiedTime(List<File> files) {
        LinkedList<File> listToOrder = new LinkedList<>(files);
        List<File> orderedFiles = new LinkedList<>();
        // Selection sort: each pass moves the oldest remaining file to the result, and a strict
        // less-than keeps tied files in their original order; the last file is appended after the
        // loop.
        while (listToOrder.size() > 1) {
            int index = 0;
            long time = listToOrder.get(0).lastModified();
            for (int i = 1; i < listToOrder.size(); i++) {
                long currentTime = listToOrder.get(i).lastModified();
                if (currentTime < time) {
                    index = i;
                    time = currentTime;
                }
            }
            orderedFiles.add(listToOrder.get(index));
            listToOrder.remove(index);
        }
        orderedFiles.addAll(listToOrder);
        return orderedFiles;
    }

    // picks the oldest files until the storage would shrink to 80% of its current size
    private List<File> pickFilesToDelete(List<File> files) {
        List<File> picked = new LinkedList<>();
        long remainingSize = computeStorageSize();
        // Example: 3000 MB now gives a target of 2400 MB; with oldest files of 400 MB and 300 MB
        // the total falls to 2600 and then to 2300, so both files are picked and the loop stops.
        long desireRemainingSize = (long) (remainingSize * 0.8f);
        // The first file is always picked, and if all files together cannot reach the target,
        // every file is picked.
        for (File file : files) {
            picked.add(file);
            remainingSize -= file.length();
            if (remainingSize <= desireRemainingSize) {
                break;
            }
        }
        return picked;
    }

    private void deleteFiles(List<File> files) {
        for (File f : files) {
            try {
                SmartLog.i(TAG, "deleting " + f.getName());
                // A failure on one file is logged and the loop goes on with the rest.
                FileUtil.forceDelete(f);
            } catch (IOException e) {
                IoExceptionLogger.logIoException(e, new StringBuilder("delete ").append(f.getName()).append(" failed:"), TAG);
            }
        }
    }

    private long getStorageSize() {
        return computeStorageSize();
    }

    // Sums the sizes of all files in the output folder.
    private long computeStorageSize() {
        String outputDir = DownSamplingManager.getOutputDir();
        final File[] files = (new File(outputDir)).listFiles();
        // A missing or unreadable folder makes listFiles return null, which counts as size 0.
        if (files == null) {
            return 0;
        }
        long size = 0;
        // Only direct entries are summed; subfolders are not walked.
        for (File file : files) {
            size += file.length();
        }
        return size;
    }
}
