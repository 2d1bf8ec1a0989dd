/*
 * Computes an MD5 hex digest for every asset listed under FontFileProducer's font directory and
 * adds one "font_hash" row per file, in listing order. Each file is read fully into memory,
 * hashed, and appended. The rows carry no file name, so a hash is tied to its file only by
 * position. A null Context gives an empty cursor, a null listing gives Optional.empty(), and an
 * IOException partway through keeps the rows already added.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.CursorProducer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

/**
 * the class of FontFileHashCursorProducer
 *
 */
public class FontFileHashCursorProducer implements CursorProducer {
    private static final String COLUMN_FONT_HASH = "font_hash";
    private static final String ALG_MD5 = "MD5";
    private static final int BYTE_LENGTH = 1024;
    private static final int DATA_LENGTH = 2;
    private static final int BYTE_OFFER = 0xFF;

    /**
     * Masks each byte to 0..255 and writes it as lowercase hex, adding a leading zero when only
     * one digit results. For example, byte -1 becomes "ff" and 10 becomes "0a", so a 16-byte MD5
     * digest yields 32 characters.
     */
    private static String byteArrayToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & BYTE_OFFER;
            String hvalue = Integer.toHexString(value);
            if (hvalue.length() < DATA_LENGTH) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hvalue);
        }
        return stringBuilder.toString();
    }

    /**
     * Null or empty input returns "" instead of the digest of zero bytes; a missing MD5 provider
     * also yields "".
     */
    private static String getMd5(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(ALG_MD5);
            digest.update(byteArray);
            return byteArrayToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e(" NoSuchAlgorithmException", "Md5");
        }
        return "";
    }

    @Override
    public Optional<Cursor> getCursorOpt(Context context) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_FONT_HASH});
        if (context == null) {
            return Optional.of(cursor);
        }
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            String[] files = context.getAssets().list(FontFileProducer.FONT_FILE_PATH_PREFIX);
            if (files == null) {
                return Optional.empty();
            }
            String file = null;
            String buffMd5 = null;
            for (int i = 0, length = files.length; i < length;i++) {
                file = files[i];
                inputStream = context.getAssets().open(FontFileProducer.FONT_FILE_PATH_PREFIX + file);
                outputStream = new ByteArrayOutputStream();
                int len = 0;
                // The buffer is BYTE_LENGTH squared, 1,048,576 bytes, and a new one is allocated
                // for each file.
                byte[] buffer = new byte[BYTE_LENGTH * BYTE_LENGTH];
                // read returns -1 at end of stream; the > 0 test stops on that and also on a 0
                // return.
                while ((len = inputStream.read(buffer, 0, BYTE_LENGTH * BYTE_LENGTH)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] byteArr = outputStream.toByteArray();
                buffMd5 = getMd5(byteArr);
                cursor.addRow(new String[] {buffMd5});
                // The stream is closed inside the loop because the next iteration reassigns
                // inputStream, and the finally block reaches only the last one. Each
                // ByteArrayOutputStream is simply replaced, and closing one has no effect.
                ZipUtils.closeSilently(inputStream);
            }
        } catch (IOException exception) {
            // Files after the failing one are skipped, but the cursor built so far is still
            // returned below.
            SmartLog.e("Assets manager IO exception", "getCursorOpt");
        } finally {
            ZipUtils.closeSilently(inputStream);
            ZipUtils.closeSilently(outputStream);
        }
        return Optional.of(cursor);
    }
}
