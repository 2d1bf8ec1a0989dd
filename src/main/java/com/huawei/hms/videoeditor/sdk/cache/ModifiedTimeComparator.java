package com.huawei.hms.videoeditor.sdk.cache;

import java.io.File;
import java.util.Comparator;

/**
 * 排序比较器，根据文件最新更新时间进行排序。
 *
 */
final class ModifiedTimeComparator implements Comparator<String> {
    /**
     * 根据文件最新更新时间从小到大的顺序排序
     *
     * @param path1 文件1
     * @param path2 文件2
     * @return int
     */
    @Override
    public int compare(String path1, String path2) {
        // File.lastModified returns 0 for a missing file, so such paths sort before all existing
        // ones.
        File file1 = new File(path1);
        File file2 = new File(path2);
        return Long.compare(file1.lastModified(), file2.lastModified());
    }
}
