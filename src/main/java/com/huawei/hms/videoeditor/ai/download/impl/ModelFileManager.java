/*
 * Keeps downloaded model files under the app's no-backup directory, in a per-model folder whose
 * name comes from the strategy the provider returns for each model. saveModelFile copies a
 * downloaded file into that folder and removes the source. If the strategy asks for it, it unpacks
 * the copy, and an APK found inside is kept only after it passes a debuggable-flag check and a
 * certificate chain and signature check against an embedded certificate. It then deletes the other
 * folder entries and returns a hash from ModelFileUtils. The remaining methods rebuild the same
 * folder path to locate, delete, hash or compare files, and every method uses the root path fixed
 * by the constructor.
 */
package com.huawei.hms.videoeditor.ai.download.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.download.support.MessageUtils;
import com.huawei.hms.videoeditor.ai.download.support.ModelFileUtils;
import com.huawei.hms.videoeditor.ai.download.support.ModelPathUtils;
import com.huawei.hms.videoeditor.ai.download.support.OkHttpClientCreator;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelFileManager {
    /**
     * Canonical path of the no-backup directory, set once in the constructor; it is an empty
     * string when the context was gone or the path could not be resolved, so later paths would
     * then start with the separator.
     */
    private String modelRootPath;

    /**
     * Held strongly once taken from the weak reference, so it may be null if the referent was
     * already cleared; the APK checks in saveModelFile test it before use.
     */
    private Context context;

    /**
     * Supplies the per-model strategy that decides the folder name, the file path inside it and
     * whether the stored file must be unpacked.
     */
    private ModelStrategyProvider strategyProvider;

    public ModelFileManager(final WeakReference<Context> weakReferenceContext, final ModelStrategyProvider strategyProvider) {
        this.strategyProvider = strategyProvider;
        this.context = weakReferenceContext.get();
        modelRootPath = getModelRootPath(weakReferenceContext);
    }

    /**
     * Returns the canonical no-backup directory path, or an empty string when the context is null
     * or getCanonicalPath throws; the failure is only logged.
     */
    private String getModelRootPath(final WeakReference<Context> weakReferenceContext) {
        String absolutePath = "";
        final Context context = weakReferenceContext.get();
        if (null != context) {
            try {
                final File noBackUpDir = context.getNoBackupFilesDir();
                absolutePath = noBackUpDir.getCanonicalPath();
            } catch (IOException e) {
                SmartLog.e("AISDK_MODEL_FileFolderUtils", "getModelRootPath failed");
            }
        }
        return absolutePath;
    }

    /**
     * Returns null when folder creation, copying, deleting the source, the APK check or deleting
     * the archive fails. On an IOException while canonicalising the folder it returns an empty
     * string. Otherwise it returns the hash of the stored file or unpacked folder. The source file
     * is consumed whenever the copy succeeds.
     */
    public String saveModelFile(
            AIRemoteModel remoteModel,
            File file)
            throws AIException {
        String folderPath = "";
        ModelFileManagerStrategy strategy = strategyProvider.getFileStrategy(remoteModel);
        String modelRootFolder = strategy.getModelFolderPath(remoteModel);
        // The model folder is the root path, a separator, a fixed package-like prefix and the
        // strategy's folder name; getModelPath, deleteModelFile and deleteModelFileByParams build
        // the same prefix so they all point at this folder.
        String modelPath = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator, "com.huawei.hms.videoeditor.ai.download.", modelRootFolder);
        // 创建模型文件夹
        File modelFolderFile = new File(modelPath);
        String modelFileName = "";
        try {
            String filePath = file.getCanonicalPath();
            // Takes the last "/" segment of the canonical path as the stored name, e.g.
            // "/a/b/model.zip" gives "model.zip"; if the path cannot be resolved the name stays an
            // empty string.
            String[] split = filePath.split("\\/");
            modelFileName = split[split.length - 1];
        } catch (IOException e) {
            MessageUtils.reportIoError(e, MessageUtils.newBuilder("processName failed: "),
                    "AISDK_MODEL_ModelFileManager");
        }
        SmartLog.d("AISDK_MODEL_ModelFileManager", "saveModelFile modelFileName: " + modelFileName);
        SmartLog.d("AISDK_MODEL_ModelFileManager", "saveModelFile modelPath: " + modelPath);
        // Removes any earlier copy at the strategy's path for this name before the new file is
        // written.
        deleteModelFile(remoteModel, modelFileName);
        // mkdirs failing means the folder cannot hold the copy, so the method gives up with null
        // before opening any stream.
        if (!modelFolderFile.exists()) {
            boolean mkdirs = modelFolderFile.mkdirs();
            if (!mkdirs) {
                return null;
            }
        }
        File modelStoreFile = new File(MessageUtils.newBuilder(modelPath).append(File.separator).append(modelFileName).toString());
        // 删除旧文件
        if (modelStoreFile.exists() && !modelStoreFile.delete()) {
            SmartLog.e("AISDK_MODEL_FileFolderUtils", "copyFile delete failed");
            return null;
        } else {
            FileOutputStream fileOutputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(modelStoreFile);
                int bytesLength = 0;
                // Copies in 1024-byte chunks until read returns -1; a zero-length source yields an
                // empty but existing target file.
                byte[] buffer = new byte[1024];
                while ((bytesLength = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesLength);
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                SmartLog.e("AISDK_MODEL_FileFolderUtils", "copyFile failed: " + e.getMessage());
                return null;
            } finally {
                // Each stream is closed in its own try so a failing close on one still lets the
                // other close; close failures are only logged and do not change the result.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        SmartLog.e("AISDK_MODEL_FileFolderUtils", "copyFile close failed: " + e.getMessage());
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        MessageUtils.reportIoError(e, MessageUtils.newBuilder("copyFile close failed: "),
                                "AISDK_MODEL_FileFolderUtils");
                    }
                }
            }
        }
        // 删除源文件
        boolean deleted = file.delete();
        if (!deleted) {
            SmartLog.w("AISDK_MODEL_ModelFileManager", "saveModelFile delete failed");
            return null;
        }

        // Unpacking and the APK check run only for strategies that require unpacking; otherwise
        // the copied file itself is what gets hashed below.
        if (strategy.isNeedUnCompress()) {
            String modelParentPath = ModelFileUtils.decompress(modelStoreFile, modelFolderFile);

            // When no APK path is found under the unpacked folder, the whole verification block is
            // skipped and the archive is just deleted.
            String hmsCoreApkPath = ModelPathUtils.findApkPath(
                    modelParentPath);
            // 安全检证代码
            boolean isLegal = false;
            if (hmsCoreApkPath != null && !hmsCoreApkPath.isEmpty()) {
                boolean isRelease = false;
                // First gate: the APK counts as a release build only if its archive info can be
                // read and FLAG_DEBUGGABLE is clear; any failure to read it leaves isRelease
                // false, which later makes isLegal false and rejects the model.
                if (context != null) {
                    PackageInfo packageInfo = null;
                    if (TextUtils.isEmpty(hmsCoreApkPath)) {
                        SmartLog.w("SV_Utils", "getApkBasicPackageInfo context or apkFilePath is null");
                    } else {
                        SmartLog.d("SV_Utils", "getApkBasicPackageInfo:" + hmsCoreApkPath);
                        try {
                            PackageManager packageMgr = context.getPackageManager();
                            if (packageMgr != null) {
                                packageInfo = packageMgr.getPackageArchiveInfo(hmsCoreApkPath, 16384);
                            } else {
                                SmartLog.w("SV_Utils", "getApkBasicPackageInfo pkgManager is null!");
                            }
                        } catch (RuntimeException e) {
                            SmartLog.e("SV_Utils", MessageUtils.newBuilder("getApkBasicPackageInfo getPackageArchiveInfo exception:").append(e.getMessage()).toString());
                        }
                    }
                    if (packageInfo == null) {
                        SmartLog.d("SV_Utils", "isApkInRelease out, packageInfo == null,filePath:" + hmsCoreApkPath);
                    } else {
                        ApplicationInfo aInfo = packageInfo.applicationInfo;
                        if (aInfo != null) {
                            SmartLog.d("SV_Utils", "isApkInRelease out.");
                            isRelease = (aInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
                        }
                    }
                }

                // Second gate, reached only for release APKs: the package name and meta-data are
                // read from the archive, and each failing step just logs and leaves isLegal false.
                if (isRelease) {
                    SmartLog.i("SV_Utils", "plg isRelease ");
                    if (context != null && !TextUtils.isEmpty(hmsCoreApkPath)) {
                        PackageManager packageMgr = context.getPackageManager();
                        if (packageMgr == null) {
                            SmartLog.e("SV_Utils", "Get pkg Manager failed.");
                        } else {
                            PackageInfo packageInfo = packageMgr.getPackageArchiveInfo(hmsCoreApkPath, 132);
                            if (packageInfo == null) {
                                SmartLog.e("SV_Utils", "Get pkg info failed.");
                            } else {
                                String pkgName = packageInfo.packageName;
                                if (TextUtils.isEmpty(pkgName)) {
                                    SmartLog.e("SV_Utils", "Get pkgName failed.");
                                } else {
                                    ApplicationInfo apkAppInfo = packageInfo.applicationInfo;
                                    Bundle data = apkAppInfo == null ? null : apkAppInfo.metaData;
                                    String fingerprintSign;
                                    String base64CertChain;
                                    if (data == null) {
                                        SmartLog.e("SV_Utils", "Get metaData failed.");
                                    } else if (data == null) {
                                        SmartLog.e("SV_Utils", "Get metaData failed.");
                                    } else {
                                        // The APK's meta-data must carry both a signature string
                                        // and a JSON array of Base64 certificates; if either is
                                        // empty, verification stops with isLegal false.
                                        SafeBundle safeBundle = new SafeBundle(data);
                                        fingerprintSign = safeBundle.getString("com.huawei.hms.fingerprint_signature");
                                        base64CertChain = safeBundle.getString("com.huawei.hms.sign_certchain");
                                        if (!TextUtils.isEmpty(fingerprintSign) && !TextUtils.isEmpty(base64CertChain)) {
                                            // 计算安装包签名的SHA-256指纹
                                            byte[] signatureBytes;
                                            if (TextUtils.isEmpty(hmsCoreApkPath)) {
                                                SmartLog.e("HiPkgSignManager",
                                                        "archiveFilePath is null or context is null");
                                                signatureBytes = new byte[0];
                                            } else {
                                                PackageInfo archiveInfo = null;
                                                try {
                                                    PackageManager archiveManager = context.getPackageManager();
                                                    if (archiveManager != null) {
                                                        // The archive info is read again here to get its
                                                        // signatures; an exception or null info yields empty
                                                        // signature bytes, which later produce an empty
                                                        // fingerprint and a rejection.
                                                        archiveInfo = archiveManager.getPackageArchiveInfo(hmsCoreApkPath, 64);
                                                    }
                                                } catch (Exception e) {
                                                    String message = CommonUtils.newBuilder("Exception : ").append(e.getMessage()).toString();
                                                    if (!TextUtils.isEmpty(message)) {
                                                        Log.e("HiPkgSignManager", message);
                                                    }
                                                }
                                                if (archiveInfo != null) {
                                                    // Only the first signature of the archive is used
                                                    // for the fingerprint.
                                                    Signature signature = archiveInfo.signatures[0];
                                                    if (signature != null) {
                                                        signatureBytes = signature.toByteArray();
                                                    } else {
                                                        signatureBytes = new byte[0];
                                                    }
                                                } else {
                                                    SmartLog.e("HiPkgSignManager", "PackageInfo is null ");
                                                    signatureBytes = new byte[0];
                                                }
                                            }
                                            String fingerPrint;
                                            // The fingerprint is the hex form of the SHA-256
                                            // digest of those signature bytes; empty bytes or a
                                            // missing algorithm give an empty string, which ends
                                            // verification.
                                            if (signatureBytes != null && signatureBytes.length > 0) {
                                                try {
                                                    fingerPrint = Sha256Utils.bytesToHex(
                                                            MessageDigest.getInstance("SHA-256").digest(signatureBytes));
                                                } catch (NoSuchAlgorithmException e) {
                                                    SmartLog.e("HiPkgSignManager",
                                                            CommonUtils.newBuilder("NoSuchAlgorithmException")
                                                                    .append(e.getMessage()).toString());
                                                    fingerPrint = "";
                                                }
                                            } else {
                                                fingerPrint = "";
                                            }
                                            if (TextUtils.isEmpty(fingerPrint)) {
                                                SmartLog.e("SV_Utils", "Get fingerPrint failed.");
                                            } else {
                                                List<String> base64Certs;
                                                try {
                                                    JSONArray array = new JSONArray(base64CertChain);
                                                    // An array with zero or one entry is treated as
                                                    // empty, so a chain must list at least two
                                                    // certificates; malformed JSON also yields an empty
                                                    // list.
                                                    if (array.length() <= 1) {
                                                        base64Certs = Collections.emptyList();
                                                    } else {
                                                        List<String> certStrings = new ArrayList<>(array.length());
                                                        for (int index = 0; index < array.length(); index++) {
                                                            certStrings.add(array.getString(index));
                                                        }
                                                        base64Certs = certStrings;
                                                    }
                                                } catch (JSONException e) {
                                                    SmartLog.e("sign", "Failed to getCertChain,JSONException:", e);
                                                    base64Certs = Collections.emptyList();
                                                }
                                                List<X509Certificate> certChain;
                                                // Entries that are empty or fail to parse are
                                                // skipped, not fatal, so the chain may shrink; it is
                                                // rejected only if no certificate at all survives.
                                                if (base64Certs == null) {
                                                    SmartLog.w("sign", "base64 CertChain is null.");
                                                    certChain = new ArrayList<>();
                                                } else {
                                                    certChain = new ArrayList<>(base64Certs.size());
                                                    for (String base64Cert : base64Certs) {
                                                        X509Certificate cert;
                                                        if (TextUtils.isEmpty(base64Cert)) {
                                                            cert = null;
                                                        } else {
                                                            cert = ModelFileUtils.parseCertificate(
                                                                    OkHttpClientCreator.decodeBase64(base64Cert));
                                                        }
                                                        if (cert == null) {
                                                            SmartLog.e("sign", "Failed to get cert from CertChain");
                                                            continue;
                                                        }
                                                        certChain.add(cert);
                                                    }
                                                }
                                                if (certChain.isEmpty()) {
                                                    SmartLog.e("SV_Utils", "Get certChain failed.");
                                                } else {
                                                    // The anchor certificate is parsed from this
                                                    // embedded Base64 constant; a null result makes the
                                                    // chain check below fail.
                                                    X509Certificate targetSignCert = ModelFileUtils.parseCertificate(OkHttpClientCreator.decodeBase64("LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tDQpNSUlGWkRDQ0EweWdBd0lCQWdJSVlzTExUZWhBWHBZd0RRWUpLb1pJaHZjTkFRRUxCUUF3VURFTE1Ba0dBMVVFDQpCaE1DUTA0eER6QU5CZ05WQkFvTUJraDFZWGRsYVRFVE1CRUdBMVVFQ3d3S1NIVmhkMlZwSUVOQ1J6RWJNQmtHDQpBMVVFQXd3U1NIVmhkMlZwSUVOQ1J5QlNiMjkwSUVOQk1CNFhEVEUzTURneU1URXdOVFl5TjFvWERUUXlNRGd4DQpOVEV3TlRZeU4xb3dVREVMTUFrR0ExVUVCaE1DUTA0eER6QU5CZ05WQkFvTUJraDFZWGRsYVRFVE1CRUdBMVVFDQpDd3dLU0hWaGQyVnBJRU5DUnpFYk1Ca0dBMVVFQXd3U1NIVmhkMlZwSUVOQ1J5QlNiMjkwSUVOQk1JSUNJakFODQpCZ2txaGtpRzl3MEJBUUVGQUFPQ0FnOEFNSUlDQ2dLQ0FnRUExT3lLbTNJZy82ZWliQjdVejJvOTNVcUdrMk03DQo4NFdkZkY4bXZmZnZ1MjE4ZDYxRzVNM1B4NTRFM2tlZlVUazVLeTF5d0h2dzdScDlLRHVZdjdrdGFIa2sreXI1DQo5SWhzZXUzYTdpTS9DNlNuTVNHdCtMZkIvQmNvYjlBYnc5NUVpZ1hRNHlRZGRYOWhiTnJpbjNBd1p3OHdNakVJDQpTWVlEbzVHdVlETDBOYkFpWWcyWTVHcGZZSXFSem9pNkdxRHorZXZMcnNsMjBrSmVDRVBnSlpONEpnMDBJcTlrDQorK0VLT1o1SmMvWngyMlpVZ0twZHdLQUJrdnpzaEVnRzZXV1VQQitnb3NPaUx2KytpbnUvOWJsRHBFelFaaGpaDQo5V1ZIcFVSSERLMVlsQ3Z1YlZBTWhEcG5icU5IWjBBeGxQbGV0ZG95dWdySC9PTEtsNWluaE1YTmozUmU3SGw4DQpXc0JXTFVLcDZzWEZmMGR2U0Z6cW5yMmpraGljUytLMklZWm5qZ2hDOWNPQlJPOGZua29uaDBFQnQwZXZqVUlLDQpyNUNsYkNLaW9CWDhKVStkNGxkdFdPcHAyRmx4ZUZUTHJlREo1WkJVNC8vYlFwVHdZTXQ3Z3dNSytNTzVXdG9rDQpVeDNVRjk4WjZHZFVnYmw2bkJqQmU4MmM3b0lRWGhIR0hQblVSUU83RERQZ3lWbk5PblRQSWttaUhKaC9lM3ZrDQpWaGlaTkhGQ0NMVGlwNkdvSlZyTHh3YjlpNHErZDB0aHc0ZG94Vko1TkI5T2ZETVY2NC95YkpncGY3bTNMZDJ5DQpFMGdzZjFwcnJSbERGRFhqbFl5cXFwZjFsOVkwdTNjdFhvN1VwWE1nYnlERXBVUWhxM2E3dHhaUU8vMTdsdVREDQpvQTZUejFBRGF2dkJ3SGtDQXdFQUFhTkNNRUF3RGdZRFZSMFBBUUgvQkFRREFnRUdNQThHQTFVZEV3RUIvd1FGDQpNQU1CQWY4d0hRWURWUjBPQkJZRUZLckUwM2xINkc0amErL3dxV3dpY3oxNkdXbWhNQTBHQ1NxR1NJYjNEUUVCDQpDd1VBQTRJQ0FRQzFkM1RNQitWSFpkR3JXSmJmYUJTaEZOaUNUTi9NY2VTSE9wekJuNkp1bVFQNE43bXhDT3dkDQpSU3NHS1F4VjJOUEg3TFRYV05oVXZVdzVTZWs5NkZXeC8rT2E3anNqM1dOQVZ0bVMzektwQ1E1aUdiMDhXSVJPDQpjRm54M29VUTVyY084ci9sVWs3UTJjTjBFK3JGNHhzZFFySDlrMmNkM2tBWFpYQmpmeGZLUEpUZFB5MVhuWlIvDQpoOEg1RXdFSzVEV2pTeksxd0tkM0cvRnhkbTNFMjNwY3I0RlpnZFlkT2xGU2lxVzJUSjNRZTZsRjRHT0tPT3lkDQpXSGtwdTU0aWVUc3FvWWN1TUtuS01qVDJTTE5OZ3Y5R3U1aXBhRzhPbHo2ZzlDN0h0cDk0M2xtSy8xVnRuaGdnDQpwTDNyRFRzRlgvK2VoazdPdHh1TnpSTUQ5bFhVdEVmb2s3ZjhYQjBkY0w0WmpuRWhEbXA1UVpxQzFrTXViSFF0DQpRblRhdUVpdjBZa1NHT3dKQVVacEsxUElmZjVHZ3hYWWZhSGZCQzZPcDRxMDJwcGw1UTNVUmw3WElqWUxqdnM5DQp0NFM5eFBlOHRiNjQxNlYyZmUxZFo2MnZPWE1NS0hrWmpWaWhoK0ljZVlwSllIdXlmS29ZSnlhaExPUVhaeWtHDQpLNWlQQUVFdHEzSFBmTVZGNDNSS0hPd2ZockFINUt3ZWxVQS8wRWtjUjRHenRoMU1LRXFvamRuWU5lbWtrU3k3DQphTlBQVDRMRW01UjdzVjZ2RzFDandiZ3ZRcldDZ2M0bk1iOG5nZGZuVkY3WWRxanFpOVNBcVV6SWs0K1VmMFpZDQorNlJZNUljSGRDYWlQYVdJRTF4VVJROEIwRFJVVVJzUXdYZGpaaGdMTi9ES0pwQ2w1YUNDeGc9PQ0KLS0tLS1FTkQgQ0VSVElGSUNBVEUtLS0tLQ0K"));
                                                    // The signed payload is the package name, "&" and
                                                    // the hex fingerprint, e.g. package "p" with
                                                    // fingerprint "AB" gives "p&AB".
                                                    String signData = FrameworkDrmFactory.concatThree(pkgName, "&", fingerPrint);
                                                    // Default list of accepted subject CN values,
                                                    // replaced below when the host app's own meta-data
                                                    // names others.
                                                    List<String> certSubNameAllowedList = Arrays.asList("Huawei CBG HMS Kit");
                                                    try {
                                                        // Reads the host application's meta-data, not the
                                                        // APK's; a missing bundle, an empty value or a
                                                        // NameNotFoundException all keep the default list.
                                                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                                                        Bundle metaDataBundle = appInfo.metaData;
                                                        if (metaDataBundle == null) {
                                                            SmartLog.e("SV_Utils", "No cert name meta data found");
                                                        } else {
                                                            String subName = metaDataBundle.getString("com.huawei.hms.fwk.verify_subapp_cert_names");
                                                            if (TextUtils.isEmpty(subName)) {
                                                                SmartLog.e("SV_Utils", "Verify cert name is not configured, use default");
                                                            } else {
                                                                List<String> subNames = Arrays.asList(subName.split(","));
                                                                // A nonempty value can still split to nothing, e.g.
                                                                // "," yields zero items, so the default list is kept
                                                                // in that case.
                                                                if (subNames.size() <= 0) {
                                                                    SmartLog.e("SV_Utils", "Verify cert name split error, use default");
                                                                } else {
                                                                    certSubNameAllowedList = subNames;
                                                                }
                                                            }
                                                        }
                                                    } catch (PackageManager.NameNotFoundException e) {
                                                        SmartLog.e("SV_Utils", "Get cert name meta data error");
                                                    }
                                                    // 自根证书起逐级校验证书链的签名与有效期，中间证书须为可签发证书的CA
                                                    boolean isVerified = false;
                                                    // The chain is walked from its last entry to its
                                                    // first: the last certificate must verify under the
                                                    // anchor's key, and each earlier one under the key
                                                    // of the one after it. For a chain [leaf, mid, top],
                                                    // top is checked with the anchor key, mid with top's
                                                    // key and leaf with mid's key. The anchor's own
                                                    // validity period is checked first.
                                                    if (certChain.size() != 0 && targetSignCert != null) {
                                                        boolean isRootValid = true;
                                                        try {
                                                            targetSignCert.checkValidity();
                                                        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                                                            SmartLog.e("sign", "verifyCertChain Exception:", e);
                                                            isRootValid = false;
                                                        }
                                                        if (isRootValid) {
                                                            PublicKey publicKey = targetSignCert.getPublicKey();
                                                            boolean isChainVerified = true;
                                                            // Each certificate's validity is checked after its
                                                            // signature; the first exception stops the walk and
                                                            // leaves the chain unverified.
                                                            for (int index = certChain.size() - 1; index >= 0; index--) {
                                                                try {
                                                                    X509Certificate chainCert = certChain.get(index);
                                                                    chainCert.verify(publicKey);
                                                                    chainCert.checkValidity();
                                                                    publicKey = chainCert.getPublicKey();
                                                                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                                                                    SmartLog.e("sign", "verify failed,Exception:", e);
                                                                    isChainVerified = false;
                                                                    break;
                                                                }
                                                            }
                                                            if (isChainVerified) {
                                                                isVerified = true;
                                                                // Index 0 is the signing leaf and is exempt; every
                                                                // later entry must have basic constraints (not -1)
                                                                // and key usage with bit 5, keyCertSign in X.509,
                                                                // set.
                                                                for (int index = 1; index < certChain.size(); index++) {
                                                                    X509Certificate chainCert = certChain.get(index);
                                                                    if (chainCert == null || chainCert.getBasicConstraints() == -1
                                                                            || chainCert.getKeyUsage() == null || !chainCert.getKeyUsage()[5]) {
                                                                        isVerified = false;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (isVerified) {
                                                        // The first chain entry is the leaf whose subject
                                                        // and key decide the final check.
                                                        X509Certificate targetSignCert1 = certChain.get(0);
                                                        boolean isCertSubNameAllowed = false;
                                                        // Passes if the leaf's CN matches any allowed name
                                                        // through ModelFileUtils.checkCertAttribute; one
                                                        // match is enough.
                                                        for (String allowedCertSubName : certSubNameAllowedList) {
                                                            if (ModelFileUtils.checkCertAttribute(
                                                                    targetSignCert1, "CN", allowedCertSubName)) {
                                                                isCertSubNameAllowed = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!isCertSubNameAllowed) {
                                                            SmartLog.e("SV_Utils", "Cert name verify failed");
                                                        } else {
                                                            // After the CN check, the leaf's OU must match this
                                                            // fixed value as well.
                                                            String allowedCertOu = "Huawei CBG Cloud Security Signer";
                                                            if (!ModelFileUtils.checkCertAttribute(
                                                                    targetSignCert1, "OU", allowedCertOu)) {
                                                                SmartLog.e("SV_Utils", "OU is invalid");
                                                            } else {
                                                                byte[] data1 = null;
                                                                try {
                                                                    data1 = signData.getBytes("UTF-8");
                                                                } catch (UnsupportedEncodingException e) {
                                                                    SmartLog.e("SV_Utils", "checkCertChain UnsupportedEncodingException:", e);
                                                                }
                                                                // The meta-data signature string is Base64-decoded
                                                                // and checked against the UTF-8 bytes of signData; a
                                                                // null payload, signature or leaf makes the check
                                                                // fail.
                                                                byte[] sign = OkHttpClientCreator.decodeBase64(fingerprintSign);
                                                                boolean isFinalVerified;
                                                                if (targetSignCert1 != null && data1 != null && sign != null) {
                                                                    try {
                                                                        // The verifier uses the leaf certificate's own
                                                                        // signature algorithm name together with the leaf's
                                                                        // public key.
                                                                        java.security.Signature verifier = java.security.Signature.getInstance(targetSignCert1.getSigAlgName());
                                                                        verifier.initVerify(targetSignCert1.getPublicKey());
                                                                        verifier.update(data1);
                                                                        isFinalVerified = verifier.verify(sign);
                                                                    } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
                                                                        SmartLog.e("sign", "failed checkSignature,Exception:", e);
                                                                        isFinalVerified = false;
                                                                    }
                                                                } else {
                                                                    SmartLog.w("sign", "checkSignature parameter is null");
                                                                    isFinalVerified = false;
                                                                }
                                                                if (isFinalVerified) {
                                                                    isLegal = true;
                                                                } else {
                                                                    SmartLog.e("SV_Utils", "signature is invalid: ");
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        SmartLog.e("SV_Utils", "failed to verify cert chain");
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    } else {
                        SmartLog.e("SV_Utils", "Invalid param.");
                    }
                } else {
                    SmartLog.i("SV_Utils", "plg isDebug ");
                }
                SmartLog.i("AISDK_MODEL_ModelFileManager", "saveModelFile isLegal " + isLegal);
                // Any failed gate, including a debuggable APK, removes the stored model through
                // the strategy path and returns null.
                if (!isLegal) {
                    deleteModelFile(remoteModel, modelFileName);
                    return null;
                }

                // Called only once the APK has passed every check, with the APK file and the
                // folder it was unpacked into.
                ModelPathUtils.processApkFile(
                        new File(hmsCoreApkPath), modelParentPath);
            }
            // The copied archive is removed once it has been unpacked; if that delete fails the
            // method returns null.
            boolean deleteTemp = modelStoreFile.delete();
            if (!deleteTemp) {
                SmartLog.w("AISDK_MODEL_ModelFileManager", "saveModelFile delete destFile file failed");
                return null;
            }
        }
        // The folder path is rebuilt from a fresh strategy lookup; with the same provider answer
        // it names the same folder as modelPath.
        ModelFileManagerStrategy strategy1 = strategyProvider.getFileStrategy(remoteModel);
        String modelRootFolder1 = strategy1.getModelFolderPath(remoteModel);
        String modelPath1 = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator, "com.huawei.hms.videoeditor.ai.download.", modelRootFolder1);
        File modelFolderFile1 = new File(modelPath1);
        // The strategy's path for this file name decides which single entry survives the sweep
        // below.
        String needStoreFilePath = strategy1.getModelFilePath(remoteModel, modelFileName);
        if (modelFolderFile1.exists() && modelFolderFile1.isDirectory()) {
            String[] list = modelFolderFile1.list();
            if (list != null) {
                for (String item : list) {
                    // Every folder entry whose name is not exactly equal to that path string is
                    // deleted. A path containing a separator can never equal a plain entry name,
                    // so in that case every entry is removed.
                    if (item != null && !item.equals(needStoreFilePath)) {
                        StringBuilder sb = LogMessageBuilder2.newBuilder("deleteModelFile from path: ", modelPath1);
                        SmartLog.d("AISDK_MODEL_ModelFileManager", sb.append(File.separator).append(item).toString());
                        deleteFile(modelPath1 + File.separator + item);
                    }
                }
            }
        }
        // Uses the first strategy again to choose between hashing a folder and hashing a single
        // file, matching the branch taken when storing.
        if (strategy.isNeedUnCompress()) {
            String modelParentPath;
            try {
                modelParentPath = modelFolderFile.getCanonicalPath();
            } catch (IOException e) {
                SmartLog.e("AISDK_MODEL_ModelFileManager", "saveModelFile faild");
                return folderPath;
            }
            // A nonempty strategy path narrows the hashed folder to that subpath of the model
            // folder; an empty or null one hashes the whole model folder.
            String modelSubUnpackPath = strategy.getModelFilePath(remoteModel, modelFileName);
            if (modelSubUnpackPath != null && !modelSubUnpackPath.isEmpty()) {
                modelParentPath = MessageUtils.newBuilder(modelParentPath).append(File.separator).append(modelSubUnpackPath).toString();
            }
            folderPath = ModelFileUtils.getFolderSha256(new File(modelParentPath));
            SmartLog.d("AISDK_MODEL_ModelFileManager", "FolderSha256: " + folderPath);
        } else {
            // Without unpacking, the hash is taken of the copied file still in the model folder.
            folderPath = ModelFileUtils.getFileSha256(modelStoreFile);
            SmartLog.d("AISDK_MODEL_ModelFileManager", "FolderSha256: " + folderPath);
        }
        SmartLog.d("AISDK_MODEL_ModelFileManager", "saveModelFile hashCode: " + folderPath);
        return folderPath;
    }

    /**
     * Builds the same folder path as saveModelFile and appends the strategy's path for these
     * params when that is nonempty; otherwise it returns the folder path itself.
     */
    public String getModelPath(AIRemoteModel remoteModel, Map<String, String> params) {
        ModelFileManagerStrategy strategy = strategyProvider.getFileStrategy(remoteModel);
        String modelRootFolder = strategy.getModelFolderPath(remoteModel);
        String needStoreFilePath = strategy.getModelFilePath(remoteModel, params);
        String filePath = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator, "com.huawei.hms.videoeditor.ai.download.", modelRootFolder);
        if (needStoreFilePath != null && !needStoreFilePath.isEmpty()) {
            return MessageUtils.newBuilder(filePath).append(File.separator).append(needStoreFilePath).toString();
        }
        return filePath;
    }

    /**
     * A failed delete is only logged; callers get no result back.
     */
    public void deleteTempFile(File tempFile) {
        boolean delete = tempFile.delete();
        if (!delete) {
            SmartLog.e("AISDK_MODEL_ModelFileManager", "handleIntegrityCheckFail delete temp file failed");
        }
    }

    /**
     * Deletes the entry at the strategy path for this name, or the whole model folder when that
     * path is null or empty; the result of the delete is discarded.
     */
    public void deleteModelFile(AIRemoteModel remoteModel, String fileName) {
        ModelFileManagerStrategy strategy = strategyProvider.getFileStrategy(remoteModel);
        String modelRootFolder = strategy.getModelFolderPath(remoteModel);
        String filePath = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator, "com.huawei.hms.videoeditor.ai.download.", modelRootFolder);
        String needStoreFilePath = strategy.getModelFilePath(remoteModel, fileName);
        if (needStoreFilePath != null && !needStoreFilePath.isEmpty()) {
            filePath = MessageUtils.newBuilder(filePath).append(File.separator).append(needStoreFilePath).toString();
        }
        SmartLog.d("AISDK_MODEL_ModelFileManager", "deleteModelFile from path: " + filePath);
        deleteFile(filePath);
    }

    /**
     * Same resolution as getModelPath, but the resolved path is deleted and the result of
     * ModelFileUtils.deleteFile is returned.
     */
    public boolean deleteModelFileByParams(AIRemoteModel remoteModel, Map<String, String> params) {
        ModelFileManagerStrategy strategy = strategyProvider.getFileStrategy(remoteModel);
        String modelRootFolder = strategy.getModelFolderPath(remoteModel);
        String modelPath = CommonUtils.appendThree(new StringBuilder().append(modelRootPath), File.separator, "com.huawei.hms.videoeditor.ai.download.", modelRootFolder);
        String needStoreFilePath = strategy.getModelFilePath(remoteModel, params);
        if (needStoreFilePath != null && !needStoreFilePath.isEmpty()) {
            modelPath = MessageUtils.newBuilder(modelPath).append(File.separator).append(needStoreFilePath).toString();
        }
        SmartLog.d("AISDK_MODEL_ModelFileManager", "deleteModelFile from path : " + modelPath);
        return deleteFile(modelPath);
    }

    /**
     * Returns false for a null or empty expected hash or when no hash can be computed; otherwise
     * the strings must be exactly equal, so case matters, e.g. "ab" against "AB" is false.
     */
    public boolean checkIntegrity(
            File fileToCheckIntegrity,
            String originHash) {
        if (originHash == null || originHash.isEmpty()) {
            SmartLog.e("AISDK_MODEL_ModelFileManager", "integrityCheck originHash invalid");
            return false;
        }
        String downloadFileSHA256 = ModelFileUtils.getFileSha256(fileToCheckIntegrity);
        if (downloadFileSHA256 == null || downloadFileSHA256.isEmpty()) {
            SmartLog.e("AISDK_MODEL_ModelFileManager", "integrityCheck sha256 invalid");
            return false;
        }
        SmartLog.d("AISDK_MODEL_ModelFileManager",
                "integrityCheck: "
                        + originHash
                        + " / "
                        + downloadFileSHA256);
        return downloadFileSHA256.equals(originHash);
    }

    /**
     * Directories are hashed with getFolderSha256 and anything else with getFileSha256, the same
     * split saveModelFile uses for unpacked and plain models.
     */
    public String computeHash(File fie) {
        if (fie.isDirectory()) {
            return ModelFileUtils.getFolderSha256(fie);
        } else {
            return ModelFileUtils.getFileSha256(fie);
        }
    }

    /**
     * Wraps the path in a File and returns whatever ModelFileUtils.deleteFile reports.
     */
    private boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return ModelFileUtils.deleteFile(file);
    }
}
