/*
 * Computes a lowercase hex SHA-256 digest of a file's contents, streaming it through MessageDigest
 * in 8 KB chunks and hex-encoding the result. getFileSignature returns null for an unsupported
 * type, a missing, directory or zero-length file, or a read failure. It returns an empty string
 * when no bytes could be read.
 */
package com.huawei.hms.videoeditor.common.utils;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    @KeepOriginal
    public enum TypeEnum {
        SHA256
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            char[] digits = hexDigits;
            // Masking with 240 and 15 keeps the sign of negative bytes out of the index. Byte 0xA7
            // gives (0xA0 >> 4) = 10 for 'a' and 7 for '7', so the output is "a7", high nibble
            // first.
            sb.append(digits[(b & 240) >> 4]);
            sb.append(digits[b & 15]);
        }
        return sb.toString();
    }

    @KeepOriginal
    public static String getFileSignature(File file, TypeEnum typeEnum) {
        String algorithm;
        MessageDigest messageDigest;
        // Only SHA256 maps to an algorithm name; any other value, including null, leaves the name
        // empty and the method returns null.
        if (typeEnum == TypeEnum.SHA256) {
            algorithm = "SHA-256";
        } else {
            SmartLog.e("SignatureUtils", "default ");
            algorithm = "";
        }
        if (TextUtils.isEmpty(algorithm)) {
            SmartLog.e("SignatureUtils", "type undefined");
            return null;
        }
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // The length check rejects empty files up front, so the empty-string result below is
        // reached only when reads return nothing despite a positive length.
        if (file != null && file.exists() && !file.isDirectory() && file.length() > 0) {
            byte[] buffer = new byte[8192];
            FileInputStream fileInputStream = null;
            boolean hasData = false;
            try {
                fileInputStream = FileUtil.openInputStream(file);
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 at end of stream, and a return of 0 also ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    messageDigest.update(buffer, 0, read);
                    hasData = true;
                }
                if (hasData) {
                    return bytesToHex(messageDigest.digest());
                }
                SmartLog.e("SignatureUtils", "file is empty!");
                return "";
            } catch (FileNotFoundException e) {
                SmartLog.e("SignatureUtils", "getFileSignature, file not existed!");
                return null;
            } catch (IOException e) {
                SmartLog.e("SignatureUtils", "Unable to process file for " + e.getMessage());
                return null;
            } finally {
                // Runs on every path out of the try block, including the returns inside it.
                CloseUtils.close(fileInputStream);
            }
        }
        SmartLog.e("SignatureUtils", "getFileSignature filePath not exist");
        return null;
    }
}
