/*
 * Produces lowercase hex SHA-256 digests of a string's UTF-8 bytes, or of a whole file or its
 * first 4 KB. Both hashing methods feed the raw digest through bytesToHex. On a missing or invalid
 * input, or a digest or I/O failure, they log the problem and return null instead of throwing.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@KeepOriginal
public class Sha256Utils {
    public static final String TAG = "Sha256Utils";

    public static String bytesToHex(final byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF turns signed bytes into 0..255 before conversion, so -1 gives "ff"
            // rather than a negative string.
            String hexString = Integer.toHexString(b & 0xFF);
            // Pads single-digit values so each byte takes exactly two characters: 0x0A gives "a",
            // which becomes "0a". A 32-byte digest therefore yields 64 characters.
            if (hexString.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }

    public static String getSha256ByString(String inString) {
        String sha256 = null;
        // Null and empty input both return null without any hashing.
        if (inString == null || inString.isEmpty()) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // Encoding explicitly as UTF-8 keeps the digest independent of the platform's default
            // charset.
            byte[] bytes = messageDigest.digest(inString.getBytes(StandardCharsets.UTF_8));
            sha256 = bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e(TAG, "getSha256ByString failed: " + e.getMessage());
        }
        return sha256;
    }

    public static String getBytesSha256(File sourceFile, boolean maxLimit) {
        // A null reference, a missing path or a directory all return null.
        if (sourceFile == null || !sourceFile.isFile()) {
            return null;
        }
        int byteLength = 1024 * 4;
        FileInputStream fileInputStream = null;
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            fileInputStream = new FileInputStream(sourceFile);
            byte[] byteArray = new byte[byteLength];
            int byteCount;
            // When maxLimit is false, the whole file is streamed in 4096-byte chunks. When it is
            // true, only one read of up to 4096 bytes is hashed, so files that share their first
            // block get the same result.
            if (!maxLimit) {
                while ((byteCount = fileInputStream.read(byteArray, 0, byteLength)) != -1) {
                    messageDigest.update(byteArray, 0, byteCount);
                }
            } else {
                byteCount = fileInputStream.read(byteArray, 0, byteLength);
                if (byteCount != -1) {
                    messageDigest.update(byteArray, 0, byteCount);
                }
            }
            // An empty file still produces a digest here, since the loop simply adds no bytes.
            result = bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            SmartLog.e(TAG, "getFileSha256 failed: " + e.getMessage());
        } finally {
            // Closing in finally releases the file even after a failure; a close error is only
            // logged and does not discard a computed result.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileSha256 failed " + e.getMessage());
            }
        }
        return result;
    }
}
