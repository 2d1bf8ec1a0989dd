/*
 * Stores downloaded model files under the app's no-backup files directory and finds, hashes and
 * deletes them there. Each model's location is the root path, a separator, a fixed download prefix
 * and a folder name taken from the model's strategy, plus an optional relative path the strategy
 * adds. saveModelFile moves a downloaded file into that folder, optionally unpacks it, and returns
 * its hash. getModelPath and deleteModelFile rebuild the same location. checkIntegrity compares a
 * file's hash with an expected value. The root is resolved once in the constructor and shared by
 * every method.
 */
package com.huawei.hms.audioeditor.sdk.download.impl;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.download.support.ModelFileUtils;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * model file Manager
 *
 */
public class ModelFileManager {
    /**
     * Canonical no-backup directory, or an empty string when the Context was already cleared or
     * path resolution failed.
     */
    private String modelRootPath;

    /**
     * Chooses, per model, the strategy that supplies the folder name and relative file path and
     * decides whether the saved file is unpacked.
     */
    private ModelStrategyProvider strategy;

    public ModelFileManager(WeakReference<Context> context, ModelStrategyProvider strategyProvider) {
        this.strategy = strategyProvider;
        // The weak reference is only read here, so the manager keeps no reference to the Context
        // after construction.
        modelRootPath = getModelRootPath(context);
    }

    /**
     * get model root
     *
     * @param context Context
     * @return model root path
     */
    private String getModelRootPath(WeakReference<Context> context) {
        // The referent may already be cleared, in which case the empty default is returned.
        Context mContext = context.get();
        String s = "";
        if (mContext != null) {
            try {
                s = mContext.getNoBackupFilesDir().getCanonicalPath();
            } catch (IOException e) {
                SmartLog.e("AISDK_MODEL_FileFolderUtils", "getModelRootPath failed");
            }
        }
        return s;
    }

