package com.huawei.hms.utils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Both digest methods report failure as an empty array rather than throwing, so callers must check
 * the length before using the result.
 */
public abstract class SHA256 {
    private static final String TAG = "SHA256";
    private static final String ALGORITHM = "SHA-256";
    private static final int BUFFER_SIZE_BYTE = 4096;

    public SHA256() {
    }
    /**
     * Calculates and returns the SHA-256 digest value of the given data.
     * @param array The data in byte array format to be hashed.
     * @return byte[] The SHA-256 digest value or an empty byte array if the algorithm is not available.
     */
    public static byte[] digest(byte[] array) {
        MessageDigest digest;
        try {
            /**
             * Attempt to retrieve a MessageDigest instance for the SHA-256 algorithm and compute the digest value of the input data.
             */
            digest = MessageDigest.getInstance(ALGORITHM);
            // Each call gets its own MessageDigest, so concurrent callers share no digest state.
            return digest.digest(array);
        } catch (NoSuchAlgorithmException e) {
            /**
             * The NoSuchAlgorithmException exception occurred, and the error is logged.
             */
            HMSLog.e(TAG, CommonUtils.newBuilderWith("NoSuchAlgorithmException").append(e.getMessage())
                    .toString());
            return new byte[0];
        }
    }
    /**
     * Calculates and returns the SHA-256 digest value of the given file.
     * @param file The file for which the digest value is to be calculated.
     * @return byte[] The SHA-256 digest value of the file or an empty byte array if an error occurred.
     */
    public static byte[] digest(File file) {
        BufferedInputStream bufferedInputStream = null;
        MessageDigest digest;
        int position = 0;

        try {
            /**
             * Attempt to retrieve a MessageDigest instance for the SHA-256 algorithm and create a BufferedInputStream to read the file contents.
             */
            digest = MessageDigest.getInstance(ALGORITHM);
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));

            /**
             * Allocate a buffer of size BUFFER_SIZE_BYTE to store the file contents.
             */
            byte[] buffer = new byte[BUFFER_SIZE_BYTE];

            /**
             * While there are still bytes to be read from the file, update the MessageDigest with the contents of the buffer and increase the count of bytes read.
             */
            while (true) {
                int bytesRead = bufferedInputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }

                // The running count only decides whether anything was hashed. It is never used as
                // an offset.
                position += bytesRead;
                digest.update(buffer, 0, bytesRead);
            }

            /**
             * If bytes were read from the file, compute and return the SHA-256 digest value of the file's contents.
             * Otherwise, return an empty byte array.
             */
            if (position > 0) {
                return digest.digest();
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            /**
             * An exception occurred and the error is logged.
             */
            HMSLog.e(TAG, "An exception occurred while computing file '" + ALGORITHM + "'.");
        } finally {
            /**
             * Close the buffered input stream.
             */
            IOUtils.closeQuietly(bufferedInputStream);
        }

        return new byte[0];
    }
}
