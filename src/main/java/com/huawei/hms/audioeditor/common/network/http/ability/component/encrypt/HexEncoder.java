/*
 * Turns bytes into lowercase hexadecimal text, two characters per byte, and returns the UTF-8
 * bytes of that text; null input yields an empty array.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.encrypt;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.UnsupportedEncodingException;

/**
 * 十六进制编码
 *
 */
public final class HexEncoder {
    private static final char[] HEX_DIGITS =
        new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        byte[] bytes = null;
        try {
            int len = data.length;
            char[] out = new char[len << 1];
            int i = 0;
            // two characters from the hex value.
            for (int j = 0; j < len; j++) {
                // Masking before the unsigned shift drops the sign bits of the promoted byte: for
                // 0xAB (-85) the index is 10, giving 'a', and then 11, giving 'b'.
                out[i++] = HEX_DIGITS[(0xF0 & data[j]) >>> 4];
                out[i++] = HEX_DIGITS[0x0F & data[j]];
            }
            String result = new String(out);
            bytes = result.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SmartLog.e("HexEncoder", e.getMessage());
        }
        return bytes;
    }
}