    /**
     * copy and delete docs to point path
     *
     * @param aiRemoteModel model
     * @param fromFile      from path
     * @return model Sha256
     * @throws AIException on failure
     */
    public String saveModelFile(AIRemoteModel aiRemoteModel, File fromFile) throws AIException {
        // If processName throws, the name stays empty and the later steps still run with it.
        String modelFileName = "";
        try {
            // get save path
            ModelFileManagerStrategy modelFileManagerStrategy = strategy.getFileStrategy(aiRemoteModel);
            String modelFolderName = modelFileManagerStrategy.getModelFolderPath(aiRemoteModel);
            // Example: root "/data/x/no_backup" and folder "asr" give "/data/x/no_backup/" +
            // prefix + "asr"; the prefix and folder name are joined without a separator.
            String targetPathStr = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator,
                "com.huawei.hms.audioeditor.ai.download.", modelFolderName);
            File targetPath = new File(targetPathStr);
            try {
                modelFileName = processName(fromFile);
            } catch (IOException e) {
                TextBuilder.logError(e, TextBuilder.builder("processName failed: "), "AISDK_MODEL_ModelFileManager");
            }
            SmartLog.d("AISDK_MODEL_ModelFileManager", "saveModelFile modelFileName: " + modelFileName);
            SmartLog.d("AISDK_MODEL_ModelFileManager", "saveModelFile modelPath: " + targetPathStr);
            // delete modle
            ModelFileManagerStrategy modelFileManagerStrategy1 = strategy.getFileStrategy(aiRemoteModel);
            String modelFolderName1 = modelFileManagerStrategy1.getModelFolderPath(aiRemoteModel);
            String deleteModelPath = CommonUtils.appendThree(new StringBuilder().append(modelRootPath),
                    File.separator, "com.huawei.hms.audioeditor.ai.download.", modelFolderName1);
            String modelFileName1 = modelFileManagerStrategy1.getModelFilePath(aiRemoteModel, modelFileName);
            if (modelFileName1 != null && !modelFileName1.isEmpty()) {
                deleteModelPath = TextBuilder.builder(deleteModelPath).append(File.separator)
                        .append(modelFileName1).toString();
            }
            SmartLog.d("AISDK_MODEL_ModelFileManager", "deleteModelFile from path: " + deleteModelPath);
            deleteFile(deleteModelPath);
            // create path
            if (!targetPath.exists() && !targetPath.mkdirs()) {
                return null;
            }

            // copy docs to point docs
            File toFile = new File(TextBuilder.builder(targetPathStr).append(File.separator)
                .append(modelFileName).toString());
            // Failures inside copyFile are logged, not thrown, so the copy is checked before the
            // source is deleted.
            copyFile(fromFile, toFile);
            // The length check catches partial copies. For example, a 5,000,000-byte source whose
            // copy stopped at 4,096,000 bytes returns null, and the source has not been deleted at
            // that point.
            if (!toFile.exists() || toFile.length() != fromFile.length()) {
                SmartLog.w("AISDK_MODEL_ModelFileManager", "saveModelFile copy failed");
                return null;
            }
            // delete formfile
            boolean deleteResult = fromFile.delete();
            if (!deleteResult) {
                SmartLog.w("AISDK_MODEL_ModelFileManager", "saveModelFile delete failed");
                return null;
            }
            // The archive is unpacked into the model folder and then removed, so only its
            // extracted contents remain. If that removal fails, null is returned even though the
            // extracted files stay on disk.
            if (modelFileManagerStrategy.isNeedUnCompress()) {
                ModelFileUtils.decompress(toFile, targetPath);
                boolean deleteResult1 = toFile.delete();
                if (!deleteResult1) {
                    SmartLog.w("AISDK_MODEL_ModelFileManager", "saveModelFile delete destFile file failed");
                    return null;
                }
            }
            String hashCode = "";
            // Unpacked models are hashed as a folder, at the strategy's relative path if it gives
            // one. A plain copied file is hashed on its own.
            if (modelFileManagerStrategy.isNeedUnCompress()) {
                String pathStr = "";
                try {
                    pathStr = targetPath.getCanonicalPath();
                } catch (IOException e) {
                    SmartLog.e("AISDK_MODEL_ModelFileManager", "saveModelFile faild");
                    return "";
                }
                String modelFileName2 = modelFileManagerStrategy.getModelFilePath(aiRemoteModel, modelFileName);

                if (modelFileName2 != null && !modelFileName2.isEmpty()) {
                    pathStr = TextBuilder.builder(pathStr).append(File.separator).append(modelFileName2).toString();
                }
                File tempFile = new File(pathStr);
                hashCode = ModelFileUtils.getFolderSha256(tempFile);
                SmartLog.d("AISDK_MODEL_ModelFileManager", "FolderSha256: " + hashCode);
            } else {
                hashCode = ModelFileUtils.getFileSha256(toFile);
                SmartLog.d("AISDK_MODEL_ModelFileManager", "FolderSha256: " + hashCode);
            }
            SmartLog.d("AISDK_MODEL_ModelFileManager", "saveModelFile hashCode: " + hashCode);
            return hashCode;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Obtain the deployment package path of the model
     *
     * @param aiRemoteModel model
     * @param fileNamaeMap  map
     * @return File Path
     */
    public String getModelPath(AIRemoteModel aiRemoteModel, Map<String, String> fileNamaeMap) {
        // Builds the same layout as saveModelFile, but the strategy's relative path comes from the
        // map overload instead of a file name.
        ModelFileManagerStrategy strategy1 = strategy.getFileStrategy(aiRemoteModel);
        String mFolderName = strategy1.getModelFolderPath(aiRemoteModel);
        String path = strategy1.getModelFilePath(aiRemoteModel, fileNamaeMap);
        String pathStr = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator,
                "com.huawei.hms.audioeditor.ai.download.", mFolderName);

        // Without a relative path the model folder itself is returned.
        if (path != null && !path.isEmpty()) {
            return TextBuilder.builder(pathStr).append(File.separator).append(path).toString();
        }
        return pathStr;
    }

    /**
     * Returns the last "/"-separated segment of the canonical path; for example, "/a/b/model.zip"
     * yields "model.zip".
     */
    private String processName(File file) throws IOException {
        String canonicalPath = file.getCanonicalPath();
        String[] stringArray = canonicalPath.split("\\/");
        return stringArray[stringArray.length - 1];
    }

