/*
 * Hashes a string with the MessageDigest algorithm named by a SignatureUtils.TypeEnum value and
 * returns the digest as lowercase hex. encrypt encodes the text as UTF-8, digests it, and passes
 * the bytes to bufferToHex, which writes two characters per byte.
 */
package com.huawei.videoeditor.generate.utils;

import com.huawei.hms.videoeditor.common.utils.SignatureUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public class EncryptedUtils {
    private static final char[] HEXDIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String bufferToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        final int lowNibbleMask = 0x0f;
        final int nibbleShift = 4;
        StringBuilder hexStrBuilder = new StringBuilder(2 * bytes.length);
        int bt;

        for (byte aByte : bytes) {
            bt = aByte;
            // Masking with 0xf0 before the shift keeps the sign-extended bits of a negative byte
            // out of the index, so byte -1 (0xff) becomes "ff".
            hexStrBuilder.append(HEXDIGITS[(bt & 0xf0) >> nibbleShift]).append(HEXDIGITS[bt & lowNibbleMask]);
        }
        return hexStrBuilder.toString();
    }

    /**
     * 根据算法加密字符串
     *
     * @param s 需要加密的字符串
     * @param typeEnum 签名类型
     * @return 加密后的字符串
     */
    public static String encrypt(String s, SignatureUtils.TypeEnum typeEnum) {
        MessageDigest messageDigest;
        // A null s throws here, outside the try.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        try {
            if (typeEnum == null) {
                typeEnum = SignatureUtils.TypeEnum.SHA256;
            }
            // The enum's string form is used as the algorithm name, so it must be a name
            // MessageDigest knows; any other name returns null below.
            messageDigest = MessageDigest.getInstance(typeEnum + "");
            messageDigest.update(bytes);
            return bufferToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }
    }
}
