/*
 * Declares BMP support for the ImageDecoder2 framework: it accepts the .bmp extension and the BMP
 * format spec, and reads with little-endian byte order.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.logging.Logger;

public final class BmpImageParser extends ImageDecoder2 {
    public static final String[] extensions = {".bmp"};
    private static final Logger logger = Logger.getLogger(BmpImageParser.class.getName());

    /**
     * The constructor sets little-endian, so the inherited byteOrder field holds that value for
     * any instance from construction on.
     */
    public BmpImageParser() {
        this.byteOrder = ByteOrder.LITTLE_ENDIAN;
    }

    @Override
    public final String[] getAcceptedExtensions() {
        return extensions;
    }

    @Override
    public final ImageFormatSpec[] getAcceptedTypes() {
        return new ImageFormatSpec[]{ImageFormat.BMP};
    }

    @Override
    public final ImageInfo getImageInfo(ImageSource imageSource, Map<String, Object> map) throws ImageFormatException, IOException {
        return null;
    }
}
