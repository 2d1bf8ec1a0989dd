/*
 * Extracts a movie template zip into an output directory, first asking the content provider at
 * AUTHORITY for a decrypted copy. decryptAndUnzipResource checks its inputs and calls the
 * provider's get_movie_resource method. If no decryptPathUri comes back, the input file is
 * unzipped directly; otherwise the decrypted file is opened by URI, copied to a temporary file and
 * that copy is unzipped. unzipStream writes the entries one by one, rejects entry paths that
 * resolve outside the directory and stops once extracted bytes pass TOO_BIG or files pass
 * MAX_UNZIP_NUM. Cleanup then deletes the temporary copy, closes the streams and asks the provider
 * to delete its decrypted file.
 */
package com.huawei.videoeditor.theme;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MovieTemplateManager {
    private static final String TAG = "MovieTemplateManager";

    /**
     * Return codes of decryptAndUnzipResource; unzipStream also reuses PARAM_ERROR and
     * TOO_MANY_ERROR as its own negative results.
     */
    private static final int SUCCESS = 0;
    private static final int PARAM_ERROR = -1;
    private static final int TOO_MANY_ERROR = -2;
    private static final int UNZIP_ERROR = -3;
    private static final int HAS_EXCEPTION = -4;
    private static final int COPY_ERROR = -5;
    /**
     * Has the same value as PARAM_ERROR, -1.
     */
    private static final int UNKNOWN_ERROR = -1;
    private static final int BUFFER_SIZE = 2048;
    // 限制解压进来的包大小（50MB）
    private static final int TOO_BIG = 50 * 1024 * 1024;

    // 解压包最多解出文件个数
    private static final int MAX_UNZIP_NUM = 1024;

    /**
     * Has the same value as TOO_MANY_ERROR, -2. Only decryptAndUnzipResource returns it, since the
     * unzip codes are turned into UNZIP_ERROR before they reach the caller.
     */
    private static final int BUNDLE_NULL = -2;

    private static final String AUTHORITY = "com.huawei.android.thememanager.ContentProvider";


    /**
     * 检测入参是否合法
     *
     * @param context
     * @param inputFilePath 特效包路径
     * @param outputPath 解压到的目录
     * @return boolean 合法：true，非法false
     */
    private static boolean checkInputParam(Context context, String inputFilePath, String outputPath) {
        if (context == null) {
            SmartLog.e(TAG, "context == null");
            return false;
        }
        if (TextUtils.isEmpty(inputFilePath) || TextUtils.isEmpty(outputPath)) {
            SmartLog.e(TAG, "inputFilePath or outputPath is empty");
            return false;
        }
        if (FileUtil.isIllegalPath(inputFilePath) || FileUtil.isIllegalPath(outputPath)) {
            SmartLog.e(TAG, "inputFilePath or outputPath illegal");
            return false;
        }

        // 目录不存在时创建该目录
        if (!createOrExistsDir(new File(outputPath))) {
            SmartLog.e(TAG, "outputFileDir is not directory");
            return false;
        }
        return true;
    }


    /**
     * 解压特效压缩包的文件到对应的目录，如果有特效包是加密的先调用解密接口解密后再解压
     *
     * @param context Context
     * @param inputFilePath 特效包路径
     * @param outputPath 解压到的目录
     * @param packageName 下载特效包的包名
     * @param hiTopId 特效的ID
     * @return
     * 0：解压特效文件成功；
     * -1：解压特效文件参数错误
     * -2：主题服务返回的Bundle为空
     * -3：解压特效文件失败
     * -4：解压特效文件操作发生exception
     * -5：解压特效文件时，从解密到的文件拷贝文件发生异常
     */
    public static int decryptAndUnzipResource(Context context, String inputFilePath,
        String outputPath, String packageName, String hiTopId) {
        // checkInputParam may create outputPath, so the directory can exist even if a later step
        // fails.
        if (context == null || !checkInputParam(context, inputFilePath, outputPath)) {
            SmartLog.e(TAG, "InputParam not valid");
            return PARAM_ERROR;
        }

        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        // outputFile and path are declared outside try so the finally block can clean them up
        // whichever way the method exits.
        File outputFile = null;
        String path = null;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/theme");
        Bundle inputBundle = getInputBundle(inputFilePath, packageName, hiTopId);

        try {
            // ContentResolver.call throws IllegalArgumentException when no provider matches the
            // URI; the catch below turns this into HAS_EXCEPTION.
            Bundle bundlePath = context.getContentResolver().call(uri, "get_movie_resource", null, inputBundle);
            if (bundlePath == null) {
                // Returned before any stream is opened. The finally block still runs, but path is
                // null, so no delete request is sent.
                return BUNDLE_NULL;
            }

            path = bundlePath.getString("decryptPathUri");
            // No decrypted copy came back, so the original file at inputFilePath is unzipped as
            // is.
            if (TextUtils.isEmpty(path)){
                SmartLog.i(TAG, " decryptPath is empty");
                zipInputStream = new ZipInputStream(FileUtil.openInputStream(new File(inputFilePath)));
            } else {
                parcelFileDescriptor =
                        context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                if (parcelFileDescriptor == null) {
                    return COPY_ERROR;
                } else {
                    fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    // 拷贝文件到app路径下
                    outputFile = new File(
                            outputPath + File.separator + getFileName(inputFilePath) + "_" + System.currentTimeMillis()
                                    + ".temp");
                    // copyFile closes fileInputStream itself, whether or not the copy succeeds.
                    if (copyFile(fileInputStream, outputFile)) {
                        zipInputStream = new ZipInputStream(FileUtil.openInputStream(outputFile));
                    } else {
                        // 临时文件在finally中删除
                        return COPY_ERROR;
                    }
                }
            }
            int size = unzipStream(zipInputStream, outputPath);
            // Only a positive file count is success. An archive holding no files or only
            // directories returns 0, and the negative limit or error codes from unzipStream also
            // become UNZIP_ERROR.
            return (size > 0) ? SUCCESS : UNZIP_ERROR;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            SmartLog.e(TAG, "decryptAndUnzipResource Exception");
            return HAS_EXCEPTION;
        } finally {
            if (outputFile != null) {
                // Deletion is attempted only when a temporary copy was set up, that is, only on
                // the decrypted-path branch.
                FrameworkDrmFactory.logInfoBoolean("deleteResult = ", outputFile.delete(), TAG);
            }
            closeStream(zipInputStream);
            closeStream(fileInputStream);
            closeStream(parcelFileDescriptor);
            // 让THM删除解密后的解密文件
            delTempFile(uri, context, path);
        }
    }


    /**
     * 删除临时文件
     *
     * @param uri            THM的URI
     * @param context        THM的Context
     * @param delTempFileUri 临时文件路径
     */
    private static void delTempFile(Uri uri, Context context, String delTempFileUri) {
        // Only sends a request when the provider actually returned a decrypted path.
        if (!TextUtils.isEmpty(delTempFileUri)) {
            Bundle deleteBundle = new Bundle();
            deleteBundle.putString("delTempFileUri", delTempFileUri);
            try {
                context.getContentResolver().call(uri, "delete_movie_resource", null, deleteBundle);
            } catch (IllegalArgumentException | SecurityException e) {
                SmartLog.e(TAG, "call failed");
            }
        }
    }


    /**
     * 获取文件的名字（不含路径）
     *
     * @param filePath 文件路径
     * @return 去掉路径的文件名
     */
    private static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        String fileName;
        // For "/sdcard/x/pkg.zip" this gives "pkg.zip"; a path with no separator is returned
        // whole, and null or empty input is returned unchanged.
        int filePosition = filePath.lastIndexOf(File.separator);

        if (filePosition != -1) {
            fileName = StringUtil.substring(filePath, filePosition + 1);
        } else {
            fileName = filePath;
        }
        return fileName;
    }


    /**
     * 文件复制
     *
     * @param inputStream input stream
     * @param outputFile 解压时拷贝到应用空间的加密特效包
     * @return true if success, otherwise, false
     */
    private static boolean copyFile(FileInputStream inputStream, File outputFile) {
        if (inputStream == null || outputFile == null) {
            return false;
        }
        int ch;
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = (FileUtil.openOutputStream(outputFile, false));
            byte[] buf = new byte[1024];
            // Copies 1024 bytes at a time until read returns -1, with no limit on total size.
            while ((ch = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, ch);
            }
            SmartLog.i(TAG, "copyFile done.");
        } catch (FileNotFoundException e) {
            SmartLog.e(TAG, "copyFile FileNotFoundException.");
            return false;
        } catch (IOException e) {
            SmartLog.e(TAG, "copyFile IOException.");
            return false;
        } finally {
            // Closes the caller's input stream as well as its own output.
            closeStream(inputStream);
            closeStream(fileOutputStream);
        }

        return true;
    }


    /**
     * 把一个zip包拷贝解压到指定的目录中
     *
     * @param zis          zip包的inputStream
     * @param outputFileDir 解压到的目录
     * @return int 返回解压文件的个数
     * -1：文件过大或解压异常
     * -2：文件数量过多
     */
    private static int unzipStream(final ZipInputStream zis, String outputFileDir) {

        FileOutputStream dest = null;
        ZipEntry entry;
        String destPath;
        // number counts extracted files only, while totalSize counts bytes across all entries,
        // carried from one entry to the next.
        int number = 0;
        int totalSize = 0;

        try {
            // 缓冲区
            byte[] buf = new byte[BUFFER_SIZE];
            // 读取压缩包中的Entry
            entry = zis.getNextEntry();
            while (entry != null) {
                // An entry that resolves outside outputFileDir makes this throw
                // IllegalStateException. It is handled below like an IOException.
                destPath = sanitzeFileName(entry.getName(), outputFileDir);
                SmartLog.i(TAG, "unzip() zipentry: " + entry);
                File destFile = new File(destPath);
                // 如果zip entry是一个目录
                if (entry.isDirectory()) {
                    // A failed mkdirs is only logged, and extraction goes on with the next entry.
                    boolean ret = destFile.mkdirs();
                    if (ret) {
                        SmartLog.i(TAG, "mkdirs Success");
                    } else {
                        SmartLog.i(TAG, "mkdirs Fail");
                    }
                } else {
                    // 如果zip entry是一个文件
                    makeFile(destFile);

                    // dest is reassigned for each file entry and closed right after it is written;
                    // the finally block covers an entry interrupted by an exception.
                    dest = FileUtil.openOutputStream(destFile, false);

                    // 拷贝zip中的文件
                    totalSize = writeExtractFileStream(totalSize, zis, dest, buf);
                    zis.closeEntry();
                    closeStream(dest);
                    number++;
                }
                // The next entry is read before the limit checks, so the checks run after every
                // entry, directories included.
                entry = zis.getNextEntry();
                // 文件过大
                if (totalSize > TOO_BIG) {
                    SmartLog.i(TAG, "unzip this zip file too big ,unzip failure");
                    return PARAM_ERROR;
                }

                // 文件数量过多
                if (number > MAX_UNZIP_NUM) {
                    SmartLog.e(TAG, "unzip this zip file number too many ,unzip failure");
                    return TOO_MANY_ERROR;
                }
            }
        } catch (IOException | IllegalStateException ex) {
            SmartLog.e(TAG, "unzip IOException occured. ");
            return PARAM_ERROR;
        } finally {
            // Closes the caller's ZipInputStream; the caller closes it again later.
            closeStream(zis);
            closeStream(dest);
        }
        return number;
    }


    /**
     * 检查解压的文件是否合法，如果包含路径穿越风险将抛异常
     *
     * @param fileName      解压的文件名
     * @param outputFileDir 解压到的目录
     * @return 合法的文件路径
     * @throws IOException 文件路径不安全异常处理
     */
    private static String sanitzeFileName(String fileName, String outputFileDir)
        throws IOException {
        // Canonical paths resolve ".." and symlinks. With outputFileDir "/data/out", the entry
        // "../x" becomes "/data/x", which fails the prefix test.
        String destFilePath = new File(outputFileDir, fileName).getCanonicalPath();
        String destDirPath = new File(outputFileDir).getCanonicalPath();
        // Adding the separator keeps a sibling such as "/data/out2/a" from passing as a child of
        // "/data/out"; an entry that resolves to the directory itself is allowed.
        if (destFilePath.equals(destDirPath) || destFilePath.startsWith(destDirPath + File.separator)) {
            return destFilePath;
        }
        // Throws an unchecked IllegalStateException, not the declared IOException, so callers must
        // catch it explicitly, as unzipStream does.
        throw new IllegalStateException("File is outside extraction target directory.");
    }


    /**
     * 创建文件或文件夹
     *
     * @param destFile 需要创建的文件或者文件夹
     * @throws IOException 文件创建异常
     */
    private static void makeFile(File destFile) throws IOException {
        // An existing file is deleted first, so each entry replaces any earlier file at the same
        // path.
        if (destFile.exists()) {
            if (destFile.delete()) {
                SmartLog.i(TAG, "Delete Success");
            } else {
                SmartLog.i(TAG, "Delete Fail");
            }
        }
        // getParentFile is not null here, because the path is canonical and lies under
        // outputFileDir. Failures in this method are only logged and show up later when the output
        // stream is opened.
        if (!destFile.getParentFile().exists()) {
            if (destFile.getParentFile().mkdirs()) {
                SmartLog.i(TAG, "Mkdirs Success");
            } else {
                SmartLog.i(TAG, "Mkdirs Fail");
            }
        }
        // If the delete above failed, the old file still exists and createNewFile is skipped.
        if (!destFile.isFile()) {
            if (destFile.createNewFile()) {
                SmartLog.i(TAG, "CreateNewFile Success");
            } else {
                SmartLog.i(TAG, "CreateNewFile Fail");
            }
        }
    }


    /**
     * 把一个zip中的文件写入到输出流中
     *
     * @param number 此前已解压的字节总数
     * @param zis  zip文件的输入流
     * @param dest 解压文件的输出流
     * @param data 读取的字节数组
     * @return int 写入后已解压的字节总数
     * @throws IOException 解压异常
     */
    private static int writeExtractFileStream(int number, final ZipInputStream zis, FileOutputStream dest, byte[] data)
            throws IOException {
        int buffer;
        int ret = number;

        // 将输入流中的内容写入到输出流中
        // 已解压的字节总数不超过
        // zip包允许的最大的size，才继续解压
        while (true) {
            // The limit is checked before each read, so the total can exceed TOO_BIG by at most
            // one buffer. For example, a total of exactly 52,428,800 still reads up to 2048 more
            // bytes and then returns.
            if (ret <= TOO_BIG) {
                // Returns -1 at the end of the current entry, not the whole archive.
                buffer = zis.read(data, 0, BUFFER_SIZE);

                if (buffer > -1) {
                    dest.write(data, 0, buffer);
                    ret += buffer;
                } else {
                    break;
                }
            } else {
                // Returns without reading the rest of the entry; unzipStream then detects the
                // oversize total and aborts.
                return ret;
            }
        }
        return ret;
    }


    /**
     * build input bundle
     *
     * @param inputFilePath 特效包路径
     * @param packageName 下载特效包的包名
     * @param hiTopId 特效的id
     * @return
     */
    private static Bundle getInputBundle(String inputFilePath, String packageName, String hiTopId) {
        // The key spellings, including the lowercase "hitopid", are sent verbatim; renaming one
        // changes what the provider receives.
        Bundle inputBundle = new Bundle();
        inputBundle.putString("inputFilePath", inputFilePath);
        inputBundle.putString("packageName", packageName);
        inputBundle.putString("hitopid", hiTopId);
        return inputBundle;
    }


    private static boolean createOrExistsDir(File file) {
        // A missing path returns the result of mkdirs, while an existing path passes only if it is
        // a directory.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Null is ignored and IOException is only logged, so this can be called from finally blocks
     * without throwing.
     */
    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                SmartLog.e(TAG, "closeStream IOException.");
            }
        }
    }
}
