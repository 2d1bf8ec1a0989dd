/*
 * Computes a SHA-256 digest of a file's contents as a lowercase hex string. getFileSignature
 * resolves the algorithm, checks the file, opens it through openValidatedStream, digests it in 8
 * KB chunks and encodes the result with toHexString. Failures give null, while a read that yields
 * no bytes gives an empty string.
 */
package com.huawei.hms.audioeditor.common.utils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * SHA256 is the only constant; a null type leaves the algorithm empty, so null is returned.
     */
    @KeepOriginal
    public static enum TypeEnum {
        SHA256;
    }

    /**
     * High nibble first, so a 32-byte digest yields 64 characters. Masking drops sign bits: byte
     * 0xA5 (-91) gives 0xA0 >> 4 = 10, 'a', then 5, giving "a5".
     */
    private static String toHexString(byte[] bArray) {
        if (bArray == null) {
            return "";
        }
        int len = bArray.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (byte b : bArray) {
            sb.append(HEX_DIGITS[(b & 0xf0) >> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    @KeepOriginal
    public static String getFileSignature(File file, TypeEnum type) {
        String algorithm = "";

        if (type == TypeEnum.SHA256) {
            algorithm = "SHA-256";
        } else {
            SmartLog.e("SignatureUtils", "default ");
        }
        if (TextUtils.isEmpty(algorithm)) {
            SmartLog.e("SignatureUtils", "type undefined");
            return null;
        }

        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // Zero-length files are rejected here.
        if (file == null || !file.exists() || file.isDirectory() || (file.length() <= 0)) {
            SmartLog.e("SignatureUtils", "getFileSignature filePath not exist");
            return null;
        }
        FileInputStream inputStream = null;
        try {
            boolean hasRead = false;
            byte[] buffer = new byte[8192];
            int nRead;
            inputStream = openValidatedStream(file);
            // read returns -1 at end of file, and only the nRead bytes filled are digested.
            while ((nRead = inputStream.read(buffer)) > 0) {
                /**
                 * read file
                 */
                messagedigest.update(buffer, 0, nRead);
                hasRead = true;
            }
            if (hasRead) {
                return toHexString(messagedigest.digest());
            } else {
                SmartLog.e("SignatureUtils", "file is empty!");
            }
        } catch (IOException e) {
            SmartLog.e("SignatureUtils", "Unable to process file for ");
            return null;
        } finally {
            // Runs on every exit, including the early return; a failing close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e("SignatureUtils", "Exception on closing inputstream:");
                }
            }
        }
        return "";
    }

    /**
     * getCanonicalPath resolves relative segments first, so the substring checks see the resolved
     * path; a match throws IOException, which the caller turns into null.
     */
    private static FileInputStream openValidatedStream(File file) throws IOException {
        String filePath = file.getCanonicalPath();
        if (filePath != null && !(filePath.contains("../")
                || filePath.contains("./")
                || filePath.contains("%00")
                || filePath.contains(".\\.\\"))) {
            if (!file.exists()) {
                throw new FileNotFoundException("File '" + file + "' does not exist");
            } else if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            } else if (!file.canRead()) {
                throw new IOException("File '" + file + "' cannot be read");
            } else {
                return new FileInputStream(filePath);
            }
        } else {
            throw new IOException("File path illegal");
        }
    }
}