    /**
     * copy a file, replacing an existing target
     *
     * @param fromFile source file
     * @param toFile   target file
     */
    private void copyFile(File fromFile, File toFile) {
        // An existing target is removed first. If that fails, no copy is made, and saveModelFile
        // notices this only through its existence and length check.
        if (toFile.exists() && !toFile.delete()) {
            SmartLog.e("AISDK_MODEL_FileFolderUtils", "copyFile delete failed");
            return;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(fromFile);
            outputStream = new FileOutputStream(toFile);
            // The file is copied in 1024-byte chunks until read returns -1. Only the bytes
            // actually read are written, because the final chunk may be short.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (IOException e) {
            // Errors are logged, not thrown, so a partially written target can remain for the
            // caller to detect.
            SmartLog.e("AISDK_MODEL_FileFolderUtils", "copyFile failed: " + e.getMessage());
        } finally {
            // The nested finally makes the input stream close even if closing the output throws an
            // unchecked exception.
            try {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        SmartLog.e("AISDK_MODEL_FileFolderUtils", "copyFile close failed: " + e.getMessage());
                    }
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        TextBuilder.logError(e, TextBuilder.builder("copyFile close failed: "),
                                "AISDK_MODEL_FileFolderUtils");
                    }
                }
            }
        }
    }

    /**
     * TEMP file delete
     *
     * @param tempFile temp file path
     */
    public void deleteTempFile(File tempFile) {
        // A failed delete is only logged; the caller gets no result.
        boolean deleteResult = tempFile.delete();
        if (!deleteResult) {
            SmartLog.e("AISDK_MODEL_ModelFileManager", "handleIntegrityCheckFail delete temp file failed");
        }
    }

    /**
     * delete model file
     *
     * @param aiRemoteModel model
     * @param fileNamaeMap  map
     * @return boolean
     */
    public boolean deleteModelFile(AIRemoteModel aiRemoteModel, Map<String, String> fileNamaeMap) {
        // Uses the same path rules as getModelPath, so for the same map it removes exactly the
        // location that getModelPath reports, either the relative entry or the whole folder.
        ModelFileManagerStrategy strategy1 = strategy.getFileStrategy(aiRemoteModel);
        String folderPath1 = strategy1.getModelFolderPath(aiRemoteModel);
        String pathStr1 = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator,
                "com.huawei.hms.audioeditor.ai.download.", folderPath1);
        String path1 = strategy1.getModelFilePath(aiRemoteModel, fileNamaeMap);
        if (path1 != null && !path1.isEmpty()) {
            pathStr1 = TextBuilder.builder(pathStr1).append(File.separator).append(path1).toString();
        }
        SmartLog.d("AISDK_MODEL_ModelFileManager", "deleteModelFile from path : " + pathStr1);
        // folder path
        File folderPath = new File(pathStr1);
        // Returns whatever ModelFileUtils reports for the delete.
        return ModelFileUtils.deleteFile(folderPath);
    }

    /**
     * Verifies whether the model file integrity is damaged.
     *
     * @param tempFile model file path
     * @param hashCode hashCode
     * @return check result
     */
    public boolean checkIntegrity(File tempFile, String hashCode) {
        // A missing expected hash fails the check without reading the file.
        if (hashCode == null || hashCode.isEmpty()) {
            SmartLog.e("AISDK_MODEL_ModelFileManager", "integrityCheck originHash invalid");
            return false;
        }
        // Always hashes the argument as a single file, unlike getFileSha256, which switches to
        // folder hashing for directories.
        String sha256 = ModelFileUtils.getFileSha256(tempFile);
        if (sha256 == null || sha256.isEmpty()) {
            SmartLog.e("AISDK_MODEL_ModelFileManager", "integrityCheck sha256 invalid");
            return false;
        }
        SmartLog.d("AISDK_MODEL_ModelFileManager", "integrityCheck: " + hashCode + " / " + sha256);
        // Exact, case-sensitive string comparison, so both hashes must use the same text format.
        return sha256.equals(hashCode);
    }

    /**
     * Thin wrapper that turns a path string into a File for ModelFileUtils.deleteFile.
     */
    private boolean deleteFile(String path) {
        File deleteFile = new File(path);
        return ModelFileUtils.deleteFile(deleteFile);
    }

    /**
     * get file sha256
     *
     * @param downloadFile model docs
     * @return sha256
     */
    public String getFileSha256(File downloadFile) {
        String hash;
        // Directories use the folder hash and files the single-file hash, matching the two
        // branches saveModelFile uses to produce its return value.
        if (downloadFile.isDirectory()) {
            hash = ModelFileUtils.getFolderSha256(downloadFile);
        } else {
            hash = ModelFileUtils.getFileSha256(downloadFile);
        }
        return hash;
    }

}
