/*
 * Static file helpers. closeSilently closes a Closeable and only logs a close failure. copyAssets
 * copies an asset file, or a whole asset directory tree, into a filesystem path by recursing on
 * itself. No error reaches the caller: every failure is logged and swallowed.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static final String TAG = "Utils";

    /**
     * 静默关闭
     *
     * @param closable closeable
     */
    public static void closeSilently(Closeable closable) {
        // A null argument is ignored, so callers can pass a stream that was never opened.
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
                Log.w(TAG, "close fail ", e);
            }
        }
    }

    /**
     * 复制assets目录的文件到指定目录
     *
     * @param context  context
     * @param fromPath assets目录路径
     * @param toPath   指定目录路径
     */
    public static void copyAssets(Context context, String fromPath, String toPath) {
        // The outer catch takes any Exception, including runtime ones from a bad path, so a failed
        // copy only shows in the log.
        try {
            // 获取assets下的文件名或者文件夹名集合
            String[] list = context.getAssets().list(fromPath);
            // AssetManager lists zero entries for a plain file, so zero means "copy as a file". An
            // empty asset directory also lists zero entries and takes the file branch.
            if (list.length > 0) {
                // 创建文件夹
                if (!new File(toPath).mkdirs()) {
                    SmartLog.e(TAG, "fail to make dir file");
                }
                // Each child path is built by joining with "/", so "a" with child "b.png" becomes
                // "a/b.png" on both sides.
                for (String name : list) {
                    // 递归处理子目录
                    copyAssets(context, fromPath + "/" + name, toPath + "/" + name);
                }
            } else { // 如果是文件
                // 读写
                byte[] buffer = new byte[1024];
                // 读取流
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // 获取assets里的文件输入流
                    in = context.getAssets().open(fromPath);
                    // 获取到输出流
                    out = new FileOutputStream(new File(toPath));
                    // 循环读取输入流数据
                    int size;
                    // Copies in chunks of up to 1024 bytes; read returns -1 at end of stream.
                    while ((size = in.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                    }
                    // 刷新到输出流
                    out.flush();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                    // A partial output file is removed only if the output stream was opened; if
                    // open itself failed, nothing was created.
                    if (out != null) {
                        CloseUtils.close(out);
                        if (!new File(toPath).delete()) {
                            SmartLog.e(TAG, "fail to delete incomplete file");
                        }
                    }
                } finally {
                    // Both streams are closed on every path, even when the catch has already
                    // closed out.
                    CloseUtils.close(in);
                    CloseUtils.close(out);
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }
}
