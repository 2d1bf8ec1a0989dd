/*
 * Chooses "f16" or "f32" for this device by reading /proc/cpuinfo and looking up the first "CPU
 * part" value in a fixed set of ids. DownloadManager and FileManager use the result in model
 * queries and local paths. Every call reads the file again, since nothing is cached.
 */
package com.huawei.hms.videoeditor.ai.imageedit.download.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * get cpu type
 *
 */
public class CpuTypeUtils {

    /**
     * This set is filled once by the static initializer and only read afterwards. Any id not in it
     * yields "f32".
     */
    private static Set<String> cpuPartIds = new HashSet<>();

    static {
        cpuPartIds.add("0x803");
        cpuPartIds.add("0x805");
        cpuPartIds.add("0xd05");

        cpuPartIds.add("0x802");
        cpuPartIds.add("0x804");
        cpuPartIds.add("0xd01");
        cpuPartIds.add("0xd40");
        cpuPartIds.add("0xd41");
        cpuPartIds.add("0xd44");
        cpuPartIds.add("0xd0a");
        cpuPartIds.add("0xd0b");
        cpuPartIds.add("0xd0d");
        cpuPartIds.add("0xd03");
    }


    /**
     * Returns "f16" when the first "CPU part" entry is a listed id, otherwise "f32"
     *
     * @return String
     */
    public static String getPhoneType() {
        // This default is kept when the file is absent, reading fails, no "CPU part" line exists,
        // or that line has no colon.
        String mlCpuFilterFile = "f32";
        String cpuId = "CPU part";
        String fileName = "/proc/cpuinfo";
        File file = new File(fileName);
        if (!file.exists()) {
            return mlCpuFilterFile;
        }
        BufferedReader streamReader = null;
        FileInputStream inputReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputReader = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputReader, StandardCharsets.UTF_8);
            streamReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = streamReader.readLine()) != null) {
                // get majorcore id
                if (line.contains(cpuId)) {
                    // A line such as "CPU part\t: 0xd05" splits into two parts, and the trimmed
                    // second part, "0xd05", is the value looked up.
                    String[] stringArray = line.trim().split(":");
                    if (stringArray.length < 2) {
                        break;
                    }
                    String cpuIdStr = stringArray[1].trim();
                    if (cpuPartIds.contains(cpuIdStr)) {
                        mlCpuFilterFile = "f16";
                    } else {
                        mlCpuFilterFile = "f32";
                    }
                    // Only the first matching line counts, so later cores are never checked.
                    break;
                }
            }

        } catch (IOException e) {
            // A read error can only occur before a match sets the value, so "f32" is returned.
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the others
            // be closed.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(
                        e, new StringBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(
                        e, new StringBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(
                        e, new StringBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }
        }
        return mlCpuFilterFile;
    }
}
