/*
 * Computes a SHA-256 fingerprint of an installed app's signing certificate and formats it as
 * colon-separated uppercase hex. getPackageSha256 asks getPackageSignature for the raw bytes of
 * the package's first signature. It parses those bytes as an X.509 certificate, hashes the
 * certificate's encoding and passes the digest to bytesToHex. Failures along the way are logged
 * and collapse to a null result.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class ApkSignUtils {
    private static final String TAG = "ApkSignUtils";

    /**
     * 通过SHA256算法，获取APK的签名
     *
     * @param context 上下文
     * @param pkgName 应用包名
     * @return 签名对应的字符串
     */
    public static String getPackageSha256(Context context, String pkgName) {
        // Stays null unless every step succeeds, so a null context, an empty signature, an
        // unparsable certificate or a missing digest algorithm all return null.
        String sha256 = null;
        if (context == null) {
            return null;
        }
        byte[] signature = getPackageSignature(context, pkgName);
        // An empty array is how getPackageSignature reports an unknown package, a missing
        // PackageManager, no signatures or a runtime failure.
        if (!ArrayUtils.isEmpty(signature)) {
            InputStream signatureStream = null;
            try {
                signatureStream = new ByteArrayInputStream(signature);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                X509Certificate x509cert = (X509Certificate) certificateFactory.generateCertificate(signatureStream);
                MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
                // A SHA-256 digest is 32 bytes, so the formatted result has 32 hex pairs and 31
                // colons, 95 characters in all.
                byte[] key = messageDigest.digest(x509cert.getEncoded());
                sha256 = bytesToHex(key);
            } catch (CertificateException ex) {
                SmartLog.e(TAG, ex.getMessage());
            } catch (NoSuchAlgorithmException ex) {
                SmartLog.e(TAG, ex.getMessage());
            } finally {
                CloseUtils.close(signatureStream);
            }
        }
        return sha256;
    }

    private static byte[] getPackageSignature(Context context, String pkgName) {
        // Starts as an empty array rather than null, so every early return and caught exception
        // yields a value the caller can test with ArrayUtils.isEmpty.
        byte[] signatureBytes = new byte[0];
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return signatureBytes;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (ArrayUtils.isEmpty(packageInfo.signatures)) {
                return signatureBytes;
            }
            // Only the first signer is used; any further signatures in the array are ignored.
            signatureBytes = packageInfo.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "getPackageSignature NameNotFoundException");
        } catch (RuntimeException ex) {
            SmartLog.e(TAG, "getPackageSignature RuntimeException");
        }
        return signatureBytes;
    }

    private static String bytesToHex(byte[] bytes) {
        if (ArrayUtils.isEmpty(bytes)) {
            return "";
        }
        StringBuilder buf = new StringBuilder((bytes.length * 2));
        for (int i = 0; i < bytes.length; i++) {
            // 负数字节会扩展为8位十六进制，只取最后两位
            String str = Integer.toHexString(bytes[i]);
            int length = str.length();
            // Worked example: byte 0x0A gives "a", which is padded here to "0a" and printed "0A".
            // Byte (byte) 0xFF is -1, which toHexString renders as "ffffffff", and the branch
            // below keeps "ff". The two bytes together yield "0A:FF".
            if (length == 1) {
                str = LogMessageBuilder2.concat("0", str);
            }
            if (length > 2) {
                str = str.substring((length - 2), length);
            }
            buf.append(StringUtil.str2UpperCase(str));
            // The colon goes only between pairs, so none follows the last byte.
            if (i < bytes.length - 1) {
                buf.append(':');
            }
        }
        return buf.toString();
    }
}
