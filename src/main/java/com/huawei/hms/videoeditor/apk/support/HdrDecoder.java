/*
 * Serves files ending in .hdr or .pic and reports RGBE as its only pixel format. Each decode goes
 * to a fresh HdrImageReader, which try-with-resources closes even when read throws.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Decoder for Radiance HDR images (.hdr, .pic), read as big-endian RGBE.
 */
public final class HdrDecoder extends ImageDecoder2 {

    public HdrDecoder() {
        // Sets the inherited byteOrder field so data is read big-endian.
        this.byteOrder = ByteOrder.BIG_ENDIAN;
    }

    @Override
    public ImageFormatSpec[] getPixelFormats() {
        return new ImageFormatSpec[] {ImageFormat.RGBE};
    }

    @Override
    public ImageInfo
        decode(ImageSource imageSource, Map<String, Object> params)
        throws ImageFormatException, IOException {

        try (HdrImageReader reader = new HdrImageReader(imageSource)) {
            return reader.read();
        }
    }
    @Override
    public String[] getFileExtensions() {
        return new String[] {".hdr", ".pic"};
    }
}
