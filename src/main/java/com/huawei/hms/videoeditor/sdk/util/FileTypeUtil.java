/*
 * Identifies image files by their leading bytes, and checks whether a MIME type is in a fixed set
 * of supported audio or video types. readFileHeader opens the file and hex-encodes its first three
 * bytes through readHeaderHex. For two header values it reads further bytes to refine the key.
 * getHeaderType and getFileType then look that key up in imageHeaderMap. The three static maps are
 * filled once in the static block and only read afterwards. supportAudioFormat and
 * supportVideoFormat look only at map values, never at keys.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * 判断文件的类型
 *
 */
public class FileTypeUtil {
    private static final String TAG = "FileTypeUtil";

    /**
     * Raw map from uppercase hex header strings, in the form readHeaderHex produces, to image type
     * names, so callers must cast the result of get to String.
     */
    private static HashMap imageHeaderMap = new HashMap();

    private static HashMap videoFormatMap = new HashMap<String, String>();

    private static HashMap audioFormatMap = new HashMap<String, String>();


    static {
        // images
        imageHeaderMap.put("FFD8FF", "jpg");
        // Same key as the previous line, so this put replaces "jpg" and lookups for that header
        // yield "jpeg".
        imageHeaderMap.put("FFD8FF", "jpeg");
        imageHeaderMap.put("89504E", "png");
        imageHeaderMap.put("474946", "gif");
        imageHeaderMap.put("000081", "wbmp");
        imageHeaderMap.put("49492A", "ARW");
        imageHeaderMap.put("424D66", "bmp");
        imageHeaderMap.put("424DFE", "bmp");
        imageHeaderMap.put("424D36", "bmp");
        // readFileHeader returns this key only after the brand bytes match, or when the brand
        // bytes cannot be read at all; other files that start with three zero bytes get ""
        // instead.
        imageHeaderMap.put("000000", "HEIC");
        imageHeaderMap.put("4D4D00", "PEF");
        // A four-byte key, reachable only through the subtype path that readFileHeader takes for
        // header "524946".
        imageHeaderMap.put("57454250", "webp");

        videoFormatMap.put("3G2", "video/3gpp2");
        videoFormatMap.put("3GP", "video/3gpp");
        videoFormatMap.put("MP4", "video/mp4");
        videoFormatMap.put("M4V", "video/x-m4v");
        videoFormatMap.put("WEBM", "video/webm");
        videoFormatMap.put("MKV", "video/x-matroska");
        videoFormatMap.put("MOV", "video/quicktime");
        videoFormatMap.put("TS", "video/mp2t");

        // Only the values are consulted by supportAudioFormat, so "audio/raw" being listed for two
        // entries makes no difference there.
        audioFormatMap.put("AAC", "audio/mp4a-latm");
        audioFormatMap.put("FLAC", "audio/raw");
        audioFormatMap.put("MP3", "audio/mpeg");
        audioFormatMap.put("WAV", "audio/raw");
        audioFormatMap.put("AMR", "audio/3gpp");
        audioFormatMap.put("M4A", "audio/mp4a-latm");
        audioFormatMap.put("VORBIS", "audio/vorbis");
        audioFormatMap.put("OPUS", "audio/opus");
    }

    /**
     * Returns the image type name, or null when the header is not a key; this includes the "" and
     * null headers that readFileHeader produces on failure.
     */
    public static String getHeaderType(String filePath){
        String fileHeader = readFileHeader(filePath);
        String fileTwoTye = (String) imageHeaderMap.get(fileHeader);
        return fileTwoTye;
    }

