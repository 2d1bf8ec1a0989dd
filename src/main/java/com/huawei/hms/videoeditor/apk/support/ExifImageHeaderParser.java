/*
 * Reads image orientation from EXIF data for Glide and answers unknown whenever it is asked for
 * the image type. The byte-buffer orientation method wraps the buffer as a stream and calls the
 * stream-based one, so both inputs go through the same ExifInterface read.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

@RequiresApi(27)
public final class ExifImageHeaderParser implements ImageHeaderParser {

    @Override
    @NonNull
    public final ImageType a(@NonNull ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @Override
    public final int b(@NonNull InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        // A missing tag defaults to 1. A stored 0 is turned into -1, the value Glide's
        // ImageHeaderParser uses for an unknown orientation, so callers never receive 0.
        int attributeInt = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        if (attributeInt == 0) {
            attributeInt = -1;
        }
        return attributeInt;
    }

    @Override
    @NonNull
    public final ImageType c(@NonNull InputStream inputStream) {
        return ImageType.UNKNOWN;
    }

    @Override
    public final int d(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool arrayPool) throws IOException {
        AtomicReference bufferRef = ResourcePathListLoader.BUFFER_REF;
        return b(new ResourcePathListLoader.ByteBufferStream(byteBuffer), arrayPool);
    }
}
