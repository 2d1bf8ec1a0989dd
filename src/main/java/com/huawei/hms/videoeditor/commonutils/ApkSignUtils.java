/*
 * Reads signing certificates of APK files and installed packages and turns them into
 * colon-separated SHA-256 fingerprints. Certificate bytes come either from the AndroidManifest.xml
 * entry of an APK on disk or from the first signature PackageManager reports for a package name or
 * uid; getFingerPrintFromSignature parses them as X.509, digests the encoding and formats it with
 * byte2HexFormatted. Failures are logged and reported as an empty array or null rather than
 * thrown, and compareByteArray lets callers compare two signature arrays byte by byte.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 包签名相关的工具类
 *
 */
public final class ApkSignUtils {
    /**
     * tag
     */
    public static final String TAG = "ApkSignUtils";
    /**
     * Algorithm name passed to MessageDigest.getInstance.
     */
    private static final String SHA256 = "SHA256";

    private ApkSignUtils() {
    }

    /**
     * 判断两个byte数组是不是一样
     *
     * @param first  byte数组1
     * @param second byte数组2
     * @return true表示相同，否则表示不相同
     */
    public static boolean compareByteArray(byte[] first, byte[] second) {
        // Two empty or null arrays compare as unequal, so an absent signature never matches
        // another absent one.
        if (ArrayUtil.isEmpty(first) || ArrayUtil.isEmpty(second) || first.length != second.length) {
            return false;
        }
        int length = first.length;
        for (int i = 0; i < length; i++) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    private static String byte2HexFormatted(byte[] arr) {
        if (ArrayUtil.isEmpty(arr)) {
            return "";
        }
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes: 0x05 gives "5" and -1 gives
            // "ffffffff"; the next two checks turn these into "05" and "ff".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) {
                h = "0" + h;
            }
            if (l > 2) {
                // Keeps only the last two hex digits, which are the low byte.
                h = StringUtil.substring(h, l - 2, l);
            }

            // For {0x05, -1} the result is "05:FF": upper case, a colon between pairs and none at
            // the end; a 32-byte SHA-256 digest gives 32 pairs and 31 colons.
            str.append(StringUtil.str2UpperCase(h));
            if (i < (arr.length - 1)) {
                str.append(':');
            }
        }
        return str.toString();
    }

    /**
     * 获取apk文件的签名，此方法会读取AndroidManifest.xml条目并解析证书，请在工作线程中运行
     *
     * @param apkPath apk在磁盘中的路径
     * @return apk文件签名的字节数组
     */
    public static byte[] getApkFileSignature(String apkPath) {
        // Stays empty for a missing file, a missing manifest entry, no certificate, or any
        // exception.
        byte[] result = new byte[0];
        if (!FileUtils.isFileExists(apkPath)) {
            return result;
        }
        JarFile jarFile = null;
        InputStream in = null;
        try {
            jarFile = new JarFile(apkPath);
            JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
            if (jarEntry == null) {
                return result;
            }
            byte[] readBuffer = new byte[4096];
            in = new BufferedInputStream(jarFile.getInputStream(jarEntry));
            // must iterate over entry
            while (in.read(readBuffer, 0, readBuffer.length) != -1) {
                SmartLog.d(TAG, "read jarEntry");
            }
            Certificate[] certs = jarEntry.getCertificates();
            if (!ArrayUtil.isEmpty(certs)) {
                // Only the first certificate of the entry is used.
                final X509Certificate x509Certificate = (X509Certificate) certs[0];
                if (x509Certificate != null) {
                    result = x509Certificate.getEncoded();
                }
            }
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            // Both are closed on every path, including the early return for a missing entry.
            CloseUtils.close(jarFile);
            CloseUtils.close(in);
        }
        return result;
    }

    /**
     * 从签名证书来获取SHA256指纹
     *
     * @param publicKeyOrSignature 签名证书的字节数组
     * @return 带":"分隔符的SHA256指纹，如果无法获取，则为null
     */
    public static String getFingerPrintFromSignature(byte[] publicKeyOrSignature) {
        String result = null;
        if (ArrayUtil.isEmpty(publicKeyOrSignature)) {
            return result;
        }
        ByteArrayInputStream byteIn = null;
        try {
            byteIn = new ByteArrayInputStream(publicKeyOrSignature);
            // Bytes that are not a valid X.509 certificate raise CertificateException here, so the
            // result stays null.
            CertificateFactory certFact = CertificateFactory.getInstance("X509");
            final X509Certificate x509Certificate = (X509Certificate) certFact.generateCertificate(byteIn);
            // The digest is taken over the certificate's encoded form, not over the raw input
            // bytes.
            byte[] digest = MessageDigest.getInstance(SHA256).digest(x509Certificate.getEncoded());
            result = byte2HexFormatted(digest);
        } catch (CertificateException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            CloseUtils.close(byteIn);
        }
        return result;
    }

    /**
     * 在PackageManager中获取签名
     *
     * @param context     Context，用于获取PackageManager
     * @param packageName 待从PackageManager中获取签名的包名
     * @return 包签名的字节数组，如果有异常或者包中无签名，则为byte[0]
     */
    public static byte[] getPackageSignature(Context context, String packageName) {
        // context must be non-null here; getSHA256FingerPrintByPackageName checks that before
        // calling.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return new byte[0];
        }
        try {
            // GET_SIGNATURES asks PackageManager to fill packageInfo.signatures; only the first
            // signature is returned.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] sig = packageInfo.signatures;
            if (!ArrayUtil.isEmpty(sig)) {
                return sig[0].toByteArray();
            }
        } catch (NameNotFoundException e) {
            SmartLog.e(TAG, "getPackageSignature NameNotFoundException");
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "getPackageSignature RuntimeException");
        }
        // Reached when the package has no signatures or a lookup failed.
        return new byte[0];
    }

    /**
     * 根据指定的包名，获取其SHA256指纹，请参考{@link #getPackageSignature(Context, String)}
     *
     * @param context     context
     * @param packageName 需要获取signature的包名
     * @return 包含分隔符":"的指纹信息
     */
    public static String getSHA256FingerPrintByPackageName(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        byte[] signature = getPackageSignature(context, packageName);
        // An empty array from getPackageSignature makes getFingerPrintFromSignature return null,
        // so an unknown package and an unsigned one both give null.
        return getFingerPrintFromSignature(signature);
    }

    /**
     * 根据指定的uid，获取其SHA256指纹，请参考{@link #getPackageSignature(Context, String)}
     *
     * @param context context
     * @param uid     需要获取SHA256指纹的uid
     * @return 包含分隔符":"的指纹信息
     */
    public static String getSHA256FingerPrintByUid(Context context, int uid) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        // Several packages can share one uid; only the first name returned is fingerprinted.
        final String[] info = packageManager.getPackagesForUid(uid);
        if (ArrayUtil.isEmpty(info)) {
            return null;
        }
        byte[] signature = getPackageSignature(context, info[0]);
        return getFingerPrintFromSignature(signature);
    }
}
