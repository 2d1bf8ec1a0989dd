package com.huawei.hms.videoeditor.ai.download.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Paths of an unpacked model: the plugin APK inside it, and the native libraries of the APK laid
 * out per ABI next to it (where AbiUtils.getApkNativePath looks for them).
 */
public class ModelPathUtils {
    private static final String TAG = "AISDK_MODEL_ModelPathUtils";

    private static final String LIB_PREFIX = "lib/";

    /**
     * Path of the first .apk file below the folder, or null when there is none.
     */
    public static String findApkPath(String folderPath) {
        if (folderPath == null) {
            return null;
        }
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".apk")) {
                return file.getAbsolutePath();
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                String path = findApkPath(file.getAbsolutePath());
                if (path != null) {
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * Copies each lib/ABI/NAME.so of the APK to parentPath/ABI/NAME.so.
     */
    public static void processApkFile(File apkFile, String parentPath) {
        try (ZipFile zip = new ZipFile(apkFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(LIB_PREFIX) || !name.endsWith(".so")
                    || name.contains("..")) {
                    continue;
                }
                File out = new File(parentPath, name.substring(LIB_PREFIX.length()));
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    SmartLog.e(TAG, "processApkFile mkdirs failed");
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    ModelFileUtils.copy(in, os);
                }
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "processApkFile failed: " + e.getMessage());
        }
    }

    /**
     * The path with repeated separators folded and no trailing separator.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path.replaceAll("/+", "/");
        if (normalized.length() > 1 && normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }
}
