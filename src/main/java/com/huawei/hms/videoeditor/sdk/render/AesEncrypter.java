/*
 * Encrypts strings into uppercase hex text with AES/CBC/PKCS5Padding, and encrypts or decrypts raw
 * byte arrays with the same cipher. encrypt turns the string into bytes through CharsetUtils, runs
 * aesCipher in mode 0, then hex-encodes the result with bytesToHex. Every encrypted array is a
 * fresh random 16-byte IV followed by the ciphertext, and decryption expects that same layout.
 * aesCipher reports failures as EditorException, which encrypt catches and turns into a null
 * return.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.CharsetUtils;
import com.huawei.hms.videoeditor.commonutils.SafeRandom;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption utility
 *
 */
public final class AesEncrypter {
    /**
     * Null content, a null key or whitespace-only content come back unchanged, so "  " returns "
     * " and null returns null. An empty byte conversion or any cipher failure returns null. For
     * example, 5 content bytes pad to one 16-byte block, and with the 16-byte IV that gives 32
     * bytes, or 64 hex characters.
     */
    public static String encrypt(String content, byte[] key) {
        if (content == null || key == null || TextUtils.isEmpty(content.trim())) {
            SmartLog.d("AES128EncrypterImpl", "Encrypt data or key is null or content is ' '..");
            return content;
        }
        byte[] strBytes = CharsetUtils.stringAsBytes(content);
        if (ArrayUtil.isEmpty(strBytes)) {
            SmartLog.w("AES128EncrypterImpl", "Encrypt data is empty.");
            return null;
        }
        byte[] encryptedBytes;
        try {
            encryptedBytes = aesCipher(strBytes, key, 0);
            // The hex output is twice the byte length and holds only the digits 0-9 and A-F.
            return bytesToHex(encryptedBytes);
        } catch (Exception e) {
            SmartLog.e("AES128EncrypterImpl", "Failed to encode content [{0}].", e);
        }
        return null;
    }

    /**
     * Encrypts or decrypts byte array using AES algorithm
     *
     * @param encryptBytes Data to encrypt/decrypt
     * @param secretKey Encryption key
     * @param mode 0 to encrypt, any other value to decrypt
     * @return Processed byte array
     * @throws EditorException If processing fails
     */
    public static byte[] aesCipher(byte[] encryptBytes, byte[] secretKey, int mode) throws EditorException {
        // Use at most 32 bytes of the key
        int keyLength = secretKey.length;
        // The key is always widened or cut to 32 bytes. A 16-byte key fills the first 16 bytes and
        // the rest stay zero, and bytes after the 32nd are ignored, so two keys that differ only
        // past byte 32 give the same cipher.
        if (keyLength > 32) {
            keyLength = 32;
        }
        byte[] aesKey = new byte[32];

        // Zero-fill the key buffer
        for (int i = 0; i < 32; i++) {
            aesKey[i] = 0;
        }

        // Copy key data
        for (int i = 0; i < keyLength; i++) {
            aesKey[i] = secretKey[i];
        }

        // Mode 0 selects encryption and every other value selects decryption, so passing 1 or -1
        // both decrypt.
        if (mode == 0) {
            if (encryptBytes == null || encryptBytes.length == 0) {
                throw new EditorException("Illegal Argument Exception");
            }

            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(aesKey, 0, 32, "AES");
                // A new random IV is drawn on each call, so encrypting the same bytes twice gives
                // different output. This is why the IV must travel with the ciphertext.
                byte[] iv = SafeRandom.getRandom(16);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(encryptBytes);

                // Prepend IV to encrypted data
                byte[] result = new byte[iv.length + encrypted.length];
                // The layout is IV in bytes 0-15 and ciphertext from byte 16 on, which the decrypt
                // branch relies on.
                System.arraycopy(iv, 0, result, 0, iv.length);
                System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
                return result;
            } catch (NoSuchAlgorithmException e) {
                throw new EditorException(e);
            } catch (NoSuchPaddingException e) {
                throw new EditorException(e);
            } catch (InvalidKeyException e) {
                throw new EditorException(e);
            } catch (IllegalBlockSizeException e) {
                throw new EditorException(e);
            } catch (BadPaddingException e) {
                throw new EditorException(e);
            } catch (InvalidAlgorithmParameterException e) {
                throw new EditorException(e);
            }
        } else {
            if (encryptBytes == null || encryptBytes.length == 0) {
                throw new EditorException("Illegal Argument Exception");
            }

            // Extract IV from the beginning of encrypted data
            if (encryptBytes.length <= 16) {
                // Input of 16 bytes or fewer cannot hold both the IV and any ciphertext, so it is
                // rejected before the cipher is built.
                throw new EditorException("Encrypt bytes must contains random IV!");
            }

            // The input is split at byte 16. For example, a 48-byte input gives a 16-byte IV and
            // 32 bytes of ciphertext.
            byte[] iv = new byte[16];
            byte[] realEncrpt = new byte[encryptBytes.length - 16];
            System.arraycopy(encryptBytes, 0, iv, 0, 16);
            System.arraycopy(encryptBytes, 16, realEncrpt, 0, encryptBytes.length - 16);

            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(aesKey, 0, 32, "AES");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                // A wrong key or damaged data usually fails the padding check here, and that
                // failure is rethrown as EditorException.
                return (cipher.doFinal(realEncrpt));
            } catch (NoSuchAlgorithmException e) {
                throw new EditorException(e);
            } catch (NoSuchPaddingException e) {
                throw new EditorException(e);
            } catch (InvalidKeyException e) {
                throw new EditorException(e);
            } catch (InvalidAlgorithmParameterException e) {
                throw new EditorException(e);
            } catch (IllegalBlockSizeException e) {
                throw new EditorException(e);
            } catch (BadPaddingException e) {
                throw new EditorException(e);
            }
        }
    }

    /**
     * Each byte becomes exactly two uppercase hex digits, and a null array logs a warning and
     * returns null.
     */
    private static String bytesToHex(byte[] btData) {
        StringBuffer stringBuffer = new StringBuffer("");
        int intTmp;
        if (btData == null) {
            SmartLog.w("AES128EncrypterImpl", "encrypt error,btData is null.");
            return null;
        }
        for (byte btDatum : btData) {
            intTmp = btDatum;
            // Java bytes are signed, so negative values are shifted into 0-255. For example, -1
            // becomes 255 and is written as "FF".
            if (intTmp < 0) {
                intTmp += 256;
            }
            // Values below 16 get a leading zero so each byte keeps two digits. For example, 10 is
            // written as "0A", not "A".
            if (intTmp < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(StringUtil.str2UpperCase(Integer.toString(intTmp, 16)));
        }
        return stringBuffer.toString();
    }
}
