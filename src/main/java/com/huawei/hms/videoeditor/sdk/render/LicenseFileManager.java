/*
 * Keeps one license string per SDK name in a file named "license", inside a per-SDK folder under
 * the app's files directory. verifyLicense writes the string, readLicense returns it, and
 * deleteLicense removes the file. The write and read paths both go through ensureLicenseFile,
 * which creates the folders and an empty file when they are missing and returns null on any
 * failure. readLicense checks that the file exists before calling it, so reading never creates a
 * file.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;

/**
 * 授权文件的读写与删除
 */
public final class LicenseFileManager {
    /**
     * Parent folder under the files directory; each sdkName gets its own subfolder inside it.
     */
    private static final String LICENSE_FOLDER = new StringBuilder().append("HuaweiLic").toString();

    private Context context;

    private String sdkName;

    /**
     * sdkName becomes a path segment, so each name maps to its own license file.
     */
    public LicenseFileManager(Context context, String sdkName) {
        this.context = context;
        this.sdkName = sdkName;
    }

    /**
     * 创建指定的文件夹，将授权文件写入
     */
    public final boolean verifyLicense(String licenseContent) {
        // 创建指定的文件夹，将授权文件写入
        File targetFile = ensureLicenseFile();
        // Returns false when the folders or file cannot be created; otherwise returns the result
        // of the write.
        if (targetFile == null) {
            return false;
        }

        return FileUtil2.writeContentToFile(targetFile, licenseContent);
    }

    /**
     * 获取授权文件的内容
     */
    public final String readLicense() {
        String licenseContent = "";
        String filePath = context.getFilesDir() + File.separator + LICENSE_FOLDER + File.separator + sdkName;
        // An existence check comes first, so a read on a fresh install returns "" instead of
        // creating an empty file.
        if (!new File(FrameworkDrmFactory.concatThree(filePath, File.separator, "license")).exists()) {
            SmartLog.e("FileManager", "readLicenseFromFile license is not exist");
            return licenseContent;
        }
        File targetFile = ensureLicenseFile();
        if (targetFile == null) {
            SmartLog.e("FileManager", "readLicenseFromFile createOrGetLicenseFile");
            return licenseContent;
        }
        licenseContent = FileUtil2.readFileToString(targetFile);
        return licenseContent;
    }

    /**
     * 删除授权文件
     */
    public final void deleteLicense() {
        // Only the file is deleted; the folders stay, and a failed delete is only logged.
        String filePath = context.getFilesDir() + File.separator + LICENSE_FOLDER + File.separator + sdkName;

        File licenseFile =
                new File(FrameworkDrmFactory.concatThree(filePath, File.separator, "license"));
        if (licenseFile.exists()) {
            boolean flag = licenseFile.delete();
            if (!flag) {
                SmartLog.w("FileManager", "tryDeleteLicenseFile failed");
            }
        }
    }

    /**
     * Creates each level in turn: the parent folder, the SDK folder, then the file. An existing
     * file is returned unchanged; a failure at any level is logged and returns null.
     */
    private File ensureLicenseFile() {
        String licenseFolderPath = context.getFilesDir() + File.separator + LICENSE_FOLDER;
        File licenseFolder = new File(licenseFolderPath);
        if (!licenseFolder.exists()) {
            boolean flag = licenseFolder.mkdirs();
            if (!flag) {
                SmartLog.e("FileManager", "mkdir licenseFolder failed");
                return null;
            }
        }

        String licenseFolderPathSdk = PathUtil.joinPath(licenseFolderPath, File.separator).append(sdkName).toString();
        File sdkFolder = new File(licenseFolderPathSdk);
        if (!sdkFolder.exists()) {
            boolean flag = sdkFolder.mkdirs();
            if (!flag) {
                SmartLog.e("FileManager", "mkdir sdkFolder failed");
                return null;
            }
        }

        // 创建license文件
        licenseFolderPath = sdkFolder + File.separator + "license";
        File licenseFile = new File(licenseFolderPath);
        if (!licenseFile.exists()) {
            try {
                boolean flag = licenseFile.createNewFile();
                if (!flag) {
                    SmartLog.i("FileManager", "createLicenseFile createNewFile failed");
                    return null;
                }
            } catch (IOException e) {
                // The IOException is logged and turned into a null result, so callers see the same
                // outcome as the other failures.
                IoExceptionLogger.logIoException(e, new StringBuilder("createLicenseFile createNewFile failed: "), "FileManager");
                return null;
            }
        }
        return licenseFile;
    }
}
