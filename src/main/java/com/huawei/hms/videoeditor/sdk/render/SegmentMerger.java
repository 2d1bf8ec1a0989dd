/*
 * Merges numbered media segments from a folder into one output through HmcMediaMuxer, optionally
 * adding a cover image. Files are named with a leading number and a dot and are ordered by that
 * number. At most segments of them are passed to the muxer, which is released after merging.
 * Returns 0 on success, 5031 when the folder cannot be listed or there is nothing to merge, and
 * 5009 for any muxer failure.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.engine.muxer.HmcMediaMuxer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SegmentMerger {

    public static int mergeSegments(final String m3u8Folder, final String imagePath, final String m3u8Path, int segments, HmcMediaMuxer.ProgressCallback progressCallback) {
        SmartLog.i("Muxer", "start Mux");

        final File tmpFolder = new File(m3u8Folder);
        List<String> filePaths = new ArrayList<>();

        // 临时文件夹判断
        if (tmpFolder.listFiles() == null) {
            SmartLog.e("Muxer", "not found tmpFolder");
            return 5031;
        }
        File[] tmpFiles = tmpFolder.listFiles();
        if (tmpFiles != null) {
            // Sorting by the numeric index puts 10.ts after 2.ts. A name without a leading number
            // makes parseInt throw.
            Arrays.sort(tmpFiles, (f1, f2) -> Integer.compare(segmentIndex(f1.getName()), segmentIndex(f2.getName())));
            for (File f : tmpFiles) {
                // The check runs before each add, so at most segments paths are kept, taken in
                // segment index order.
                if (filePaths.size() >= segments){
                    break;
                }
                try {
                    filePaths.add(f.getCanonicalPath());
                } catch (IOException e) {
                    SmartLog.e("Muxer", "Get File Path Error");
                }
            }
        }
        // Sorts again on the canonical paths with the folder prefix removed. This relies on each
        // canonical path containing m3u8Folder exactly as given; otherwise the remaining directory
        // text reaches parseInt.
        Collections.sort(filePaths, (o1, o2) -> {
            // 文件名格式为 "序号.后缀"，按序号排序
            String file1 = o1.replace(m3u8Folder, "");
            String file2 = o2.replace(m3u8Folder, "");
            int dot1 = file1.indexOf(".");
            int dot2 = file2.indexOf(".");
            return  Integer.parseInt(StringUtil.substring(file1, 0 , dot1)) - Integer.parseInt(StringUtil.substring(file2, 0 , dot2));
        });
        File m3u8MainFile = new File(m3u8Path);
        // mkdirs also returns false when the directory already exists, so the message is only
        // logged and merging continues.
        if (!m3u8MainFile.getParentFile().mkdirs()) {
            SmartLog.d("Muxer", "mk Failed");
        }
        // A single segment is merged only when a cover image is given. For example, one segment
        // with an empty imagePath returns 5031.
        if (filePaths.size() < 2 && imagePath.isEmpty()) {
            SmartLog.e("Muxer", "not file to merge and no cover image to add");
            return 5031;
        }
        HmcMediaMuxer muxer = new HmcMediaMuxer();
        int ret = muxer.merge(filePaths.toArray(new String[0]), imagePath, m3u8Path ,progressCallback);
        SmartLog.i("Muxer", "merge ret=" + ret);
        muxer.release();
        // Every non-zero muxer result is reported as 5009, so the specific code appears only in
        // the log.
        return ret == 0 ? ret : 5009;
    }

    private static int segmentIndex(String name) {
        // Returns the number before the first dot; for example, "12.ts" gives 12.
        return Integer.parseInt(StringUtil.substring(name, 0, name.indexOf(".")));
    }
}
