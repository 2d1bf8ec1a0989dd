/*
 * Reports a file's size in bytes, KB, MB or GB. getFileSize(String, int) turns a path into a byte
 * count through the private getFileSize(File), then passes it to formetFileSize, which divides by
 * the unit and rounds to two decimals. The public method then truncates that value to a long. An
 * empty path or a directory yields 0, and a path that does not exist is created as an empty file
 * and reported as 0.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * File size helpers
 */

@KeepOriginal
public class FileSizeUtil {

    /**
     * Unit codes for formetFileSize; any other value makes it return 0.
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;
    private static final String TAG = "FileSizeUtil";

    /**
     * Get file size
     *
     * @param sizeType size type
     * @return file size
     */
    public static double formetFileSize(long fileS, int sizeType) {
        // Locale.ROOT keeps '.' as decimal separator so Double.valueOf can parse the result
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Stays 0 for an unknown unit or when parsing the formatted text fails.
        double fileSizeLong = 0;
        try {
            switch (sizeType) {
                case SIZETYPE_B:
                    // The pattern "#.00" rounds to two decimals using DecimalFormat's default
                    // HALF_EVEN mode. Example: 1536 bytes as KB is 1.5, formatted as "1.50" and
                    // parsed back to 1.5.
                    fileSizeLong = Double.valueOf(df.format((double) fileS));
                    break;
                case SIZETYPE_KB:
                    fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                    break;
                case SIZETYPE_MB:
                    // The divisors are 1024 squared and 1024 cubed, so MB and GB are binary units.
                    fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                    break;
                case SIZETYPE_GB:
                    fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            SmartLog.e(TAG, new StringBuilder().append(e.getMessage()).toString());
        }

        return fileSizeLong;
    }

    /**
     * Get File Size
     *
     * @param filePath target file path
     * @param sizeType size type
     * @return the result size of file
     */
    public static long getFileSize(String filePath, int sizeType) {
        // Stays 0 for an empty path or a directory, so those report size 0 in every unit.
        long blockSize = 0;
        if (StringUtil.isEmpty(filePath)) {
            double fileSize = formetFileSize(blockSize, sizeType);
            return (long) fileSize;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            SmartLog.e(TAG, "please input file,not directory");
        } else {
            blockSize = getFileSize(file);
        }
        double fileSize = formetFileSize(blockSize, sizeType);
        // The cast truncates the two-decimal value: 1.5 KB becomes 1, and anything under one whole
        // unit becomes 0.
        return (long) fileSize;
    }

    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = FileUtil.openInputStream(file);
                // available() is read first; file.length() is used when it reports 0 or is capped at the int maximum.
                size = fis.available();
                if (size == 0 || size == Integer.MAX_VALUE) {
                    size = file.length();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileSize IOException");
            } finally {
                // The stream is closed whether or not reading succeeded. A close failure is only
                // logged, and the size already read is still returned.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        SmartLog.e(TAG, "getFileSize IOException");
                    }
                }
            }
        } else {
            // A missing file is created empty by createNewFile as a side effect, and the size
            // stays 0. A failure to create it is only logged.
            try {
                boolean res = file.createNewFile();
                SmartLog.i(TAG, "file.createNewFile" + res);
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileSize IOException");
            }
            SmartLog.e(TAG, "getFileSize file not exists");
        }
        return size;
    }

}
