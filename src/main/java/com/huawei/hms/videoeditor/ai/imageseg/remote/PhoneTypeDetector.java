/*
 * Chooses between the "f16" and "f32" labels by reading /proc/cpuinfo and checking the first "CPU
 * part" value against a fixed set of part codes. Any missing file, malformed line, read error or
 * absent entry gives "f32". The method opens three stacked readers and closes each one separately
 * in the finally block, logging close failures through CommonUtils with a prefix built by
 * MessageBuilder.
 */
package com.huawei.hms.videoeditor.ai.imageseg.remote;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

public final class PhoneTypeDetector {
    /**
     * Holds part codes as exact strings, so a value matches only if it equals an entry after
     * trimming, including case and the "0x" prefix.
     */
    private static HashSet supportedCpuParts = new HashSet();

    static {
        supportedCpuParts.add("0x803");
        supportedCpuParts.add("0x805");
        supportedCpuParts.add("0xd05");
        supportedCpuParts.add("0x802");
        supportedCpuParts.add("0x804");
        supportedCpuParts.add("0xd01");
        supportedCpuParts.add("0xd40");
        supportedCpuParts.add("0xd41");
        supportedCpuParts.add("0xd44");
        supportedCpuParts.add("0xd0a");
        supportedCpuParts.add("0xd0b");
        supportedCpuParts.add("0xd0d");
        supportedCpuParts.add("0xd03");
    }

    /**
     * Returns "f16" when the first "CPU part" entry of /proc/cpuinfo is in the supported set,
     * otherwise "f32".
     */
    public static String getPhoneType() {
        String arch = "f32";
        String cpuInfoPath = "/proc/cpuinfo";
        File cpuInfoFile = new File(cpuInfoPath);
        // Without the file there is nothing to read, so the default "f32" is returned at once.
        if (!cpuInfoFile.exists()) {
            return arch;
        }
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try {
            String line;
            inputStream = new FileInputStream(cpuInfoFile);
            streamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(streamReader);
            while ((line = bufferedReader.readLine()) != null) {
                // Only the first line containing "CPU part" decides the result, because both
                // branches below return; entries for later cores are never read.
                if (line.contains("CPU part")) {
                    // For a line like "CPU part\t: 0xd05", splitting on ":" gives "CPU part\t" and
                    // " 0xd05", and trimming the second part gives "0xd05", which is in the set,
                    // so the result is "f16".
                    String[] array = line.trim().split(":");
                    // A matching line with no colon cannot yield a value, so it is treated as
                    // unsupported.
                    if (array.length < 2) {
                        return "f32";
                    }
                    String cpuPart = array[1].trim();
                    if (supportedCpuParts.contains(cpuPart)) {
                        arch = "f16";
                    }
                    return arch;
                }
            }
        } catch (IOException e) {
            // On a read error arch is still "f32", since it only changes just before a return, so
            // the method falls through to return "f32".
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + e.getMessage());
        } finally {
            // Each close sits in its own try so a failure closing one reader does not stop the
            // others from being closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.createBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }

            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.createBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.createBuilder("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }

        }
        // Reached when no line contains "CPU part" or after an IOException, in both cases with the
        // default "f32".
        return arch;
    }
}
