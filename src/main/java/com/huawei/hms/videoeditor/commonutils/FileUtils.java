/*
 * Static helpers for file work on Android: copying app assets, single files and folder trees,
 * deleting files and trees, checking existence and size, reading asset text, writing or appending
 * text and bytes, and deriving a path's extension and MIME type. Several methods build on one
 * another: copyFile reports its result through isFileExists, copyFolder resolves sources with
 * getCanonicalPath, mimeType relies on extension, recyclerDeleteFile relies on deleteFile, and
 * createFile and writeBufferToFile rely on makeSureFullDirExist. I/O failures are mostly logged
 * and turned into false, empty strings or a silent return rather than thrown. No state is shared
 * between calls.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;

@KeepOriginal
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Makes any missing parent folders first, because the File overload only opens the file for
     * appending and cannot create folders; a failed mkdirs is logged and the append is still
     * tried.
     */
    public static void appendToFile(String filePath, String content) {
        if (TextUtils.isEmpty(filePath)) {
            SmartLog.w(TAG, "appendToFile invalid filePath");
            return;
        }
        File file = new File(filePath);
        File fileParentDir = file.getParentFile();
        if (fileParentDir != null && !fileParentDir.exists()) {
            boolean mkdirsResult = fileParentDir.mkdirs();
            CommonUtils.logResult("create parent ", mkdirsResult, TAG);
        }
        FileUtils.appendToFile(file, content);
    }

    /**
     * Copies an asset file or a whole asset folder to outPath, recursing into subfolders. An asset
     * path that lists at least one entry is treated as a folder; otherwise it is opened as a
     * single file, so an empty asset folder ends up in the file branch.
     */
    public static void copyAssets(Context context, String assetsName, String outPath) {
        if (StringUtil.isEmpty(outPath)) {
            return;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String[] assets = context.getAssets().list(assetsName);
            if (assets.length > 0) {
                // mkdirs also reports false when the folder already exists, so this error log can
                // appear even though copying goes on normally.
                boolean mkdirResult = new File(outPath).mkdirs();
                if (!mkdirResult) {
                    SmartLog.e(TAG, "fail to make dir file");
                }
                for (String asset : assets) {
                    copyAssets(context, assetsName + "/" + asset, outPath + "/" + asset);
                }
                // The folder branch does no copying of its own; each child makes its own recursive
                // call.
                return;
            }
            byte[] buffer = new byte[1024];
            int byteCount;
            inputStream = context.getAssets().open(assetsName);
            fileOutputStream = new FileOutputStream(new File(outPath));
            while ((byteCount = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileOutputStream.flush();
        } catch (IOException ex) {
            SmartLog.e(TAG, ex.getMessage());
            // A stream is only non-null once the target file has been opened, so the partly
            // written output is deleted only if the failure happened after that point.
            if (fileOutputStream != null) {
                CloseUtils.close(fileOutputStream);
                if (!new File(outPath).delete()) {
                    SmartLog.e(TAG, "fail to delete incomplete file");
                }
            }
        } finally {
            CloseUtils.close(inputStream);
            CloseUtils.close(fileOutputStream);
        }
    }

    /**
     * The result comes from checking the destination afterwards, not from the copy itself:
     * isFileExists needs a non-empty regular file, so a zero-byte source copies to an empty file
     * and yields false. With an empty path argument nothing is copied and the existing state of
     * newFilePath is reported.
     */
    public static boolean copyFile(String oldFilePath, String newFilePath) {
        if (TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath)) {
            return isFileExists(newFilePath);
        }
        File fromFile = new File(oldFilePath);
        File toFile = new File(newFilePath);
        SmartLog.d(TAG, "copyFile:" + oldFilePath + " to " + newFilePath);
        if (!fromFile.exists()) {
            SmartLog.w(TAG, "copyFile from File isnot exists!");
            return false;
        }
        FileChannel fcin = null;
        FileChannel fcout = null;
        try {
            fcin = new FileInputStream(fromFile).getChannel();
            fcout = new FileOutputStream(toFile).getChannel();
            // The whole source length is handed to transferFrom at position 0 in a single call.
            long size = fcin.size();
            fcout.transferFrom(fcin, 0, size);
        } catch (FileNotFoundException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            CloseUtils.close(fcin);
            CloseUtils.close(fcout);
        }
        return isFileExists(newFilePath);
    }

    /**
     * Copies the entries of sourceFilePath into targetFilePath, recursing into subfolders and
     * creating the target folder if needed. The result is true only if the top-level loop finishes
     * without an early return or an exception; values returned by the recursive calls are not
     * checked.
     */
    public static boolean copyFolder(String sourceFilePath, String targetFilePath) {
        boolean backupStatus = false;
        if (StringUtil.isEmpty(sourceFilePath) || StringUtil.isEmpty(targetFilePath)) {
            return backupStatus;
        }
        OutputStream output = null;
        InputStream input = null;
        boolean isTargetFilePathExist = true;
        try {
            File targetFile = new File(targetFilePath);
            if (!targetFile.exists()) {
                isTargetFilePathExist = targetFile.mkdirs();
            }
            // if don't create the target dir, return.
            if (!isTargetFilePathExist) {
                return false;
            }
            File sourceFile = new File(sourceFilePath);
            String[] files = sourceFile.list();
            // list() gives null when the source is not a folder or cannot be read, and the method
            // then returns false.
            if (files == null) {
                return false;
            }
            for (String filePathTemp : files) {
                if (TextUtils.isEmpty(filePathTemp)) {
                    continue;
                }

                File sourceTempFile;
                // Avoids a doubled separator: "/a/" + "b" and "/a" + "/" + "b" both become "/a/b".
                if (sourceFilePath.endsWith(File.separator)) {
                    sourceTempFile = new File(sourceFilePath + filePathTemp);
                } else {
                    sourceTempFile = new File(sourceFilePath + File.separator + filePathTemp);
                }
                if (sourceTempFile.isDirectory()) {
                    copyFolder(sourceFilePath + "/" + filePathTemp, targetFilePath + "/" + filePathTemp);
                } else {
                    if (!sourceTempFile.exists()) {
                        SmartLog.w(TAG, "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!sourceTempFile.isFile()) {
                        SmartLog.w(TAG, "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!sourceTempFile.canRead()) {
                        SmartLog.w(TAG, "copyFolder:  oldFile cannot read.");
                        return false;
                    }

                    // getCanonicalPath gives null or "" when the path cannot be resolved; isEmpty
                    // catches both and ends the whole copy with false.
                    String canonicalPath = FileUtils.getCanonicalPath(sourceTempFile);
                    if (TextUtils.isEmpty(canonicalPath)) {
                        return false;
                    }
                    // Streams from the previous file are closed before new ones are opened, so
                    // only one pair is held at a time; the last pair is closed in finally.
                    CloseUtils.close(input);
                    CloseUtils.close(output);
                    input = new FileInputStream(canonicalPath);
                    output = new FileOutputStream(targetFilePath + "/" + sourceTempFile.getName());

                    byte[] buffer = new byte[1024];
                    int ret;
                    while ((ret = input.read(buffer)) > 0) {
                        output.write(buffer, 0, ret);
                    }
                    output.flush();
                }
            }
            backupStatus = true;
        } catch (IOException | SecurityException e) {
            SmartLog.w(TAG, "copyFolder failed");
        } finally {
            CloseUtils.close(input);
            CloseUtils.close(output);
        }
        return backupStatus;
    }

    /**
     * Makes the folder folderPath/privacy, which is not necessarily the parent of filePath, and
     * then creates filePath as an empty file if it does not exist yet. Any exception is only
     * logged.
     */
    @KeepOriginal
    public static void createFile(Context context, String folderPath, String filePath) {
        if (StringUtil.isEmpty(folderPath) || StringUtil.isEmpty(filePath)) {
            return;
        }
        try {
            FileUtils.makeSureFullDirExist(new File(folderPath + File.separator + "privacy"));
            File file = new File(filePath);
            if (!file.exists()) {
                boolean result = file.createNewFile();
                if (!result) {
                    SmartLog.w(TAG, "Create file failed");
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, e.toString());
        }
    }

    /**
     * Deletes a single file or an empty folder; false means the path was empty, missing, or the
     * delete failed.
     */
    @KeepOriginal
    public static boolean deleteFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            boolean delete = file.delete();
            if (!delete) {
                SmartLog.w(TAG, "delete file failed");
            }
            return delete;
        }
        return false;
    }

    /**
     * Removes a file, or a folder with everything under it, depth first. A null or missing path
     * counts as done and returns true. Results from the children are ignored; the value returned
     * is whether the top-level path itself was removed, and that fails if any child is still
     * present.
     */
    @KeepOriginal
    public static boolean deleteFile(File path) {
        if (path == null || !path.exists()) {
            return true;
        }
        if (path.isFile()) {
            boolean delete = path.delete();
            if (!delete) {
                SmartLog.w(TAG, "delete file failed");
            }
            return delete;
        }
        File[] childFile = path.listFiles();
        if (childFile != null && childFile.length > 0) {
            for (File file : childFile) {
                deleteFile(file);
            }
        }
        return path.delete();
    }

    /**
     * Context.deleteFile only works on the app's private files folder, and the name must be a bare
     * file name without path separators.
     */
    public static boolean deleteFileInDataFileDir(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        return context.deleteFile(fileName);
    }

    /**
     * Returns the text after the last dot when that dot sits after the last "/" and is not the
     * final character. For example, "/a/b.mp4" gives separator index 2 and dot index 4, so the
     * result is "mp4"; "/a.b/c" gives "" because the dot comes before the separator, and "clip."
     * gives "" because the dot is last.
     */
    public static String extension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int lastSeparatorIndex = filePath.lastIndexOf("/");
        int lastIndexOfDot = filePath.lastIndexOf(".");
        if (lastIndexOfDot < lastSeparatorIndex || lastIndexOfDot >= (filePath.length() - 1)) {
            return "";
        }
        return StringUtil.cutString(filePath, 1 + lastIndexOfDot, filePath.length());
    }

    /**
     * Rejects paths with parent-folder or relative segments and an encoded NUL. The checks run on
     * the URL-decoded string, so "a%2F..%2Fb" becomes "a/../b" and is rejected; if decoding
     * throws, the raw string is checked instead.
     */
    public static boolean filePathIsValid(String path) {
        if (path == null || path.equals("")) {
            return false;
        }
        try {
            path = URLDecoder.decode(path, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            SmartLog.e(TAG, LogMessageBuilder2.newBuilder("filePathIsValid ").append(e.getMessage()).toString());
        }
        if (path.contains("..") || path.contains("./") || path.contains(".\\.\\") || path.contains("%00")) {
            return false;
        }
        return true;
    }

    /**
     * Gives the canonical path only for an existing regular file, and "" for an empty path, a
     * missing path or a folder. The path is obscured before it is logged.
     */
    public static String getCanonicalFilePath(String originFilePath) {
        if (StringUtil.isEmpty(originFilePath)) {
            return "";
        }
        File file = new File(originFilePath);
        if (!file.exists()) {
            SmartLog.w(TAG, LogMessageBuilder2.newBuilder("getCanonicalFilePath failed, ")
                    .append(StringUtil.obscure(originFilePath)).append(" not exists").toString());
            return "";
        } else if (!file.isFile()) {
            SmartLog.w(TAG, LogMessageBuilder2.newBuilder("getCanonicalFilePath failed, ")
                    .append(StringUtil.obscure(originFilePath)).append(" not file").toString());
            return "";
        }
        return FileUtils.getCanonicalPath(file);
    }

    /**
     * A null file gives null, but an IOException gives "", so callers should test with an
     * emptiness check that covers both cases.
     */
    public static String getCanonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.w(TAG, "CanonicalPath is not avaliable.");
            return "";
        }
    }

    /**
     * Sums file lengths recursively through subfolders. A missing, empty or unlistable folder
     * gives 0, and a SecurityException partway through returns the total counted so far.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }
        try {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length <= 0) {
                return size;
            }
            for (File item : fileList) {
                size += item.isDirectory() ? FileUtils.getFolderSize(item) : item.length();
            }
        } catch (SecurityException e) {
            SmartLog.e(TAG, "get CacheData failed.");
        }
        return size;
    }

    /**
     * Reads a UTF-8 asset as text. Lines are joined without line breaks, which is harmless for
     * JSON, and the result is trimmed. Any read error clears what was collected, so the caller
     * gets "" rather than partial content.
     */
    @KeepOriginal
    public static String getJsonFromFile(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(assetManager.open(fileName), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e1) {
            SmartLog.e(TAG, "assets read exception", e1);
            stringBuilder.delete(0, stringBuilder.length());
        } finally {
            CloseUtils.close(bufferedReader);
            CloseUtils.close(inputStreamReader);
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Looks only at the top level of the assets folder and compares with the trimmed name, so
     * "a.json " matches "a.json" but "dir/a.json" never matches.
     */
    @KeepOriginal
    public static boolean isAssetsFileExists(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        String fileNames[];
        try {
            fileNames = assetManager.list("");
            for (String item:fileNames){
                if (item.equals(fileName.trim())) {
                    SmartLog.w(TAG, "presence");
                    return true;
                }
            }
        } catch (IOException e) {
            SmartLog.e(TAG, e.toString());
            return false;
        }
        SmartLog.w(TAG, "does not exist");
        return false;
    }

    public static boolean isDirectoryExists(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        try {
            File file = new File(folderName);
            return file.exists() && file.isDirectory();
        } catch (SecurityException e) {
            SmartLog.e(TAG, "isDirectoryExists", e);
            return false;
        }catch (Exception e) {
            SmartLog.e(TAG, "isDirectoryExists:", e);
            return false;
        }
    }

    @KeepOriginal
    public static boolean isExistFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Stricter than isExistFile: the path must name a regular file with a length greater than
     * zero, so folders and empty files give false.
     */
    public static boolean isFileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File file = new File(fileName);
            return file.exists() && file.isFile() && file.length()>0;
        } catch (Exception e) {
            SmartLog.e(TAG, "isFileExists:", e);
            return false;
        }
    }

    /**
     * A missing path, or a path that is not a folder, counts as empty and gives true, as do a
     * failed listing and any exception.
     */
    public static boolean isFolderEmpty(String folderName) {
        if (!isDirectoryExists(folderName)) {
            return true;
        }
        try {
            String[] arrayFileName = new File(folderName).list();
            return ArrayUtil.isEmpty(arrayFileName);
        } catch (SecurityException e) {
            SmartLog.e(TAG, "isFolderEmpty", e);
            return true;
        } catch (Exception e) {
            SmartLog.e(TAG, "isFolderEmpty:", e);
            return true;
        }
    }

    /**
     * True only for a folder that has at least one entry; an empty folder gives false.
     */
    @Deprecated
    public static boolean isFolderExists(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        try {
            File file = new File(folderName);
            boolean isFolder = file.exists() && file.isDirectory();
            if (isFolder) {
                String[] arrayFileName = file.list();
                return arrayFileName != null && arrayFileName.length > 0;
            } else {
                return false;
            }
        } catch (SecurityException e) {
            SmartLog.e(TAG, "isFolderExists", e);
            return false;
        } catch (Exception e) {
            SmartLog.e(TAG, "isFolderExists:", e);
            return false;
        }
    }

    /**
     * Logs rather than throws when mkdirs fails; the folder may still be missing when this
     * returns.
     */
    public static void makeSureFullDirExist(File file) {
        if (!file.exists()) {
            boolean result = file.mkdirs();
            if (!result) {
                SmartLog.w(TAG, "Create dir failed");
            }
        }
    }

    public static String mimeType(String fileName) {
        String extension = extension(fileName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (null == mimeType) {
            mimeType = "*/*";
        }
        return mimeType;
    }

    /**
     * Under a right-to-left default locale, puts a right-to-left mark (U+200F) before each match.
     * replaceAll treats insertedString as a regular expression, and the replacement as a pattern
     * in which "$" and "\" are special, so text containing such characters must be quoted first.
     */
    public static String mirrorDirection(String originString, String insertedString) {
        int flag = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if (flag == View.LAYOUT_DIRECTION_RTL) {
            return originString.replaceAll(insertedString, '\u200f' + insertedString);
        } else {
            return originString;
        }
    }

    /**
     * jsonStr must be a JSON array of path strings. Each path goes through deleteFile(String),
     * which cannot remove folders that still hold entries, and a failure does not stop the loop.
     */
    @KeepOriginal
    public static void recyclerDeleteFile(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        List<String> fileList = GsonUtils.listFromJson(jsonStr, String.class);
        if (ArrayUtil.isEmpty(fileList)) {
            return;
        }
        for (String filePath : fileList) {
            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * The new path comes first in the parameter list. Success depends on File.renameTo, which can
     * fail, for example, when the target is on another file system.
     */
    @KeepOriginal
    public static boolean renameFile(String newFilePath, String oldFilePath) {
        if (TextUtils.isEmpty(newFilePath) || TextUtils.isEmpty(oldFilePath)) {
            return false;
        }
        File fromFile = new File(oldFilePath);
        SmartLog.d(TAG, "renameFile:" + oldFilePath + " to " + newFilePath);
        return fromFile.renameTo(new File(newFilePath));
    }

    /**
     * Replaces the file's contents with UTF-8 bytes and creates the file but not its parent
     * folders. A null content throws inside the try and is only logged.
     */
    @KeepOriginal
    public static void writeToFile(String content, String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes("UTF-8"));
            fileOutputStream.flush();
        } catch (Exception ex) {
            SmartLog.e(TAG, ex.toString());
        } finally {
            CloseUtils.close(fileOutputStream);
        }
    }

    /**
     * Writes the bytes to the file, after what it holds when append is set; creates the parent
     * folders.
     */
    public static void writeBufferToFile(byte[] buffer, String filePath, boolean append) {
        if (buffer == null || StringUtil.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // getParentFile is null for a bare name such as "a.bin", and no folder is made in that
        // case.
        if (file.getParentFile() != null) {
            makeSureFullDirExist(file.getParentFile());
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, append);
            fileOutputStream.write(buffer);
            fileOutputStream.flush();
        } catch (IOException ex) {
            SmartLog.e(TAG, ex.getMessage());
        } finally {
            CloseUtils.close(fileOutputStream);
        }
    }

    /**
     * Opens in append mode, which creates the file when missing but never its folders, and writes
     * the text as UTF-8.
     */
    public static void appendToFile(File file, String content) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
            writer.write(content);
        } catch (IOException ex) {
            SmartLog.e(TAG, ex.getMessage());
        } finally {
            CloseUtils.close(writer);
        }
    }
}
