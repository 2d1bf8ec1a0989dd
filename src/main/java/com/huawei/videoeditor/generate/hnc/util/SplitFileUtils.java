/*
 * Cuts one file into consecutive blocks of maxLength bytes, written as <uuid>-<n>.zip in an output
 * directory and numbered from 1. Each call clears and refills the static list that getFileBlock
 * returns, so callers read it after splitZipFile finishes. The static count keeps the block count
 * of the last call.
 */
package com.huawei.videoeditor.generate.hnc.util;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class SplitFileUtils {
    private static final String TAG = "SplitFileUtils";

    /**
     * The same list object is used by every call and handed out directly, so a later split clears
     * what an earlier caller still holds.
     */
    private static List<String> blockPath = new ArrayList<>();

    private static int count;

    // Splits the file into numbered blocks of at most maxLength bytes inside the output directory.
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void splitZipFile(String zipPath, long maxLength, String outPut, String uuid) throws IOException {
        blockPath.clear();
        Path path = Paths.get(zipPath);
        Path output = Paths.get(outPut);

        File pathFile = path.toFile();
        long fileLength = pathFile.length();
        long branch = 0;

        if (maxLength != 0) {
            count = (int) (fileLength / maxLength);
        }
        // Rounds up: 5000 bytes with maxLength 2048 gives 2, then 3 blocks. An empty file gives 0
        // blocks, and only the directory is created. A maxLength of 0 skips the division, but the
        // modulo throws ArithmeticException.
        count = fileLength % maxLength == 0 ? count : count + 1;
        Files.createDirectories(output);
        byte bytes[] = new byte[1024];

        try (RandomAccessFile raf = new RandomAccessFile(pathFile, "r")) {
            try {
                for (int i = 0; i < count; i++) {
                    int len = (int) maxLength;
                    int nread;
                    nread = 1024;
                    raf.seek(branch);

                    // For example, uuid "abc" gives abc-1.zip, abc-2.zip and so on.
                    // TRUNCATE_EXISTING overwrites blocks left from an earlier run.
                    String file = String.format("%s/%s.zip", output.toFile().getCanonicalPath(), uuid + "-" + (i + 1));
                    try (OutputStream outputStream = Files.newOutputStream(Paths.get(file),
                        StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                        StandardOpenOption.WRITE)) {
                        // The path is listed as soon as the file is open, before any bytes are
                        // written.
                        blockPath.add(file);
                        // A read or write failure ends the split and is passed to the caller.
                        try {
                            // Stops when the block quota len is used up or the end of the file is
                            // reached. In the 5000-byte example the last block reads 904 bytes,
                            // and the next read returns -1.
                            while (len > 0 && (nread = raf.read(bytes, 0, nread)) != -1) {
                                len = len - nread;
                                outputStream.write(bytes, 0, nread);
                                nread = Math.min(len, 1024);
                            }
                        } catch (Throwable readError) {
                            SmartLog.e(TAG, "split file failed, var44");
                            throw readError;
                        }
                    }
                    branch += maxLength;
                }
            } catch (Throwable e) {
                SmartLog.e(TAG, "split file failed, var46");
                throw e;
            }
        }
    }

    public static List<String> getFileBlock() {
        return blockPath;
    }
}
