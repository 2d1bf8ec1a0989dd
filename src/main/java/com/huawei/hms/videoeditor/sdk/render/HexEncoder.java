/*
 * Turns bytes into lowercase hexadecimal text, two characters per byte with the high nibble first,
 * and returns that text as UTF-8 bytes.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.UnsupportedEncodingException;

/**
 * Encodes bytes as lowercase hex text, returned as UTF-8 bytes.
 */
public final class HexEncoder {
    private static final char[] HEX_DIGITS = {
        '0','1','2','3','4','5','6','7',
        '8','9','a','b','c','d','e','f'
    };

    public byte[] encode(byte[] data) {
        // Null input gives an empty array; if UTF-8 encoding fails, the method logs the error and
        // returns null.
        if (data == null) {
            return new byte[0];
        }
        byte[] bts = null;
        try {
            int j = data.length;
            char[]buf = new char[j << 1];

            int index = 0;
            for (int i = 0; i < j; i++) {
                // Masking with 0xff makes negative bytes unsigned; e.g. -1 becomes 255 and is
                // written as "ff", while 0x3c is written as "3c".
                int byteValue = data[i] & 0xff;
                buf[index++] = HEX_DIGITS[byteValue >>> 0x4];
                buf[index++] = HEX_DIGITS[byteValue & 0xf];
            }
            bts = new String(buf).getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            SmartLog.e("HexEncoder", ex.getMessage());
        }
        return bts;
    }
}
