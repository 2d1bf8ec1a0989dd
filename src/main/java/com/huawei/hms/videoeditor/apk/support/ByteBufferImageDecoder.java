/*
 * Decodes images held in a ByteBuffer by wrapping the buffer as an ImageDecoder source and passing
 * it, with the requested size and options, to ImageSourceDecoder; ImageDecoder needs API 28.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = 28)
public final class ByteBufferImageDecoder implements MediaDecoder {
    public final ImageSourceDecoder decoder = new ImageSourceDecoder();

    @Override
    public final DecodedResource decode(@NonNull Object byteBuffer, int width, int height, @NonNull DecodeOptions options)
            throws IOException {
        // The argument is cast to ByteBuffer, so any other type fails with ClassCastException.
        return decoder.decode(ImageDecoder.createSource((ByteBuffer) byteBuffer), width, height, options);
    }

    @Override
    public final boolean handles(@NonNull Object byteBuffer, @NonNull DecodeOptions options) throws IOException {
        // Claims every input, whatever its type or options.
        return true;
    }
}
