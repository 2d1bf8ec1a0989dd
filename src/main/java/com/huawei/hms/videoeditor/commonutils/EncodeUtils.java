/*
 * Guesses whether a file's text is UTF-8 or GBK by trying to decode it as UTF-8. For a zip, this
 * means walking every entry header with a UTF-8 ZipInputStream. For any other file, it decodes the
 * bytes from a single read. Any decoding failure leads to GBK. A null name or an I/O failure leads
 * to UTF-8.
 */
package com.huawei.hms.videoeditor.commonutils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Finds the charset a file's text is written in.
 */
public final class EncodeUtils {
    private static final String TAG = "EncodeUtils";

    private static final String UTF_8 = "UTF-8";

    private static final String GBK = "GBK";

    private EncodeUtils() {
    }

    /**
     * "UTF-8" when the entry names of the zip file (isZip) or the file's bytes are valid UTF-8, else
     * "GBK", the other charset archives made on Chinese systems use.
     */
    public static String getEncode(String fileName, boolean isZip) {
        // No file is opened for a null name.
        if (fileName == null) {
            return UTF_8;
        }
        try (InputStream input = new FileInputStream(fileName)) {
            if (isZip) {
                // A UTF-8 ZipInputStream throws IllegalArgumentException on an entry name that is
                // not valid UTF-8; the catch below turns that into GBK.
                ZipInputStream zipInput = new ZipInputStream(input, StandardCharsets.UTF_8);
                ZipEntry entry = zipInput.getNextEntry();
                // Reads every entry header so that a bad name anywhere in the archive is reached.
                // A file that is not a zip yields no entries and gives UTF-8.
                while (entry != null) {
                    entry = zipInput.getNextEntry();
                }
                return UTF_8;
            }
            byte[] bytes = new byte[4096];
            // Only this single read is checked: at most 4096 bytes, and possibly fewer if the
            // stream returns less on one read.
            int length = input.read(bytes);
            if (length <= 0) {
                return UTF_8;
            }
            // endOfInput is false, so a multibyte character cut off at the end of the buffer is
            // treated as underflow, not an error. The output buffer holds one char per input byte,
            // which is enough because UTF-8 never decodes to more chars than bytes.
            CoderResult result = StandardCharsets.UTF_8.newDecoder()
                .decode(ByteBuffer.wrap(bytes, 0, length), CharBuffer.allocate(length), false);
            if (result.isError()) {
                return GBK;
            }
            return UTF_8;
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return GBK;
        } catch (IOException e) {
            SmartLog.e(TAG, "getEncode failed: " + e.getMessage());
            return UTF_8;
        }
    }
}
