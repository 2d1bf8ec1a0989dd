/*
 * Static string helpers: a byte conversion that keeps the low 8 bits of each char, a UTF-8 writer
 * for char arrays, and ASCII-only upper-casing.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class TextUtil {

    public static final int NONE;

    static {
        NONE = 0;
        String lineSeparator = "\n";
        try {
            lineSeparator = (String)AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public final Object run() {
                    return System.getProperty("line.separator");
                }
            });
        } catch (Exception e) {
            try {
                lineSeparator = String.format("%n");
            } catch (Exception ignored) {
            }
        }

    }

    public static byte[] toLatin1Bytes(String text) {
        int length = text.length();
        byte[] bytes = new byte[length];

        for(int index = 0; index != bytes.length; ++index) {
            // The cast keeps only the low 8 bits: 'é' (U+00E9) becomes 0xE9, while U+0100 becomes
            // 0x00.
            bytes[index] = (byte)text.charAt(index);
        }

        return bytes;
    }

    public static void writeUtf8(char[] chars, OutputStream out) throws IOException {
        for(int index = 0; index < chars.length; ++index) {
            int codeUnit = chars[index];
            // One byte below 0x80, two below 0x800, four for a surrogate pair, three otherwise.
            // Example: 'é' (233) gives 0xC3 0xA9.
            if (codeUnit < 128) {
                out.write(codeUnit);
            } else if (codeUnit < 2048) {
                out.write(codeUnit >> 6 | 192);
                out.write(codeUnit & 63 | 128);
            } else if (codeUnit >= '\ud800' && codeUnit <= '\udfff') {
                ++index;
                // A high surrogate at the end of the array, or a low surrogate where a pair should
                // start, throws IllegalStateException.
                if (index >= chars.length) {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }

                char lowSurrogate = chars[index];
                if (codeUnit > '\udbff') {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }

                // Rebuilds the code point: the pair D83D DE00 gives (61 << 10 | 512) + 65536 =
                // 0x1F600, written as F0 9F 98 80.
                codeUnit = ((codeUnit & 1023) << 10 | lowSurrogate & 1023) + 65536;
                out.write(codeUnit >> 18 | 240);
                out.write(codeUnit >> 12 & 63 | 128);
                out.write(codeUnit >> 6 & 63 | 128);
                out.write(codeUnit & 63 | 128);
            } else {
                out.write(codeUnit >> 12 | 224);
                out.write(codeUnit >> 6 & 63 | 128);
                out.write(codeUnit & 63 | 128);
            }
        }

    }

    public static String toUpperAscii(String text) {
        char[] chars = text.toCharArray();
        boolean changed = false;

        for(int index = 0; index != chars.length; ++index) {
            char ch = chars[index];
            // Only 'a' to 'z' are shifted down by 32; other letters such as 'é' stay unchanged.
            if ('a' <= ch && 'z' >= ch) {
                byte lowerA = 97;
                chars[index] = (char)((ch - lowerA) + 65);
                changed = true;
            }
        }

        // When nothing changed the same String instance is returned, so "ABC" comes back without a
        // copy.
        String result = text;
        if (changed) {
            result = new String(chars);
        }

        return result;
    }
}
