/*
 * Maps a file name's extension to an integer type code, and tells whether a code is a video or an
 * image type by checking its range. Lookup ignores case: the extension is upper-cased with an
 * English locale before it is looked up, so "clip.Mp4" gives 21. Several extensions share one
 * code; for example, 3GP and 3GPP both give 23, and HEIC and HEIF both give 40.
 */
package com.huawei.videolib.media;

import java.util.HashMap;
import java.util.Locale;

/**
 * File types by file name extension. Video types lie in [21, 33], image types in [34, 40]; 34 is
 * JPEG.
 */
public final class FileType {
    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_M4V = 22;
    public static final int FILE_TYPE_3GPP = 23;
    public static final int FILE_TYPE_3GPP2 = 24;
    public static final int FILE_TYPE_MKV = 25;
    public static final int FILE_TYPE_MP2TS = 26;
    public static final int FILE_TYPE_AVI = 27;
    public static final int FILE_TYPE_WEBM = 28;
    public static final int FILE_TYPE_MOV = 29;

    public static final int FILE_TYPE_JPEG = 34;
    public static final int FILE_TYPE_GIF = 35;
    public static final int FILE_TYPE_PNG = 36;
    public static final int FILE_TYPE_BMP = 37;
    public static final int FILE_TYPE_WBMP = 38;
    public static final int FILE_TYPE_WEBP = 39;
    public static final int FILE_TYPE_HEIF = 40;

    private static final int FIRST_VIDEO_FILE_TYPE = 21;
    /**
     * The video range ends at 33 although the highest video code defined here is 29, so codes 30
     * to 33 also pass isVideoFileType.
     */
    private static final int LAST_VIDEO_FILE_TYPE = 33;
    private static final int FIRST_IMAGE_FILE_TYPE = 34;
    private static final int LAST_IMAGE_FILE_TYPE = 40;

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final HashMap<String, Integer> TYPES = new HashMap<>();

    static {
        TYPES.put("MP4", FILE_TYPE_MP4);
        TYPES.put("M4V", FILE_TYPE_M4V);
        TYPES.put("3GP", FILE_TYPE_3GPP);
        TYPES.put("3GPP", FILE_TYPE_3GPP);
        TYPES.put("3G2", FILE_TYPE_3GPP2);
        TYPES.put("3GPP2", FILE_TYPE_3GPP2);
        TYPES.put("MKV", FILE_TYPE_MKV);
        TYPES.put("TS", FILE_TYPE_MP2TS);
        TYPES.put("AVI", FILE_TYPE_AVI);
        TYPES.put("WEBM", FILE_TYPE_WEBM);
        TYPES.put("MOV", FILE_TYPE_MOV);
        TYPES.put("JPG", FILE_TYPE_JPEG);
        TYPES.put("JPEG", FILE_TYPE_JPEG);
        TYPES.put("GIF", FILE_TYPE_GIF);
        TYPES.put("PNG", FILE_TYPE_PNG);
        TYPES.put("BMP", FILE_TYPE_BMP);
        TYPES.put("WBMP", FILE_TYPE_WBMP);
        TYPES.put("WEBP", FILE_TYPE_WEBP);
        TYPES.put("HEIC", FILE_TYPE_HEIF);
        TYPES.put("HEIF", FILE_TYPE_HEIF);
    }

    /**
     * A private constructor keeps the class from being instantiated, so it is used only through
     * its static members.
     */
    private FileType() {
    }

    /**
     * The type of the path's extension, or null when the path has none or an unknown one.
     */
    public static Integer getFileType(String path) {
        if (path == null) {
            return null;
        }
        // The last dot is used, so "a.b.jpg" looks up "JPG"; a dot in a folder name, as in
        // "dir.x/file", gives "X/FILE", which is not found and returns null.
        int dot = path.lastIndexOf('.');
        // A trailing dot, as in "name.", returns null instead of looking up an empty extension.
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        // Locale.ENGLISH keeps locale-specific case rules out of the lookup; under a Turkish
        // locale, "gif" would otherwise become "GİF" and not be found.
        return TYPES.get(path.substring(dot + 1).toUpperCase(Locale.ENGLISH));
    }

    public static boolean isImageFileType(int fileType) {
        // Both ends are inclusive, so 34 (JPEG) and 40 (HEIF) count as images.
        return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }
}
