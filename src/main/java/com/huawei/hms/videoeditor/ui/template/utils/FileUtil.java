/*
 * File and media helpers. They delete a path recursively, grab the first frame of a video, decide
 * video or image from a file name, and register an exported mp4 with MediaStore. saveVideo builds
 * its row through getVideoContentValues, inserts it into external video storage, then sends a scan
 * broadcast limited to holders of a custom permission. The helpers keep no state of their own.
 */
package com.huawei.hms.videoeditor.ui.template.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.tools.EditorRuntimeException;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;


/**
 * FileUtil
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final String MEDIA_SCANNER_SCAN_FILE = "com.huawei.videoeditor.permission.MEDIA_SCANNER_SCAN_FILE";
    private static final String CACHE_PATH = "videoCache";

    /**
     * 删除文件
     *
     * @param filePath {@link String} 文件路径
     *
     */
    public static void deleteFolderFile(String filePath) {
        // Depth first: children are handled before their parent. An empty or null path does
        // nothing.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File childFile : files) {
                        try {
                            // Recurses on the canonical path, which resolves symbolic links, so
                            // for a link it is the target path that gets processed.
                            String filePa = childFile.getCanonicalPath();
                            deleteFolderFile(filePa);
                        } catch (IOException e) {
                            SmartLog.e(TAG, "file delete error");
                        }
                    }
                }
            }
            // A plain file is deleted directly. A directory is deleted only if it is empty after
            // its children were handled, so one child that fails leaves every parent above it in
            // place.
            if (!file.isDirectory()) {
                if (!file.delete()) {
                    SmartLog.e(TAG, "cache file delete error");
                }
            } else {
                File[] files = file.listFiles();
                // null means the directory could not be listed, for example without read access,
                // and it is left as it is.
                if (files == null) {
                    return;
                }
                if (files.length == 0) {
                    if (!file.delete()) {
                        SmartLog.e(TAG, "cache file delete error");
                    }
                }
            }
        }
    }

    /**
     * 获取数据源中第0s的帧画面
     *
     * @param data {@link String} 数据源
     * @return {@link Bitmap}
     */
    public static Bitmap getPipFrameBitmap(String data) {
        // The retriever is released on every path; a failed release is logged.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(data);
            // Returns the sync frame nearest to time 0, or null if none can be read. An invalid
            // source also gives null, through the catch below.
            return media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            SmartLog.w(TAG, "IllegalArgumentException");
            return null;
        } finally {
            try {
                // release declares IOException; it is logged and not rethrown, so it never hides
                // the return value.
                media.release();
            } catch (IOException e) {
                SmartLog.w(TAG, "release IOException");
            }
        }
    }

    /**
     * 获取媒体文件ContentValues
     *
     * @param videoFile 媒体文件
     * @param cureTime 视频创建时间
     * @param duration 视频时长
     * @param resolution 视频分辨率
     * @return ContentValues
     */
    public static ContentValues getVideoContentValues(File videoFile, long cureTime, long duration, String resolution) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        // The MIME type is always set to mp4, whatever the file's real format.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        // One timestamp fills the modified, taken and added columns, in whatever unit the caller
        // passes; saveVideo passes System.currentTimeMillis().
        values.put(MediaStore.Video.Media.DATE_MODIFIED, cureTime);
        values.put(MediaStore.Video.Media.DATE_TAKEN, cureTime);
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.DATE_ADDED, cureTime);
        // File.length() returns 0 for a missing file, so the file should exist and be fully
        // written before this call.
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        if (!TextUtils.isEmpty(resolution)) {
            // Resolution is expected as width*height, e.g. "1920*1080" gives width 1920 and height
            // 1080. Any other shape leaves the size columns unset. Two parts that are not numbers
            // throw NumberFormatException to the caller.
            String[] split = resolution.split("\\*");
            if (split.length == 2) {
                int width = Integer.parseInt(split[0].trim());
                int height = Integer.parseInt(split[1].trim());
                values.put(MediaStore.Video.Media.WIDTH, width);
                values.put(MediaStore.Video.Media.HEIGHT, height);
            }
        }
        return values;
    }

    public static boolean isVideo(String path) {
        // The type is guessed only from the file name's extension through the JDK file name map;
        // no file is opened.
        String mimeType = URLConnection.getFileNameMap().getContentTypeFor(path);
        if (mimeType == null || mimeType.isEmpty()) {
            SmartLog.e(TAG, "isVideo failed");
            return false;
        }
        if (mimeType.contains("video/")) {
            SmartLog.i(TAG, "add video");
            return true;
        } else if (mimeType.contains("image/")) {
            SmartLog.i(TAG, "add image");
            return false;
        } else {
            // Any other known type, such as audio, throws an unchecked exception, so callers must
            // catch it or pass only image or video paths.
            throw new EditorRuntimeException("HVEVideoAsset: Only images and videos are supported.");
        }
    }

    /**
     * 保存媒体文件到媒体库
     *
     * @param context 上下文
     * @param videoFile 媒体文件
     * @param duration 文件时长
     * @param resolution 文件分辨率
     */
    public static void saveVideo(Context context, File videoFile, long duration, String resolution) {
        // context must be non-null; the row's values come from getVideoContentValues with the
        // current time.
        ContentResolver contentResolver = context.getContentResolver();
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues values = getVideoContentValues(videoFile, currentTimeMillis, duration, resolution);
        // The Uri returned for the new row becomes the data of the scan broadcast.
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        // Only receivers that hold the MEDIA_SCANNER_SCAN_FILE permission get this broadcast.
        context.sendBroadcast(intent, MEDIA_SCANNER_SCAN_FILE);
    }

    /**
     * 获取文件Uri
     *
     * @param path {@link String}文件路径
     * @return {@link Uri}
     */
    public static Uri getUri(String path) {
        return Uri.parse(path);
    }
}
