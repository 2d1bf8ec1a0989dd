/*
 * Makes the external-storage file type hand back its own `File` type wherever the superclass would
 * return a plain `java.io.File`, so callers keep using this class across parent, absolute,
 * internal and listing calls. It also adds fallbacks for two operations. `renameTo` copies and
 * then deletes a regular file when the plain rename fails. `getUsableSpace` asks `StatFs` when the
 * superclass reports zero bytes. `closeSilently` is the shared helper that releases streams
 * without throwing.
 */
package com.huawei.videoeditor.utils;

import android.os.StatFs;
import android.util.Log;

import com.huawei.libcore.io.ExternalStorageFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * The file.
 */
public class File extends ExternalStorageFile {
    private static final String TAG = "File";

    public File(final java.io.File parentFile, final String pathName) {
        super(parentFile, pathName);
    }

    public File(final String path) {
        super(path);
    }

    public File(final String parent, final String path) {
        super(parent, path);
    }

    /**
     *  close the stream silently.
     * @param closeable closeable.
     */
    public static void closeSilently(Closeable closeable) {
        // Any `Throwable` from `close` is logged and swallowed, so it can be called in `finally`
        // blocks without hiding the original exception.
        if (closeable != null) {
            try {
                closeable.close();
                return;
            } catch (Throwable throwable) {
                Log.w(TAG,"close fail." + throwable.getMessage());
            }
        }
    }

    /**
     * Multiplies free blocks by block size in a `long`, so a large volume cannot overflow `int`.
     * For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000. Returns 0 if `StatFs`
     * cannot read the path.
     */
    private static long getAvailableSpace(String path) {
        long size = 0;
        try {
            StatFs statFs = new StatFs(path);
            long availableBlock = statFs.getAvailableBlocks();
            size = availableBlock * statFs.getBlockSize();
        } catch (Exception e) {
            Log.i(TAG,"Fail to access external storage.");
        }
        return size;
    }

    /**
     * Turns a null array, for instance from a failed listing, into an empty array, so the
     * `listFiles` overrides never return null.
     */
    private File[] getFiles(java.io.File[] files) {
        File[] fileList;
        if (files == null) {
            fileList = new File[0];
        } else {
            int length = files.length;
            if (length > 0) {
                fileList = new File[length];
                for (int i = 0; i < length; i++) {
                    fileList[i] = new File(files[i].getPath());
                }
            } else {
                fileList = new File[0];
            }
        }
        return fileList;
    }

    /**
     * Copies this file's bytes to `dstFile` and then deletes the source. Open or read failures
     * return false, and the streams are closed in `finally` either way.
     */
    private boolean renameFile(java.io.File dstFile) {
        boolean ret;
        BufferedOutputStream fs = null;
        BufferedInputStream fis = null;
        Log.i(TAG, "renameFile started");
        try {
            fis = new BufferedInputStream(new FileInputStream(this));
            fs = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] buf = new byte[1048576];
            while (true) {
                int byteRead = fis.read(buf);
                if (byteRead == -1) {
                    break;
                }
                fs.write(buf, 0, byteRead);
            }
            // The output is closed before the source is deleted, so buffered data reaches the
            // destination first.
            fs.close();
            // The result is false only when the source cannot be deleted while the destination
            // exists. The copied destination is not removed.
            if (!delete() && dstFile.exists()) {
                Log.w(TAG, "deletee src file failed rollback");
                ret = false;
            } else {
                ret = true;
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, "renameFile failed. FileNotFound: " + e.getMessage());
            ret = false;
        } catch (IOException e) {
            Log.w(TAG, "renameFile failed. IO error: " + e.getMessage());
            ret = false;
        } finally {
            closeSilently(fis);
            closeSilently(fs);
        }
        return ret;
    }

    @Override
    public File getAbsoluteFile() {
        java.io.File f = super.getAbsoluteFile();
        return (f == null) ? null : new File(f.getPath());
    }

    @Override
    public File getCanonicalFile() throws IOException {
        java.io.File f = super.getCanonicalFile();
        return new File(f.getPath());
    }

    @Override
    public File getInternalFile() {
        java.io.File f = super.getInternalFile();
        return (f == null) ? null : new File(f.getPath());
    }

    @Override
    public File getParentFile() {
        java.io.File f = super.getParentFile();
        return (f == null) ? null : new File(f.getPath());
    }

    @Override
    public long getUsableSpace() {
        long value = super.getUsableSpace();
        // A zero from the superclass is checked again through `StatFs` on the same path.
        if (value == 0L) {
            value = getAvailableSpace(getPath());
            Log.w(TAG, "getUsableSpace size = " + value);
        }
        return value;
    }

    @Override
    public File[] listFiles() {
        java.io.File[] fs =  super.listFiles();
        return getFiles(fs);
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        java.io.File[] fs =  super.listFiles(filter);
        return getFiles(fs);
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        java.io.File[] fs =  super.listFiles(filter);
        return getFiles(fs);
    }

    /**
     * The copy fallback runs only for regular files, because `renameFile` cannot move a directory.
     */
    @Override
    public boolean renameTo(java.io.File dst) {
        boolean ret =  super.renameTo(dst);
        if (!ret && isFile()) {
            ret = renameFile(dst);
        }
        return ret;
    }
}
