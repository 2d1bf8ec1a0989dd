/*
 * Turns a hex string into bytes, runs them through AesEncrypter.aesCipher with the given key and
 * mode 1, and returns the output as a string via CharsetUtils. Empty input or a null key gives the
 * input back unchanged. Bad hex, an odd length or a cipher exception gives null after logging.
 * decryptString only forwards to AesEncrypter.encrypt and returns its result.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.audioeditor.common.utils.CharsetUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

public final class AesStringDecrypter {
    public static String decryptHexString(String str, byte[] key) {
        String result;
        if (!StringUtil.isEmpty(str) && key != null) {
            byte[] data;
            // Labeled block: each validation failure sets data to an empty array and breaks out,
            // so the check below sees empty data and the method returns null.
            decode: {
                if (str == null) {
                    SmartLog.w("AES128EncrypterImpl", "decode error,stData is null.");
                    data = new byte[0];
                } else {
                    int length = str.length();
                    if (length % 2 == 0) {
                        // Uppercasing first lets lower-case letters a to f pass the check, and the
                        // decode loop below only handles upper case.
                        String upper = StringUtil.str2UpperCase(str);
                        for (int i = 0; i < length; i++) {
                            char charAt = upper.charAt(i);
                            if (('0' > charAt || charAt > '9') && ('A' > charAt || charAt > 'F')) {
                                SmartLog.w("AES128EncrypterImpl", "decode error,stData is not HEX number.");
                                data = new byte[0];
                                break decode;
                            }
                        }
                        // Each pair of characters becomes one byte, high nibble first: "7F" gives
                        // 7 and 15, so 7 << 4 | 15 = 127; "4a" becomes "4A" and yields 74.
                        int size = length / 2;
                        data = new byte[size];
                        byte[] pair = new byte[2];
                        int pos = 0;
                        for (int i = 0; i < size; i++) {
                            pair[0] = (byte) upper.charAt(pos++);
                            pair[1] = (byte) upper.charAt(pos++);
                            for (int j = 0; j < 2; j++) {
                                // 'A'..'F' map to 10..15, digits to 0..9
                                int base = 'A' <= pair[j] && pair[j] <= 'F' ? 55 : 48;
                                pair[j] -= base;
                            }
                            data[i] = (byte) (pair[0] << 4 | pair[1]);
                        }
                    } else {
                        SmartLog.w("AES128EncrypterImpl", "decode error,stData.length % 2 != 0.");
                        data = new byte[0];
                    }
                }
            }
            // Empty data here means the hex was invalid or of odd length, so control reaches the
            // null result.
            if (!ArrayUtil.isEmpty(data)) {
                try {
                    return CharsetUtils.bytesAsString(AesEncrypter.aesCipher(data, key, 1));
                } catch (Exception e) {
                    SmartLog.e("AES128EncrypterImpl", "Failed to decrypt [{0}].", e);
                }
            }
            result = null;
        } else {
            SmartLog.d("AES128EncrypterImpl", "Decrypt content or key is empty.");
            // Empty input or a null key returns str exactly as given, which may itself be null or
            // empty.
            result = str;
        }
        return result;
    }

    public static String decryptString(String str, byte[] key) {
        return AesEncrypter.encrypt(str, key);
    }
}
