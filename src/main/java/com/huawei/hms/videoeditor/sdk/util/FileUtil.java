/*
 * Static file helpers for the engine, covering: making files and folders under the app's files or
 * cache folder with path checks; stream copying and whole-file reads; JSON, byte and JPEG writes;
 * AES decryption of downloads; size, name and type queries; recursive deletion; and media-store
 * registration. copyStream is the shared loop beneath the copy, read-whole-file and decrypt
 * helpers, and openOutputStream makes missing parent folders before each write. Failures reach
 * callers differently by method: a thrown IOException or one of the two runtime exceptions, a
 * false or null result, or only a log entry. The private constructor stops instantiation.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * File helpers of the engine: files under the app's private folders, reading and writing them, and the format of
 * encrypted downloads.
 *
 * Encrypted downloads (materials, templates, projects) are a 16-byte IV followed by the content under
 * AES-256/CBC/PKCS5Padding. The key is the download's encryption key: hex digits give the key bytes, any other text
 * its UTF-8 bytes; at most 32 bytes are used, a shorter key is padded with zeros.
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Chunk size for the internal copy loops and readBytes when the caller gives no size of its
     * own.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * The AES block size; the first 16 bytes of an encrypted file are the CBC IV.
     */
    private static final int IV_LENGTH = 16;

    /**
     * 32 bytes makes keyBytes produce AES-256 keys.
     */
    private static final int KEY_LENGTH = 32;

    private FileUtil() {
    }

    /**
     * A path that is not a plain path under its folder (empty, or climbing out with "..").
     */
    public static class InvalidFileException extends RuntimeException {
        public InvalidFileException(String message) {
            super(message);
        }
    }

    /**
     * A file that could not be made, or a folder already holding as many files as allowed.
     */
    public static class FileCreateException extends RuntimeException {
        public FileCreateException(String message) {
            super(message);
        }
    }

    /**
     * Refuses an empty name and any name holding "..", so "a..b" is refused as well as "../x".
     */
    private static void checkName(String name) {
        if (TextUtils.isEmpty(name) || name.contains("..")) {
            throw new InvalidFileException("invalid file path: " + getPrintableFileName(name));
        }
    }

    /**
     * The file name under dir in the app's files folder (or its cache folder), with the folders made; a folder with
     * maxFiles files or more takes no new file.
     */
    public static File createFile(Context context, boolean inFilesDir, String dir, String name, long maxFiles)
        throws IOException {
        // The context supplies the root folder, so nothing can be resolved without it.
        if (context == null) {
            throw new FileCreateException("context is null");
        }
        checkName(dir);
        checkName(name);
        // inFilesDir picks the persistent files folder (true) or the cache folder (false).
        File root = inFilesDir ? context.getFilesDir() : context.getCacheDir();
        File folder = new File(root, dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new FileCreateException("can not create folder " + getPrintableFileName(dir));
        }
        File file = new File(folder, name);
        // Canonical paths resolve "." segments and symbolic links, so a name that still lands
        // outside root after resolution is refused even though checkName let it through.
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            throw new InvalidFileException("file out of its folder: " + getPrintableFileName(name));
        }
        // Example: with maxFiles 3 and a folder holding three entries, a new name throws
        // FileCreateException, but an existing name is still returned because it takes no new
        // slot. list() counts subfolders too, and a null list skips the limit.
        String[] names = folder.list();
        if (!file.exists() && names != null && names.length >= maxFiles) {
            throw new FileCreateException("too many files in " + getPrintableFileName(dir));
        }
        // An existing file is returned as it is, not truncated. createNewFile runs only for a name
        // not yet present.
        if (!file.exists() && !file.createNewFile()) {
            throw new FileCreateException("can not create file " + getPrintableFileName(name));
        }
        return file;
    }

    /**
     * Failing to make the folder is only logged. The returned File may then name a folder that
     * does not exist.
     */
    public static File createPrivateDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            SmartLog.e(TAG, "createPrivateDir failed: " + name);
        }
        return dir;
    }

    public static FileInputStream openInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /**
     * Makes missing parent folders first. If that fails it only logs, and the FileOutputStream
     * constructor then throws FileNotFoundException.
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws FileNotFoundException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            SmartLog.e(TAG, "openOutputStream can not create folder");
        }
        return new FileOutputStream(file, append);
    }

    /**
     * Copies the stream into the file (under the app's folders); returns the file's path.
     */
    public static File writeInputStreamToFile(Context context, boolean inFilesDir, File file, InputStream in)
        throws IOException {
        // A null context, file or stream throws FileCreateException before anything is opened.
        if (context == null || file == null || in == null) {
            throw new FileCreateException("nothing to write");
        }
        // Opened with append false, so an existing file is overwritten. try-with-resources closes
        // only the output; the input stream is not closed here and stays the caller's.
        try (OutputStream out = openOutputStream(file, false)) {
            copyStream(in, out, BUFFER_SIZE);
        }
        // Returns a new File built from the canonical form of the path written.
        return new File(file.getCanonicalPath());
    }

    /**
     * Copies until end of stream and returns the byte count. Math.max keeps the buffer at least
     * one byte, because a zero-length buffer makes read return 0 forever. Neither stream is closed
     * here.
     */
    private static long copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[Math.max(bufferSize, 1)];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        // Flushes so that a buffered output holds every byte before the caller closes or reads it.
        out.flush();
        return total;
    }

    /**
     * Both streams close on exit. Any IOException, including a missing source, is logged and turns
     * into false, and whatever was already written to target stays.
     */
    public static boolean copy(File source, File target, int bufferSize) {
        try (InputStream in = openInputStream(source); OutputStream out = openOutputStream(target, false)) {
            copyStream(in, out, bufferSize);
            return true;
        } catch (IOException e) {
            SmartLog.e(TAG, "copy failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Loads the whole file into memory, so memory use grows with the file's size. An IOException
     * reaches the caller.
     */
    public static byte[] fileToByteArray(String path) throws IOException {
        File file = new File(path);
        try (InputStream in = openInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out, BUFFER_SIZE);
            return out.toByteArray();
        }
    }

    /**
     * Reads the next size bytes of the zip entry (fewer when it ends first); an unknown size (-1, as a streamed entry
     * gives) reads to the entry's end.
     */
    public static byte[] readBytes(ZipInputStream in, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        // A negative size becomes Integer.MAX_VALUE, so only the entry's end stops the loop.
        // Example: size 10000 reads 8192 and then 1808 bytes. If the entry ends after 5000 bytes,
        // read returns -1 and those 5000 are returned.
        int left = size < 0 ? Integer.MAX_VALUE : size;
        while (left > 0) {
            // Math.min keeps each read within both the buffer and the bytes still wanted, so no
            // more than size bytes are taken from the stream.
            int read = in.read(buffer, 0, Math.min(buffer.length, left));
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
            left -= read;
        }
        return out.toByteArray();
    }

    /**
     * The folders right under dir that hold a file of that name, or null when dir can't be listed.
     */
    public static ArrayList<String> getPathLists(String dir, String fileName) {
        // listFiles gives null for a path that is not a folder or cannot be read, and that null is
        // passed on. An empty folder gives an empty list.
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (File child : children) {
            // Only direct children are checked, and the match must be a regular file, not a folder
            // with that name.
            if (child.isDirectory() && new File(child, fileName).isFile()) {
                paths.add(child.getPath());
            }
        }
        return paths;
    }

    /**
     * The file's text (UTF-8), or null when it can't be read.
     */
    public static String readJsonFile(String path) {
        // An empty path, a missing path or a folder gives null with a warning; a read failure
        // gives null with an error.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            SmartLog.w(TAG, "readJsonFile no file: " + getPrintableFileName(path));
            return null;
        }
        try {
            return new String(fileToByteArray(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SmartLog.e(TAG, "readJsonFile failed: " + e.getMessage());
            return null;
        }
    }

    public static String readFaceJsonFile(String path) {
        return readJsonFile(path);
    }

    /**
     * A null file gives null, but a read failure is thrown, unlike readJsonFile.
     */
    public static String readByteDateFromTargetFile(File file) throws IOException {
        return file == null ? null : new String(fileToByteArray(file.getPath()), StandardCharsets.UTF_8);
    }

    /**
     * The text of a file of a material: its shaders and scripts ship plain in the unpacked material.
     */
    public static String decryptFile(String path) {
        File file = new File(path);
        // A missing path or a folder gives null rather than an exception, and a read failure is
        // logged and also gives null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(fileToByteArray(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SmartLog.e(TAG, "readJsonFile failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Files written for upload stay as they are; the server encrypts what it serves.
     */
    public static void encryptionFile(String path) {
        SmartLog.i(TAG, "encryptionFile keeps plain: " + getPrintableFileName(path));
    }

    /**
     * Decrypts a downloaded file (IV + AES-256/CBC) into target; false (and no target) when the key or the file is
     * wrong.
     */
    public static boolean decryptFile(File source, File target, String encryptionKey) {
        // Any null file, an empty key or a source that is not a regular file returns false before
        // target is touched.
        if (source == null || target == null || TextUtils.isEmpty(encryptionKey) || !source.isFile()) {
            return false;
        }
        try (InputStream in = openInputStream(source)) {
            byte[] iv = new byte[IV_LENGTH];
            int got = 0;
            // read may return fewer bytes than asked, so the IV is filled in a loop. A file
            // shorter than 16 bytes returns false before target is created.
            while (got < IV_LENGTH) {
                int read = in.read(iv, got, IV_LENGTH - got);
                if (read == -1) {
                    return false;
                }
                got += read;
            }
            // The stream is now positioned just after the IV, so the cipher stream reads only the
            // ciphertext that follows it.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // keyBytes always returns 32 bytes, so this is AES-256. An init failure is a
            // GeneralSecurityException and is caught below.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(encryptionKey), "AES"),
                new IvParameterSpec(iv));
            // Decrypted bytes go straight to target as they are produced, so a failure partway
            // through leaves a partial file for the catch to remove.
            try (InputStream plain = new CipherInputStream(in, cipher);
                OutputStream out = openOutputStream(target, false)) {
                copyStream(plain, out, BUFFER_SIZE);
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            SmartLog.e(TAG, "decryptFile failed: " + e.getClass().getSimpleName());
            if (target.exists() && !target.delete()) {
                SmartLog.w(TAG, "decryptFile can not delete the partial file");
            }
            return false;
        }
    }

    /**
     * The AES key of an encryption key: hex digits give bytes, other text its UTF-8 bytes; 32 bytes, zero padded.
     */
    public static byte[] keyBytes(String encryptionKey) {
        byte[] raw;
        // Hex is used only for an even-length string made wholly of hex digits; anything else,
        // including an odd-length hex string, falls back to UTF-8. Example: "00ff" gives the two
        // bytes 0x00 and 0xFF, while "abcz" gives its four UTF-8 bytes.
        if (encryptionKey.length() % 2 == 0 && encryptionKey.matches("[0-9a-fA-F]+")) {
            raw = new byte[encryptionKey.length() / 2];
            for (int i = 0; i < raw.length; i++) {
                // Parsing "ff" gives 255, and the byte cast keeps the low 8 bits, so it is stored
                // as -1.
                raw[i] = (byte) Integer.parseInt(encryptionKey.substring(i * 2, i * 2 + 2), 16);
            }
        } else {
            raw = encryptionKey.getBytes(StandardCharsets.UTF_8);
        }
        // Longer input is cut to its first 32 bytes, and shorter input leaves the rest as zeros.
        // Example: a 40-character hex key gives 20 bytes followed by 12 zero bytes.
        byte[] key = new byte[KEY_LENGTH];
        System.arraycopy(raw, 0, key, 0, Math.min(raw.length, KEY_LENGTH));
        return key;
    }

    /**
     * Written as FacePrivacyEngine.isInputCache serializes what it compares with: nulls kept, pretty printed.
     */
    public static void writeFaceDataToFile(List<?> data, File file) throws IOException {
        // serializeNulls writes null fields as explicit nulls and pretty printing adds line breaks
        // and indentation, so the text differs from what a default Gson would write.
        writeDataToFile(new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(data), file);
    }

    /**
     * Overwrites the file with the text as UTF-8. A null content throws NullPointerException after
     * the file has been opened.
     */
    public static void writeDataToFile(String content, File file) throws IOException {
        try (OutputStream out = openOutputStream(file, false)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void writeDataToFile(Object data, String dir, String name) throws IOException {
        // Uses a default Gson, which leaves null fields out and writes compact JSON, unlike
        // writeFaceDataToFile.
        writeDataToFile(new Gson().toJson(data), new File(dir, name));
    }

    public static void saveImageByte(byte[] bytes, File file) throws IOException {
        try (OutputStream out = openOutputStream(file, false)) {
            out.write(bytes);
        }
    }

    /**
     * Always encodes JPEG, whatever the file's extension. quality is passed to Bitmap.compress,
     * which takes 0 to 100.
     */
    public static void saveBitmap(Bitmap bitmap, int quality, File file) throws IOException {
        try (OutputStream out = openOutputStream(file, false)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /**
     * Saves at the top quality, 100.
     */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        saveBitmap(bitmap, 100, file);
    }

    public static Bitmap getBitmapFromLocal(String path) {
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isPathExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isDir(File file) {
        return file != null && file.isDirectory();
    }

    public static boolean isDirectoryPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * An empty path gives 0; otherwise a file's length, or the recursive total for a folder.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        return sizeOf(new File(path));
    }

    /**
     * A missing path is neither a file nor listable, so it counts as 0. A folder adds up every
     * file beneath it.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The paths of the files in the folder.
     */
    public static List<String> getFilesAllName(String dir) {
        // Collects only the regular files directly in dir, not folders or what they hold. A
        // missing or unreadable dir gives an empty list, not null, unlike getPathLists.
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getPath());
                }
            }
        }
        return names;
    }

    /**
     * The file's name without folder and extension.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Testing dot > 0 keeps a name that starts with a dot whole: ".nomedia" stays ".nomedia",
        // while "clip.final.mp4" gives "clip.final".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Testing dot >= 0 gives ".nomedia" the extension "nomedia", and "clip.final.MP4" gives
        // "mp4". The English locale keeps lower-casing the same whatever the device language.
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    public static String getFileFolder(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /**
     * A path fit for logs: the file's name only.
     */
    public static String getPrintableFileName(String path) {
        return path == null ? "null" : new File(path).getName();
    }

    public static String getPrintableFileSignature(String path) {
        return getPrintableFileName(path);
    }

    /**
     * The canonical path, or "" for a path that climbs out with "..".
     */
    public static String getSafePath(String path) {
        // Any ".." refuses the path before it is resolved, and an IOException from
        // canonicalization also gives "".
        if (TextUtils.isEmpty(path) || path.contains("..")) {
            return "";
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Whether a path may not be opened: empty, or one {@link #getSafePath} refuses.
     */
    public static boolean isIllegalPath(String path) {
        return TextUtils.isEmpty(getSafePath(path));
    }

    public static boolean isVideo(String path) {
        // The platform MIME map is asked first. The five fixed extensions are used only when it
        // knows no type, and a path with no extension passes "" and ends up false.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        if (mime != null) {
            return mime.startsWith("video/");
        }
        String extension = getExtension(path);
        return "mp4".equals(extension) || "3gp".equals(extension) || "mkv".equals(extension)
            || "mov".equals(extension) || "webm".equals(extension);
    }

    /**
     * Width and height of a video or an image, as text.
     */
    public static String[] getFileWidthHeight(String path, boolean isVideo) {
        if (isVideo) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // extractMetadata returns null for a key it cannot find, so either element may be
                // null.
                return new String[] {retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)};
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "getFileWidthHeight failed: " + e.getMessage());
                // A data source that cannot be opened gives {"0", "0"} instead of an exception.
                return new String[] {"0", "0"};
            } finally {
                try {
                    // release sits in finally so the retriever is freed on both paths. Newer API
                    // levels declare it to throw IOException, hence the catch.
                    retriever.release();
                } catch (IOException | RuntimeException e) {
                    SmartLog.w(TAG, "retriever release failed");
                }
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so no pixels are decoded. For a file
        // that cannot be decoded, outWidth and outHeight come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new String[] {String.valueOf(options.outWidth), String.valueOf(options.outHeight)};
    }

    public static boolean deleteSingleFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Folders are never removed here. The result is false for a missing file, a folder or a
        // failed delete.
        return file.isFile() && file.delete();
    }

    /**
     * Works depth-first because File.delete removes only empty folders. A missing file is a no-op,
     * and the first failed delete throws and stops the walk, leaving any siblings not yet visited.
     */
    public static void forceDelete(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                forceDelete(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("forceDelete failed: " + file.getName());
        }
    }

    /**
     * Deletes the file or folder with all it holds.
     */
    public static boolean delete(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        try {
            // A failure is only logged. The result is whether the path is gone afterwards, so a
            // path that was already missing returns true.
            forceDelete(file);
        } catch (IOException e) {
            SmartLog.w(TAG, e.getMessage());
        }
        return !file.exists();
    }

    public static long getDiskRemainSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Bytes available to the app on the partition that holds the data folder.
        return statFs.getAvailableBytes();
    }

    public static File getExportRootCacheFolder(Context context) {
        // The external cache folder may be null when shared storage is unavailable, and the
        // internal cache folder is the fallback.
        File dir = context.getExternalCacheDir();
        return dir == null ? context.getCacheDir() : dir;
    }

    public static String getExportCacheFolderPath(File root) {
        // A null root falls back to the global context's cache folder. Failing to make "export" is
        // only logged, and the path is returned anyway.
        File folder = new File(root == null ? AppUtilContext.getContext().getCacheDir() : root, "export");
        if (!folder.exists() && !folder.mkdirs()) {
            SmartLog.w(TAG, "can not create the export cache folder");
        }
        return folder.getPath();
    }

    /**
     * Tells the media store of an exported video; returns its uri, or null.
     */
    public static Uri notifyVideoFile(String path, int status, int repeat, long duration) {
        Context context = AppUtilContext.getContext();
        // No global context or an empty path gives null before anything is built.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        // status and repeat are used only in the error log. A throwing insert is logged and gives
        // null, and insert itself may also return null.
        try {
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "notifyVideoFile failed, status " + status + " repeat " + repeat);
            return null;
        }
    }
}