    /**
     * 通过文件路径获取文件的头
     *
     * @param filePath 文件路径
     * @return 文件头的字符串
     */
    private static String readFileHeader(String filePath) {
        // An empty path yields "", which is not a map key, so both lookups return null.
        if (TextUtils.isEmpty(filePath)) {
            SmartLog.e(TAG, "getFileHeader failed, filePath is null");
            return "";
        }
        int readLength = 3;
        InputStream is = null;
        String value = null;
        try {
            is = FileUtil.openInputStream(new File(filePath));
            value = readHeaderHex(is, readLength);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            // For a header of three zero bytes, one more byte is consumed with read(), and the
            // following eight bytes are compared against a fixed brand value.
            if (value.equals("000000")) {
                // To distinguish MP4 and HEIC
                is.read();
                String brand = readHeaderHex(is, 8);
                if (!TextUtils.isEmpty(brand)) {
                    // An exact match keeps "000000" so it maps to HEIC; any other brand returns ""
                    // so the file is not treated as an image.
                    if (brand.equalsIgnoreCase("6674797068656963")) {
                        return "000000";
                    } else {
                        return "";
                    }
                }
            }
            if (value.equals("49492A")) {
                return value;
            }
            // For this header, five bytes are skipped and the next four bytes become the key; if
            // they equal "57454250" the lookup gives webp. A short skip returns the three-byte
            // header instead, and an empty subtype falls through to the same result.
            if (value.equals("524946")) {
                long skip = is.skip(5);
                if (skip != 5) {
                    return value;
                }
                String subType = readHeaderHex(is, 4);
                if (!TextUtils.isEmpty(subType)) {
                    return subType;
                }
            }
        } catch (FileNotFoundException e) {
            // After an exception, value keeps whatever was last assigned, which is null when
            // opening the stream failed, so callers can receive null.
            SmartLog.e(TAG, "File is not found. " + e.getMessage());
        } catch (IOException e) {
            SmartLog.e(TAG, "Fail to read is. " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    IoExceptionLogger.logIoException(e, StringBuilders.create("Fail to close is. "), TAG);
                }
            }
        }
        CommonUtils.log("FileHeader:", value, TAG);
        // Every other header is returned as its three-byte hex string unchanged.
        return value;
    }

    /**
     * Gets the image type of a file.
     *
     * @param filePath the path of the file
     * @return "gif", "image", or null if the file header is not a known image header
     */
    @KeepOriginal
    public static String getFileType(String filePath) {
        // Collapses the image type to just "gif" or "image", or returns null when the header is
        // unknown.
        String fileHeader = readFileHeader(filePath);
        String fileTwoTye = (String) imageHeaderMap.get(fileHeader);

        SmartLog.d(TAG, "typeStr:" + fileTwoTye);
        String type = null;
        if (TextUtils.isEmpty(fileTwoTye)) {
            return type;
        } else if (fileTwoTye.equals("gif")) {
            type = "gif";
        } else {
            type = "image";
        }
        return type;
    }

    /**
     * This method is used to return the number of bytes of the specified length read from the specified file as a hexadecimal string.
     *
     * @param is the file from which the bytes are read
     * @param length number of bytes read from the specified file
     * @return file header
     * @throws IOException IOException
     */
    private static String readHeaderHex(InputStream is, int length) throws IOException {
        if (length < 0) {
            return "";
        }
        byte[] byteArray = new byte[length];
        // A single read may return fewer bytes than requested. The unread array entries stay zero
        // and are encoded as "00", so a two-byte file FF D8 yields "FFD800".
        int readLength = is.read(byteArray, 0, length);
        FrameworkDrmFactory.logDebugConcat("getFileHeader, is.read :", readLength, TAG);
        if (readLength <= 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (length <= 0) {
            return null;
        }
        for (int index0 = 0; index0 < length; index0++) {
            // Masking with 0xFF keeps negative bytes from widening to eight hex digits. A single
            // digit is zero-padded, so 0x0A gives "A" and then "0A", keeping two characters per
            // byte.
            int integer = byteArray[index0] & 0xFF;
            String strHex = Integer.toHexString(integer).toUpperCase(Locale.ENGLISH);
            if (strHex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(strHex);
        }
        return stringBuilder.toString();
    }

    @KeepOriginalForApp
    public static boolean supportAudioFormat(String mime) {
        // Matches on the MIME value, for example "audio/mpeg", not on the uppercase extension
        // keys.
        return audioFormatMap.containsValue(mime);
    }


    @KeepOriginalForApp
    public static boolean supportVideoFormat(String mime) {
        return videoFormatMap.containsValue(mime);
    }


}
