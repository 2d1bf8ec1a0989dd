/*
 * Chooses between the "f16" and "f32" result by reading the kernel's /proc/cpuinfo text.
 * getPhoneType scans lines until the first one containing "CPU part" and compares its value
 * against the identifiers placed once in the static block. The answer starts as "f32" and becomes
 * "f16" only on an exact match. A missing file, a read error, an absent CPU part line or an
 * unknown identifier all leave the default.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.download.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.sdk.stability.remote.MessageBuilder;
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
 * Purpose: Distinguish between float16 and float32 types.
 */
public class PhoneTypeUtils {
    /**
     * Identifiers are compared as exact, case-sensitive strings, so a value read as "0xD05" would
     * not match the stored "0xd05".
     */
    private static Set<String> cpuPartIds = new HashSet<String>();

    /*
     * CPU parts whose SOC supports the float16 accuracy.
     */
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

    public static String getPhoneType() {
        // Default result, kept unless a matching part identifier is found.
        String phoneType = "f32";
        File file = new File("/proc/cpuinfo");
        if (!file.exists()) {
            return phoneType;
        }
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // A file with no line containing "CPU part" ends this loop and falls through to the
            // final return with "f32".
            while ((line = bufferedReader.readLine()) != null){
                if (line.contains("CPU part")) {
                    // For the line "CPU part\t: 0xd05", splitting on ':' gives "CPU part\t" and "
                    // 0xd05"; the second piece trimmed is "0xd05", which is in the set, so the
                    // result becomes "f16". A line without a colon yields one piece, fails the
                    // length check and keeps "f32".
                    String[] parts = line.trim().split(":");
                    if (parts.length >= 2 && cpuPartIds.contains(parts[1].trim())) {
                        phoneType = "f16";
                    }
                    // Only the first CPU part line counts: the method returns here whether or not
                    // it matched, so later lines are never read, and the finally block still
                    // closes the streams.
                    return phoneType;
                }
            }
        } catch (IOException e) {
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failed close is logged and does not stop
            // the remaining closes.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.newMessage("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.newMessage("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CommonUtils.logIOException(e, MessageBuilder.newMessage("getPhoneType close stream failed: "), "MLLocalModelManager");
                }
            }
        }
        return phoneType;
    }
}
