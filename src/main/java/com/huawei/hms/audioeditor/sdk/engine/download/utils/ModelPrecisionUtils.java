/*
 * Chooses the floating-point precision, "f16" or "f32", for a named model. Names starting with
 * "separation", "remix" or "voice_morph_bgm_bin" always get "f16". For any other name,
 * selectPrecision reads /proc/cpuinfo and decides from the first "CPU part" line by exact lookup
 * in supportedCpuParts, which the static block fills once.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * ModelPrecisionUtils
 */
public class ModelPrecisionUtils {
    /**
     * Matched as exact strings against the trimmed text after the colon of a cpuinfo "CPU part"
     * line, so case and the "0x" prefix must match.
     */
    private static Set<String> supportedCpuParts = new HashSet<>();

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
    }

    /**
     * 根据模型的名称区分对芯片精度的要求，并返回
     *
     * @param modelName  模型的名称
     * @return 根据模型要求返回芯片的精度：f16， f32 ；  默认：f16
     */
    public static String selectPrecision(String modelName) {
        // modelName must be non-null, because startsWith on null throws NullPointerException.
        if (modelName.startsWith("separation")) {
            return "f16";
        }
        if (modelName.startsWith("remix")) {
            return "f16";
        }
        if (modelName.startsWith("voice_morph_bgm_bin")) {
            return "f16";
        }

        // Without /proc/cpuinfo the CPU cannot be checked, so the result falls back to "f32".
        File cpuInfo = new File("/proc/cpuinfo");
        if (!cpuInfo.exists()) {
            return "f32";
        }
        FileInputStream  fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream  (cpuInfo);
            inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Only the first line containing "CPU part" is examined; both branches return, so
                // later lines are never read.
                if (line.contains("CPU part")) {
                    String[] cpuX = line.trim().split(":");
                    // String.split drops trailing empty strings, so "CPU part:" gives one element
                    // and yields "f32", while "CPU part\t: 0xd05" gives " 0xd05", which trims to
                    // "0xd05".
                    if (cpuX.length < 2) {
                        return "f32";
                    }
                    String cpuConfig = cpuX[1].trim();
                    if (supportedCpuParts.contains(cpuConfig)) {
                        return "f16";
                    } else {
                        return "f32";
                    }
                }
            }
        } catch (IOException error) {
            // A read failure is logged and answered with "f16".
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + error.getMessage());
            return "f16";
        } finally {
            // Each close has its own try, so a failure closing one reader still lets the others be
            // closed.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                SmartLog.e("MLLocalModelManager", "inputStreamReader close stream failed: " + e.getMessage());
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                SmartLog.e("MLLocalModelManager", "getPhoneType close stream failed: " + e.getMessage());
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException error) {
                SmartLog.e("MLLocalModelManager", "getPhoneType close stream failed: " + error.getMessage());
            }
        }
        // Reached when no line contains "CPU part", which also yields "f16".
        return "f16";
    }
}
