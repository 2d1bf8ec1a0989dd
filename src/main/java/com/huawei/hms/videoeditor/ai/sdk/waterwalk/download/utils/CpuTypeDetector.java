/*
 * Picks the string "f16" or "f32" for the running device by reading /proc/cpuinfo and matching the
 * first "CPU part" value against a fixed set of part codes held in a static field. A missing file,
 * a read failure or a malformed line all fall back to "f32", so callers always get one of the two
 * strings.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote.MessageBuilder;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class CpuTypeDetector {
    /**
     * Filled once by the static block when the class loads. Lookups are exact string matches, so a
     * value that differs in case or lacks the 0x prefix will not match.
     */
    private static Set<String> f16CpuParts = new HashSet<>();

    static {
        f16CpuParts.add("0x803");
        f16CpuParts.add("0x805");
        f16CpuParts.add("0xd05");
        f16CpuParts.add("0x802");
        f16CpuParts.add("0x804");
        f16CpuParts.add("0xd01");
        f16CpuParts.add("0xd40");
        f16CpuParts.add("0xd41");
        f16CpuParts.add("0xd44");
        f16CpuParts.add("0xd0a");
        f16CpuParts.add("0xd0b");
        f16CpuParts.add("0xd0d");
        f16CpuParts.add("0xd03");
    }

    /**
     * Reads the first "CPU part" line of /proc/cpuinfo.
     *
     * @return "f16" if that CPU part is one of the listed parts, otherwise "f32"
     */
    public static String getPhoneType() {
        File file = new File("/proc/cpuinfo");
        // If the file is absent, "f32" is returned before any stream is opened.
        if (!file.exists()) {
            return "f32";
        }
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Only the first line containing "CPU part" is examined. A well-formed one returns
                // at once and a malformed one breaks the loop, so later matching lines are never
                // read.
                if (line.contains("CPU part")) {
                    // "CPU part\t: 0xd05" trims and splits into "CPU part\t" and " 0xd05". The
                    // second item, trimmed, is "0xd05", which is in the set, so the result is
                    // "f16". A line ending in ":" yields one item and ends as "f32".
                    String[] items = line.trim().split(":");
                    if (items.length >= 2) {
                        String cpuPart = items[1].trim();
                        return f16CpuParts.contains(cpuPart) ? "f16" : "f32";
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // The error is logged and swallowed, so control reaches the final return and gives
            // "f32".
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + e.getMessage());
        } finally {
            // Each close has its own try, so one failure does not stop the others. The null checks
            // cover an exception thrown while the reader chain was still being built.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.buildMessage("getPhoneType close stream failed: "),
                        "MLLocalModelManager");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.buildMessage("getPhoneType close stream failed: "),
                        "MLLocalModelManager");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.buildMessage("getPhoneType close stream failed: "),
                        "MLLocalModelManager");
                }
            }
        }
        return "f32";
    }
}
