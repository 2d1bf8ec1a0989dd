/*
 * Lists EXIF and TIFF directory kinds, each with a flag marking TIFF image directories and an
 * integer code: the TIFF entries use codes 0 to 3 and the others negative codes.
 */
package com.huawei.hms.videoeditor.apk.support;

public enum ExifDirectoryType {
    TIFF_DIRECTORY_IFD0(true, 0),
    TIFF_DIRECTORY_IFD1(true, 1),
    TIFF_DIRECTORY_IFD2(true, 2),
    TIFF_DIRECTORY_IFD3(true, 3),
    EXIF_DIRECTORY_INTEROP_IFD(false, -4),
    EXIF_DIRECTORY_MAKER_NOTES(false, -5),
    EXIF_DIRECTORY_EXIF_IFD(false, -2),
    EXIF_DIRECTORY_GPS(false, -3);
    
    public final int code;
    public final boolean isTiff;

    ExifDirectoryType(boolean isTiff, int code) {
        this.isTiff = isTiff;
        this.code = code;
    }
}
