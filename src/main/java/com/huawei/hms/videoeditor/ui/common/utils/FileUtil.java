/*
 * Path helpers for the editor's files: suffix checks that classify media by name, existence and
 * folder checks, recursive deletion, stream copying, bitmap encoding to a file, media store
 * insertion, and opening a video in a viewer. Classification looks only at the lower-cased end of
 * the path, never at a file's contents. Most failures are reported by return value, "" or false;
 * saveCameraBitmap and insert throw IOException instead.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files of the editor: kinds of media by their names, saving pictures, copying and removing, and
 * handing a saved video to the gallery.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Matched against the lower-cased end of the path, so a/B.MP4 is a video. The dot is part of
     * each suffix, so a name like clipmp4 does not match.
     */
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mkv", ".mov", ".webm", ".ts", ".m4v", ".avi"};

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".webp", ".heic", ".heif", ".gif"};

    /**
     * A narrower set than IMAGE_SUFFIXES: only JPEG and PNG names pass.
     */
    private static final String[] FILTER_SUFFIXES = {".jpg", ".jpeg", ".png"};

    public static boolean isVideo(String path) {
        return isVideoByPath(path);
    }

    public static boolean isVideoByPath(String path) {
        return hasSuffix(path, VIDEO_SUFFIXES);
    }

    public static boolean isImageByPath(String path) {
        return hasSuffix(path, IMAGE_SUFFIXES);
    }

    /**
     * Pictures the AI filter can learn from.
     */
    public static boolean isFilterFileByPath(String path) {
        return hasSuffix(path, FILTER_SUFFIXES);
    }

    /**
     * Empty or null paths never match. Locale.ROOT keeps the lower-casing independent of the
     * device language.
     */
    private static boolean hasSuffix(String path, String[] suffixes) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a regular file; a folder at the path gives false.
     */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The same check as isFileExist.
     */
    public static boolean isFileExistInFolder(String path) {
        return isFileExist(path);
    }

    public static boolean isDir(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * Makes the folder when it is missing.
     */
    public static boolean isExistDir(String path) {
        // True when the folder exists or was made along with any missing parents. A regular file
        // at the path gives false, since it is not a folder and mkdirs cannot create one there.
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The last part of the path, so /a/b/c.mp4 gives c.mp4; empty input gives an empty string.
     */
    public static String getFileName(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    /**
     * Deletes a file or a whole folder tree; the result tells whether the top entry itself was
     * removed.
     */
    public static boolean deletedFile(String path) {
        return !TextUtils.isEmpty(path) && deleteRecursively(new File(path));
    }

    /**
     * Removes the project's unsaved copy, and the project folder when nothing else is left in it.
     */
    public static void deleteNoSaveProject(String projectFolder, String noSaveProject) {
        // The folder is removed only when list() reports it empty. A null from list(), as for a
        // missing folder, leaves it alone.
        deletedFile(noSaveProject);
        File folder = new File(projectFolder);
        String[] rest = folder.list();
        if (rest != null && rest.length == 0 && !folder.delete()) {
            SmartLog.w(TAG, "deleteNoSaveProject: folder not removed");
        }
    }

    /**
     * Children are deleted first, because a folder must be empty to be deleted. Failures below are
     * not returned, but they leave the folder non-empty, so the top delete then returns false.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        // Missing parent folders of the destination are made first; if that fails, nothing is
        // copied.
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // Try-with-resources closes both streams on each path, and an existing destination is
        // overwritten. Bytes move in 8 KB chunks until read returns -1.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            SmartLog.e(TAG, "copyFile failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Saves the picture as JPEG under the app's files, in the folder dirName.
     *
     * @return its path, or "" on failure
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dirName, String fileName) {
        // The folder sits under the app's private files folder and is made when missing. The
        // format still follows the file name, so a .png name is saved as PNG.
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return saveBitmap(bitmap, new File(dir, fileName).getPath());
    }

    /**
     * @return the path, or "" on failure
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return "";
        }
        // PNG only for a name ending in .png, in any letter case; every other name is written as
        // JPEG at quality 100.
        Bitmap.CompressFormat format =
            path.toLowerCase(Locale.ROOT).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            // When compress returns false, the path is not returned.
            if (!bitmap.compress(format, 100, out)) {
                SmartLog.e(TAG, "saveBitmap failed: bitmap not encoded");
                return "";
            }
            return path;
        } catch (IOException e) {
            SmartLog.e(TAG, "saveBitmap failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Saves the picture as dirPath/fileName (JPEG, or PNG for a .png name).
     *
     * @return the path of the saved picture
     * @throws IOException when the folder cannot be made or the picture cannot be written
     */
    public static String saveCameraBitmap(String dirPath, Bitmap bitmap, String fileName) throws IOException {
        // Unlike saveBitmap, this throws on failure: when the folder cannot be made, or when
        // saveBitmap returns an empty path for a null bitmap, a write error or a failed encoding.
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        String path = saveBitmap(bitmap, new File(dir, fileName).getPath());
        if (TextUtils.isEmpty(path)) {
            throw new IOException("cannot save " + fileName);
        }
        return path;
    }

    public static Uri insert(ContentResolver resolver, Uri collection, ContentValues values) throws IOException {
        // ContentResolver.insert returns null on failure; turning that into an IOException means
        // callers never get a null Uri.
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            throw new IOException("insert into media store failed");
        }
        return uri;
    }

    /**
     * Opens the saved media in the gallery.
     */
    public static void goToPhotoBrowser(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Grants the opened app read access to the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SmartLog.e(TAG, "no gallery to open the media");
        }
    }
}
