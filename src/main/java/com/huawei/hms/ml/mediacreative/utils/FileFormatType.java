/*
 * Maps file name suffixes to integer type codes for image and video files. When the class is first
 * used, a static block fills the suffix map and a parallel MIME-type map through addFileType.
 * getFileType upper-cases the text after the last dot of a path and looks it up in the suffix map.
 * Several suffixes share one code; for example JPG, JPE and JPEG all map to FILE_TYPE_JPEG.
 * Lookups return Optional.empty() for a null path, a path without a dot, or an unknown suffix.
 */
package com.huawei.hms.ml.mediacreative.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

/**
 * Determine the file type based on the file path name suffix. Supporting graphic files
 * and video files.
 *
 */
@KeepOriginal
public final class FileFormatType {
    /**
     * These are the type codes getFileType returns; being plain ints, one code can stand for
     * several suffixes.
     */
    public static final int FILE_TYPE_M4A = 1;
    public static final int FILE_TYPE_AWB = 2;
    public static final int FILE_TYPE_JPEG = 3;
    public static final int FILE_TYPE_GIF = 4;
    public static final int FILE_TYPE_PNG = 5;
    public static final int FILE_TYPE_WBMP = 6;
    public static final int FILE_TYPE_HEIC = 7;
    public static final int FILE_TYPE_WEBP = 8;
    public static final int FILE_TYPE_DNG = 9;
    public static final int FILE_TYPE_CR2 = 10;
    public static final int FILE_TYPE_NEF = 11;
    public static final int FILE_TYPE_NRW = 12;
    public static final int FILE_TYPE_ARW = 13;
    public static final int FILE_TYPE_RW2 = 14;
    public static final int FILE_TYPE_ORF = 15;
    public static final int FILE_TYPE_RAF = 16;
    public static final int FILE_TYPE_PEF = 17;
    public static final int FILE_TYPE_SRW = 18;
    public static final int FILE_TYPE_BMP = 19;
    public static final int FILE_TYPE_M4V = 20;
    public static final int FILE_TYPE_MP2T = 21;


    /**
     * Keys are upper-case suffixes without the dot. These initializers come before the static
     * block in the source, so both maps already exist when the block calls addFileType.
     */
    private static final HashMap<String, Integer> FILE_TYPE_MAP = new HashMap();
    private static final HashMap<String, Integer> MIME_TYPE_MAP = new HashMap();

    private FileFormatType() {
    }

    /**
     * Adding formatted files to the collection.
     *
     * @param fileSuffix File suffix
     * @param fileType Data type
     * @param fileMimeType Mime type
     */
    public static void addFileType(String fileSuffix, int fileType, String fileMimeType) {
        // Registering a suffix or MIME type again replaces its earlier code; image/jpeg is
        // registered three times with the same code, so the value stays the same.
        FILE_TYPE_MAP.put(fileSuffix, fileType);
        MIME_TYPE_MAP.put(fileMimeType, fileType);
    }

    /**
     * Obtaining the file types of relevant files based on the file path key.
     *
     * @param path FilePath
     * @return File type, empty is returned if the type is not supported.
     */
    public static Optional<Integer> getFileType(String path) {
        Integer key;
        if(path == null){
            SmartLog.e("FileType","path is null");
            return Optional.empty();
        }
        // Using lastIndexOf means only the final extension counts: for archive.tar.jpeg the suffix
        // is jpeg.
        int index = path.lastIndexOf('.');
        if (index < 0) {
            return Optional.empty();
        } else {
            key = index + 1;
        }
        // Locale.US keeps the upper-casing independent of the device locale, which matches the
        // upper-case keys. Example: photo.Jpeg yields JPEG, which maps to FILE_TYPE_JPEG (3).
        String ext = StringUtil.substring(path, key).toUpperCase(Locale.US);
        if ((FILE_TYPE_MAP).get(ext) != null) {
            return Optional.of((FILE_TYPE_MAP).get(ext));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Get Supported File Types
     *
     * @return Collection of all supported formats
     */
    public static Optional<HashMap<String, Integer>> getFileTypeMap() {
        // Returns the same map instance that lookups use, so suffixes added later with addFileType
        // also appear in it.
        if (FILE_TYPE_MAP != null && FILE_TYPE_MAP.size() != 0) {
            return Optional.of(FILE_TYPE_MAP);
        } else {
            return Optional.empty();
        }
    }

    static {
        // Runs once at class initialization, after the map fields have been created.
        addFileType("JPG", FILE_TYPE_JPEG, "image/jpeg");
        addFileType("JPE", FILE_TYPE_JPEG, "image/jpeg");
        addFileType("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        addFileType("PNG", FILE_TYPE_PNG, "image/png");
        addFileType("GIF", FILE_TYPE_GIF, "image/gif");
        addFileType("BMP", FILE_TYPE_BMP, "image/bmp");
        addFileType("WBMP", FILE_TYPE_WBMP, "image/vnd.wap.wbmp");
        addFileType("WEBP", FILE_TYPE_WEBP, "image/webp");
        addFileType("HEIC", FILE_TYPE_HEIC, "image/heic");
        addFileType("HEIF", FILE_TYPE_HEIC, "image/heic");
        addFileType("DNG", FILE_TYPE_DNG, "image/x-adobe-dng");
        addFileType("ARW", FILE_TYPE_ARW, "image/x-sony-arw");
        addFileType("CR2", FILE_TYPE_CR2, "image/x-canon-cr2");
        addFileType("NEF", FILE_TYPE_NEF, "image/x-nikon-nef");
        addFileType("NRW", FILE_TYPE_NRW, "image/x-nikon-nrw");
        addFileType("RW2", FILE_TYPE_RW2, "image/x-panasonic-rw2");
        addFileType("ORF", FILE_TYPE_ORF, "image/x-olympus-orf");
        addFileType("RAF", FILE_TYPE_RAF, "image/x-fuji-raf");
        addFileType("PEF", FILE_TYPE_PEF, "image/x-pentax-pef");
        addFileType("SRW", FILE_TYPE_SRW, "image/x-samsung-srw");
        // 3G2, 3GP, MKA, MKV and MOV all share FILE_TYPE_AWB, so callers cannot tell these apart
        // by the returned code.
        addFileType("3G2", FILE_TYPE_AWB, "video/3gpp2");
        addFileType("3GP", FILE_TYPE_AWB, "video/3gpp");
        addFileType("MP4", FILE_TYPE_M4A, "video/mp4");
        addFileType("M4V", FILE_TYPE_M4V, "video/x-m4v");
        addFileType("MKA", FILE_TYPE_AWB, "video/x-matroska");
        addFileType("MKV", FILE_TYPE_AWB, "video/x-matroska");
        addFileType("MOV", FILE_TYPE_AWB, "video/quicktime");
        addFileType("TS", FILE_TYPE_MP2T, "video/mp2t");
    }
}
