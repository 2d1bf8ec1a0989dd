/*
 * Static file and media helpers. getAudioConfig reads the first track of a content URI with
 * MediaExtractor and reports its duration, sample rate and a short format name. cleanDirectory and
 * forceDelete call each other to delete a tree depth first, and deleteQuietly and forceMkdir build
 * on them. openInputStream and openOutputStream canonicalize a path, reject it when isUnsafePath
 * flags it, and then open the canonical path. readFileToBytes and copyUriToFile do their I/O
 * through them.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class FileUtils2 {
    /**
     * Returns {status, durationUs, sampleRate, format}; status is "0" when the format is supported, else "-1".
     */
    public static String[] getAudioConfig(Context context, Uri uri) {
        // Slots 1 to 3 stay null unless a track is read, so a source that fails to open or has no
        // tracks yields status "-1" with nulls.
        String[] config = new String[4];
        config[0] = "-1";
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            try {
                mediaExtractor.setDataSource(context, uri, null);
                int trackCount = mediaExtractor.getTrackCount();
                if (trackCount >= 1) {
                    // Only the first track is inspected. If a key lookup throws, the catch below
                    // logs it and the partly filled array is returned with "-1".
                    MediaFormat trackFormat = mediaExtractor.getTrackFormat(0);
                    long duration = trackFormat.getLong("durationUs");
                    String mime = trackFormat.getString("mime");
                    int sampleRate = trackFormat.getInteger("sample-rate");
                    config[1] = String.valueOf(duration);
                    config[2] = String.valueOf(sampleRate);
                    String format;
                    // Both 3gpp and amr-wb map to "amr". An unknown type such as "audio/flac" is
                    // kept as the full MIME string, so it fails the support check below.
                    switch (mime) {
                        case "audio/3gpp":
                        case "audio/amr-wb":
                            format = "amr";
                            break;
                        case "audio/mp4a-latm":
                            format = "aac";
                            break;
                        case "audio/mpeg":
                            format = "mp3";
                            break;
                        case "audio/raw":
                            format = "pcm";
                            break;
                        default:
                            format = mime;
                            break;
                    }
                    config[3] = format;
                    if ("amr".equals(format) || "aac".equals(format) || "pcm".equals(format) || "mp3".equals(format)) {
                        config[0] = "0";
                    }
                    SmartLog.d("AudioUtils", "getAudioConfig mime: " + mime + " sample : " + sampleRate + " duration:" + duration);
                }
            } catch (Exception e) {
                SmartLog.e("AudioUtils", "dealAsrLongUri e: " + e);
            }
            return config;
        } finally {
            mediaExtractor.release();
        }
    }

    /**
     * Deletes every child of the directory; keeps going on failures and rethrows the last one.
     */
    public static void cleanDirectory(File file) throws IOException {
        // A missing path or a non-directory throws IllegalArgumentException. A directory whose
        // listFiles returns null throws IOException instead.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    IOException exception = null;
                    // forceDelete recurses back here for subdirectories, which gives a depth-first
                    // delete. Earlier IOExceptions are dropped and only the last one is kept.
                    for (File child : files) {
                        try {
                            forceDelete(child);
                        } catch (IOException e) {
                            exception = e;
                        }
                    }
                    if (exception != null) {
                        throw exception;
                    }
                    return;
                }
                throw new IOException(com.huawei.hms.videoeditor.apk.support.CommonUtils.concatWithFile("Failed to list contents of ", file));
            }
            throw new IllegalArgumentException(file + " is not a directory");
        }
        throw new IllegalArgumentException(file + " does not exist");
    }

    /**
     * Returns false for null. A directory is emptied first because File.delete fails on a
     * non-empty directory. No exception escapes, and the result is that of the final delete.
     */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            if (file.isDirectory()) {
                cleanDirectory(file);
            }
        } catch (Exception e) {
            SmartLog.e("FileUtils", LogMessageUtils.buildLogMessage("e:").append(e.getMessage()).toString());
        }
        try {
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    public static void forceDelete(File file) throws IOException {
        // isDirectory is false for a missing path, so such a path takes the file branch and ends
        // in FileNotFoundException.
        if (file.isDirectory()) {
            if (file.exists()) {
                cleanDirectory(file);
                if (!file.delete()) {
                    throw new IOException("Unable to delete directory " + file + ".");
                }
                return;
            }
            return;
        }
        // Existence is read before deleting so that a failed delete can be classified: IOException
        // if the file was there, FileNotFoundException if it was not.
        boolean exists = file.exists();
        if (!file.delete()) {
            if (exists) {
                throw new IOException(com.huawei.hms.videoeditor.apk.support.CommonUtils.concatWithFile("Unable to delete file: ", file));
            }
            throw new FileNotFoundException(com.huawei.hms.videoeditor.apk.support.CommonUtils.concatWithFile("File does not exist: ", file));
        }
    }

    /**
     * The checks run in order: unsafe canonical path, missing file, directory, unreadable file,
     * each with its own message. The stream opens the same canonical path that was checked.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        String canonicalPath = file.getCanonicalPath();
        if (!isUnsafePath(canonicalPath)) {
            if (file.exists()) {
                if (!file.isDirectory()) {
                    if (file.canRead()) {
                        return new FileInputStream(canonicalPath);
                    }
                    throw new IOException("File '" + file + "' cannot be read");
                }
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        throw new IOException("File path illegal");
    }

    /**
     * The array is sized by file.length(), so readBytes rejects files over Integer.MAX_VALUE bytes
     * and throws if the file yields fewer bytes than that.
     */
    public static byte[] readFileToBytes(File file) throws IOException {
        byte[] bytes;
        FileInputStream inputStream = openInputStream(file);
        try {
            bytes = readBytes(inputStream, file.length());
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
        }
        inputStream.close();
        return bytes;
    }

    public static String removeExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        // For example, "a/b.tar.gz" becomes "a/b.tar", and "dir.v1/file" is returned unchanged.
        int indexOfExtension = indexOfExtension(fileName);
        return indexOfExtension == -1 ? fileName : fileName.substring(0, indexOfExtension);
    }

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int indexOfExtension = indexOfExtension(fileName);
        // "notes.txt" gives "txt". A name with no dot after its last "/" gives an empty string.
        return indexOfExtension == -1 ? "" : fileName.substring(indexOfExtension + 1);
    }

    /**
     * These are plain substring tests on the whole path: null, "../", "./", "%00" or .\.\ anywhere
     * marks it unsafe. For example, "/a/b" passes while "/a/./b" is flagged.
     */
    public static boolean isUnsafePath(String path) {
        if (path == null) {
            return true;
        }
        if (path.contains("../")) {
            return true;
        }
        if (path.contains("./")) {
            return true;
        }
        if (path.contains("%00")) {
            return true;
        }
        return path.contains(".\\.\\");
    }

    public static int indexOfExtension(String fileName) {
        if (fileName == null) {
            return -1;
        }
        // 46 and 47 are the character codes of "." and "/". A dot before the last slash belongs to
        // a directory, so "dir.v1/file" gives -1 and "dir/file.txt" gives 8.
        int lastIndexOf = fileName.lastIndexOf(46);
        return fileName.lastIndexOf(47) > lastIndexOf ? -1 : lastIndexOf;
    }

    static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            SmartLog.e("FileUtils", "IOException");
        }
    }

    /**
     * Whatever already exists at the path is deleted first, so success means a fresh empty
     * directory. Returns 0 on success and -1 when mkdirs fails, including when the old entry could
     * not be removed.
     */
    public static int forceMkdir(String path) {
        File file = new File(path);
        if (file.exists()) {
            deleteQuietly(file);
        }
        return file.mkdirs() ? 0 : -1;
    }

    /**
     * The id is the current time in milliseconds followed by three random digits, e.g. 12345 with
     * digits 0, 4, 2 gives "12345042". Without a strong SecureRandom the suffix is empty.
     */
    public static String generateUniqueId() {
        StringBuilder builder = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        StringBuilder suffix = new StringBuilder(3);
        try {
            SecureRandom random = SecureRandom.getInstanceStrong();
            for (int i = 0; i < 3; i++) {
                suffix.append("0123456789".charAt(random.nextInt(10)));
            }
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e("SignUtils", LogMessageUtils.buildLogMessage("e:").append(e.getMessage()).toString());
        }
        builder.append(suffix.toString());
        return builder.toString();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // "a/b/c.mp3" gives "c.mp3". A path without "/" is returned whole, and a trailing "/"
        // gives an empty string.
        int lastIndexOf = path.lastIndexOf(47);
        return path.substring(lastIndexOf + 1);
    }

    /**
     * A null URI or an unsafe target returns false without opening anything. The target file is
     * truncated, not appended to.
     */
    public static boolean copyUriToFile(String uriString, String filePath) {
        if (uriString != null && !isUnsafePath(filePath)) {
            byte[] buffer = new byte[1048576];
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // If the resolver returns null, the copy loop is skipped, but the empty target
                // file has already been created and true is returned.
                inputStream = AIApplication.getInstance().getAppContext().getContentResolver().openInputStream(Uri.parse(uriString));
                fileOutputStream = openOutputStream(new File(filePath), false);
                while (inputStream != null) {
                    int read = inputStream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                closeQuietly(inputStream);
                closeQuietly(fileOutputStream);
                return false;
            } catch (Throwable th) {
                closeQuietly(inputStream);
                closeQuietly(fileOutputStream);
                throw th;
            }
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
            return true;
        }
        return false;
    }

    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        String canonicalPath = file.getCanonicalPath();
        if (!isUnsafePath(canonicalPath)) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new IOException("File: '" + file + "' exists but is a directory");
                } else if (!file.canWrite()) {
                    throw new IOException("File: '" + file + "' cannot be written");
                }
            } else {
                File parentFile = file.getParentFile();
                // mkdirs returns false when the directory already exists, so the isDirectory check
                // keeps an existing parent from counting as an error.
                if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                    throw new IOException("Directory '" + parentFile + "' could not be created");
                }
            }
            return new FileOutputStream(canonicalPath, append);
        }
        throw new IOException("File path illegal");
    }

    /**
     * Sizes above Integer.MAX_VALUE or below zero throw IllegalArgumentException. Zero returns an
     * empty array without reading.
     */
    public static byte[] readBytes(InputStream inputStream, long size) throws IOException {
        if (size <= 2147483647L) {
            int length = (int) size;
            if (length >= 0) {
                if (length != 0) {
                    byte[] bytes = new byte[length];
                    int offset = 0;
                    while (offset < length) {
                        int read = inputStream.read(bytes, offset, length - offset);
                        if (read == -1) {
                            break;
                        }
                        offset += read;
                    }
                    // For example, size 10 with only 6 bytes available stops at offset 6 and
                    // throws the unexpected-size IOException.
                    if (offset == length) {
                        return bytes;
                    }
                    throw new IOException(com.huawei.hms.videoeditor.apk.support.CommonUtils.concatIntPair("Unexpected read size. current: ", offset, ", expected: ", length));
                }
                return new byte[0];
            }
            throw new IllegalArgumentException(com.huawei.hms.videoeditor.apk.support.StringFormatter.concatWithInt("Size must be equal or greater than zero: ", length));
        }
        throw new IllegalArgumentException("Size cannot be greater than Integer max value: " + size);
    }
}
