/*
 * Picks the model precision string for the device by reading /proc/cpuinfo on each call. The first
 * line containing "CPU part" decides: the result is "f16" when its value is in the static set of
 * known part codes, and "f32" otherwise. A missing file, a line without a value, a read error, or
 * a file with no such line all give "f32". The streams are opened as a chain and closed one by one
 * in the finally block, and each failed close is logged on its own.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.download.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.remote.MessageUtils;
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
 * 设备类型检测器
 *
 */
public class PhoneTypeDetector {
    private static final String TAG = "MLLocalModelManager";
    private static final String PATH_CPU_INFO = "/proc/cpuinfo";
    private static final String FP32 = "f32";
    private static final String FP16 = "f16";
    private static final String LINE_SEPARATOR = ":";
    private static final String LINE_CPU = "CPU part";
    /**
     * Filled once by the static block below and only read after that. Lookups compare the trimmed
     * text exactly, so the case must match the cpuinfo output: "0xD05" would not match "0xd05".
     */
    private static Set<String> knownCpuParts = new HashSet<>();

    static {
        knownCpuParts.add("0x803");
        knownCpuParts.add("0x805");
        knownCpuParts.add("0xd05");
        knownCpuParts.add("0x802");
        knownCpuParts.add("0x804");
        knownCpuParts.add("0xd01");
        knownCpuParts.add("0xd40");
        knownCpuParts.add("0xd41");
        knownCpuParts.add("0xd44");
        knownCpuParts.add("0xd0a");
        knownCpuParts.add("0xd0b");
        knownCpuParts.add("0xd0d");
        knownCpuParts.add("0xd03");
    }

    /**
     * 读取 /proc/cpuinfo 中的 CPU part，判断使用 f16 还是 f32 模型
     */
    public static String getPhoneType() {
        File file = new File(PATH_CPU_INFO);
        if (!file.exists()) {
            return FP32;
        }
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Only the first matching line is used, because every branch below returns, so
                // lines for later cores are never compared.
                if (line.contains(LINE_CPU)) {
                    // Example: "CPU part\t: 0xd05" splits into "CPU part\t" and " 0xd05", and the
                    // trimmed second piece, "0xd05", is in the set, so the result is "f16".
                    String[] cpuPart = line.trim().split(LINE_SEPARATOR);
                    // A line such as "CPU part :" splits into a single piece, because String.split
                    // drops trailing empty strings, so it lands here and returns f32.
                    if (cpuPart.length < 2) {
                        return FP32;
                    }
                    if (knownCpuParts.contains(cpuPart[1].trim())) {
                        return FP16;
                    }
                    return FP32;
                }
            }
        } catch (IOException e) {
            // A read error is logged, and control reaches the f32 return at the end after the
            // streams are closed.
            SmartLog.e(TAG, "getPhoneType get stream failed: " + e.getMessage());
        } finally {
            // Each close has its own try, so a failing close does not skip the remaining streams.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageUtils.newBuilder("getPhoneType close stream failed: "), TAG);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageUtils.newBuilder("getPhoneType close stream failed: "), TAG);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageUtils.newBuilder("getPhoneType close stream failed: "), TAG);
                }
            }
        }
        // Reached when no line contains "CPU part" or after an IOException.
        return FP32;
    }
}
