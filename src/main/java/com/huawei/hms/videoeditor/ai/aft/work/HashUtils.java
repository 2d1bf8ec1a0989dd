/*
 * Computes a lowercase hex digest of a file's contents with MD5, SHA-1 or SHA-256, streaming it
 * through MessageDigest in 8 KB chunks. getFileSignature returns null for each failure it detects:
 * an unavailable algorithm, a missing, directory or zero-length file, or an open or read error. It
 * returns the empty string when the read loop gets no bytes.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Null input gives an empty string. Each byte becomes two digits, high nibble first. Masking
     * with 0xF0 before the shift drops the sign extension of negative bytes, so (byte) 0xA7 yields
     * "a7" instead of an out-of-range index.
     */
    private static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }

        // Each byte takes 2 hex chars
        StringBuilder sb = new StringBuilder(2 * b.length);
        for (byte bb : b) {
            // High 4 bits, & 1111 0000
            int high = (bb & 0xF0) >> 4;
            // Low 4 bits, & 0000 1111
            int low = bb & 0x0F;

            sb.append(HEX_DIGITS[high]);
            sb.append(HEX_DIGITS[low]);
        }

        return sb.toString();
    }

    public static String getFileSignature(File file, HashAlgorithm type) {
        String algorithm;

        // A null type throws NullPointerException from the switch. The default branch can only be
        // reached by an enum constant that has no case here.
        switch (type) {
            case MD5:
                algorithm = "MD5";
                break;
            case SHA1:
                algorithm = "SHA-1";
                break;
            case SHA256:
                algorithm = "SHA-256";
                break;
            default:
                SmartLog.e("SignatureUtils", "default ");
                algorithm = "";
                break;
        }

        if (TextUtils.isEmpty(algorithm)) {
            SmartLog.e("SignatureUtils", "type undefined");
            return null;
        }

        // Get an instance
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        FileInputStream fis = null;

        try {
            // Zero-length files are refused here with null. The empty-string return below is
            // therefore reached only if the file has no bytes by the time it is read.
            if (file == null || !file.exists() || file.isDirectory() || file.length() <= 0) {
                SmartLog.e("SignatureUtils", "getFileSignature filePath not exist");
                return null;
            }
            fis = FileUtils2.openInputStream(file);
        } catch (FileNotFoundException e) {
            SmartLog.e("SignatureUtils", "getFileSignature, file not existed!");
            return null;
        } catch (IOException e) {
            SmartLog.e("SignatureUtils", "getFileSignature : " + e.getMessage());
            return null;
        }

        byte[] buffer = new byte[8 * 1024];
        int read;
        boolean notEmpty = false;

        try {
            while ((read = fis.read(buffer)) > 0) {
                digester.update(buffer, 0, read);
                if (!notEmpty) {
                    notEmpty = true;
                }
            }
            if (!notEmpty) {
                SmartLog.e("SignatureUtils", "file is empty!");
                return "";
            }
            byte[] hash = digester.digest();
            return toHexString(hash);
        } catch (IOException e) {
            SmartLog.e("SignatureUtils", "Unable to process file for ");
            return null;
        } finally {
            try {
                // fis cannot be null here, because every path that leaves it null has already
                // returned.
                fis.close();
            } catch (IOException e) {
                SmartLog.e("SignatureUtils", "Exception on closing inputstream:");
            }
        }
    }

    public enum HashAlgorithm {
        MD5, SHA1, SHA256
    }
}
