/*
 * Extracts zip archives into a directory under entry-name, canonical-path, total-size and
 * entry-count checks, and packs files or directory trees into a new zip archive. Extraction goes
 * from unzipFile or the two-argument unzip into the four-argument unzip, which walks the entries,
 * maps each name to a path with sanitzeFileName, prepares the file with makeFile and copies bytes
 * through writeExtractFileStream, then reports an int result code. Archiving goes through the
 * zipFiles overloads, which open one ZipOutputStream and call the recursive zipFile for each
 * source, then finish and close the stream whatever the outcome.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.EncodeUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip、unzip、に関する操作のツールクラス
 *
 */
@KeepOriginal
public final class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * unzip result codes
     */
    private static final int TOO_BIG_ERROR = -1;

    /**
     * Returned when more file entries than the allowed count are extracted.
     */
    private static final int TOO_MANY_ERROR = -2;

    /**
     * Returned for a null stream, empty path arguments, or an entry name that contains a rejected
     * path sequence.
     */
    private static final int UN_SECURITY_ERROR = -3;

    /**
     * Returned only when an IOException ends extraction.
     */
    private static final int UNKNOWN_ERROR = -4;

    /**
     * default limits: total bytes and number of entries
     */
    private static final int TOO_BIG_NUMBER = 100 * 1024 * 1024;

    /**
     * Default cap on file entries; together with TOO_BIG_NUMBER, which is 100 * 1024 * 1024 =
     * 104,857,600 bytes, it is what the two-argument unzip passes on.
     */
    private static final int TOO_MANY_NUMBER = 1024;

    /**
     * unzipFile deletes the source archive only when this code is returned.
     */
    private static final int SUCCESS = 0;

    /**
     * Chunk size for every read and write, both when extracting and when archiving.
     */
    private static final int BUFFER_LEN = 8192;

    /**
     * Throws so that even a reflective call cannot create an instance; every other member is
     * static.
     */
    private ZipUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * close resource
     *
     * @param closeable resource
     */
    public static void closeSilently(Closeable closeable) {
        // A null resource is ignored, so callers can pass streams that were never opened.
        if (closeable == null) {
            return;
        }
        // Any Exception from close is caught and logged at debug level, never rethrown, so this
        // can run in finally blocks and on a stream that is already closed.
        try {
            closeable.close();
        } catch (Exception ex) {
            SmartLog.d(TAG, "close failed. " + closeable);
        }
    }

    /**
     * Whether the string is null or consists only of whitespace.
     *
     * @param str string to check
     * @return true if null or blank
     */
    public static boolean isSpace(String str) {
        if (str == null) {
            return true;
        }
        // An empty string never enters the loop and counts as blank, the same as null.
        for (int i = 0, len = str.length(); i < len; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prepares the target path of an extracted file. An existing file is deleted and the result of
     * delete is returned. A missing parent gets its directories made and the result of mkdirs is
     * returned, without creating the file. Otherwise a new empty file is created. unzip only logs
     * a false result and opens the output stream anyway.
     */
    private static boolean makeFile(File file) throws IOException {
        if (file.exists()) {
            return file.delete();
        } else {
            if (!file.getParentFile().exists()) {
                return file.getParentFile().mkdirs();
            }
            if (!file.isFile()) {
                return file.createNewFile();
            }
        }
        return false;
    }

    /**
     * Resolves the entry name against the destination into a canonical path, which collapses . and
     * .. segments and follows symbolic links. The path is accepted only when it starts with the
     * canonical destination; for example, destination /data/out and entry img/a.png give
     * /data/out/img/a.png. A rejection throws IllegalStateException, which unzip does not catch,
     * so it reaches the caller after the streams are closed.
     */
    private static String sanitzeFileName(String fileName, String destinationDirectory) throws IOException {
        File file = new File(destinationDirectory, fileName);
        String canonicalPath = file.getCanonicalPath();
        String destinationPath = new File(destinationDirectory).getCanonicalPath();
        if (canonicalPath.startsWith(destinationPath)) {
            return canonicalPath;
        } else {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
    }

    /**
     * zip解压方法
     *
     * @param gZipInputStream gZipInputStream
     * @param zipDestPath zipDestPath
     */
    public static int unzip(ZipInputStream gZipInputStream, String zipDestPath) {
        // validate input param
        if (gZipInputStream == null) {
            return UN_SECURITY_ERROR;
        }
        // Delegates with the default limits of 104,857,600 bytes and 1024 file entries.
        return unzip(gZipInputStream, zipDestPath, TOO_BIG_NUMBER, TOO_MANY_NUMBER);
    }

    /**
     * unzip zipFile
     *
     * @param zipSrcFileName src file
     * @param zipDestPath file path
     * @return 0, success
     */
    public static int unzipFile(String zipSrcFileName, String zipDestPath) throws Exception {
        // TextUtils.isEmpty treats null and empty alike; both paths are required.
        if (TextUtils.isEmpty(zipSrcFileName) || TextUtils.isEmpty(zipDestPath)) {
            SmartLog.e(TAG, "unzipFile invalid param");
            return UN_SECURITY_ERROR;
        }
        // The charset name from EncodeUtils.getEncode decodes entry names, and Charset.forName
        // throws if that name is unsupported.
        String encode = EncodeUtils.getEncode(zipSrcFileName, true);
        SmartLog.i(TAG, "unzipFile fileEncode: " + encode);
        // A missing source file throws FileNotFoundException here, which leaves through the
        // declared throws clause instead of as a result code.
        ZipInputStream gZipInputStream = new ZipInputStream(new FileInputStream(zipSrcFileName), Charset.forName(encode));
        int resultUnZip = unzip(gZipInputStream, zipDestPath);
        // The source archive is kept when any error code is returned.
        if (resultUnZip == SUCCESS) {
            FileUtils.deleteFile(zipSrcFileName);
        }
        return resultUnZip;
    }

    /**
     * unzip file
     *
     * @param gZipInputStream gZipInputStream
     * @param zipDestPath zipDestPath
     * @param totalBytesSize totalBytesSize
     * @param totalFileNum totalFileNum
     * @return int
     */
    public static int unzip(ZipInputStream gZipInputStream, String zipDestPath, int totalBytesSize, int totalFileNum) {
        // validate input param
        if (gZipInputStream == null) {
            return UN_SECURITY_ERROR;
        }
        // Declared outside the loop so the finally block can still close the last entry's stream
        // when a return or exception leaves in the middle of an entry.
        FileOutputStream fileOutputStream = null;
        try {
            ZipEntry ze;
            // Both counters run across the whole archive, not per entry.
            int totalNumber = 0;
            int totalBytes = 0;
            byte[] buffer = new byte[BUFFER_LEN];
            while ((ze = gZipInputStream.getNextEntry()) != null) {
                String zeName = ze.getName();
                // Names are screened for these sequences as plain substrings, so even a harmless
                // name such as a/./b is refused with UN_SECURITY_ERROR before any path is built.
                if (zeName.contains("../") || zeName.contains("./") || zeName.contains("..\\") || zeName.contains(".\\.\\") || zeName.contains("%00")) {
                    SmartLog.e(TAG, "unzip this zip path illegale, unzip failure");
                    return UN_SECURITY_ERROR;
                }
                String outPath = sanitzeFileName(ze.getName(), zipDestPath);
                File file = new File(outPath);
                // A directory entry only creates directories. mkdirs also returns false when the
                // directory already exists; that case is just logged and extraction goes on.
                if (ze.isDirectory()) {
                    boolean mkdirs = file.mkdirs();
                    if (!mkdirs) {
                        SmartLog.e(TAG, "zip error");
                    }
                } else {
                    if (!makeFile(file)) {
                        SmartLog.e(TAG, "zip error");
                    }
                    fileOutputStream = FileUtil.openOutputStream(file, false);
                    // The running total from earlier entries is passed in so the byte limit
                    // applies to the sum over all files; the returned total includes this entry.
                    totalBytes = writeExtractFileStream(totalBytes, totalBytesSize, gZipInputStream, fileOutputStream, buffer);
                    closeSilently(fileOutputStream);
                    // closeEntry skips any unread remainder so getNextEntry starts at the
                    // following entry.
                    gZipInputStream.closeEntry();
                    // only file entries count towards the limits
                    totalNumber++;
                    // This check runs only after the entry is written, so the output can already
                    // hold up to one buffer past the limit. For example, with the default
                    // 104,857,600 bytes, the file that crosses the limit stops within 8192 bytes
                    // beyond it, and then this branch returns TOO_BIG_ERROR.
                    if (totalBytes > totalBytesSize) {
                        SmartLog.e(TAG, "unzip this zip file too big ,unzip failure");
                        return TOO_BIG_ERROR;
                    }
                    // With the default of 1024, the 1025th file entry is still written out before
                    // this returns TOO_MANY_ERROR.
                    if (totalNumber > totalFileNum) {
                        SmartLog.e(TAG, "unzip this zip file number too many ,unzip failure");
                        return TOO_MANY_ERROR;
                    }
                }
            }
            // Reached only when every entry passed all the checks.
            return SUCCESS;
        } catch (IOException e) {
            SmartLog.e(TAG, "unzip IOException occured. ");
        } finally {
            // This runs on every exit, including the early returns, so the caller's archive stream
            // is always closed afterwards and cannot be reused.
            closeSilently(gZipInputStream);
            closeSilently(fileOutputStream);
        }
        // Reached only after an IOException from reading entries, creating files or writing data.
        SmartLog.e(TAG, "unknown error ,unzip failure");
        return UNKNOWN_ERROR;
    }

    /**
     * Copies the current entry to the output in chunks of up to BUFFER_LEN bytes and returns the
     * running total, starting from totalBytes. The loop ends at the end of the entry, when read
     * returns -1, or once the total exceeds limit, so a total that is already above limit writes
     * nothing.
     */
    private static int writeExtractFileStream(int totalBytes, int limit, ZipInputStream gZipInputStream, FileOutputStream outputStream, byte[] buffer) throws IOException {
        int count;
        int total = totalBytes;
        // the limit is checked against the running byte count
        while (total <= limit) {
            count = gZipInputStream.read(buffer, 0, BUFFER_LEN);
            if (count <= -1) {
                break;
            }
            outputStream.write(buffer, 0, count);
            total = total + count;
        }
        return total;
    }

    /**
     * Adds one file, or a directory tree recursively, to the open archive under srcRootDir joined
     * to the file name with File.separator, or under the bare name when srcRootDir is blank. For
     * example, root "" and directory photos give photos, and its child a.jpg becomes photos/a.jpg.
     * Returns false only for a null file or stream, and that result stops the walk; read and write
     * failures throw IOException instead.
     */
    private static boolean zipFile(final File file, final String srcRootDir, final ZipOutputStream zip, final String comment) throws IOException {
        if (file == null || zip == null)
            return false;
        boolean flag = true;
        String allName = StringBuilders.create(srcRootDir).append(isSpace(srcRootDir) ? "" : File.separator).append(file.getName()).toString();
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            // A directory with no children, or one whose listFiles returns null, is stored as a
            // single entry whose name ends in /, so empty directories are kept in the archive.
            if (fileList != null && fileList.length > 0) {
                for (File child : fileList) {
                    flag = zipFile(child, allName, zip, comment);
                    if (!flag) {
                        return flag;
                    }
                }
            } else {
                ZipEntry entry = new ZipEntry(allName + "/");
                entry.setComment(comment);
                zip.putNextEntry(entry);
                zip.closeEntry();
            }

        } else {
            byte[] buf = new byte[BUFFER_LEN];
            int len;
            InputStream is = null;
            try {
                is = new BufferedInputStream(FileUtil.openInputStream(file));
                ZipEntry entry = new ZipEntry(allName);
                // Every entry carries the same comment, which is null when the overloads without a
                // comment are used.
                entry.setComment(comment);
                zip.putNextEntry(entry);
                while ((len = is.read(buf, 0, BUFFER_LEN)) != -1) {
                    zip.write(buf, 0, len);
                }
                zip.closeEntry();
            } finally {
                // The input is closed in finally, and a failing close is logged rather than thrown
                // so it cannot replace an exception that is already propagating.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.logIoError(e, "", TAG);
                    }
                }
            }

        }
        return true;
    }

    /**
     * 压缩一组文件
     *
     * @param srcFilePaths 要压缩的文件路径集合
     * @param destFilePath 压缩文件保存的路径
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException 抛出异常
     */
    public static boolean zipFiles(final Collection<String> srcFilePaths, final String destFilePath) throws IOException {
        return zipFiles(srcFilePaths, destFilePath, null);
    }

    /**
     * 压缩一组文件
     *
     * @param srcFilePaths 要压缩的文件路径集合
     * @param destFilePath 压缩文件保存的路径
     * @param comment      压缩文件的注释
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException 抛出异常
     */
    public static boolean zipFiles(final Collection<String> srcFilePaths, final String destFilePath, final String comment) throws IOException {
        // Null arguments return false before any destination file is opened.
        if (srcFilePaths == null || destFilePath == null)
            return false;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(FileUtil.openOutputStream(new File(destFilePath), false));
            Iterator<String> iterator = srcFilePaths.iterator();
            while (iterator.hasNext()) {
                // A blank path becomes a null File through getFileByPath, which makes zipFile
                // return false and ends the loop. Entries added before it stay in the archive,
                // which is still finished and closed.
                if (!zipFile(getFileByPath(iterator.next()), "", zos, comment)) {
                    return false;
                }
            }
            return true;
        } finally {
            if (zos != null) {
                try {
                    // finish writes the archive's central directory. The nested finally closes the
                    // stream even when finish throws, and an IOException from either is logged,
                    // not rethrown.
                    try {
                        zos.finish();
                    } finally {
                        zos.close();
                    }
                } catch (IOException e) {
                    LogUtils.logIoError(e, "", TAG);
                }
            }
        }
    }

    /**
     * 压缩一组文件
     *
     * @param srcFiles 要压缩的文件集合
     * @param zipFile  压缩文件
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException 抛出异常
     */
    public static boolean zipFiles(final Collection<File> srcFiles, final File zipFile) throws IOException {
        return zipFiles(srcFiles, zipFile, null);
    }

    /**
     * 压缩一组文件
     *
     * @param srcFiles 要压缩的文件集合
     * @param zipFile  压缩文件
     * @param comment  压缩文件的注释
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException 抛出异常
     */
    public static boolean zipFiles(final Collection<File> srcFiles, final File zipFile, final String comment) throws IOException {
        if (srcFiles == null || zipFile == null)
            return false;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(FileUtil.openOutputStream(zipFile, false));
            Iterator<File> iterator = srcFiles.iterator();
            while (iterator.hasNext()) {
                // Here elements are used as given, so a null element makes zipFile return false
                // and stops the loop.
                if (!zipFile(iterator.next(), "", zos, comment)) {
                    return false;
                }
            }
            return true;
        } finally {
            if (zos != null) {
                try {
                    try {
                        zos.finish();
                    } finally {
                        zos.close();
                    }
                } catch (IOException e) {
                    LogUtils.logIoError(e, "", TAG);
                }
            }
        }
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(final String filePath) {
        // Null, empty or all-whitespace paths map to null, which the path-based zipFiles treats as
        // a failure.
        return isSpace(filePath) ? null : new File(filePath);
    }
}
