/*
 * Chooses the precision tag "f16" or "f32" by reading /proc/cpuinfo and looking up the first "CPU
 * part" value in a fixed set of part ids. The tag feeds DownloadManager's query request and the
 * paths built by FileManager. The result is "f32" in every case except a listed part id: the file
 * is missing, the line is malformed, no such line exists, or reading fails.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.a.StringBuilderHelper;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class CpuTypeUtils {
    /**
     * Filled once in the static block. Lookups are exact string matches, so an id must appear in
     * the same lowercase hex text that cpuinfo prints.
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
     * getCpuType
     *
     * @return cpuType
     */
    public static String getCpuType() {
        // When the file does not exist, as on hosts without procfs, "f32" is returned.
        File file = new File("/proc/cpuinfo");
        if (!file.exists()) {
            return "f32";
        }
        FileInputStream input = null;
        InputStreamReader inputReader = null;
        BufferedReader reader = null;
        try {
            input = new FileInputStream(file);
            inputReader = new InputStreamReader(input, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputReader);
            String line;
            // Only the first "CPU part" line decides the result. Lines for later cores are never
            // read because every branch inside the loop returns.
            while ((line = reader.readLine()) != null) {
                if (!line.contains("CPU part")) {
                    continue;
                }
                // For example, "CPU part\t: 0xd05" splits into "CPU part\t" and " 0xd05". The
                // trimmed value "0xd05" is in the set, so the result is "f16".
                String[] result = line.trim().split(":");
                // A matching line without a colon is treated as an unknown part.
                if (result.length < 2) {
                    return "f32";
                }
                String cpuPart = result[1].trim();
                if (cpuPartIds.contains(cpuPart)) {
                    return "f16";
                } else {
                    return "f32";
                }
            }
        } catch (IOException e) {
            // A read failure is logged and falls through to the final "f32".
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip closing
            // the others.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                CommonUtils.logIOException(e, StringBuilderHelper.newBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
            }
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
                CommonUtils.logIOException(e, StringBuilderHelper.newBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                CommonUtils.logIOException(e, StringBuilderHelper.newBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
            }
        }
        // Reached after an IOException or when no "CPU part" line is found.
        return "f32";
    }
}
